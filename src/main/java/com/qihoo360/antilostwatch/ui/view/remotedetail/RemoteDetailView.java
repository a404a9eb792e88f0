/*
 * Shows a remote location message's time, positioning radius and source, plus its address, asking
 * the base loader for the address when the message has none. Messages of type 16, treated here as
 * recordings, with a URL also get an export button and a VoiceLoader that fetches the audio.
 * initView runs inside the base constructor, so fields it sets must not get initializers, which
 * would reset them afterwards. The private startLocator, stopLocator and parseOther here do not
 * override the base class's private methods of the same names; both sets run.
 */
package com.qihoo360.antilostwatch.ui.view.remotedetail;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.manager.VoiceLoadListener;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.util.Date;

import org.json.JSONObject;

public class RemoteDetailView extends BaseDetailView implements
        VoiceLoadListener {

    private VoiceLoader audioDownloader;

    private TextView infoText, addressText;

    private TextView exportButton;

    public RemoteDetailView(Activity activity, PushMessage message) {
        super(activity, message);
    }

    /**
     * 获取定位半径
     */
    private int getRadius(PushMessage message, JSONObject info) {
        // GPS messages always get 30. Other messages take "rad" from otherInfo, with 300 used when
        // info is null or the key is missing or non-numeric; optInt turns the stored string "150"
        // into 150.
        int radius = 300;
        try {
            if (message.isGps()) {
                radius = 30;
            } else {
                radius = info == null ? 300 : info.optInt("rad", 300);
            }
        } catch (Exception e) {
            radius = 300;
        }
        return radius;
    }

    /**
     * 获取基站信息的组数
     */
    private int getGroupCount(JSONObject info) {
        // Reads "g_c" from otherInfo, with 4 used when info is null or the key is absent or
        // non-numeric. initView shows the cell text for 4 and the net text for any other value.
        int count = 4;
        try {
            count = info == null ? 4 : info.optInt("g_c", 4);
        } catch (Exception e) {
            count = 4;
        }
        return count;
    }

    /**
     * 格式化时间显示
     */
    private String formatTime(PushMessage message) {
        // Same year, month and day shows only the time. Same year and month but another day
        // prefixes the short date, and anything else prefixes the full date. So a message from the
        // last day of the previous month gets the full date, not the short one.
        Date messageTime = message.getTime();
        Date now = new Date(System.currentTimeMillis());
        String timeStr = "";
        if (now.getYear() == messageTime.getYear() && now.getMonth() == messageTime.getMonth()) {
            if (now.getMonth() == messageTime.getMonth()
                    && now.getDate() == messageTime.getDate()) {
                // today
                timeStr = message.getTime_HHMM();
            } else {
                timeStr = EnvUtil.formatShortDate(messageTime.getTime()) + " "
                        + message.getTime_HHMM();
            }
        } else {
            timeStr = EnvUtil.formatFullDate(messageTime.getTime()) + " "
                    + message.getTime_HHMM();
        }
        return timeStr;
    }

    /**
     * Shows the message's stored address; unlike the base parseOther, it reads no "other" text.
     */
    private void parseOther() {
        this.addressText.setText(this.message.getAddress());
    }

    /**
     * Called from initView only for recordings with a URL, so audioDownloader stays null for other
     * messages.
     */
    private void startLocator() {
        this.audioDownloader = new VoiceLoader(this.context);
        this.audioDownloader.setListener(this);
        audioDownloader.start();
    }

    /**
     * The null check covers views that never started a voice loader.
     */
    private void stopLocator() {
        if (this.audioDownloader != null) {
            this.audioDownloader.quit();
        }
    }

    /**
     * Queues a download only when the media is not yet downloaded. audioDownloader exists whenever
     * the export button does, because both are set up on the same path in initView.
     */
    final void requestAudio() {
        MediaUrl mediaUrl = new MediaUrl(this.message.getUrl());
        if (!this.audioDownloader.checkDownloaded(mediaUrl)) {
            this.audioDownloader.enqueue(mediaUrl);
        }
    }

    @Override
    public void onDownloadStart(MediaUrl url) {
    }

    @Override
    public void onDownloadResult(int state, MediaUrl url) {
    }

    @Override
    protected void onAddressLoaded(String address) {
        // An empty result shows the failure text. Otherwise the address is stored on the message
        // and displayed.
        if (TextUtils.isEmpty(address)) {
            addressText.setText(R.string.load_address_failed);
        } else {
            message.setAddress(address);
            this.parseOther();
        }
    }

    @Override
    protected void initView() {
        // Inflated with no parent, so nothing attaches it here; getView hands it to whoever places
        // it.
        this.view = ((LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.layout_remote_detail_info_view, null);
        this.addressText = (TextView) view
                .findViewById(R.id.item_address_text);
        this.infoText = (TextView) view.findViewById(R.id.item_info_text);
        String timeStr = formatTime(this.message);
        int radius = getRadius(this.message, this.otherInfo);
        // A radius of 0, as from "rad=0", is replaced by the default: 30 for GPS and 300
        // otherwise.
        if (this.message.isGps()) {
            radius = radius == 0 ? 30 : radius;
            this.infoText.setText(this.context.getString(
                    R.string.toolsbar_item_info_trace_gps, timeStr, radius));
        } else {
            radius = radius == 0 ? 300 : radius;
            int count = getGroupCount(this.otherInfo);
            if (count == 4) {
                this.infoText.setText(this.context.getString(
                        R.string.toolsbar_item_info_trace_cell, timeStr, radius));
            } else {
                this.infoText.setText(this.context.getString(
                        R.string.toolsbar_item_info_trace_net, timeStr, radius));
            }
        }
        // Without a stored address, requestAddress asks the base loader; the answer comes back
        // later through the handler to onAddressLoaded.
        if (TextUtils.isEmpty(message.getAddress())) {
            requestAddress();
        } else {
            parseOther();
        }
        // 如果是录音
        if (this.message.getType() == 16) {
            // An empty URL returns here, skipping the export button, voice loader and audio
            // request; other types have no recording to load.
            if (TextUtils.isEmpty(message.getUrl())) {
                return;
            }
            // 显示导出按钮
            this.exportButton = (TextView) this.view
                    .findViewById(R.id.item_export_button);
            this.exportButton.setVisibility(View.VISIBLE);
            this.exportButton.setOnClickListener(new ExportClickListener(this));
            // The voice loader must start before requestAudio, which uses it.
            startLocator();
            // 自动请求语音
            requestAudio();
        }
    }

    @Override
    public void onDownloadSuccess(MediaUrl url) {
    }

    @Override
    public void destroy() {
        // The stopped flag and the activity reference are cleared under the application context's
        // lock. Then the voice loader quits, and the base destroy stops the address loader and
        // finishes the handler.
        synchronized (context) {
            this.stopped.set(true);
            this.activity = null;
        }
        stopLocator();
        super.destroy();
    }

}
