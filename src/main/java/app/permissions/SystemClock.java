/*
 * Implements Clock with the system wall-clock time in milliseconds since the epoch.
 */
package app.permissions;

public final class SystemClock implements Clock {
   @Override
   public long currentTimeMillis() {
      return System.currentTimeMillis();
   }
}
