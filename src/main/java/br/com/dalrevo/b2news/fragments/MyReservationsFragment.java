/*
 * Shows the signed-in member's reservations, loaded once when the views are ready. initFragment
 * attaches the adapter to an empty list before the call is made. The empty view is attached only
 * after a successful answer, so the empty text does not appear while loading. A 401 answer goes to
 * the session handler's logoutIfNeeded, and every other failure goes to ErrorManager.
 */
package br.com.dalrevo.b2news.fragments;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.ResourceReservationAdapter;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.ResourceReservation;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The signed-in member's own reservations, of every resource.
 */
@EFragment(R.layout.fragment_my_reservations)
public class MyReservationsFragment extends Fragment {

    private static final String TAG = MyReservationsFragment.class.getSimpleName();

    @ViewById(R.id.my_reservations_list)
    ListView mList;

    @ViewById(R.id.empty_view)
    TextView emptyView;

    @Bean
    ResourceReservationAdapter adapter;

    @AfterViews
    void initFragment() {
        // Starting from an empty list lets the adapter be attached before the answer arrives.
        adapter.setList(new ArrayList<ResourceReservation>());
        mList.setAdapter(adapter);
        loadReservations();
    }

    private void loadReservations() {
        B2Application.getApi().getResourceService().listMyReservations().enqueue(new Callback<Collection<ResourceReservation>>() {
            @Override
            public void onResponse(Call<Collection<ResourceReservation>> call, Response<Collection<ResourceReservation>> response) {
                // The view may be gone when the answer arrives.
                if (mList == null) {
                    return;
                }
                // Success needs a body and an item list as well as a 2xx code. For example, a 200
                // answer with a null body is not 401, so it ends in the ErrorManager branch.
                if (response.isSuccessful() && response.body() != null && response.body().getItems() != null) {
                    adapter.setList(response.body().getItems());
                    // Attached only here, so the empty text shows only for a real empty answer and
                    // not during loading.
                    mList.setEmptyView(emptyView);
                } else if (response.code() == 401) {
                    // 401 means the token was not accepted, so the session handler decides whether
                    // to log out.
                    B2Application.getSessionHandler().logoutIfNeeded(getActivity());
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Collection<ResourceReservation>> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }
}
