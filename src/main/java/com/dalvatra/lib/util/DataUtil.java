/*
 * Static helpers for digit checks, SHA-256 hashing, hex encoding, charset conversion, UUIDs and
 * random numbers. The regex and the Random are created lazily on first use and then shared by all
 * callers.
 */
package com.dalvatra.lib.util;

import com.dalvatra.lib.log.ILogger;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataUtil {

    private static Pattern digitPattern;

    private static Random random;

    /**
     * init digitPattern
     */
    private static void initDigitCheck() {
        // Compiled on first use. Because "[0-9]*" is used with matches(), the empty string counts
        // as digits.
        if (digitPattern == null) {

            digitPattern = Pattern.compile("[0-9]*");
        }
    }


    public static boolean isDigit(String str) {

        initDigitCheck();

        boolean res;

        // Null returns false rather than throwing.
        if (str == null) {

            res = false;
        } else {

            Matcher isNum = digitPattern.matcher(str);

            res = isNum.matches();
        }

        return res;
    }

    /**
     * @return get text's hashed
     */
    public static String getHashed(String text) {

        // Returns 64 uppercase hex characters, hashed from the default-charset bytes. On any
        // exception, including null input, the input is returned unchanged.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");

            byte[] result = digest.digest(text.getBytes());

            text = toHex(result);

        } catch (Exception e) {

            ILogger.getLogger(ILogger.UTIL_MODULE).warn(e.toString());
        }

        return text;
    }


    /**
     * @return to hex by upperCase
     */
    public static String toHex(byte[] data) {
        return toHex(data, true);
    }

    public static String toHex(byte[] data, boolean upperCase) {

        final String hexCodeUpper = "%02X";

        final String hexCodeLower = "%02x";

        String hexCode;

        if (upperCase) {
            hexCode = hexCodeUpper;
        } else {
            hexCode = hexCodeLower;
        }

        StringBuilder hexResult = new StringBuilder();

        for (byte element : data) {

            // Each byte gives two hex digits, with negative bytes taken as unsigned: 10 gives
            // "0A", and -1 gives "FF".
            hexResult.append(String.format(hexCode, element));

        }

        return hexResult.toString();

    }

    /**
     * string to Byte
     */
    public static byte[] StringToByte(String str) {
        return StringToByte(str, Charset.defaultCharset());
    }

    public static byte[] StringToByte(String str, Charset charset) {

        return str.getBytes(charset);
    }

    /**
     * byte to String
     */
    public static String byteToString(byte[] bytes) {
        return byteToString(bytes, Charset.defaultCharset());
    }

    public static String byteToString(byte[] bytes, Charset charset) {
        // A null charset falls back to the platform default.
        return new String(bytes, charset != null ? charset : Charset.defaultCharset());
    }

    /**
     * @return uuid
     */
    public static String getUUID() {

        final UUID uuid = UUID.randomUUID();

        String transStr = uuid.toString();

        ILogger.getLogger(ILogger.UTIL_MODULE).info("uuid-->" + transStr);

        return transStr;
    }

    /**
     * Picks a random value from the first (size - maxRandomNum + 1) entries and swaps it
     * to the end of that range, so later calls with a larger maxRandomNum skip it.
     *
     * @return the picked value, -1 if array is null, -2 if maxRandomNum exceeds its size
     */
    public static int getUnRepeatRandom(List<Integer> array, int maxRandomNum) {

        if (array == null) {
            return -1;
        }

        int arrayLength = array.size();

        if (maxRandomNum > arrayLength) {
            return -2;
        }

        // Worked example: with 5 entries and maxRandomNum 2, range is 4, so an index 0..3 is
        // picked and its value is swapped into slot 3.
        int range = array.size() - maxRandomNum + 1;

        int tempIndex = getRandomNum(range);

        int tempInt = array.get(tempIndex);

        // The swap moves the picked value to the end of the range, so calls with a larger
        // maxRandomNum (a shorter range) skip it.
        array.set(tempIndex, array.get(range - 1));

        array.set(range - 1, tempInt);

        ILogger.getLogger(ILogger.UTIL_MODULE).info("当前随机数--->" + tempInt);

        return tempInt;

    }

    /**
     * @return int
     */
    public static int getRandomNum(int max) {

        // One Random is created lazily and shared by getRandomNum and getRandomFloat.
        if (random == null) {

            random = new Random();
        }

        // Returns 0..max-1. Random.nextInt throws IllegalArgumentException when max is not
        // positive.
        return random.nextInt(max);
    }


    public static float getRandomFloat() {

        if (random == null) {

            random = new Random();
        }

        // Returns a float from 0 inclusive up to, but not including, 1.
        return random.nextFloat();
    }
}
