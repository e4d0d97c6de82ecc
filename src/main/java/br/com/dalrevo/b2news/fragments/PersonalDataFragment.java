/*
 * Shows the signed-in user's profile and lets them edit it, change their photos and password, and
 * sign out. init styles the views from the company configuration and starts loadUserInfo. When
 * that call returns, the user is stored, the fields and images are filled, and the locale list is
 * fetched if locales are enabled. Edit, save and cancel switch the screen between read-only and
 * editable. Picked images come back through onActivityResult, are written to a local file, shown
 * at once and uploaded. A password change first checks the current password with a login call and
 * then sends the new one.
 */
package br.com.dalrevo.b2news.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;

import br.com.dalrevo.b2news.R;
import br.com.dalrevo.b2news.activities.MainActivity;
import br.com.dalrevo.b2news.application.AppContext;
import br.com.dalrevo.b2news.application.B2Application;
import br.com.dalrevo.b2news.application.SessionHandler;
import br.com.dalrevo.b2news.components.PrefixedEditText;
import br.com.dalrevo.b2news.rest.model.Appearance;
import br.com.dalrevo.b2news.rest.model.AuthLoginRequest;
import br.com.dalrevo.b2news.rest.model.AuthResponse;
import br.com.dalrevo.b2news.rest.model.Collection;
import br.com.dalrevo.b2news.rest.model.CompanyConfig;
import br.com.dalrevo.b2news.rest.model.Device;
import br.com.dalrevo.b2news.rest.model.ExtraField;
import br.com.dalrevo.b2news.rest.model.Password;
import br.com.dalrevo.b2news.rest.model.PersonalData;
import br.com.dalrevo.b2news.rest.model.PictureUploadResponse;
import br.com.dalrevo.b2news.rest.model.User;
import br.com.dalrevo.b2news.rest.model.UserLocale;
import br.com.dalrevo.b2news.rest.service.AuthService;
import br.com.dalrevo.b2news.util.ErrorManager;
import br.com.dalrevo.b2news.util.ImagePicker;
import br.com.dalrevo.b2news.util.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.google.android.material.textfield.TextInputLayout;
import com.theartofdev.edmodo.cropper.CropImage;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by MainActivity, because several callbacks cast getActivity() to it.
 */
public class PersonalDataFragment extends Fragment {
    /**
     * Used as the log tag and as the content-event name passed to the application.
     */
    private static final String TAG = PersonalDataFragment.class.getSimpleName();
    /**
     * Tells background-picker results apart from crop results in onActivityResult, and is passed
     * to uploadPhoto, which then chooses the background endpoint.
     */
    private static final int REQUEST_PICK_BACKGROUND = 8099;

    /**
     * Dereferenced by init and by the upload callbacks, so it must be set before either of them
     * runs.
     */
    B2Application application;

