/*
 * Shows a device's reward state (step totals, a percent arc, sixteen ranking icons and a wish with
 * a target count) and sends the wish, increase and finish requests that change it. On creation,
 * initViews finds the child views, loads a saved copy of the state from the settings store and
 * asks the server for a fresh one. onRewardQueryResult saves a good reply and redraws through
 * loadLocalState and updateView. The set, add and use reply handlers normally end in fetchRewards,
 * so a change is followed by a fresh query. Delayed work is posted through a Handler bound to the
 * thread that built the view, while the count animation runs on its own thread, which
 * stopCountdown interrupts.
 */
package com.qihoo360.antilostwatch.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.FlowerFinishRequest;
import com.qihoo360.antilostwatch.command.FlowerIncreaseRequest;
import com.qihoo360.antilostwatch.command.FlowerSetRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.ResponseData;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.RequestManager;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import org.json.JSONObject;

public class DeviceStateInfoView extends RelativeLayout {

    private View rootView;
    ArcsView rewardView;

    private TextView pedometerValue;
    private TextView taskValue;
    boolean rewardStarted = false;
    /**
     * Last state read from the server or the settings store; it is null only between a failed
     * reply and the next loadLocalState, which never leaves it null.
     */
    ResponseData deviceState = null;
    /**
     * Cleared at the start of each sendRewardRequest and set only when an add reply has retcode 0;
     * onWishAddResult reads it to choose a delayed or an immediate re-enable of taskButton.
     */
    private boolean rewardAdded = false;
    private LoadingDialog loadingDialog;
    private LayoutInflater inflater;
    private LinearLayout totalValueLayout;
    private LinearLayout totalPlaceLayout;
    private TextView totalPlaceView;
    private TextView totalValueView;
    private TextView totalValueInfoView;
    private LinearLayout totalValueImg1Layout;
    private LinearLayout totalValueImg2Layout;
    private TextView totalDayView;
    private TextView taskTextView;
    TextView taskButton;
    /**
     * Thread running the count animation; startCountdown interrupts a live one before starting the
     * next.
     */
    private Thread refreshThread;
    private SnowView snowView;

    Context context;
    private LinearLayout stepLayout;
    /**
     * Both step counters are reset to zero by stopCountdown.
     */
    int stepCount = 0;
    int lastStepCount = 0;

    InputMethodManager inputMethodManager;
    Handler handler;
    private User user;

    private SettingsStore settingsManager;
    /**
     * Id of the current user, or an empty string when there is none; it serves both as the device
     * id of each state query and as the settings key of the saved state.
     */
    String userId;

    View rewardValueView;
    TextView rewardCountView;


    private View.OnClickListener onTaskClickListener = new DeviceWishClickListener(this);

    /**
     * Each constructor keeps the context and builds the whole view at once, which also sends a
     * network query.
     */
    public DeviceStateInfoView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DeviceStateInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * A running thread is only interrupted, which asks it to stop; the new task gets this view,
     * the wish target and the last count.
     */
    void startCountdown(int lastCount, int wishTarget) {
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        refreshThread = new Thread(new NumberCountAnimTask(this, wishTarget, lastCount));
        refreshThread.start();
    }

    void showWishDialog(final int currWishTarget, final String currWishText) {
        final CustomDialog dlg = new CustomDialog(context);

        View wishSetView = inflater.inflate(R.layout.layout_device_info_dialog_set_wish, null);
        final TextView wishCountTitle = (TextView) wishSetView.findViewById(R.id.wish_count_label);
        final EditText contentEdt = (EditText) wishSetView.findViewById(R.id.wish_text_edit);
        contentEdt.setText(currWishText);

        final SeekBar wishCountSeekBar = (SeekBar) wishSetView.findViewById(R.id.wish_count_seekbar);
        // The bar runs from 0 to 98 and holds target minus one, so targets run from 1 to 99; a
        // target of 10 puts the bar at 9.
        wishCountSeekBar.setMax(98);
        wishCountSeekBar.setProgress(currWishTarget - 1);
        wishCountTitle.setText(currWishTarget + "");
        wishCountSeekBar.setOnSeekBarChangeListener(new SeekBarLabelListener(this, wishCountTitle));
        dlg.setTitle(R.string.device_state_info_reward_set_dialog_title);
        dlg.setContentView(wishSetView);

        dlg.setOnShowListener(new KeyboardShowListener(this, contentEdt));
        dlg.setOnDismissListener(new DeviceStateDismissListener(this, contentEdt));

        dlg.setNegativeButton(R.string.cancel, new CancelDialogListener(this, dlg), R.style.button_default);
        // The OK listener is given the edit box, the bar and the dialog, so it can read the chosen
        // text and count.
        dlg.setPositiveButton(R.string.ok, new RewardSetClickListener(this, contentEdt, wishCountSeekBar, dlg), R.style.button_default);
        dlg.show();
    }

