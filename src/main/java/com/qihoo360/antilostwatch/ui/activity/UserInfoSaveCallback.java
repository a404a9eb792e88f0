/*
 * Applies a saved profile edit locally once the server accepts it. On retcode 0 the user is
 * fetched again by id and marked as edited, and only the fields that the DeviceModifyRequest marks
 * as changed are copied from the fragment's edit values. The user is then saved and, if it is the
 * current user, replaces that user in the application. On a server error or any exception, the
 * error is shown and the fragment rebinds the user, and every path hides the loading indicator.
 */
package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.command.DeviceModifyRequest;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.CallbackAdapter;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.ErrorHelper;

import org.json.JSONObject;

class UserInfoSaveCallback extends CallbackAdapter {

    private DeviceModifyRequest updateRequest = null;
    final UserBasicInfoFragment fragment;

    UserInfoSaveCallback(final UserBasicInfoFragment fragment, final DeviceModifyRequest updateRequest) {
        this.fragment = fragment;
        this.updateRequest = updateRequest;
    }

    @Override
    public void onResult(final int requestCode, final String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int retcode = jsonObject.getInt("retcode");
            if (retcode == 0) {
                // 回发给服务器成功，则更新本地配置
                fragment.user = fragment.findUser(fragment.user.getId());
                fragment.user.setHasEdit(true);
                if (updateRequest.hasChange("name")) {
                    fragment.user.setName(fragment.nameMemo);
                    // Name and name memo both take the edited nameMemo value.
                    fragment.user.setNameMemo(fragment.nameMemo);
                }
                if (updateRequest.hasChange("grade1")) {
                    fragment.user.setGrade1(fragment.grade1);
                }
                if (updateRequest.hasChange("grade2")) {
                    fragment.user.setGrade2(fragment.grade2);
                }
                if (updateRequest.hasChange("grade_s")) {
                    fragment.user.setGrade_s(fragment.gradeText);
                }
                if (updateRequest.hasChange("dob")) {
                    fragment.user.setBirthday(CommonUtils.parseDate(fragment.birthdayText));
                }
                if (updateRequest.hasChange("gender")) {
                    fragment.user.setGender(fragment.gender);
                    // Only a head icon that does not start with http is replaced here: gender 1
                    // shows the girl default image, and any other gender shows the standard
                    // default.
                    if (!fragment.user.getHeadIcon().startsWith("http")) {
                        if (fragment.user.getGender() == 1) {
                            fragment.headIconView.setImageResource(R.drawable.default_head_girl_big);
                        } else {
                            fragment.headIconView.setImageResource(R.drawable.default_head_big);
                        }
                    }
                }
                if (updateRequest.hasChange("height")) {
                    fragment.user.setHeight(fragment.height);
                }
                if (updateRequest.hasChange("weight")) {
                    fragment.user.setWeight(fragment.weight);
                }

                CommonUtils.saveUser(fragment.activity.getDbHelper(), fragment.user, null);

                // Compared by id, so the application-wide current user changes only when this edit
                // is for that user.
                if (WatchApplication.getCurrentUser().getId().equals(fragment.user.getId())) {
                    WatchApplication.setCurrentUser(fragment.user);
                }

                // After a name or gender change, the name row shows nameMemo and notifyUserChanged
                // is called; changes to other fields skip both.
                if (updateRequest.hasChange("name") || updateRequest.hasChange("gender")) {
                    fragment.nameItem.setContent(fragment.nameMemo);
					fragment.notifyUserChanged();
                }
            } else {
                int errCode = jsonObject.getInt("errcode");
                ErrorHelper.showError(fragment.activity, errCode);
                // Rebinding puts the stored user's values back into the views, replacing the edits
                // shown there.
                fragment.bindUser(fragment.user);
            }
        } catch (Exception e) {
            ErrorHelper.showError(fragment.activity, -1);
            fragment.bindUser(fragment.user);
        }
        finally {
            fragment.hideLoading();
        }
    }

}
