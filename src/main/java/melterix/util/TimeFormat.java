package melterix.util;

import java.util.Locale;

public class TimeFormat {

    /**
     * 3725 gives "01:02:05", which ffmpeg also reads as a time.
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * Takes tenths of a second: 125 gives "00:00:12.5".
     */
    public static String formatTenths(int tenths) {
        return formatSeconds(tenths / 10) + "." + (tenths % 10);
    }
}
