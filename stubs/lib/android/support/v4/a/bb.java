// Stand-in for the support library's NavUtils under its one-letter name; not the library's code.
package android.support.v4.a;

import android.app.Activity;
import android.content.Intent;

public class bb {

    // Navigates up to the parent named in the manifest; finishes when there is none.
    public static void a(Activity activity) {
        Intent up = activity.getParentActivityIntent();
        if (up != null) {
            up.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(up);
        }
        activity.finish();
    }
}
