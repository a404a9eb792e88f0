/*
 * Shows the current user's insurance-doctor service and picks what to display from a status code
 * on TaiKangDoctorInfo. onCreate loads the stored record for the logged-in qid and hands it to
 * applyDoctorInfo. Status -3 (no stored record) starts a network query, 1 shows the detail
 * fragment and starts one detail request, 0 and -1 show the introduction, and -4 shows retry.
 * Helper listener classes are built with this activity, and they reach the package-private
 * members: network replies, broadcast pushes and clicks all arrive through them. onDestroy
 * unregisters the receiver, cancels any running tasks and clears the cache for userId.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.TaiKangDoctorInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsuranceTask;
import com.qihoo360.antilostwatch.ui.activity.insurance.data.InsuranceCacheUtil;
import com.qihoo360.antilostwatch.ui.view.online.OnlineLoadingView;

import java.util.List;

/**
 * 泰康就医
 */
public class TaiKangDoctorActivity extends ScrollerBaseUIActivity {

    /**
     * Filled from the current user in onCreate and sent as device_id. It stays empty if onCreate
     * finishes early.
     */
    String userId = "";
    /** 泰康保险介绍 */
    private TaiKangDoctorIntriduceView introduceView = null;

    /** 泰康保险详情 */
    private TaiKangDoctorDetailFragment detailFragment = null;

    /** 查询任务 */
    InsuranceTask queryTask = null;
    private AsyncRequestTask detailTask = null;

    /** 保险信息 */
    TaiKangDoctorInfo doctorInfo = null;

    /** 载入界面 */
    protected OnlineLoadingView loadingView = null;

    private View contentView = null;
    /**
     * Goes false on the first detail request or on any non-detail status, and nothing sets it
     * back. So an activity makes at most one detail request.
     */
    private boolean needDetailQuery = true;
    private ImageView helpIcon = null;

    /** 保险推送广播 */
    private static final String ACTION_TAIKANG_DOCTOR_CHANGE = "com.qihoo360.antilostwatch.elder.ACTION_TAIKANG_DOCTOR_CHANGE";

    /** 推送的保险信息 */
    private static final String KEY_PUSH_DOCTOR_INFO = "push_doctor_info";

    /**
     * Registered in onCreate only when a user is logged in. onDestroy wraps unregisterReceiver in
     * a try, which absorbs Android's exception when the receiver was never registered.
     */
    private BroadcastReceiver doctorChangeReceiver = new DoctorInfoPushReceiver(this);

    /**
     * Sends the broadcast action this screen's receiver filters on, with the info attached under
     * KEY_PUSH_DOCTOR_INFO.
     */
    public static void sendDoctorChangeBroadcast(Context context, TaiKangDoctorInfo serialable) {
        Intent intent = new Intent(ACTION_TAIKANG_DOCTOR_CHANGE);
        intent.putExtra(KEY_PUSH_DOCTOR_INFO, serialable);
        context.sendBroadcast(intent);
    }

    private HttpCallback queryCallback = new DoctorInsureCallback(this);

    private void hideRightView() {
        titleBar.setRightViewVisibility(View.INVISIBLE);
    }

    private void initLoadingView(View contentView) {
        loadingView = (OnlineLoadingView) contentView.findViewById(R.id.online_loading_view);

        if (loadingView != null) {
            loadingView.findViews();
            loadingView.setOnClickListener(new DoctorRefreshListener(this));
        }
    }

