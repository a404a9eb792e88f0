/*
 * Launches a share through the activity for the chosen channel, then reports the share to the
 * server. shareByChannel maps the clicked view id and the content's type to a subtype code for
 * ShareQQActivity or ShareWeixinIntentActivity. reportDeviceIntegral then sends a ShareRequest
 * carrying the current user's id on a RequestThread, and IntegralReporter handles the reply.
 */
package com.qihoo360.antilostwatch.manager;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.http.RequestListener;
import com.qihoo360.antilostwatch.http.RequestThread;
import com.qihoo360.antilostwatch.ui.activity.integral.request.ShareRequest;
import com.qihoo360.antilostwatch.ui.activity.share.ShareContent;
import com.qihoo360.antilostwatch.ui.activity.share.ShareQQActivity;
import com.qihoo360.antilostwatch.ui.activity.share.ShareWeixinIntentActivity;

public class ShareHelper {

    /**
     * Does nothing when no user is current. The listener gets the application context, so the
     * delayed refresh broadcast does not hold an Activity. Exceptions are printed, not thrown.
     */
    public static void reportDeviceIntegral(Context context) {
        try {
            User user = WatchApplication.getCurrentUser();
            if (user != null) {
                Context appContext = context.getApplicationContext();
                RequestListener listener = new IntegralReporter(appContext);
                FormRequest writer = new ShareRequest();
                writer.putParam("device_id", user.getId());
                RequestThread thread = new RequestThread();
                thread.setListener(listener);
                thread.startRequest(writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareByChannel(Context context, int channelId, ShareContent shareContent) {
        // A null shareContent throws here, before any channel is chosen; this method does not
        // catch it.
        int shareType = shareContent.getType();
        switch (channelId) {
            case R.id.share_qq: {
                // Type 0 maps to subtype 5 and any other type to 1. The second argument is 1 here
                // and 2 for the zone channel.
                int tsubType = shareType == 0 ? 5 : 1;
                ShareQQActivity.startWithContent(context, 1, tsubType, shareContent);
                break;
            }
            case R.id.share_qq_zone: {
                // Same type-to-subtype mapping as the share_qq case.
                int tsubType = 5;
                if (shareType != 0) {
                    tsubType = 1;
                }

                String content = shareContent.getContent();
                String cover = shareContent.getImageUrl();
                // Without content and cover, fall back to title and description
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(cover)) {
                    String title = shareContent.getTitle();
                    String desc = shareContent.getContent();
                    shareContent.setTitle(title);
                    shareContent.setContent(desc);
                    tsubType = 1;
                }

                int duration = shareContent.getProgress();
                // A positive progress value clears the image URL on the caller's own ShareContent
                // object, so the caller sees that change too.
                if (duration > 0) {
                    shareContent.setProgress(duration);
                    shareContent.setImageUrl(null);
                }

                ShareQQActivity.startWithContent(context, 2, tsubType, shareContent);
                break;
            }
            case R.id.share_weixin_friends: {
                boolean toFriend = true;
                int tsubType;
                // Type 0 maps to subtype 0, 1 maps to 1, and anything else maps to 2. toFriend is
                // true only on this channel.
                switch (shareType) {
                    case 0:
                        tsubType = 0;
                        break;
                    case 1:
                        tsubType = 1;
                        break;
                    default:
                        tsubType = 2;
                        break;
                }
                ShareWeixinIntentActivity.startShareRequest(context, toFriend, tsubType, shareContent);
                break;
            }
            case R.id.share_weixin: {
                boolean toFriend = false;
                int tsubType;
                // Same mapping as the friends case, with toFriend false.
                switch (shareType) {
                    case 0:
                        tsubType = 0;
                        break;
                    case 1:
                        tsubType = 1;
                        break;
                    default:
                        tsubType = 2;
                        break;
                }
                ShareWeixinIntentActivity.startShareRequest(context, toFriend, tsubType, shareContent);
                break;
            }
        }
        // Runs after every call, including an unmatched channel id, so a report is sent even when
        // no share activity was started.
        reportDeviceIntegral(context);
    }
}
