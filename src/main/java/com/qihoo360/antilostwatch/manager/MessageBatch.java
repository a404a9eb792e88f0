/*
 * Mutable batch shared between a caller and MessageSorter. pending holds the new messages to
 * merge, history holds the merged result, and direction chooses how they are combined: 0 prepends,
 * any other value appends.
 */
package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.dao.model.User;

import java.util.ArrayList;
import java.util.List;

public class MessageBatch {

    public static int MODE_UNSET = -1;
    public static int MODE_REFRESH = 0;
    public static int MODE_APPEND = 1;

    public List history;
    public List pending;
    public int mode;
    public int direction;
    public User user;

    public MessageBatch() {
        super();
        history = new ArrayList();
        pending = new ArrayList();
        this.mode = MODE_REFRESH;
        this.direction = 0;
    }
}
