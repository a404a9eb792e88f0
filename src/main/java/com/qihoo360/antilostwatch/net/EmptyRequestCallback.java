/*
 * Listener that ignores start, result and finish; AccountStore.reportDevice uses it so the device
 * report needs no reply handling.
 */
package com.qihoo360.antilostwatch.net;

import com.qihoo360.antilostwatch.http.RequestListener;

final class EmptyRequestCallback implements RequestListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(int code, String json) {

    }

    @Override
    public void onFinish() {

    }
}
