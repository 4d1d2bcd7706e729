package com.garrilin.streannott.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.garrilin.streannott.util.Helper;
import com.garrilin.streannott.util.SharedPreferencesHelper;

/**
 * Base of the screens shown full screen, without a title or status bar (splash, selfie ads, inside game).
 */
public abstract class BaseFullscreenActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Helper.changeLocale(newBase, SharedPreferencesHelper.getSelectedLanguage(newBase)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showSnackbarMessageWithAction(int messageId, int actionId, View.OnClickListener listener) {
        Snackbar bar = Snackbar.make(findViewById(android.R.id.content), getString(messageId), Snackbar.LENGTH_INDEFINITE);
        bar.setAction(getString(actionId), view -> {
            bar.dismiss();
            if (listener != null) {
                listener.onClick(view);
            }
        });
        bar.show();
    }
}
