package eher.edu.c.utils;

import java.util.Locale;

/**
 * Time display helpers.
 */
public class SwitchUtils {

    /**
     * Turns a count of seconds into clock text: 65 gives "01:05" and 3725 gives "1:02:05".
     * Negative values count as 0.
     */
    public static String change(int second) {
        int total = Math.max(second, 0);
        int hours = total / 3600;
        int minutes = (total / 60) % 60;
        int seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
