package com.qihoo360.antilostwatch.manager.crypto;

import com.qihoo360.antilostwatch.AppRun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qihoo360.antilostwatch.WatchApplication;
import com.qihoo360.antilostwatch.manager.VoiceLoader;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The watch-service encoding: request parameters, replies and voice files. */
@RunWith(RobolectricTestRunner.class)
public class CryptoUtilTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void aSignedRequestAndItsReplyGoThroughWithTheSessionKey() throws Exception {
        // ServerApi.signedRequest: key from the token and qid, "p" as hex AES-256/ECB of the query.
        String key = CryptoUtil.deriveKey("tok123", "qid456");
        // The key depends only on the token and qid, so a fixed expected value pins it. Changing
        // the qid must change the key, as the qid457 check shows.
        assertEquals("022d961279f3a8b17d38149986bd18fa", key);
        String query = "q=1&timestamp=1433121000";
        String p = CryptoUtil.encrypt(query, key);
        // ECB takes no IV, so the same query and key always give this text. The 24-byte query
        // fills two 16-byte blocks, which is 64 hex characters.
        assertEquals("3c34f3c65aa371843f9bb5bfeb5248d06040b786448a1851b51b1d12dd02f765", p);

        // The reply is read back with the same key; another key gives null, not garbage.
        assertEquals(query, CryptoUtil.decrypt(p.getBytes("UTF-8"), key));
        assertNull(CryptoUtil.decrypt(p.getBytes("UTF-8"), CryptoUtil.deriveKey("tok123", "qid457")));
        // A plain JSON error envelope passes through as it is.
        String envelope = "{\"retcode\":1,\"errcode\":1}";
        // Text that is not ciphertext comes back unchanged, so callers can parse an error JSON
        // from the same call.
        assertEquals(envelope, CryptoUtil.decrypt(envelope.getBytes("UTF-8"), key));
    }

    @Test
    public void aVoiceFileSentWithTheSessionKeyIsReadBackAsTheSameSound() throws Exception {
        WatchApplication.getPreferences().saveAppToken("tok123");
        WatchApplication.getPreferences().saveQid("qid456");
        // getKey derives from the saved token and qid, so both must be saved before any
        // encryption.
        assertEquals(CryptoUtil.deriveKey("tok123", "qid456"), CryptoUtil.getKey());

        byte[] sound = new byte[1000];
        for (int i = 0; i < sound.length; i++) {
            // 31 is odd, so each run of 256 bytes goes through every byte value.
            sound[i] = (byte) (i * 31);
        }
        // FormRequest.encrypt sends the recording; VoiceDownloadTask decrypts the downloaded file in place.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice-1");
        VoiceLoader.writeFile(CryptoUtil.encrypt(sound), file);
        String aesKey = CryptoUtil.getKey();
        // The file is read back through CipherUtil with the string key rather than through
        // CryptoUtil. The round trip holds only if both sides take the key the same way.
        VoiceLoader.writeFile(CipherUtil.decrypt(aesKey, VoiceLoader.readFile(file)), file);
        assertArrayEquals(sound, VoiceLoader.readFile(file));
    }
}