    /**
     * Status values with no case below change nothing on screen. Any exception, such as a missing
     * fragment view, ends the screen with RESULT_OK instead of leaving it half drawn.
     */
    void applyDoctorInfo(TaiKangDoctorInfo doctorInfo) {
        try {

            switch (doctorInfo.getDeviceInsStatus()) {
                case -1:
                case 0:
                    needDetailQuery = false;
                    introduceView.setVisibility(View.VISIBLE);
                    loadingView.hideAll();
                    // Each case sets all three areas explicitly, so moving from one status to
                    // another needs no cleanup.
                    detailFragment.getView().setVisibility(View.GONE);
                    hideRightView();
                    break;
                case 1:
                    introduceView.setVisibility(View.GONE);
                    loadingView.hideAll();
                    detailFragment.getView().setVisibility(View.VISIBLE);
                    detailFragment.setDoctorInfo(doctorInfo);
                    showHelpIcon();
                    // Only the first call on a given activity sends a request, because
                    // needDetailQuery is cleared inside.
                    requestDoctorDetail();
                    break;
                case -4:
                    needDetailQuery = false;
                    loadingView.setVisibility(View.VISIBLE);
                    // Status -4 comes from handleStatusCode for errors other than 515. The retry
                    // view is left showing, and its click listener was attached in
                    // initLoadingView.
                    loadingView.showRetry();
                    introduceView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    hideRightView();
                    break;
                case -3:
                    needDetailQuery = false;
                    loadingView.setVisibility(View.VISIBLE);
                    introduceView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    hideRightView();
                    // No stored record, so the loading view stays visible while the server is
                    // asked.
                    requestDoctorInfo();
                    break;
            }
        } catch (Exception e) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void showHelpIcon() {
        if (helpIcon == null) {
            helpIcon = new ImageView(context);
            helpIcon.setImageResource(R.drawable.icon_question);
            helpIcon.setScaleType(ImageView.ScaleType.CENTER);
        }

        // The icon view is created once and reused, but addRightView runs again on each call.
        titleBar.addRightView(helpIcon, new DoctorIntroduceClickListener(this));
        titleBar.setRightViewVisibility(View.VISIBLE);
    }

    /**
     * Turns a server error code into a status. For example, 515 gives status 0 (the introduction,
     * with no message), while any other code gives -4 (retry) and shows an error. The previous
     * doctorInfo is replaced either way.
     */
    void handleStatusCode(int errcode) {
        doctorInfo = new TaiKangDoctorInfo();

        switch (errcode) {
            case 515:
                doctorInfo.setDeviceStatus(0);
                break;
            default:
                doctorInfo.setDeviceStatus(-4);
                ErrorHelper.showError(this, errcode);
                break;
        }

        applyDoctorInfo(doctorInfo);
    }

    /**
     * A null record ends the screen with RESULT_CANCELED. Otherwise the record is saved and then
     * displayed.
     */
    void saveDoctorInfo(TaiKangDoctorInfo doctorInfo) {
        if (doctorInfo == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // If either the qid or the parent phone is empty, the qid is set to the logged-in qid.
        // This puts the row under the key that loadLocalDoctorInfo queries by.
        if (TextUtils.isEmpty(doctorInfo.getQid()) || TextUtils.isEmpty(doctorInfo.getParentphone())) {
            doctorInfo.setQid(WatchApplication.getPreferences().getQid());
        }

        // ORMLite createOrUpdate inserts a new row or updates the row with the same id.
        getDbHelper().getTaiKangDoctorInfoDao().createOrUpdate(doctorInfo);
        applyDoctorInfo(doctorInfo);
    }

    /**
     * Removes every stored row whose qid column matches. Database errors are ignored.
     */
    void deleteDoctorInfo(String qid) {
        try {
            DeleteBuilder db = getDbHelper().getTaiKangDoctorInfoDao().deleteBuilder();
            Where where = db.where();

            where.eq("qid", qid).prepare();
            db.delete();
        } catch (Exception e) {
        }
    }

    private void requestDoctorInfo() {
        // A second call while a query is still running is dropped, which avoids duplicate
        // requests.
        if (queryTask == null || queryTask.getStatus() != AsyncTask.Status.RUNNING) {
            String qid = WatchApplication.getPreferences().getQid();

            CaptchaRequest queryRequest = new CaptchaRequest("query");
            queryRequest.putParam("device_id", userId);
            queryRequest.putParam("qid", qid);

            // Both requests carry the same device_id and qid and go to a single InsuranceTask,
            // whose reply goes to queryCallback.
            CaptchaRequest msgRequest = new CaptchaRequest("kidMessage");
            msgRequest.putParam("device_id", userId);
            msgRequest.putParam("qid", qid);
            queryTask = new InsuranceTask(this);
            queryTask.setCallback(queryCallback);
            queryTask.query(queryRequest, msgRequest);
        }
    }

    /**
     * Reads the first stored row for the logged-in qid. A row with a parent phone gets status 1
     * (details), and one without gets 0 (introduction). No row, or a failed query, gives -3, which
     * makes applyDoctorInfo ask the server.
     */
    final TaiKangDoctorInfo loadLocalDoctorInfo() {
        List result = null;

        try {
            result = getDbHelper().getTaiKangDoctorInfoDao().queryBuilder().where()
                    .eq("qid", WatchApplication.getPreferences().getQid()).query();
        } catch (Exception e) {
            e.printStackTrace();
        }

        TaiKangDoctorInfo info;
        if (result != null && result.size() != 0) {
            TaiKangDoctorInfo doctorInfo = (TaiKangDoctorInfo) result.get(0);
            if (TextUtils.isEmpty(doctorInfo.getParentphone())) {
                doctorInfo.setDeviceStatus(0);
            } else {
                doctorInfo.setDeviceStatus(1);
            }

            // This is the same object just updated above, so the status that was set is kept.
            info = (TaiKangDoctorInfo) result.get(0);
        } else {
            info = new TaiKangDoctorInfo();
            info.setDeviceStatus(-3);
        }
        return info;
    }

    private void requestDoctorDetail() {
        if (needDetailQuery) {
            needDetailQuery = false;

            // Skipped while a detail request is already running. needDetailQuery is still cleared
            // in that case.
            if (detailTask == null || detailTask.getStatus() != AsyncTask.Status.RUNNING) {
                CaptchaRequest msgRequest = new CaptchaRequest("query");
                msgRequest.putParam("device_id", userId);
                msgRequest.putParam("qid", WatchApplication.getPreferences().getQid());
                detailTask = new AsyncRequestTask();
                detailTask.setListener(new DoctorBindCallback(this));
                detailTask.startRequest(msgRequest);
            }
        }
    }

    @Override
    public void onSwipeClose(boolean quickly) {
        // The result is set before super so that it is in place when the screen closes.
        setResult(Activity.RESULT_OK);
        super.onSwipeClose(quickly);
    }
    
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User currentUser = WatchApplication.getCurrentUser();

        // With no user the screen finishes before any views or the receiver are set up.
        if (currentUser == null) {
            finish();
        } else {
            setTitleResId(R.string.taikang_tel_doctor_title);
            initTitleBar();
            userId = currentUser.getId();
            contentView = layoutInflater.inflate(R.layout.taikang_doctor_layout, null);
            addMainView(contentView);

            detailFragment = (TaiKangDoctorDetailFragment) this.getSupportFragmentManager()
                    .findFragmentById(R.id.taikang_doctor_detail_fragment);
            introduceView = (TaiKangDoctorIntriduceView) contentView.findViewById(R.id.insurance_introduce_view);
            initLoadingView(contentView);

            // Runs after the fragment, introduction and loading views are looked up, because
            // applyDoctorInfo uses all of them.
            doctorInfo = loadLocalDoctorInfo();
            applyDoctorInfo(doctorInfo);

            IntentFilter filter = new IntentFilter(ACTION_TAIKANG_DOCTOR_CHANGE);

            registerReceiver(doctorChangeReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            unregisterReceiver(doctorChangeReceiver);

            // The two task types are stopped through different calls, setCancelled and cancel2.
            if (queryTask != null && queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                queryTask.setCancelled(true);
            }

            if (detailTask != null && detailTask.getStatus() == AsyncTask.Status.RUNNING) {
                detailTask.cancel2(true);
            }
        } catch (Exception e) {
        }

        // Runs even when onCreate finished early, in which case userId is still empty.
        InsuranceCacheUtil.clearCache(userId);
    }
}
