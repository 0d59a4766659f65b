/*
 * Stores a keypad rearrange flag and several integer lists in a private SharedPreferences file,
 * and also converts between bytes and hex and between dp and pixels. Each load/save pair for the
 * dummy index lists goes through readIntArrayPrefs and saveIntListPrefs under its own decoded key,
 * so a list saved by one save method is read back by the matching load method. Every preference
 * file name, key and delimiter is produced by CipherKeyBase.decodeString at the moment of the
 * call.
 */
package com.quarira.transkey;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import app.text.StringHelpers;
import com.quarira.transkey.crypto.CipherKeyBase;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class Utils {
    /**
     * Returns true both when the key is absent and when getBoolean throws, for example with a
     * ClassCastException if a non-boolean value is stored under the same key.
     */
    public static boolean getReArrangeKeypad(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
        		CipherKeyBase.decodeString(""),
                Context.MODE_PRIVATE);
        try {

            return prefs.getBoolean(CipherKeyBase.decodeString(""), true);
        } catch (Exception e) {
            return true;
        }
    }

    public static void setReArrangeKeypad(Context context, boolean val) {
        SharedPreferences prefs = context.getSharedPreferences(
        		CipherKeyBase.decodeString(""),
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(
        		CipherKeyBase.decodeString(""), val);
        // commit writes to storage before it returns, so the new flag is on disk when this method
        // finishes.
        edit.commit();
    }

    /**
     * Each pass rebuilds the string from the previous result plus the next integer and sends it
     * through StringHelpers.appendRecycledString, in list order. The finished string is stored
     * under prefName and then committed.
     */
    public static void saveIntListPrefs(String prefName, Context context,
            List<Integer> intList) {
        SharedPreferences prefs = context.getSharedPreferences(
        		CipherKeyBase.decodeString(""),
                Context.MODE_PRIVATE);

        String intLstStr = "";
        for (Integer i : intList) {
            intLstStr = StringHelpers.appendRecycledString(
            		new StringBuilder().insert(0, intLstStr).append(i), "");
        }

        prefs.edit();
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(prefName, intLstStr);
        edit.commit();
    }

    public static ArrayList<Integer> readIntArrayPrefs(String prefName,
            Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
        		CipherKeyBase.decodeString(""),
                Context.MODE_PRIVATE);
        // A missing key yields an empty string, which the tokenizer splits into no tokens, so the
        // result is an empty list.
        String strVal = prefs.getString(prefName, "");

        StringTokenizer tokenizer = new StringTokenizer(strVal,
        		CipherKeyBase.decodeString(""));
        ArrayList<Integer> arList = new ArrayList<Integer>();
        while (tokenizer.hasMoreTokens()) {
            // A token that is not a decimal integer makes parseInt throw NumberFormatException,
            // which is not caught here.
            arList.add(Integer.parseInt(tokenizer.nextToken()));
        }
        return arList;
    }

    /**
     * Reads the list that saveDummyTextIndexList stored under the same decoded key.
     */
    public static ArrayList<Integer> loadDummyTextIndexList(Context context) {
        ArrayList<Integer> indexList = readIntArrayPrefs(
        		CipherKeyBase.decodeString(""), context);
        if (indexList == null) {
            return new ArrayList<Integer>();
        } else {
            return indexList;
        }
    }

    public static void saveDummyTextIndexList(Context context,
            List<Integer> indexList) {
        saveIntListPrefs(
        		CipherKeyBase.decodeString(""), context, indexList);
    }

    /**
     * Reads the list that saveDummyNumberIndexList stored under the same decoded key.
     */
    public static ArrayList<Integer> loadDummyNumberIndexList(Context context) {
        ArrayList<Integer> indexList = readIntArrayPrefs(
        		CipherKeyBase.decodeString(""), context);
        if (indexList == null) {
            return new ArrayList<Integer>();
        } else {
            return indexList;
        }
    }

    public static void saveDummyNumberIndexList(Context context,
            List<Integer> indexList) {
        saveIntListPrefs(
        		CipherKeyBase.decodeString(""), context, indexList);
    }

    /**
     * Reads the list that saveDummySymbolIndexList stored under the same decoded key.
     */
    public static ArrayList<Integer> loadDummySymbolIndexList(Context context) {
        ArrayList<Integer> indexList = readIntArrayPrefs(
        		CipherKeyBase.decodeString(""), context);
        if (indexList == null) {
            return new ArrayList<Integer>();
        } else {
            return indexList;
        }
    }

    public static void saveDummySymbolIndexList(Context context,
            List<Integer> indexList) {
        saveIntListPrefs(
        		CipherKeyBase.decodeString(""), context, indexList);
    }

    /**
     * Copies the half-open range [start, end) into a new array; for example, start 32 and end 64
     * gives the 32 bytes at indices 32 to 63. If end is less than start, the constructor throws
     * NegativeArraySizeException, and System.arraycopy throws when the range runs past original.
     */
    public static byte[] copyOfRange(byte[] original, int start, int end) {
        int resultLength = end - start;
        byte[] result = new byte[resultLength];
        System.arraycopy(original, start, result, 0, resultLength);
        return result;
    }

    /**
     * Encodes the byte array into a hexadecimal {@code String}.
     * 
     * @param input
     *            the byte array to convert.
     * @return the encoded string, or null if the array is null or empty.
     */
    public static String byteArrayToHex(byte[] input) {
        if (input == null || input.length == 0) {
            return null;
        }
        StringBuffer result = new StringBuffer(2 * input.length);
        for (int i = 0; i < input.length; i++) {
            String tmp = CipherKeyBase.decodeString("")
                    + Integer.toHexString(input[i] & 0xff);
            result.append(tmp.substring(tmp.length() - 2));
        }
        return result.toString();
    }

    /**
     * Parses each character pair as a base-16 byte, so "0aff" gives {10, -1} because (byte) 255 is
     * -1. The array has length/2 entries, so a trailing odd character is not read, and a non-hex
     * pair throws NumberFormatException.
     */
    public static byte[] hexToByteArray(String data) {
        if (data == null || data.length() == 0) {
            return null;
        }
        int datalen = data.length();
        byte[] result = new byte[datalen / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) Integer.parseInt(
                    data.substring(2 * i, 2 * i + 2), 16);
        }
        return result;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline density where 1 dp equals 1 px, so 10 dp on a 480 dpi screen
        // gives 10 * 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // This is the inverse of convertDpToPixel: 30 px on a 480 dpi screen gives 30 / 3 = 10 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

}
