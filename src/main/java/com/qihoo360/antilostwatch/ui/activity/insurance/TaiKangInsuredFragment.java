/*
 * Decides which of three panes the insurance home screen shows: an introduction view, a detail
 * child fragment, or a loading/retry view. The choice comes from the status carried in an
 * insured-info record. When the view is created, and whenever the fragment is unhidden, the local
 * record for the current id is read and passed to updateView. queryInsuredInfo gives a missing row
 * status -3 and a found row status 1; updateView's -3 branch starts the two-request InsuranceTask,
 * while its 1 branch shows details and requests fresh ones once. Codes passed to handleResultCode
 * become a new status. Records broadcast through sendInsureChange reach the receiver that
 * onCreateView registers.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.j256.ormlite.stmt.DeleteBuilder;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsuranceTask;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.view.online.OnlineLoadingView;

import java.util.List;

/**
 * 泰康保险首页Fragment,显示投保/已投保的首页
 */
public class TaiKangInsuredFragment extends Fragment {

    /**
     * Id of the logged-in user, used both as the device_id request parameter and as the uid key of
     * local rows. It stays empty if onCreate found no user.
     */
    String userId = "";
    private InsuranceIntriduceView introView = null;

    private TaiKangInsuredDetailFragment detailFragment = null;
    private MyDBHelper dbHelper = null;

    /**
     * Task started by requestKidMessage; while it runs, requestKidMessage and onHiddenChanged both
     * skip their work.
     */
    InsuranceTask insuranceTask = null;
    private AsyncRequestTask detailTask = null;

    TaiKangInsuredInfo insuredInfo = null;

    protected OnlineLoadingView loadingView = null;
    /**
     * Starts true and is only ever cleared, so requestDetail sends at most one detail request per
     * fragment instance. If any non-detail status is shown first, it sends none.
     */
    private boolean detailPending = true;

    private LocalBroadcastManager broadcastManager;

    private BroadcastReceiver statusReceiver = new InsuredInfoPushReceiver(this);

    /**
     * 通知宿主Activity显示帮助按钮
     */

