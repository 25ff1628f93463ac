/*
 * Static conversions from double or float to int or long, each delegating to the matching
 * inherited NumericBase helper.
 */
package app.numeric;

public final class Numeric extends NumericBase {
   public static int doubleToInt(double value) {
      return convertDoubleToInt(value);
   }

   public static int floatToInt(float value) {
      return convertFloatToInt(value);
   }

   public static long floatToLong(float value) {
      return convertFloatToLong(value);
   }
}
