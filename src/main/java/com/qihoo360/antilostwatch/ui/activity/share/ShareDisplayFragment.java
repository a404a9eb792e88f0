/*
 * Shows a child's step count, distance, calories, a food comparison and a rank sentence, and
 * shares a screenshot of that display to a chosen channel. onCreateView reads the "uid", "step",
 * "cal" and "is_stay_home" arguments and looks up the user. onViewCreated binds the views and ends
 * with setData, which calls refreshViews to fill the numbers and queue a delayed handler message.
 * handleMessage either animates the arrived-home image first or goes straight to startShareTask,
 * which sends one device-info request at a time through shareTaskListener. A share button click
 * captures displayView to a fixed JPEG path and hands that path to ShareHelper, with a two-second
 * lock against repeated clicks.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo360.antilostwatch.command.DeviceInfoRequest;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.AsyncRequestTask;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ShareHelper;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;
import com.qihoo360.antilostwatch.ui.view.TitleBarView;
import com.qihoo360.antilostwatch.ui.view.roundview.RoundedImageView;

public class ShareDisplayFragment extends Fragment implements Handler.Callback, View.OnClickListener {

    /**
     * Root of the area that captureScreenshot saves as the shared image.
     */
    private View displayView = null;
    /**
     * Values currently shown; setData and updateStats overwrite them, and refreshViews reads them
     * back.
     */
    int steps = 0;
    float calories = 0;
    private TextView stepsText = null;
    /**
     * Receives only the leading-zero padding from padNumber, never the step number itself;
     * caloriesHiddenText works the same way.
     */
    private TextView stepsHiddenText = null;
    private TextView distanceText = null;
    private TextView caloriesText = null;
    private TextView caloriesHiddenText = null;
    private TextView hotFoodText = null;
    private TextView rankText = null;
    private View shareView = null;
    private View weiboButton = null;
    private View weixinButton = null;
    private View weixinFriendsButton = null;
    private View qqButton = null;
    private View qqZoneButton = null;
    private View shareList = null;
    /**
     * View that SHOW_ANIMATION flies into place; updateRankText hides it when the child is not at
     * home.
     */
    View arrivedHomeImage = null;
    /**
     * Its window position is the end point of the arrived-home animation.
     */
    private View arrivedHomeInvisibleImage = null;
    /**
     * Set by onClick and cleared by the CLICK_TIMEOUT message two seconds later; while set, clicks
     * are ignored.
     */
    private boolean clickLocked = false;
    boolean isStayHome = false;
    /**
     * Kept so startShareTask can tell whether a request is still running before it starts another.
     */
    private AsyncRequestTask shareTask = null;
    private Handler handler = null;
    private User user = null;
    /**
     * Argument values read in onCreateView and applied only when onViewCreated calls setData.
     */
    private float calorieArg = 0f;
    private int stepArg = 0;
    Activity activity = null;
    private TitleBarView titleBar;
    private ImageView babyImage = null;
    private ImageView babyHeadImage = null;
    /**
     * Starts at -1; buildRankText treats -1 and 0 alike and adds a percentage only for positive
     * values.
     */
    int rank = -1;
    private View titleView = null;
    /**
     * Reused output buffer for getLocationInWindow; index 0 is x and index 1 is y.
     */
    private int[] location = new int[2];
    /**
     * Cached top of the visible display frame; 0 means it has not been measured yet.
     */
    private int windowTop = 0;

    /**
     * The listener is built with this fragment, so it can call back into it when the request
     * completes.
     */
    private RequestListener shareTaskListener = new ShareProgressListener(this);

    public ShareDisplayFragment() {
    }

    /**
     * Shown in the food text when no food comparison applies, and for zero steps.
     */
    private final String NOT_PARTICAL_STEP_CAL_DATA = "";

    /**
     * Returns only the zeros needed to pad the formatted value to three characters. A
     * one-character result gives "00", a two-character result gives "0", and three or more
     * characters give no padding.
     */
    private String padNumber(float value) {
        String value_s = CommonUtils.formatNumber(value);
        int size = 3 - value_s.length();
        String pad = "";
        if (size > 0) {
            for (int i = 0; i < size; ++i) {
                pad += "0";
            }
        }

        return pad;
    }

    /**
     * Only hides the arrived-home image; nothing here makes it visible again.
     */
    void updateRankText(float calCount, int rank, boolean isStayHome) {
        if (!isStayHome) {
            arrivedHomeImage.setVisibility(View.INVISIBLE);
        }
        rankText.setText(buildRankText(calCount, rank, isStayHome));
    }

    /**
     * Does nothing without a user. A height of zero or less falls back to 110. Distance is step *
     * height * 2 / 7 / 100 and is truncated to int; for example, 7000 steps at height 110 give
     * 7000*110*2/7/100 = 2200.
     */
    void updateStats(int step, float cal) {
        if (user != null) {
            float height = user.getHeight();
            if (Float.compare(0, height) >= 0) {
                height = 110f;
            }
            calories = cal;
            steps = step;
            float distance = (step * height * 2f / 7f / 100f);

            // Zero steps show a placeholder string in place of both numbers and blank the
            // distance, but still write the padding.
            if (step == 0) {
                stepsText.setText(R.string.timeline_noTempdata);
                stepsHiddenText.setText(padNumber(step));
                distanceText.setText("");

                caloriesText.setText(R.string.timeline_noTempdata);
                caloriesHiddenText.setText(padNumber(cal));
                hotFoodText.setText(NOT_PARTICAL_STEP_CAL_DATA);
            } else {
                stepsText.setText(String.valueOf(step));
                stepsHiddenText.setText(padNumber((float)step));
                distanceText.setText(getString(R.string.step_distance,
                        CommonUtils.formatDistance(activity, (int) distance)));

                caloriesText.setText("" + CommonUtils.formatNumber(cal));
                caloriesHiddenText.setText(padNumber(cal));

                 // Each range includes its upper bound, so 700 steps select cal1 and 701 select
                 // cal2. Anything up to 500 shows no comparison. Negative counts fall through to
                 // the final else.
                 if (step > 0 && step <= 500) {
                    hotFoodText.setText(NOT_PARTICAL_STEP_CAL_DATA);
                } else if (step > 500 && step <= 700) {
                    hotFoodText.setText(R.string.cal1);
                } else if (step > 700 && step <= 900) {
                    hotFoodText.setText(R.string.cal2);
                } else if (step > 900 && step <= 1100) {
                    hotFoodText.setText(R.string.cal3);
                } else if (step > 1100 && step <= 1300) {
                    hotFoodText.setText(R.string.cal4);
                } else if (step > 1300 && step <= 1600) {
                    hotFoodText.setText(R.string.cal5);
                } else if (step > 1600 && step <= 2000) {
                    hotFoodText.setText(R.string.cal6);
                } else if (step > 2000 && step <= 2500) {
                    hotFoodText.setText(R.string.cal7);
                } else if (step > 2500 && step <= 3000) {
                    hotFoodText.setText(R.string.cal8);
                } else if (step > 3000 && step <= 4000) {
                    hotFoodText.setText(R.string.cal9);
                } else if (step > 4000 && step <= 4500) {
                    hotFoodText.setText(R.string.cal10);
                } else if (step > 4500 && step <= 5500) {
                    hotFoodText.setText(R.string.cal11);
                } else if (step > 5500 && step <= 7000) {
                    hotFoodText.setText(R.string.cal12);
                } else if (step > 7000 && step <= 8000) {
                    hotFoodText.setText(R.string.cal13);
                } else if (step > 8000 && step <= 10000) {
                    hotFoodText.setText(R.string.cal14);
                } else if (step > 10000 && step <= 11500) {
                    hotFoodText.setText(R.string.cal15);
                } else if (step > 11500 && step <= 13000) {
                    hotFoodText.setText(R.string.cal16);
                } else if (step > 13000 && step <= 15000) {
                    hotFoodText.setText(R.string.cal17);
                } else if (step > 15000) {
                    hotFoodText.setText(R.string.cal18);
                } else {
                    hotFoodText.setText(NOT_PARTICAL_STEP_CAL_DATA);
                }
            }
        }
    }

    /**
     * Moves the view from its own position to the hidden image's window position while it shrinks
     * from 8x to 1x over 200 ms with acceleration. The cached frame top is subtracted from y so
     * the window coordinate lines up with the view's translation space.
     */
    private void playShareAnimation(View view) {
        captureWindowTop();
        arrivedHomeInvisibleImage.getLocationInWindow(location);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0, location[0]),
                ObjectAnimator.ofFloat(view, "translationY", 0, location[1] - windowTop),
                ObjectAnimator.ofFloat(view, "scaleX", 8, 1),
                ObjectAnimator.ofFloat(view, "scaleY", 8, 1)
                );

        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(200).start();

        // Posted 10 ms later, while the 200 ms animation is still running.
        handler.postDelayed(new ShowRunnable(this), 10);
    }

    void onImageError(VolleyError volleyError) {

    }

    /**
     * Leaves the current head image in place when the container has no bitmap yet.
     */
    void showHeadImage(ImageLoader.ImageContainer container, boolean isDefault) {
        if (container.getBitmap() != null) {
            babyHeadImage.setImageDrawable(new BitmapDrawable(container.getBitmap()));
        }
    }

    /**
     * In the stay-home case, the share_rank1 prefix uses the share_rank5 phrase and then blanks
     * it, so the phrase appears only once. A rank of 0 or less uses share_rank4 with no
     * percentage. A positive rank uses share_rank2 and appends share_rank3 with the rank and a
     * percent sign, for example "35%".
     */
    private String buildRankText(float distanceCal, int rank, boolean isStayHome) {
        StringBuffer buffer = new StringBuffer();
        String myMomentItWouldTake = getString(R.string.share_rank5);
        if (isStayHome) {
            buffer.append(getString(R.string.share_rank1, myMomentItWouldTake));
            myMomentItWouldTake = "";
        }

        String calTxt = CommonUtils.formatNumber(distanceCal);
        if (rank < 0) {
            buffer.append(getString(R.string.share_rank4, myMomentItWouldTake, calTxt));
        } else if (rank == 0) {
            buffer.append(getString(R.string.share_rank4, myMomentItWouldTake, calTxt));
        } else {
            buffer.append(getString(R.string.share_rank2, myMomentItWouldTake, calTxt));
            buffer.append(getString(R.string.share_rank3, rank + "%"));
        }
        return buffer.toString();
    }

    /**
     * Gender 0 picks the boy picture and any other value picks the girl picture. After 500 ms the
     * stay-home case posts SHOW_ANIMATION (3) and the other case posts REFRESH_BABY_HEAD (2); both
     * paths end in startShareTask.
     */
    private void refreshViews() {
        if (user != null) {
            if (user.getGender() == 0) {
                babyImage.setImageResource(R.drawable.s_boy);
            } else {
                babyImage.setImageResource(R.drawable.s_girl);
            }
            updateStats(steps, calories);
            updateRankText(calories, rank, isStayHome);

            CommonUtils.loadUserHead(activity, user, babyHeadImage,new ImageLoadListener(this));
            if (isStayHome) {
                handler.sendEmptyMessageDelayed(3, 500);
            } else {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }
    }

    /**
     * Shares the file that captureScreenshot writes, so the screenshot must be saved before this
     * runs.
     */
    private void doShare(int channel) {
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(getString(R.string.app_name));
        shareContent.setImagePath(CommonUtils.getStoragePath("/.screen_shot_to_share_new.jpg"));
        shareContent.setContent(getString(R.string.share_contents));
        shareContent.setUrl("http://share.example/");
        ShareHelper.shareByChannel(activity, channel, shareContent);
    }

    /**
     * Offline, this only redraws the rank text from the current values. Online, it starts a new
     * request unless the previous task is still RUNNING; pending, finished or cancelled tasks are
     * replaced.
     */
    private void startShareTask() {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            updateRankText(calories, rank, isStayHome);
        } else {
            if (shareTask == null || shareTask.getStatus() != AsyncTask.Status.RUNNING) {
                shareTask = new AsyncRequestTask();
                shareTask.setListener(shareTaskListener);
                shareTask.execute(buildRequest());
            }
        }
    }

    /**
     * Dereferences user. The messages that lead here are only posted by refreshViews after it has
     * checked user for null.
     */
    private BaseRequest buildRequest() {
        DeviceInfoRequest request = new DeviceInfoRequest();
        request.putParam("device_id", user.getId());
        return request;
    }

    /**
     * Measures once and reuses the value; a measured top of 0 causes a new measurement on the next
     * call.
     */
    private void captureWindowTop() {
        if (windowTop <= 0) {
            Rect rect = new Rect();
            shareView.getWindowVisibleDisplayFrame(rect);
            windowTop = rect.top;
        }
    }

    /**
     * The share list and title are hidden only for the capture so they do not appear in the saved
     * image, then made visible again.
     */
    private void captureScreenshot() {
        // take screen shot;
        shareList.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        BitmapUtils.saveViewAsImage(activity,
                CommonUtils.getStoragePath("/.screen_shot_to_share_new.jpg"), displayView);
        shareList.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setupBackButton() {
        addBackButton(new BackClickListener(this));
    }

    public void setTitleRes(int titleRes) {
        titleBar.setTitle(titleRes);
    }

    /**
     * Builds a centred back icon and installs it as the title bar's left view with the given
     * listener.
     */
    public void addBackButton(View.OnClickListener clickListener) {
        ImageView left = new ImageView(activity);
        left.setScaleType(ImageView.ScaleType.CENTER);
        left.setImageResource(R.drawable.ic_back);
        titleBar.setLeftView(left, clickListener);
    }

    /**
     * Must run after onViewCreated has bound the views, because refreshViews writes to them.
     */
    public void setData(User user, int steps, float calCount) {
        this.steps = steps;
        this.calories = calCount;
        this.user = user;

        refreshViews();
    }

    /**
     * what codes for handleMessage; refreshViews posts REFRESH_BABY_HEAD and SHOW_ANIMATION, and
     * onClick posts CLICK_TIMEOUT.
     */
    final static int HIDE_ANIMATION = 0;
    final static int CLICK_TIMEOUT = 1;
    final static int REFRESH_BABY_HEAD = 2;
    final static int SHOW_ANIMATION = 3;

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case CLICK_TIMEOUT:
                clickLocked = false;
                break;
            case HIDE_ANIMATION:
                startShareTask();
                break;
            case REFRESH_BABY_HEAD:
                startShareTask();
                break;
            case SHOW_ANIMATION:
                playShareAnimation(arrivedHomeImage);
                // Dropping any queued refresh first leaves exactly one REFRESH_BABY_HEAD, so the
                // share task starts once, 200 ms after the animation begins.
                handler.removeMessages(REFRESH_BABY_HEAD);
                handler.sendEmptyMessageDelayed(REFRESH_BABY_HEAD, 200);
                break;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        if (!CommonUtils.isNetworkAvailable(activity)) {
            ErrorHelper.showError(activity, -10);
            return;
        }
        if (clickLocked) {
            return;
        }
        clickLocked = true;
        // any other button shares to WeChat
        int target = R.id.share_weixin;
        switch (view.getId()) {
            case R.id.share_qq_zone_btn:
                target = R.id.share_qq_zone;
                break;
            case R.id.share_weixin_friends_btn:
                target = R.id.share_weixin_friends;
                break;
            case R.id.share_qq_btn:
                target = R.id.share_qq;
                break;
        }

        // Posted before the try block, so the lock still clears if capturing or sharing throws;
        // such exceptions are swallowed.
        handler.sendEmptyMessageDelayed(CLICK_TIMEOUT, 2000);
        try {
            captureScreenshot();
            doShare(target);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler(this);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() == null) {
            getActivity().finish();
        } else {
            String uid = getArguments().getString("uid");
            user = ServiceExpiryManager.getInstance((Context) getActivity()).queryUser(uid);
            if (user == null) {
                getActivity().finish();
            }
            calorieArg = getArguments().getFloat("cal", 0);
            stepArg = getArguments().getInt("step", 0);
            isStayHome = getArguments().getBoolean("is_stay_home", false);
        }

        return inflater.inflate(R.layout.share_display_show_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All pending messages and callbacks are removed here, so none is handled after destroy.
        handler.removeCallbacksAndMessages(null);
        // A share task that is still running is cancelled so that it does not report back to a
        // destroyed fragment.
        if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            shareTask.cancel2(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.share_title_view);
        titleBar = (TitleBarView) view.findViewById(R.id.layout_titlebar);
        displayView = view.findViewById(R.id.share_display);
        babyImage = (ImageView) displayView.findViewById(R.id.baby_img);
        stepsText = (TextView) displayView.findViewById(R.id.baby_step_count);
        stepsHiddenText = (TextView) displayView.findViewById(R.id.baby_step_count_invisiable);
        distanceText = (TextView) displayView.findViewById(R.id.step_distance);
        caloriesText = (TextView) displayView.findViewById(R.id.baby_cal_count);
        caloriesHiddenText = (TextView) displayView.findViewById(R.id.baby_cal_count_invisiable);
        hotFoodText = (TextView) displayView.findViewById(R.id.cal_hot_food);
        rankText = (TextView) displayView.findViewById(R.id.rank);
        shareView = displayView.findViewById(R.id.share_view);
        shareList = displayView.findViewById(R.id.share_list);

        arrivedHomeInvisibleImage = displayView.findViewById(R.id.baby_arrived_home_img_invisable);
        arrivedHomeImage = view.findViewById(R.id.baby_arrived_home_img);
        weiboButton = displayView.findViewById(R.id.share_weibo_btn);
        weiboButton.setOnClickListener(this);
        weixinButton = displayView.findViewById(R.id.share_weixin_btn);
        weixinButton.setOnClickListener(this);
        weixinFriendsButton = displayView.findViewById(R.id.share_weixin_friends_btn);
        weixinFriendsButton.setOnClickListener(this);
        qqButton = displayView.findViewById(R.id.share_qq_btn);
        qqButton.setOnClickListener(this);
        qqZoneButton = displayView.findViewById(R.id.share_qq_zone_btn);
        qqZoneButton.setOnClickListener(this);
        babyHeadImage = (RoundedImageView) displayView.findViewById(R.id.boby_head_image);

        setTitleRes(R.string.share_btn);
        setupBackButton();

        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/share_cal_step_font.otf");
        stepsText.setTypeface(typeface);
        stepsHiddenText.setTypeface(typeface);
        caloriesText.setTypeface(typeface);
        caloriesHiddenText.setTypeface(typeface);

        setData(user, stepArg, calorieArg);
    }
}
