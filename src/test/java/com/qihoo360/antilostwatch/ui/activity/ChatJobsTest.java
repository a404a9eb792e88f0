package com.qihoo360.antilostwatch.ui.activity;

import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.BadgeItemView;
import android.graphics.Bitmap;
import java.io.ByteArrayOutputStream;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.PushMessage;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.VoiceLoader;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.activity.connection.ConnectionResult;
import com.qihoo360.antilostwatch.ui.activity.connection.TextFaceActivity;
import com.qihoo360.antilostwatch.ui.activity.history.events.IMFragment;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMFaceSelfItemView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMSOSOtherItemView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMVoiceOtherItemView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.IMVoiceSelfItemView;
import com.qihoo360.antilostwatch.ui.activity.history.im_item_view.PlaybackManager;
import com.qihoo360.antilostwatch.ui.model.MediaUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Chat with the watch: voice messages both ways, text emoticons; the SOS screen a push opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * The qid and watch are set by chat() and used by the tests and by lastCommand.
     */
    private String qid;
    private String watch;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @After
    public void stopPush() {
        AppRun.stopPushService();
        // The resolver is static, so it is cleared here or one test's fake geocoder would answer
        // in the next.
        GeocodeSearch.resolver = null;
    }

    /** A saved login with a watch that takes voice messages, on the chat tab. */
    private IMFragment chat(String phone) throws Exception {
        qid = AppRun.savedLogin(phone, "secret");
        Map<String, Object> fields = new HashMap<String, Object>();
        fields.put("name", "Lily");
        // The device type and version describe a watch that takes voice messages, as this helper's
        // comment says.
        fields.put("device_type", 31);
        fields.put("ver", "W362_GSM_6.1.20");
        watch = AppRun.server().addWatch(qid, fields);
        Activity screen = AppRun.launch(null);
        // The launch chain is the failure message, to show where the start went instead.
        assertEquals(AppRun.chain.toString(), "HomeActivity", screen.getClass().getSimpleName());
        HomeActivity home = (HomeActivity) AppRun.follow(screen, 1500);
        // Tabs are tried in order and the first one showing an IMFragment is taken; only the first
        // four are tried.
        for (int i = 0; i < 4; i++) {
            home.selectTabPage(i, false);
            AppRun.follow(home, 300);
            if (home.getCurrentFragment() instanceof IMFragment) {
                return (IMFragment) home.getCurrentFragment();
            }
        }
        throw new AssertionError("no chat tab");
    }

    /** AMR-NB at 5150 bit/s as a recorder writes it: the magic, then frames of type 1 (13 bytes). */
    static byte[] amr(int frames) {
        // Each frame is a header byte plus 13 bytes, so 14 in all. At 20 ms a frame, amr(100) is
        // 1406 bytes of 2 s speech, amr(750) is 15 s, and amr(20) is 0.4 s.
        byte[] data = new byte[6 + frames * 14];
        System.arraycopy("#!AMR\n".getBytes(), 0, data, 0, 6);
        for (int i = 0; i < frames; i++) {
            // The header byte puts frame type 1 in bits 3 to 6 and sets the quality bit 0x04,
            // giving 0x0C.
            data[6 + i * 14] = (byte) ((1 << 3) | 0x04);
            for (int j = 1; j < 14; j++) {
                // The filler differs per frame, so a byte-for-byte comparison catches frames lost
                // or reordered.
                data[6 + i * 14 + j] = (byte) (i + j);
            }
        }
        return data;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // One event at (10, 10) in the view, with down time and event time both now; it is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Presses the chat's talk button until the recorder runs, then speaks: the microphone's part is
     * the AMR the recorder writes to the file it was given. Returns the button, still held.
     */
    private static View press(IMFragment chat, byte[] speech) throws Exception {
        View talk = chat.getView().findViewById(R.id.item_voice);
        touch(talk, MotionEvent.ACTION_DOWN);
        // The recorder creates its file only after the press has run for a while on the looper.
        AppRun.follow(chat.getActivity(), 700);
        File recording = null;
        // The last "voice_" file in listing order is taken; the test expects only one to exist.
        for (File f : new File(VoiceLoader.getVoiceDir(chat.getActivity())).listFiles()) {
            if (f.getName().startsWith("voice_")) {
                recording = f;
            }
        }
        assertNotNull("nothing is recording", recording);
        // The file is overwritten with the given AMR, so what gets sent is exactly the bytes the
        // test can compare.
        FileOutputStream out = new FileOutputStream(recording);
        out.write(speech);
        out.close();
        return talk;
    }

    private static <T extends View> List<T> rows(View list, Class<T> type) {
        List<T> out = new ArrayList<T>();
        collect(list, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    /** Runs the push service and waits for the watch's voice messages to show in the chat list. */
    private List<IMVoiceOtherItemView> arrivedVoices(IMFragment chat) throws Exception {
        // Up to 40 rounds of 200 ms, 8 s in all. The list is returned even if still empty, never
        // null.
        AppRun.runStartedPushService();
        ListView list = (ListView) chat.getView().findViewById(R.id.item_list);
        List<IMVoiceOtherItemView> voices = null;
        for (int i = 0; i < 40; i++) {
            AppRun.follow(chat.getActivity(), 200);
            // The ListView only makes its rows after a measure and layout, so rows are looked for
            // after laying out the window.
            layout(chat.getActivity().getWindow().getDecorView());
            voices = rows(list, IMVoiceOtherItemView.class);
            if (!voices.isEmpty()) {
                break;
            }
        }
        return voices;
    }

    private static void layout(View root) {
        // The window is laid out exactly 480 by 800 so list rows get a real size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void holdToTalkRecordsAVoiceMessageAndSendsItToTheWatch() throws Exception {
        IMFragment chat = chat("13800001101");
        Activity home = chat.getActivity();
        View talk = press(chat, amr(100));
        // The press is held 700 + 1600 ms, past the one-second minimum; amr(100) is 2 s of speech.
        AppRun.follow(home, 1600);
        touch(talk, MotionEvent.ACTION_UP);
        AppRun.follow(home, 2000);

        List<Map<String, String>> sent = AppRun.server().voicesToWatch(watch);
        assertEquals(sent.toString(), 1, sent.size());
        assertTrue(Arrays.equals(amr(100), AppRun.server().voiceData(sent.get(0).get("voice_key"))));
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // A sent voice is kept as a type 28 row; once the server accepts it, the row is no longer
        // pending.
        PushMessage row = helper.getPushMessageDao().queryBuilder().where().eq("type", 28).queryForFirst();
        assertEquals("sent", 0, row.getIsPending());
        // The server's user_msg_id is the local row's id, so the two records can be matched.
        assertEquals(sent.get(0).get("user_msg_id"), String.valueOf(row.getId()));
        ListView list = (ListView) chat.getView().findViewById(R.id.item_list);
        layout(home.getWindow().getDecorView());
        assertEquals(1, rows(list, IMVoiceSelfItemView.class).size());
    }

    @Test
    public void aVoiceFromTheWatchAppearsIsFetchedAndPlayed() throws Exception {
        IMFragment chat = chat("13800001102");
        Activity home = chat.getActivity();
        // amr(150) is 3 s, which matches the length of 3 given for the voice.
        int id = AppRun.server().watchVoice(watch, amr(150), 3);
        List<IMVoiceOtherItemView> voices = arrivedVoices(chat);
        assertEquals(1, voices.size());
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        PushMessage row = helper.getPushMessageDao().queryBuilder().where().eq("id", id).queryForFirst();
        assertNotNull(row);
        // the player: what Robolectric's MediaPlayer knows of the fetched file
        String file = VoiceLoader.getVoicePath(home, new MediaUrl(row.getUrl()).getFileName());
        // Robolectric's MediaPlayer needs media info registered for a source before it can play
        // it: here 3000 ms long with no prepare delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));

        voices.get(0).findViewById(R.id.content_click_view).performClick();
        PlaybackManager playback = PlaybackManager.getInstance(home);
        // Playback is polled for up to 20 rounds of 100 ms until the state reads as playing.
        for (int i = 0; i < 20 && playback.getPlaybackState().state != 5; i++) {
            AppRun.follow(home, 100);
        }
        assertEquals("playing", 5, playback.getPlaybackState().state);
        // The fetched file must hold exactly the bytes the watch sent.
        assertTrue(Arrays.equals(amr(150), VoiceLoader.readFile(new File(file))));
    }

    /** The watch's SOS at a place, pushed; returns the screen the app opens for it. */
    private Activity sos(Activity current, int seq, String addr) throws Exception {
        Map<String, Object> sos = new HashMap<String, Object>();
        sos.put("lat", 39.91);
        sos.put("lng", 116.40);
        sos.put("rad", 30);
        // Without "addr" the SOS has no address, and the screen has to name the place itself.
        if (addr != null) {
            sos.put("addr", addr);
        }
        sos.put("seq", seq);
        AppRun.server().watchMessage(watch, 17, sos);
        Activity screen = current;
        // The loop waits up to 40 rounds of 200 ms for a screen other than the current one that is
        // an SosDialogActivity.
        for (int i = 0; i < 40 && (screen == current || !(screen instanceof SosDialogActivity)); i++) {
            screen = AppRun.follow(screen, 200);
        }
        assertTrue(AppRun.chain.toString(), screen != current && screen instanceof SosDialogActivity);
        return screen;
    }

    @Test
    public void aBadgeTheChildEarnedOpensItsHonourPageWhichSharesIt() throws Exception {
        IMFragment chat = chat("13800001111");
        Activity home = chat.getActivity();
        AppRun.runStartedPushService();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 64 by 64 PNG is served so the honour page can decode the badge picture it
        // fetches.
        Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> badge = new HashMap<String, Object>();
        badge.put("badge_name", "Early bird");
        badge.put("content", "Seven days on time");
        badge.put("image_url", AppRun.server().addFile(png.toByteArray()));
        AppRun.server().watchMessage(watch, 102, badge);
        List<BadgeItemView> badges = new ArrayList<BadgeItemView>();
        for (int i = 0; i < 40 && badges.isEmpty(); i++) {
            AppRun.follow(home, 200);
            layout(home.getWindow().getDecorView());
            badges = rows(chat.getView().findViewById(R.id.item_list), BadgeItemView.class);
        }
        assertTrue(AppRun.texts(home).contains("Early bird"));
        badges.get(0).performClick();
        Activity honour = AppRun.follow(home, 2000);
        assertEquals(AppRun.chain.toString(), "IntegralHonorActivity", honour.getClass().getSimpleName());
        // the badge's picture is fetched, then it can be shared
        View share = honour.findViewById(R.id.share);
        // The share button is enabled only after the picture is fetched; this waits up to 25
        // rounds of 200 ms.
        for (int i = 0; i < 25 && !share.isEnabled(); i++) {
            AppRun.follow(honour, 200);
        }
        assertTrue(share.isEnabled());
        share.performClick();
        assertEquals("ShareListActivity", AppRun.follow(honour, 1000).getClass().getSimpleName());
    }

    @Test
    public void anSosOfTheWatchOpensTheSosScreenWithTheChildsPlace() throws Exception {
        IMFragment chat = chat("13800001103");
        Activity home = chat.getActivity();
        AppRun.runStartedPushService();
        // the alarm sound as Robolectric's MediaPlayer knows it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + home.getPackageName() + "/" + R.raw.sos),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity screen = sos(home, 1, "School gate");
        assertTrue(AppRun.texts(screen).toString(), AppRun.texts(screen).contains(screen.getString(R.string.messagecenter_sos)));
        List<String> places = places(screen);
        // The expected string is built with LatLng's own toString, so it matches the way places()
        // formats markers.
        assertTrue(places.toString(), places.contains(new LatLng(39.91, 116.40) + " School gate"));

        // closed, the SOS stays in the chat, and a tap on it opens its details
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        layout(home.getWindow().getDecorView());
        List<IMSOSOtherItemView> items = rows(chat.getView().findViewById(R.id.item_list), IMSOSOtherItemView.class);
        assertEquals(1, items.size());
        assertTrue(AppRun.texts(home).contains("School gate"));
        items.get(0).findViewById(R.id.content_click_view).performClick();
        Activity detail = AppRun.follow(home, 1000);
        assertTrue(AppRun.chain.toString(), detail instanceof MessageDetailActivity);
        assertTrue(AppRun.texts(detail).toString(), AppRun.texts(detail).contains("School gate"));
    }

    /** The markers on the SOS screen's map: position and title. */
    private static List<String> places(Activity screen) {
        SupportMapFragment mapFragment = (SupportMapFragment) ((SosDialogActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map);
        List<String> places = new ArrayList<String>();
        for (Marker marker : mapFragment.getMap().getMarkers()) {
            places.add(marker.getPosition() + " " + marker.getTitle());
        }
        return places;
    }

    @Test
    public void anSosWithoutAnAddressIsNamedByReverseGeocodingWithoutTheProvince() throws Exception {
        IMFragment chat = chat("13800001110");
        AppRun.runStartedPushService();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + chat.getActivity().getPackageName() + "/" + R.raw.sos),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        final List<LatLonPoint> asked = new ArrayList<LatLonPoint>();
        // The fake answers with a formatted address that starts with the province.
        GeocodeSearch.resolver = new GeocodeSearch.Resolver() {
            public RegeocodeAddress resolve(RegeocodeQuery query) {
                asked.add(query.getPoint());
                RegeocodeAddress address = new RegeocodeAddress();
                address.setProvince("Hebei");
                address.setFormatAddress("HebeiRiver Road 8");
                return address;
            }
        };
        Activity screen = sos(chat.getActivity(), 1, null);
        AppRun.follow(screen, 1000);
        // The place is looked up exactly once.
        assertEquals(asked.toString(), 1, asked.size());
        List<String> places = places(screen);
        // The province prefix "Hebei" is cut from "HebeiRiver Road 8", leaving "River Road 8".
        assertTrue(places.toString(), places.contains(new LatLng(39.91, 116.40) + " River Road 8"));
    }

    @Test
    public void closingASecondSosWithinFiveMinutesShowsTheSosPrompt() throws Exception {
        IMFragment chat = chat("13800001109");
        AppRun.runStartedPushService();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + chat.getActivity().getPackageName() + "/" + R.raw.sos),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Activity first = sos(chat.getActivity(), 1, "School gate");
        first.findViewById(R.id.close_button).performClick();
        assertTrue(first.isFinishing());
        // Closing the first SOS opens nothing new, so the prompt below is caused by the second
        // close.
        assertTrue(AppRun.chain.toString(), AppRun.follow(first, 500) == first);
        Activity second = sos(first, 2, "School gate");
        second.findViewById(R.id.close_button).performClick();
        Activity prompt = AppRun.follow(second, 1000);
        assertTrue(AppRun.chain.toString(), prompt instanceof CustomDialogActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<String> words = new ArrayList<String>();
        // The dialog's words are read from every TextView in its window.
        for (TextView text : rows(dialog.getWindow().getDecorView(), TextView.class)) {
            words.add(text.getText().toString());
        }
        assertTrue(words.toString(), words.contains(prompt.getString(R.string.sos_info_dialog_title)));
    }

    /** The command the watch got last over the given path, or null. */
    private Map<String, String> lastCommand(String path) throws Exception {
        return AppRun.lastCommand(AppRun.server(), watch, path);
    }

    /** Taps the face button on the chat's tool bar; the grid of the face page the panel shows. */
    private static GridView openFaces(IMFragment chat) throws Exception {
        View button = chat.getView().findViewById(R.id.item_text_face);
        assertTrue(button.isShown());
        button.performClick();
        AppRun.follow(chat.getActivity(), 300);
        ViewPager pages = (ViewPager) chat.getView().findViewById(R.id.im_view_pager);
        assertTrue(pages.isShown());
        layout(chat.getActivity().getWindow().getDecorView());
        for (int i = 0; i < pages.getChildCount(); i++) {
            // The page on screen is the child whose left edge equals the pager's scroll position.
            if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
                return (GridView) pages.getChildAt(i).findViewById(R.id.grid_view);
            }
        }
        throw new AssertionError("no face page shows");
    }

    @Test
    public void aTextEmoticonIsWrittenAndSentToTheWatch() throws Exception {
        IMFragment chat = chat("13800001104");
        Activity home = chat.getActivity();
        // the face panel, opened from the tool bar: its first face is the text face
        GridView faces = openFaces(chat);
        // The text face has face id 0, and the first item opens the text-face editor instead of
        // sending.
        assertEquals(0, ((ConnectionResult) faces.getAdapter().getItem(0)).faceId);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        Activity face = AppRun.follow(home, 500);
        assertTrue(AppRun.chain.toString(), face instanceof TextFaceActivity);
        // Background 2 is picked, which the command must carry as background_id "2".
        face.findViewById(R.id.model_2).performClick();
        ((EditText) face.findViewById(R.id.msg_text)).setText("Come home");
        View send = null;
        for (TextView text : rows(face.getWindow().getDecorView(), TextView.class)) {
            if (face.getString(R.string.send).equals(text.getText().toString())) {
                send = text;
            }
        }
        // The send control is found by its text; if none matched, send stays null.
        send.performClick();
        assertTrue(face.isFinishing());
        AppRun.follow(home, 1500);

        Map<String, String> command = lastCommand("command/wordemoticon");
        assertNotNull(AppRun.server().commands(watch).toString(), command);
        assertEquals("Come home", command.get("content"));
        assertEquals("2", command.get("background_id"));
        layout(home.getWindow().getDecorView());
        assertTrue(AppRun.texts(home).toString(), AppRun.texts(home).contains("Come home"));
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // A text emoticon is kept as a type 29 row; the command's msg_id is that row's id.
        PushMessage row = helper.getPushMessageDao().queryBuilder().where().eq("type", 29).queryForFirst();
        assertEquals("sent", 0, row.getIsPending());
        assertEquals(Integer.parseInt(command.get("msg_id")), row.getId());
    }

    @Test
    public void aFaceFromTheFacePanelIsSentToTheWatch() throws Exception {
        IMFragment chat = chat("13800001105");
        Activity home = chat.getActivity();
        GridView faces = openFaces(chat);
        ConnectionResult face = (ConnectionResult) faces.getAdapter().getItem(2);
        // The third item is sent, and the command's bitmap_id must be its face id.
        faces.performItemClick(null, 2, 2);
        AppRun.follow(home, 1500);

        Map<String, String> command = lastCommand("command/emoticon");
        assertNotNull(AppRun.server().commands(watch).toString(), command);
        assertEquals(String.valueOf(face.faceId), command.get("bitmap_id"));
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // A face sent from the panel is kept as a type 27 row.
        PushMessage row = helper.getPushMessageDao().queryBuilder().where().eq("type", 27).queryForFirst();
        assertEquals("sent", 0, row.getIsPending());
        layout(home.getWindow().getDecorView());
        assertEquals(1, rows(chat.getView().findViewById(R.id.item_list), IMFaceSelfItemView.class).size());
    }

    @Test
    public void aLongPressDeletesAMessageHereAndAtTheServer() throws Exception {
        IMFragment chat = chat("13800001106");
        int id = AppRun.server().watchVoice(watch, amr(50), 1);
        List<IMVoiceOtherItemView> voices = arrivedVoices(chat);
        assertEquals(1, voices.size());
        // The watch's voice is on the server before the delete, so its absence afterwards is the
        // delete's doing.
        assertTrue(AppRun.server().messageIds(qid).contains(id));
        voices.get(0).findViewById(R.id.content_click_view).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = rows(menu.getWindow().getDecorView(), ListView.class).get(0);
        // a voice offers export first, then delete
        items.performItemClick(null, 1, 1);
        AppRun.follow(chat.getActivity(), 1500);

        assertFalse(AppRun.server().messageIds(qid).contains(id));
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        // The local row is gone as well as the server copy and the list row.
        assertEquals(0, helper.getPushMessageDao().queryBuilder().where().eq("id", id).query().size());
        layout(chat.getActivity().getWindow().getDecorView());
        assertEquals(0, rows(chat.getView().findViewById(R.id.item_list), IMVoiceOtherItemView.class).size());
    }

    @Test
    public void aPressShorterThanASecondSendsNothing() throws Exception {
        IMFragment chat = chat("13800001107");
        View talk = press(chat, amr(20));
        // The press lasts about 700 + 200 ms, under a second, and amr(20) is 0.4 s.
        AppRun.follow(chat.getActivity(), 200);
        touch(talk, MotionEvent.ACTION_UP);
        TextView tip = (TextView) chat.getView().findViewById(R.id.im_recorder_tip);
        // The too-short tip is read right at release, before the looper moves on.
        assertEquals(chat.getString(R.string.im_record_too_short), tip.getText().toString());
        AppRun.follow(chat.getActivity(), 1500);

        assertEquals(0, AppRun.server().voicesToWatch(watch).size());
        assertEquals(View.GONE, chat.getView().findViewById(R.id.recorder_container).getVisibility());
        // The short recording's file is deleted; no "voice_" file may remain.
        for (File f : new File(VoiceLoader.getVoiceDir(chat.getActivity())).listFiles()) {
            assertFalse("kept " + f, f.getName().startsWith("voice_"));
        }
    }

    @Test
    public void aRecordingStopsAndIsSentAtFifteenSeconds() throws Exception {
        IMFragment chat = chat("13800001108");
        View talk = press(chat, amr(750));
        // amr(750) is 15 s of speech, the length where recording stops by itself.
        AppRun.follow(chat.getActivity(), 1200);
        // the per-second ticks on the main looper's clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        AppRun.follow(chat.getActivity(), 1500);

        List<Map<String, String>> sent = AppRun.server().voicesToWatch(watch);
        assertEquals(sent.toString(), 1, sent.size());
        // The stop comes at the 15-second limit, so the sent length is "15".
        assertEquals("15", sent.get(0).get("voice_length"));
        assertEquals(View.GONE, chat.getView().findViewById(R.id.recorder_container).getVisibility());
        // Releasing after the automatic stop must not send a second voice.
        touch(talk, MotionEvent.ACTION_UP);
        AppRun.follow(chat.getActivity(), 500);
        assertEquals(1, AppRun.server().voicesToWatch(watch).size());
    }
}
