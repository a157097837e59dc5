/*
 * Robolectric tests of the weekly reminders, both from the reminders screen and from
 * AlarmManagerBroadcastReceiver. The helpers read the scheduled alarms from Robolectric's
 * AlarmManager shadow, pick one day's alarm by the request code the receiver uses, and check that
 * it fires weekly on the set weekday and time. The tests cover the day checkboxes, the OK button
 * of the time wheels, re-arming after a boot and the notification that a fired alarm posts.
 */
package pilates.pilates;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import pilates.coach.pro.R;
import wheel_lib.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	private static ShadowAlarmManager alarms() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarm of a day (Calendar.SUNDAY to SATURDAY), or null. */
	private static ShadowAlarmManager.ScheduledAlarm alarm(int day) {
		// Matches on the PendingIntent's request code, which AlarmManagerBroadcastReceiver sets to
		// the Calendar day number.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
			if (shadowOf(alarm.operation).getRequestCode() == day)
				return alarm;
		return null;
	}

	private static void assertWeekly(ShadowAlarmManager.ScheduledAlarm alarm, int day, int hour, int minute) {
		long now = System.currentTimeMillis();
		// The first trigger must lie after now and no more than a week ahead, as setAlarm moves a
		// past time 7 days on; the interval must be exactly one week.
		assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + AlarmManager.INTERVAL_DAY * 7);
		assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(day, at.get(Calendar.DAY_OF_WEEK));
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(minute, at.get(Calendar.MINUTE));
	}

	private static page_reminders reminders() {
		MainActivity main = Ui.main();
		Ui.tap(main, "Reminders");
		return Ui.opened(main, page_reminders.class).get();
	}

	/** Every day shows 20:00 and on; a day's checkbox cancels and sets its own weekly alarm only. */
	@Test
	public void dayCheckboxSetsAndCancelsItsAlarm() {
		page_reminders rem = reminders();
		assertEquals("20:00", Ui.text(rem, R.id.TextViewWednesday).getText().toString());
		// Every day starts on at 20:00, so all seven alarms are set.
		assertEquals(7, alarms().getScheduledAlarms().size());

		rem.findViewById(R.id.buttonWednesday).performClick();
		assertFalse(Ui.prefs().getBoolean("WednesdayOnOff", true));
		// Unchecking Wednesday stores it as off and removes only its alarm, leaving the other six.
		assertEquals(6, alarms().getScheduledAlarms().size());
		assertNull(alarm(Calendar.WEDNESDAY));

		rem.findViewById(R.id.buttonWednesday).performClick();
		assertTrue(Ui.prefs().getBoolean("WednesdayOnOff", false));
		assertEquals("Reminder added", ShadowToast.getTextOfLatestToast());
		assertEquals(7, alarms().getScheduledAlarms().size());
		// Checking it again re-arms Wednesday at its stored 20:00.
		assertWeekly(alarm(Calendar.WEDNESDAY), Calendar.WEDNESDAY, 20, 0);
	}

	/** OK stores the time the wheels show: Friday set to 07:05, then Monday's 20:00 left as it was. */
	@Test
	public void okStoresTheWheelsTime() {
		page_reminders rem = reminders();
		Ui.text(rem, R.id.TextViewFriday).performClick();
		((WheelView) Ui.dialog().findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) Ui.dialog().findViewById(R.id.mins)).setCurrentItem(5);
		// The wheels' current items are hour 7 and minute 5, so OK shows and stores 07:05 and
		// re-arms Friday at that time.
		Ui.tapDialog(R.id.button1);
		assertEquals("07:05", Ui.text(rem, R.id.TextViewFriday).getText().toString());
		assertEquals(7, Ui.prefs().getInt("FridayHour", -1));
		assertWeekly(alarm(Calendar.FRIDAY), Calendar.FRIDAY, 7, 5);

		Ui.text(rem, R.id.TextViewMonday).performClick();
		// OK without turning the wheels keeps Monday's existing 20:00.
		Ui.tapDialog(R.id.button1);
		assertEquals("20:00", Ui.text(rem, R.id.TextViewMonday).getText().toString());
		assertEquals(20, Ui.prefs().getInt("MondayHour", -1));
	}

	/** A fired reminder shows the notification that opens the app; after a boot every day that is on is set again. */
	@Test
	public void receiverNotifiesAndRearmsAfterBoot() throws PendingIntent.CanceledException {
		Context app = RuntimeEnvironment.getApplication();
		Ui.prefs().edit().putBoolean("SundayOnOff", false).putInt("TuesdayHour", 8).commit();
		// The boot broadcast makes the receiver call page_reminders.RastartReminders, which
		// applies the stored settings: Sunday off leaves six alarms, and Tuesday's hour 8 with its
		// minute unset gives 08:00.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it has to run before the alarms are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, alarms().getScheduledAlarms().size());
		assertNull(alarm(Calendar.SUNDAY));
		assertWeekly(alarm(Calendar.TUESDAY), Calendar.TUESDAY, 8, 0);

		// Sending Tuesday's PendingIntent delivers a broadcast without the boot action, which
		// takes the notification path of onReceive.
		alarm(Calendar.TUESDAY).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Pilates", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Time to do Pilates!", notification.extras.getString(Notification.EXTRA_TEXT));
		// Tapping the notification must open the start screen.
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
