/*
 * Shows a loading dialog while waiting for two things: the magazine list from API and the storage
 * write permission. Once both are in place it opens MainActivityMagazine with the list's
 * categories. The permission check runs only after the list arrives. If the permission has to be
 * asked for, onRequestPermissionsResult finishes the wait, or finishes the activity when it is
 * refused. A failed request shows an indefinite Snackbar whose action repeats the request.
 */
package com.ixdelio.revistapolishop;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.anupcowkur.reservoir.Reservoir;
import com.ixdelio.revistapolishop.classes.API;
import com.ixdelio.revistapolishop.model.Magazine;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SplashActivity extends AppCompatActivity {

    ProgressDialog progress;
    private static final int REQUEST_WRITE_STORAGE = 112;
    private ArrayList<String> mCategoriesList;
    private ProgressDialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_revista);
        try{
            // A failure to set up the cache is ignored, so the list request below still goes
            // ahead.
            Reservoir.init(getApplicationContext(), 1000048L);
        }catch (Exception e){

        }
        API.request(mRequestMagazinesListener, false);
        progressBar = new ProgressDialog(this);
        progressBar.setCancelable(true);
        progressBar.setMessage("Carregando...");

        progressBar.show();



    }


    /**
     * Both flags start false and only ever become true, and isAllReady needs both, so whichever
     * step completes last launches the main screen.
     */
    private boolean magazineListReady = false;
    private boolean permissionsReady = false;
    private final API.RequestMagazinesListener mRequestMagazinesListener = new API.RequestMagazinesListener() {
        @Override
        public void onSuccess(ArrayList<Magazine> magazineArrayList) {

            mCategoriesList = extractCategories(magazineArrayList);
            magazineListReady = true;
            // permissionsReady is set only in checkPermissions or in the permission result, and
            // both come after a success, so a first success always goes on to checkPermissions.
            if (isAllReady()) {
                MainActivityMagazine.start(SplashActivity.this, mCategoriesList);
            } else {
                checkPermissions();
            }
        }

        @Override
        public void onFail(String reason) {
            View v = findViewById(android.R.id.content);
            assert v != null;
            Snackbar.make(v, R.string.connection_error, Snackbar.LENGTH_INDEFINITE).setAction(R.string.try_again, mTryAgainClickListener).show();
        }
    };

    private final View.OnClickListener mTryAgainClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            API.request(mRequestMagazinesListener, true);
        }
    };

    private void checkPermissions() {
        // The dialog is dismissed on both branches before any system permission prompt appears.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (hasPermission) {
            progressBar.dismiss();
            permissionsReady = true;
            if (isAllReady()) {
                MainActivityMagazine.start(SplashActivity.this, mCategoriesList);
            }
        } else {
            progressBar.dismiss();
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                // An empty grantResults counts as a refusal, and a refusal finishes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionsReady = true;
                    if (isAllReady()) {
                        MainActivityMagazine.start(SplashActivity.this, mCategoriesList);
                    }
                } else {
                    finish();
                }
                return;
            }
        }
    }

    private boolean isAllReady() {
        return permissionsReady && magazineListReady;
    }

    private ArrayList<String> extractCategories(ArrayList<Magazine> magazineArrayList) {
        // LinkedHashSet drops duplicates and keeps first-seen order with the "all" string first,
        // so categories A, B, A give [all, A, B]. MainActivityMagazine checks that first entry by
        // default.
        LinkedHashSet<String> categories = new LinkedHashSet<String>();


        categories.add(getString(R.string.all));

            for (Magazine magazine : magazineArrayList) {
                categories.add(magazine.getCategory());

            }



        ArrayList<String> categoriesArrayList = new ArrayList<String>();
        categoriesArrayList.addAll(categories);
        return categoriesArrayList;
    }
}
