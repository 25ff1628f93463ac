/*
 * Singleton reached through INSTANCE; the private constructor blocks other instances.
 */
package app.injection;

public final class Holder {
   public static final Holder INSTANCE = new Holder();

   private Holder() {
   }
}
