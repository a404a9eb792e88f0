/*
 * Transit screen on the way into TaiKang insurance: it shows a loading dialog, requests
 * MyInsuranceUrl for the current user's device, and opens the next screen that matches the reply.
 * It finishes right away when there is no user or no network. handleResponse parses a reply body
 * with JsonParser into an InsuranceMapData and routes on which of ins_fd, ins_yw and doctor are
 * present.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.ui.activity.insurance.TaiKangFunListActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.DoctorInfoMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceMapData;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceMapFactory;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredFdMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuredYwMap;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.MyInsuranceUrl;

/**
 * 用于加载loading界面用,开通泰康保险从这里经过
 *
 */
public class TaikangInsuredLoadingActivity extends Activity {

    private LoadingDialog loadingDialog;
    /**
     * Self reference used as the Context for intents, transitions and error messages.
     */
    private Activity activity = this;
    private User user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTip(getString(R.string.loading));
        loadingDialog.setCancelable(true);
        // The dialog is cancelable, so Back dismisses it and LoadingDismissListener runs.
        loadingDialog.setOnDismissListener(new LoadingDismissListener(this));

        user = WatchApplication.getCurrentUser();
        if (user == null) {
            finish();
            return;
        }
        checkNetworkAndRequest();
    }

    private void checkNetworkAndRequest() {
        if (!CommonUtils.isNetworkConnected(this)) {
            // No network: ErrorHelper gets -10 and the screen closes without sending a request.
            ErrorHelper.showError(this, -10);
            finish();
        } else {
            requestInsurance();
        }
    }

    private void requestInsurance() {
        showLoading();
        LoadingCallback callback = new LoadingCallback(this, this);
        FormRequest request = new MyInsuranceUrl();
        request.putParam("device_id", user.getId());
        AsyncRequestTask task = new AsyncRequestTask();
        task.setListener(callback);
        // The loading dialog stays up until dismissLoading runs at the end of handleResponse.
        task.execute(new BaseRequest[]{request});
    }

    final void handleResponse(String content) {
        boolean isRequestSuccess = false;
        // errorCode starts at -1, so a parse failure or a failed retcode read reports -1 to
        // ErrorHelper; only retcode 0 counts as success, otherwise errcode is read.
        int errorCode = -1;
        InsuranceMapData data = null;
        try {
            data = new InsuranceMapData();
            JsonParser parser = new JsonParser(data, InsuranceMapFactory.createMap());
            parser.parseJson(content);
            if (data.getInt("retcode") == 0) {
                isRequestSuccess = true;
            } else {
                errorCode = data.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isRequestSuccess) {
            InsuredFdMap insFdMap = (InsuredFdMap) data.get("ins_fd");
            InsuredYwMap insYwMap = (InsuredYwMap) data.get("ins_yw");
            DoctorInfoMap docMap = (DoctorInfoMap) data.get("doctor");
            // With neither doctor nor ins_yw, InsureAntilostActivity opens, with is_need_load
            // false when ins_fd is also absent; with either present, the function list opens with
            // a flag for each. Example: only ins_yw present gives openFunList(true, false).
            if (docMap == null && insYwMap == null) {
                if (insFdMap != null) {
                    openInsureActivity();
                } else {
                    openInsureActivityNoLoad();
                }
            } else {
                openFunList(insYwMap != null, docMap != null);
            }
        } else {
            ErrorHelper.showError(activity, errorCode);
        }
        // Reached on every path, so the dialog closes after success or error; this activity is not
        // finished here.
        dismissLoading();

    }

    private void openFunList(boolean isShowInsured, boolean isShowDoctor) {
        Intent i = new Intent(activity, TaiKangFunListActivity.class);
        i.putExtra("uid", user.getId());
        i.putExtra("is_show_insured", isShowInsured);
        i.putExtra("is_show_doctor", isShowDoctor);
        startActivity(i);
        ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
    }

    private void openInsureActivity() {
        Intent i = new Intent(activity, InsureAntilostActivity.class);
        i.putExtra("uid", user.getId());
        startActivity(i);
        ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
    }

    private void openInsureActivityNoLoad() {
        Intent i = new Intent(activity, InsureAntilostActivity.class);
        i.putExtra("uid", user.getId());
        i.putExtra("is_need_load", false);
        startActivity(i);
        ActivityTransitionUtil.overrideTransition(activity, R.anim.push_left_acc, 0);
    }

    private void showLoading() {
        try {
            // Builds a new dialog when none exists, with LoadingDialogDismissListener rather than
            // the listener set in onCreate; exceptions while showing, such as a window that is
            // already gone, are swallowed.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
                loadingDialog.setTip(getString(R.string.loading));
                loadingDialog.setCancelable(true);
                loadingDialog.setOnDismissListener(new LoadingDialogDismissListener(this));
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
        }
    }

    private void dismissLoading() {
        try {
            // Dismisses only a dialog that is showing; failures are ignored.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
