/*
 * Static helpers that turn text into numbers, compare string arrays and lists, check characters
 * and order dotted version strings. The int and long parsers and both MB-to-GB converters swallow
 * NumberFormatException and fall back to zero. The array parser and compareVersion let it
 * propagate. No method calls another and none keeps state, so they can be called in any order.
 */
package lib;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class Utils
{

    /**
     * Returns 0 for null or for text that is not a decimal int, such as "12a" or "3000000000", so
     * a real "0" cannot be told apart from bad input.
     */
    public static int convertStringToInt(String value)
    {
        int id = 0;
        try
        {
            if (value != null) id = Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
        }

        return id;
    }

    /**
     * Same zero fallback as the int version but with long range, so "3000000000" parses to itself.
     */
    public static long convertStringToLong(String value)
    {
        long id = 0;
        try
        {
            if (value != null) id = Long.parseLong(value);
        }
        catch (NumberFormatException ex)
        {
        }

        return id;
    }

    public static int[] convertStringtoIntArray(String valArray)
    {
        // Splits on each single space with no trimming, so "1  2" or " 1" yields an empty token
        // and parseInt then throws an uncaught NumberFormatException.
        String[] strArrValues = valArray.split(" ");
        int[] intArrValues = new int[strArrValues.length];

        for (int i = 0; i < strArrValues.length; i++)
        {
            intArrValues[i] = Integer.parseInt(strArrValues[i]);
        }

        return intArrValues;
    }

    /**
     * Returns the index of the first element equal to val, or -1 when none matches; a null val
     * never matches.
     */
    public static int searchStringInArray(String val, String[] values)
    {
        int i = 0;
        for (i = 0; i < values.length; i++)
        {
            if (values[i].equals(val)) return i;
        }

        return -1;
    }

    public static String convertMB2GB(String val)
    {
        String result = "0";
        int convertMB;
        try
        {
            if (val != null)
            {
                convertMB = Integer.parseInt(val);
                // Shifting right by 10 divides by 1024 and rounds toward negative infinity, so
                // "1536" gives "1" and "-1" gives "-1".
                convertMB = convertMB >> 10;
                result = Integer.toString(convertMB);
            }
        }
        catch (NumberFormatException ex)
        {
            result = "0";
        }

        return result;
    }

    public static String convertMB2GB(String val, int precision)
    {
        String result = "0";
        Double convertMB;
        BigDecimal bigResult;
        try
        {
            if (val != null)
            {
                convertMB = Double.parseDouble(val);
                convertMB = convertMB / 1024;
                bigResult = new BigDecimal (convertMB.doubleValue());		// need to do round for exactly N digits precision
                // ROUND_FLOOR never rounds up and pads short values: "1000" with precision 2 gives
                // 0.9765625 and then "0.97", while "2048" gives "2.00".
                bigResult = bigResult.setScale (precision, BigDecimal.ROUND_FLOOR);
                result = bigResult.toString();
            }
        }
        catch (NumberFormatException ex)
        {
            result = "0";
        }

        return result;
    }    
    
    /**
     * Returns true only if every character is an ASCII digit or letter, so the empty string yields
     * true.
     */
    public static boolean isAlphaNumeric(String val)
    {
        char[] chrArrValues = null;

        if (val != null)
        {
            chrArrValues = val.toCharArray();
        }

        for (int i = 0; i < chrArrValues.length; i++)
        {
            // Rejects anything below '0', between '9' and 'A', between 'Z' and 'a', or above 'z';
            // '_', '-' and non-ASCII letters all fail.
            if (chrArrValues[i] < '0' ||
                    (chrArrValues[i] > '9' && chrArrValues[i] < 'A') ||
                    (chrArrValues[i] > 'Z' && chrArrValues[i] < 'a') ||
                    chrArrValues[i] > 'z')
                return false;
        }

        return true;
    }

    /**
     * Equal when both arguments are null, or when they have the same length and pairwise equal
     * elements in order; a single null argument gives false.
     */
    public static boolean isEqual(String[] strArr1, String[] strArr2)
    {
        if (strArr1 != null && strArr2 != null)
        {
            if (strArr1.length == strArr2.length)
            {
                for (int i = 0; i < strArr1.length; i++)
                {
                    if (!strArr1[i].equals(strArr2[i])) return false;
                }

                return true;
            }
            else
            {
                return false;
            }
        }
        else if (strArr1 == null && strArr2 == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Same rules as the array version, applied to the toArray snapshots of both lists.
     */
    public static boolean isEqual(List<String> list1, List<String> list2)
    {
        if (list1 != null && list2 != null)
        {
            Object[] arr1 = list1.toArray();
            Object[] arr2 = list2.toArray();

            if (arr1.length == arr2.length)
            {
                for (int i = 0; i < arr1.length; i++)
                {
                    if (!arr1[i].equals(arr2[i])) return false;
                }

                return true;
            }
            else
            {
                return false;
            }
        }
        else if (list1 == null && list2 == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Checks only the first min(length) positions, so {"a","b"} and {"a"} match and an empty array
     * matches any non-null array.
     */
    public static boolean isEqualPrefix(String[] strArr1, String[] strArr2)
    {
        int count;

        if (strArr1 != null && strArr2 != null)
        {
            count = strArr1.length >= strArr2.length ? strArr2.length : strArr1.length;
            for (int i = 0; i < count; i++)
            {
                if (!strArr1[i].equals(strArr2[i])) return false;
            }

            return true;
        }
        else if (strArr1 == null && strArr2 == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isEqualPrefix(List<String> list1, List<String> list2)
    {
        int count;

        if (list1 != null && list2 != null)
        {
            Object[] arr1 = list1.toArray();
            Object[] arr2 = list2.toArray();
            count = arr1.length >= arr2.length ? arr2.length : arr1.length;
            for (int i = 0; i < count; i++)
            {
                if (!arr1[i].equals(arr2[i])) return false;
            }

            return true;
        }
        else if (list1 == null && list2 == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Strips all whitespace, splits on dots and compares the parts numerically position by
     * position, returning 1, -1 or 0. A missing part counts as zero, so "1.0" equals "1" but
     * "1.0.1" beats "1", and "1.10" beats "1.9". A part like "a" throws NumberFormatException.
     */
    public static int compareVersion(String version1, String version2)
    {
        Double d1, d2;
        String name1 = version1.replaceAll("\\s","");
        String name2 = version2.replaceAll("\\s","");
        String[] strArr1 = name1.split("\\.");
        String[] strArr2 = name2.split("\\.");
        List<String> verList1 = Arrays.asList(strArr1);
        List<String> verList2 = Arrays.asList(strArr2);
        int count = 0;

        for (;;)
        {
            d1 = null;
            d2 = null;

            try
            {
                // Reading past the end throws IndexOutOfBoundsException; catching it leaves d1
                // null to mark that version as used up.
                d1 = Double.parseDouble(verList1.get(count));
            }
            catch (IndexOutOfBoundsException ex)
            {
            }

            try
            {
                d2 = Double.parseDouble(verList2.get(count));
            }
            catch (IndexOutOfBoundsException ex)
            {
            }

            if (d1 != null && d2 != null)
            {
                if (d1 > d2)
                {
                    return 1;
                }
                else if (d1 < d2)
                {
                    return -1;
                }
            }
            else if (d2 == null && d1 != null)
            {
                // A leftover zero part is skipped rather than deciding the result, which makes
                // trailing ".0" parts irrelevant.
                if (d1 > 0)
                {
                    return 1;
                }
            }
            else if (d1 == null && d2 != null)
            {
                if (d2 > 0)
                {
                    return -1;
                }
            }
            else
            {
                // Reached only when both versions are used up with no differing part.
                return 0;
            }

            count++;
        }
    }
}
