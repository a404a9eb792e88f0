/*
 * Shows one gift's image, name, price and description from the intent extras written by
 * IntegralActivity.onGiftClicked, together with a buy button. The image comes from the shared
 * LruImageCache when present; otherwise a default drawable is shown while the loader fetches the
 * url. adjustImageHeight sizes the image view to the screen width, keeping the bitmap's aspect
 * ratio. An OK result for request 1001 closes this screen as well.
 */
package com.qihoo360.antilostwatch.ui.activity.integral;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.file.ImageToFileLoader;
import com.qihoo360.antilostwatch.cache.LruImageCache;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.activity.ScrollerBaseUIActivity;

public class IntegralGiftInfoActivity extends ScrollerBaseUIActivity {

    /**
     * This is the request code matched in onActivityResult.
     */
    private final int requestCode = 1001;

    User currentUser = null;

    String giftId;
    private String giftName;
    private String giftPrice;
    private String giftInfo;

    String shareUrl;

    String imageUrl;

    private ImageView giftImageView;
    private TextView giftNameView;
    private TextView giftPriceView;
    private TextView giftInfoView;

    private Button buyButton;

    private LruImageCache imageCache = null;
    private ImageToFileLoader imageLoader = null;
    private RequestQueue requestQueue = null;
    private GiftInfoImageListener imageListener = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.requestCode is the 1001 constant. Any other
        // code, or a result other than OK, leaves the screen open.
        if (requestCode == this.requestCode && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        // These keys mirror what IntegralActivity.onGiftClicked writes; gift_price holds the cost
        // as text.
        imageUrl = getIntent().getStringExtra("img_url");
        giftId = getIntent().getStringExtra("gift_id");
        giftName = getIntent().getStringExtra("gift_name");
        giftPrice = getIntent().getStringExtra("gift_price");
        giftInfo = getIntent().getStringExtra("gift_info");

        shareUrl = getIntent().getStringExtra("share_url");

        this.setHeaderTitle(R.string.integral_gift_info_title);
        View contentView = layoutInflater.inflate(
                R.layout.layout_integral_gift_info_acitvity, null);
        addMainView(contentView);

        loadUser();

        this.setMenuVisibility(true);

        initViews(contentView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The guards cover the early-finish path, where initViews never ran.
        if (imageListener != null) {
            imageListener.detach();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    private void loadUser() {
        this.setBackClickListener(new GiftInfoBackClickListener(this));
    }

    private void initViews(View contentView) {
        // Each instance builds its own request queue, which onDestroy stops.
        this.requestQueue = Volley.newRequestQueue(context, null, 1);
        this.imageCache = LruImageCache.getInstance();
        this.imageListener = new GiftInfoImageListener(this, this);
        this.imageLoader = new ImageToFileLoader(requestQueue,
                imageCache);
        imageLoader.setDefaultImageListener(this.imageListener);

        giftImageView = (ImageView) contentView.findViewById(R.id.gift_img);

        giftNameView = (TextView) contentView.findViewById(R.id.gift_name);
        giftPriceView = (TextView) contentView.findViewById(R.id.gift_price);
        giftInfoView = (TextView) contentView.findViewById(R.id.gift_info);

        giftNameView.setText(giftName);
        // The price text is the raw cost string followed by the integral_name resource.
        giftPriceView.setText(giftPrice
                + context.getString(R.string.integral_name));
        giftInfoView.setText(giftInfo);

        buyButton = (Button) contentView.findViewById(R.id.button_buy);

        buyButton.setOnClickListener(new GiftBuyClickListener(this));

        // This runs only after giftImageView is looked up, because it resizes that view.
        adjustImageHeight();
    }

    /**
     * Each call re-checks the cache. A miss shows the default drawable and starts a fetch with a
     * null per-request listener.
     */
    public void adjustImageHeight() {
        LruImageCache cache = (LruImageCache) imageLoader.getImageCache();
        Bitmap bm = null;
        if (cache.isCache(imageUrl)) {
            bm = cache.getBitmap(imageUrl);
        } else {
            bm = BitmapFactory.decodeResource(getResources(),R.drawable.gift_img_default);
            imageLoader.get(imageUrl, null);
        }
        // image height follows the screen width with the bitmap's aspect ratio
        int layoutWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Integer math multiplies before dividing: a 720 px wide screen with a 600x450 bitmap
        // gives 720*450/600 = 540.
        int layoutHeight = layoutWidth * bm.getHeight() / bm.getWidth();
        // The cast requires giftImageView's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) giftImageView
                .getLayoutParams();
        params.height = layoutHeight;
        giftImageView.setLayoutParams(params);
        giftImageView.setImageBitmap(bm);
    }
}
