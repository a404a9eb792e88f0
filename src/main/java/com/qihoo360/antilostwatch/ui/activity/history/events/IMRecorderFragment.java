/*
 * Drives a hold-to-talk voice recorder. The outside touch calls onTouchDown, onTouchMove and
 * onTouchUp queue messages on a CallbackHandler, and its handleMessage runs the actual steps.
 * Recording starts only after a 300 ms hold plus a further 200 ms delay. A tick every second
 * counts up to 15 seconds, and moving above the voice area flags cancellation. The recorder
 * reports amplitudes, which reach the animation through the same handler. onSaved then deletes the
 * finished file, sends it to the ResponseCallback as is, or first passes it through AmrConverter.
 * The cancelled and tooShort flags, seconds and startTime are the state these paths share.
 */
package com.qihoo360.antilostwatch.ui.activity.history.events;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.antilostwatch.amr.AmrConverter;
import com.qihoo360.antilostwatch.amr.AmrRecorder;
import com.qihoo360.antilostwatch.amr.RecordListener;
import com.qihoo360.antilostwatch.amr.RecorderControl;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.CallbackHandler;
import com.qihoo360.antilostwatch.manager.SettingsStore;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.PlaybackManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

public class IMRecorderFragment extends Fragment implements Handler.Callback, RecordListener
{
    private View containerView = null;
    private ImageView animView = null;
    private TextView tipView = null;
    private View voiceSquare = null;
    private Rect visibleRect = null;
    /**
     * True while the finger is in the cancel area; when set, onSaved deletes the file and
     * amplitude frames are not drawn.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    private CallbackHandler messageHandler = null;
    /**
     * Stays -1 until message 5 actually starts recording, and goes back to -1 on touch up;
     * isRecordTooShort treats -1 as too short.
     */
    private long startTime = -1;
    private RecorderControl recorder = null;
    ResponseCallback listener = null;
    /**
     * Count of one-second ticks from message 4, from 0 up to 15; reset on touch down and touch up.
     */
    private int seconds = 0;
    private PlaybackManager vibrationHelper = null;
    /**
     * Set while the too-short tip is shown so amplitude frames do not overwrite it; resetRecording
     * and onSaved clear it.
     */
    private AtomicBoolean tooShort = new AtomicBoolean(false);
    Handler uiHandler = null;

    /**
     * Builds a timestamped path through VoiceLoader and replaces any existing file there with an
     * empty one, then returns the absolute path. Any exception yields null, which startRecording
     * treats as a failure.
     */
    private String createRecordFile(Context context)
    {
        String path = null;
        try
        {
            String voicePath = VoiceLoader.getVoicePath(context, "voice_" + System.currentTimeMillis());
            File file = new File(voicePath);
            if (file.exists())
            {
                file.delete();
            }
            file.createNewFile();
            path = file.getAbsolutePath();
        }
        catch (Exception e)
        {
        }
        return path;
    }

