/*
 * Rounds a double to a fixed number of decimal places and returns a BigDecimal.
 */
package util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DecimalRounder {

    /** value rounded half up to the given number of decimal places */
    public static BigDecimal round(double value, int places) {
        // Going through Double.toString uses the shortest decimal form, so round(2.675, 2) gives
        // 2.68. new BigDecimal(2.675) would hold 2.67499… and give 2.67. HALF_UP rounds ties away
        // from zero, so -2.5 to 0 places gives -3.
        return new BigDecimal(Double.toString(value)).setScale(places, RoundingMode.HALF_UP);
    }
}
