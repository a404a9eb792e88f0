package com.qihoo360.antilostwatch.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.qihoo360.antilostwatch.AppRun;
import com.qihoo360.antilostwatch.manager.ServerApi;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service-server setting that points the app at a server of one's own. */
@RunWith(RobolectricTestRunner.class)
public class DebugConfigTest {

    @Test
    public void aSetServerTakesTheWatchServiceAndThePassportUrls() throws Exception {
        LocalServer server = AppRun.server();
        // Starting the local server has set the service server to its url, so both getters return
        // it unchanged.
        assertEquals(server.url(), ServerApi.getServerUrl());
        // The set server keeps its plain http; the built-in one would be turned into https.
        assertEquals(server.url(), ServerApi.getBaseUrl());
        // Passport hosts are moved onto the set server with their path and query kept.
        assertEquals(server.url() + "/request.php",
                DebugConfig.mapPassportUrl("https://passport.example/request.php"));
        assertEquals(server.url() + "/request.php?a=1",
                DebugConfig.mapPassportUrl("https://passport.service.example/request.php?a=1"));
        // Another host stays as it is, even with "passport" in its path.
        assertEquals("https://www.example/passport/a",
                DebugConfig.mapPassportUrl("https://www.example/passport/a"));
    }

    @Test
    public void anEmptySettingIsOffAndLeavesPassportUrlsAlone() throws Exception {
        // Saved and put back in finally so a failing check cannot leave the setting off for later
        // tests.
        String before = DebugConfig.getServiceServer();
        try {
            // Null and the empty string both count as no server set.
            for (String off : new String[] { null, "" }) {
                DebugConfig.setServiceServer(off);
                assertFalse(DebugConfig.isDebugEnabled());
                assertEquals("https://passport.example/request.php",
                        DebugConfig.mapPassportUrl("https://passport.example/request.php"));
            }
        } finally {
            DebugConfig.setServiceServer(before);
        }
    }
}
