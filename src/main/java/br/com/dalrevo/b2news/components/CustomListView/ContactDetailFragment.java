/*
 * Shows one contact's detail screen. It reads the ContactModel passed in the arguments, fills the
 * name, phone, email and web rows at once, hides any row whose value is null or empty, then asks
 * the users service for that contact's details. When the details arrive, handleSuccessResponse
 * loads the profile and background images with Picasso and appends one label row to llLabels for
 * each extra field that qualifies. The callback reads the view references that initViews binds, so
 * initViews must run before any response is handled.
 */
package br.com.dalrevo.b2news.components.CustomListView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.rest.model.ContactDetail;

import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactDetailFragment extends Fragment {
    /**
     * Bound once in initViews. profileImage, backgroundImage and llLabels stay untouched until
     * handleSuccessResponse fills them from the service reply.
     */
    private CircleImageView profileImage;
    private ImageView backgroundImage;
    private LinearLayout contactNumberLayout, emailLayout, webLayout, llLabels;
    private TextView title, contactNo, email, web;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Requires an arguments bundle holding a ContactModel under the key contactModel, as
        // ContactsFragment's item click puts it. Without one, initViews throws before the screen
        // is filled.
        ContactModel contactModel = (ContactModel) getArguments().getSerializable("contactModel");
        title = (TextView) view.findViewById(R.id.title);
        title.setText(contactModel.getName());
        contactNo = (TextView) view.findViewById(R.id.contacts_textview);
        contactNo.setText(contactModel.getNumber());
        email = (TextView) view.findViewById(R.id.email_textview);
        email.setText(contactModel.getEmail());
        web = (TextView) view.findViewById(R.id.web_textview);
        // ContactsFragment.filledData always sets web to null, so when this screen is opened from
        // that list the web row is hidden below.
        web.setText(contactModel.getWeb());
        contactNumberLayout = (LinearLayout) view.findViewById(R.id.contact_number_layout);
        emailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
        webLayout = (LinearLayout) view.findViewById(R.id.web_layout);
        profileImage = (CircleImageView) view.findViewById(R.id.profile_image);
        backgroundImage = (ImageView) view.findViewById(R.id.background_image);
        llLabels = view.findViewById(R.id.uiLlLabels);

        // Only null or an empty string hides a row: "" hides it, while a single space keeps it
        // visible with blank text.
        if (contactModel.getNumber() == null || contactModel.getNumber().isEmpty()) {
            contactNumberLayout.setVisibility(View.GONE);
        }
        if (contactModel.getEmail() == null || contactModel.getEmail().isEmpty()) {
            emailLayout.setVisibility(View.GONE);
        }
        if (contactModel.getWeb() == null || contactModel.getWeb().isEmpty()) {
            webLayout.setVisibility(View.GONE);
        }

        // The request starts after the argument fields are shown, so the screen is usable while it
        // runs. The id is the one copied from the user list.
        callServiceToLoadUserDetails(contactModel.getId());
    }

    private void callServiceToLoadUserDetails(int id) {
        // The service takes the id as text, so an id of 42 is sent as "42".
        Call<ContactDetail> usersResponseCall = B2Application.getApi().getUsersService().getUserDetails(String.valueOf(id));
        usersResponseCall.enqueue(new Callback<ContactDetail>() {
            @Override
            public void onResponse(Call<ContactDetail> call, Response<ContactDetail> response) {
                // A failed status or an empty body leaves the screen as built from the argument,
                // with no message. Only a transport failure reaches onFailure and its toast. Once
                // the screen is left (the fragment no longer added), neither does anything.
                if (isAdded() && response.isSuccessful() && response.body() != null) {
                    handleSuccessResponse(response.body());
                }
            }

            @Override
            public void onFailure(Call<ContactDetail> call, Throwable t) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "Failed to connect to server..please try later", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void handleSuccessResponse(ContactDetail contactDetail) {
        // Runs only from onResponse after the isAdded check, so getActivity() is non-null here.
        Picasso picasso = B2Application.getApi().picasso(getActivity());
        // Both images load asynchronously into the views bound in initViews, and the URLs come
        // from the reply rather than the argument.
        picasso.load(contactDetail.getUserPhotoUrl()).into(profileImage);
        picasso.load(contactDetail.getUserBackgroundUrl()).into(backgroundImage);

        // A row is added only when the field exists, is enabled and has a non-empty label. The
        // value is not checked, so a null value gives a row with blank value text.
        if ((contactDetail.getExtra_field1() != null) && (contactDetail.getExtra_field1().isEnabled()) && (contactDetail.getExtra_field1().getLabel() != null) && (!contactDetail.getExtra_field1().getLabel().equals(""))) {
            // Inflated with no parent, so the row's root layout parameters are dropped and
            // llLabels supplies its own when addView runs.
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contacts_label, null);

            TextView uiTvTitle = (TextView) child.findViewById(R.id.uiTvLabelTitle);
            TextView uiTvLabels = (TextView) child.findViewById(R.id.uiTvLabel);

            String lTitle = contactDetail.getExtra_field1().getLabel();
            String lValue = contactDetail.getExtra_field1().getValue();

            uiTvTitle.setText(lTitle);
            uiTvLabels.setText(lValue);

            // The first row added makes llLabels visible. When no field qualifies, the visibility
            // set by the layout is kept.
            llLabels.setVisibility(View.VISIBLE);
            llLabels.addView(child);
        }

        // Same four checks as extra field 1. Rows are appended in field order, so if only fields 2
        // and 4 qualify, llLabels gets two rows with field 2 above field 4.
        if ((contactDetail.getExtra_field2() != null) && (contactDetail.getExtra_field2().isEnabled()) && (contactDetail.getExtra_field2().getLabel() != null) && (!contactDetail.getExtra_field2().getLabel().equals(""))) {
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contacts_label, null);

            TextView uiTvTitle = (TextView) child.findViewById(R.id.uiTvLabelTitle);
            TextView uiTvLabels = (TextView) child.findViewById(R.id.uiTvLabel);

            String lTitle = contactDetail.getExtra_field2().getLabel();
            String lValue = contactDetail.getExtra_field2().getValue();

            uiTvTitle.setText(lTitle);
            uiTvLabels.setText(lValue);

            llLabels.setVisibility(View.VISIBLE);
            llLabels.addView(child);
        }

        if ((contactDetail.getExtra_field3() != null) && (contactDetail.getExtra_field3().isEnabled()) && (contactDetail.getExtra_field3().getLabel() != null) && (!contactDetail.getExtra_field3().getLabel().equals(""))) {
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contacts_label, null);

            TextView uiTvTitle = (TextView) child.findViewById(R.id.uiTvLabelTitle);
            TextView uiTvLabels = (TextView) child.findViewById(R.id.uiTvLabel);

            String lTitle = contactDetail.getExtra_field3().getLabel();
            String lValue = contactDetail.getExtra_field3().getValue();

            uiTvTitle.setText(lTitle);
            uiTvLabels.setText(lValue);

            llLabels.setVisibility(View.VISIBLE);
            llLabels.addView(child);
        }

        if ((contactDetail.getExtra_field4() != null) && (contactDetail.getExtra_field4().isEnabled()) && (contactDetail.getExtra_field4().getLabel() != null) && (!contactDetail.getExtra_field4().getLabel().equals(""))) {
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contacts_label, null);

            TextView uiTvTitle = (TextView) child.findViewById(R.id.uiTvLabelTitle);
            TextView uiTvLabels = (TextView) child.findViewById(R.id.uiTvLabel);

            String lTitle = contactDetail.getExtra_field4().getLabel();
            String lValue = contactDetail.getExtra_field4().getValue();

            uiTvTitle.setText(lTitle);
            uiTvLabels.setText(lValue);

            llLabels.setVisibility(View.VISIBLE);
            llLabels.addView(child);
        }

        // Rows are appended without clearing llLabels, so every handled reply adds its rows after
        // any rows already there.
        if ((contactDetail.getExtra_field5() != null) && (contactDetail.getExtra_field5().isEnabled()) && (contactDetail.getExtra_field5().getLabel() != null) && (!contactDetail.getExtra_field5().getLabel().equals(""))) {
            View child = LayoutInflater.from(getActivity()).inflate(R.layout.layout_contacts_label, null);

            TextView uiTvTitle = (TextView) child.findViewById(R.id.uiTvLabelTitle);
            TextView uiTvLabels = (TextView) child.findViewById(R.id.uiTvLabel);

            String lTitle = contactDetail.getExtra_field5().getLabel();
            String lValue = contactDetail.getExtra_field5().getValue();

            uiTvTitle.setText(lTitle);
            uiTvLabels.setText(lValue);

            llLabels.setVisibility(View.VISIBLE);
            llLabels.addView(child);
        }
    }
}
