/*
 * Lists the member's messages and opens the message viewer for the one tapped. initList sets up
 * the empty view and the click handler. Each onResume asks the message service for the list. A
 * successful answer goes into the adapter bean, and the adapter is attached to the list only then.
 * A tap reads the row's string id from that adapter and starts MessageViewerActivity_ with the id
 * parsed to an int under "messageId". Error answers and failed calls are handed to ErrorManager.
 */
package br.com.dalrevo.b2news.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MessageViewerActivity_;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.adapter.MessageListAdapter;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.MessageList;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The member's messages; reloaded on every resume so a message read in the viewer loses its
 * unread look.
 */
@EFragment(R.layout.fragment_message_list)
public class MessageListFragment extends Fragment {

    /**
     * Passed to ErrorManager with every error so the report names this screen.
     */
    private static final String TAG = MessageListFragment.class.getSimpleName();

    @ViewById
    ListView message_list;
    @ViewById
    TextView message_list_empty;

    @Bean
    MessageListAdapter adapter;

    @AfterViews
    void initList() {
        // ListView shows this view while it has no adapter or an empty one, so it is visible until
        // the first successful answer arrives.
        message_list.setEmptyView(message_list_empty);
        message_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header, so the tapped position is also the adapter index.
                // Integer.parseInt throws NumberFormatException if the id is not numeric.
                MessageList message = (MessageList) adapter.getItem(position);
                MessageViewerActivity_.intent(getContext())
                        .extra("messageId", Integer.parseInt(message.getId()))
                        .start();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        B2Application.getApi().getMessageService().listMessages().enqueue(new Callback<Collection<MessageList>>() {
            @Override
            public void onResponse(Call<Collection<MessageList>> call, Response<Collection<MessageList>> response) {
                // An answer can arrive after the fragment has left its activity, when getContext
                // and the views are no longer usable, so it is dropped.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    adapter.setList(response.body().getItems());
                    // Setting the adapter attaches it the first time and makes the ListView
                    // re-read the new list on later reloads.
                    message_list.setAdapter(adapter);
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Collection<MessageList>> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }
}
