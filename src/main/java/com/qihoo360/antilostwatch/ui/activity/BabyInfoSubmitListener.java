/*
 * Submit button of the baby info screen. An admin user gets gender, height and weight returned as
 * result extras, while a non-admin sees a permission toast; the screen closes in both cases.
 */
package com.qihoo360.antilostwatch.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ToastUtil;

class BabyInfoSubmitListener implements View.OnClickListener
{
    final BabyInfoActivity activity;

    BabyInfoSubmitListener(BabyInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.user.isAdmin())
        {
            // Height and weight are floats read from the two ruler widgets at click time.
            float weight = activity.weightRule.getWeightValue();
            float height = activity.heightRule.getHeightValue();
            Intent intent = new Intent();
            intent.putExtra("gender", activity.gender);
            intent.putExtra("height", height);
            intent.putExtra("weight", weight);
            activity.setResult(Activity.RESULT_OK, intent);
        } else
        {
            ToastUtil.showToastById(activity.activity, R.string.user_setting_no_admin_permistion);
        }

        // For a non-admin no result is set here, so this click delivers no RESULT_OK.
        activity.finish();
    }
}