    /**
     * Fills every part of the view from one state record; it runs on each loadLocalState.
     */
    private void updateView(ResponseData state) {
        // The shown step count is the stored total plus today's steps.
        long total = state.getTotalStep();
        total += state.getDayStep();
        long totalValue = state.getTotalDist();
        long totalWishCurrency = state.getTotalPlace();
        int totalDay = state.getDayCount();
        int task;
        // Percent of the wish reached, rounded and clamped to 0..100; 7 of 20 gives 35. With a
        // wish_rf of 0 the float division gives Infinity or NaN, which Math.round maps to
        // Integer.MAX_VALUE or 0, and the clamp then holds it in range.
        task = Math.round(state.getRfCount() * 100f / state.getWishRf());
        if (task > 100) {
            task = 100;
        }

        if (task < 0) {
            task = 0;
        }
        // The total percent arrives as a fraction; 0.375 becomes 37.5 and the cast truncates it to
        // 37.
        float temp = (state.getTotalPercent() * 100);
        int totalWish = (int) temp;
        String currWishText = state.getWishText();
        if (currWishText == null || currWishText.length() == 0) {
            //没有心愿设置按钮
            taskTextView.setVisibility(View.GONE);
            taskButton.setText(R.string.device_state_info_reward_setting);
            // With no wish text the progress is forced to 0, which is the value shown and passed
            // to the animation.
            task = 0;
        } else {
            taskTextView.setVisibility(View.VISIBLE);
            taskTextView.setText(Html.fromHtml(context.getString(R.string.device_state_info_reward_now, state.getWishRf(), currWishText)));
            // Below the target the button offers to add; at or above it, the button offers to use
            // the reward.
            if (state.getRfCount() < state.getWishRf()) {
                taskButton.setText(R.string.device_state_info_reward_add);
            } else {
                //可以使用
                taskButton.setText(R.string.device_state_info_reward_use);
                // The reward-ready runnable opens the dialog once per view: it sets rewardStarted
                // when it does, as a click on the button does.
                if (!rewardStarted) {
                    handler.postDelayed(new DelayedRefreshTask(this), 5 * 1000);
                }
            }

        }

        //实现从0 到目标值得动画
        final int finalTask = task;
        final ResponseData responseData = state;
        // The animation task runs 100 ms later with the final percent and the state.
        handler.postDelayed(new PercentAnimationTask(this, finalTask, responseData), 100);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 3 dp of padding in pixels; at density 2.0 this is 6 px.
        int imageMargin = (int) (3 * dm.density);
        // Clearing both rows first keeps repeated refreshes from stacking icons; the first eight
        // icons go in row one and the rest in row two.
        totalValueImg1Layout.removeAllViewsInLayout();
        totalValueImg2Layout.removeAllViewsInLayout();
        //16个value 的宝宝
        ImageView[] babyViews = new ImageView[16];
        for (int i = 0; i < babyViews.length; i++) {
            babyViews[i] = new ImageView(context);
            babyViews[i].setPadding(imageMargin, imageMargin, imageMargin, imageMargin);
            babyViews[i].setImageResource(R.drawable.device_state_baby_off);
            if (i < 8) {
                totalValueImg1Layout.addView(babyViews[i]);
            } else {
                totalValueImg2Layout.addView(babyViews[i]);
            }
        }
        // A place from 1 to 100 shows the ranking. A place of 0, below 0 or above 100 shows the
        // total percent instead.
        if (state.getTotalPlace() <= 0 || state.getTotalPlace() > 100) {
            //显示共获得花花币
            totalPlaceLayout.setVisibility(View.GONE);
            totalValueLayout.setVisibility(View.VISIBLE);
            totalValueView.setText(totalWish + "");
            totalValueInfoView.setText(Html.fromHtml(context.getString(R.string.device_state_info_total_value_text, CommonUtils.getDeviceName(context, user), CommonUtils.formatValue(context, totalValue), totalWish)));
        } else {
            //显示名次
            totalValueLayout.setVisibility(View.GONE);
            totalPlaceLayout.setVisibility(View.VISIBLE);
            totalPlaceView.setText(totalWishCurrency + "");
            totalValueInfoView.setText(Html.fromHtml(context.getString(R.string.device_state_info_total_place_text, CommonUtils.getDeviceName(context, user), CommonUtils.formatValue(context, totalValue), totalWishCurrency)));
        }

        // Lights icons in order while the percent reaches i/16 and stops at the first miss. A
        // percent of 0 lights none, while 0.25 lights icons 0 through 4, since 4/16 equals 0.25.
        for (int i = 0; i < babyViews.length; i++) {
            if (state.getTotalPercent() == 0) {
                break;
            }
            if (state.getTotalPercent() >= (i / 16f)) {
                babyViews[i].setImageResource(R.drawable.device_state_baby_on);
            } else {
                break;
            }
        }
        pedometerValue.setText(total + "");
        taskValue.setText(task + "");
        totalDayView.setText(totalDay + "");

    }

