/*
 * Unit checks for three helpers. CalendarInputUtil holds a start and an end time as six string
 * parts each and formats them in several patterns. ApplicationUtils finds the application and the
 * support fragment manager from various handles. FileUtils.hasSdcard reads the external storage
 * state, which the test sets through ShadowEnvironment.
 */
package com.garletra.yycpxt.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garletra.yycpxt.base.BaseApplication;
import com.miridex.function.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Jobs 13 and 14: CalendarInputUtil, ApplicationUtils and FileUtils.hasSdcard. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void calendarTimesDefaultToNowAndFormatTheirParts() {
        // The fixed-width pattern makes string order match time order, so the two readings bracket
        // whatever moment the constructor took.
        String before = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date());
        CalendarInputUtil now = new CalendarInputUtil(null, null);
        String after = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA).format(new Date());
        // Null arrays mean now, for both the start and the end.
        assertTrue(now.formatStartTime().compareTo(before) >= 0 && now.formatEndTime().compareTo(after) <= 0);

        // The all-null end array is filled in later by setEndTime.
        CalendarInputUtil input = new CalendarInputUtil(new String[]{"2026", "12", "17", "09", "05", "03"}, new String[6]);
        input.setEndTime("2027", "01", "02", "23", "59", "58");
        assertEquals("2026-12-17 09:05:03", input.formatStartTime());
        // The shorter formats cut the same parts, dropping the seconds, the time or the date.
        assertEquals("2026-12-17 09:05", input.formatStartTimeYYMMDDHHMM());
        assertEquals("2026-12-17", input.formatStartTimeYYMMDD());
        assertEquals("09:05", input.formatStartTimeHHMM());
        assertEquals("2027-01-02 23:59:58", input.formatEndTime());
        assertEquals("2027-01-02 23:59", input.formatEndTimeYYMMDDHHMM());
        assertEquals("2027-01-02", input.formatEndTimeYYMMDD());
        assertEquals("23:59", input.formatEndTimeHHMM());
        input.setStartTime("2025", "06", "07", "08", "09", "10");
        // setStartTime replaces the parts, and getStartTime returns them in order from year to
        // second.
        assertArrayEquals(new String[]{"2025", "06", "07", "08", "09", "10"}, input.getStartTime());
    }

    @Test
    public void theApplicationFromAnyHandleAndTheFragmentManagerFromAView() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The view is built on the activity, so getSupportFragmentManager can reach that activity
        // from it.
        View view = new View(activity);
        BaseApplication application = BaseApplication.getContext();
        assertSame(application, ApplicationUtils.getApplication(view));
        assertSame(application, ApplicationUtils.getApplication((Activity) activity));
        assertSame(application, ApplicationUtils.getApplication((Application) application));
        assertSame(application, ApplicationUtils.getApplication((Context) activity));
        assertSame(application, ApplicationUtils.getApplication(application.getBaseContext()));
        assertSame(application, ApplicationUtils.getApplication(new View(application)));
        // Every null handle still yields the application.
        assertSame(application, ApplicationUtils.getApplication((View) null));
        assertSame(application, ApplicationUtils.getApplication((Activity) null));
        assertSame(application, ApplicationUtils.getApplication((Application) null));
        assertSame(application, ApplicationUtils.getApplication((Context) null));
        // The view leads back to the manager of its FragmentActivity.
        assertSame(activity.getSupportFragmentManager(), ApplicationUtils.getSupportFragmentManager(view));
    }

    @Test
    public void theSdcardCountsOnlyWhenMountedReadWrite() {
        // Only MEDIA_MOUNTED counts; a read-only card does not.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(FileUtils.hasSdcard());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        assertFalse(FileUtils.hasSdcard());
    }
}
