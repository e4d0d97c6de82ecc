package br.com.dalrevo.b2news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ResourceListFragment that inflates the layout, binds its four views and the date
 * button click, then runs initFragment. Create it through builder().
 */
public final class ResourceListFragment_
    extends ResourceListFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration must happen while this fragment's notifier is current. init_ also sets
        // application before super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ResourceListFragment_.FragmentBuilder_ builder() {
        return new ResourceListFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while no view exists.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_resource_list, container, false);
            return contentView_;
        } else {
            return contentView_;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, the base fragment's async callbacks find null view fields and skip the UI
        // updates.
        contentView_ = null;
        mList = null;
        emptyView = null;
        mSwipe = null;
        btnScheduleDate = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = B2Application_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mList = hasViews.internalFindViewById(android.R.id.list);
        emptyView = hasViews.internalFindViewById(R.id.empty_view);
        mSwipe = hasViews.internalFindViewById(R.id.swipe_container);
        btnScheduleDate = hasViews.internalFindViewById(R.id.btn_schedule_date);
        if (btnScheduleDate!= null) {
            btnScheduleDate.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    btnScheduleDateClicked();
                }
            }
            );
        }
        // Called only after all views are bound and the click listener is attached, since
        // initFragment uses every bound view.
        initFragment();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ResourceListFragment_.FragmentBuilder_, ResourceListFragment>
    {


        @Override
        public ResourceListFragment build() {
            // Always returns the subclass, so binding and injection happen.
            ResourceListFragment_ fragment_ = new ResourceListFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
