/*
 * Pairs an untyped list of messages with a separate count value.
 */
package com.qihoo360.antilostwatch.dao.model;

import java.util.List;

/**包含数量的推送列表*/
public class PushMessageList {
    public List messageList;
    public int count;
}
