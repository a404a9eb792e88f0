package com.qihoo360.antilostwatch.amr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.qihoo360.antilostwatch.AppRun;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The AMR file rules the recorder's output is checked and converted by, on files made here. */
@RunWith(RobolectricTestRunner.class)
public class AmrConverterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    /** An AMR-NB file: the magic, then frames of the given frame type (index into the tables). */
    private String amrFile(int frameType, int frames) throws Exception {
        // Types past 7 take type 7's size, so a type the tables lack (9) still gets whole frames.
        int size = AmrTables.FRAME_SIZES[Math.min(frameType, 7)];
        File file = folder.newFile();
        FileOutputStream out = new FileOutputStream(file);
        out.write(AmrTables.HEADER);
        for (int i = 0; i < frames; i++) {
            // AMR frame header: type in bits 3 to 6, 0x04 the quality bit; type 1 gives 0x0C, type
            // 7 gives 0x3C.
            out.write((frameType << 3) | 0x04);
            out.write(new byte[size]);
        }
        out.close();
        return file.getPath();
    }

    @Test
    public void aRecordingMatchesTheBitRateOfItsFrames() throws Exception {
        String at5150 = amrFile(1, 50);
        // In AMR-NB, type 1 is the 5150 bit/s mode and type 7 the 12200 one.
        assertTrue(AmrConverter.matchesBitRate(at5150, 5150));
        assertFalse(AmrConverter.matchesBitRate(at5150, 12200));
        assertTrue(AmrConverter.matchesBitRate(amrFile(7, 50), 12200));
        // a file with no frame after the magic matches nothing
        assertFalse(AmrConverter.matchesBitRate(amrFile(1, 0), 5150));
    }

    @Test
    public void aFrameTypeOrBitRateOutsideTheTablesIsAnError() throws Exception {
        // Type 9 is past the speech types, and 8000 is not an AMR-NB rate.
        String[][] cases = {{amrFile(9, 3), "5150"}, {amrFile(1, 3), "8000"}};
        for (String[] c : cases) {
            try {
                AmrConverter.matchesBitRate(c[0], Integer.parseInt(c[1]));
                fail("no error for " + c[1]);
            } catch (Exception e) {
                // Only the "Amr" prefix is held fixed; the rest of the message may change.
                assertTrue(e.getMessage(), e.getMessage().startsWith("Amr"));
            }
        }
    }

    @Test
    public void convertingAFileThatIsGoneReportsAnError() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the listener, an inner class, hand results back to the test.
        final Exception[] error = new Exception[1];
        final boolean[] completed = new boolean[1];
        AmrConverter converter = new AmrConverter();
        converter.setListener(new ConvertListener() {
            public void onComplete() {
                completed[0] = true;
                done.countDown();
            }

            public void onError(Exception e) {
                error[0] = e;
                done.countDown();
            }

            public void onTimeout() {
                done.countDown();
            }
        });
        String gone = new File(folder.getRoot(), "gone.amr").getPath();
        // Input and output are the same path, which does not exist.
        converter.start(gone, gone, 5150);
        // Every callback counts down, so a timeout also ends the wait, but with no error, so the
        // check below fails.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertFalse(completed[0]);
        assertTrue(String.valueOf(error[0]), error[0] != null && error[0].getMessage().contains(gone));
        // A failed conversion leaves no file at the output path.
        assertFalse(new File(gone).exists());
    }
}
