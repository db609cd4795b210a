/*
 * A Robolectric test of JPushApi's local notifications through the AlarmManager shadow. Scheduling
 * before Init leaves no alarm. After Init, each AddLocalNotification schedules one alarm for its
 * trigger time, with the title kept as an extra in the alarm's intent. ClearLocalNotification
 * removes only the alarm whose id it is given.
 */
package com.lantelor.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.lantelor.exploreandroid.ExploreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JPushApiTest {

    @Test
    public void notificationsAreScheduledOnlyAfterInitAndClearedById() {
        ExploreActivity activity = Robolectric.buildActivity(ExploreActivity.class).setup().get();
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Trigger times are offsets of 60 and 120 seconds from this moment, so they are later than
        // the current time.
        long now = System.currentTimeMillis();

        JPushApi.AddLocalNotification(1, "before", "init", now + 60000);
        // The notification added before Init is not scheduled, and Init does not schedule it later
        // either, since the count after Init is 2.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        JPushApi.Init();
        JPushApi.SetLatestNotificationNumber(5);
        JPushApi.AddLocalNotification(1, "Energy", "full", now + 60000);
        JPushApi.AddLocalNotification(2, "Event", "starts", now + 120000);
        // Ids 1 and 2 give two separate alarms.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        JPushApi.ClearLocalNotification(1);
        List<ShadowAlarmManager.ScheduledAlarm> left = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, left.size());
        // The remaining alarm is identified by its trigger time, now + 120000, and its saved title
        // "Event", so it is the one with id 2.
        assertEquals(now + 120000, left.get(0).getTriggerAtMs());
        assertEquals("Event", shadowOf(left.get(0).operation).getSavedIntent().getStringExtra("title"));
    }
}