    @BindView(R.id.fragment_personal_data_img_user_photo)
    CircleImageView imgUserPhoto;
    @BindView(R.id.fragment_personal_data_tv_name)
    TextView tvName;
    @BindView(R.id.fragment_personal_data_input_extra1)
    PrefixedEditText inputExtra1;
    @BindView(R.id.fragment_personal_data_input_extra2)
    PrefixedEditText inputExtra2;
    @BindView(R.id.fragment_personal_data_input_extra3)
    PrefixedEditText inputExtra3;
    @BindView(R.id.fragment_personal_data_input_extra4)
    PrefixedEditText inputExtra4;
    @BindView(R.id.fragment_personal_data_input_extra5)
    PrefixedEditText inputExtra5;
    @BindView(R.id.fragment_personal_data_locale)
    MaterialBetterSpinner locale;
    @BindView(R.id.fragment_personal_data_tv_email)
    TextView tvEmail;
    @BindView(R.id.fragment_personal_data_btn_save)
    Button btnSave;
    @BindView(R.id.fragment_personal_data_img_btn_edit_user_photo)
    ImageView imgBtnEditUserPhoto;
    @BindView(R.id.fragment_personal_data_bio)
    EditText inputBio;
    @BindView(R.id.fragment_personal_data_img_user_background)
    ImageView imgUserBackground;
    @BindView(R.id.fragment_personal_data_img_btn_edit_user_background)
    ImageView imgBtnEditUserBackground;
    @BindView(R.id.fragment_personal_data_btn_change_password)
    Button btnChangePassword;
    @BindView(R.id.fragment_personal_data_btn_exit)
    Button btnExit;
    @BindView(R.id.fragment_personal_data_btn_cancel)
    Button btnCancel;
    @BindView(R.id.validation_layout_pwd)
    TextInputLayout inputLayoutPassword;
    @BindView(R.id.validation_layout_pwd_confirm)
    TextInputLayout inputLayoutPasswordConfirm;
    @BindView(R.id.fragment_personal_data_change_password_actual)
    TextInputLayout inputLayoutActualPassword;
    @BindView(R.id.fragment_personal_data_change_password_actual_value)
    EditText inputActualPassword;
    @BindView(R.id.validation_input_pwd)
    EditText inputPassword;
    @BindView(R.id.validation_input_pwd_confirm)
    EditText inputPasswordConfirm;
    @BindView(R.id.view_switcher)
    ViewSwitcher viewSwitcher;
    /**
     * Replaced by the list in the loadLocales response; fillSpinnerLocales reads it to build the
     * spinner.
     */
    private List<UserLocale> locales = new ArrayList<>();
    /**
     * Zero means no locale has been picked, and onBtnSaveClick then sends the user's stored locale
     * id instead.
     */
    private int selectedLocale = 0;
    /**
     * Null until loadUserInfo succeeds. setScreenEditable, onBtnSaveClick and fillSpinnerLocales
     * all read it, so they need a loaded user.
     */
    private User user;
    /**
     * Holds only the dialog from the latest showProgressDialog call, so dismissProgressDialog can
     * close only that one.
     */
    private ProgressDialog progressDialog;

    /**
     * Needs application and the bound views in place. The appearance is applied before the network
     * call, so the styled screen shows behind the loading dialog.
     */
    protected void init(){

        application.registerContentEvent(TAG, getString(R.string.event_description_personal_data_fragment), "internal_page");

        changeAppearance(AppContext.getInstance().getCompanyConfig());
        loadUserInfo();
    }
    /**
     * saveError gathers file-writing failures from both image branches so that one toast reports
     * them. Request codes this screen did not start are passed to super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean saveError = false;
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);

            // A cancelled crop matches neither result code and does nothing.
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(getContext(), result.getError().getMessage(), Toast.LENGTH_LONG).show();
            } else if (resultCode == Activity.RESULT_OK) {
                Uri imageUri = result.getUri();

                try {
                    // createPhotoFile returns null when the app's external pictures directory is
                    // unavailable, and that counts as a save error.
                    File imgFile =  createPhotoFile();
                    if (imgFile != null) {
                        // The cropped image is decoded from its URI and re-encoded into this
                        // screen's own file, so the upload always sends a file in app storage.
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), imageUri);
                        try (FileOutputStream out = new FileOutputStream(imgFile)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG,90, out);
                        }
                        // The local file is shown at once, before the upload ends; passing the
                        // crop request code makes uploadPhoto use the profile-picture endpoint.
                        B2Application.getApi().picasso(getActivity()).load(imgFile).into(imgUserPhoto);
                        uploadPhoto(imgFile, requestCode);
                    } else {
                        saveError = true;
                    }
                } catch (IOException e) {
                    ErrorManager.getInstance().log(TAG, e);
                    saveError = true;
                }
            }
        }else if(requestCode == REQUEST_PICK_BACKGROUND) {
            // Returns null when the pick is cancelled or fails. The early return leaves the screen
            // unchanged and shows no error toast.
            Bitmap bitmap = ImagePicker.getImageFromResult(getActivity(), resultCode, data);
            if (bitmap == null) return;
            try {
                File imgFile = createPhotoFile();
                if (imgFile != null) {
                    try (FileOutputStream out = new FileOutputStream(imgFile)) {
                        bitmap.compress(Bitmap.CompressFormat.PNG,90, out);
                    }
                    // Previews the new background from the local file while the upload runs.
                    B2Application.getApi().picasso(getActivity()).load(imgFile).into(imgUserBackground);
                    uploadPhoto(imgFile, requestCode);
                } else {
                    saveError = true;
                }
            } catch (IOException e) {
                ErrorManager.getInstance().log(TAG, e);
                saveError = true;
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }

        if(saveError){
            Toast.makeText(getActivity(), R.string.error_saving_photo, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as an
     * empty one, so every appearance color must be a valid color string.
     */
    private void changeAppearance(CompanyConfig config){
        Appearance appearance = config.getAppearance();

        // Sets the starting visibility of the password button; setScreenEditable takes over once
        // editing starts or ends.
        btnChangePassword.setVisibility(config.isPasswordChangeEnabled() ? View.VISIBLE : View.GONE);

        int bgColor = Color.parseColor(appearance.getColorActionButtonBg());
        int iconColor = Color.parseColor(appearance.getColorActionButtonIcon());
        int textColor = Color.parseColor(appearance.getColorActionButtonText());
        int profileTextColor = Color.parseColor(appearance.getColorProfileText());

        Drawable drawable = getResources().getDrawable(R.drawable.ic_camera);
        // mutate() makes the tint apply only to this drawable instance, not to other users of the
        // same camera resource.
        drawable.mutate().setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);

