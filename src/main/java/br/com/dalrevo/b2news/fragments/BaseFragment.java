package br.com.dalrevo.b2news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates layoutId, then runs the subclass's hooks in order: initComponent, initData,
 * initListeners and init.
 */
public abstract class BaseFragment extends Fragment {

    protected int layoutId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId, container, false);
        initComponent(view, savedInstanceState);
        initData();
        initListeners();
        init();
        return view;
    }

    protected abstract void initComponent(View view, Bundle savedInstanceState);

    protected abstract void initData();

    protected abstract void initListeners();

    protected void init() {
    }
}
