/*
 * Builds a message from the user's input and posts it through the message service. Once the views
 * are bound, the fragment arguments decide which optional views are shown, and when categories are
 * used they are fetched asynchronously into the spinner. Sending checks every visible field,
 * builds a MessageRequest from trimmed values and locks the send button until the server answers.
 * On success it shows a toast and hands control back to MainActivity; on any error the button is
 * unlocked and ErrorManager reports the problem.
 */
package br.com.dalrevo.b2news.fragments;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.MessageCategory;
import br.com.dalrevo.b2news.rest.model.MessageDetail;
import br.com.dalrevo.b2news.rest.model.MessageRequest;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * New message (with a category from the server and, when enabled, the extra field) or, without
 * them, a suggestion. After sending it goes back to the feed.
 */
@EFragment(R.layout.fragment_message)
public class MessageFragment extends Fragment {

    private static final String TAG = MessageFragment.class.getSimpleName();

    @FragmentArg
    boolean useCategory;

    @FragmentArg
    boolean extraEnabled;

    @FragmentArg
    String extraCaption;

    @FragmentArg
    String descriptionText;

    @ViewById
    TextView message_description;
    @ViewById
    Spinner message_category;
    @ViewById
    EditText message_extra;
    @ViewById
    EditText message_subject;
    @ViewById
    EditText message_text;
    @ViewById
    Button message_send;

    @AfterViews
    void initViews() {
        // Without a description text the label is hidden rather than left blank.
        if (StringUtils.isNullOrEmpty(descriptionText)) {
            message_description.setVisibility(View.GONE);
        } else {
            message_description.setText(descriptionText);
        }
        message_extra.setVisibility(extraEnabled ? View.VISIBLE : View.GONE);
        // The hint is set even when the field is hidden, so the caption is ready if extraEnabled
        // shows it.
        message_extra.setHint(extraCaption);
        message_category.setVisibility(useCategory ? View.VISIBLE : View.GONE);
        if (useCategory) {
            // Categories are only requested when the spinner is shown, so a suggestion never waits
            // on this call.
            loadCategories();
        }
    }

    private void loadCategories() {
        B2Application.getApi().getMessageService().listCategories().enqueue(new Callback<Collection<MessageCategory>>() {
            @Override
            public void onResponse(Call<Collection<MessageCategory>> call, Response<Collection<MessageCategory>> response) {
                // The answer can arrive after the fragment has left its activity, when its views
                // and context are no longer usable.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    // The spinner's items are the MessageCategory objects themselves, which lets
                    // message_send cast the selected item back to MessageCategory to read its id.
                    message_category.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, response.body().getItems()));
                } else {
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<Collection<MessageCategory>> call, Throwable t) {
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }

    /**
     * Every shown field is required; each empty one gets its error and nothing is sent.
     */
    @Click
    void message_send() {
        // Uses &= instead of && so every field is still checked after a failing one. For example,
        // with both subject and text empty, both fields get their error mark.
        boolean valid = isFilled(message_subject);
        valid &= isFilled(message_text);
        if (extraEnabled) {
            valid &= isFilled(message_extra);
        }
        // The selection stays null while the categories are still loading, after that request
        // fails, or when the server sends an empty list.
        if (useCategory && message_category.getSelectedItem() == null) {
            ErrorManager.getInstance().show(getContext(), TAG, getString(R.string.message_category_required));
            valid = false;
        }
        if (!valid) return;

        // A null category id and a null extra mark the parts the request does not use.
        Integer categoryId = useCategory ? ((MessageCategory) message_category.getSelectedItem()).getId() : null;
        MessageRequest message = new MessageRequest(categoryId, message_subject.getText().toString().trim(),
                message_text.getText().toString().trim(), extraEnabled ? message_extra.getText().toString().trim() : null);

        // Blocks a second tap from sending the same message while this request is pending.
        message_send.setEnabled(false);
        B2Application.getApi().getMessageService().sendMessage(message).enqueue(new Callback<MessageDetail>() {
            @Override
            public void onResponse(Call<MessageDetail> call, Response<MessageDetail> response) {
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.event_description_message_sent, Toast.LENGTH_LONG).show();
                    ((MainActivity) getActivity()).fallbackToMain();
                } else {
                    // Unlocking the button lets the user correct the input or retry, since nothing
                    // was recorded.
                    message_send.setEnabled(true);
                    ErrorManager.getInstance().show(getContext(), TAG, response);
                }
            }

            @Override
            public void onFailure(Call<MessageDetail> call, Throwable t) {
                if (!isAdded()) return;
                message_send.setEnabled(true);
                ErrorManager.getInstance().show(getContext(), TAG, t);
            }
        });
    }

    private boolean isFilled(EditText field) {
        // The raw text is checked here, before trimming.
        if (StringUtils.isNullOrEmpty(field.getText().toString())) {
            field.setError(getString(R.string.msg_field_required));
            return false;
        }
        return true;
    }
}
