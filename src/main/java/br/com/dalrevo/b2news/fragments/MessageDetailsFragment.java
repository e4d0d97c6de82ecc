package br.com.dalrevo.b2news.fragments;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MessageViewerActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.MessageDetail;
import br.com.dalrevo.b2news.rest.model.MessageReply;
import br.com.dalrevo.b2news.util.DateUtils;
import br.com.dalrevo.b2news.util.ErrorManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One message and its replies, oldest first.
 */
@EFragment(R.layout.fragment_message_details)
public class MessageDetailsFragment extends Fragment {

    private static final String TAG = MessageDetailsFragment.class.getSimpleName();

    @FragmentArg
    int msg_id;

    @ViewById
    TextView message_details_subject;
    @ViewById
    TextView message_details_date;
    @ViewById
    TextView message_details_text;
    @ViewById
    ListView message_details_replies;

    @AfterViews
    void loadMessage() {
        B2Application.getApi().getMessageService().getMessage(msg_id).enqueue(new Callback<MessageDetail>() {
            @Override
            public void onResponse(Call<MessageDetail> call, Response<MessageDetail> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    MessageDetail message = response.body();
                    message_details_subject.setText(message.getSubject());
                    message_details_date.setText(DateUtils.formatDateWithPattern(message.getCreatedAt(), "dd/MM/yyyy HH:mm:ss"));
                    message_details_text.setText(message.getText());
                    List<String> replies = new ArrayList<>();
                    for (MessageReply reply : message.getReplies()) {
                        replies.add(getString(R.string.message_reply_row, reply.getCreatedBy(),
                                DateUtils.formatDateWithPattern(reply.getCreatedAt(), "dd/MM/yyyy HH:mm"), reply.getText()));
                    }
                    message_details_replies.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, replies));
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<MessageDetail> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }

    @Click
    void message_details_reply() {
        ((MessageViewerActivity) getActivity()).loadMessageReply();
    }
}
