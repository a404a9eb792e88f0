/*
 * Shares content to QQ through the Tencent SDK object held in tencentApi. The static starters pack
 * a ShareContent, a QQ type and a target into the intent. onCreate restores any stored openid and
 * token into the SDK and then calls shareOrAuthorize. That method either authorizes or goes to
 * checkAuthAndShare, which picks shareAsImage when the target is 1 and shareAsNews otherwise. SDK
 * results return through onActivityResult and the login and share listeners.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.qihoo360.antilostwatch.auth.qq.AuthChecker;
import com.qihoo360.antilostwatch.account.AuthStore;
import com.qihoo360.antilostwatch.dao.model.ShareAccount;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

import java.io.File;
import java.util.ArrayList;

public class ShareQQActivity extends BaseSharePreviewActivity {

    /**
     * Target read from "share_qq_where"; 1 selects shareAsImage and any other value selects
     * shareAsNews.
     */
    private int shareWhere = 1;

    private com.tencent.tauth.c tencentApi = null;
    private com.tencent.tauth.b loginListener = new QQLoginListener(this);
    private com.tencent.tauth.b shareListener = new QQShareListener(this);

    /**
     * The share type is stored as the content type; getImagePath treats a positive type as a
     * drawable resource id. "share_type" is 3 when shareTo is 1 and 4 otherwise.
     */
    public static void startWithText(Context context, int shareTo, int qqType, int shareType,
                                     String text) {
        ShareContent shareContent = new ShareContent();
        shareContent.setType(shareType);
        shareContent.setContent(text);
        shareContent.setTitle(context.getString(R.string.app_name));
        shareContent.setUrl("http://share.example/");

        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtra("intent_share_contents_key", shareContent);
        intent.putExtra("intent_share_qq_type_key", qqType);
        intent.putExtra("share_qq_where", shareTo);

        intent.putExtra("share_type", shareTo == 1 ? 3 : 4);

        context.startActivity(intent);
    }

    /**
     * Puts the same extras as startWithText, but uses a ShareContent built by the caller.
     */
    public static void startWithContent(Context context, int shareTo, int qqType,
                                        ShareContent shareContent) {
        Intent intent = new Intent(context, ShareQQActivity.class);
        intent.putExtra("intent_share_contents_key", shareContent);
        intent.putExtra("intent_share_qq_type_key", qqType);
        intent.putExtra("share_qq_where", shareTo);
        intent.putExtra("share_type", shareTo == 1 ? 3 : 4);
        context.startActivity(intent);
    }

    /**
     * Always sends req_type 1 and passes the image path as the only entry of the "imageUrl" list.
     */
    private void shareAsNews(String summary, String imagePath, int type) {
        final String targetUrl = shareContent.getUrl();
        final String title = shareContent.getTitle();

        final ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imagePath);

        final String appName = getString(R.string.app_name);
        Bundle params = new Bundle();

        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", appName);
        params.putStringArrayList("imageUrl", imageUrls);
        tencentApi.b(ShareQQActivity.this, params, shareListener);
    }

    /**
     * QQ type from the intent, with 5 as the default when the extra is absent.
     */
    private int getShareType() {
        return getIntent().getIntExtra("intent_share_qq_type_key", 5);
    }

    /**
     * The local image path is included only when the file exists; otherwise the share goes out
     * without an image.
     */
    public void shareAsImage(String summary, String imagePath, int type) {
        final String targetUrl = shareContent.getUrl();
        final String title = shareContent.getTitle();

        final String appName = getString(R.string.app_name);
        Bundle params = new Bundle();
        params.putInt("req_type", type);
        params.putString("title", title);
        params.putString("summary", summary);
        params.putString("targetUrl", targetUrl);
        params.putString("appName", appName);
        File file = new File(imagePath);
        if (file.exists()) {
            params.putString("imageLocalUrl", imagePath);
        }

        tencentApi.a(this, params, shareListener);
    }

    /**
     * For a positive type, decodes that drawable and saves it as JPEG over the base path before
     * returning that path; otherwise returns the base path unchanged.
     */
    @Override
    protected String getImagePath() {
        int resId = shareContent.getType();
        if (resId > 0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            BitmapUtils.saveBitmapAsJpeg(bitmap, this, super.getImagePath());
            return super.getImagePath();
        } else {
            return super.getImagePath();
        }
    }

    /**
     * A failed auth check shows the QQ auth failure toast and closes the activity without sharing.
     */
    public void checkAuthAndShare() {
        if (!AuthChecker.isAuthValid(this.activity)) {
            ToastUtil.showToastById(activity, R.string.auth_failed_QQ);
            finish();
        } else {
            String summary = getDescription();
            String image = getImagePath();

            if (shareWhere == 1) {
                shareAsImage(summary, image, getShareType());
            } else {
                shareAsNews(summary, image, getShareType());
            }
        }
    }

    public void authorize() {
        int result = tencentApi.a(this,
                "upload_pic,get_user_info,add_t,add_pic_t,add_share,add_one_blog,share_feeds",
                loginListener);
        // Results 0 and 1 count as success; any other result shows the failure toast and closes.
        if (result != 0 && result != 1) {
            ToastUtil.showToastById(activity, R.string.auth_failed_QQ);
            finish();
        }
    }

    protected void shareOrAuthorize() {
        // Without an SDK object there is nothing to share with, so the activity closes.
        if (tencentApi == null) {
            finish();
        } else {
            // When tencentApi.a() returns false or tencentApi.c() returns null, authorization runs
            // first; otherwise the share goes ahead.
            if (!tencentApi.a() || tencentApi.c() == null) {
                authorize();
            } else {
                checkAuthAndShare();
            }
            // The login and share listeners finish the activity once their callbacks come.
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (tencentApi != null) {
            tencentApi.a(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareWhere = getIntent().getIntExtra("share_qq_where", 1);

        tencentApi = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", getApplicationContext());

        final ShareAccount mShareAccount = AuthStore.getShareAccount(this.activity);
        if (mShareAccount != null) {
            tencentApi.a(mShareAccount.getOpenid());
            tencentApi.a(mShareAccount.getAccessToken(), mShareAccount.getExpires_in() + "");

        }

        shareOrAuthorize();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
