/*
 * Converts milliseconds to whole seconds.
 */
package app.ads;

public final class TimeUtils {

    public static final long millisToSeconds(long millis) {
        // Integer division truncates toward zero, so 1999 gives 1 and -1999 gives -1.
        return millis / 1000;
    }
}
