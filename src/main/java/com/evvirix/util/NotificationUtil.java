/*
 * Posts one notification that, when tapped, opens MainActivity on its parking tab. On Android 8
 * and later, the channel is created first. The notification id is always 1, so a new call replaces
 * the previous notification rather than adding another.
 */
package com.evvirix.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvirix.MainActivity;
import com.evvirix.wp.R;

/**
 * 类注释 (附近停车场的通知，点击后打开停车页面)
 */
public class NotificationUtil {
	private static final String CHANNEL_ID = "nearParks";
	private Context context;
	private NotificationManager manager;

	public NotificationUtil(Context context) {
		this.context = context;
		manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void showNotification_Up16(String title, String text) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(MainActivity.OPEN_PARKING, true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists changes nothing, so repeating this on every
			// call is fine.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "附近停车场",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(R.mipmap.topicon).setContentTitle(title).setContentText(text)
				.setContentIntent(pendingIntent).setAutoCancel(true);
		manager.notify(1, builder.build());
	}
}
