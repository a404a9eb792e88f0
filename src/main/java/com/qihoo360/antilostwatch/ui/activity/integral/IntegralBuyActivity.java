/*
 * Collects shipping details for one gift and submits a purchase order for the user's device. The
 * gift code and share url arrive as intent extras. submitOrder posts a TradeBuyRequest on a
 * RequestThread, and its result reaches BuyResultCallback. handleBuyResponse either shows a
 * success dialog and broadcasts the refresh action IntegralActivity registers for, or passes the
 * error code to ErrorHelper. From the success dialog, shareGift opens the share list.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.api.result.JsonResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;
import com.qihoo360.antilostwatch.ui.activity.integral.request.TradeBuyRequest;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;
import com.qihoo360.antilostwatch.ui.activity.share.ShareListActivity;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

public class IntegralBuyActivity extends ScrollerBaseUIActivity {
    private final int requestCode = 1;

    CallbackHandler requestHelper = null;
    InputMethodManager inputMethodManager;
    private Handler handler;

    private User currentUser = null;

    private String shareUrl;
    private String goodsCode;
    @SuppressWarnings("unused")
    private String shareImg;

    EditTextView traderNameView;
    EditTextView traderPhoneView;
    EditTextView postcodeView;
    EditText addressView;
    private EditTextView memoView;
    private Button buyButton;

    private Handler.Callback callback = new BuyMessageHandler(this);

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler is created before the uid check, so hideKeyboard in onDestroy still has one
        // when onCreate finishes early.
        handler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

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

        // gift_id becomes goods_code in the order, and share_url is what shareGift later shares.
        goodsCode = getIntent().getStringExtra("gift_id");
        shareUrl = getIntent().getStringExtra("share_url");
        shareImg = getIntent().getStringExtra("share_img");

        this.setHeaderTitle(R.string.integral_buy_title);
        View contentView = layoutInflater.inflate(
                R.layout.layout_integral_buy_acitvity, null);
        addMainView(contentView);

        loadUser();

        this.setMenuVisibility(true);

        initViews(contentView);

        // onDestroy clears this callback.
        requestHelper = new CallbackHandler();
        requestHelper.setCallback(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the keyboard through a task posted on handler.
        hideKeyboard();

        if (requestHelper != null) {
            requestHelper.clearCallback();
        }
        requestHelper = null;
    }

    private void loadUser() {
        this.setBackClickListener(new BuyBackClickListener(this));
    }

    private void initViews(View contentView) {
        traderNameView = (EditTextView) contentView.findViewById(R.id.trader_name);
        traderPhoneView = (EditTextView) contentView.findViewById(R.id.trader_phone);
        postcodeView = (EditTextView) contentView.findViewById(R.id.trader_postcode);
        addressView = (EditText) contentView.findViewById(R.id.trader_address);
        memoView = (EditTextView) contentView.findViewById(R.id.trader_memo);
        buyButton = (Button) contentView.findViewById(R.id.button_buy);
        buyButton.setOnClickListener(new BuySubmitClickListener(this));
    }

    /**
     * The task runs 100 ms later on handler, not at once.
     */
    final void hideKeyboard() {
        handler.postDelayed(new BuyHideKeyboardTask(this),
                100L);
    }

    /**
     * On retcode 0 a success dialog opens, and the broadcast lets a registered IntegralActivity
     * refetch its score. A nonzero retcode passes errcode to ErrorHelper; a parse exception passes
     * -1.
     */
    final void handleBuyResponse(String response) {
        boolean flag = false;
        int errorCode = -1;
        try {
            JsonResponse jsonResponse = new JsonResponse();
            new JsonParser(jsonResponse, null).parseJson(response);
            int ret = jsonResponse.getInt("retcode");
            if (ret == 0) {
                flag = true;
            } else {
                errorCode = jsonResponse.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (flag) {
            showSuccessDialog();

            try {
                Intent intent = new Intent("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_INTEGRAL");
                sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            ErrorHelper.showError(context, errorCode);
        }
    }

    /**
     * Each field is trimmed and sent as read, so an empty field goes out as an empty string. The
     * device id comes from the stored user and the goods code from the gift_id extra.
     */
    final void submitOrder() {
        String name = traderNameView.getText().toString().trim();
        String phone = traderPhoneView.getText().toString().trim();
        String codeString = postcodeView.getText().toString().trim();
        String addressString = addressView.getText().toString().trim();
        String memo = memoView.getText().toString().trim();

        BuyResultCallback resultCallback = new BuyResultCallback(
                this);
        FormRequest request = new TradeBuyRequest();
        request.putParam("device_id", currentUser.getId());
        request.putParam("goods_code", goodsCode);
        request.putParam("trader_name", name);
        request.putParam("trader_phone", phone);
        request.putParam("postcode", codeString);
        request.putParam("trader_addr", addressString);
        request.putParam("note", memo);

        RequestThread thread = new RequestThread();
        thread.setListener(resultCallback);
        thread.startRequest(request);
    }

    /**
     * Both button listeners receive this activity and the dialog.
     */
    final void showConfirmDialog() {
        CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(R.string.integral_buy_confirm);

        dialog.setNegativeButton(R.string.cancel, new BuyDialogDismissListener(
                this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok, new BuyDialogSubmitListener(this,
                dialog), R.style.button_default);
        dialog.show();
    }

    private void showSuccessDialog() {
        final CustomDialog dialog = new CustomDialog(context);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(R.string.integral_buy_buy_success);

        dialog.setOnDismissListener(new BuyDismissListener(this));

        dialog.setNegativeButton(R.string.i_know,
                new BuyDialogCloseListener(this, dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.integral_buy_share,
                new BuyDialogConfirmListener(this, dialog), R.style.button_default);

        dialog.show();
    }

    /**
     * The share uses the url from the share_url extra with a fixed drawable and title.
     */
    final void shareGift() {
        ShareContent content = new ShareContent();
        content.setUrl(shareUrl);
        content.setImageResId(R.drawable.share_gift_default);
        content.setTitle(getString(R.string.integral_buy_share_title));
        ShareListActivity.start(context, content);
    }
}
