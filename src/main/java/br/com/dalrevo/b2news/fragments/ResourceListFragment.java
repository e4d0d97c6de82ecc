/*
 * Shows the resources that have a schedule on a chosen day and opens one on tap. initFragment, run
 * once views are bound, sets up the list, the date button and dialog, the adapter and the company
 * colours, then requests the list. refreshResources also runs on every resume, on swipe, on a new
 * date and on retry. Each successful response goes through configAdapters, which drops resources
 * without a schedule for dayOfWeek before handing the rest to the adapter. scheduleDate and
 * dayOfWeek are shared: the picker sets both, filtering reads dayOfWeek and a tap sends
 * scheduleDate to ResourceActivity_.
 */
package br.com.dalrevo.b2news.fragments;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.activities.ResourceActivity_;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.ResourceAdapter;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.Resource;
import br.com.dalrevo.b2news.rest.model.ResourseParentModel;
import br.com.dalrevo.b2news.util.DateUtils;
import br.com.dalrevo.b2news.util.ErrorManager;

import com.google.android.material.snackbar.Snackbar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EFragment(R.layout.fragment_resource_list)
public class ResourceListFragment extends Fragment {

    private static final String TAG = ResourceListFragment.class.getSimpleName();

    protected ResourceAdapter adapter;

    /**
     * Day currently picked: starts as now, is changed by the date dialog, and its milliseconds go
     * out as the timestamp extra.
     */
    private Date scheduleDate;

    /**
     * Index 0 to 6 with Sunday as 0, derived from Calendar.DAY_OF_WEEK minus one; it filters
     * resources and is also handed to the adapter.
     */
    private int dayOfWeek;

    private Runnable flipper;

    @ViewById(android.R.id.list)
    RecyclerView mList;
    @ViewById(R.id.empty_view)
    TextView emptyView;

    @ViewById(R.id.swipe_container)
    SwipeRefreshLayout mSwipe;

    @ViewById(R.id.btn_schedule_date)
    Button btnScheduleDate;

    @App
    B2Application application;

    @AfterViews
    protected void initFragment() {

        String eventDescription = getString(R.string.event_description_resource_list_fragment);
        // Records a content event under this fragment's class name with the type resource.
        application.registerContentEvent(TAG, eventDescription, "resource");

        setHasOptionsMenu(true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mList.setLayoutManager(linearLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter changes do not change the list view's
        // own size.
        mList.setHasFixedSize(true);

        mSwipe.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        scheduleDate = new Date();
        btnScheduleDate.setText(DateUtils.convertDateToString(scheduleDate, "dd/MM/yyyy"));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(scheduleDate);

        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Sunday becomes 0, a
        // Wednesday (4) becomes 3 and Saturday becomes 6.
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                // A fresh Calendar keeps the current time of day; only year, zero-based month as
                // the dialog delivers it, and day of month are replaced.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, selectedyear);
                c.set(Calendar.MONTH, selectedmonth);
                c.set(Calendar.DAY_OF_MONTH, selectedday);

                scheduleDate = c.getTime();
                btnScheduleDate.setText(DateUtils.convertDateToString(scheduleDate, "dd/MM/yyyy"));

                dayOfWeek = c.get(Calendar.DAY_OF_WEEK) - 1;
                // The adapter gets the new day before the reload, so it and the filter in
                // configAdapters use the same day.
                adapter.setDayOfWeek(dayOfWeek);

                refreshResources();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The minimum is the current moment, so days before today cannot be picked.
        datePickerDialog.getDatePicker().setMinDate(new Date().getTime());

        // Starts empty; configAdapters fills it once a response arrives.
        adapter = new ResourceAdapter(new ArrayList<Resource>(), application);
        adapter.setDayOfWeek(dayOfWeek);
        adapter.init(getActivity());

        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshResources();
            }
        });
        // Posted so setRefreshing(true) runs after the layout is attached; the null check covers a
        // view released before the post runs.
        mSwipe.post(new Runnable() {
            @Override
            public void run() {
                if (mSwipe != null) {
                    mSwipe.setRefreshing(true);
                }
            }
        });

        mList.setAdapter(adapter);

        Appearance appearance = AppContext.getInstance().getCompanyConfig().getAppearance();
        if(appearance != null) {
            // Each colour string must be in a form Color.parseColor accepts, such as #RRGGBB, or
            // it throws IllegalArgumentException.
            mSwipe.setBackgroundColor(Color.parseColor(appearance.getColorMenuBg1()));
            emptyView.setTextColor(Color.parseColor(appearance.getColorMenuText1()));
            mList.setBackgroundColor(Color.parseColor(appearance.getColorMenuBg1()));
            btnScheduleDate.setBackgroundColor(Color.parseColor(appearance.getColorActionButtonBg()));
            btnScheduleDate.setTextColor(Color.parseColor(appearance.getColorActionButtonText()));
        }

        // On first display this request and the one from onResume both go out.
        refreshResources();
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshResources();