        // A corner radius of 360 px rounds any view up to 720 px on a side into a circle or pill,
        // with a 4 px white ring around it.
        GradientDrawable background = new GradientDrawable();
        background.setColor(bgColor);
        background.setCornerRadius(360.0f);
        background.setStroke(4, Color.WHITE);

        btnSave.setBackgroundColor(bgColor);
        btnSave.setTextColor(textColor);
        imgUserPhoto.setBorderColor(bgColor);

        // Both edit buttons get the same tinted camera icon and circle background.
        imgBtnEditUserPhoto.setImageDrawable(drawable);
        imgBtnEditUserPhoto.setBackgroundDrawable(background);

        imgBtnEditUserBackground.setImageDrawable(drawable);
        imgBtnEditUserBackground.setBackgroundDrawable(background);

        tvName.setTextColor(profileTextColor);

        tvEmail.setTextColor(profileTextColor);

        inputBio.setTextColor(profileTextColor);

        // Each extra field colors its label prefix as well as its text, so both stay readable on
        // the profile background.
        inputExtra1.setPrefixTextColor(profileTextColor);
        inputExtra1.setTextColor(profileTextColor);


        inputExtra2.setPrefixTextColor(profileTextColor);
        inputExtra2.setTextColor(profileTextColor);

        inputExtra3.setPrefixTextColor(profileTextColor);
        inputExtra3.setTextColor(profileTextColor);

        inputExtra4.setPrefixTextColor(profileTextColor);
        inputExtra4.setTextColor(profileTextColor);

