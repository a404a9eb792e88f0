/*
 * Base for forum screens on top of UploadImageActivity. It adds a Handler for delayed tasks, the
 * input method manager, a one-time prompt to edit the user's profile, and a generic confirm
 * dialog. onCreate schedules a task one second after start, and onDestroy hides the keyboard and
 * cancels every pending task. The static bridges let separate listener classes reach the private
 * back and profile methods.
 */
package com.qihoo360.antilostwatch.ui.activity.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;

import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

public abstract class BbsBaseActivity extends UploadImageActivity
{

    /**
     * Created in onCreate; every delayed task goes through it, so onDestroy can cancel them all
     * together.
     */
    protected Handler  handler;

    InputMethodManager inputMethodManager;

    // Lets the separate dialog listener classes reach the superclass back handling
    static void callSuperBackPressed(BbsBaseActivity activity)
    {
        activity.superOnBackPressed();
    }

    // Lets the separate dialog listener classes open the profile screen
    static void callOpenMyInfo(BbsBaseActivity activity)
    {
        activity.openMyInfo();
    }

    /**
     * Returns the stored flag that performUpdate sets once the edit-info prompt has been shown.
     */
    private boolean isEditInfoPrompted()
    {
        if (getAppSettings().isBbsSetMyInfoDialogFlag())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void markEditPrompted()
    {
        getAppSettings().setBbsSetMyInfoDialogFlag(true);
    }

    private void openMyInfo()
    {
        // Uses the inherited activity field as context; the enter animation is push_left_acc, and
        // 0 is passed for the exit animation.
        Intent intent = new Intent(this.activity, BbsMyInfoActivity.class);
        this.activity.startActivity(intent);
        ActivityTransitionUtil.overrideTransition(this.activity, R.anim.push_left_acc,0);
    }

    protected void buildChoiceItems()
    {
        // The task runs on the main thread 100 ms later; onDestroy cancels it if the activity is
        // destroyed first.
        this.handler.postDelayed(new BbsBaseHideKeyboardTask(this),100);
    }

    protected void performUpdate()
    {
        // Skips the prompt when the activity is already finishing, so no dialog is attached to a
        // closing window.
        if (!this.isFinishing())
        {
            boolean isCanOpenCamera = isEditInfoPrompted();
            if (!isCanOpenCamera)
            {
                // The flag is saved before the dialog appears, so the prompt is offered at most
                // once even if the user leaves without pressing a button.
                markEditPrompted();
                final CustomDialog dialog = new CustomDialog(activity);
                dialog.setTitle(R.string.prompt);
                dialog.setMessage(R.string.bbs_my_edit_info_content);
                dialog.setNegativeButton(R.string.cancel,
                        new BbsBaseDismissClickListener(this,dialog), R.style.button_default);
                dialog.setPositiveButton(R.string.bbs_my_edit_info_button,
                        new BbsBaseConfirmActionClickListener(this,dialog),R.style.button_default);
                dialog.show();
            }
        }
    }

    protected void showConfirmDialog(String msg)
    {
        final CustomDialog dialog = new CustomDialog(activity);
        dialog.setTitle(R.string.prompt);
        dialog.setMessage(msg);
        dialog.setNegativeButton(R.string.cancel,
                new BbsBaseCancelClickListener(this,dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok,
               new BbsBaseConfirmClickListener(this,dialog),R.style.button_default);
        dialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.handler = new Handler();
        this.handler.postDelayed(new BbsBaseUpdateTask(this), 1000);
    }

    @Override
    public void onDestroy()
    {
        // Hides the keyboard now, while a view may still have focus, and drops pending tasks.
        if (getCurrentFocus() != null)
        {
            this.inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        // A null token removes every pending callback and message, including the tasks posted in
        // onCreate and buildChoiceItems.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void superOnBackPressed()
    {
        // Runs the inherited back handling directly, bypassing any onBackPressed override in
        // subclasses.
        super.onBackPressed();
    }
}