    public void notifyInsureDetail() {
        // Acts only while the host is a live InsureActivity; a detached fragment (null activity)
        // or a finishing host is ignored.
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof InsureActivity) {
            InsureActivity activity = (InsureActivity) getActivity();
            activity.showHelpButton();
        }
    }

    /**
     * 通知宿主Activity隐藏帮助按钮
     */

    public void notifyInsureUpdated() {
        if (getActivity() != null && !getActivity().isFinishing()
                && getActivity() instanceof InsureActivity) {
            InsureActivity activity = (InsureActivity) getActivity();
            activity.hideHelpButton();
        }
    }

    /**
     * Reads the first local row whose uid equals deviceId. Query failures are printed and treated
     * like an empty result, so a database error gives the same -3 status as having no row.
     */
    TaiKangInsuredInfo queryInsuredInfo(String deviceId) {
        TaiKangInsuredInfo insuredInfo = null;
        List<TaiKangInsuredInfo> dataList = null;
        try {
            // Looked up lazily because onCreate returns before setting dbHelper when there is no
            // current user.
            if (dbHelper == null) {
                dbHelper = WatchApplication.getPreferences().getDbHelper();
            }
            dataList = dbHelper.getTaiKangInsuredInfoDao().queryBuilder()
                    .where().eq("uid", deviceId).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dataList == null || dataList.size() == 0) {
            insuredInfo = new TaiKangInsuredInfo();
            // 本地无数据，跟后台要数据
            insuredInfo.setDeviceStatus(-3);
        } else {
            // 本地有数据，当作已投保处理
            insuredInfo = dataList.get(0);
            // The stored row's own status is overwritten with 1, so any saved record is treated as
            // insured.
            insuredInfo.setDeviceStatus(1);
        }
        return insuredInfo;
    }

    /**
     * Always replaces insuredInfo with a new record whose only set value is the status, then
     * refreshes the view. For example, 507 yields -2, which shows the introduction (in
     * above-max-times mode for admins). An unlisted code such as 500 yields -4 and the retry view,
     * after ErrorHelper's message.
     */
    void handleResultCode(int resultCode) {
        insuredInfo = new TaiKangInsuredInfo();
        switch (resultCode) {
            case 508:
                insuredInfo.setDeviceStatus(0);
                break;
            case 507:
                insuredInfo.setDeviceStatus(-2);
                break;
            case -1:
                // 网络异常
                insuredInfo.setDeviceStatus(-4);
                ToastUtil.showToastById(getActivity(), R.string.network_error_retry);
                break;
            case 14:
                // 非管理员
                insuredInfo.setDeviceStatus(-4);
                ToastUtil.showToastById(getActivity(), R.string.ins_err_code_text_not_admin);
                break;
            default:
                // 其余errorCode，直接提示
                insuredInfo.setDeviceStatus(-4);
                ErrorHelper.showError(getActivity(), resultCode);
                break;
        }
        updateView(insuredInfo);
    }

    /**
     * Static, so callers need no fragment instance. The local broadcast reaches receivers
     * registered for the same action, including statusReceiver while this fragment has it
     * registered. The record travels as the push_insure_info extra.
     */
    public static void sendInsureChange(Context context, TaiKangInsuredInfo insuredInfo) {
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_TAIKANG_INSURE_CHANGE");
        intent.putExtra("push_insure_info", insuredInfo);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Finds the loading view and attaches the refresh listener to it. A missing view leaves
     * loadingView null, and onViewCreated then finishes the activity.
     */
    private void initLoadingView(View root) {
        loadingView = (OnlineLoadingView) root
                .findViewById(R.id.online_loading_view);
        if (loadingView != null) {
            loadingView.findViews();
            loadingView
                    .setOnClickListener(new InsuredRefreshListener(this));
        }
    }

    /**
     * Every branch touches loadingView, introView or the detail fragment's view. Any exception,
     * such as a null detail view, is caught and finishes the host activity.
     */
    void updateView(TaiKangInsuredInfo info) {
        try {
            switch (info.getDeviceInsStatus()) {
                case -6:
                case -1:
                case 0:
                    // 显示保险介绍页
                    detailPending = false;
                    // Non-admins, and any user whose admin lookup fails, see the introduction with
                    // the admin section hidden.
                    if (!isAdmin2(userId)) {
                        loadingView.hideAll();
                        introView.setVisibility(View.VISIBLE);
                        introView.setAdminVisible(false);
                        detailFragment.getView().setVisibility(View.GONE);
                    } else {
                        introView.setVisibility(View.VISIBLE);
                        loadingView.hideAll();
                        detailFragment.getView().setVisibility(View.GONE);
                        introView.setAboveMaxTimes(false);
                        introView.setAdminVisible(true);
                    }
                    notifyInsureUpdated();
                    break;
                // The only branch that starts a status request from here; requestKidMessage does
                // nothing if its previous task is still running.
                case -3:
                    // 本地没有数据，请求状态
                    detailPending = false;
                    loadingView.setVisibility(View.VISIBLE);
                    introView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    notifyInsureUpdated();
                    requestKidMessage();
                    break;
                case -4:
                    // 请求出错，显示重试
                    detailPending = false;
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showRetry();
                    introView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    notifyInsureUpdated();
                    break;
                // detailPending is left for requestDetail to clear, so only the first status-1
                // pass fetches fresh details, and only if no other status came earlier.
                case 1:
                    // 已投保，显示详情
                    detailFragment.getView().setVisibility(View.VISIBLE);
                    detailFragment.showInsuredInfo(insuredInfo);
                    loadingView.hideAll();
                    introView.setVisibility(View.GONE);
                    notifyInsureDetail();
                    requestDetail();
                    break;
                // Admins here get the introduction with setAboveMaxTimes(true).
                case -2:
                    // 显示保险介绍页，超出最大次数
                    detailPending = false;
                    if (!isAdmin2(userId)) {
                        loadingView.hideAll();
                        introView.setVisibility(View.VISIBLE);
                        introView.setAdminVisible(false);
                        detailFragment.getView().setVisibility(View.GONE);
                    } else {
                        introView.setVisibility(View.VISIBLE);
                        loadingView.hideAll();
                        detailFragment.getView().setVisibility(View.GONE);
                        introView.setAboveMaxTimes(true);
                    }
                    notifyInsureUpdated();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // 视图异常时关闭页面
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    /**
     * When info has no policy id, the five policy fields are copied from target into info. A
     * non-empty id in info keeps all of info's own policy values, and target is never modified.
     */
    void copyInsuranceFields(TaiKangInsuredInfo target,
                                     TaiKangInsuredInfo info) {

        // 新数据没有保单号时，沿用已保存的保单字段
        if (TextUtils.isEmpty(info.getInsid())) {
            info.setInsid(target.getInsid());
            info.setInsstatus(target.getInsstatus());
            info.setInssubmittime(target.getInssubmittime());
            info.setInsstarttime(target.getInsstarttime());
            info.setInsendtime(target.getInsendtime());
        }

    }

    /**
     * A non-null record always refreshes the view. It is inserted or updated only when both uid
     * and kid ID card are non-empty, and a null record does nothing.
     */
    void saveInsuredInfo(TaiKangInsuredInfo insuredInfo) {
        if (insuredInfo != null) {
            updateView(insuredInfo);
            if (!TextUtils.isEmpty(insuredInfo.getUid())
                    && !TextUtils.isEmpty(insuredInfo.getKididcard())) {
                dbHelper.getTaiKangInsuredInfoDao().createOrUpdate(insuredInfo);
            }
        }
    }

    /**
     * Looks up the user row by id. With no matching row, queryForFirst yields null and calling
     * isAdmin on it throws; the empty catch turns that, and any database error, into false.
     */
    private boolean isAdmin2(String id) {
        boolean admin = false;
        try {

            if (dbHelper == null) {
                dbHelper = WatchApplication.getPreferences()
                        .getDbHelper();
            }

            admin = ((User) dbHelper.getUserDao().queryBuilder()
                    .where()
                    .eq("id", id)
                    .queryForFirst())
                    .isAdmin();
        } catch (Exception e) {

        }
        return admin;
    }

    /**
     * Returns early while the previous InsuranceTask is running, so repeated -3 statuses do not
     * stack requests. Otherwise, a detail request and a kid message request carrying the stored
     * qid are sent through one task whose results go to taskListener.
     */
    private void requestKidMessage() {
        if (insuranceTask != null
                && insuranceTask.getStatus() == Status.RUNNING) {
            return;
        }
        InsureRequest detailRequest = new InsureRequest(
                "detail");
        detailRequest.putParam("device_id", userId);
        CaptchaRequest kidMessageRequest = new CaptchaRequest(
                "kidMessage");
        kidMessageRequest
                .putParam("device_id", userId);
        kidMessageRequest.putParam(
                "qid",
                WatchApplication.getPreferences()
                        .getQid());

        insuranceTask = new InsuranceTask(getActivity());
        insuranceTask.setCallback(taskListener);
        insuranceTask.query(detailRequest, kidMessageRequest);
    }

    /**
     * Deletes every local row with the given uid. Errors, including a null dbHelper, are
     * swallowed, so callers cannot tell whether anything was removed.
     */
    final void deleteInsuredInfo(String deviceid) {
        DeleteBuilder builder = null;
        try {
            builder = dbHelper.getTaiKangInsuredInfoDao().deleteBuilder();
            builder.where().eq("uid", deviceid);
            builder.prepare();
            builder.delete();
        } catch (Exception e) {

        }
    }

    /**
     * 请求投保详情
     */
    private void requestDetail() {
        // The guards run in order: a running detail request blocks a new one, and a cleared
        // detailPending blocks it for good. The flag is cleared before the request starts, so the
        // request is attempted only once.
        if (detailTask != null && detailTask.getStatus() == Status.RUNNING) {
            return;
        }

        if (!detailPending) {
            return;
        }
        detailPending = false;

        InsureRequest detailRequest = new InsureRequest(
                "detail");
        detailRequest.putParam("device_id", userId);

        detailTask = new AsyncRequestTask();
        detailTask.setListener(new InsuredInfoQueryCallback(this));
        detailTask.startRequest(detailRequest);
    }

    private HttpCallback taskListener = new InsuredDoctorRequestCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = WatchApplication.getCurrentUser();
        // With no current user the host is finished and setup stops, leaving userId empty and
        // dbHelper null; queryInsuredInfo and isAdmin2 fetch the helper lazily to cover this.
        if (user == null) {
            getActivity().finish();
            return;
        }
        userId = user.getId();
        dbHelper = WatchApplication.getPreferences()
                .getDbHelper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // The broadcast manager is obtained once and reused, but the receiver is registered each
        // time the view is created and unregistered only in onDestroy.
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager
                    .getInstance(getActivity().getApplicationContext());
        }
        IntentFilter filter = new IntentFilter(
                "com.qihoo360.antilostwatch.elder.ACTION_TAIKANG_INSURE_CHANGE");
        broadcastManager.registerReceiver(statusReceiver, filter);
        view = inflater.inflate(R.layout.taikang_insured_framget_layout,
                container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Wrapped in try because broadcastManager or loadingView may still be null if creation
        // stopped early. A running InsuranceTask is flagged as cancelled, and a running detail
        // request is cancelled.
        try {
            broadcastManager.unregisterReceiver(statusReceiver);
            if (insuranceTask != null
                    && insuranceTask.getStatus() == Status.RUNNING) {
                insuranceTask.setCancelled(true);
            }
            if (detailTask != null && detailTask.getStatus() == Status.RUNNING) {
                detailTask.cancel2(true);
            }
            loadingView.hideAll();
        } catch (Exception e) {
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the local record is reread and applied, unless the
        // InsuranceTask is still running; in that case the current view is kept.
        if (!hidden) {

            if (insuranceTask == null
                    || insuranceTask.getStatus() != Status.RUNNING) {
                insuredInfo = queryInsuredInfo(userId);
                updateView(insuredInfo);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The detail pane is looked up in the host activity's fragment manager, not in this
        // fragment's view. If it or either view is missing, the activity is finished before
        // updateView can dereference them.
        detailFragment = (TaiKangInsuredDetailFragment) getActivity()
                .getSupportFragmentManager().findFragmentById(
                        R.id.taikang_insured_detail_fragment);
        introView = (InsuranceIntriduceView) view
                .findViewById(R.id.insurance_introduce_view);
        initLoadingView(view);
        if (loadingView == null || introView == null
                || detailFragment == null) {
            getActivity().finish();
            return;
        }
        insuredInfo = queryInsuredInfo(userId);
        updateView(insuredInfo);
    }
}
