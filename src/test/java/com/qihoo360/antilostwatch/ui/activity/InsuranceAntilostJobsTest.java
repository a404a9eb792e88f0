package com.qihoo360.antilostwatch.ui.activity;

import static com.qihoo360.antilostwatch.ui.activity.ServiceJobsTest.enter;
import static com.qihoo360.antilostwatch.ui.activity.ServiceJobsTest.fields;
import static com.qihoo360.antilostwatch.ui.activity.ServiceJobsTest.last;
import static com.qihoo360.antilostwatch.ui.activity.ServiceJobsTest.texts;
import static com.qihoo360.antilostwatch.ui.activity.ServiceJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.elder.R;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anti-lost insurance from the app's start: opened through its form, or found by ID card. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAntilostJobsTest {
    private LocalServer server;
    private String qid;
    private String deviceId;

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
        server = AppRun.server();
    }

    @After
    public void stopPush() {
        AppRun.stopPushService();
    }

    /** From a saved login with one watch: home, settings tab, the services list, the anti-lost insurance. */
    private Activity antilostPage(String phone) throws Exception {
        // The watch is added after the login is saved and before the app launches. deviceId is the
        // key under which the insurance records are checked later.
        qid = AppRun.savedLogin(phone, "secret1");
        Map<String, Object> watch = new HashMap<String, Object>();
        watch.put("name", "Lily");
        watch.put("device_type", 20);
        watch.put("icon_url", server.url() + "/files/lily");
        deviceId = server.addWatch(qid, watch);
        Activity home = AppRun.launch(null);
        home.findViewById(R.id.tab_setting).performClick();
        // As on the settings tab in ServiceJobsTest, the looper runs past the pager's settling
        // time (100 ms) so that the insurance row exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        home.findViewById(R.id.layout_insurace).performClick();
        Activity services = AppRun.follow(home, 1000);
        assertEquals("TaiKangFunListActivity", services.getClass().getSimpleName());
        AppRun.tap(services, services.getString(R.string.insure_antilost_title));
        Activity insure = AppRun.follow(services, 2000);
        assertEquals("InsureAntilostActivity", insure.getClass().getSimpleName());
        return insure;
    }

    @Test
    public void theAntilostInsuranceOpenedThroughItsFormIsShownAsInsured() throws Exception {
        Activity insure = antilostPage("13800000161");
        // nothing insured yet (/insurance/detail): the introduction
        assertTrue(insure.findViewById(R.id.insurance_introduce_view).isShown());
        insure.findViewById(R.id.apply_open_tel_doctor_btn).performClick();
        Activity open = AppRun.follow(insure, 1000);
        assertEquals("InsuranceAntilostOpenAcitivty", open.getClass().getSimpleName());

        open.findViewById(R.id.open_insurance_btn).performClick();
        // Submitting the empty form stops at the first check, the relationship, with a toast.
        assertEquals(open.getString(R.string.body_realation_for_me_not_empty), ShadowToast.getTextOfLatestToast());
        AppRun.tap(open, open.getString(R.string.choose_relationship_dialog_title));
        ((View) withText(ShadowDialog.getLatestDialog(), open.getString(R.string.baby_relationship_0)).getParent()).performClick();
        enter(open, R.id.body_family_name, "Ann");
        enter(open, R.id.body_family_idcard, "110105194912310021");
        enter(open, R.id.body_family_phone_number, "13800000161");
        enter(open, R.id.body_family_email, "ann@example.com");
        enter(open, R.id.body_name, "Lily");
        enter(open, R.id.body_info_idcard, "110105201501010028");
        // The address dialog is confirmed without typing, so whatever it preselects is kept.
        open.findViewById(R.id.body_family_address).performClick();
        withText(ShadowDialog.getLatestDialog(), open.getString(R.string.ok)).performClick();
        open.findViewById(R.id.open_insurance_btn).performClick();
        AppRun.follow(open, 1500);
        assertTrue(texts(ShadowDialog.getLatestDialog()).contains(open.getString(R.string.taikang_insured_active_success)));
        // The server keeps every record of a watch, so the newest one is the policy just opened.
        Map<String, String> insured = last(server.records("insurance", deviceId));
        assertEquals("FD", insured.get("ins_type"));
        assertEquals("110105201501010028", insured.get("kid_id"));
        // back on the anti-lost page: the policy instead of the introduction
        withText(ShadowDialog.getLatestDialog(), open.getString(R.string.ok)).performClick();
        AppRun.follow(insure, 1500);
        assertTrue(open.isFinishing());
        assertFalse(insure.findViewById(R.id.insurance_introduce_view).isShown());
        // The page texts go in the failure message so a miss shows what was on screen.
        assertTrue(AppRun.texts(insure).toString(), AppRun.texts(insure).contains("Lily"));
    }

    @Test
    public void anAntilostInsuranceOpenedForTheKidsIdCardIsTakenOverWithTheTextedCode() throws Exception {
        Activity insure = antilostPage("13800000162");
        // opened for this child on another watch, with the parent's phone
        server.addRecord("insurance", "860000162", fields("ins_type", "FD", "kid_id", "110105201501010028",
                "kid_name", "Lily", "parent_name", "Ann", "parent_phone", "13900000162", "ins_id", "P162"));
        insure.findViewById(R.id.already_opened_btn).performClick();
        Activity idCard = AppRun.follow(insure, 1000);
        assertEquals("InsuranceAntilostCallbackIdCardActivity", idCard.getClass().getSimpleName());

        EditText number = (EditText) idCard.findViewById(R.id.boby_id_card_input);
        idCard.findViewById(R.id.next_step_btn).performClick();
        assertEquals(idCard.getString(R.string.body_info_idcard_not_empty), ShadowToast.getTextOfLatestToast());
        // A malformed number gets the format toast, and no request is sent.
        number.setText("11010519491331002X");
        idCard.findViewById(R.id.next_step_btn).performClick();
        assertEquals(idCard.getString(R.string.body_famliy_idcard_not_valid_format), ShadowToast.getTextOfLatestToast());
        // a valid card no insurance was opened for
        number.setText("110105194912310021");
        idCard.findViewById(R.id.next_step_btn).performClick();
        AppRun.follow(idCard, 1500);
        // The server's refusal appears only as this toast, and the ID card page stays open.
        assertEquals(idCard.getString(R.string.ins_ret_err_code_child_id_err), ShadowToast.getTextOfLatestToast());

        number.setText("110105201501010028");
        idCard.findViewById(R.id.next_step_btn).performClick();
        Activity captcha = AppRun.follow(idCard, 1500);
        assertEquals("InsuranceAntilostCallbackCaptchaActivity", captcha.getClass().getSimpleName());
        ((EditText) captcha.findViewById(R.id.boby_id_captcha_input)).setText(server.verifyCode("insurance:" + deviceId));
        AppRun.follow(captcha, 1500);
        assertTrue(captcha.isFinishing());
        // its result goes back to the ID card page (as the system would hand it on), which closes
        assertEquals(Activity.RESULT_OK, shadowOf(captcha).getResultCode());
        // Robolectric does not route setResult back to the caller, so the result is handed over
        // here. The captcha's intent identifies which request it answers.
        shadowOf(idCard).receiveResult(captcha.getIntent(), shadowOf(captcha).getResultCode(), null);
        assertTrue(idCard.isFinishing());
        // the anti-lost page shows the policy now, and the server keeps it for this watch
        assertFalse(insure.findViewById(R.id.insurance_introduce_view).isShown());
        // The matched policy, P162, is now also recorded for this test's watch.
        assertEquals("P162", last(server.records("insurance", deviceId)).get("ins_id"));
    }
}
