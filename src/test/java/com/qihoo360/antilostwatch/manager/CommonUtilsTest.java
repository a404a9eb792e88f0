package com.qihoo360.antilostwatch.manager;

import com.qihoo360.antilostwatch.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The checks and formats the screens take from CommonUtils and TimeFormatter. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void phoneNumbersAndPasswordsAreCheckedAsTheFormsNeed() {
        // AddWatchPhoneFragment, ChangeSimCardFragment, WatchContactFragment
        assertTrue(CommonUtils.isValidPhone("13800138000"));
        // The asserts expect spaces, dashes and a +86 prefix to be accepted around the 11 digits.
        assertTrue(CommonUtils.isValidPhone("+86 138-0013-8000"));
        // The 86 country prefix without a plus also counts, for 13 digits in all.
        assertTrue(CommonUtils.isMobileNumber("8613800138000"));
        // Ten digits, twelve digits and a leading 2 all fail. A number passes only as 11 digits
        // starting with 1.
        assertFalse(CommonUtils.isValidPhone("1380013800"));
        assertFalse(CommonUtils.isValidPhone("138001380001"));
        assertFalse(CommonUtils.isValidPhone("23800138000"));
        assertFalse(CommonUtils.isMobileNumber(null));
        // RegistActivity, FindPasswordActivity: 11 empty, 1 invalid, 0 fine
        assertEquals(11, CommonUtils.checkPassword(""));
        // Five characters is too short.
        assertEquals(1, CommonUtils.checkPassword("abc12"));
        // A space inside makes the password invalid.
        assertEquals(1, CommonUtils.checkPassword("abc 123"));
        // Twenty-one characters is too long.
        assertEquals(1, CommonUtils.checkPassword("abcdefghij01234567890"));
        // Six plain letters and digits is accepted.
        assertEquals(0, CommonUtils.checkPassword("abc123"));
    }

    @Test
    public void serverTimesAreReadAndShownAsTheScreensDo() throws Exception {
        // Timeline/ExtraFields read the server's texts; TrackView, messages and records show them.
        assertEquals("2015-06-01 08:30:05", CommonUtils.formatTime(CommonUtils.parseDate("2015-06-01 08:30:05").getTime()));
        // A date-only text parses to midnight of that day.
        long day = CommonUtils.parseDate("2015-06-01").getTime();
        assertEquals("2015-06-01 00:00:00", CommonUtils.formatTime(day));
        // One hour past midnight still formats as the same day.
        assertEquals("2015-06-01", CommonUtils.formatDate(day + 3600000L));
        assertEquals("06-01", CommonUtils.formatMonthDay(day));
        // parseDate is strict: month 13, a one-digit hour and free text throw ParseException
        // rather than rolling over or padding.
        for (String bad : new String[] { "2015-13-01", "2015-06-01 8:30", "yesterday" }) {
            try {
                CommonUtils.parseDate(bad);
                fail(bad);
            } catch (ParseException expected) {
            }
        }
        // HistoryTrackActivity asks for one day's tracks from its start to its end.
        Calendar picked = CommonUtils.parseDay("2015-06-01");
        assertEquals("2015-06-01 00:00:00", CommonUtils.formatTime(CommonUtils.getDayStart(picked).getTime()));
        // The end of a day is its last whole second, so a day's range stops before the next
        // midnight.
        assertEquals("2015-06-01 23:59:59", CommonUtils.formatTime(CommonUtils.getDayEnd(picked).getTime()));
        // Call and voice lengths in seconds (IMItemGroupView, MessageInfoView).
        assertEquals("05:07", CommonUtils.formatDuration(307));
        assertEquals("1:02:03", CommonUtils.formatDuration(3723));
        assertEquals("00:00", CommonUtils.formatDuration(-5));
    }

    @Test
    public void sizesAndDistancesAreShownWithTheirUnits() {
        // offline map lists
        assertEquals("512B", CommonUtils.formatFileSize(512));
        // 1536 / 1024 gives 1.5KB. 12897484 / 1048576 is about 12.30, shown as 12.3MB. 1181116006
        // / 1073741824 is about 1.10, shown as 1.1GB. Each is shown with one decimal.
        assertEquals("1.5KB", CommonUtils.formatFileSize(1536));
        assertEquals("12.3MB", CommonUtils.formatFileSize(12897484L));
        assertEquals("1.1GB", CommonUtils.formatFileSize(1181116006L));
        // ShareDisplayFragment, DeviceStateInfoView
        assertEquals("850m", CommonUtils.formatDistance(null, 850));
        // Below a kilometre the distance is whole metres; 1200 m becomes "1.2km". A null first
        // argument is accepted.
        assertEquals("1.2km", CommonUtils.formatDistance(null, 1200));
        // The value is rounded to one decimal: 42.37 gives "42.4".
        assertEquals("42.4", CommonUtils.formatNumber(42.37));
    }

    @Test
    public void alarmTimesAndWeekDaysAreShownAndStoredAsTheAlarmScreensNeed() {
        // AlarmAdapter, SilentListAdapter: minutes since midnight and the '0'/'1' week, Sunday first.
        assertEquals("08:00", TimeFormatter.formatDuration(480));
        assertEquals("23:59", TimeFormatter.formatDuration(1439));
        assertEquals("00:00", TimeFormatter.formatDuration(1440));
        // Character 0 of the mask is Sunday, so "0111110" is Monday to Friday. The text still
        // lists Sunday last, after Saturday.
        assertEquals("Mon Tue Wed Thu Fri", TimeFormatter.formatWeekMask("0111110"));
        assertEquals("Sat Sun", TimeFormatter.formatWeekMask("1000001"));
        assertEquals("", TimeFormatter.formatWeekMask("0000000"));
        // The week dialog gets the mask (Sunday 0x1 .. Saturday 0x40) and hands one back.
        assertEquals(0x3E, TimeFormatter.parseWeekMask("0111110"));
        assertEquals("1000001", TimeFormatter.toWeekMask(0x41));
    }
}
