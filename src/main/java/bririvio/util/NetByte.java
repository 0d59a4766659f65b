package bririvio.util;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Fixed-length, NUL-padded string fields of a packet buffer. */
public class NetByte {

	public static void clear(byte[] buf) {
		Arrays.fill(buf, (byte) 0);
	}

	public static void clear(byte[] buf, int offset, int length) {
		Arrays.fill(buf, offset, offset + length, (byte) 0);
	}

	public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	public static void encodeString(String value, byte[] buf, int offset, int fieldLength) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		int len = Math.min(bytes.length, fieldLength);
		System.arraycopy(bytes, 0, buf, offset, len);
		Arrays.fill(buf, offset + len, offset + fieldLength, (byte) 0);
	}

	public static String decodeString(byte[] buf, int offset, int length) {
		int end = offset;
		while (end < offset + length && buf[end] != 0) end++;
		return new String(buf, offset, end - offset, StandardCharsets.UTF_8).trim();
	}
}