        inputExtra5.setPrefixTextColor(profileTextColor);
        inputExtra5.setTextColor(profileTextColor);

    }

    /**
     * Runs the request asynchronously. On an error status or a transport failure it shows a
     * message and sends the user back to the main screen through MainActivity.
     */
    private void loadUserInfo(){
        showProgressDialog();
        AuthService service = B2Application.getApi().getAuthService();
        service.getUserInfo().enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    user = response.body();
                    updateUserInfo();
                    updateUserPhoto();
                    updateUserBackground();
                    // Locales are fetched only when enabled for this user; otherwise the spinner
                    // never gets an adapter.
                    if (user.isLocalesEnabled()) loadLocales();
                } else {
                    ErrorManager.getInstance().show(getActivity(), TAG, getString(R.string.message_error_response));
                    ((MainActivity)getActivity()).fallbackToMain();
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dismissProgressDialog();
                ErrorManager.getInstance().show(getActivity(), TAG, getString(R.string.message_error_unknown));
                ((MainActivity)getActivity()).fallbackToMain();
            }
        });
    }

    /**
     * Copies the stored user into the views. Cancel also calls it to throw away unsaved typing.
     */
    private void updateUserInfo(){
        tvName.setText(user.getName());
        // Each extra field is shown and filled only when the server marks it enabled; otherwise it
        // is hidden.
        enableAndSetExtraField(inputExtra1, user.getExtraField1());
        enableAndSetExtraField(inputExtra2, user.getExtraField2());
        enableAndSetExtraField(inputExtra3, user.getExtraField3());
        enableAndSetExtraField(inputExtra4, user.getExtraField4());
        enableAndSetExtraField(inputExtra5, user.getExtraField5());
        tvEmail.setText(user.getEmail());
        inputBio.setText(user.getBio());
    }

    private void updateUserPhoto(){
        // Glide shows the placeholder until the photo URL loads.
        Glide.with(imgUserPhoto.getContext())
                .load(user.getUserPhotoUrl())
                .asBitmap()
                .placeholder(R.drawable.ic_placeholder_user)
                .into(imgUserPhoto);

        // Applies the company colors again once a user is loaded, including the photo border.
        changeAppearance(AppContext.getInstance().getCompanyConfig());
    }

    private void updateUserBackground(){
        // The bguser drawable shows until the background URL loads.
        Glide.with(imgUserBackground.getContext())
                .load(user.getUserBackgroundUrl())
                .asBitmap()
                .placeholder(R.drawable.bguser)
                .into(imgUserBackground);
    }

    /**
     * Every call builds a new dialog, so calls should be paired with dismissProgressDialog before
     * the next one.
     */
    private void showProgressDialog(){
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
    }

    private void dismissProgressDialog(){
        // The checks make a second dismiss, or a dismiss when nothing is showing, do nothing.
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    /**
     * An enabled field with label "Phone" gets the prefix "Phone: ". An empty or null label leaves
     * the prefix as it was.
     */
    private void enableAndSetExtraField(PrefixedEditText input, ExtraField extraField){
        if (extraField.isEnabled()){
            input.setVisibility(View.VISIBLE);
            input.setText(extraField.getValue());
            if (!StringUtils.isNullOrEmpty(extraField.getLabel())){
                input.setPrefix(extraField.getLabel() + ": ");
            }

        }else{
            input.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the extra fields and bio together. The locale spinner is only shown or hidden when
     * locales are enabled; otherwise its visibility stays as it is.
     */
    private void setScreenEditable(boolean editable){
        EditText[] editTexts = {inputExtra1, inputExtra2, inputExtra3, inputExtra4, inputExtra5, inputBio};
        for (EditText editText : editTexts){
            editText.setEnabled(editable);
        }
        if (user.isLocalesEnabled()) {
            locale.setVisibility(editable ? View.VISIBLE : View.GONE);
        }

        // Out of editing, the password button shows only where the company allows the change.
        btnChangePassword.setVisibility(editable || !AppContext.getInstance().getCompanyConfig().isPasswordChangeEnabled() ? View.GONE : View.VISIBLE);
        // Sign-out appears only in read-only mode, and save and cancel only while editing.
        btnExit.setVisibility(editable ? View.GONE : View.VISIBLE);
        btnSave.setVisibility(editable ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(editable ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the crop screen with a fixed 1:1 aspect ratio. Starting it with this fragment sends
     * the result to onActivityResult under the crop library's request code.
     */
    @OnClick({R.id.fragment_personal_data_img_user_photo, R.id.fragment_personal_data_img_btn_edit_user_photo})
    void onChangePhotoClick() {
        CropImage.activity()
                .setAspectRatio(100, 100)
                .setFixAspectRatio(true)
                .start(getContext(), this);
    }

    @OnClick({R.id.fragment_personal_data_img_user_background, R.id.fragment_personal_data_img_btn_edit_user_background})
    void onChangeBackgroundClick() {
        // The picker's result arrives in onActivityResult under REQUEST_PICK_BACKGROUND.
        startActivityForResult(ImagePicker.getPickImageIntent(getActivity()), REQUEST_PICK_BACKGROUND);
    }

    @OnClick(R.id.fragment_personal_data_btn_edit_profile)
    void onBtnEditProfileClick() {
        setScreenEditable(true);
    }

    /**
     * Builds the request from the views. Extra fields the user record marks disabled are left
     * unset instead of being sent.
     */
    @OnClick(R.id.fragment_personal_data_btn_save)
    void onBtnSaveClick() {
        showProgressDialog();
        PersonalData data = new PersonalData();

        data.setBio(inputBio.getText().toString());

        if (user.getExtraField1().isEnabled()){
            data.setExtraField1(inputExtra1.getText().toString());
        }
        if (user.getExtraField2().isEnabled()){
            data.setExtraField2(inputExtra2.getText().toString());
        }
        if (user.getExtraField3().isEnabled()){
            data.setExtraField3(inputExtra3.getText().toString());
        }
        if (user.getExtraField4().isEnabled()){
            data.setExtraField4(inputExtra4.getText().toString());
        }
        if (user.getExtraField5().isEnabled()){
            data.setExtraField5(inputExtra5.getText().toString());
        }

        // For example, a stored locale of 3 and a spinner pick of 7 sends 7; with no pick,
        // selectedLocale stays 0 and 3 is sent.
        if (user.isLocalesEnabled() && selectedLocale != 0){
            data.setLocaleId(selectedLocale);
        }
        else
        {
            data.setLocaleId(user.getLocaleId());
        }

        // On an error status or a failure, the screen stays editable so the user can try again.
        B2Application.getApi().getAuthService().savePersonalData(data).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    Toast.makeText(getActivity(), R.string.personal_data_save_success, Toast.LENGTH_LONG).show();
                    // On success the screen returns to read-only, and user becomes the saved one
                    // from the response body, which a later cancel restores.
                    user = response.body();
                    setScreenEditable(false);
                }else{
                    showNetworkError();
                    ErrorManager.getInstance().log(TAG, response);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                dismissProgressDialog();
                showNetworkError();
                ErrorManager.getInstance().log(TAG, t);
            }
        });
    }

    @OnClick(R.id.fragment_personal_data_btn_cancel)
    void onBtnCancelClick() {
        // Rewriting the views from user discards typed edits before returning to read-only.
        updateUserInfo();
        setScreenEditable(false);
    }


    @OnClick(R.id.fragment_personal_data_btn_change_password)
    void onBtnChangePasswordClick() {
        // The switcher holds the profile view and the password form. Checking the next view makes
        // repeated taps stay on the form instead of flipping back.
        if (viewSwitcher.getNextView().getId() == R.id.fragment_personal_data_change_password) {
            viewSwitcher.showNext();
        }
    }

    @OnClick(R.id.fragment_personal_data_change_password_btn_confirm)
    void onBtnChangePasswordConfirmClick() {
        // Stops before any network call unless all three password fields are filled and the new
        // password matches its confirmation.
        if (!validatePasswordInput()) {
            return;
        }

        SessionHandler sessionHandler = B2Application.getSessionHandler();
        String actualPassword = inputActualPassword.getText().toString();
        // Checks the current password by logging in with the session's user name; the new password
        // is sent only if that login succeeds.
        AuthLoginRequest request = new AuthLoginRequest(sessionHandler.getUserName(), actualPassword);
        B2Application.getApi().getAuthService().login(request).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                if (response.isSuccessful()){
                    changePasswordOnServer();
                }else if(response.code() == 401){
                    inputLayoutActualPassword.setErrorEnabled(true);
                    inputLayoutActualPassword.setError(getString(R.string.error_incorrect_password));
                    inputActualPassword.requestFocus();
                }
                else
                    showNetworkError();
            }

            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                ErrorManager.getInstance().log(TAG, t);
                showNetworkError();
            }
        });
    }

    /**
     * Sends the new password. On success it reuses the cancel handler to clear the three fields
     * and switch back to the profile view.
     */
    private void changePasswordOnServer(){
        AuthService service = B2Application.getApi().getAuthService();
        String password = inputPassword.getText().toString();
        service.changePassword(new Password(password)).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(getContext(), R.string.password_change_success, Toast.LENGTH_LONG).show();
                    onBtnChangePasswordCancelClick();
                }else{
                    showNetworkError();
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                ErrorManager.getInstance().log(TAG, t);
                showNetworkError();
            }
        });

    }

    /**
     * Failures only show a short toast; the spinner keeps whatever adapter it had, or none.
     */
    private void loadLocales() {
        B2Application.getApi().getUsersService().listLocales().enqueue(new Callback<Collection<UserLocale>>() {
            @Override
            public void onResponse(Call<Collection<UserLocale>> call, Response<Collection<UserLocale>> response) {
                if (response.isSuccessful()){
                    // Replaces the locale list wholesale and rebuilds the spinner from it.
                    locales = response.body().getItems();
                    fillSpinnerLocales();
                }else{
                    Toast.makeText(getContext(), "Erro ao buscar categorias", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Collection<UserLocale>> call, Throwable t) {
                Toast.makeText(getContext(), "Erro ao buscar categorias", Toast.LENGTH_SHORT).show();
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * Labels are added in list order, so a spinner position is also an index into the locale list.
     * An empty or null list disables the spinner entirely, and any exception is only logged.
     */
    private void fillSpinnerLocales() {
        try {
            final List<UserLocale> localeList = this.locales;

            List<String> labels = new ArrayList<>();

            if (localeList != null && localeList.size() > 0) {

                this.locale.setEnabled(true);

                for (int i = 0; i < localeList.size(); i++) {
                    labels.add(localeList.get(i).getName());
                    if (localeList.get(i).getId() == user.getLocaleId()) {
                    }
                }

                ArrayAdapter<String> arrayAdapterLocale = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, labels);
                 locale.setAdapter(arrayAdapterLocale);

                // The listener uses the local localeList, so a later change to the field does not
                // shift the position-to-id mapping of this adapter.
                locale.setOnItemClickListener(new AdapterView.OnItemClickListener()
                { @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedLocale = localeList.get(position).getId();
                }
                });
            } else {
                this.locale.setFocusable(false);
                this.locale.setFocusableInTouchMode(false);
                this.locale.setClickable(false);
                this.locale.setEnabled(false);
            }

        } catch (Exception ex) {
            Log.e(TAG, "fillSpinnerCategories: ", ex);
        }

    }

    /**
     * Also called after a successful password change. It clears all three fields and switches back
     * only if the password form is showing.
     */
    @OnClick(R.id.fragment_personal_data_change_password_btn_cancel)
    void onBtnChangePasswordCancelClick() {
        inputActualPassword.setText(null);
        inputPassword.setText(null);
        inputPasswordConfirm.setText(null);
        if (viewSwitcher.getNextView().getId() == R.id.fragment_personal_data_input) {
            viewSwitcher.showNext();
        }
    }

    /**
     * Unregisters this device's identifier, then logs out on any HTTP response, even an error
     * status. Only a transport failure keeps the user signed in and closes the dialog.
     */
    @OnClick(R.id.fragment_personal_data_btn_exit)
    void onBtnExitClick() {
        showProgressDialog();
        Device device = new Device();
        device.fillFromDevice(getContext());

        B2Application.getApi().getAuthService().deleteDevice(device.getIdentifier()).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                B2Application.getSessionHandler().logoutIfNeeded(getActivity());
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                dismissProgressDialog();
                ErrorManager.getInstance().log(TAG, t);
                Toast.makeText(getActivity(), getString(R.string.message_error_response), Toast.LENGTH_LONG).show();
            }
        });
    }

    private File createPhotoFile() throws IOException {
        // createTempFile adds random characters after the timestamped prefix, so two images saved
        // in the same second still get different files.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "profile_" + timeStamp;
        // getExternalFilesDir can return null when external storage is unavailable; the method
        // then returns null and callers report a save error.
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir != null) {
            if (!storageDir.exists()) storageDir.mkdir();
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }
        return null;
    }

    // photoType is the request code: the crop request uploads the profile picture, anything else the background
    private void uploadPhoto(File imgFile, int photoType){
        // A separate, non-cancelable dialog is used so the upload cannot be dismissed by the user
        // and does not replace the dialog held in the field.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.uploading_picture));
        progressDialog.show();

        AuthService authService = B2Application.getApi().getAuthService();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), imgFile);
        // Sends the image as a multipart part named "file", with the local file's name.
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", imgFile.getName(), requestBody);
        Call<PictureUploadResponse> call;

        if (photoType == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            call = authService.uploadUserPicture(body);
        }else{
            call = authService.uploadUserBackground(body);
        }

        call.enqueue(new Callback<PictureUploadResponse>() {
            @Override
            public void onResponse(Call<PictureUploadResponse> call, Response<PictureUploadResponse> response) {
                // Any HTTP response, error statuses included, dismisses the dialog and asks
                // MainActivity to reload the user info. The null check covers a fragment that has
                // been detached before the callback arrives.
                progressDialog.dismiss();
                application.registerContentEvent(TAG, application.getString(R.string.event_description_message_sent),
                        "user_picture_upload");
                if (getActivity() != null)
                    ((MainActivity)getActivity()).loadUserInfo();
            }

            @Override
            public void onFailure(Call<PictureUploadResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Uses the application as the toast context because the fragment may no longer
                // have an activity.
                Toast.makeText(application, application.getString(R.string.message_error_unknown), Toast.LENGTH_LONG).show();
                ErrorManager.getInstance().log(TAG, t);
                Crashlytics.logException(t);
            }
        });
    }

    /**
     * The required-field check runs first. For example, "abc" against "abd" then fails the
     * equality check and puts the mismatch error on both password fields.
     */
    private boolean validatePasswordInput() {
        String pwd = inputPassword.getText().toString();
        String pwdConf = inputPasswordConfirm.getText().toString();
        if (!validateEditTextInput(inputLayoutActualPassword, inputLayoutPassword, inputLayoutPasswordConfirm)) {
            return false;
        }
        boolean validate = pwd.equals(pwdConf);
        if(!validate) {
            String msg = getString(R.string.error_invalid_password);
            inputPassword.setError(msg);
            inputPasswordConfirm.setError(msg);
        }
        return validate;
    }

    /**
     * Stops at the first empty field, sets its required-field error and focuses it; fields checked
     * before it have their errors cleared. A layout without an EditText fails without any message.
     */
    public boolean validateEditTextInput(TextInputLayout... inputLayouts) {
        for (TextInputLayout inputLayout : inputLayouts) {
            EditText editText = inputLayout.getEditText();
            if (editText == null) {
                return false;
            }
            if (StringUtils.isNullOrEmpty(editText.getText().toString())) {
                inputLayout.setErrorEnabled(true);
                inputLayout.setError(getString(R.string.msg_field_required));
                editText.requestFocus();
                return false;
            } else {
                inputLayout.setErrorEnabled(false);
            }

        }
        return true;
    }

    /**
     * Shows the generic response-error toast used by the save, password and sign-out flows.
     */
    private void showNetworkError(){
        Toast.makeText(getActivity(), getString(R.string.message_error_response), Toast.LENGTH_LONG).show();
    }

}
