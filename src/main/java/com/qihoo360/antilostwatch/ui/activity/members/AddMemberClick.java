/*
 * Click handler that hands the editing fragment's icon, name, phone, group, qid and invite state
 * to its submit method, or shows a toast instead when the entry fails the check below.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ToastUtil;

// 添加按钮的响应
class AddMemberClick implements View.OnClickListener {
    final WatchContactInfoFragment fragment;

    AddMemberClick(WatchContactInfoFragment watchContactInfoFragment) {
        this.fragment = watchContactInfoFragment;
    }

    @Override
    public void onClick(View v) {
        // The toast path runs only when the group is 0, the phone is empty and the number fails
        // the mobile check. Any one of the three passing is enough to submit.
        if (this.fragment.currentGroup != 0 || !this.fragment.isPhoneEmpty() || CommonUtils.isMobileNumber(this.fragment.phoneNumber)) {
            // Group and invite state are numbers here, so concatenating them with "" turns them
            // into the strings the submit method takes.
            this.fragment.submitContactInfo(this.fragment.currentIcon, this.fragment.contactName,
                    this.fragment.phoneNumber, "" + this.fragment.currentGroup,
                    this.fragment.qid, "" + this.fragment.inviteState);
        } else {
            ToastUtil.showToastById(this.fragment.context, R.string.no_find_mobile_phone_num_11_for_add_member);
        }
    }
}
