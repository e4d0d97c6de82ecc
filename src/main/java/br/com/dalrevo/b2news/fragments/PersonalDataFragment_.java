/*
 * Extends PersonalDataFragment with the code that binds its layout to its fields. onCreate
 * registers the instance on its own OnViewChangedNotifier and injects the application.
 * onCreateView inflates R.layout.fragment_personal_data unless the parent already returned a view.
 * onViewCreated then fires the notifier, so onViewChanged looks up every view field by id,
 * attaches click listeners that forward to the parent's handlers, and finally calls init().
 * onDestroyView clears the stored root and every view field, and FragmentBuilder_ creates
 * instances carrying an arguments Bundle.
 */
package br.com.dalrevo.b2news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.application.B2Application_;
import br.com.dalrevo.b2news.components.PrefixedEditText;

import com.google.android.material.textfield.TextInputLayout;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalDataFragment_
    extends PersonalDataFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Root view kept from onCreateView; internalFindViewById searches only inside it and yields
     * null while it is null, that is before the view exists or after onDestroyView.
     */
    private View contentView_;
    /**
     * Per-instance notifier: onCreate makes it current so the listener registered during init_
     * lands here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps the static current notifier and returns the old one. The swap must
        // precede init_ so registerOnViewChangedListener attaches this fragment to
        // onViewChangedNotifier_, and the old notifier is put back afterwards so surrounding code
        // keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so application is already set when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Arguments set on the returned builder reach the fragment through setArguments in build().
     */
    public static PersonalDataFragment_.FragmentBuilder_ builder() {
        return new PersonalDataFragment_.FragmentBuilder_();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected type; a view of the wrong class at an id fails
        // with ClassCastException at the caller's assignment, not here.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent gets the first chance to supply a view; only a null result falls back to
        // inflating the fixed layout.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false because the fragment host adds the returned view to container
            // itself.
            contentView_ = inflater.inflate(R.layout.fragment_personal_data, container, false);
            return contentView_;
        } else {
            return contentView_;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root makes internalFindViewById return null, and the view fields are
        // dropped so the fragment holds no views once its view is gone; onViewChanged fills them
        // again on the next onViewCreated.
        contentView_ = null;
        imgUserBackground = null;
        imgUserPhoto = null;
        imgBtnEditUserPhoto = null;
        imgBtnEditUserBackground = null;
        viewSwitcher = null;
        tvName = null;
        inputExtra1 = null;
        inputExtra2 = null;
        inputExtra3 = null;
        inputExtra4 = null;
        inputExtra5 = null;
        tvEmail = null;
        inputBio = null;
        btnChangePassword = null;
        btnExit = null;
        btnSave = null;
        btnCancel = null;
        locale = null;
        inputLayoutActualPassword = null;
        inputLayoutPassword = null;
        inputLayoutPasswordConfirm = null;
        inputActualPassword = null;
        inputPassword = null;
        inputPasswordConfirm = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Relies on onCreate having made onViewChangedNotifier_ current; called elsewhere, the
        // fragment would be registered on whichever notifier was current.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        application = B2Application_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on the registered listener, this fragment, with itself as the
        // HasViews source, after the parent's onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the id is absent from contentView_, so a field stays null
        // for a view the layout lacks.
        imgUserBackground = hasViews.internalFindViewById(R.id.img_user_background);
        imgUserPhoto = hasViews.internalFindViewById(R.id.img_user_photo);
        imgBtnEditUserPhoto = hasViews.internalFindViewById(R.id.img_btn_edit_user_photo);
        imgBtnEditUserBackground = hasViews.internalFindViewById(R.id.img_btn_edit_user_background);
        viewSwitcher = hasViews.internalFindViewById(R.id.view_switcher);
        tvName = hasViews.internalFindViewById(R.id.tv_name);
        inputExtra1 = hasViews.internalFindViewById(R.id.input_extra_1);
        inputExtra2 = hasViews.internalFindViewById(R.id.input_extra_2);
        inputExtra3 = hasViews.internalFindViewById(R.id.input_extra_3);
        inputExtra4 = hasViews.internalFindViewById(R.id.input_extra_4);
        inputExtra5 = hasViews.internalFindViewById(R.id.input_extra_5);
        tvEmail = hasViews.internalFindViewById(R.id.tv_email);
        inputBio = hasViews.internalFindViewById(R.id.input_bio);
        btnChangePassword = hasViews.internalFindViewById(R.id.btn_change_password);
        btnExit = hasViews.internalFindViewById(R.id.btn_exit);
        btnSave = hasViews.internalFindViewById(R.id.btn_save);
        btnCancel = hasViews.internalFindViewById(R.id.btn_cancel);
        locale = hasViews.internalFindViewById(R.id.locale);
        inputLayoutActualPassword = hasViews.internalFindViewById(R.id.input_l_actual_password);
        inputLayoutPassword = hasViews.internalFindViewById(R.id.input_l_password);
        inputLayoutPasswordConfirm = hasViews.internalFindViewById(R.id.input_l_password_confirm);
        inputActualPassword = hasViews.internalFindViewById(R.id.input_actual_password);
        inputPassword = hasViews.internalFindViewById(R.id.input_password);
        inputPasswordConfirm = hasViews.internalFindViewById(R.id.input_password_confirm);
        // These three views only need click handlers, so they are kept as locals rather than
        // fields.
        View view_btn_edit_profile = hasViews.internalFindViewById(R.id.btn_edit_profile);
        View view_btn_change_password_confirm = hasViews.internalFindViewById(R.id.btn_change_password_confirm);
        View view_btn_change_password_cancel = hasViews.internalFindViewById(R.id.btn_change_password_cancel);
        // Each listener is attached only when its view was found; a missing view simply gets no
        // handler.
        if (imgBtnEditUserPhoto!= null) {
            imgBtnEditUserPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onChangePhotoClick();
                }
            }
            );
        }
        if (imgBtnEditUserBackground!= null) {
            imgBtnEditUserBackground.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onChangeBackgroundClick();
                }
            }
            );
        }
        if (view_btn_edit_profile!= null) {
            view_btn_edit_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnEditProfileClick();
                }
            }
            );
        }
        if (btnSave!= null) {
            btnSave.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnSaveClick();
                }
            }
            );
        }
        if (btnCancel!= null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnCancelClick();
                }
            }
            );
        }
        if (btnChangePassword!= null) {
            btnChangePassword.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnChangePasswordClick();
                }
            }
            );
        }
        if (view_btn_change_password_confirm!= null) {
            view_btn_change_password_confirm.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnChangePasswordConfirmClick();
                }
            }
            );
        }
        if (view_btn_change_password_cancel!= null) {
            view_btn_change_password_cancel.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnChangePasswordCancelClick();
                }
            }
            );
        }
        if (btnExit!= null) {
            btnExit.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    onBtnExitClick();
                }
            }
            );
        }
        // init() runs last, after every field is bound and every listener attached, so it can use
        // any of the views.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalDataFragment_.FragmentBuilder_, PersonalDataFragment>
    {


        @Override
        public PersonalDataFragment build() {
            PersonalDataFragment_ fragment_ = new PersonalDataFragment_();
            // args is the Bundle collected by the FragmentBuilder base class; attached through
            // setArguments, it is restored with the fragment when the system recreates it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
