package com.garrilin.streannott.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.background.retrofit.RetrofitTasks;
import com.garrilin.streannott.listener.OnImageUploadCallback;
import com.garrilin.streannott.model.user.AccountProfile;
import com.garrilin.streannott.model.user.UserDTO;
import com.garrilin.streannott.storage.user.UserDatabaseProvider;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Creates, edits or deletes an account profile (extra "accountProfileData"; a profile without id is a new one):
 * its name, an optional 4-digit PIN and an image (picked, then uploaded).
 */
public class AccountProfileActivity extends BaseActivity {

    public static final String EXTRA_PROFILE = "accountProfileData";
    static final int PIN_LENGTH = 4;

    private EditText mNameEt;
    private EditText mPinEt;
    private CheckBox mPinAccessCb;
    private ImageView mImage;
    private AccountProfile mProfile;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_profile);

        mNameEt = findViewById(R.id.account_profile_name);
        mPinEt = findViewById(R.id.account_profile_pin);
        mPinAccessCb = findViewById(R.id.account_profile_pin_access);
        ImageView image = findViewById(R.id.account_profile_image);
        Button save = findViewById(R.id.account_profile_save);
        Button delete = findViewById(R.id.account_profile_delete);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mProfile = (AccountProfile) getIntent().getSerializableExtra(EXTRA_PROFILE);
        if (mProfile == null) {
            mProfile = new AccountProfile();
            UserDTO user = UserDatabaseProvider.provideUserDataSource().getUser();
            if (user != null) {
                mProfile.setUserId(user.getId());
            }
        }

        boolean isNew = mProfile.getId() == null;
        if (!isNew) {
            mNameEt.setText(mProfile.getName());
            mPinEt.setText(mProfile.getPin());
            mPinAccessCb.setChecked(mProfile.isPinAccess());
        }
        mImage = image;
        if (!TextUtils.isEmpty(mProfile.getImage())) {
            Picasso.get().load(mProfile.getImage()).into(image);
        }
        image.setOnClickListener(v -> CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this));
        mPinEt.setEnabled(mPinAccessCb.isChecked());
        mPinAccessCb.setOnCheckedChangeListener((buttonView, isChecked) -> mPinEt.setEnabled(isChecked));

        save.setOnClickListener(v -> save());
        delete.setVisibility(isNew ? View.GONE : View.VISIBLE);
        delete.setOnClickListener(v -> confirmDelete());
    }

    // the picked image is uploaded; the profile keeps its address and is saved with it
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri picked = requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK
                ? CropImage.getActivityResult(data).getUri() : null;
        if (picked == null) {
            return;
        }
        File file = new File(getCacheDir(), System.currentTimeMillis() + ".png");
        try (InputStream in = getContentResolver().openInputStream(picked); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
            return;
        }
        RetrofitTasks.uploadAccountProfileImage(file, new OnImageUploadCallback() {
            @Override
            public void uploaded(UserDTO userDTO) {
            }

            @Override
            public void uploadedAccountProfileImage(JsonObject object) {
                mProfile.setImage(object.get("image").getAsString());
                Picasso.get().load(mProfile.getImage()).into(mImage);
            }
        });
    }

    /**
     * @return the error to show, or null when the values can be saved.
     */
    static Integer validate(String name, boolean pinAccess, String pin) {
        if (TextUtils.isEmpty(name == null ? null : name.trim())) {
            return R.string.required_field;
        }
        if (pinAccess && (pin == null || pin.length() != PIN_LENGTH || !TextUtils.isDigitsOnly(pin))) {
            return R.string.invalid_pin;
        }
        return null;
    }

    private void save() {
        String name = mNameEt.getText().toString().trim();
        String pin = mPinEt.getText().toString();
        boolean pinAccess = mPinAccessCb.isChecked();

        Integer error = validate(name, pinAccess, pin);
        if (error != null) {
            (error == R.string.required_field ? mNameEt : mPinEt).setError(getString(error));
            return;
        }

        JsonObject body = new Gson().toJsonTree(mProfile).getAsJsonObject();
        body.addProperty("name", name);
        body.addProperty("pinAccess", pinAccess);
        if (pinAccess) {
            body.addProperty("pin", pin);
        } else {
            body.remove("pin");
        }

        run(AppController.getInstance().getApiInterface()
                .createUpdateAccountProfile(SharedPreferencesHelper.getFullAccessToken(), body));
    }

    private void confirmDelete() {
        AlertDialog dialog = Helper.showAreYouSureDialog(this, getString(R.string.screens_delete_profile), mProfile.getName());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            if (SharedPreferencesHelper.getLastLoggedInAccountProfile() != null
                    && mProfile.getId().equals(SharedPreferencesHelper.getLastLoggedInAccountProfile().getId())) {
                SharedPreferencesHelper.putLastLoggedInAccountProfile(null);
            }
            run(AppController.getInstance().getApiInterface()
                    .deleteAccountProfile(SharedPreferencesHelper.getFullAccessToken(), mProfile.getId()));
        });
    }

    // sends the change, then reloads the user (who holds the profiles) and the home screen's content
    private void run(Completable request) {
        showGlobalProgress();
        mCompositeDisposable.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> {
                    hideGlobalProgress();
                    RetrofitTasks.getOnlyUser(true);
                    MainLayoutActivity.RECREATE = true;
                    setResult(RESULT_OK);
                    finish();
                }, throwable -> {
                    hideGlobalProgress();
                    showSnackbarMessageWithAction(R.string.server_error_try_again, R.string.ok);
                }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        super.onDestroy();
    }
}
