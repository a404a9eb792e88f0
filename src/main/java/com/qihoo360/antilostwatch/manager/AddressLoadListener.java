/*
 * Callback contract through which AddressLoader reports, for each request, either cancellation or
 * the loaded result.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.ui.model.AddressRequest;

public interface AddressLoadListener {
    /**
     * 请求被取消时回调
     */
    void onCancelled();

    /**
     * 地址加载完成时回调
     * @param addressRequest 地址请求
     */
    void onAddressLoaded(AddressRequest addressRequest);
}
