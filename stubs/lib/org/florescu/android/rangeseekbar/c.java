// Stand-in for the range seek bar library's change listener under its one-letter name; not the library's code.
package org.florescu.android.rangeseekbar;

public interface c<T> {

    // Called when a thumb is let go, with the selected range.
    void a(RangeSeekBar<T> bar, T min, T max);
}