    /**
     * Asks the server for the current state; the reply goes to a callback holding this view and
     * the id.
     */
    private void fetchRewards(String deviceId) {
        String id = deviceId;
        RequestManager.getInstance().sendDeviceRequest(deviceId, new TextResultCallback(this, id));
    }

    /**
     * Without a network it shows error -10 and sends nothing. Otherwise it disables the button and
     * starts the snow effect before sending; onWishAddResult is the method here that re-enables
     * the button and pauses the effect.
     */
    void sendRewardRequest(String deviceId, int count) {

        if (!CommonUtils.isNetworkAvailable(context)) {
            ErrorHelper.showError(context, -10);
            return;
        }

        rewardAdded = false;
        taskButton.setEnabled(false);
        snowView.setVisibility(View.VISIBLE);
        snowView.start();
        String id = deviceId;

        FlowerIncreaseRequest request = new FlowerIncreaseRequest();
        request.putParam("device_id", deviceId);
        request.putParam("count", count + "");

        RequestThread thread = new RequestThread();
        thread.setListener(new TextCommandCallback(this, id));
        thread.startRequest(request);
    }

    final void showWishConfirm(final String deviceId, final int totalCount, final String wishTitle) {
        final CustomDialog dialog = buildWishConfirmDialog(deviceId, totalCount, wishTitle);
        dialog.show();
    }

    /**
     * The confirm and cancel buttons each get the count, the title and the dialog, and the confirm
     * button also gets the device id.
     */
    private CustomDialog buildWishConfirmDialog(final String deviceId, final int totalCount, final String wishTitle) {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setBodyBackground(R.drawable.wish_confirm_dialog_background);

        View customView = LayoutInflater.from(context).inflate(R.layout.wish_confirm_dialog_layout, null);
        dialog.setContentView(customView);

        TextView wishTotal = (TextView) customView.findViewById(R.id.wish_total_flower);
        wishTotal.setText(String.format(context.getString(R.string.wish_flower_total_dlg_text), totalCount));

        TextView wishRewardContent = (TextView) customView.findViewById(R.id.wish_content_reward);
        wishRewardContent.setText(String.format(context.getString(R.string.wish_content_dlg_text), wishTitle));

        final View btnConfirm = customView.findViewById(R.id.confirm_btn);
        btnConfirm.setOnClickListener(new ConfirmCommandClickListener(this, deviceId, totalCount, wishTitle, dialog));

        View btnCancel = customView.findViewById(R.id.cancel_btn);
        final CustomDialog finalDialog = dialog;
        btnCancel.setOnClickListener(new OptionClickListener(this, totalCount, wishTitle, finalDialog));
        return dialog;
    }

    /**
     * If nothing is saved or parsing throws, the previous deviceState is kept. An empty record is
     * used only when that is null, so updateView always gets a state.
     */
    private void loadLocalState(String deviceId) {

        String data = RequestManager.getInstance().getStringValue(settingsManager, deviceId);
        if (data != null && data.length() > 0) {
            try {
                deviceState = RequestManager.getInstance().buildRequest(data);
            } catch (Exception e) {
            }
        }
        if (deviceState == null) {
            //默认显示没有心愿值
            deviceState = new ResponseData();
        }

        updateView(deviceState);
    }

