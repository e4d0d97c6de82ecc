/*
 * Sends a reply to the message given by the messageId argument, then asks the hosting
 * MessageViewerActivity to reload that message's details. The text is trimmed and rejected with a
 * field error before any request is made. The send button stays disabled while a request is
 * running and is enabled again after an error answer or a failed call, so one tap sends one reply.
 * The success path casts the activity, so the fragment must be hosted by MessageViewerActivity.
 */
package br.com.dalrevo.b2news.fragments;

import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MessageViewerActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.MessageReply;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Reply form for one message; once sent it goes back to the message's details.
 */
@EFragment(R.layout.fragment_message_reply)
public class MessageReplyFragment extends Fragment {

    private static final String TAG = MessageReplyFragment.class.getSimpleName();

    /**
     * Id of the message being answered, read from the fragment's arguments; it is used both in the
     * reply call and in the reload afterwards.
     */
    @FragmentArg
    int messageId;

    @ViewById
    EditText message_reply_text;
    @ViewById
    Button message_reply_send;

    @Click
    void message_reply_send() {
        // Trimming first makes a whitespace-only entry count as empty.
        String text = message_reply_text.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(text)) {
            message_reply_text.setError(getString(R.string.msg_field_required));
            return;
        }

        // Disabled before enqueueing so a second tap cannot send a duplicate reply while the first
        // is pending.
        message_reply_send.setEnabled(false);
        B2Application.getApi().getMessageService().reply(messageId, new MessageReply(text)).enqueue(new Callback<MessageReply>() {
            @Override
            public void onResponse(Call<MessageReply> call, Response<MessageReply> response) {
                // Skips everything once the fragment is detached, because getActivity and
                // getContext are null then.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    ((MessageViewerActivity) getActivity()).loadMessageDetails(messageId);
                } else {
                    // Enabled again so the user can retry with the text still in the field.
                    message_reply_send.setEnabled(true);
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<MessageReply> call, Throwable t) {
                if (!isAdded()) return;
                message_reply_send.setEnabled(true);
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }
}
