package com.dalleria.mvaccine.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileByteUtils {
    // Number of days from the first YYMMDD stamp to the second one.
    public static int compareDates(byte[] first, byte[] second)
    {
        return FileByteUtils.dateToDays(second) - FileByteUtils.dateToDays(first);
    }

    // Converts an ASCII YYMMDD stamp into a day count, adding one leap day every fourth year.
    public static int dateToDays(byte[] stamp)
    {
        int[] daysBeforeMonth = new int[12];
        daysBeforeMonth[0] = 0;
        daysBeforeMonth[1] = 31;
        daysBeforeMonth[2] = 59;
        daysBeforeMonth[3] = 90;
        daysBeforeMonth[4] = 120;
        daysBeforeMonth[5] = 151;
        daysBeforeMonth[6] = 181;
        daysBeforeMonth[7] = 212;
        daysBeforeMonth[8] = 243;
        daysBeforeMonth[9] = 273;
        daysBeforeMonth[10] = 304;
        daysBeforeMonth[11] = 334;
        int year = ((stamp[0] - 48) * 10) + (stamp[1] - 48);
        int month = ((stamp[2] - 48) * 10) + (stamp[3] - 48);
        int day = ((stamp[4] - 48) * 10) + (stamp[5] - 48);
        int total = (year * 365) + daysBeforeMonth[month - 1] + day;
        if (month > 2 || year % 4 != 0) {
            total += (year / 4) + 1;
        } else {
            total += year / 4;
        }
        return total;
    }

    public static void closeQuietly(FileInputStream in)
    {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeQuietly(FileOutputStream out)
    {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void writeFile(String path, byte[] data)
    {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, true);
            out.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeFile(String path, byte[] data, int offset, int length)
    {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, true);
            out.write(data, offset, length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static void writeFile(String path, byte[] data, boolean append)
    {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, append);
            out.write(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            closeQuietly(out);
        }
    }

    public static char digitChar(int digit, int radix)
    {
        if (digit >= radix || digit < 0 || radix < 2 || radix > 36) {
            return '\u0000';
        }
        return (char) (digit < 10 ? digit + 48 : digit + 87);
    }

    /** The value as four big-endian bytes. */
    public static byte[] intToBytes(int value)
    {
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    public static byte[] emptyBytes(int size)
    {
        return new byte[size];
    }

    public static boolean equalBytes(byte[] first, byte[] second)
    {
        if (first.length != second.length) {
            return false;
        }
        for (int i = 0; i < first.length; i++) {
            if (first[i] != second[i]) {
                return false;
            }
        }
        return true;
    }

    public static boolean isControlChar(char c)
    {
        return c <= 159 && (c <= 31 || c >= 127);
    }

    public static byte[] readFile(String path)
    {
        byte[] data = new byte[((int) new File(path).length())];
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            in.read(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } finally {
            closeQuietly(in);
        }
        return data;
    }

    // Decodes one- to three-byte UTF-8 sequences; other lead bytes become '?'. The result ends with a NUL char.
    public static char[] decodeUtf8(byte[] input, int length)
    {
        int i;
        char[] tmp = new char[(length * 2) + 2];
        int count = 0;
        int j = 0;
        while (j < length) {
            if ((input[j] & 128) != 0) {
                if ((input[j] & 224) == 192) {
                    char high = (char) ((input[j] & 31) << 6);
                    j++;
                    i = count + 1;
                    tmp[count] = (char) (high + (input[j] & 63));
                    count = i;
                    j++;
                } else if ((input[j] & 240) == 224) {
                    char high = (char) ((char) ((input[j] & 15) << 12) + ((input[j + 1] & 63) << 6));
                    j += 2;
                    i = count + 1;
                    tmp[count] = (char) (high + (input[j] & 63));
                    count = i;
                    j++;
                } else {
                    i = count + 1;
                    tmp[count] = '?';
                    count = i;
                    j++;
                }
            } else {
                i = count + 1;
                tmp[count] = (char) input[j];
                count = i;
                j++;
            }
        }
        i = count + 1;
        tmp[count] = '\u0000';
        tmp[i] = '\u0000';
        char[] result = new char[i];
        System.arraycopy(tmp, 0, result, 0, i);
        return result;
    }
}
