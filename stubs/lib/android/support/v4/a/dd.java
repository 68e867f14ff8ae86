// Stand-in for the support library's TaskStackBuilder under its one-letter name; wraps the
// framework's TaskStackBuilder. Not the library's code.
package android.support.v4.a;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class dd {
    private final TaskStackBuilder builder;

    private dd(Context context) {
        builder = TaskStackBuilder.create(context);
    }

    public static dd a(Context context) {
        return new dd(context);
    }

    // Adds the manifest parents of the activity.
    public dd a(Class<?> activityClass) {
        builder.addParentStack(activityClass);
        return this;
    }

    public dd a(Intent intent) {
        builder.addNextIntent(intent);
        return this;
    }

    public PendingIntent a(int requestCode, int flags) {
        if (Build.VERSION.SDK_INT >= 31) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return builder.getPendingIntent(requestCode, flags);
    }
}
