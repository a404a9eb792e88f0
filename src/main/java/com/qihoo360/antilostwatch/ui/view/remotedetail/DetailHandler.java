/*
 * Hands address results to a BaseDetailView on the thread that created the handler. For message 0,
 * the item's label is stored as the AddressInfo's address and passed to onAddressLoaded, but only
 * when the item wraps an AddressInfo. When the owner reports finished, the handler forgets it and
 * ignores every later message.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.AddressInfo;

class DetailHandler extends Handler {

    private BaseDetailView owner;

    public DetailHandler(BaseDetailView adapater) {
        super();
        this.owner = adapater;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner != null) {
            if (owner.isFinished()) {
                this.owner = null;
                return;
            }
            int what = msg.what;
            switch (what) {
            case 0:
                AddressDetailItem info = (AddressDetailItem) msg.obj;
                if (null != info.getData()
                        && info.getData() instanceof AddressInfo) {
                    ((AddressInfo) info.getData()).setAddress(info.getLabel());
                    owner.onAddressLoaded(info.getLabel());
                }
                break;
            default:
                break;
            }
        }
    }
}
