package com.qihoo360.antilostwatch.task;

import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.protocol.DeviceEvent;

/**
 * A device request's reply: retcode/errcode and the device fields, read into a User.
 */
public class BaseResponse extends DeviceEvent {

    public User getUser() {
        return (User) get(null);
    }
}
