package com.qihoo360.antilostwatch.ui.activity.members.model;

/**
 * Entry of the follow request list.
 */
public class FollowRequest extends MemberInfo {
}
