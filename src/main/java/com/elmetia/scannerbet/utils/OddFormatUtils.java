package com.elmetia.scannerbet.utils;

import java.util.Locale;

public class OddFormatUtils {

    OddFormatUtils() {

    }

    /**
     * Takes decimal odds with a comma or a dot. For example, 1.5 gives -100/0.5 = "-200", 2.0
     * gives "-100", and 3.0 gives (3-1)*100 = "+200".
     */
    private static String decimalToAmerican(String decimal) {
        double d_odd = Double.parseDouble(decimal.replace(",", "."));
        if (d_odd > 1 && d_odd <= 2) {
            d_odd = (-100 / (d_odd - 1));
        } else if (d_odd > 2) {
            d_odd = ((d_odd - 1) * 100);
        }
        String result = String.valueOf(Math.round(d_odd));
        if (d_odd > 1) result = "+" + result;
        return result;
    }

    /**
     * For positive odds, +150 gives 150/100+1 = 2.5. For negative odds, -200 gives 100/200+1 =
     * 1.5. Zero takes the else branch and yields Infinity.
     */
    public static double americanToDecimal(String american) {
        double result;
        double d_odd = Double.parseDouble(american);
        if (d_odd > 0) {
            result = ((d_odd / 100) + 1);
        } else {
            result = ((100 / Math.abs(d_odd)) + 1);
        }
        return result;
    }

    /**
     * Continued-fraction approximation of decimal minus 1, stopping within 0.5% of that value. For
     * example, 2.5 gives x=1.5. The first step gives 1/1, which is too far off, and the next gives
     * "3/2".
     */
    private static String decimalToFractional(String decimal) {
        double x = Double.parseDouble(decimal.replace(",", ".")) - 1;
        double tolerance = 0.005;
        double h1 = 1;
        double h2 = 0;
        double k1 = 0;
        double k2 = 1;
        double b = x;
        double a, aux;
        do {
            a = Math.floor(b);

            aux = h1;
            h1 = a * h1 + h2;
            h2 = aux;

            aux = k1;
            k1 = a * k1 + k2;
            k2 = aux;

            b = 1 / (b - a);
        } while (Math.abs(x - h1 / k1) > x * tolerance);

        return Math.round(h1) + "/" + Math.round(k1);
    }


    /**
     * Get a double value from a String Fraction.
     *
     * @param fraction - String Fraction.
     * @return Double Number.
     */
    public static double fractionalToDecimal(String fraction) {
        // Splits at the last slash, so "5/2" gives 2.5+1 = 3.5.
        double num, dem;

        /* Get Numerator */
        num = Double.parseDouble(fraction.substring(0, fraction.lastIndexOf("/")));

        /* Get Denominator */
        dem = Double.parseDouble(fraction.substring(fraction.lastIndexOf("/") + 1));

        /* Convert the given Fraction to Decimal */
        return (num / dem) + 1;
    }


    /**
     * Format the odds according to the selected odd format.
     *
     * @param totalodds - The decimal odds value.
     * @param odd_format  - Odd format code ("1" fractional, "3" american, otherwise decimal).
     * @return A String with the odds in the selected format.
     */
    public static String handleBetFormat(String totalodds, String odd_format) {
        // Every branch accepts a comma separator. The default branch's output uses the default
        // locale's separator.
        String result;
        if (odd_format.equals("3")) {
            result = decimalToAmerican(totalodds);
        } else if (odd_format.equals("1")) {
            result = decimalToFractional(totalodds);
        } else {
            result = String.format(Locale.getDefault(), "%.2f", Double.parseDouble(totalodds.replace(",", ".")));
        }
        return result;
    }

    /**
     * price may use a comma separator, and amount must be a whole number. For example, "1,85" and
     * "10" give 18.5.
     */
    public static Double multiplyFeeByAmount(String price, String amount) {
        return Double.parseDouble(price.replace(",", ".")) * Integer.parseInt(amount);
    }
}
