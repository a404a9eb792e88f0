/*
 * Shows one device's points screen: the total score and percent, today's score rows, and a list of
 * gifts. onCreate resolves the user from the uid extra and builds the views. It then fetches a
 * DeviceScoreRequest and registers a receiver for the refresh action that IntegralBuyActivity
 * broadcasts after a purchase. parseIntegralData stores totalScore, totalPercent, scoreList and
 * goodsList, and refreshViews redraws from those fields. Tapping a gift goes through
 * onGiftClicked, which opens IntegralGiftInfoActivity only for an admin whose score covers the
 * cost.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.LoadingDialog;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.integral.model.SummaryMapFactory;
import com.qihoo360.antilostwatch.ui.activity.integral.model.GiftItem;
import com.qihoo360.antilostwatch.ui.activity.integral.model.TradeSummary;
import com.qihoo360.antilostwatch.ui.activity.integral.model.ScoreItem;
import com.qihoo360.antilostwatch.ui.activity.integral.request.DeviceScoreRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class IntegralActivity extends ScrollerBaseUIActivity {

    private final int requestCode = 1;

    private LinearLayout todayLayout;
    private LinearLayout giftLayout;

    private TextView totalIntegralView;
    private TextView totalPercentView;

    View helpView;
    View buyRecordView;

    CallbackHandler requestHelper = null;
    User currentUser = null;

    /**
     * Both lists hold the rows of the last successful response. parseIntegralData clears and
     * refills them in place, and updateTodayList and updateGiftList build their rows from them.
     */
    private ArrayList scoreList = new ArrayList();
    private ArrayList goodsList = new ArrayList();
    private LruImageCache imageCache = null;
    private ImageToFileLoader imageLoader = null;
    private RequestQueue requestQueue = null;
    private IntegralImageListener imageListener = null;

    private LoadingDialog progressDialog;
    /**
     * These defaults are shown until the first successful parse. totalScore is also what
     * onGiftClicked compares against a gift's cost.
     */
    private int totalScore = 0;
    private String totalPercent = "0";

    /**
     * The help and buy-record views share this one listener instance, attached in initViews.
     */
    private View.OnClickListener helpClickListener = new IntegralNavClickListener(
            this);

    /**
     * Every gift row shares this listener; updateGiftList stores each row's GiftItem as its tag.
     */
    private View.OnClickListener giftClickListener = new IntegralItemClickListener(
            this);

    private Handler.Callback callback = new IntegralMessageHandler(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a uid, or without a stored user for it, the screen finishes before inflating
        // anything, so later fields stay null. The null checks in onDestroy and the try around
        // unregisterReceiver cover that path.
        String uid = getIntent().getStringExtra("uid");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        currentUser = CommonUtils.getUser(getDaoSession(), context,uid);
        if (currentUser == null) {
            finish();
            return;
        }

        this.setHeaderTitle(R.string.integral_title);
        View contentView = layoutInflater.inflate(
                R.layout.layout_integral_acitvity, null);
        addMainView(contentView);

        loadIntegral();

        this.setMenuVisibility(true);

        // onDestroy clears this callback again.
        requestHelper = new CallbackHandler();
        requestHelper.setCallback(callback);

        // This must run before requestIntegral, because a response is rendered into the views and
        // the image loader created here.
        initViews(contentView);

        // Only admins see the buy-record entry, and onGiftClicked applies the same admin check to
        // purchases.
        if (currentUser.isAdmin()) {
            buyRecordView.setVisibility(View.VISIBLE);
        } else {
            buyRecordView.setVisibility(View.GONE);
        }

        // Passing true shows the loading dialog for the first fetch.
        requestIntegral(true);

        registerRefreshReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases what onCreate set up. Each step is guarded because onCreate may have finished
        // early, before creating it.
        dismissLoading();

        if (imageListener != null) {
            imageListener.detach();
        }
        if (requestHelper != null) {
            requestHelper.clearCallback();
        }
        requestHelper = null;
        if (this.requestQueue != null) {
            this.requestQueue.stop();
        }

        unregisterRefreshReceiver();
    }

    /**
     * Only installs the back-click listener; nothing is loaded here.
     */
    private void loadIntegral() {
        this.setBackClickListener(new IntegralBackClickListener(this));
    }

    private void initViews(View contentView) {
        this.requestQueue = Volley.newRequestQueue(context, null, 1);
        this.imageCache = LruImageCache.getInstance();
        this.imageListener = new IntegralImageListener(this, this);
        this.imageLoader = new ImageToFileLoader(requestQueue,
                imageCache);
        // The listener is registered as the loader's default; updateGiftList passes null as the
        // per-request listener.
        imageLoader.setDefaultImageListener(this.imageListener);

        totalIntegralView = (TextView) contentView
                .findViewById(R.id.total_integral);
        totalPercentView = (TextView) contentView
                .findViewById(R.id.total_integral_percent);

        helpView = contentView.findViewById(R.id.integral_help);
        buyRecordView = contentView.findViewById(R.id.integral_buy_record);

        helpView.setOnClickListener(helpClickListener);
        buyRecordView.setOnClickListener(helpClickListener);

        todayLayout = (LinearLayout) contentView
                .findViewById(R.id.integral_today_layout);

        giftLayout = (LinearLayout) contentView
                .findViewById(R.id.integral_gift_layout);

    }

    private void registerRefreshReceiver() {
        try {
            IntentFilter filter = new IntentFilter(
                    "com.qihoo360.antilostwatch.elder.ACTION_REFRESH_INTEGRAL");
            // The receiver is registered on context for the same action string IntegralBuyActivity
            // sends after a purchase. A registration failure is only logged.
            context.registerReceiver(this.refreshReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterRefreshReceiver() {
        try {
            // unregisterReceiver throws when the receiver was never registered, for example after
            // an early finish in onCreate, so the exception is swallowed.
            context.unregisterReceiver(refreshReceiver);
        } catch (Exception e) {
        }
    }

    private BroadcastReceiver refreshReceiver = new IntegralRefreshReceiver(this);

    /**
     * Sends the user's id as device_id on a RequestThread. The reply goes to an
     * IntegralResultCallback, not back to this method, and the loading dialog shown here is closed
     * by dismissLoading.
     */
    final void requestIntegral(boolean isShowLoading) {
        if (isShowLoading) {
            showLoading(null);
        }
        IntegralResultCallback resultCallback = new IntegralResultCallback(this);
        FormRequest request = new DeviceScoreRequest();
        request.putParam("device_id", currentUser.getId());
        RequestThread thread = new RequestThread();
        thread.setListener(resultCallback);
        thread.startRequest(request);
    }

    /**
     * Success needs a parse without exceptions and a retcode of 0. For example, retcode 2 with
     * errcode 1005 calls showError with 1005. If parsing throws, or errcode cannot be read,
     * showError gets -1.
     */
    void parseIntegralData(String response) {
        boolean flag = false;
        int errorCode = -1;
        TradeSummary integralResponse = new TradeSummary();
        try {
            JsonParser jsonParser = new JsonParser();
            jsonParser.setResult(integralResponse);
            // The type map must be set before parseJson; the list casts below rely on it producing
            // lists under score_list and goods_list.
            HashMap buyParams = SummaryMapFactory.createMap();
            jsonParser.setTypes(buyParams);
            jsonParser.parseJson(response);
            int ret = integralResponse.getInt("retcode");
            if (ret == 0) {
                flag = true;
            } else {
                errorCode = integralResponse.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag) {
            // Missing totals fall back to 0 and "0" instead of failing the parse.
            totalScore = integralResponse.optInt("total_score", 0);
            totalPercent = integralResponse.optString("total_percent", "0");

            // Clearing first means a refresh replaces the rows instead of appending to them.
            scoreList.clear();
            scoreList.addAll((ArrayList) integralResponse
                    .get("score_list"));
            goodsList.clear();
            goodsList.addAll((ArrayList) integralResponse
                    .get("goods_list"));

            refreshViews();
        } else {
            ErrorHelper.showError(context, errorCode);
        }
    }

    /**
     * Reuses one non-cancelable dialog. A null msg means the default loading text, and show is
     * skipped when the dialog is already visible. Exceptions are swallowed, so a failed show does
     * not break the request path.
     */
    private void showLoading(String msg) {
        try {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(context);
                progressDialog.setCancelable(false);
            }
            if (msg == null) {
                msg = context.getString(R.string.loading_msg);
            }
            progressDialog.setMessage(msg);
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    final void dismissLoading() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    private void refreshViews() {
        updateTotal();
        updateTodayList();
        updateGiftList();
    }

    private void updateTotal() {
        // The int is concatenated with "" to make it text, since setText with an int would treat
        // the value as a resource id.
        totalIntegralView.setText("" + totalScore);
        totalPercentView.setText(context.getString(R.string.integral_total_index,
                totalPercent));
    }

    private void updateTodayList() {
        // Rebuilds all rows on every call; an empty scoreList leaves the layout empty.
        todayLayout.removeAllViewsInLayout();
        for (int i = 0; i < scoreList.size(); i++) {
            ScoreItem item = (ScoreItem) scoreList.get(i);
            View view = layoutInflater.inflate(
                    R.layout.layout_integral_today_values_item, null);

            View lineView = view.findViewById(R.id.line);
            TextView nameView = (TextView) view.findViewById(R.id.item_name);
            TextView countView = (TextView) view.findViewById(R.id.item_count);
            TextView valueView = (TextView) view.findViewById(R.id.item_value);

            nameView.setText(item.getString("name"));
            countView.setText(item.getString("count"));
            valueView.setText(item.getString("score"));

            // The divider is hidden on the last row only: with 3 items, only i = 2 meets 2 >= 2.
            if (i >= scoreList.size() - 1) {
                lineView.setVisibility(View.GONE);
            }

            todayLayout.addView(view);
        }
    }

    final void updateGiftList() {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
        Bitmap bm = null;

        giftLayout.removeAllViewsInLayout();
        for (int i = 0; i < goodsList.size(); i++) {
            GiftItem item = (GiftItem) goodsList.get(i);
            View view = layoutInflater.inflate(
                    R.layout.layout_integral_gift_lists_item, null);

            View lineView = view.findViewById(R.id.line);
            ImageView image = (ImageView) view.findViewById(R.id.item_image);

            String url = item.getString("icon_url");

            // A cached bitmap is used directly. Otherwise the default gift image is shown now and
            // a fetch for the url is started.
            if (cache.isCache(url)) {
                bm = cache.getBitmap(url);
            } else {
                bm = BitmapFactory.decodeResource(getResources(), R.drawable.gift_img_default);
                imageLoader.get(url, null);
            }
            image.setImageBitmap(bm);

            if (i >= goodsList.size() - 1) {
                lineView.setVisibility(View.GONE);
            }

            // item height follows the layout width with the image's aspect ratio
            int layoutWidth = giftLayout.getMeasuredWidth();
            // Integer math multiplies before dividing: a width of 1080 with a 400x200 bitmap gives
            // 1080*200/400 = 540.
            params.height = layoutWidth * bm.getHeight()
                    / bm.getWidth();

            view.setTag(item);
            view.setOnClickListener(giftClickListener);
            giftLayout.addView(view, params);
        }
    }

    /**
     * A non-admin gets a toast. An admin whose totalScore is below the cost is also stopped: score
     * 80 against cost 100 shows the not-enough toast. A missing cost reads as 0 and passes for any
     * non-negative score.
     */
    void onGiftClicked(GiftItem item) {
        if (currentUser != null && currentUser.isAdmin()) {
            int cost = item.optInt("cost", 0);
            if (totalScore < cost) {
                ToastUtil.showToastById(context,
                        R.string.integral_buy_error_not_enough);
                return;
            }
            // The extras use the keys IntegralGiftInfoActivity reads; gift_price carries the cost
            // field as a string.
            Intent intent = new Intent(context, IntegralGiftInfoActivity.class);
            intent.putExtra("uid", currentUser.getId());

            intent.putExtra("gift_id", item.getString("goods_code"));
            intent.putExtra("img_url", item.getString("icon_url"));
            intent.putExtra("gift_name", item.getString("goods_name"));
            intent.putExtra("gift_price", item.getString("cost"));
            intent.putExtra("gift_info", item.getString("goods_describe"));
            intent.putExtra("share_url", item.getString("share_url"));

            context.startActivity(intent);

            ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
        } else {
            ToastUtil.showToastById(context, R.string.integral_buy_error_not_admin);
        }
    }
}
