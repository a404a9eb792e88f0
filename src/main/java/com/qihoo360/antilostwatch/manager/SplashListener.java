package com.qihoo360.antilostwatch.manager;

/**
 * 启动图管理器回调接口
 */
public interface SplashListener {
    /**
     * 加载完毕
     *
     * @param deviceId 设备 id
     */
    void onLoaded(String deviceId);
}
