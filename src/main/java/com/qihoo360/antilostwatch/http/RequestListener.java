package com.qihoo360.antilostwatch.http;

/**
 * @hide 网络请求监听器接口
 *
 */
public interface RequestListener {
    /**
     * @hide 请求前操作
     */
    void onStart();
    
    /**
     * @hide 请求正常返回操作
     * @param statusCode 网络请求码
     * @param response 解码后的返回数据
     */
    void onResult(int statusCode, String response);
    
    /**
     * @hide 请求结束调用部分
     */
    void onFinish();
}
