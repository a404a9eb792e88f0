package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qihoo360.antilostwatch.AppRun.withText;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.poisearch.PoiSearch;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.view.TitleBarView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the watch's contacts and family members and of its safe zones, from the app's start
 * against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactZoneJobsTest {
    /**
     * JUnit makes a new instance for each test, so these fields start at null or 0 and only the
     * test that sets them changes them.
     */
    private LocalServer server;
    private String qid;
    private String deviceId;
    private int deviceType;
    private double[] lastPlace;
    private String follower;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    /** From a saved login with one watch (its admin): home, the settings tab, a grid item by type. */
    private Activity openGridItem(String phone, int type) throws Exception {
        // The test has to set deviceType, follower and lastPlace before calling, because the
        // watch, its second member and its track point are all put on the server here, before the
        // app is launched.
        qid = AppRun.savedLogin(phone, "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        watch.put("cor_name", "Dad");
        watch.put("device_type", deviceType);
        deviceId = server.addWatch(qid, watch);
        if (follower != null) {
            // The follower is bound as a non-admin member named "Mum", so the saved login stays
            // the watch's only admin.
            server.bindWatch(deviceId, server.addAccount(follower, "secret2"), false, "Mum");
        }
        if (lastPlace != null) {
            server.addTrackPoint(deviceId, lastPlace[0], lastPlace[1], null);
        }
        // Launch comes last so that the app's first load already finds the watch, the member and
        // the track point.
        Activity home = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // the tab shows its content once the pager has settled (100 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A negative type stops on home with the settings tab shown, for tests that go on from
        // home.
        if (type < 0) {
            return home;
        }
        // the settings grid (the chat's face pages have grids of the same id)
        GridView grid = settingsGrid(home.getWindow().getDecorView());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each grid item's "type" field is read by reflection. The first item whose type
            // matches is clicked.
            if ((Integer) field(grid.getAdapter().getItem(i), "type") == type) {
                grid.performItemClick(null, i, 0);
                return AppRun.follow(home, 1500);
            }
        }
        // No grid item carried the type, so the test fails here instead of going on with the wrong
        // screen.
        throw new AssertionError("no grid item of type " + type);
    }

    // ------------------------------------------------------------------ watch contacts

    private static final String AUTHORITY = ContactsContract.AUTHORITY;

    /** The phone's address book: one person, Ann, with one number (as the contacts app keeps it). */
    public static class AddressBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only queries on phone-number URIs get the number cursor. Every other URI is answered
            // as a contact lookup.
            if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                MatrixCursor phones = new MatrixCursor(new String[] {"_id", "contact_id", "data1"});
                // The selection must equal "contact_id = 7" exactly. Any other selection gets an
                // empty cursor.
                if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = 7").equals(selection)) {
                    phones.addRow(new Object[] {1, 7, "+86 139-0000-0402"});
                }
                return phones;
            }
            MatrixCursor person = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
            // Only the contact URI ending in "7" finds Ann. Other ids give an empty cursor.
            if (uri.getLastPathSegment().equals("7")) {
                person.addRow(new Object[] {7, "Ann", 1});
            }
            return person;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The title bar's add button, then the number dialog it opens. */
    private Dialog openAddDialog(Activity contacts) throws Exception {
        titleButton(contacts).performClick();
        // The dialog is shown through the main looper, so it has to idle before getLatestDialog
        // can return it.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private List<String> storedNumbers() {
        List<String> out = new ArrayList<String>();
        for (Map<String, String> r : server.records("member", deviceId)) {
            // Each entry is "phone:cor_name", or just the phone when there is no cor_name. For
            // example, "13900000401:Aunt". The order is the server's record order.
            out.add(r.get("phone_number") + (r.get("cor_name") == null ? "" : ":" + r.get("cor_name")));
        }
        return out;
    }

    @Test
    public void contactsAreAddedByNumberAndFromThePhoneBookRenamedAndRemoved() throws Exception {
        Activity contacts = openGridItem("13800001401", 5);
        assertEquals(AppRun.chain.toString(), "WatchContactActivity", contacts.getClass().getSimpleName());
        ListView list = (ListView) contacts.findViewById(R.id.item_list);
        // the family as the server knows it: the admin (this account)
        assertEquals(1, list.getAdapter().getCount());
        // the watch takes three contacts (the family included)
        server.setWatchField(deviceId, "max_limit", 3);

        // one typed in
        Dialog add = openAddDialog(contacts);
        ((EditText) add.findViewById(R.id.edittext)).setText("13900000401");
        withText(add.getWindow().getDecorView(), contacts.getString(R.string.ok)).performClick();
        // follow gives the app up to 1500 ms to send the number and reload the list.
        AppRun.follow(contacts, 1500);
        assertEquals("[13900000401]", storedNumbers().toString());
        assertEquals(2, list.getAdapter().getCount());

        // one from the phone book: the number is cleaned of its country prefix and separators
        Robolectric.setupContentProvider(AddressBook.class, AUTHORITY);
        // The address book is registered before the dialog opens, so the pick result can be
        // resolved through it.
        add = openAddDialog(contacts);
        add.findViewById(R.id.contact).performClick();
        Intent pick = shadowOf(contacts.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked contact URI ends in "7", the one id AddressBook answers.
        shadowOf(contacts).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        AppRun.follow(contacts, 1500);
        // "+86 139-0000-0402" is stored as "13900000402": the +86 and the spaces and dashes are
        // gone.
        assertEquals("[13900000401, 13900000402]", storedNumbers().toString());
        // The admin plus two numbers make 3 rows, which reaches max_limit = 3.
        assertEquals(3, list.getAdapter().getCount());
        // the watch is full: no more add button
        assertEquals(View.INVISIBLE, ((View) titleButton(contacts).getParent()).getVisibility());

        // the first one renamed through its row's edit button
        View row = list.getAdapter().getView(1, null, list);
        // Row 0 is the admin, so row 1 is the first number added.
        assertEquals("13900000401", ((TextView) row.findViewById(R.id.item_phone)).getText().toString());
        row.findViewById(R.id.item_rightbtn).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.edittext)).setText("Aunt");
        withText(rename.getWindow().getDecorView(), contacts.getString(R.string.ok)).performClick();
        AppRun.follow(contacts, 1500);
        assertEquals("[13900000401:Aunt, 13900000402]", storedNumbers().toString());
        row = list.getAdapter().getView(1, null, list);
        assertEquals("Aunt", ((TextView) row.findViewById(R.id.item_name)).getText().toString());

        // the second one removed from its menu: an invited number (no account yet) can't be made
        // the admin, its menu has only the delete; the confirmation names the watch
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        // Position 2 is the second number added, the one from the phone book.
        Dialog menu = ShadowDialog.getLatestDialog();
        // One row only: the delete.
        assertEquals(1, ((ListView) find(menu.getWindow().getDecorView(), ListView.class)).getAdapter().getCount());
        clickRow(menu, contacts.getString(R.string.watch_contact_dialog_item_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(withText(confirm.getWindow().getDecorView(),
                contacts.getString(R.string.watch_contact_delete_dialog_content, "Lily")));
        withText(confirm.getWindow().getDecorView(), contacts.getString(R.string.ok)).performClick();
        AppRun.follow(contacts, 1500);
        assertEquals("[13900000401:Aunt]", storedNumbers().toString());
        // Back to 2 of 3, so the add button's parent shows again.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(contacts.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, ((View) titleButton(contacts).getParent()).getVisibility());
    }

    @Test
    public void anEmptyNumberIsRefusedWithoutAsking() throws Exception {
        Activity contacts = openGridItem("13800001402", 5);
        Dialog add = openAddDialog(contacts);
        withText(add.getWindow().getDecorView(), contacts.getString(R.string.ok)).performClick();
        AppRun.follow(contacts, 1000);
        // No number was entered, and nothing reached the server.
        assertEquals(contacts.getString(R.string.no_find_mobile_phone_num_11), ShadowToast.getTextOfLatestToast());
        assertTrue(storedNumbers().isEmpty());
    }

    @Test
    public void theAdminHandsTheWatchOverToAFamilyMemberFromItsMenu() throws Exception {
        // The follower has to be set before openGridItem, which binds it.
        follower = "13800001406";
        Activity contacts = openGridItem("13800001405", 5);
        String mum = server.qidOf(follower);
        ListView list = (ListView) contacts.findViewById(R.id.item_list);
        int row = -1;
        // The loop keeps the last row showing "Mum". If there is none, row stays -1.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (withText(list.getAdapter().getView(i, null, list), "Mum") != null) {
                row = i;
            }
        }
        // Row 0 is this admin, so Mum's row must come after it.
        assertTrue(row > 0);
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
        clickRow(ShadowDialog.getLatestDialog(), contacts.getString(R.string.whitelist_operate_dialog_change));
        AppRun.follow(contacts, 1500);
        // members maps each account's qid to whether it is the admin: Mum becomes the admin and
        // this account does not.
        assertEquals(Boolean.TRUE, server.members(deviceId).get(mum));
        assertEquals(Boolean.FALSE, server.members(deviceId).get(qid));
        assertTrue(ShadowToast.showedToast(contacts.getString(R.string.whitelist_change_admin_success)));
        // no more an admin here: the add button is gone
        assertEquals(View.INVISIBLE, ((View) titleButton(contacts).getParent()).getVisibility());
    }

    /** A screen opened for a result closes: its result goes back to the screen that opened it. */
    private static Activity back(Activity child, Activity parent) throws Exception {
        // The child's class name is the message if it was not finishing.
        assertTrue(child.getClass().getSimpleName(), child.isFinishing());
        // The result is not delivered on its own. The child's starting intent identifies the
        // request that opened it, so the parent gets the matching request code.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        return AppRun.follow(parent, 1500);
    }

    private static void typeInDialog(Activity activity, String text) {
        // The latest dialog is taken to be the text dialog just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(text);
        withText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)).performClick();
    }

    @Test
    public void aContactsWatchTakesAContactWithGroupAndIconThroughItsInfoScreen() throws Exception {
        // deviceType has to be set before openGridItem, which creates the watch with it.
        deviceType = 30;
        Activity contacts = openGridItem("13800001403", 5);
        ListView list = (ListView) contacts.findViewById(R.id.item_list);
        // the help row of these watches above the list, both to be seen
        View root = contacts.getWindow().getDecorView();
        assertTrue(AppRun.seen(root, withText(root, contacts.getString(R.string.item_help))) && AppRun.seen(root, list));
        titleButton(contacts).performClick();
        Activity info = AppRun.follow(contacts, 1500);
        assertEquals(AppRun.chain.toString(), "WatchContactInfoActivity", info.getClass().getSimpleName());
        View submit = info.findViewById(R.id.submit);

        // an empty number is refused; the name and the number make the contact
        AppRun.tap(info, info.getString(R.string.watch_contact_phone));
        // An empty text is refused with a toast, and no number is kept.
        typeInDialog(info, "");
        assertEquals(info.getString(R.string.watch_contact_phone_is_null), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.layout_name).performClick();
        typeInDialog(info, "Gran");
        info.findViewById(R.id.layout_phone).performClick();
        // Entered with spaces. It is stored and passed on as "13900000403".
        typeInDialog(info, "139 0000 0403");
        // no group chosen yet
        assertFalse(submit.isEnabled());

        // the group and the icon from their pickers
        AppRun.tap(info, info.getString(R.string.watch_contact_group_title));
        Activity group = AppRun.follow(info, 1000);
        assertEquals(AppRun.chain.toString(), "WatchContactGroupActivity", group.getClass().getSimpleName());
        group.findViewById(R.id.layout_call).performClick();
        // Choosing layout_call stores group "1" and enables submit.
        back(group, info);
        assertTrue(submit.isEnabled());
        AppRun.tap(info, info.getString(R.string.watch_contact_icon_title));
        Activity icons = AppRun.follow(info, 1000);
        assertEquals(AppRun.chain.toString(), "WatchContactIconActivity", icons.getClass().getSimpleName());
        ((ListView) icons.findViewById(R.id.item_list)).performItemClick(null, 2, 0);
        // Icon list position 2 is stored as icon "3", one above the position.
        back(icons, info);

        submit.performClick();
        AppRun.follow(info, 1500);
        assertEquals("[13900000403:Gran]", storedNumbers().toString());
        Map<String, String> stored = server.records("member", deviceId).get(0);
        assertEquals("1", stored.get("group"));
        assertEquals("3", stored.get("icon"));
        back(info, contacts);
        assertEquals(2, list.getAdapter().getCount());

        // edited on the same screen: another icon
        list.getAdapter().getView(1, null, list).findViewById(R.id.item_rightbtn).performClick();
        Activity edit = AppRun.follow(contacts, 1500);
        // The edit screen receives the number in its "phone" extra, already without spaces.
        assertEquals("13900000403", edit.getIntent().getStringExtra("phone"));
        edit.findViewById(R.id.layout_headicon).performClick();
        icons = AppRun.follow(edit, 1000);
        ((ListView) icons.findViewById(R.id.item_list)).performItemClick(null, 4, 0);
        // Position 4 is stored as icon "5". The name and number are left as they were.
        back(icons, edit);
        edit.findViewById(R.id.submit).performClick();
        AppRun.follow(edit, 1500);
        assertEquals("5", server.records("member", deviceId).get(0).get("icon"));
        assertEquals("[13900000403:Gran]", storedNumbers().toString());

        // removed from its menu, whose rows both show: move and delete
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        // The long-click menu is posted, so it only shows after the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRun.seen(menu, withText(menu, contacts.getString(R.string.watch_contact_dialog_item_move))));
        AppRun.tap(menu, contacts.getString(R.string.watch_contact_dialog_item_delete));
        View confirm = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(confirm, contacts.getString(R.string.ok)).performClick();
        AppRun.follow(contacts, 1500);
        assertEquals("[]", storedNumbers().toString());
    }

    @After
    public void stopPush() {
        // This stops the push service that runStartedPushService started for the friend-request
        // test.
        AppRun.stopPushService();
    }

    @Test
    public void aWatchsFriendRequestPushedIsAgreedToAndTheWatchBecomesAContact() throws Exception {
        Activity home = openGridItem("13800001404", -1);
        // The push service has to run before pushMessage, or the message reaches no one.
        AppRun.runStartedPushService();
        // Tom's watch asks to be Lily's watch's friend: the request as the server keeps it, its push
        Map<String, Object> request = new HashMap<String, Object>();
        request.put("request_id", "41");
        request.put("phone_number", "13900000404");
        request.put("cor_name", "Tom");
        request.put("group", 2);
        // The request is stored before its push is sent, so agreeing can find it by its id, and it
        // is gone once agreed to.
        server.addRecord("friend_request", deviceId, request);
        server.pushMessage(qid, "{\"msg_type\":30,\"device_id\":\"" + deviceId + "\",\"requester_number\":\"13900000404\""
                + ",\"requester_name\":\"Tom\",\"parent_number\":\"13800001499\",\"cor_name\":\"Lily\"}");
        Activity dialog = home;
        // This waits up to 50 × 200 ms = 10 s for the dialog screen to open from the push.
        for (int i = 0; i < 50 && !(dialog instanceof CustomDialogActivity); i++) {
            dialog = AppRun.follow(home, 200);
        }
        assertEquals(AppRun.chain.toString(), "CustomDialogActivity", dialog.getClass().getSimpleName());
        // The dialog screen is opened with type 9 in its extras.
        assertEquals(9, dialog.getIntent().getIntExtra("type", -1));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        withText(ask.getWindow().getDecorView(), dialog.getString(R.string.agree)).performClick();
        // This waits up to 25 × 200 ms = 5 s for the agreed contact to reach the server.
        for (int i = 0; i < 25 && storedNumbers().isEmpty(); i++) {
            AppRun.follow(dialog, 200);
        }
        assertEquals("[13900000404:Tom]", storedNumbers().toString());
        // Agreeing removes the request record.
        assertTrue(server.records("friend_request", deviceId).isEmpty());
        AppRun.follow(dialog, 500);
        assertTrue(ShadowToast.showedToast(dialog.getString(R.string.watch_contact_push_text_accept_result)));
    }

    // ------------------------------------------------------------------ safe zones

    @After
    public void noMapServices() {
        // These hooks are static. Clearing them keeps one test's answers out of the next test.
        PoiSearch.searcher = null;
        GeocodeSearch.resolver = null;
    }

    /** The map's place search: the park, wherever asked for it. */
    private static void placesKnown() {
        PoiSearch.searcher = new PoiSearch.Searcher() {
            public ArrayList<PoiItem> search(PoiSearch.Query query) {
                ArrayList<PoiItem> found = new ArrayList<PoiItem>();
                // Only the exact query "Green Park" finds the park. Any other text gets an empty
                // list.
                if ("Green Park".equals(query.getQueryString())) {
                    found.add(new PoiItem("p1", new LatLonPoint(31.2304, 121.4737), "Green Park", "Park Road 1"));
                }
                return found;
            }
        };
    }

    private static void typeLabel(Activity setZone, String label) {
        // The label dialog uses the id lable_edit, not edittext.
        setZone.findViewById(R.id.label_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lable_edit)).setText(label);
        withText(dialog.getWindow().getDecorView(), setZone.getString(R.string.ok)).performClick();
    }

    @Test
    public void aSafeZoneIsSetByAddressAndRadiusListedEditedAndDeleted() throws Exception {
        Activity zones = openGridItem("13800001411", 8);
        assertEquals(AppRun.chain.toString(), "SafeZoneListActivity", zones.getClass().getSimpleName());
        ListView list = (ListView) zones.findViewById(R.id.item_list);
        // A new watch has no zones.
        assertEquals(0, list.getAdapter().getCount());

        // a new zone: the park found by its name, 700 m, labelled
        placesKnown();
        // placesKnown has to be set before the search runs.
        AppRun.tap(zones, zones.getString(R.string.zone_add));
        Activity setZone = AppRun.follow(zones, 1500);
        assertEquals(AppRun.chain.toString(), "SetSafeZoneActivity", setZone.getClass().getSimpleName());
        titleButton(setZone).performClick();
        ((EditText) setZone.findViewById(R.id.search_text)).setText("Green Park");
        // The search button is enabled only after the typed text has been taken in, so the test
        // waits 1000 ms first.
        AppRun.follow(setZone, 1000);
        assertTrue(setZone.findViewById(R.id.search_button).isEnabled());
        View root = setZone.getWindow().getDecorView();
        assertTrue(AppRun.seen(root, setZone.findViewById(R.id.search_button)) && AppRun.seen(root, setZone.findViewById(R.id.cancel_button)));
        setZone.findViewById(R.id.search_button).performClick();
        ((SeekBar) setZone.findViewById(R.id.seekbar)).setProgress(8);
        // Slider progress 8 gives the 700 m asserted below.
        typeLabel(setZone, "Park");
        setZone.findViewById(R.id.action).performClick();
        AppRun.follow(setZone, 1500);
        assertTrue(setZone.isFinishing());
        List<Map<String, String>> stored = server.records("safearea", deviceId);
        assertEquals(1, stored.size());
        assertEquals("Green Park", stored.get(0).get("address"));
        assertEquals("Park", stored.get(0).get("label"));
        // Exact match: the radius is stored as a whole number of metres.
        assertEquals(700.0, Double.parseDouble(stored.get(0).get("rad")), 0);
        // The latitude is the park's point from the place search.
        assertEquals(31.2304, Double.parseDouble(stored.get(0).get("lat")), 1e-9);

        // listed
        AppRun.follow(zones, 1000);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(withText(list.getAdapter().getView(0, null, list), "Park"));

        // edited: opened for viewing, switched to editing, a step wider and renamed
        assertTrue(AppRun.seen(zones.getWindow().getDecorView(), list));
        // The row's view is passed in so the list's click sees a real child.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity edit = AppRun.follow(zones, 1500);
        assertEquals(AppRun.chain.toString(), "SetSafeZoneActivity", edit.getClass().getSimpleName());
        // The first action tap switches the viewing screen to editing.
        edit.findViewById(R.id.action).performClick();
        root = edit.getWindow().getDecorView();
        assertTrue(AppRun.seen(root, edit.findViewById(R.id.zoomin)) && AppRun.seen(root, edit.findViewById(R.id.zoomout)));
        // One zoom-in step widens the zone from 700 m to 750 m, as asserted below.
        edit.findViewById(R.id.zoomin).performClick();
        typeLabel(edit, "Park West");
        edit.findViewById(R.id.action).performClick();
        AppRun.follow(edit, 1500);
        stored = server.records("safearea", deviceId);
        assertEquals(1, stored.size());
        assertEquals("Park West", stored.get(0).get("label"));
        // 700 + one 50 m step = 750.
        assertEquals(750.0, Double.parseDouble(stored.get(0).get("rad")), 0);
        AppRun.follow(zones, 1000);
        assertNotNull(withText(list.getAdapter().getView(0, null, list), "Park West"));

        // deleted after its confirmation
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The zone is only deleted after the delete_safe_zone_ok button is tapped.
        withText(confirm.getWindow().getDecorView(), zones.getString(R.string.delete_safe_zone_ok)).performClick();
        AppRun.follow(zones, 1500);
        assertTrue(server.records("safearea", deviceId).isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aZoneWithoutALabelOpenedForEditingIsLeftWithBackUnchanged() throws Exception {
        Activity home = openGridItem("13800001413", -1);
        Map<String, Object> zone = new HashMap<String, Object>();
        zone.put("address", "Green Park");
        // No "label" key is stored, which is the case this test is about.
        zone.put("lat", 31.2304);
        zone.put("lng", 121.4737);
        zone.put("rad", 600);
        server.addRecord("safearea", deviceId, zone);
        AppRun.tap(home, home.getString(R.string.view_safe_zone));
        Activity zones = AppRun.follow(home, 1500);
        assertEquals(AppRun.chain.toString(), "SafeZoneListActivity", zones.getClass().getSimpleName());
        ListView list = (ListView) zones.findViewById(R.id.item_list);
        assertEquals(1, list.getAdapter().getCount());

        // the zone opened, switched to editing and left with Back, nothing changed
        list.performItemClick(list.getChildAt(0), 0, 0);
        Activity edit = AppRun.follow(zones, 1500);
        assertEquals(AppRun.chain.toString(), "SetSafeZoneActivity", edit.getClass().getSimpleName());
        edit.findViewById(R.id.action).performClick();
        // Back after switching to editing has to finish the screen.
        edit.onBackPressed();
        AppRun.follow(edit, 500);
        assertTrue(edit.isFinishing());
        assertTrue(AppRun.seen(zones.getWindow().getDecorView(), list));
    }

    @Test
    public void aNewZoneStartsAtTheChildsLastPlaceMovesToThePhonesFixAndIsSavedOnlyWithAnAddress() throws Exception {
        // This is the child's last place, set before openGridItem adds it as the watch's track
        // point.
        lastPlace = new double[] {31.1871, 121.4365};
        Activity zones = openGridItem("13800001412", 8);
        titleButton(zones).performClick();
        Activity setZone = AppRun.follow(zones, 1500);
        assertEquals(AppRun.chain.toString(), "SetSafeZoneActivity", setZone.getClass().getSimpleName());
        typeLabel(setZone, "School");

        // the address lookup fails: the zone is not saved, the failure is told instead
        setZone.findViewById(R.id.action).performClick();
        // No GeocodeSearch.resolver is set at this point, and the save fails with a toast.
        AppRun.follow(setZone, 500);
        assertEquals(setZone.getString(R.string.error_search_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("safearea", deviceId).isEmpty());

        // the geocoder answering now
        GeocodeSearch.resolver = new GeocodeSearch.Resolver() {
            public RegeocodeAddress resolve(RegeocodeQuery query) {
                RegeocodeAddress address = new RegeocodeAddress();
                address.setProvince("Shanghai");
                address.setFormatAddress("ShanghaiXuhui Road 8");
                return address;
            }
        };
        // and the phone's own position instead, from its location fix
        shadowOf(setZone.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The permission and the network provider are set up before the button asks for a fix.
        LocationManager locations = (LocationManager) setZone.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        setZone.findViewById(R.id.item_nowpos_mobile).performClick();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.1902);
        fix.setLongitude(121.4401);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // The simulated fix needs time to move the map before the save.
        AppRun.follow(setZone, 1000);
        setZone.findViewById(R.id.action).performClick();
        AppRun.follow(setZone, 1500);
        List<Map<String, String>> stored = server.records("safearea", deviceId);
        assertEquals(1, stored.size());
        // "ShanghaiXuhui Road 8" is stored as "Xuhui Road 8": the province "Shanghai" is taken off
        // the front.
        assertEquals("Xuhui Road 8", stored.get(0).get("address"));
        assertEquals(31.1902, Double.parseDouble(stored.get(0).get("lat")), 1e-9);
        // The slider is never moved in this test, so the zone keeps 500 m.
        assertEquals(500.0, Double.parseDouble(stored.get(0).get("rad")), 0);
    }

    // ------------------------------------------------------------------ helpers

    /** The (first) button on the right of the screen's title bar. */
    private static View titleButton(Activity activity) throws Exception {
        // titleBar is read by reflection from the activity or a superclass. Its right layout's
        // first child is returned, and tests check visibility on that child's parent.
        return ((TitleBarView) field(activity, "titleBar")).getRightLayout().getChildAt(0);
    }

    /** Taps the row of a list dialog that shows this text. */
    private static void clickRow(Dialog dialog, String text) {
        // This takes the first ListView in the dialog, depth first.
        ListView rows = (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter, with no view to reuse.
            View row = rows.getAdapter().getView(i, null, rows);
            if (withText(row, text) != null) {
                rows.performItemClick(row, i, 0);
                // The main looper idles so a dialog opened by the click is shown before the caller
                // looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * The grid is found depth first, and the view itself is checked first. Only a grid_view backed
     * by SettingMenuAdapter counts. The method returns null if there is none.
     */
    private static GridView settingsGrid(View view) {
        if (view instanceof GridView && view.getId() == R.id.grid_view
                && ((GridView) view).getAdapter().getClass().getSimpleName().equals("SettingMenuAdapter")) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView found = settingsGrid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, Class<?> type) {
        // Pre-order, depth first: the view itself is checked before its children, and the first
        // match wins.
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only one class's own fields, so the walk goes up through the
        // superclasses. A subclass's field of the same name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Not found in any class up to Object.
        throw new NoSuchFieldException(name);
    }
}
