/*
 * Forwards address-loader results to a BaseDetailView until onCancelled clears the owner. Both
 * methods lock the forwarder, so no result is forwarded once cancellation has returned.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import com.qihoo360.antilostwatch.manager.AddressLoadListener;
import com.qihoo360.antilostwatch.ui.model.AddressRequest;

class ResultForwarder implements AddressLoadListener {

    private BaseDetailView owner;

    public ResultForwarder(BaseDetailView adapter) {
        super();
        this.owner = adapter;
    }

    @Override
    public synchronized void onCancelled() {
        owner = null;
    }

    @Override
    public synchronized void onAddressLoaded(AddressRequest item) {
        if (owner != null) {
            owner.sendResult(item);
        }
    }
}
