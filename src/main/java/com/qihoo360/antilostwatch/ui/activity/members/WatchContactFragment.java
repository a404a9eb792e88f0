/*
 * Shows and manages the contact list of one device: it loads entries from a local cache and from
 * the server, lets an admin pin, move, rename or delete them, and adds new ones by typed number or
 * from the phone's address book. onCreate stores the hosting activity as context, and onCreateView
 * reads the "uid" and "userName" arguments and loads the matching User row. onViewCreated fills
 * the list from cache and then schedules a server refresh. Each server call goes through a
 * callback object that reports back to one of the handle*Response methods; on success these
 * rebuild the shared contacts list through loadContacts or fetch it again, and on failure they
 * show the error and may fall back to the cache. Broadcast receivers are registered in onStart and
 * removed in onStop.
 */
package com.qihoo360.antilostwatch.ui.activity.members;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.cache.CacheUtil;
import com.qihoo360.antilostwatch.dao.model.PushMsgWatchContact;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.http.BaseRequest;
import com.qihoo360.antilostwatch.json.model.ResultResponse;
import com.qihoo360.antilostwatch.api.listener.json.JsonParser;
import com.qihoo360.antilostwatch.manager.ActivityTransitionUtil;
import com.qihoo360.antilostwatch.manager.CommonUtils;
import com.qihoo360.antilostwatch.manager.DeviceTypeHelper;
import com.qihoo360.antilostwatch.manager.ErrorHelper;
import com.qihoo360.antilostwatch.manager.ToastUtil;
import com.qihoo360.antilostwatch.receiver.AddWatchSuccessReceiver;
import com.qihoo360.antilostwatch.ui.activity.members.model.FollowRequest;
import com.qihoo360.antilostwatch.ui.activity.members.model.InviteItem;
import com.qihoo360.antilostwatch.ui.activity.members.model.MemberInfo;
import com.qihoo360.antilostwatch.ui.activity.members.model.MyRequest;
import com.qihoo360.antilostwatch.ui.activity.members.model.FriendRequest;
import com.qihoo360.antilostwatch.ui.activity.members.request.RequestRegistry;
import com.qihoo360.antilostwatch.ui.view.EditTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WatchContactFragment extends android.support.v4.app.Fragment {

    /**
     * Backing data for the list. loadContacts rebuilds it in a fixed order: members, then invites,
     * follow requests, friend requests and my requests. pinContact moves one entry to the front.
     * refreshList is called after each change so the adapter redraws.
     */
    List contacts;
    private ListView listView;

    private View helpView;
    /**
     * Created on first use by showLoading, then reused. dismissLoading hides it but keeps the
     * instance.
     */
    private com.qihoo360.antilostwatch.manager.LoadingDialog loadingDialog;

    ContactListAdapter adapter;

    Context context;

    /**
     * Request codes for startActivityForResult. onActivityResult handles add and edit results the
     * same way and sends pick results down the address-book branch.
     */
    private final int requestAddContact = 1001;
    private final int requestEditContact = 1002;
    private final int requestPickContact = 1003;

    protected boolean hasLoaded;

    /**
     * Created with the fragment, so it posts to the thread that built the fragment. It is used
     * only to delay the reload tasks by 300 ms.
     */
    private Handler handler = new Handler();

    /**
     * The User row whose id equals deviceId, loaded in onCreateView. It stays null when there are
     * no arguments or the query fails, and then every admin-only action and the add button stay
     * off.
     */
    User user;

    /**
     * Taken from the "uid" argument. It is sent as device_id in each request and is the cache key,
     * together with slot 13, for the saved contact list.
     */
    String deviceId;
    String userName;

    public WatchContactFragment() {
        super();
        contacts = new ArrayList<MemberInfo>();
        hasLoaded = false;
    }

    /**
     * Returns the ORMLite helper bound to the application context rather than to the activity, so
     * the helper is not tied to the activity's lifetime.
     */
    MyDBHelper getDbHelper(Context context) {
        return (MyDBHelper) OpenHelperManager.getHelper(
                context.getApplicationContext(), MyDBHelper.class);
    }

    /**
     * These receivers and listeners are created with a reference to this fragment, so their
     * callbacks can reach its package-private methods.
     */
    private AddWatchSuccessReceiver addWatchReceiver = new ContactBroadcastReceiver(
            this);

    private AdapterView.OnItemClickListener itemClickListener = new ContactItemListener(
            this);

    private AdapterView.OnItemLongClickListener itemLongClickListener = new ContactItemLongClickListener(
            this);

    private BroadcastReceiver pushReceiver = new WatchContactRefreshReceiver(
            this);

    /**
     * Called from onStart, and onStop unregisters both receivers. Each registration has its own
     * try block, so a failure registering one still lets the other be registered.
     */
    private void registerReceivers() {
        try {
            // pushReceiver also gets ACTION_PUSH_ADMIN_TRANSFER_REFRESH, which
            // handleAdminTransferResponse broadcasts itself after a successful transfer.
            IntentFilter dataFilter = new IntentFilter("com.qihoo360.antilostwatch.elder.ACTION_REFRESH_USER_DATA");
            dataFilter.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
            context.registerReceiver(pushReceiver, dataFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            IntentFilter filter2 = new IntentFilter(
                    "com.qihoo360.antilostwatch.elder.ACTION_ON_ADD_WATCH_SUCCESS");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_REQUEST_ADD_DEVICE");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_INVITE_USER_ADDED");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_DEVICE_DELETED");
            // Priority only matters for ordered broadcasts, where a higher value is delivered
            // earlier. It covers every action in this filter, including the ones added after this
            // line.
            filter2.setPriority(1000);

            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ADD");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_REMOVE");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_ACCEPT");
            filter2.addAction("com.qihoo360.antilostwatch.elder.ACTION_PUSH_WATCH_CONTACT_QUICK_ADD");

            context.registerReceiver(addWatchReceiver, filter2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an agree/ignore prompt from a push message. The text is formatted from the requester
     * name, the parent number and the corName, which falls back to a default name when null.
     * Touching outside does not close the dialog, so the user must press one of the two buttons.
     * The context parameter hides the field of the same name.
     */
    void showPushRequestDialog(final Context context,
                                       final PushMsgWatchContact contact) {
        final String deviceId = contact.getDeviceId();

        String corName = contact.getCorName();

        if (corName == null) {
            corName = context.getString(R.string.addwatch_default_name);
        }

        String content = context.getString(
                R.string.watch_contact_push_text_request,
                contact.getRequesterName(), contact.getParentNumber(), corName);

        final com.qihoo360.antilostwatch.ui.view.CustomDialog builder = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(R.string.prompt);
        builder.setBodyText(content);
        builder.setNegativeButton(R.string.ignore, new CloseButtonClick(this, builder),
                R.style.button_default);
        builder.setPositiveButton(R.string.agree,
                new ShareContactRequestClick(this, deviceId, contact, builder),
                R.style.button_default);
        builder.show();
    }

    /**
     * Offline, it shows error -10 and changes nothing. Online, it moves the entry to index 0 and
     * redraws before the server answers, then sends MemberTopRequest with device_id and the
     * entry's phone_number; ContactUpdateCallback gets the result. Example: [A, B, C] with C
     * pinned becomes [C, A, B]. An entry not in the list is still inserted at the front, because
     * remove just returns false.
     */
    private void pinContact(MemberInfo contact) {

        Context context = this.context;

        if (!CommonUtils.isNetworkAvailable(context)) {

            ErrorHelper.showError(context, -10);

        } else {
            contacts.remove(contact);
            contacts.add(0, contact);

            refreshList();

            ContactUpdateCallback callback = new ContactUpdateCallback(this,
                    this);
            com.qihoo360.antilostwatch.http.FormRequest request = new com.qihoo360.antilostwatch.ui.activity.members.request.MemberTopRequest();

            request.putParam("device_id", deviceId);
            String phoneNum = contact.getStringValue("phone_number");
            request.putParam("phone_number", phoneNum);

            com.qihoo360.antilostwatch.http.RequestThread thread = new com.qihoo360.antilostwatch.http.RequestThread();
            thread.setListener(callback);
            thread.startRequest(request);

        }

    }

    /**
     * Admin-only long-press menu with up to three items: change, move and delete. Each item's id
     * is its title's string resource id, which ContactItemClick receives along with the dialog,
     * the items and the entry. Example: on a type-three device, another member in group 0 with
     * invite_state 1 at row 2 gets change, move and delete.
     */
    void showContactMenu(MemberInfo contact, int position) {

        if (user == null || !user.isAdmin()) {
            return;
        }

        // Absent keys give group -1 and invite_state 1, so an entry missing invite_state counts as
        // state 1 for the change item.
        int contactIndex = contact.optInt("group", -1);
        int inviteState = contact.optInt("invite_state", 1);

        String contactQid = contact.getString("qid");

        // The signed-in user's own entry in group 0
        boolean isAdminContact = WatchApplication.getPreferences().getQid()
                .equals(contactQid)
                && contactIndex == 0;

        // On devices that are not type three, the admin's own entry gets no menu at all.
        boolean needHideMenu = isAdminContact
                && !DeviceTypeHelper.isTypeThree(user);

        if (needHideMenu) {
            return;
        }

        // Reaching here with the own entry means a type-three device; its own entry in the top row
        // still gets no menu.
        if (isAdminContact && position == 0) {
            return;
        }

        List<com.qihoo360.antilostwatch.ui.view.MenuItem> menuItems = new ArrayList<com.qihoo360.antilostwatch.ui.view.MenuItem>();

        com.qihoo360.antilostwatch.ui.view.MenuItem item;

        if (!isAdminContact) {

            // Change is offered only for another person's group-0 entry with invite_state 1.
            // Invites are stored with invite_state 0 by loadContacts, so they never get it.
            if (contactIndex == 0
                    && inviteState == 1) {

                item = new com.qihoo360.antilostwatch.ui.view.MenuItem();
                item.title = context
                        .getString(R.string.whitelist_operate_dialog_change);
                item.id = R.string.whitelist_operate_dialog_change;
                menuItems.add(item);

            }
        }

        if (DeviceTypeHelper.isTypeThree(user)) {

            // Move needs a type-three device, a row other than the first, and an ordinary entry
            // rather than any of the three request classes.
            if (position != 0) {

                if (!(contact instanceof FriendRequest)
                        && !(contact instanceof MyRequest)
                        && !(contact instanceof FollowRequest)) {

                    item = new com.qihoo360.antilostwatch.ui.view.MenuItem();
                    item.title = context
                            .getString(R.string.watch_contact_dialog_item_move);
                    item.id = R.string.watch_contact_dialog_item_move;
                    menuItems.add(item);
                }
            }

        }

        // Delete is offered for every entry except the admin's own.
        if (!isAdminContact) {
            item = new com.qihoo360.antilostwatch.ui.view.MenuItem();
            item.title = context
                    .getString(R.string.watch_contact_dialog_item_delete);
            item.id = R.string.watch_contact_dialog_item_delete;
            menuItems.add(item);
        }

        com.qihoo360.antilostwatch.ui.view.ListDialog menuDialog = new com.qihoo360.antilostwatch.ui.view.ListDialog(
                context);
        ContactItemClick listener = new ContactItemClick(this,

                menuDialog, menuItems, contact);
        menuDialog.setTitle(contact.getString("cor_name"));
        menuDialog.setItems(menuItems);
        menuDialog.setItemClickListener(listener);
        menuDialog.show();
    }

    /**
     * With a null message, it uses the default loading text. Calling it while the dialog is
     * showing only updates the text. Any exception from building or showing the dialog is ignored,
     * so callers never fail because of the spinner.
     */
    private void showLoading(String message) {

        try {
            if (loadingDialog == null) {
                loadingDialog = new com.qihoo360.antilostwatch.manager.LoadingDialog(context);
                loadingDialog.setCancelable(false);
            }
            if (message == null) {
                message = context.getString(R.string.loading_msg);
            }

            loadingDialog.setLoadingText(message);

            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }

        } catch (Exception e) {

        }

    }

    /**
     * Rejects numbers that fail isMobileNumber with a toast and sends nothing. Otherwise it shows
     * the spinner and posts MemberSaveRequest with device_id, phone_number and group 0. cor_name,
     * idx "1", qid and invite_state are added only when a non-empty name is given. The
     * address-book path passes a null name, so only the first three fields are sent.
     * ContactInfoCallback receives the result along with the phone and deviceId.
     */
    final void addContact(String connectName, String phone, String qid,
                    int invite_state) {

        if (!CommonUtils.isMobileNumber(phone)) {

            ToastUtil.showToastById(context,
                    R.string.no_find_mobile_phone_num_11);
            return;
        }
        showLoading(null);
        ContactInfoCallback callback = new ContactInfoCallback(this, this,
                phone, deviceId);
        com.qihoo360.antilostwatch.ui.activity.members.request.MemberSaveRequest request = new com.qihoo360.antilostwatch.ui.activity.members.request.MemberSaveRequest();
        request.putParam("device_id", deviceId);
        request.putParam("phone_number", phone);

        request.putParam("group", Integer.valueOf(0));

        if (connectName != null && connectName.length() > 0) {
            request.putParam("cor_name", connectName);
            request.putParam("idx", "1");
            request.putParam("qid", qid);
            request.putParam("invite_state", Integer.valueOf(invite_state));
        }

        com.qihoo360.antilostwatch.http.AsyncRequestTask aTasks = new com.qihoo360.antilostwatch.http.AsyncRequestTask();
        aTasks.setListener(callback);
        aTasks.execute(new BaseRequest[]{request});

    }

    /**
     * Lists one radio button per number for the user to pick one; each button's id is that
     * number's index in phoneList. Dividers go only between buttons. Example: three numbers give
     * buttons 0, 1 and 2, with dividers after 0 and 1; the last button gets the bottom background
     * and the others the middle one.
     */
    private void showChoiceDialog(String name, List phoneList) {

        View dialogView = LayoutInflater.from(context).inflate(
                R.layout.layout_dialog_root, null);
        LinearLayout layout = (LinearLayout) dialogView
                .findViewById(R.id.view_root);
        layout.setOrientation(LinearLayout.VERTICAL);

        // Divider rows are one line-width tall, span the dialog, and are inset by the horizontal
        // menu padding on both sides.
        LinearLayout.LayoutParams lineLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(
                        R.dimen.menu_item_line_width));
        int padding = context.getResources().getDimensionPixelSize(
                R.dimen.menu_item_padding_horizontal);
        lineLayout.setMargins(padding, 0, padding, 0);

        for (int i = 0; i < phoneList.size(); i++) {
            String phone = (String) phoneList.get(i);
            RadioButton radioButton = new RadioButton(context);
            radioButton.setCompoundDrawablesWithIntrinsicBounds(context
                    .getResources().getDrawable(
                            R.drawable.selector_radiobutton_ic), null, null,
                    null);
            // The standard radio circle is hidden. The selector drawable placed on the left takes
            // its place as the checked indicator.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setId(i);
            radioButton.setText(phone);
            radioButton.setTextColor(context.getResources().getColor(
                    R.color.text_grey));
            // The size is given in raw pixels because getDimensionPixelSize has already converted
            // the dimension.
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, context
                    .getResources().getDimensionPixelSize(
                            R.dimen.dialog_content_text_size));
            radioButton.setOnClickListener(new SelectPhoneRadioClick(this));

            layout.addView(radioButton);
            if (i < phoneList.size() - 1) {
                View view = LayoutInflater.from(context).inflate(
                        R.layout.menu_item_line_no_margin, null);
                layout.addView(view, lineLayout);
                radioButton.setBackgroundResource(R.drawable.selector_menu_item_bg_mid);
            } else {
                radioButton.setBackgroundResource(R.drawable.selector_menu_item_bg_bottom);
            }

        }

        com.qihoo360.antilostwatch.ui.view.CustomDialog builder = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);
        String title = buildAddTitle();
        builder.setTitle(title);
        builder.setBodyView(dialogView);
        builder.setNegativeButton(R.string.cancel, new CloseDialogClick(this, builder),
                R.style.button_default);
        builder.setPositiveButton(R.string.ok,
                new SelectPhoneConfirmClick(this, builder), R.style.button_default);
        builder.show();

    }

    /**
     * Parses a member-list response, with RequestRegistry supplying the types for nested items.
     * retcode 0 means success; otherwise errcode is read. An empty response or a parse exception
     * leaves errCode at -1. The spinner is dismissed first whatever the outcome. On failure,
     * contacts is left untouched and only the error is shown.
     */
    void loadContacts(String response, boolean needCache) {

        dismissLoading();
        boolean hasData = false;
        int errCode = -1;

        com.qihoo360.antilostwatch.ui.activity.members.model.MemberList memberList = new com.qihoo360.antilostwatch.ui.activity.members.model.MemberList();
        if (!TextUtils.isEmpty(response)) {
            try {

                JsonParser parser = new JsonParser();
                parser.setResult(memberList);
                parser.setTypes(RequestRegistry.newRegistry());
                parser.parseJson(response);

                int result = memberList.optInt("retcode", -1);
                if (result == 0) {
                    hasData = true;
                } else {
                    errCode = memberList.optInt("errcode", -1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (hasData) {
            // Only server responses pass needCache true. Reloads from cache pass false, so they
            // neither rewrite the cache nor run updateLocalUser.
            if (needCache) {
                CacheUtil.saveCachedData(response, deviceId, 13);
            }
            // The list is replaced, not merged, so entries missing from this response disappear.
            contacts.clear();

            ArrayList<MemberInfo> users = (ArrayList<MemberInfo>) memberList
                    .get("contacts");

            // MemberList keeps each list from its start, so an absent "contacts" gives an empty list.
            contacts.addAll(users);

            ArrayList<InviteItem> invites = (ArrayList<InviteItem>) memberList
                    .get("invite_list");

            // Invites are stamped with group 0, invite_state 0 and idx 1. Later reads of these
            // keys in showContactMenu and openContactInfo then see them as group-0 entries that
            // are not accepted.
            if (invites != null) {

                for (InviteItem invite : invites) {
                    invite.put("group", Integer.valueOf(0));
                    invite.put("invite_state", Integer.valueOf(0));
                    invite.put("idx", Integer.valueOf(1));
                }
            }
            if (invites != null) {
                contacts.addAll(invites);
            }

            ArrayList<FollowRequest> friendsRequests = (ArrayList<FollowRequest>) memberList
                    .get("follow_request");

            // Follow requests get group -1, the same value optInt gives for a missing group, so
            // they never match the group-0 checks.
            if (friendsRequests != null) {
                for (FollowRequest user2 : friendsRequests) {
                    user2.put("group", Integer.valueOf(-1));

                }
            }
            if (friendsRequests != null) {
                contacts.addAll(friendsRequests);
            }

            ArrayList<FriendRequest> watchFriends = (ArrayList<FriendRequest>) memberList
                    .get("friend_request");

            // friend_request and my_request need no null check: MemberList never returns null lists.
            contacts.addAll(watchFriends);

            ArrayList<MyRequest> myRequests = (ArrayList<MyRequest>) memberList
                    .get("my_request");
            contacts.addAll(myRequests);

            // getActivity is cast inside the try. If it is not a WatchContactActivity, the cast
            // fails, the exception is printed, and the add button keeps its previous state.
            try {
                WatchContactActivity handler = (WatchContactActivity) this.getActivity();

                if (user == null || !user.isAdmin()) {
                    handler.setAddButtonVisible(false);
                } else {
                    // For an admin, the button also needs allow_into above 0. An absent key reads
                    // as 0 and hides it.
                    int hasPermission = memberList.optInt("allow_into", 0);
                    if (hasPermission > 0) {
                        handler.setAddButtonVisible(true);
                    } else {
                        handler.setAddButtonVisible(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            refreshList();

            if (needCache) {
                updateLocalUser();
            }

        } else {
            Context context = this.context;
            ErrorHelper.showError(context, errCode);
        }
    }

    /**
     * Safe to call when no dialog was ever created. Exceptions from dismiss are ignored, so the
     * handlers that call it first always continue.
     */
    private void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Picks the confirm text by entry type; each mentions userName.
     */
    void showDeleteDialog(final MemberInfo contact) {

        // A null entry opens no dialog.
        if (contact == null) {
            return;
        }

        String content = context.getString(
                R.string.watch_contact_delete_dialog_content, userName);

        // Only FriendRequest and MyRequest entries get their own text. Every other entry,
        // including follow requests and invites, uses the general delete text.
        if (contact instanceof FriendRequest) {

            content = context
                    .getString(
                            R.string.watch_contact_delete_watch_frd_dialog_content,
                            userName);

        } else if (contact instanceof MyRequest) {

            content = context
                    .getString(
                            R.string.watch_contact_delete_watch_my_dialog_content,
                            userName);

        } else {

            content = context
                    .getString(R.string.watch_contact_delete_dialog_content, userName);
        }

        com.qihoo360.antilostwatch.ui.view.CustomDialog builder = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);
        builder.setTitle(R.string.watch_contact_delete_dialog_title);
        builder.setBodyText(content);
        builder.setNegativeButton(R.string.cancel, new CloseOnlyClick(this, builder),
                R.style.button_default);
        // MemberClickListener gets the dialog and the entry, so the confirm action knows what to
        // remove.
        builder.setPositiveButton(R.string.ok,
                new MemberClickListener(this, builder, contact),
                R.style.button_default);
        builder.show();
    }

    /**
     * Checks retcode with a ResultResponse before handing the same text to loadContacts, which
     * parses it again and caches it. If retcode is non-zero and errcode is missing, getInt throws
     * and errCode stays -1. On failure, error 183 triggers a quiet refetch without a spinner;
     * every other error falls back to the cached list.
     */
    void handleContactResponse(String response) {

        boolean hasData = false;
        int errCode = -1;
        if (!TextUtils.isEmpty(response)) {
            try {

                ResultResponse resultResponse = new ResultResponse();
                JsonParser parser = new JsonParser(
                        resultResponse, null);
                parser.parseJson(response);

                int result = resultResponse.getInt("retcode");
                if (result == 0) {
                    hasData = true;
                } else {
                    errCode = resultResponse.getInt("errcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hasData) {
            loadContacts(response, true);
        } else {
            Context context = this.context;
            ErrorHelper.showError(context, errCode);

            if (errCode == 183) {
                requestContactList(false);
            } else {
                reloadCachedContacts();
            }
        }
    }

    /**
     * Offline, it shows error -10 and sends nothing. needLoading only controls the spinner.
     * Results arrive through ContactListCallback.
     */
    void requestContactList(boolean needLoading) {
        Context context = this.context;

        if (!CommonUtils.isNetworkAvailable(context)) {

            ErrorHelper.showError(context, -10);
        } else {
            if (needLoading) {
                showLoading(null);
            }

            // Only device_id is sent, and the callback holds this fragment so the response can
            // come back to it.
            ContactListCallback callback = new ContactListCallback(this, this);
            com.qihoo360.antilostwatch.http.FormRequest request = new com.qihoo360.antilostwatch.ui.activity.members.request.MemberQueryRequest();
            request.putParam("device_id", deviceId);

            com.qihoo360.antilostwatch.http.AsyncRequestTask aTasks = new com.qihoo360.antilostwatch.http.AsyncRequestTask();
            aTasks.setListener(callback);
            aTasks.execute(new BaseRequest[]{request});
        }
    }

    /**
     * Clears contacts first, so with nothing cached the list is left empty and loadContacts is
     * skipped. Cached text is parsed with needCache false, which keeps it from being written back.
     */
    private void reloadCachedContacts() {
        contacts.clear();
        String watchContacts = CacheUtil.getCachedData(deviceId, 13);

        if (watchContacts != null && watchContacts.length() > 0) {
            loadContacts(watchContacts, false);
        }
    }

    /**
     * Opens the detail screen in edit mode with the entry's fields as extras. Missing keys become
     * icon 0, group -1, qid "" and invite_state -1. The result comes back in onActivityResult
     * under requestEditContact.
     */
    final void openContactInfo(MemberInfo contact) {
        Context context = this.context;
        Intent intent = new Intent(context, WatchContactInfoActivity.class);
        intent.putExtra("uid", deviceId);
        intent.putExtra("icon", contact.optInt("icon", 0));
        intent.putExtra("name", contact.getString("cor_name"));
        intent.putExtra("phone", contact.getString("phone_number"));
        intent.putExtra("order", contact.getString("idx"));
        intent.putExtra("group", contact.optInt("group", -1));
        intent.putExtra("qid", contact.optString("qid", ""));
        intent.putExtra("invite_state", contact.optInt("invite_state", -1));

        this.startActivityForResult(intent, requestEditContact);

        // The slide-in transition is applied after startActivityForResult so it affects the
        // activity just started.
        ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);
    }

    /**
     * adapter is assigned only in onViewCreated. Calling this earlier throws inside the try, which
     * only prints the stack trace.
     */
    final void refreshList() {
        try {
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an AdminTransferRequest with device_id and the entry's qid. The outcome goes to
     * ContactNameCallback, which also holds deviceId.
     */
    final void deleteContact(MemberInfo contact) {

        String qid = contact.getStringValue("qid");
        ContactNameCallback callback = new ContactNameCallback(this, this,
                deviceId);
        com.qihoo360.antilostwatch.command.AdminTransferRequest request = new com.qihoo360.antilostwatch.command.AdminTransferRequest();
        request.putParam("device_id", deviceId);
        request.putParam("qid", qid);

        com.qihoo360.antilostwatch.http.AsyncRequestTask aTasks = new com.qihoo360.antilostwatch.http.AsyncRequestTask();
        aTasks.setListener(callback);
        aTasks.execute(new BaseRequest[]{request});
    }

    /**
     * device_id is filled from the first argument and phone_number from the second. The request
     * runs on a RequestThread, and FriendRequestAcceptCallback holds the first argument.
     */
    final void sendContactRequest(String requestId, String deviceId) {
        FriendRequestAcceptCallback callback = new FriendRequestAcceptCallback(this, this,
                requestId);
        com.qihoo360.antilostwatch.http.FormRequest request = new com.qihoo360.antilostwatch.ui.activity.members.request.FriendRequestAcceptRequest();
        request.putParam("device_id", requestId);
        request.putParam("phone_number", deviceId);

        com.qihoo360.antilostwatch.http.RequestThread thread = new com.qihoo360.antilostwatch.http.RequestThread();
        thread.setListener(callback);
        thread.startRequest(request);
    }

    /**
     * Shows the add button for any admin. Unlike loadContacts, it does not check allow_into. It
     * does nothing when context is not a WatchContactActivity.
     */
    final void updateAdminState() {

        boolean isAdmin = user != null && user.isAdmin();

        if (context instanceof WatchContactActivity) {
            WatchContactActivity handler = (WatchContactActivity) context;
            handler.setAddButtonVisible(isAdmin);
        }

    }

    /**
     * Sends FollowConfirmRequest with the entry's qid, and the name sent is whatever cor_name the
     * entry holds at call time. ContactPhoneCallback gets the result with deviceId.
     */
    final void renameContact(MemberInfo contact) {

        ContactPhoneCallback callback = new ContactPhoneCallback(this, this,
                deviceId);
        com.qihoo360.antilostwatch.command.FollowConfirmRequest request = new com.qihoo360.antilostwatch.command.FollowConfirmRequest();
        request.putParam("device_id", deviceId);
        request.putParam("qid", contact.getStringValue("qid"));
        request.putParam("name", contact.getStringValue("cor_name"));

        com.qihoo360.antilostwatch.http.AsyncRequestTask aTasks = new com.qihoo360.antilostwatch.http.AsyncRequestTask();
        aTasks.setListener(callback);
        aTasks.execute(new BaseRequest[]{request});
    }

    /**
     * Copies the signed-in user's own icon and cor_name from the list into the stored User row for
     * deviceId. It stops at the first entry whose qid equals the preference qid. A missing icon
     * reads as 0, so a stored icon of 3 with no icon in the entry becomes 0, while a null cor_name
     * never overwrites the stored one. Any exception, including a missing row or helper failure,
     * is ignored.
     */
    private void updateLocalUser() {
        try {
            MyDBHelper dbHelper = getDbHelper(context);
            RuntimeExceptionDao<User, String> dao = dbHelper.getUserDao();
            User dbUser = dao.queryBuilder().where().eq("id", deviceId)
                    .queryForFirst();
            if (dbUser != null) {

                String qid = WatchApplication.getPreferences().getQid();

                boolean hasChanged = false;
                Iterator<MemberInfo> iterator = contacts.iterator();
                while (iterator.hasNext()) {
                    MemberInfo contact = iterator.next();

                    String contactQid = contact.getString("qid");
                    if (contactQid != null && contactQid.equals(qid)) {
                        int icon = contact.optInt("icon", 0);
                        String corName = contact.getString("cor_name");
                        if (icon != dbUser.getRelationshipIcon()) {
                            hasChanged = true;
                            dbUser.setRelationshipIcon(icon);
                        }
                        if (corName != null
                                && !corName.equals(dbUser.getCorName())) {
                            dbUser.setCorName(corName);
                            hasChanged = true;
                        }
                        break;
                    }
                }

                // The row is saved only when something changed. If the app's current user is this
                // device, its in-memory copy is updated too, and ACTION_DEVICE_MEMBER_CHANGED is
                // broadcast with the uid so other screens can refresh.
                if (hasChanged) {
                    CommonUtils.saveUser(getDbHelper(context), dbUser, null);
                    if (WatchApplication.getCurrentUser() != null
                            && WatchApplication.getCurrentUser().getId()
                            .equals(deviceId)) {
                        WatchApplication
                                .getCurrentUser()
                                .setRelationshipIcon(dbUser.getRelationshipIcon());
                        WatchApplication.getCurrentUser().setCorName(
                                dbUser.getCorName());
                        Intent intent = new Intent(
                                "com.qihoo360.antilostwatch.elder.ACTION_DEVICE_MEMBER_CHANGED");
                        intent.putExtra("uid", deviceId);
                        context.sendBroadcast(intent);
                    }

                }

            }
        } catch (Exception e) {

        }

    }

    /**
     * Prefills the entry's current name with the cursor at the end. The 8-character limit is
     * installed after setText, so a longer existing name is shown in full and the limit only stops
     * later typing. SaveContactNameClick receives the old name, the field, the dialog and the
     * entry.
     */
    final void showRenameDialog(final MemberInfo contact) {
        final View textView = LayoutInflater.from(context).inflate(
                R.layout.dialog_edittext_view, null);
        final EditTextView editText = (EditTextView) textView
                .findViewById(R.id.edittext);
        final String oldName = contact.optString(
                "cor_name", "");

        editText.setHint(R.string.watch_contact_dialog_title_name);
        editText.setText(oldName);
        editText.setSelection(editText.getText().length());
        InputFilter[] filters = {new InputFilter.LengthFilter(8)};
        editText.setFilters(filters);

        com.qihoo360.antilostwatch.ui.view.CustomDialog builder = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);
        builder.setTitle(R.string.watch_contact_name);
        builder.setContentView(textView);
        builder.setOnShowListener(new ShowNameInputListener(this,
                editText));
        builder.setOnDismissListener(new HideNameInputListener(this,
                editText));
        builder.setNegativeButton(R.string.cancel, new DismissDialogOnClick(this,
                builder), R.style.button_default);
        builder.setPositiveButton(R.string.ok,
                new SaveContactNameClick(this, editText, oldName,
                        builder, contact), R.style.button_default);
        builder.show();

    }

    /**
     * Used by non-admins whose device type category is 2 or lower. The field is numeric and starts
     * empty, with an 11-character limit. The HTML-formatted link opens the address-book picker
     * through PickContactClick, which also holds this dialog. ConfirmNameClick reads the typed
     * number.
     */
    private void showAddPhoneDialog() {
        com.qihoo360.antilostwatch.ui.view.CustomDialog dialog = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);

        View textView = LayoutInflater.from(context).inflate(
                R.layout.dialog_phone_edittext_view, null);
        final EditTextView editText = (EditTextView) textView
                .findViewById(R.id.edittext);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setHint(R.string.whitelist_hint_phone);
        editText.setText("");
        editText.setSelection(editText.getText().length());
        InputFilter[] filters = {new InputFilter.LengthFilter(11)};
        editText.setFilters(filters);

        TextView contactTextView = (TextView) textView
                .findViewById(R.id.contact);
        contactTextView.setText(Html.fromHtml(context
                .getString(R.string.whitelist_import_add)));
        contactTextView.setOnClickListener(new PickContactClick(this,
                dialog));
        dialog.setTitle(buildAddTitle());
        dialog.setContentView(textView);
        dialog.setOnShowListener(new ShowInputOnShow(this, editText));
        dialog.setOnDismissListener(new HideInputOnDismissListener(this,
                editText));

        dialog.setNegativeButton(R.string.cancel, new DismissDialogClick(this,
                dialog), R.style.button_default);
        dialog.setPositiveButton(R.string.ok,
                new ConfirmNameClick(this, editText, dialog),
                R.style.button_default);
        dialog.show();
    }

    /**
     * Fills the generic "add" title with the device-type label from DeviceTypeHelper, so the
     * wording follows the device type.
     */
    private String buildAddTitle() {
        int typeRes = DeviceTypeHelper.getContactsLabelRes(user);
        String title = getString(R.string.watch_contact_add,
                getString(typeRes));
        return title;
    }

    /**
     * Single-button dialog whose text also takes the device-type contacts label.
     */
    final void showHelpDialog() {
        com.qihoo360.antilostwatch.ui.view.CustomDialog builder = new com.qihoo360.antilostwatch.ui.view.CustomDialog(
                context);
        builder.setTitle(R.string.prompt);
        int typeRes = DeviceTypeHelper.getContactsLabelRes(user);

        String desc = getString(R.string.family_members_help_content,
                getString(typeRes));
        builder.setBodyText(desc);

        builder.setNegativeButton(R.string.i_know, new CancelEditClick(this,
                builder), R.style.button_default);
        builder.show();
    }

    /**
     * Used after a removal. On success it toasts and then parses the same response as the new
     * list. Error 183 refetches quietly without showing the error. Any other error is shown, and
     * the list falls back to the cache.
     */
    public void handleRemoveResponse(String response, MemberInfo contact) {

        dismissLoading();
        boolean hasData = false;
        int errCode = -1;

        if (!TextUtils.isEmpty(response)) {
            try {

                ResultResponse resultResponse = new ResultResponse();
                JsonParser parser = new JsonParser(
                        resultResponse, null);
                parser.parseJson(response);

                int result = resultResponse.getInt("retcode");
                if (result == 0) {
                    hasData = true;
                } else {
                    errCode = resultResponse.getInt("errcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hasData) {

            ToastUtil.showToastById(context,
                    R.string.delete_success);
            loadContacts(response, true);
        } else {

            if (errCode == 183) {
                requestContactList(false);
            } else {
                Context context = this.context;
                ErrorHelper.showError(context, errCode);
                reloadCachedContacts();
            }
        }
    }

    /**
     * There is no empty check; any exception, including a null user, shows error -1. On retcode 0,
     * the device's User is marked as no longer admin and saved. If it is the app's current user,
     * the in-memory copy is updated and ACTION_PUSH_ADMIN_TRANSFER_REFRESH is broadcast, which
     * this fragment's own pushReceiver also listens for. It then toasts and refetches with the
     * spinner.
     */
    public void handleAdminTransferResponse(String response, String adminPhone) {

        try {
            ResultResponse resultResponse = new ResultResponse();
            JsonParser parser = new JsonParser(
                    resultResponse, null);
            parser.parseJson(response);
            int result = resultResponse.getInt("retcode");
            if (result == 0) {
                user.setAdmin(false);

                CommonUtils.saveUser(getDbHelper(context), user, null);

                User currentUser = WatchApplication.getCurrentUser();
                if (currentUser != null
                        && currentUser.getId().equals(user.getId())) {
                    currentUser.setAdmin(false);

                    Intent intent = new Intent(
                            "com.qihoo360.antilostwatch.elder.ACTION_PUSH_ADMIN_TRANSFER_REFRESH");
                    intent.putExtra("uid", deviceId);
                    context.sendBroadcast(intent);

                }
                ToastUtil.showToastById(context,
                        R.string.whitelist_change_admin_success);

                requestContactList(true);

            } else {
                int errCode = resultResponse.getInt("errcode");

                Context context = this.context;

                ErrorHelper.showError(context, errCode);
                // Error 55 is shown and then followed by a refetch with the spinner; other errors
                // are only shown.
                if (errCode == 55) {
                    requestContactList(true);
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
            Context context = this.context;
            ErrorHelper.showError(context, -1);
        }
    }

    /**
     * Unlike the other handlers, there is no empty check. A null response fails in the parser, and the
     * failure shows errcode -1. Errors 181 and 183 trigger a quiet refetch.
     */
    public void handleDeleteResponse(String response, String contactId, String qid) {

        dismissLoading();
        boolean hasData = false;
        int errCode = -1;

        try {

            ResultResponse resultResponse = new ResultResponse();
            JsonParser parser = new JsonParser(
                    resultResponse, null);
            parser.parseJson(response);

            int result = resultResponse.getInt("retcode");
            if (result == 0) {
                hasData = true;
            } else {
                errCode = resultResponse.getInt("errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // On success, the response is parsed as the new list and cached. On failure, unlike the
        // removal handlers, there is no fallback to the cache.
        if (hasData) {
            loadContacts(response, true);
        } else {

            Context context = this.context;
            ErrorHelper.showError(context, errCode);

            if (errCode == 181 || errCode == 183) {
                requestContactList(false);
            }
        }

    }

    /**
     * Admins open the detail screen in add mode with group 2. Non-admins whose device type
     * category is above 2 open it without a group. Everyone else gets the phone-number dialog.
     * Results for both activity paths arrive under requestAddContact.
     */
    public void openAddContact(boolean isAdmin) {
        try {
            if (isAdmin) {

                Intent intent = new Intent(context, WatchContactInfoActivity.class);
                intent.putExtra("uid", deviceId);

                intent.putExtra("group", 2);

                this.startActivityForResult(intent, requestAddContact);

                ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);

            } else {
                if (DeviceTypeHelper.getUserTypeCategory(user) > 2) {

                    Intent intent = new Intent(context, WatchContactInfoActivity.class);
                    intent.putExtra("uid", deviceId);

                    this.startActivityForResult(intent, requestAddContact);

                    ActivityTransitionUtil.overrideTransition(context, R.anim.push_left_acc, 0);

                } else {
                    showAddPhoneDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike handleRemoveResponse, success does not parse the response as a list; it toasts and
     * refetches quietly. Error 183 also refetches quietly, and any other error is shown and
     * followed by a cache reload.
     */
    public void handleRemoveWatchResponse(String response, MemberInfo contact) {

        dismissLoading();
        boolean hasData = false;
        int errCode = -1;
        if (!TextUtils.isEmpty(response)) {
            try {

                ResultResponse resultResponse = new ResultResponse();
                JsonParser parser = new JsonParser(
                        resultResponse, null);
                parser.parseJson(response);

                int result = resultResponse.getInt("retcode");
                if (result == 0) {
                    hasData = true;
                } else {
                    errCode = resultResponse.getInt("errcode");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (hasData) {

            ToastUtil.showToastById(context,
                    R.string.delete_success);
            requestContactList(false);

        } else {

            if (errCode == 183) {
                requestContactList(false);
            } else {
                Context context = this.context;
                ErrorHelper.showError(context, errCode);
                reloadCachedContacts();
            }
        }

    }

    /**
     * Parsed with a plain JSONObject. A missing retcode or errcode throws and shows error -1, as
     * does any parse failure. Success refetches the list with the spinner.
     */
    public void handleSetResponse(String response, String contactId) {

        try {

            JSONObject jObj = new JSONObject(response);
            int result = jObj.getInt("retcode");
            if (result == 0) {
                requestContactList(true);

            } else {
                int errCode = jObj.getInt("errcode");

                Context context = this.context;
                ErrorHelper.showError(context, errCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Context context = this.context;
            ErrorHelper.showError(context, -1);
        }
    }

    /**
     * Handles responses the same way as handleSetResponse: success refetches with the spinner, and
     * every failure shows an error.
     */
    public void handleUpdateResponse(String response, String contactId) {

        try {

            JSONObject jObj = new JSONObject(response);
            int result = jObj.getInt("retcode");
            if (result == 0) {
                requestContactList(true);
            } else {
                int errCode = jObj.getInt("errcode");

                Context context = this.context;
                ErrorHelper.showError(context, errCode);
            }
        } catch (Exception e) {

            e.printStackTrace();
            Context context = this.context;
            ErrorHelper.showError(context, -1);
        }

    }

    /**
     * Taken from the activity in onCreate.
     */
    InputMethodManager inputMethodManager;

    RadioButton radioButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored. With data, the list is refetched only when
        // is_need_reload is true; with no data, the cached list is shown again. Either way,
        // updateLocalUser runs right after on whatever contacts holds at that moment.
        if (requestCode == requestAddContact || requestCode == requestEditContact) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if (data.getBooleanExtra("is_need_reload", false)) {
                        requestContactList(false);
                    }
                } else {
                    reloadCachedContacts();
                }
                updateLocalUser();
            }
        } else if (requestCode == requestPickContact) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                try {

                    Uri uri = data.getData();
                    // The picked contact's row gives display_name and has_phone_number. The name
                    // is cut to 10 characters and is only passed on when there are several numbers
                    // to choose from.
                    Cursor cur = getActivity().managedQuery(uri, null, null, null,
                            null);

                    if (cur != null && cur.moveToFirst()) {

                        String name = cur.getString(cur.getColumnIndex("display_name"));
                        if (name == null) {
                            name = "";
                        }
                        if (name.length() > 10) {
                            name = name.substring(0, 10);
                        }

                        List phoneNumbers = new ArrayList<String>();
                        if (cur.getInt(cur.getColumnIndex("has_phone_number")) > 0) {
                            String id = cur.getString(cur.getColumnIndex("_id"));
                            // All phone rows for the picked contact id are read, and each number
                            // is normalized before the mobile-number check.
                            Cursor pCur = context.getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                            + " = " + id, null, null);

                            if (pCur != null && pCur.moveToFirst()) {
                                while (!pCur.isAfterLast()) {
                                    String phone = pCur
                                            .getString(pCur
                                                    .getColumnIndex("data1"));
                                    if (phone != null) {
                                        // Strip separators and the country prefix, keep the last 11 digits
                                        phone = phone.replace(" ", "");
                                        phone = phone.replace("-", "");
                                        if (phone.startsWith("+86")) {
                                            phone = phone.substring(3);
                                        } else if (phone.startsWith("0086")) {
                                            phone = phone.substring(4);
                                        } else if (phone.startsWith("86")) {
                                            phone = phone.substring(2);
                                        }

                                        // Example: "+86 131-2345-6789" loses its spaces and
                                        // dashes, then "+86", leaving "13123456789", which is
                                        // accepted. "010 1234 5678" becomes "01012345678", which
                                        // is 11 digits but does not start with 1, so it is
                                        // dropped.
                                        if (phone.length() > 11) {
                                            phone = phone.substring(phone
                                                            .length() - 11,
                                                    phone.length());
                                        }

                                        if (phone.startsWith("1")
                                                && phone.length() == 11) {
                                            phoneNumbers.add(phone);
                                        }
                                    }
                                    pCur.moveToNext();

                                }

                                if (!pCur.isClosed()) {
                                    pCur.close();
                                }
                            }

                        }

                        // Exactly one number is added straight away with no name, several open the
                        // choice dialog, and none shows a toast. An empty picker cursor gets a
                        // different toast, and any exception shows the address-book error.
                        if (phoneNumbers.size() > 0) {
                            if (phoneNumbers.size() == 1) {
                                String phone = (String) phoneNumbers.get(0);
                                addContact(null, phone, null, 0);
                            } else {
                                showChoiceDialog(name, phoneNumbers);
                            }
                        } else {

                            ToastUtil.showToastById(context,
                                    R.string.no_find_mobile_phone_num);
                        }

                    } else {
                        ToastUtil.showToastById(context,
                                R.string.no_find_mobile_phone_right);
                    }
                } catch (Exception e) {
                    ToastUtil.showToastById(context,
                            R.string.whitelist_error_not_open_addressbook);
                    e.printStackTrace();
                }
            }
            // This thread is started for every pick result, whether or not the pick succeeded.
            new Thread(new DelayedReadyTask(this)).start();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later method reads this field, so nothing that touches context may run before the
        // fragment is attached and onCreate has run.
        context = getActivity();

        inputMethodManager = (InputMethodManager) context
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Without arguments, deviceId, userName and user all stay null. A failed User query also
        // leaves user null, with the exception ignored.
        if (this.getArguments() != null) {
            deviceId = this.getArguments().getString("uid");
            userName = this.getArguments().getString("userName");

            try {
                MyDBHelper dbHelper = getDbHelper(context);
                RuntimeExceptionDao<User, String> dao = dbHelper.getUserDao();
                user = dao.queryBuilder().where().eq("id", deviceId)
                        .queryForFirst();
            } catch (Exception e) {

            }
        }

        return inflater.inflate(
                R.layout.layout_watch_contact_frament, container,
                false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the spinner so it does not outlive the fragment's view.
        dismissLoading();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Receivers are live only between onStart and onStop, so pushes that arrive while the
        // fragment is stopped are not handled here.
        registerReceivers();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering a receiver that is not registered throws IllegalArgumentException; that
        // case and any other exception are ignored.
        try {
            context.unregisterReceiver(addWatchReceiver);
            context.unregisterReceiver(pushReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        listView = (ListView) view.findViewById(R.id.item_list);
        helpView = view.findViewById(R.id.item_help);
        // The help view is visible only for type-three devices, and its click goes to
        // ContactRefreshClickListener.
        helpView.setOnClickListener(new ContactRefreshClickListener(this));

        if (!DeviceTypeHelper.isTypeThree(user)) {
            helpView.setVisibility(View.GONE);
        }

        adapter = new ContactListAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);

        // The cached list fills the view first. ReloadContactsTask is then posted to run 300 ms
        // later through the fragment's handler.
        reloadCachedContacts();

        handler.postDelayed(new ReloadContactsTask(this), 300);
    }

    @Override
    public void setMenuVisibility(final boolean visible) {

        // Hides this fragment's view while its menu is not visible. getView is checked because
        // this can be called before the view exists. Each time it becomes visible,
        // RefreshContactsTask is posted to run 300 ms later.
        super.setMenuVisibility(visible);

        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        if (visible) {
            handler.postDelayed(new RefreshContactsTask(this), 300);
        }

    }

}
