package com.qihoo360.antilostwatch.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;
import com.qihoo360.antilostwatch.manager.EnvUtil;
import com.qihoo360.antilostwatch.service.PushService;
import com.qihoo360.antilostwatch.ui.activity.payment.ServiceExpiryManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The service jobs of the settings tab from the app's start: the SIM balance, the service plan and
 * its payment, the expiry prompt, insurance, the doctor service, points and gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private LocalServer server;
    private String qid;
    private String deviceId;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    /** From a saved login with one watch of these fields: home, then its settings tab. */
    private Activity settingsTab(String phone, Object... fields) throws Exception {
        qid = AppRun.savedLogin(phone, "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        // fields alternates key and value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a non-String key throws ClassCastException. "name" is set first, so a "name" in fields
        // overrides it.
        for (int i = 0; i < fields.length; i += 2) {
            watch.put((String) fields[i], fields[i + 1]);
        }
        deviceId = server.addWatch(qid, watch);
        Activity home = AppRun.launch(null);
        assertEquals("HomeActivity", home.getClass().getSimpleName());
        home.findViewById(R.id.tab_setting).performClick();
        // the tab shows its content once the pager has settled (100 ms later)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return home;
    }

    @Test
    public void theSimBalanceTheWatchReportedIsShownInADialog() throws Exception {
        Activity home = settingsTab("13800000061", "device_type", 30);
        server.setWatchField(deviceId, "pn_type", 1);
        server.setWatchField(deviceId, "account_balance", "12.5");
        server.setWatchField(deviceId, "balance_time", 1700000000L);
        clickGridItem(home, home.getString(R.string.balance_watch_cost_dialog_title));
        Activity dialog = AppRun.follow(home, 2000);
        assertEquals("BalanceDialogActivity", dialog.getClass().getSimpleName());
        assertTrue(String.valueOf(texts(ShadowDialog.getLatestDialog())).contains("12.5"));
        // The balance query goes to the watch as a command on the path "simcard/balance".
        assertEquals("simcard/balance", last(server.commands(deviceId)).get("path"));

        // a watch that reported nothing yet: the query only tells so
        server.setWatchField(deviceId, "pn_type", 0);
        clickGridItem(home, home.getString(R.string.balance_watch_cost_dialog_title));
        AppRun.follow(home, 2000);
        // With pn_type 0 the query ends in the connection-failure toast, and no balance dialog
        // opens.
        assertEquals(home.getString(R.string.connect_server_failed), ShadowToast.getTextOfLatestToast());
    }

    /** Home, the plan page of a watch whose plan ends 2030-01-01, the one-year plan ordered. */
    private Activity orderOneYear(String phone) throws Exception {
        Activity home = settingsTab(phone, "device_type", 20, "serv_end", "2030-01-01",
                "icon_url", AppRun.server().url() + "/files/lily");
        // Plans are added only once. Adding them in every test would list each plan again.
        if (server.records("charge_products", "").isEmpty()) {
            // the plans on offer (the server stand-in lives across tests)
            server.addRecord("charge_products", "", plan(1, "Half year", "60", 6));
            server.addRecord("charge_products", "", plan(2, "One year", "100", 12));
        }
        clickGridItem(home, home.getString(R.string.tab_setting_grid_recharge));
        Activity payment = AppRun.follow(home, 2000);
        assertEquals("PaymentActivity", payment.getClass().getSimpleName());
        assertTrue(AppRun.texts(payment).contains("One year"));

        AdapterView<?> plans = (AdapterView<?>) payment.findViewById(R.id.pkg_list);
        // Position 1 with ID 2 is the "One year" plan (plan(2, ...)), so its price of 100 becomes
        // the total.
        plans.performItemClick(null, 1, 2);
        assertEquals("100", ((TextView) payment.findViewById(R.id.total_price)).getText().toString());

        // the phone has the payment app: the order is handed to it
        PackageInfo payApp = new PackageInfo();
        // With this package installed, the charge button hands the order to the pay app instead of
        // offering its installer.
        payApp.packageName = "com.qihoo360pp.qihoopay";
        shadowOf(payment.getPackageManager()).installPackage(payApp);
        payment.findViewById(R.id.charge_btn).performClick();
        // payIntent is kept for payAppReports, which builds the result broadcast from its token.
        payIntent = nextStarted(payment, "com.qihoopay.pay", 3000);
        assertNotNull(payIntent);
        Map<String, String> order = last(server.records("charge_order", qid));
        assertEquals(order.get("token"), payIntent.getStringExtra("token"));
        assertTrue(order.get("charge").contains("\"product_id\":2"));
        return payment;
    }

    /**
     * This is set only by orderOneYear, so payAppReports must come after it in the same test.
     * JUnit makes a new instance per test, so the value never carries over.
     */
    private Intent payIntent;

    /** The payment app reports the state the billing service has for the order. */
    private void payAppReports(Activity payment) {
        String state = last(server.records("charge_order", qid)).get("state");
        // The result action is the order's token followed by "com.qihoopay.result". For example,
        // token "abc" gives "abccom.qihoopay.result".
        Intent result = new Intent(payIntent.getStringExtra("token") + "com.qihoopay.result");
        // "paid" maps to 100 and any other state to 200. The unpaid order therefore reports 200,
        // which shows the pay_failed toast.
        result.putExtra("pay_state", state.equals("paid") ? 100 : 200);
        payment.sendBroadcast(result);
        // Idling delivers the broadcast before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChosenPlanIsOrderedAndThePayAppsUnpaidAnswerIsShown() throws Exception {
        Activity payment = orderOneYear("13800000062");
        assertEquals("unpaid", last(server.records("charge_order", qid)).get("state"));
        payAppReports(payment);
        assertEquals(payment.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());

        // without the pay app the charge offers its installer, which goes to the system
        shadowOf(payment.getPackageManager()).deletePackage("com.qihoo360pp.qihoopay");
        payment.findViewById(R.id.charge_btn).performClick();
        AppRun.follow(payment, 1500);
        Dialog install = ShadowDialog.getLatestDialog();
        assertTrue(texts(install).toString(), texts(install).contains(payment.getString(R.string.qihoo_pay_install_tip)));
        withText(install, payment.getString(R.string.ok)).performClick();
        Intent installer = nextStarted(payment, Intent.ACTION_VIEW, 1000);
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer intent must point at a written, non-empty file.
        assertTrue(new java.io.File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void aPaymentTheBillingServiceTookMovesThePlansEndOnByAYear() throws Exception {
        Activity payment = orderOneYear("13800000067");
        // The push service must run to receive the charge push that moves the end date.
        AppRun.runStartedPushService();
        // Marking the order paid on the server makes payAppReports send 100.
        server.payOrder(last(server.records("charge_order", qid)).get("id"));
        payAppReports(payment);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(payment.getString(R.string.pay_success)));
        // the charge push (msg_type 21) moves the end date on, here and on the plan page
        User user = null;
        // The loop polls for up to 50 × 200 ms for the push to arrive. The end date moves from
        // 2030-01-01 by the 12 months of plan 2 to 2031-01-01.
        for (int i = 0; i < 50; i++) {
            AppRun.follow(payment, 200);
            user = ServiceExpiryManager.getInstance(payment).queryUser(deviceId);
            if (user.getServEnd().startsWith("2031-01-01")) {
                break;
            }
        }
        assertTrue(user.getServEnd(), user.getServEnd().startsWith("2031-01-01"));
        // The plan page must show the same new end date, formatted for display.
        assertEquals(payment.getString(R.string.service_stop_date_title, EnvUtil.formatDisplayDate(payment, user.getServEnd())),
                ((TextView) payment.findViewById(R.id.user_service_time)).getText().toString());
    }

    @Test
    public void pointsAreListedAndAGiftIsBoughtOrRefusedByTheBalance() throws Exception {
        // A total of 120 points covers the ball (100, leaving 20) but not the bike (500).
        Activity home = settingsTab("13800000063", "device_type", 20, "total_score", 120, "total_percent", "35");
        server.addRecord("score", deviceId, fields("name", "Walking", "count", "3", "score", "30"));
        server.addRecord("score", deviceId, fields("name", "Reading", "count", "1", "score", "10"));
        server.addRecord("goods", "", fields("goods_code", "g1", "goods_name", "Ball", "cost", "100",
                "goods_describe", "A red ball", "icon_url", server.url() + "/files/ball", "share_url", ""));
        server.addRecord("goods", "", fields("goods_code", "g2", "goods_name", "Bike", "cost", "500",
                "goods_describe", "A bike", "icon_url", server.url() + "/files/bike", "share_url", ""));
        home.findViewById(R.id.layout_integral).performClick();
        Activity points = AppRun.follow(home, 2000);
        assertEquals("IntegralActivity", points.getClass().getSimpleName());
        List<String> texts = AppRun.texts(points);
        assertTrue(texts.toString(), texts.contains("120") && texts.contains("Walking"));

        // the gifts show one under the other, and the page scrolls down to today's rows
        View root = points.getWindow().getDecorView();
        ViewGroup gifts = (ViewGroup) points.findViewById(R.id.integral_gift_layout);
        assertEquals(2, gifts.getChildCount());
        assertTrue(AppRun.seen(root, gifts.getChildAt(1)));
        ViewGroup today = (ViewGroup) points.findViewById(R.id.integral_today_layout);
        ((android.widget.ScrollView) today.getParent().getParent()).scrollTo(0, today.getBottom());
        assertTrue(AppRun.seen(root, today.getChildAt(1)));

        // the bike costs more than the watch has: refused
        AppRun.chain.clear();
        gifts.getChildAt(1).performClick();
        AppRun.follow(points, 500);
        assertTrue(AppRun.chain.isEmpty());
        assertEquals(points.getString(R.string.integral_buy_error_not_enough), ShadowToast.getTextOfLatestToast());

        // the ball: its page, the delivery form, the confirmation
        gifts.getChildAt(0).performClick();
        Activity info = AppRun.follow(points, 1000);
        assertEquals("IntegralGiftInfoActivity", info.getClass().getSimpleName());
        info.findViewById(R.id.button_buy).performClick();
        Activity buy = AppRun.follow(info, 1000);
        assertEquals("IntegralBuyActivity", buy.getClass().getSimpleName());
        // a person taps into the form (the keyboard is hidden again from the focused field)
        shadowOf(buy).setCurrentFocus(buy.findViewById(R.id.trader_name));
        ((TextView) buy.findViewById(R.id.trader_name)).setText("Ann");
        ((TextView) buy.findViewById(R.id.trader_phone)).setText("13800000063");
        ((TextView) buy.findViewById(R.id.trader_postcode)).setText("100000");
        ((TextView) buy.findViewById(R.id.trader_address)).setText("1 Long Road");
        buy.findViewById(R.id.button_buy).performClick();
        // The purchase is sent only after this confirmation dialog is accepted.
        withText(ShadowDialog.getLatestDialog(), buy.getString(R.string.ok)).performClick();
        AppRun.follow(buy, 1500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(buy.getString(R.string.integral_buy_buy_success)));
        Map<String, String> trade = last(server.records("trade", deviceId));
        assertEquals("g1", trade.get("goods_code"));
        assertEquals("1 Long Road", trade.get("trader_addr"));
        // the points page reloads: 20 left
        AppRun.follow(points, 1500);
        assertTrue(AppRun.texts(points).contains("20"));
        // the purchase records (/trade/history)
        points.findViewById(R.id.integral_buy_record).performClick();
        Activity records = AppRun.follow(points, 1500);
        assertEquals("IntegralBuyRecordActivity", records.getClass().getSimpleName());
        AdapterView<?> list = (AdapterView<?>) records.findViewById(R.id.item_list);
        assertEquals(1, list.getAdapter().getCount());
        assertNotNull(AppRun.withText(list.getAdapter().getView(0, null, list), "Ball"));
    }

    @Test
    public void anExpiryNoticeBringsThePromptWhoseChargeButtonOpensThePlans() throws Exception {
        Activity home = settingsTab("13800000064", "device_type", 20, "serv_end", "2027-01-01",
                "icon_url", AppRun.server().url() + "/files/lily");
        home.findViewById(R.id.layout_settings).performClick();
        Activity settings = AppRun.follow(home, 1000);
        assertEquals("SystemSettingActivity", settings.getClass().getSimpleName());
        AppRun.runStartedPushService();
        // the billing service tells: the plan ends in 3 days
        long end = System.currentTimeMillis() / 1000 + 3 * 24 * 3600;
        server.pushMessage(qid, "{\"msg_type\":20,\"device_id\":\"" + deviceId + "\",\"end_time\":\"" + end
                + "\",\"remain\":\"5\"}");
        Activity prompt = settings;
        // The loop polls for up to 50 × 200 ms until follow returns a page other than the settings
        // page.
        for (int i = 0; i < 50 && prompt == settings; i++) {
            prompt = AppRun.follow(settings, 200);
        }
        assertEquals("CustomDialogActivity", prompt.getClass().getSimpleName());
        assertEquals(6, prompt.getIntent().getIntExtra("type", -1));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "<name> <kind of watch> 3": 3 days left
        String message = prompt.getString(R.string.service_stop_warning_msg_5, "Lily",
                prompt.getString(R.string.common_device_type_name_2), 3);
        assertTrue(texts(dialog).toString(), texts(dialog).contains(message));

        // "charge": the app is brought up with the plans of this watch (launch type 1)
        withText(dialog, prompt.getString(R.string.charge_titlebar_text)).performClick();
        Intent relaunch = null;
        // getNextStartedActivity removes each intent it returns, so starts of other activities are
        // dropped while waiting here.
        for (long stop = System.currentTimeMillis() + 3000; relaunch == null && System.currentTimeMillis() < stop; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().endsWith("NoDisplayActivity")) {
                relaunch = next;
            }
        }
        assertNotNull(relaunch);
        // Launching the NoDisplayActivity intent must lead to the plans of this watch, identified
        // by "uid".
        Activity plans = AppRun.launch(relaunch);
        assertEquals(AppRun.chain.toString(), "PaymentActivity", plans.getClass().getSimpleName());
        assertEquals(deviceId, plans.getIntent().getStringExtra("uid"));
    }

    @Test
    public void insuranceIsOpenedThroughTheFormsChecksOfEmptyFieldsAndIdCardNumbers() throws Exception {
        Activity home = settingsTab("13800000065", "device_type", 20, "icon_url", AppRun.server().url() + "/files/lily");
        home.findViewById(R.id.layout_insurace).performClick();
        Activity services = AppRun.follow(home, 1000);
        assertEquals("TaiKangFunListActivity", services.getClass().getSimpleName());
        AppRun.tap(services, services.getString(R.string.insure_title));
        Activity insure = AppRun.follow(services, 2000);
        assertEquals("InsureActivity", insure.getClass().getSimpleName());
        // nothing insured yet (/insurance/detail and /doctor/kidMessage): the introduction
        assertTrue(insure.findViewById(R.id.insurance_introduce_view).isShown());
        insure.findViewById(R.id.apply_open_tel_doctor_btn).performClick();
        Activity open = AppRun.follow(insure, 1000);
        assertEquals("InsuranceOpenAcitivty", open.getClass().getSimpleName());

        open.findViewById(R.id.open_insurance_btn).performClick();
        assertEquals(open.getString(R.string.body_realation_for_me_not_empty), ShadowToast.getTextOfLatestToast());
        // The ID card format is checked when the dialog's value is confirmed. The toast comes at
        // once and the dialog stays open, which is why it is cancelled next.
        enter(open, R.id.body_family_idcard, "11010519491331002X");
        assertEquals(open.getString(R.string.body_famliy_idcard_not_valid_format), ShadowToast.getTextOfLatestToast());
        withText(ShadowDialog.getLatestDialog(), open.getString(R.string.cancel)).performClick();

        AppRun.tap(open, open.getString(R.string.choose_relationship_dialog_title));
        ((View) withText(ShadowDialog.getLatestDialog(), open.getString(R.string.baby_relationship_0)).getParent()).performClick();
        enter(open, R.id.body_family_name, "Ann");
        enter(open, R.id.body_family_idcard, "110105194912310021");
        enter(open, R.id.body_family_phone_number, "13800000065");
        enter(open, R.id.body_family_email, "ann@example.com");
        enter(open, R.id.body_name, "Lily");
        enter(open, R.id.body_info_idcard, "110105201501010028");
        open.findViewById(R.id.body_family_address).performClick();
        withText(ShadowDialog.getLatestDialog(), open.getString(R.string.ok)).performClick();
        open.findViewById(R.id.open_insurance_btn).performClick();
        AppRun.follow(open, 1500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(open.getString(R.string.taikang_insured_active_success)));
        Map<String, String> insured = last(server.records("insurance", deviceId));
        assertEquals("110105201501010028", insured.get("kid_id"));
        assertEquals("Ann", insured.get("parent_name"));
        // back on the insurance page: the policy instead of the introduction
        withText(ShadowDialog.getLatestDialog(), open.getString(R.string.ok)).performClick();
        AppRun.follow(insure, 1500);
        assertTrue(open.isFinishing());
        assertFalse(insure.findViewById(R.id.insurance_introduce_view).isShown());
    }

    @Test
    public void theDoctorServiceOpenedWithTheParentsPhoneIsTakenOverWithTheTextedCode() throws Exception {
        Activity home = settingsTab("13800000066", "device_type", 20, "icon_url", AppRun.server().url() + "/files/lily");
        // another account of the family opened the doctor service for this watch
        server.addRecord("doctor", deviceId, fields("qid", "1000", "parent_phone", "13900000066",
                "parent_name", "Ann", "kid_name", "Lily"));
        home.findViewById(R.id.layout_insurace).performClick();
        Activity services = AppRun.follow(home, 1000);
        AppRun.tap(services, services.getString(R.string.taikang_tel_doctor_title));
        Activity doctor = AppRun.follow(services, 2000);
        assertEquals("TaiKangDoctorActivity", doctor.getClass().getSimpleName());
        // not this account's yet (/doctor/query): the introduction
        assertTrue(doctor.findViewById(R.id.insurance_introduce_view).isShown());
        AppRun.tap(doctor, doctor.getString(R.string.already_opened_btn));
        Activity phone = AppRun.follow(doctor, 1000);
        assertEquals("TaiKangDocCallbackPhoneActivity", phone.getClass().getSimpleName());

        EditText number = (EditText) phone.findViewById(R.id.boby_id_card_input);
        phone.findViewById(R.id.next_step_btn).performClick();
        assertEquals(phone.getString(R.string.doc_info_phone_not_empty), ShadowToast.getTextOfLatestToast());
        // A number that is too short gets the format toast before any request.
        number.setText("1390000");
        phone.findViewById(R.id.next_step_btn).performClick();
        assertEquals(phone.getString(R.string.doc_call_back_phone_err), ShadowToast.getTextOfLatestToast());
        // a phone no service was opened with
        number.setText("13900000099");
        phone.findViewById(R.id.next_step_btn).performClick();
        AppRun.follow(phone, 1500);
        assertEquals(phone.getString(R.string.doctor_ret_err_code_parent_phone_err), ShadowToast.getTextOfLatestToast());

        number.setText("13900000066");
        phone.findViewById(R.id.next_step_btn).performClick();
        Activity captcha = AppRun.follow(phone, 1500);
        assertEquals("TaiKangDocCallbackCaptchaActivity", captcha.getClass().getSimpleName());
        ((EditText) captcha.findViewById(R.id.boby_id_captcha_input)).setText(server.verifyCode("doctor:" + qid));
        AppRun.follow(captcha, 1500);
        assertTrue(captcha.isFinishing());
        // the doctor page shows the service now, and the server keeps it for this account
        assertFalse(doctor.findViewById(R.id.insurance_introduce_view).isShown());
        assertEquals(qid, last(server.records("doctor", deviceId)).get("qid"));
    }

    @Test
    public void theExpiryStageFollowsTheDaysLeftAndAPromptComesAtMostEveryTwelveHours() throws Exception {
        ServiceExpiryManager expiry = ServiceExpiryManager.getInstance(RuntimeEnvironment.getApplication());
        long day = 24L * 3600 * 1000;
        long today = 1700000000000L;
        // Expected stage for each number of days left. More than 20 days gives -1, 11–20 give
        // 20000, 6–10 give 10, 1–5 give 5, the last day gives 1, and past the end gives 0. Each
        // upper bound belongs to the stage below it: 20 gives 20000 and 10 gives 10.
        int[] days = {21, 20, 11, 10, 6, 5, 1, 0, -1};
        int[] stages = {-1, 20000, 20000, 10, 10, 5, 5, 1, 0};
        for (int i = 0; i < days.length; i++) {
            // Both arguments are in milliseconds: the end, then the current time.
            assertEquals("days " + days[i], stages[i], expiry.getStatusCode(today + days[i] * day, today));
        }

        User user = new User();
        user.setId("860000099");
        // serv_end is a yyyy-MM-dd date in the default time zone, 3 days ahead, which is inside
        // the prompt window.
        user.setServEnd(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 3 * day)));
        assertTrue(expiry.shouldShowPrompt(user));
        expiry.saveCheckTime(user, System.currentTimeMillis());
        // A check saved just now suppresses the prompt.
        assertFalse(expiry.shouldShowPrompt(user));
        // A check 13 hours ago is more than 12 hours old, so the prompt is due again.
        expiry.saveCheckTime(user, System.currentTimeMillis() - 13 * 3600 * 1000L);
        assertTrue(expiry.shouldShowPrompt(user));
        // more than 20 days left: no prompt
        user.setServEnd(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 30 * day)));
        // With 30 days left the stage is outside the prompt window, whatever the check time.
        assertFalse(expiry.shouldShowPrompt(user));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps a form row, types into the input dialog it opens and confirms. */
    static void enter(Activity activity, int row, String text) {
        activity.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first EditText found depth-first is used. A dialog without one gives a
        // NullPointerException here.
        editText(dialog.getWindow().getDecorView()).setText(text);
        withText(dialog, activity.getString(R.string.ok)).performClick();
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    @After
    public void stopPush() {
        AppRun.stopPushService();
    }

    private static Map<String, Object> plan(int id, String name, String price, int months) {
        // discount is always "10", and original_price equals price.
        return fields("id", id, "name", name, "price", price, "discount", "10", "original_price", price,
                "duration", months, "description", name);
    }

    static Map<String, Object> fields(Object... pairs) {
        Map<String, Object> out = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            out.put((String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    static <T> T last(List<T> list) {
        // An empty list fails the assertion here instead of throwing IndexOutOfBoundsException.
        assertFalse(list.isEmpty());
        return list.get(list.size() - 1);
    }

    /** Clicks the settings grid item that shows this title. */
    private static void clickGridItem(Activity home, String title) {
        View tab = home.findViewById(R.id.layout_settings);
        // The loop climbs from the settings layout to the first ancestor that contains the grid.
        while (tab.findViewById(R.id.grid_view) == null) {
            tab = (View) tab.getParent();
        }
        AdapterView<?> grid = (AdapterView<?>) tab.findViewById(R.id.grid_view);
        Adapter adapter = grid.getAdapter();
        List<String> seen = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Item views are built fresh from the adapter, and that fresh view is what the click
            // receives.
            View item = adapter.getView(i, null, grid);
            if (AppRun.withText(item, title) != null) {
                grid.performItemClick(item, i, adapter.getItemId(i));
                return;
            }
            // The titles are collected only for the failure message. Every item is expected to
            // have an item_view TextView.
            seen.add(((TextView) item.findViewById(R.id.item_view)).getText().toString());
        }
        fail("no grid item " + title + " in " + seen);
    }

    /** Runs the main looper until an activity with this action is started (or the time is up). */
    private static Intent nextStarted(Activity activity, String action, long waitMs) throws Exception {
        long end = System.currentTimeMillis() + waitMs;
        while (System.currentTimeMillis() < end) {
            // idleFor advances the looper clock by 20 ms, while the sleep gives real threads time
            // to make progress. Started intents with other actions are consumed and lost.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && action.equals(next.getAction())) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The texts of a dialog's window. */
    static List<String> texts(Dialog dialog) {
        List<String> out = new ArrayList<String>();
        collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    static void collect(View view, List<String> out) {
        // Only TextViews that are shown are collected, so hidden texts never satisfy a contains
        // check.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static View withText(Dialog dialog, String text) {
        return AppRun.withText(dialog.getWindow().getDecorView(), text);
    }

}
