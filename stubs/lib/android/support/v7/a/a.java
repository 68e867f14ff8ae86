// Stand-in for the support library's ActionBar under its one-letter name; forwards to the window's
// ActionBar when it has one. Not the library's code.
package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

public class a {
    private final ActionBar actionBar;

    a(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    // Shows the up arrow.
    public void a(boolean showUp) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showUp);
        }
    }

    public void a(Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public void b() {
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