        // Reloads the list on every resume, then asks the host to reload user info; the cast
        // requires the host to be a MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loadUserInfo();
        }
    }

    private void actionSelected(int position) {

        if (adapter == null) {
            return;
        }

        // position indexes the adapter's filtered list, so it matches the row the user tapped.
        Resource resModel = adapter.getItem(position);
        // The resource id and scheduleDate in epoch milliseconds travel as extras.
        ResourceActivity_.intent(getContext())
                .extra("resourceId", resModel.getId())
                .extra("timestamp", scheduleDate.getTime())
                .start();
    }

    // **********************************************************************************************
    // Actions
    // **********************************************************************************************

    @Click(R.id.btn_schedule_date)
    void btnScheduleDateClicked() {
        // datePickerDialog is created in initFragment, so a click relies on that having run.
        datePickerDialog.show();
    }

    // **********************************************************************************************
    // REST actions
    // **********************************************************************************************

    public void refreshResources() {
        Call<ResourseParentModel> call = B2Application.getApi().getResourceService()
                .listResources();
        // Asynchronous; Retrofit on Android delivers both callbacks on the main thread, so they
        // touch views directly, guarded against views that are gone.
        call.enqueue(new Callback<ResourseParentModel>() {
            @Override
            public void onResponse(Call<ResourseParentModel> call, Response<ResourseParentModel> response) {
                if (response.isSuccessful()) {
                    // A successful response is expected to carry a body with an embedded resource
                    // list.
                    configAdapters(response.body().get_embedded().getResModelList());
                    if (mSwipe != null) {
                        mSwipe.setRefreshing(false);
                    }
                } else {
                    // Non-2xx answers go to handleErrorResponse, which also stops the spinner.
                    handleErrorResponse(response);
                }
            }

            @Override
            public void onFailure(Call<ResourseParentModel> call, Throwable e) {
                handleErrorRetry(e);
            }
        });
    }

    private void configAdapters(List<Resource> resource) {
        // Null or empty input, or a missing list view, shows the empty view and leaves the
        // adapter's previous list in place.
        if (resource != null && !resource.isEmpty() && mList != null) {
            mList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            if (emptyView != null && mList != null) {
                emptyView.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
            return;
        }

        // keep only resources that have a schedule for the selected day
        for (ListIterator<Resource> it = resource.listIterator(); it.hasNext(); ) {
            Resource value = it.next();
            // Removing through the iterator avoids ConcurrentModificationException; the list taken
            // from the response is changed in place.
            if (value.getScheduleForDay(dayOfWeek) == null) {
                it.remove();
            }
        }

        // If filtering removed everything, for example three resources none scheduled on Sunday
        // (dayOfWeek 0), the empty view is shown and the adapter keeps its earlier list.
        if (resource.isEmpty()) {
            if (emptyView != null && mList != null) {
                emptyView.setVisibility(View.VISIBLE);
                mList.setVisibility(View.GONE);
            }
            return;
        }

        adapter.setList(resource);
        // Taps go to actionSelected with the adapter position.
        adapter.setOnItemClickListener(new ResourceAdapter.IOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                actionSelected(position);
            }
        });
    }

    /**
     * Built in initFragment with today preselected; btnScheduleDateClicked only shows it.
     */
    protected DatePickerDialog datePickerDialog;

    // *********************************************************************************************
    // Handling errors
    // *********************************************************************************************

    public void handleErrorResponse(Response response) {
        // The spinner stops before either branch, so it does not keep spinning after an error.
        if (mSwipe != null) {
            mSwipe.setRefreshing(false);
        }

        // 401 and 403 end the session. An "Inactive" message additionally shows a toast before
        // logout while the fragment is attached. Other errors offer a retry only while the swipe
        // view still exists.
        if (response.code() == 401 || response.code() == 403) {
            // message() is the HTTP reason phrase, compared exactly with Inactive; isAdded guards
            // getContext and getString, which need an attached fragment.
            if (response.message().equals("Inactive") && isAdded()) {
                Toast.makeText(getContext(), getString(R.string.message_inactive), Toast.LENGTH_LONG).show();
            }
            B2Application.getSessionHandler().logoutIfNeeded(getActivity());
        } else if (mSwipe != null) {
            Snackbar.make(mSwipe, getString(R.string.message_error_list_view), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshResources();
                        }
                    })
                    .show();
        }
    }

    public void handleErrorRetry(Throwable e) {
        // The throwable is logged only when present; the retry snackbar appears only while mSwipe
        // is non-null.
        if (e != null) {
            ErrorManager.getInstance().log("ContactsFragment", e.getMessage(), e);
        }
        if(mSwipe != null) {
            mSwipe.setRefreshing(false);
            Snackbar.make(mSwipe, getString(R.string.message_error_list_view), Snackbar.LENGTH_LONG)
                    .setAction(getString(R.string.retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshResources();
                        }
                    })
                    .show();
        }
    }

}
