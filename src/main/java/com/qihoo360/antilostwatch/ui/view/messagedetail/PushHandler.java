/*
 * Delivers loader results to a BasePushView on the thread that created the handler. For message 0,
 * the AddressPushItem's label is written into its AddressInfo and passed to onAddressLoaded.
 * Message 1 hands its payload to onItemData. Once the owner reports finished, the handler drops
 * its reference and ignores everything after.
 */
package com.qihoo360.antilostwatch.ui.view.messagedetail;

import android.os.Handler;
import android.os.Message;

import com.qihoo360.antilostwatch.dao.model.AddressInfo;

public class PushHandler extends Handler {

    private BasePushView owner;

    public PushHandler(BasePushView adapater) {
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
                AddressPushItem info = (AddressPushItem) msg.obj;
                // The view hears of the label only when the item wraps an AddressInfo; other
                // payloads are dropped.
                if (null != info.getData()
                        && info.getData() instanceof AddressInfo) {
                    ((AddressInfo) info.getData()).setAddress(info.getLabel());
                    owner.onAddressLoaded(info.getLabel());
                }
                break;
            case 1:
                owner.onItemData(msg.obj);
                break;
            default:
                break;
            }
        }
    }

}
