package com.qihoo360.antilostwatch.ui.activity.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.dao.MyDBHelper;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.elder.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The step share screen (ShareActivity with ShareDisplayFragment): its font comes from the app's
 * assets (assets/fonts/share_cal_step_font.otf), which reach Robolectric inside resources.ap_.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenJobTest {
    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void theStepShareScreenRanksTheWatchAndSharesItsPicture() throws Exception {
        LocalServer server = AppRun.server();
        String qid = AppRun.savedLogin("13800001706", "secret1");
        // Lily's 300 lies between Tom's 100 and Max's 500, so she burned more than one of the two
        // others, which gives the 50% rank checked below.
        int[] calories = {300, 100, 500};
        String[] names = {"Lily", "Tom", "Max"};
        String lily = null;
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> watch = new HashMap<String, Object>();
            watch.put("name", names[i]);
            watch.put("day_cal", calories[i]);
            String id = server.addWatch(qid, watch);
            // Keeps the id of the first watch added, Lily's, since later ids never replace it.
            lily = lily == null ? id : lily;
        }
        Activity home = AppRun.launch(null);
        assertEquals(AppRun.chain.toString(), "HomeActivity", home.getClass().getSimpleName());
        List<User> users = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class)
                .getUserDao().queryForAll();
        // One User per watch added on the server, so the home launch has stored all three locally.
        assertEquals(3, users.size());

        // the step screen of a watch (no screen of the tree opens it): its steps, its calories
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class);
        intent.putExtra("uid", lily);
        intent.putExtra("step", 4200);
        // The extra types matter: Intent getters give their default when an extra was put under
        // another type.
        intent.putExtra("cal", 300f);
        Activity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        AppRun.follow(share, 1500);
        List<String> texts = AppRun.texts(share);
        assertTrue(texts.toString(), texts.contains("4200"));
        // one of the two other watches burned less: the rank /device/info gives
        assertTrue(texts.toString(), texts.toString().contains(share.getString(R.string.share_rank3, "50%")));

        // This button opens ShareQQActivity, and the test expects a failed-authorization toast
        // from it.
        share.findViewById(R.id.share_qq_btn).performClick();
        Activity qq = AppRun.follow(share, 1000);
        assertEquals("ShareQQActivity", qq.getClass().getSimpleName());
        assertEquals(qq.getString(R.string.auth_failed_QQ), ShadowToast.getTextOfLatestToast());

        // then QQ Zone, once the share buttons take taps again
        AppRun.follow(share, 1500);
        share.findViewById(R.id.share_qq_zone_btn).performClick();
        Activity zone = AppRun.follow(share, 1000);
        assertEquals("ShareQQActivity", zone.getClass().getSimpleName());
        // Both buttons open ShareQQActivity; only this extra tells the QQ Zone share (2) from the
        // plain QQ one.
        assertEquals(2, zone.getIntent().getIntExtra("share_qq_where", -1));
    }
}
