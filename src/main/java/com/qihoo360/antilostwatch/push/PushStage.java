/*
 * Progress stages reported to the listener during a location or recording command.
 */
package com.qihoo360.antilostwatch.push;

/**
 * 推送逻辑独立封装为app层的api接口.
 */
public enum PushStage {
    locate_start,
    locate_transfer,
    locate_failed,
    record_start,
    record_start_5SND,
    record_start_10SND,
    record_transfer,
    record_failed,
}
