/*
 * Lets the user pick a category and start a live stream once camera, microphone and storage
 * permissions are granted. onCreate starts an asynchronous category fetch that fills items and the
 * spinner, then checks permissions. The start button reads the authorized flag, which
 * verifyPermissions or onRequestPermissionsResult sets. start passes the chosen category name to
 * InsideLiveActivity, relying on items and the spinner sharing indices.
 */
package com.garrilin.streannott.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.core.app.ActivityCompat;

import com.google.android.material.snackbar.Snackbar;
import com.garrilin.streannott.R;
import com.garrilin.streannott.application.AppController;
import com.garrilin.streannott.model.content.Category;
import com.garrilin.streannott.util.Logger;
import com.garrilin.streannott.util.constants.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InsideLiveConfigActivity extends BaseActivity {

    Spinner categoryDropDown;

    /**
     * Request code that onRequestPermissionsResult matches, so it reacts only to this activity's
     * permission prompt.
     */
    private static final int REQUEST_STREAM = 1;
    /**
     * Order matters: onRequestPermissionsResult reads grantResults[0..2] as camera, audio, storage
     * in this order.
     */
    private static String[] PERMISSIONS_STREAM = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Becomes true only when all three permissions are granted; it gates the start button.
     */
    boolean authorized=false;

    /**
     * Category names backing the spinner adapter, so spinner position n is items.get(n).
     */
    ArrayList<String> items = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inside_live_config);
        categoryDropDown = findViewById(R.id.categoryDropDown);

        // The fetch is asynchronous, so the spinner stays empty until the response arrives.
        getCategories();
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            if (authorized) {
                start();
            } else {
                // The snackbar action re-runs verifyPermissions, which prompts again for the
                // missing permissions.
                Snackbar.make(getWindow().getDecorView().getRootView(), "streaming need permissions!", Snackbar.LENGTH_LONG)
                        .setAction("auth", view -> {
                            verifyPermissions();
                        })
                        .show();
            }
        });
        // If everything is already granted, authorized is set here at once; otherwise the system
        // dialog opens and the answer arrives in onRequestPermissionsResult.
        verifyPermissions();
    }

    private void start(){
        int selected = categoryDropDown.getSelectedItemPosition();
        Intent intent = new Intent(this, InsideLiveActivity.class);
        // Position is -1 while the spinner has no items, for example before categories load, so
        // the stream starts without a category extra.
        if (selected > -1){
            intent.putExtra(Constants.CATEGORY_KEY, items.get(selected));
        }


        startActivity(intent);
    }

    public void verifyPermissions() {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int audioPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        int writePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // All three must be granted; if any one is missing, the request asks for all three again.
        if (cameraPermission == PackageManager.PERMISSION_GRANTED && audioPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
            authorized = true;
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STREAM,
                    REQUEST_STREAM
            );
            authorized = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the permission request was interrupted
        if (requestCode == REQUEST_STREAM && grantResults.length >= 3) {
            // If any result is denied, authorized is left unchanged rather than set.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                authorized = true;
            }
        }
    }

    private void getCategories(){
        // Retrofit on Android delivers these callbacks on the main thread, so the callback can
        // touch the spinner directly.
        AppController.getInstance().getApiInterface().getInsideLiveCategory("YOUR_REFERENCE_ID").enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful() && response.body() != null){

                    for (Category myCat : response.body()) {

                        // Only the first info entry's name is used; categories with an empty list
                        // or a null first entry are skipped and get no spinner row.
                        if (myCat.getCategoryInfos().size() > 0 && myCat.getCategoryInfos().get(0) != null) {
                            items.add(myCat.getCategoryInfos().get(0).getName());
                        }
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(InsideLiveConfigActivity.this, android.R.layout.simple_spinner_dropdown_item, items);
                    categoryDropDown.setAdapter(adapter);


                }else {
                    // On a non-success response, only the raw response is logged and the spinner
                    // stays empty.
                    Logger.log("getServerTime  response " + response.raw().toString());
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                Logger.logError("getServerTime  errore ", t);
            }
        });

    }
}
