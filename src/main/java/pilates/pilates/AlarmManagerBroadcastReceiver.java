/*
 * Schedules and shows the weekly workout reminders. setAlarm and cancelAlarm both go through
 * pendingIntent, which keys each weekday's broadcast by its Calendar day number, so each public
 * Set or Cancel method touches only its own day. When an alarm fires, onReceive builds and posts
 * the notification. On a boot broadcast it instead hands over to page_reminders.RastartReminders,
 * since alarms set through AlarmManager do not survive a reboot.
 */
package pilates.pilates;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import java.util.Calendar;

import pilates.coach.pro.R;

/**
 * The weekly reminders: one repeating alarm per weekday, each with its own PendingIntent so that
 * cancelling one day leaves the others. A fired alarm shows the notification; after the device
 * boots, the reminders are set again.
 */
public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Channel id for Android 8 and later. The system keeps a channel's settings, its sound
	 * included, once the channel exists, so a changed sound reaches existing installs only under a
	 * new id.
	 */
	static final String CHANNEL = "reminders";
	/**
	 * One fixed id, so each new reminder replaces the previous notification instead of stacking
	 * beside it.
	 */
	static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A boot broadcast only re-arms the alarms and posts nothing; any other broadcast arriving
		// here is a fired reminder.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			page_reminders.RastartReminders(context);
			return;
		}
		Uri sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notification_alarm);
		PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 the sound belongs to the channel; below that it is set on the notification
		// itself.
		if (Build.VERSION.SDK_INT >= 26) {
			NotificationChannel channel = new NotificationChannel(CHANNEL, context.getString(R.string.reminders),
					NotificationManager.IMPORTANCE_DEFAULT);
			channel.setSound(sound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, CHANNEL);
		} else {
			builder = new Notification.Builder(context).setSound(sound);
		}
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.app_name))
				.setContentText(context.getString(R.string.time_to_do_Pilates)).setContentIntent(open)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_ID, builder.build());
	}

	/** Sets the day's alarm (Calendar.SUNDAY to Calendar.SATURDAY) at its next hour:minute, then weekly. */
	private void setAlarm(Context context, int day, int hour, int minute) {
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_WEEK, day);
		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		// Setting DAY_OF_WEEK moves to that weekday within the current calendar week, which may
		// already have passed. Example: on a Wednesday at 21:00, Wednesday 20:00 has passed and
		// Monday lies earlier in the week, so both move 7 days on, while Friday 20:00 stays this
		// week. A time equal to now also moves, so the first trigger is always later than now.
		if (next.getTimeInMillis() <= System.currentTimeMillis())
			next.add(Calendar.DAY_OF_YEAR, 7);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Repeats every 7 days from that first time; the PendingIntent must equal the one
		// cancelAlarm builds for the same day.
		am.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7,
				pendingIntent(context, day));
	}

	private void cancelAlarm(Context context, int day) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent(context, day));
	}

	/**
	 * The request code is the Calendar day number (Sunday 1 to Saturday 7). It is all that tells
	 * the seven PendingIntents apart, since their intents are equal, and cancelling a day works
	 * only because the same arguments give back the same PendingIntent.
	 */
	private PendingIntent pendingIntent(Context context, int day) {
		return PendingIntent.getBroadcast(context, day, new Intent(context, AlarmManagerBroadcastReceiver.class), 0);
	}

	public void SetMondayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.MONDAY, hour, minute);
	}

	public void SetTuesdayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.TUESDAY, hour, minute);
	}

	public void SetWednesdayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.WEDNESDAY, hour, minute);
	}

	public void SetThursdayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.THURSDAY, hour, minute);
	}

	public void SetFridayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.FRIDAY, hour, minute);
	}

	public void SetSaturdayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.SATURDAY, hour, minute);
	}

	public void SetSundayAlarm(Context context, int hour, int minute) {
		setAlarm(context, Calendar.SUNDAY, hour, minute);
	}

	public void CancelMondayAlarm(Context context) {
		cancelAlarm(context, Calendar.MONDAY);
	}

	public void CancelTuesdayAlarm(Context context) {
		cancelAlarm(context, Calendar.TUESDAY);
	}

	public void CancelWednesdayAlarm(Context context) {
		cancelAlarm(context, Calendar.WEDNESDAY);
	}

	public void CancelThursdayAlarm(Context context) {
		cancelAlarm(context, Calendar.THURSDAY);
	}

	public void CancelFridayAlarm(Context context) {
		cancelAlarm(context, Calendar.FRIDAY);
	}

	public void CancelSaturdayAlarm(Context context) {
		cancelAlarm(context, Calendar.SATURDAY);
	}

	public void CancelSundayAlarm(Context context) {
		cancelAlarm(context, Calendar.SUNDAY);
	}
}
