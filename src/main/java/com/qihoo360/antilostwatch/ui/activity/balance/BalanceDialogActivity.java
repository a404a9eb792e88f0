/*
 * Shows a received balance message as a dialog with the device's avatar and plays the notification
 * sound. start puts the device id and message into the intent. onCreate looks up the User for that
 * id in the database and calls showDialog. Closing the dialog finishes the activity through
 * BalanceDismissListener. The database helper is acquired when first needed and released in
 * onDestroy, and the sound player is started and released by its own listeners.
 */
package com.qihoo360.antilostwatch.ui.activity.balance;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.ui.view.CustomDialog;

import java.io.IOException;

public class BalanceDialogActivity extends Activity
{
    public static void start(Context context, String deviceId, String content)
    {
        Intent intent = new Intent(context, BalanceDialogActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("content", content);
        // NEW_TASK lets a non-Activity context start this screen; NO_HISTORY keeps it off the back
        // stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
   }
    
    /**
     * Non-null only between the first getDbHelper call and onDestroy.
     */
    private MyDBHelper dbHelper = null;
    
    /**
     * Read by DialogButtonListener, which dismisses it, or finishes the activity when it is null.
     */
    CustomDialog          dialog;

    private void showDialog(final User user, String content)
    {
        dialog = new CustomDialog(this);
        // The back key may close the dialog but a touch outside does not; either way, dismissal
        // ends the activity.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setTitle(getString(R.string.balance_dialog_title));
        dialog.getTitleIcon().setVisibility(View.VISIBLE);
        
        CommonUtils.loadAvatar(this.getApplicationContext(), user, dialog.getTitleIcon(), null);
        dialog.setBodyText(content);
        dialog.setOnDismissListener(new BalanceDismissListener(this));
        dialog.setPositiveButton(R.string.balance_dilag_btn, new DialogButtonListener(this), R.style.dialog_button_default);
        // The sound starts before the dialog is shown, and its preparation runs asynchronously.
        playRingtone();
        dialog.show();
    }

    private void playRingtone()
    {
        // Plays nothing when CommonUtils.shouldMuteSound() is true or the notification stream
        // volume is 0.
        if (!CommonUtils.shouldMuteSound())
        {
            Uri ringtoneuri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mediaPlayer;
            try
            {
                mediaPlayer = new MediaPlayer();
                Context context = this.getApplicationContext();
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                boolean needPlaySound = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0;
                if (needPlaySound)
                {
                    mediaPlayer.setDataSource(context, ringtoneuri);
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                    mediaPlayer.setLooping(false);
                    mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
                    // prepareAsync returns at once. PlayerPreparedListener starts playback when
                    // the player is ready, and PlayerCompletionListener releases it at the end.
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this));
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        }
    }
    
    /**
     * 获取Database helper
     */
    public MyDBHelper getDbHelper()
    {
        // Acquires the helper at most once per activity, so onDestroy has one helper to release.
        if (this.dbHelper == null)
        {
            this.dbHelper = OpenHelperManager.getHelper(this.getApplicationContext(), MyDBHelper.class);
        }
        return this.dbHelper;
    }
    

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String deviceId = this.getIntent().getStringExtra("device_id");
        String content = this.getIntent().getStringExtra("content");

        // Both extras are required; if either is missing, the activity closes without showing
        // anything.
        if (TextUtils.isEmpty(content)||TextUtils.isEmpty(deviceId))
        {
            this.finish();
        }
        else
        {
            try
            {
                // Takes the first user whose id column equals the device id; any failure in the
                // query or the dialog closes the activity.
                User user = (User) this.getDbHelper().getUserDao().queryBuilder().where().eq("id", deviceId).queryForFirst();
                showDialog(user, content);
            }
            catch (Exception e)
            {
                this.finish();
            }

        }

    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases only if getDbHelper acquired the helper, which keeps acquire and release
        // paired.
        if (dbHelper != null)
        {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
    }
}
