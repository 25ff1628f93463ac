/*
 * Getters and setters for an analytics flag and a tracking flag.
 */
package app.injection;

public interface FlagStore {
   void setAnalyticsEnabled(boolean enabled);

   void setTrackingEnabled(boolean enabled);

   boolean isAnalyticsEnabled();

   boolean isTrackingEnabled();
}
