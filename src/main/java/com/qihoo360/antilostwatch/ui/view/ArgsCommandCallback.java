/*
 * Request listener that hands one server result, with the captured index, name and value, to
 * infoView.onRewardUseResult. It then drops its references, so a second onResult does nothing. The
 * status code is not passed on.
 */
package com.qihoo360.antilostwatch.ui.view;

import com.qihoo360.antilostwatch.http.RequestListener;

/**
 * Only the result string and the constructor values reach the view.
 */
class ArgsCommandCallback implements RequestListener {
    private DeviceStateInfoView infoView;
    private String name;
    private String value;
    private int index;

    /**
     * Index, name and value belong to the reward being used and are returned unchanged with the
     * result.
     */
    public ArgsCommandCallback(DeviceStateInfoView infoView, int index, String name, String value) {
        this.infoView = infoView;
        this.index = index;
        this.name = name;
        this.value = value;
    }

    @Override
    public void onStart() { }

    @Override
    public void onResult(int statusCode, String result) {
        if (infoView != null) {
            infoView.onRewardUseResult(result, value, index, name);
            infoView = null;
            value = null;
            name = null;
        }
    }

    @Override
    public void onFinish() { }
}
