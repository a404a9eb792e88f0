/*
 * Shows a watch's settings screen: a QR code built from the "qrcode" extra, the watch's phone
 * number, and one button whose action depends on admin rights. The user comes from the database by
 * the "uid" extra, falls back to the application's current user, and the screen closes if neither
 * exists. A receiver for the admin-transfer refresh action is registered at the end of onCreate
 * and unregistered in onDestroy. refreshAdminButtons re-reads the user and rewires that button.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceOperator;
import com.qihoo360.antilostwatch.manager.OperationListener;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public class DeviceInfoActivity extends ScrollerBaseUIActivity {

    CustomDialog dialog;
    /**
     * Loaded in onCreate and reloaded by refreshAdminButtons; it is non-null whenever onCreate
     * reaches the button setup.
     */
    User user = null;
    DeviceOperator deviceHelper;
    private TextView phoneNumberView;
    Handler handler = new Handler();

    private BroadcastReceiver unbindReceiver = new DeviceUnbindReceiver(this);

    /**
     * Re-queries the user by the current id; if the query fails, the previously loaded user is
     * kept. Admins get the clear-data action and others get cancel-attention on the same button.
     */
    protected void refreshAdminButtons() {
        try {
            user = getDbHelper().getUserDao().queryBuilder().where()
                    .eq("id", user.getId()).queryForFirst();
        } catch (Exception e) {
        }
        Button button = (Button)findViewById(R.id.item_clear_data);
        if (user.isAdmin()) {
            button.setOnClickListener(clearDataListener);
            button.setText(R.string.cleardata);
        } else {
            button.setOnClickListener(cancelAttentionListener);
            button.setText(R.string.cancelattention);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarText(R.string.device_settings);
        initBackButton();
        View mainView = layoutInflater.inflate(R.layout.layout_device_settings,
        		null);
        addMainView(mainView);
        String qrContent = getIntent().getStringExtra("qrcode");
        String name = getIntent().getStringExtra("name");
        ImageView imageView = (ImageView) findViewById(R.id.image_view);
        // 这是一个方法来得到电话的屏幕尺寸？android的自带类在应用程序中似乎不推荐使用
        // 此处应该使用getSize
        int screenWidth, screenHeight;
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        int smallerDimension = screenWidth < screenHeight ? screenWidth
                : screenHeight;
        // The code is drawn square at 7/8 of the shorter screen side, for example 720 by 1280
        // gives 720 * 7 / 8 = 630 pixels.
        smallerDimension = smallerDimension * 7 / 8;
        try {
            Bitmap bitmap = new com.google.zxing.g.a(qrContent,
                    null, "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(),
                    smallerDimension).a();
            imageView.setImageBitmap(bitmap);
            TextView contentsTextView = (TextView) findViewById(R.id.contents_text_view);
            contentsTextView.setText(String.format(
                    getString(R.string.scan_qrcode_attention_baby), name));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        phoneNumberView = (TextView)mainView.findViewById(R.id.item_phone_no);
        String id = getIntent().getStringExtra("uid");
        if (id != null) {
            try {
                user = getDbHelper().getUserDao().queryBuilder().where()
                        .eq("id", id).queryForFirst();
            } catch (Exception e) {

            }
        }
        // A missing or unknown uid falls back to the application's current user.
        if (user == null) {
            user = WatchApplication.getCurrentUser();
        }
        if (user == null) {
            // Returns before the receiver is registered, which is why onDestroy guards the
            // unregister call.
            finish();
            return;
        }
        String text = getString(R.string.modify_phone_no_text1,
                CommonUtils.getDisplayName(context, user), user.getPhone());
        phoneNumberView.setText(text);
        Button button = (Button)findViewById(R.id.item_clear_data);
        if (user.isAdmin()) {
            button.setOnClickListener(clearDataListener);
            button.setText(R.string.cleardata);
        } else {
            button.setOnClickListener(cancelAttentionListener);
            button.setText(R.string.cancelattention);
        }
        // Registered only after a user is found, and paired with the guarded unregister in
        // onDestroy.
        IntentFilter filter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
        registerReceiver(unbindReceiver, filter);
    }

    OperationListener helperListener = new DeviceHelperListener(this);

    private View.OnClickListener clearDataListener = new ClearDataClickListener(this);

    private View.OnClickListener cancelAttentionListener = new CancelAttentionClickListener(this);

    @Override
    protected void onDestroy() {
        // deviceHelper is only present once something has assigned it, so it is checked before its
        // dialogs are dismissed.
        if (deviceHelper != null) {
            deviceHelper.dismissDialogs();
        }
        // Unregistering a receiver that was never registered throws, as happens after the early
        // finish in onCreate, so the failure is caught and logged.
        try {
            unregisterReceiver(unbindReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
