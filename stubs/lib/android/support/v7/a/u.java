// Stand-in for the support library's AppCompatActivity under its one-letter name; not the library's code.
package android.support.v7.a;

import android.app.Activity;

public class u extends Activity {

    public a m() {
        return new a(getActionBar());
    }
}