    /**
     * Shows the loading dialog, then sends the finish request; the callback gets this view and the
     * device id.
     */
    final void queryState(final String deviceId) {

        showLoading();

        FlowerFinishRequest request = new FlowerFinishRequest();
        request.putParam("device_id", deviceId);

        RequestThread thread = new RequestThread();
        thread.setListener(new DeviceCommandCallback(this, deviceId));
        thread.startRequest(request);

    }

    /**
     * The callback is given the new count, the text and the device id along with this view.
     */
    final void sendWish(String deviceId, int rfCount, String wishText) {
        showLoading();

        FlowerSetRequest request = new FlowerSetRequest();
        request.putParam("device_id", deviceId);
        request.putParam("rf_count", rfCount + "");
        request.putParam("wish_text", wishText);

        RequestThread thread = new RequestThread();
        thread.setListener(new ArgsCommandCallback(this, rfCount, wishText, deviceId));
        thread.startRequest(request);
    }

    /**
     * Reads retcode from the reply and, on failure, shows the server's errcode. It then refreshes
     * from the server, while a parse error shows a retry toast instead. The loading dialog is
     * hidden in every case.
     */
    final void handleSendResult(String data, String deviceId) {
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.getInt("retcode") != 0) {
                int errCode = obj.getInt("errcode");
                ErrorHelper.showError(context, errCode);
                fetchRewards(userId);
            }
            fetchRewards(userId);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastById(context, R.string.network_error_retry);
        }
        hideLoading();
    }

    /**
     * Exceptions are swallowed, so a failed show does not stop the request that follows.
     */
    private void showLoading() {
        try {
            if (loadingDialog != null) {
                //show时如果已经被show出来会出exception
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    private void hideLoading() {
        try {
            if (loadingDialog != null) {
                //dismiss时未被show出来会出现exception
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The message names the user by its memo name, so user must be set when this runs.
     */
    final void showUseRewardDialog() {
        CustomDialog dlg = new CustomDialog(context);
        dlg.setTitle(R.string.device_state_info_reward_use_dialog_title);
        dlg.setMessage(context.getString(R.string.device_state_info_reward_use_dialog_pop,
                user.getNameMemo()));
        dlg.setNegativeButton(R.string.cancel, new CloseDialogListener(this, dlg), R.style.button_default);
        dlg.setPositiveButton(R.string.device_state_info_reward_use_dialog_ok, new ConfirmDialogListener(this, dlg), R.style.button_default);
        dlg.show();
    }

    /**
     * The layout is inflated into this view before the lookups. settingsManager and userId are set
     * before loadLocalState and fetchRewards, which both use them.
     */
    protected void initViews() {
        inflater = LayoutInflater.from(context);
        settingsManager = SettingsStore.getInstance(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        rootView  = inflater.inflate(R.layout.layout_device_state_info, this);
        rewardView = (ArcsView) rootView.findViewById(R.id.reward_view);
        pedometerValue = (TextView) rootView.findViewById(R.id.pedometer_value);
        totalValueLayout = (LinearLayout) rootView.findViewById(R.id.total_value_layout);
        totalPlaceLayout = (LinearLayout) rootView.findViewById(R.id.total_plase_layout);
        totalPlaceView = (TextView) rootView.findViewById(R.id.total_plase);
        taskValue = (TextView) rootView.findViewById(R.id.task_value);
        totalDayView = (TextView) rootView.findViewById(R.id.total_day);
        totalValueView = (TextView) rootView.findViewById(R.id.total_value);
        totalValueInfoView = (TextView) rootView.findViewById(R.id.total_value_info);
        totalValueImg1Layout = (LinearLayout) rootView.findViewById(R.id.total_value_img_1);
        totalValueImg2Layout = (LinearLayout) rootView.findViewById(R.id.total_value_img_2);
        rewardValueView = rootView.findViewById(R.id.reward_value);
        rewardCountView = (TextView) rootView.findViewById(R.id.reward_count);
        taskButton = (TextView) rootView.findViewById(R.id.task_button);
        taskButton.setOnClickListener(onTaskClickListener);

        taskTextView = (TextView) rootView.findViewById(R.id.task_text);
        snowView = (SnowView) rootView.findViewById(R.id.snowView);
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(context.getString(R.string.loading));
        loadingDialog.setCancelable(false);

        // Without a current user the id is empty, so the saved state and the query both use an
        // empty key. The step row then keeps its layout default, and it is shown only for users
        // with flag 4.
        user = WatchApplication.getCurrentUser();
        if (user != null) {
            userId = user.getId();

            stepLayout = (LinearLayout) rootView.findViewById(R.id.layout_step);
            if (DeviceTypeHelper.hasFlag4(user)) {
                stepLayout.setVisibility(View.VISIBLE);
            }
        } else {
            userId = "";
        }
        loadLocalState(userId);
        fetchRewards(userId);
    }

    /**
     * On retcode 0 it saves the reply under userId, first turning a wish_rf of 0 into 1 so the
     * percent in updateView has a nonzero divisor. On an error code it shows the error and drops
     * deviceState, and a parse error only toasts. In each case loadLocalState then redraws from
     * the saved copy.
     */
    public void onRewardQueryResult(String responseString, String deviceId) {
        try {
            deviceState = RequestManager.getInstance().buildRequest(responseString);
            // A missing retcode counts as failure, and a missing errcode becomes -1.
            if (deviceState.optInt("retcode", 1) == 0) {
                if (deviceState.optInt("wish_rf", 0) == 0) {
                    deviceState.put("wish_rf", Integer.valueOf(1));
                }

                RequestManager.getInstance().putStringValue(settingsManager, userId, deviceState.toJson());
            } else {
                int errCode = deviceState.optInt("errcode", -1);
                ErrorHelper.showError(context, errCode);
                // Clearing it lets loadLocalState fall back to the last saved copy or to an empty
                // record.
                deviceState = null;
            }
        } catch (Exception e) {
            ToastUtil.showToastById(context, R.string.network_error_retry);
        }
        loadLocalState(userId);
    }

    /**
     * On success it writes the new target and text into deviceState at once, then refreshes from
     * the server. The loading dialog is hidden whatever happens.
     */
    public void onRewardUseResult(String data, String deviceId, int wishTarget, String wishText) {
        try {
            JsonResponse response = new JsonResponse();
            JsonParser parser = new JsonParser();
            parser.setResult(response);
            parser.parseJson(data);
            //有可能一瞬间页面被销毁了
            if (response.optInt("retcode", 1) == 0 && deviceState != null) {
                deviceState.setWishRf(wishTarget);
                deviceState.setWishText(wishText);
            } else {
                int errCode = response.getInt("errcode");
                ErrorHelper.showError(context, errCode);
            }
            fetchRewards(userId);
        } catch (Exception e) {
            ToastUtil.showToastById(context, R.string.network_error_retry);
        }
        hideLoading();
    }

    /**
     * Pauses only the snow effect; the count thread is stopped by stopCountdown.
     */
    public void stopAnimation() {
        snowView.pause();
    }

    /**
     * On success the button stays disabled, and a task is posted for two seconds later. On failure
     * the button is enabled at once, and errcode 22 gets its own message. Both paths refresh the
     * state and pause the snow effect.
     */
    public void onWishAddResult(String data, String deviceId) {
        try {
            JSONObject obj = new JSONObject(data);
            if (obj.getInt("retcode") == 0) {
                rewardAdded = true;
            } else {
                taskButton.setEnabled(true);
                int errCode = obj.getInt("errcode");
                if (errCode == 22) {
                    ErrorHelper.showErrorMessage(context, errCode, context.getString(R.string.device_state_info_reward_add_error));
                } else {
                    ErrorHelper.showError(context, errCode);
                }
            }
            fetchRewards(userId);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToastById(context, R.string.network_error_retry);
            fetchRewards(userId);
        }
        // rewardAdded was cleared when the request was sent, so here it is true only when this
        // reply succeeded.
        if (rewardAdded) {
            handler.postDelayed(new EnableViewTask(this), 2000);
        } else {
            taskButton.setEnabled(true);
        }
        snowView.pause();
    }

    /**
     * Interrupting only asks a live count thread to stop; both step counters are zeroed either
     * way.
     */
    public void stopCountdown() {
        if (refreshThread != null && refreshThread.isAlive()) {
            refreshThread.interrupt();
        }
        stepCount = 0;
        lastStepCount = 0;
    }
}
