/*
 * Shows the anti-loss insurance state for the current user by switching between an introduction
 * view, a loading or retry view, and a detail fragment. State first comes from the local ORMLite
 * table keyed by uid; an empty table yields a placeholder marked with device status -3, and status
 * -3 starts a server query whose error codes handleErrorCode maps to display statuses.
 * updateByDeviceStatus picks the visible view and decides whether the one-time detail refresh
 * runs. onCreate must run first so userId and dbHelper are set before onViewCreated reads the
 * table, and a local broadcast registered in onCreateView lets other code push changes.
 */
package com.qihoo360.antilostwatch.ui.activity.insurance.antilost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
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
import com.qihoo360.antilostwatch.dao.model.TaiKangInsuredAntilostInfo;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.CaptchaRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.HttpCallback;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsureRequest;
import com.qihoo360.antilostwatch.ui.activity.insurance.info.InsuranceTask;
import com.qihoo360.antilostwatch.ui.view.online.OnlineLoadingView;

import java.util.List;

/**
 * 泰康保险被保人Fragment类
 */
public class TaiKangInsuredAntilostFragment extends Fragment {
    // 本地广播
    private LocalBroadcastManager broadcastManager;
    // 保存保单信息
    TaiKangInsuredAntilostInfo insuranceInfo = null;
    // 本地广播接收器
    private BroadcastReceiver changeReceiver = new InsureInfoReceiver(this);
    /**
     * Introduction view looked up in onViewCreated; shown for statuses -6, -1, 0 and -2, hidden
     * for the others.
     */
    private InsuranceAntilostIntriduceView introduceView = null;
    /**
     * Found in the host activity's FragmentManager rather than in this view; its root view is
     * toggled, so a null root view throws inside updateByDeviceStatus and finishes the activity.
     */
    private TaiKangInsuredAntilostDetailFragment detailFragment = null;
    /**
     * Current user's id, set in onCreate; used both as the uid for local lookups and as device_id
     * in requests, and left empty when onCreate found no user.
     */
    String userId = "";
    /**
     * Lazily reloaded from the application preferences by loadInfoByUid and isAdmin3 if still
     * null.
     */
    private MyDBHelper dbHelper = null;
    /**
     * Combined detail and kidMessage task; a new one starts only when this is null or not RUNNING,
     * and onHiddenChanged skips reloading while it runs.
     */
    InsuranceTask loadTask = null;
    /**
     * One-time detail refresh started by requestDetailIfIdle; cancelled in onDestroy if still
     * running.
     */
    private AsyncRequestTask detailTask = null;
    // 加载提示视图
    protected OnlineLoadingView loadingView = null;
    // 是否还需要请求保单详情
    private boolean loadPending = true;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again it rereads the cached row and redraws,
        // unless loadTask is running.
        if (!hidden) {
            if (null == loadTask || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
                insuranceInfo = loadInfoByUid(userId);
                updateByDeviceStatus(insuranceInfo);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 监听保单信息
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity().getApplicationContext());
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qihoo360.antilostwatch.elder.ACTION_TAIKANG_INSURE_CHANGE");
        // Listens on the same action string that sendInsureChange broadcasts, so changes sent
        // through it reach changeReceiver while this fragment lives.
        broadcastManager.registerReceiver(changeReceiver, intentFilter);
        View view = inflater.inflate(R.layout.taikang_insured_antilost_framget_layout, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Resolved from the activity, so the activity layout must declare
        // taikang_insured_detail_fragment.
        detailFragment = (TaiKangInsuredAntilostDetailFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.taikang_insured_detail_fragment);
        introduceView = (InsuranceAntilostIntriduceView) view.findViewById(R.id.insurance_introduce_view);
        initLoadingView(view);
        // Without any one of the three views the status switch cannot work, so the screen is
        // closed instead.
        if (null == loadingView || null == introduceView || null == detailFragment) {
            getActivity().finish();
            return;
        }
        // Initial draw from the local table; an empty table gives the -3 placeholder, which starts
        // the server query.
        insuranceInfo = loadInfoByUid(userId);
        updateByDeviceStatus(insuranceInfo);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        User user = WatchApplication.getCurrentUser();
        // No logged-in user: the activity is finished and userId stays empty.
        if (null == user) {
            getActivity().finish();
            return;
        }
        userId = user.getId();
        dbHelper = WatchApplication.getPreferences().getDbHelper();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup steps share one try block, so an exception in any of them, such as a null
        // broadcastManager or loadingView when no view was created, skips the steps after it.
        try {
            // 移除监听保单信息广播接收器
            broadcastManager.unregisterReceiver(changeReceiver);
            // 结束查询保单任务
            if (null != loadTask && AsyncTask.Status.RUNNING == loadTask.getStatus()) {
                // InsuranceTask is stopped through its own setCancelled flag, while
                // AsyncRequestTask uses cancel2.
                loadTask.setCancelled(true);
            }
            if (null != detailTask && AsyncTask.Status.RUNNING == detailTask.getStatus()) {
                detailTask.cancel2(true);
            }
            loadingView.hideAll();
        } catch (Exception e) {
        }
    }

    private void initLoadingView(View view) {
        loadingView = (OnlineLoadingView) view.findViewById(R.id.online_loading_view);
        if (null != loadingView) {
            loadingView.findViews();
            // Tapping the loading view, for example in the retry state of status -4, runs
            // FragmentRefreshCallback.
            loadingView.setOnClickListener(new FragmentRefreshCallback(this));
        }
    }

    /**
     * 根据设备保险状态进行视图显示
     *
     */
    void updateByDeviceStatus(TaiKangInsuredAntilostInfo info) {
        // Every handled status except 1 clears loadPending, so the detail refresh in case 1 fires
        // only if 1 is the first status handled. Example: a cached row read as 1 on the first draw
        // shows the detail fragment and starts requestDetailIfIdle once; a first pass through -3
        // clears the flag, so a later 1 starts no extra request. Other values change nothing, and
        // any exception, such as a null info, finishes the host activity.
        try {
            switch (info.getDeviceInsStatus()) {
                // -6, -1 and 0 show the introduction to everyone; admins get the admin variant
                // with the above-max-times flag cleared.
                case -6:
                case -1:
                case 0:
                    loadPending = false;
                    if (isAdmin3(userId)) {
                        introduceView.setVisibility(View.VISIBLE);
                        loadingView.hideAll();
                        detailFragment.getView().setVisibility(View.GONE);
                        introduceView.setAboveMaxTimes(false);
                        introduceView.showAdminView(true);
                        syncActivityHeader();
                    } else {
                        loadingView.hideAll();
                        introduceView.setVisibility(View.VISIBLE);
                        introduceView.showAdminView(false);
                        detailFragment.getView().setVisibility(View.GONE);
                        syncActivityHeader();
                    }
                    break;
                // For -2, admins see the introduction with setAboveMaxTimes(true) and
                // showAdminView is not called; non-admins get the same non-admin introduction as
                // in the previous case.
                case -2:
                    loadPending = false;
                    if (isAdmin3(userId)) {
                        introduceView.setVisibility(View.VISIBLE);
                        loadingView.hideAll();
                        detailFragment.getView().setVisibility(View.GONE);
                        introduceView.setAboveMaxTimes(true);
                        syncActivityHeader();
                    } else {
                        loadingView.hideAll();
                        introduceView.setVisibility(View.VISIBLE);
                        introduceView.showAdminView(false);
                        detailFragment.getView().setVisibility(View.GONE);
                        syncActivityHeader();
                    }
                    break;
                // For -4, only the loading view in retry mode is visible, so the user can tap to
                // refresh.
                case -4:
                    loadPending = false;
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showRetry();
                    introduceView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    syncActivityHeader();
                    break;
                // For -3, the loading view shows without a retry state while
                // requestInsuranceDetail queries the server.
                case -3:
                    loadPending = false;
                    loadingView.setVisibility(View.VISIBLE);
                    introduceView.setVisibility(View.GONE);
                    detailFragment.getView().setVisibility(View.GONE);
                    syncActivityHeader();
                    requestInsuranceDetail();
                    break;
                // For 1, the detail fragment shows the insurance data and the host's help icon is
                // shown instead of the header sync the other cases use.
                case 1:
                    detailFragment.getView().setVisibility(View.VISIBLE);
                    detailFragment.showInfo(insuranceInfo);
                    loadingView.hideAll();
                    introduceView.setVisibility(View.GONE);
                    syncActivityFooter();
                    requestDetailIfIdle();
                    break;
            }
        } catch (Exception e) {
            if (null != getActivity()) {
                getActivity().finish();
            }
        }
    }

    TaiKangInsuredAntilostInfo loadInfoByUid(String uid) {
        List<TaiKangInsuredAntilostInfo> list = null;
        // A failed query is logged and treated like an empty result.
        try {
            if (null == dbHelper) {
                dbHelper = WatchApplication.getPreferences().getDbHelper();
            }
            list = dbHelper.getTaiKangInsuredAntilostInfoDao().queryBuilder().where().eq("uid", uid).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        TaiKangInsuredAntilostInfo info1;
        // With no row, a new object marked with device status -3 is returned; otherwise the first
        // row is marked with device status 1 and returned, and any further rows are ignored.
        if (null == list || 0 == list.size()) {// 本地库中不存在
            info1 = new TaiKangInsuredAntilostInfo();
            info1.setDeviceStatus(-3);
        } else {
            list.get(0).setDeviceStatus(1);
            info1 = list.get(0);
        }
        return info1;
    }

    void handleErrorCode(int errcode) {
        // Replaces insuranceInfo with an empty object whose device status encodes the error, then
        // redraws: -1 gives -4 with a network toast, 507 gives -2, 508 gives 0, 14 gives -4 with a
        // not-admin toast, and any other code gives -4 with ErrorHelper's message.
        insuranceInfo = new TaiKangInsuredAntilostInfo();
        switch (errcode) {
            case -1:
                insuranceInfo.setDeviceStatus(-4);
                ToastUtil.showToastById(getActivity(), R.string.network_error_retry);
                break;
            case 507:
                insuranceInfo.setDeviceStatus(-2);
                break;
            case 508:
                insuranceInfo.setDeviceStatus(0);
                break;
            case 14:
                insuranceInfo.setDeviceStatus(-4);
                ToastUtil.showToastById(getActivity(), R.string.ins_antilost_err_code_text_not_admin);
                break;
            default:
                insuranceInfo.setDeviceStatus(-4);
                ErrorHelper.showError(getActivity(), errcode);
                break;
        }
        updateByDeviceStatus(insuranceInfo);
    }

    /**
     * 详情信息缺少保单号时,用已有信息补全保单字段
     *
     */
    void fillMissingInsurance(TaiKangInsuredAntilostInfo insInfo, TaiKangInsuredAntilostInfo detailInfo) {
        // The five insurance fields are copied from insInfo only when the detail has no insid, so
        // a detail with its own insid keeps all its own values.
        if (TextUtils.isEmpty(detailInfo.getInsid())) {
            detailInfo.setInsid(insInfo.getInsid());
            detailInfo.setInsstatus(insInfo.getInsstatus());
            detailInfo.setInssubmittime(insInfo.getInssubmittime());
            detailInfo.setInsstarttime(insInfo.getInsstarttime());
            detailInfo.setInsendtime(insInfo.getInsendtime());
        }
    }

    void saveInsuranceInfo(TaiKangInsuredAntilostInfo info) {
        // Null input is ignored. Every non-null info is redrawn, but the row is written only when
        // uid and kididcard are both non-empty; createOrUpdate inserts or updates by the entity
        // id.
        if (null != info) {
            updateByDeviceStatus(info);
            if (!TextUtils.isEmpty(info.getUid()) && !TextUtils.isEmpty(info.getKididcard())) {
                dbHelper.getTaiKangInsuredAntilostInfoDao().createOrUpdate(info);
            }
        }
    }

    /**
     * Field initializers run at construction, so this callback is set before
     * requestInsuranceDetail can use it.
     */
    private HttpCallback loadListener = new InsureResponseCallback(this);

    private boolean isAdmin3(String uid) {
        boolean isAdmin = false;
        // Any failure, including no user row with this id (queryForFirst then gives null), returns
        // false, so the non-admin views are the fallback.
        try {
            if (null == dbHelper) {
                dbHelper = WatchApplication.getPreferences().getDbHelper();
            }
            User user = dbHelper.getUserDao().queryBuilder().where().eq("id", uid).queryForFirst();
            isAdmin = user.isAdmin();
        } catch (Exception e) {
        }
        return isAdmin;
    }

    private void requestInsuranceDetail() {
        // Nothing starts while loadTask is RUNNING; otherwise one InsuranceTask sends the FD
        // detail request for this device and the kidMessage request with the device id and qid,
        // and reports to loadListener.
        if (null == loadTask || AsyncTask.Status.RUNNING != loadTask.getStatus()) {
            InsureRequest detailRequest = new InsureRequest("detail");
            detailRequest.putParam("device_id", userId);
            detailRequest.putParam("ins_type", "FD");
            CaptchaRequest captchaRequest = new CaptchaRequest("kidMessage");
            captchaRequest.putParam("device_id", userId);
            captchaRequest.putParam("qid", WatchApplication.getPreferences().getQid());
            loadTask = new InsuranceTask(getActivity());
            loadTask.setCallback(loadListener);
            loadTask.query(detailRequest, captchaRequest);
        }
    }


    final void deleteByUid(String uid) {
        // Removes every row for the uid; failures are ignored.
        try {
            DeleteBuilder deleteBuilder = dbHelper.getTaiKangInsuredAntilostInfoDao().deleteBuilder();
            deleteBuilder.where().eq("uid", uid).prepare();
            deleteBuilder.delete();
        } catch (Exception e) {
        }
    }

    /**
     * 尚未加载过详情时请求一次保单详情
     *
     */
    private void requestDetailIfIdle() {
        // The flag is cleared before the request starts and nothing in this class sets it back to
        // true, so at most one refresh runs per fragment instance; its response goes to
        // CaptchaResponseCallback.
        if ((null == detailTask || AsyncTask.Status.RUNNING != detailTask.getStatus()) && loadPending) {
            loadPending = false;
            InsureRequest detailRequest = new InsureRequest("detail");
            detailRequest.putParam("device_id", userId);
            detailRequest.putParam("ins_type", "FD");
            detailTask = new AsyncRequestTask();
            detailTask.setListener(new CaptchaResponseCallback(this));
            detailTask.startRequest(detailRequest);
        }
    }

    public void syncActivityHeader() {
        // Skipped when the fragment is detached or the host is finishing; only an
        // InsureAntilostActivity host has its right view hidden.
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (getActivity() instanceof InsureAntilostActivity) {
                InsureAntilostActivity header = (InsureAntilostActivity) getActivity();
                header.hideRightView();
            }
        }
    }

    public void syncActivityFooter() {
        // Same guards as syncActivityHeader; only an InsureAntilostActivity host shows its help
        // icon.
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (getActivity() instanceof InsureAntilostActivity) {
                InsureAntilostActivity footer = (InsureAntilostActivity) getActivity();
                footer.showHelpIcon();
            }
        }
    }

    public static void sendInsureChange(Context context, TaiKangInsuredAntilostInfo info) {
        // Sends info under push_insure_info on the action registered in onCreateView, so every
        // live instance of this fragment receives it through changeReceiver; only the given
        // context's application context is used.
        Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_TAIKANG_INSURE_CHANGE");
        intent.putExtra("push_insure_info", info);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

}
