package br.com.dalrevo.b2news.fragments;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter;
import br.com.dalrevo.b2news.rest.adapter.EventAdapter_;
import br.com.dalrevo.b2news.rest.model.Event;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The company's events in EventAdapter's sections: today, future and past.
 */
@EFragment(R.layout.fragment_event_list)
public class EventListFragment extends Fragment {

    private static final String TAG = EventListFragment.class.getSimpleName();

    @ViewById(R.id.events_list)
    ExpandableListView mList;

    @ViewById(R.id.empty_view)
    TextView emptyView;

    protected EventAdapter adapter;

    @AfterViews
    protected void initFragment() {
        adapter = EventAdapter_.getInstance_(getActivity());
        adapter.init(getActivity());
        mList.setAdapter(adapter);
        refreshEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the unread badge and hides the feed's search item.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loadUserInfo();
        }
    }

    public void refreshEvents() {
        B2Application.getApi().getEventService().listEvents().enqueue(new Callback<Event>() {
            @Override
            public void onResponse(Call<Event> call, Response<Event> response) {
                // The view may be gone by the time the answer arrives.
                if (mList == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    List<Event.EventsBean.Events> events = new ArrayList<>();
                    if (response.body().get_embedded() != null && response.body().get_embedded().getEvents() != null) {
                        events = response.body().get_embedded().getEvents();
                    }
                    adapter.setList(events);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(events.isEmpty() ? View.VISIBLE : View.GONE);
                    mList.setVisibility(events.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (response.code() == 401 || response.code() == 403) {
                    B2Application.getSessionHandler().logoutIfNeeded(getActivity());
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Event> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }
}
