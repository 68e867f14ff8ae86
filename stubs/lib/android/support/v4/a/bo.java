// Stand-in for the support library's NotificationCompat.Builder under its one-letter name; wraps
// Notification.Builder. Not the library's code.
package android.support.v4.a;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

public class bo {
    static final String CHANNEL_ID = "melterix";

    private final Notification.Builder builder;

    public bo(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creates its own channel on API 26 and up; NotificationCompat.Builder creates none
            // and leaves that to the app.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Melterix", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
    }

    // Priority.
    public bo c(int priority) {
        builder.setPriority(priority);
        return this;
    }

    // Auto cancel.
    public bo a(boolean autoCancel) {
        builder.setAutoCancel(autoCancel);
        return this;
    }

    public bo a(Bitmap largeIcon) {
        builder.setLargeIcon(largeIcon);
        return this;
    }

    public bo a(int smallIcon) {
        builder.setSmallIcon(smallIcon);
        return this;
    }

    public bo a(CharSequence title) {
        builder.setContentTitle(title);
        return this;
    }

    public bo b(CharSequence text) {
        builder.setContentText(text);
        return this;
    }

    // Defaults (sound, vibration, lights).
    public bo b(int defaults) {
        builder.setDefaults(defaults);
        return this;
    }

    public bo c(CharSequence ticker) {
        builder.setTicker(ticker);
        return this;
    }

    public bo a(PendingIntent contentIntent) {
        builder.setContentIntent(contentIntent);
        return this;
    }

    public Notification a() {
        return builder.build();
    }
}
