/*
 * Abstracts Android runtime permissions. hasPermissions answers at once, while requestPermissions
 * reports its outcome later through an Observable of Boolean. LocationPermissions is a single
 * shared instance that holds the fine and coarse location permission names.
 */
package app.permissions;

import io.reactivex.Observable;

public interface PermissionChecker {
   /**
    * As an interface field this is implicitly public, static and final, so it gives callers the
    * singleton even though INSTANCE is package-private.
    */
   PermissionChecker.LocationPermissions locationPermissions = PermissionChecker.LocationPermissions.INSTANCE;

   boolean hasPermissions(String[] permissions);

   Observable<Boolean> requestPermissions(String[] permissions);

   // Holds the permissions needed for location access.
   public static final class LocationPermissions {
      static final PermissionChecker.LocationPermissions INSTANCE = new PermissionChecker.LocationPermissions();
      private static final String[] permissions = new String[]{
              "android.permission.ACCESS_FINE_LOCATION",
              "android.permission.ACCESS_COARSE_LOCATION"
      };

      private LocationPermissions() {}

      public final String[] getPermissions() {
         return permissions;
      }
   }
}
