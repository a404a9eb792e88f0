package com.qihoo360.antilostwatch.command;

import android.text.TextUtils;

import com.qihoo360.antilostwatch.http.FormRequest;
import com.qihoo360.antilostwatch.manager.ServerApi;

/**
 * 增加和修改免打扰
 *
 */
public class SilenceSaveRequest extends FormRequest {

    /**
     * The URL is chosen later in getUrl from silence_id.
     */
    public SilenceSaveRequest() {
        super("");
    }

    /**
     * Missing, empty or non-positive silence_id means add; a non-numeric value throws.
     */
    private boolean isNewSilence() {
        String silenceId = (String) params.get("silence_id");
        return TextUtils.isEmpty(silenceId) || Integer.parseInt(silenceId) <= 0;
    }

    @Override
    public String getUrl() {
        String url;
        if (isNewSilence()) {
            url = ServerApi.getServerUrl() + "/silence/add";
        } else {
            url = ServerApi.getServerUrl() + "/silence/modify";
        }

        return url;
    }
}
