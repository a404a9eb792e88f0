/*
 * Shares a text, image or webpage message to WeChat through the Tencent SDK. The static starters
 * put a ShareContent, a WeChat type and a friends flag into the intent. checkAndShare closes with
 * a toast when weixinApi.a() returns false, and otherwise calls shareImage. shareImage builds the
 * media object and thumbnail for the WeChat type, fills the title fields according to the friends
 * flag, sends the request and always finishes afterwards.
 */
package com.qihoo360.antilostwatch.ui.activity.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.BitmapUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.q;
import com.tencent.mm.sdk.platformtools.o;

import java.io.File;

public class ShareWeixinIntentActivity extends BaseShareActivity {

    /**
     * A positive content type is decoded as a drawable resource; otherwise the image file at
     * getImagePath is used. Type 0 gets the full or resized bitmap and other types get a
     * thumbnail. A missing file gives a null thumbnail, and the message is then sent without one.
     */
    private Bitmap loadThumbBitmap(int weixinType) {
        Bitmap thumb = null;
        if (shareContent == null) {
            finish();
        } else {
            int resId = shareContent.getType();
            if (resId > 0) {
                thumb = weixinType == 0 ? BitmapFactory.decodeResource(getResources(), resId)
                        : BitmapUtils.createThumbnail(
                        BitmapFactory.decodeResource(getResources(), resId), false);
            } else {
                String path = getImagePath();
                File image = new File(path);
                if (image.exists()) {
                    thumb = weixinType == 0
                            ? BitmapUtils.resizeBitmap(BitmapUtils.decodeFileWithRetry(image))
                            : BitmapUtils.createThumbnail(
                            BitmapUtils.decodeFileWithRetry(image), true);
                }
            }
        }
        return thumb;
    }

    /**
     * The share type becomes the content type, which loadThumbBitmap reads as a drawable resource
     * id when it is positive.
     */
    public static void startShare(Context context, String shareTxt, int shareType,
                                  boolean friendOnly, int weixinType) {
        ShareContent shareContent = new ShareContent();
        shareContent.setType(shareType);
        shareContent.setContent(shareTxt);
        shareContent.setUrl("http://share.example/");

        startShareRequest(context, friendOnly, weixinType, shareContent);
    }

    public static void startShareRequest(Context context, boolean friendOnly, int weixinType,
                                         ShareContent shareContent) {

        Intent intent = new Intent(context, ShareWeixinIntentActivity.class);
        intent.putExtra("intent_share_contents_key", shareContent);
        intent.putExtra("intent_share_weixin_type_key", weixinType);
        intent.putExtra("share_where_weixin_key", friendOnly);

        // "share_type" is 6 for a friends-only share and 5 otherwise.
        intent.putExtra("share_type", friendOnly ? 6 : 5);

        context.startActivity(intent);
    }

    /**
     * Type 1 gives a text object, 0 an image object built from an existing file, and 2 a webpage
     * object built from the content URL. Any other type, or a missing image file, returns null.
     */
    private q buildMediaObject(int weixinType) {
        q mediaObject = null;
        switch (weixinType) {
            case 1:
                // The text object carries the share description as its text.
                WXTextObject textObj = new WXTextObject();
                textObj.text = getDescription();
                mediaObject = textObj;
                break;
            case 0:
                String path = getImagePath();
                if (!new File(path).exists()) {
                    finish();
                } else {
                    WXImageObject obj = new WXImageObject();
                    obj.imagePath = path;
                    mediaObject = obj;
                }
                break;
            case 2:
                WXWebpageObject obj = new WXWebpageObject();
                obj.webpageUrl = shareContent.getUrl();
                mediaObject = obj;
                break;
        }
        return mediaObject;
    }

    @Override
    protected void shareImage(boolean friendsOnly) {
        // When friendsOnly is set and deleteOldScreenshot() returns false, a not-supported toast
        // is shown and nothing is sent.
        if (friendsOnly && !deleteOldScreenshot()) {
            ToastUtil.showToastById(this, R.string.weixin_no_suport_friends);
            finish();
        } else {
            try {
                int weixinType = getIntent().getIntExtra("intent_share_weixin_type_key", 0);
                q mediaObject = buildMediaObject(weixinType);
                // An unsupported type or a missing image ends the activity without sending.
                if (mediaObject == null) {
                    finish();
                    return;
                }
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = mediaObject;

                Bitmap bmp = loadThumbBitmap(weixinType);
                if (bmp != null) {
                    msg.thumbData = o.a(bmp, true);
                }
                // The friends-only branch falls back to the description when the title is empty
                // and sets no separate description.
                if (friendsOnly) {
                    String shareText = shareContent.getTitle();
                    msg.title = TextUtils.isEmpty(shareText) ? getDescription() : shareText;
                } else {
                    msg.title = shareContent.getTitle();
                    msg.description = getDescription();
                }
                j req = new j();
                req.a = buildUniqueKey("img");
                req.b = msg;
                // c_3 is 1 for a friends-only share and 0 otherwise, matching the flag used for
                // the title choice.
                req.c_3 = friendsOnly ? 1 : 0;

                if (!weixinApi.a(req)) {
                    ToastUtil.showToastById(this, R.string.share_failed);
                }
            } catch (Exception e) {
                ToastUtil.showToastById(this, R.string.share_failed);
            }
            // Reached after success, an SDK refusal or an exception alike, so the activity never
            // stays open after an attempt.
            finish();
        }
    }

    @Override
    protected void checkAndShare() {
        if (!weixinApi.a()) {
            ToastUtil.showToastById(this, R.string.weixin_not_installed);
            finish();
        } else {
            shareImage(friendsTimeline);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