    private void startEncoding(int recordSeconds, String path)
    {
        // AmrConverter reads and writes the same path with the argument 5150, and RecorderCallback
        // receives the seconds and path; an exception here is only printed.
        RecorderCallback callback = new RecorderCallback(this, recordSeconds, path);
        try
        {
            AmrConverter amrConverter = new AmrConverter();
            amrConverter.setListener(callback);
            amrConverter.start(path, path, 5150);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A recording is too short if no tick has passed, if recording never started, or if less than
     * 1100 ms passed since the start. For example, a release 1050 ms after the start has seconds
     * at 1 but still counts as too short.
     */
    private boolean isRecordTooShort()
    {
        return seconds == 0 || startTime == -1 || System.currentTimeMillis() - startTime < 1100;
    }

    /**
     * Reports at least one second: a count of 0 or less becomes 1.
     */
    private int getRecordSeconds(String path)
    {
        return seconds <= 0 ? 1 : seconds;
    }

    private void showTooShortTip()
    {
        cancelled.set(false);
        tooShort.set(true);
        tipView.setTextColor(getResources().getColor(R.color.im_voice_tip_color_normal));
        tipView.setText(R.string.im_record_too_short);
        animView.setImageResource(R.drawable.im_voice_too_short);
    }

    /**
     * Does nothing while cancelled or while the too-short tip shows. Levels 0 to 8 pick frames 1
     * to 9, and any other level falls back to frame 1.
     */
    private void updateAnimFrame(int level)
    {
        if (!cancelled.get())
        {
            if (tooShort.get())
            {
                return;
            }
            switch (level)
            {
                case 0:
                    animView.setImageResource(R.drawable.im_recorder_ainm1);
                    return;
                case 1:
                    animView.setImageResource(R.drawable.im_recorder_ainm2);
                    return;
                case 2:
                    animView.setImageResource(R.drawable.im_recorder_ainm3);
                    return;
                case 3:
                    animView.setImageResource(R.drawable.im_recorder_ainm4);
                    return;
                case 4:
                    animView.setImageResource(R.drawable.im_recorder_ainm5);
                    return;
                case 5:
                    animView.setImageResource(R.drawable.im_recorder_ainm6);
                    return;
                case 6:
                    animView.setImageResource(R.drawable.im_recorder_ainm7);
                    return;
                case 7:
                    animView.setImageResource(R.drawable.im_recorder_ainm8);
                    return;
                case 8:
                    animView.setImageResource(R.drawable.im_recorder_ainm9);
                    return;
                default:
                    animView.setImageResource(R.drawable.im_recorder_ainm1);
                    return;
            }
        }
    }

    private void resetRecording()
    {
        cancelled.set(false);
        tooShort.set(false);
        updateTipText();
        animView.setImageResource(R.drawable.im_recorder_ainm1);
    }

    private void showCancelState()
    {
        cancelled.set(true);
        updateTipText();
        animView.setImageResource(R.drawable.im_voice_cancel_icon);
    }

    /**
     * Only y is compared, against the voice square's top / 4 + bottom in integer arithmetic. For
     * example, top 800 and bottom 1000 give 200 + 1000 = 1200, so any y of 1200 or less counts as
     * the cancel area.
     */
    private boolean isInCancelArea(float x, float y)
    {
        Rect voiceRect = getVoiceRect();
        return y <= voiceRect.top / 4 + voiceRect.bottom;
    }

    private Rect getVoiceRect()
    {
        // The rect is cached after the first non-empty measurement; an empty rect is measured
        // again on the next call.
        if (visibleRect == null || visibleRect.isEmpty())
        {
            visibleRect = new Rect();
            voiceSquare.getGlobalVisibleRect(visibleRect);
        }
        return visibleRect;
    }

    private void updateTipText()
    {
        // remaining goes into the tip text; for example, after 4 ticks it reads 11.
        int remaining = 15 - seconds;
        if (cancelled.get())
        {
            tipView.setTextColor(getResources().getColor(R.color.im_voice_tip_color_canceled));
            tipView.setText(getString(R.string.im_voice_cancel_send_text, new Object[] { remaining + "" }));
            return;
        }
        tipView.setTextColor(getResources().getColor(R.color.im_voice_tip_color_normal));
        tipView.setText(getString(R.string.im_voice_how_stop_send_text, new Object[] { remaining + "" }));
    }

    /**
     * Message 4 is one tick; handleMessage schedules the next one each second until seconds
     * reaches 15.
     */
    private void scheduleTick()
    {
        messageHandler.sendEmptyMessageDelayed(4, 1000);
    }

    /**
     * Returns true only when the path is non-empty and the recorder's start call returns without
     * an exception.
     */
    private boolean startRecording()
    {
        try
        {
            String createRecordFile = createRecordFile(getActivity());
            if (!TextUtils.isEmpty(createRecordFile))
            {
                getRecorder().start(createRecordFile);
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    private void stopRecording()
    {
        try
        {
            // A failure to stop is shown as a toast and is not rethrown.
            getRecorder().stop();
        }
        catch (Exception e)
        {
            ToastUtil.showToastById(getActivity(), R.string.message_record_failed);
        }
    }

    private RecorderControl getRecorder()
    {
        if (recorder == null)
        {
            // Created lazily with this fragment as its RecordListener, which is how onAmplitude
            // and onSaved get called on this fragment.
            recorder = new AmrRecorder(true, this);
        }
        return recorder;
    }

    private void vibrate2()
    {
        ((Vibrator) getActivity().getApplicationContext().getSystemService("vibrator")).vibrate(200);
    }

    /**
     * First cancels any show and start messages still pending from an earlier touch. Unless the
     * panel is already shown, it then schedules message 1 after 300 ms; a release before that
     * removes the message in onTouchUp and nothing is recorded.
     */
    public void onTouchDown(float x, float y)
    {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(5);
        seconds = 0;
        if (containerView.getVisibility() != View.VISIBLE)
        {
            updateTipText();
            messageHandler.sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void onAmplitude(int amplitude)
    {
        // The amplitude is divided into steps of 1638, clamped to 0 through 19, then grouped into
        // 9 frame levels. For example, 8000 gives 4 steps and level 3, while 30000 gives 18 steps
        // and level 8. The level is sent as message 3, so the image changes inside handleMessage.
        int level = amplitude / 1638;
        if (level >= 20)
        {
            level = 19;
        }
        else if (level < 0)
        {
            level = 0;
        }
        if (level >= 17)
        {
            level = 8;
        }
        else if (level >= 14)
        {
            level = 7;
        }
        else if (level >= 10)
        {
            level = 6;
        }
        else if (level >= 7)
        {
            level = 5;
        }
        else if (level >= 5)
        {
            level = 4;
        }
        else if (level >= 3)
        {
            level = 3;
        }
        else if (level >= 2)
        {
            level = 2;
        }
        else if (level >= 1)
        {
            level = 1;
        }
        else
        {
            level = 0;
        }
        messageHandler.obtainMessage(3, level, 0).sendToTarget();
    }

    public void setListener(ResponseCallback listener)
    {
        this.listener = listener;
    }

    @Override
    public void onSaved(String path)
    {
        // Cancelled or too-short recordings are deleted. Otherwise, if there is a listener, a
        // missing file, a non-regular file or one of 500 bytes or less produces message 6. Files
        // of up to 10000 bytes are sent as is. For larger files, matchesBitRate runs only while
        // the stored SettingsStore value is 0, and its result is stored as 1 or -1.
        boolean sendAsIs = false;
        tooShort.set(false);
        if (cancelled.get() || isRecordTooShort())
        {
            new File(path).delete();
        }
        else if (listener != null)
        {
            File file = new File(path);
            if (file.exists() && file.isFile() && file.length() > 500)
            {
                if (file.length() > 10000)
                {
                    SettingsStore instance = SettingsStore.getInstance(getActivity());
                    int isSystemRecorderIsSupportAmr515 = instance.getSystemRecorderIsSupportAmr515();
                    if (isSystemRecorderIsSupportAmr515 == 0)
                    {
                        try
                        {
                            if (AmrConverter.matchesBitRate(path, 5150))
                            {
                                isSystemRecorderIsSupportAmr515 = 1;
                            }
                            else
                            {
                                isSystemRecorderIsSupportAmr515 = -1;
                            }
                            instance.setSystemRecorderIsSupportAmr515(isSystemRecorderIsSupportAmr515);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // A stored -1 leaves sendAsIs false, so the file goes through startEncoding. A
                    // value of 1, or 0 left by a check that threw, sends the file directly.
                    if (isSystemRecorderIsSupportAmr515 >= 0)
                    {
                        sendAsIs = true;
                    }
                }
                else
                {
                    sendAsIs = true;
                }
                int recordSeconds = getRecordSeconds(path);
                // Large files are re-encoded only when the recorder was found not to support the expected rate
                if (!sendAsIs)
                {
                    startEncoding(recordSeconds, path);
                    return;
                }
                listener.onResult(recordSeconds, path);
                return;
            }
            messageHandler.obtainMessage(6, 0, 0).sendToTarget();
        }
    }

    /**
     * Removes the pending show, tick and start messages; if the panel never appeared, the touch is
     * simply dropped. Otherwise the recorder is stopped and the panel hides at once. The exception
     * is a too-short recording, which shows its tip first and hides 500 ms later through message
     * 2.
     */
    public void onTouchUp(float x, float y)
    {
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(4);
        messageHandler.removeMessages(5);
        if (containerView.getVisibility() != View.VISIBLE)
        {
            seconds = 0;
            return;
        }
        stopRecording();
        if (cancelled.get())
        {
            seconds = 0;
            containerView.setVisibility(View.GONE);
            resetRecording();
        }
        else
        {
            if (isRecordTooShort())
            {
                seconds = 0;
                showTooShortTip();
                messageHandler.sendEmptyMessageDelayed(2, 500);
            }
            else
            {
                containerView.setVisibility(View.GONE);
                resetRecording();
            }
            seconds = 0;
        }
        startTime = -1;
    }

    public void onTouchMove(float x, float y)
    {
        // 0 is View.VISIBLE, so moves matter only while the panel shows; leaving the cancel area
        // after entering it restores the normal tip and frame.
        if (containerView.getVisibility() == 0)
        {
            if (isInCancelArea(x, y))
            {
                showCancelState();
            }
            else if (cancelled.get())
            {
                resetRecording();
            }
        }
    }

    /**
     * Message codes: 1 shows the panel, vibrates and schedules 5 after 200 ms. 5 starts recording
     * and the ticks, and 4 is the tick. 3 carries an animation level in arg1. 2 and 6 hide the
     * panel, and 6 also shows a failure toast.
     */
    public boolean handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                containerView.setVisibility(View.VISIBLE);
                vibrate2();
                vibrationHelper.resetState();
                messageHandler.sendEmptyMessageDelayed(5, 200);
                break;
            case 2:
                containerView.setVisibility(View.GONE);
                resetRecording();
                break;
            case 4:
                // At 15 ticks the recorder is stopped and the panel hidden without waiting for the
                // finger to lift.
                if (seconds >= 15)
                {
                    messageHandler.removeMessages(4);
                    stopRecording();
                    containerView.setVisibility(View.GONE);
                    resetRecording();
                    break;
                }
                // The next tick is queued before counting, so ticks keep coming each second until
                // seconds reaches 15 or onTouchUp removes them.
                scheduleTick();
                seconds++;
                updateTipText();
                break;
            case 5:
                if (!startRecording())
                {
                    ToastUtil.showToastById(getActivity(), R.string.im_record_failed);
                    containerView.setVisibility(View.GONE);
                    resetRecording();
                    break;
                }
                // startTime is set only after a successful start, so a failed start leaves it at
                // -1.
                startTime = System.currentTimeMillis();
                scheduleTick();
                break;
            case 3:
                updateAnimFrame(message.arg1);
                break;
            case 6:
                ToastUtil.showToastById(getActivity(), R.string.im_record_failed);
                containerView.setVisibility(View.GONE);
                resetRecording();
                break;
        }
        return false;
    }

    public void setCallback(ResponseCallback listener)
    {
        this.listener = listener;
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The handler and its callback are created here, so none of the touch methods may be
        // called before onCreate.
        messageHandler = new CallbackHandler();
        messageHandler.setCallback(this);
        vibrationHelper = PlaybackManager.getInstance(getActivity());
        uiHandler = new Handler();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle)
    {
        return layoutInflater.inflate(R.layout.layout_im_recorder, viewGroup, false);
    }

    /**
     * Pending show and start messages are removed and the handler's callback is cleared. The
     * recorder's listener is then set to null before the recorder is stopped, and the result
     * listener is dropped last.
     */
    public void onDestroy()
    {
        super.onDestroy();
        messageHandler.removeMessages(1);
        messageHandler.removeMessages(5);
        messageHandler.clearCallback();
        if (recorder != null)
        {
            recorder.setListener((RecordListener) null);
            try
            {
                recorder.stop();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        listener = null;
    }

    public void onViewCreated(View view, Bundle bundle)
    {
        super.onViewCreated(view, bundle);
        // The views are looked up only here, so the touch methods also need onViewCreated to have
        // run.
        containerView = view.findViewById(R.id.recorder_container);
        voiceSquare = view.findViewById(R.id.im_voice_square);
        animView = (ImageView) view.findViewById(R.id.im_recorder_anim_view);
        tipView = (TextView) view.findViewById(R.id.im_recorder_tip);
    }
}
