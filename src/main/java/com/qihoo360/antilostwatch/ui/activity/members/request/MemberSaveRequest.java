/*
 * Form request that adds or updates a member, choosing the endpoint from the idx parameter each
 * time getUrl runs.
 */
package com.qihoo360.antilostwatch.ui.activity.members.request;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;

public class MemberSaveRequest extends FormRequest {

    public MemberSaveRequest() {
        super("");
    }

    private boolean isNewMember() {
        String idx = (String)params.get(MemberInfo.FIELD_IDX);
        // Missing or empty idx, or one that parses to 0 or less, means add: 0 goes to add, 12 to
        // update; a non-numeric idx throws NumberFormatException.
        return TextUtils.isEmpty(idx) || Integer.parseInt(idx) <= 0;
    }

    @Override
    public String getUrl() {
        return isNewMember() ? ServerApi.getServerUrl() + "/member/add" : ServerApi.getServerUrl() + "/member/update";
    }
}
