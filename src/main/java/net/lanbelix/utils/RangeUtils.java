/*
 * Turns centimetre heights into feet'inches strings and kilogram weights into whole-pound strings
 * with a trailing space.
 */
package net.lanbelix.utils;

public class RangeUtils {
    public static String reformatHeight(int valueHeight) {

        double inch = valueHeight / 2.54;
        double feet = inch / 12.0;
        int intFeet = (int) feet;
        double diff = inch - (intFeet * 12);
        int intDiff = (int) Math.round(diff);

        // Rounding can reach a full foot: 182 cm is 71.65 in, 5 ft plus 11.65, which rounds to 12,
        // so the result becomes 6'0.
        if (intDiff == 12) {
            intDiff = 0;
            intFeet = intFeet + 1;
        }
        String formatHeight = intFeet + "'" + intDiff;
        if (formatHeight == null || formatHeight.isEmpty()) {
            formatHeight = "";
        }
        return formatHeight;
    }

    public static String reformatWeight(int valueWeigh) {

        double lbs = Math.ceil((valueWeigh * 2.2046) * 100) / 100;

        String formatWeight = Math.round(lbs) + " lbs ";
        if (formatWeight == null || formatWeight.isEmpty()) {
            formatWeight = "";
        }
        return formatWeight;
    }

}
