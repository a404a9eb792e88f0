/*
 * Web screen that either loads the given url directly or loads a fixed map page and then requests
 * the device's network location. registerReceiver decides which address is returned from the
 * intent extras. When the page finishes and a fresh location is wanted, startLocation shows a
 * loading dialog and requests location data for NaviLocationListener. stopLocation releases the
 * location proxy and also runs in onDestroy.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.LoadingDialog;

public class NaviWebActivity extends WebActivity {


    private LocationManagerProxy locationManager;

    private LoadingDialog loadingDialog;

    boolean regetLocation = false;

    String url = "";

    private void startLocation() {
        // -1 is PackageManager.PERMISSION_DENIED, so location starts only when coarse location
        // permission is granted.
        if (-1 != activity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {

            showLoading();
            // A request is made only while no proxy exists; stopLocation nulls it so a later call
            // can start again.
            if (locationManager == null) {
                locationManager = LocationManagerProxy.getInstance(activity.getApplicationContext());
                locationManager.requestLocationData(LocationProviderProxy.AMapNetwork, -1, 10000f, locationListener);
            }
        }
    }

    final void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
            locationManager.destory();
            locationManager = null;
        }
    }

    private void showLoading() {
        try {
            // The dialog is created once, reused and can be cancelled by the user.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setMessage(getString(R.string.get_my_location_ing));
                loadingDialog.setCancelable(true);
            }

            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    final void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                // After dismissing, the calling thread sleeps for WatchApplication.defaultDelay;
                // any exception here is swallowed.
                Thread.sleep(WatchApplication.defaultDelay);
            }
        } catch (Exception e) {
        }
    }

    private AMapLocationListener locationListener = new NaviLocationListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String registerReceiver() {
        String r = "";
        // A fresh location is wanted unless the extra says otherwise.
        regetLocation = getIntent().getBooleanExtra("reget_my_location", true);
        url = getIntent().getStringExtra("url");
        // A missing or empty url finishes the screen and returns an empty string.
        if (TextUtils.isEmpty(url)) {
            finish();
        } else
            r = regetLocation ? "http://m.amap.com" : url;
        return r;
    }

    @Override
    public void onPageFinished(WebView view, String url, int title) {
        if (regetLocation) {
            startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

}
