/*
 * Handler bound to the Looper of the thread that creates it, which is the thread that builds the
 * AbsOnlineView. It routes each message by its what code: 0 removes the footer, 1 and 2 pass an
 * OnlineListData to the loaded and refreshed hooks, 3 and 4 pass an OnlineListPageData, and 5
 * shows a tip. Codes outside 0 to 5 are ignored.
 */
package com.qihoo360.antilostwatch.ui.view.online;

import android.os.Handler;
import android.os.Message;

public class OnlineViewHandler extends Handler {

    private AbsOnlineView owner = null;

    public OnlineViewHandler(AbsOnlineView owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner != null) {
            // Once the owner reports it is destroyed, the reference is dropped, so this message
            // and every later one is ignored.
            if (owner.isDestroyed()) {
                owner = null;
                return;
            }
            Object value = null;
            switch (msg.what) {
                // 主体得到消息，移除了footer
                case 0:
                    owner.removeFooter();
                    break;
                // 加载完成
                case 1:
                    // msg.obj must match the type each case casts to, otherwise the cast throws
                    // ClassCastException.
                    value = msg.obj;
                    owner.onDataLoaded((OnlineListData) value);
                    break;
                // 刷新完成
                case 2:
                    value = msg.obj;
                    owner.onDataRefreshed((OnlineListData) value);
                    break;
                // 加载完成
                case 3:
                    value = msg.obj;
                    owner.onPageLoaded((OnlineListPageData) value);
                    break;
                // 刷新完成
                case 4:
                    value = msg.obj;
                    owner.onPageRefreshed((OnlineListPageData) value);
                    break;
                // 改变提示
                case 5:
                    value = msg.obj;
                    // showFooter is true only when arg1 is exactly 1.
                    owner.showTip((String) value, msg.arg1 == 1);
                    break;
                default:
                    break;
            }

        }
    }

}
