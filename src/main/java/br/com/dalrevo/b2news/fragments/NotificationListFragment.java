/*
 * Shows the user's notifications and keeps their read state in step with the server. initFragment
 * creates and attaches the adapter. Each onResume reloads the list through refreshNotifications
 * and asks MainActivity to reload the user info, so the host must be a MainActivity. A tap opens
 * the notification's target first and then sends the read call. On success that call sets the
 * row's read date in place and redraws it, without a full reload. The empty view's and list's
 * visibility are switched directly instead of through setEmptyView.
 */
package br.com.dalrevo.b2news.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.NotificationAdapter;
import br.com.dalrevo.b2news.rest.adapter.NotificationAdapter_;
import br.com.dalrevo.b2news.rest.model.Notification;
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
 * The user's notifications. Tapping one opens what it points to and marks it read.
 */
@EFragment(R.layout.fragment_notification_list)
public class NotificationListFragment extends Fragment {

    private static final String TAG = NotificationListFragment.class.getSimpleName();

    @ViewById(R.id.notifications_list)
    ListView mList;

    @ViewById(R.id.empty_view)
    TextView emptyView;

    /**
     * Null until initFragment runs; both refreshNotifications and openNotification use it.
     */
    protected NotificationAdapter notificationAdapter;

    @AfterViews
    protected void initFragment() {
        // getInstance_ builds the AndroidAnnotations bean with the activity as its context, and
        // init also gives it the activity for inflating rows.
        notificationAdapter = NotificationAdapter_.getInstance_(getActivity());
        notificationAdapter.init(getActivity());
        mList.setAdapter(notificationAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                openNotification(pos);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also on return from a notification's target, so the list and the badge show read state.
        refreshNotifications();
        // getActivity is null while detached, and the cast requires MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).loadUserInfo();
        }
    }

    public void refreshNotifications() {
        // Each successful answer replaces the adapter's whole list; there is no merging with the
        // rows already shown.
        B2Application.getApi().getNotificationService().listNotifications().enqueue(new Callback<Notification>() {
            @Override
            public void onResponse(Call<Notification> call, Response<Notification> response) {
                // If the list view is not there, the answer is dropped instead of touching views.
                if (mList == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Defaults to an empty list. For example, if _embedded is null, the size is 0,
                    // so the empty view becomes visible and the list is hidden.
                    List<Notification.NotificationBean.Notifications> list = new ArrayList<>();
                    if (response.body().get_embedded() != null && response.body().get_embedded().getNotifications() != null) {
                        list = response.body().get_embedded().getNotifications();
                    }
                    notificationAdapter.setList(list);
                    // The adapter's setList does not notify, so this call is needed for the new
                    // rows to appear.
                    notificationAdapter.notifyDataSetChanged();
                    emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                    mList.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                } else if (response.code() == 401 || response.code() == 403) {
                    B2Application.getSessionHandler().logoutIfNeeded(getActivity());
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Notification> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }

    private void openNotification(int pos) {
        // Without a context no activity can be started, so the tap is ignored.
        if (getContext() == null) {
            return;
        }
        // The ListView has no header, so pos indexes the adapter directly.
        final Notification.NotificationBean.Notifications notification = (Notification.NotificationBean.Notifications) notificationAdapter.getItem(pos);

        // The target opens before the read call is sent, so navigation does not wait on the
        // network. A failed read call leaves the target open and the row unread.
        NotificationAdapter.openTarget(getContext(), notification);

        // The read call is keyed by the notification's getNotificationuserId value.
        B2Application.getApi().getNotificationService()
                .readNotification(notification.getNotificationuserId())
                .enqueue(new Callback<Notification.NotificationBean.Notifications>() {
                    @Override
                    public void onResponse(@NonNull Call<Notification.NotificationBean.Notifications> call,
                                           @NonNull Response<Notification.NotificationBean.Notifications> response) {
                        if (response.isSuccessful()) {
                            // This object is the one held in the adapter's list, so once its read
                            // date is set, the redraw shows the row with its label hidden and,
                            // when an appearance is configured, the read colors.
                            notification.setReadDate(response.body().getReadDate());
                            notificationAdapter.notifyDataSetChanged();
                            // The user info is reloaded after the read so MainActivity reflects
                            // the changed read state.
                            if (getActivity() != null) {
                                ((MainActivity) getActivity()).loadUserInfo();
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Notification.NotificationBean.Notifications> call, @NonNull Throwable t) {
                        // Only the network failure is reported; an error answer from the read call
                        // is silently left unread.
                        ErrorManager.getInstance().show(getContext(), TAG, t);
                    }
                });
    }
}
