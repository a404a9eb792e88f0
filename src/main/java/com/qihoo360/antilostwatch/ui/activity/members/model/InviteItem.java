package com.qihoo360.antilostwatch.ui.activity.members.model;

/**
 * Entry of the invite list.
 */
public class InviteItem extends MemberInfo {
}
