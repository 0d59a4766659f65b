/*
 * Decodes and encodes DER tag-length-value items in caller-supplied byte arrays, reporting results
 * in CipherState records. Each reader checks the tag byte at offset and calls readLength, then
 * sets end to the content length and start to the bytes consumed. For primitive items start spans
 * the whole item and content holds a copy, while readSequence, readSet and readContextTag count
 * only the header, so the caller steps inside. Encoders build the matching short, 0x81 or 0x82
 * length forms. A tag mismatch throws CryptoException, and a too-short array throws an index
 * exception.
 */
package com.dalleria.mvaccine.crypto;

/**
 * 코드설명 : SEQUENCE, ANY BER을 분석하는 클래스를 구현한다.
 */

public final class DerCodec {
	public static final byte TAG_SET_OF = 49;
	public static final byte TAG_INTEGER = 2;
	public static final byte TAG_IA5_STRING = 22;
	public static final byte TAG_UTC_TIME = 23;
	public static final byte TAG_SEQUENCE = 48;
	public static final byte TAG_BOOLEAN = 1;
	public static final byte TAG_OCTET_STRING = 4;
	public static final byte TAG_UTF8_STRING = 12;
	public static final byte TAG_NULL = 5;
	public static final byte TAG_OID = 6;
	public static final byte TAG_CONTEXT_0 = -96;
	public static final byte TAG_BIT_STRING = 3;
	public static final byte TAG_GENERALIZED_TIME = 24;
	public static final byte TAG_PRINTABLE_STRING = 19;


	/* decode 함수들 */
	/**
	 * DER(Distinguished Encoding Rule) 인코딩 bytes를 읽는다. boolean value를 위한
	 * decode function.
	 */	
	public CipherState readBoolean(byte[] der, int offset) throws CryptoException {
		// Requires tag 1 and length 1. The value byte is reported through eof, which is false only
		// for 0, and start is always 3.
		CipherState o = new CipherState();
		int index = offset;
		
		if (der[index++] != TAG_BOOLEAN) throw new CryptoException(DerCodec.decodeString(""));
		if (der[index++] != 1) throw new CryptoException(DerCodec.decodeString(""));
		
		if (der[index++] == 0) o.eof = false;
		else o.eof = true;
		o.start = index - offset;

		return o;
	}
	
	public CipherState readOid(byte[] der, int offset) throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_OID) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		index += o.start;

		o.content = new byte[o.end];
		System.arraycopy(der, index, o.content, 0, o.end);

		index += o.end;
		o.start = index - offset;

		return o;
	}

	public CipherState readBitString(byte[] der, int offset) throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_BIT_STRING) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		index += o.start;

		// mark holds the unused-bits byte, and end is reduced by one to exclude it. Example: 03 04
		// 00 AA BB CC gives mark 0, content AA BB CC, end 3 and start 6.
		o.mark = der[index++];

		/* content */
		o.end -= 1;
		o.content = new byte[o.end];
		System.arraycopy(der, index, o.content, 0, o.end);

		index += o.end;
		o.start = index - offset;

		return o;
	}

	public CipherState readInteger(byte[] der, int offset) throws CryptoException {
		int index = offset;
		int bits = 8;

		if (der[index++] != TAG_INTEGER) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		index += o.start;

		o.content = new byte[o.end];
		System.arraycopy(der, index, o.content, 0, o.end);

		/* position */
		int pos = 0;
		// Folds the content bytes big-endian into position, for example 01 00 → 256. position is
		// meaningful only for up to four content bytes.
		for (int i = 1; i <= o.end; i++) {
			pos += (der[index++] & 0xFF) << ((o.end - i) * bits);
		}
		o.position = pos;

		o.start = index - offset;

		return o;

	}

	public CipherState readSequence(byte[] der, int offset) throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_SEQUENCE) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		// start counts the tag and length bytes, so offset + start is the first content byte; the
		// content itself is neither copied nor checked.
		o.start++; // tag byte

		return o;
	}

	public int unsignedByte(byte x) {
		return ((int) x) & 0xFF;
	}

	/**
	 * Returns 0 when all len bytes match, otherwise the 1-based position of the first difference,
	 * so callers test only for zero.
	 */
	public int compareRegion(byte[] data1, int offset1, byte[] data2, int offset2, int len) {
		for (int i = 0; i < len; i++)
			if (data1[offset1 + i] != data2[offset2 + i])
				return i + 1/* non-zero value */;
		return 0;
	}

	public int compareArrays(byte[] data1, byte[] data2) {
		// A length mismatch returns the length difference before any byte is compared.
		if (data1.length != data2.length)
			return data1.length - data2.length;
		for (int i = 0; i < data1.length; i++)
			if (data1[i] != data2[i])
				return i + 1/* non-zero value */;
		return 0;
	}

	public CipherState readSet(byte[] der, int offset) throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_SET_OF) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		o.start++; // tag byte

		return o;
	}

	/* enocode 함수들 */
	public byte[] encodeTlv( byte type, byte[] data) {
		return encodeTlv(type, data, data.length);
	}
	
	/**
	 * Copies the first maxlen bytes of data after a 2-, 3- or 4-byte header. Below 0x80 there is
	 * one length byte, from 0x80 to 0xFF there is 0x81 plus one byte, and from 0x100 there is 0x82
	 * plus two bytes, which hold lengths up to 0xFFFF. Example: maxlen 200 gives type, 81, C8 in a
	 * 203-byte buffer.
	 */
	public byte[] encodeTlv(byte type, byte[] data, int maxlen) {
		byte[] buf;
		int offset;

		if (maxlen >= 0x80 && maxlen <  0x100) {
			buf = new byte[maxlen + 3];
			buf[0] = type;
			buf[1] = (byte)(0x81);
			buf[2] = (byte)(maxlen % 0x100);
			offset = 3;
		} 
		else if (maxlen >= 0x100) {
			buf = new byte[maxlen + 4];
			buf[0] = type;
			buf[1] = (byte)(0x82);
			buf[2] = (byte)(maxlen / 0x100);
			buf[3] = (byte)(maxlen % 0x100);
			offset = 4;
		} 
		else {
			buf = new byte[maxlen + 2];
			buf[0] = type;
			buf[1] = (byte)(maxlen % 0x100);
			offset = 2;
		}

		System.arraycopy(data, 0, buf, offset, maxlen);

		return buf;
	}

	public byte[] encodeInteger(int serialnumber) {
		byte[] raw_data = FileByteUtils.intToBytes(serialnumber);
		byte[] buf;
		int mgc;

		/* data가 0일때 */
		if (serialnumber == 0) {
			buf = new byte[0]; // empty data
			return buf;
		} 
		else {
			// mgc counts the leading zero bytes among the four from FileByteUtils.intToBytes, and
			// the remaining bytes follow tag 2 and a one-byte length. If those bytes are 00 00 01
			// 2C, mgc is 2 and the result is 02 02 01 2C.
			mgc = 0;
			for (int i = 0; i < 4 && raw_data[i] == 0; i++)
				mgc = i + 1;

			buf = new byte[6 - mgc];
			buf[0] = TAG_INTEGER;
			buf[1] = (byte) (4 - mgc);
			System.arraycopy(raw_data, mgc, buf, 2, 4 - mgc);

			return buf;
		}
	}

	public byte[] encodeSequence(byte[] data) {
		return encodeTlv(TAG_SEQUENCE, data);
	}
	
	public byte[] encodeOctetString(byte[] x) {
		return encodeTlv(TAG_OCTET_STRING, x);
	}	

	public byte[] encodeSet(byte[] x) {
		return encodeTlv(TAG_SET_OF, x);
	}

	public byte[] encodeTagged( byte[] data, byte tagged_value) {
		// Subtracting 96 gives the tag byte, so tagged_value 0 becomes 0xA0, the value of
		// TAG_CONTEXT_0.
		byte x = (byte) (tagged_value - 96);
		return this.encodeTlv(x, data);
	}

	public byte[] encodeContextSpecific(byte[] data, byte num) {
		byte x = num;
		// Adding 0x80 gives the tag byte, so num 2 becomes 0x82.
		x += (byte) 0x80;
		return encodeTlv(x, data);
	}

	/**
	 * The top two bits of the tag byte must be 10 (context-specific), or CryptoException is
	 * thrown. limit is the tag byte minus 0xA0, so A0 to A3 give 0 to 3, and start counts only the
	 * header.
	 */
	public CipherState readContextTag(byte[] der, int offset) throws CryptoException {
		int index = offset;
		int value;

		value = (int) der[index++] & 0xFF;

		int b = value >>> 6; // shift right unsigned
		if (b != 2) throw new CryptoException(DerCodec.decodeString(""));

		b = value >>> 5;
		if (b == 8) value -= 0x80;
		/* when value == 0xAn */
		else value -= 0xA0;

		CipherState o = readLength(der, index);
		o.start++; // tag byte
		o.limit = value;

		return o;
	}
	
	/**
	 * A first byte below 0x80 is the length itself, 0x81 takes the next byte, and any other value
	 * takes the next two bytes as a big-endian length. start is the number of length bytes read;
	 * for example 82 01 2C gives end 300 and start 3.
	 */
	public CipherState readLength(byte[] der, int offset) {
		CipherState o = new CipherState();
		int index = offset;

		if (unsignedByte(der[index]) < 0x80) {
			o.end = unsignedByte(der[index]);
			index++;
		} 
		else if (unsignedByte(der[index]) == 0x81) {
			index++;
			o.end = unsignedByte(der[index]);
			index++;
		} 
		else {
			index++; // >0x81
			o.end = unsignedByte(der[index]);
			index++;
			o.end = o.end * 0x100 + unsignedByte(der[index]);
			index++;
		}

		o.start = index - offset;

		return o;	
	}

	/**
	 * Builds only the length field, in the same three forms as encodeTlv, and sets end to its
	 * size.
	 */
	public CipherState encodeUnsigned(int len) {
		CipherState o = new CipherState();
		if (len >= 0x80 && len < 0x100) {
			o.end = 2;
			o.content = new byte[o.end];
			o.content[0] = (byte) 0x81;
			o.content[1] = (byte) (len % 0x100);
		} 
		else if (len >= 0x100) {
			o.end = 3;
			o.content = new byte[o.end];
			o.content[0] = (byte) 0x82;
			o.content[1] = (byte) (len / 0x100);
			o.content[2] = (byte) (len % 0x100);
		} 
		else {
			o.end = 1;
			o.content = new byte[1];
			o.content[0] = (byte) (len % 0x100);
		}
		
		return o;
	}

	/** Ia5String 일 때 구문분석... */
	public CipherState readIa5String(byte[] der, int offset)	throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_IA5_STRING) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		index += o.start;

		/* content */
		o.content = new byte[o.end];
		System.arraycopy(der, index, o.content, 0, o.end);

		index += o.end;
		o.start = index - offset;

		return o;
	}

	/**
	 * DER(Distinguished Encoding Rule) 인코딩 bytes를 읽는다. octet string value를
	 * 위한 decode function.
	 */
	public CipherState readOctetString(byte[] der, int offset) throws CryptoException {
		int index = offset;

		if (der[index++] != TAG_OCTET_STRING) throw new CryptoException(DerCodec.decodeString(""));

		CipherState o = readLength(der, index);
		index += o.start;

		o.content = new byte[o.end];
		System.arraycopy(der, index, o.content, 0, o.end);

		index += o.end;
		o.start = index - offset;

		return o;
	}

	public static String decodeString(String str) {
		String decstr = null;
		// Rebuilds the string from its last character backwards. The last character is XORed with
		// 0x68, the one before it with 0x52, and so on alternately, so the key a character gets
		// depends on its distance from the end.
		int escr = str.length() - 1;

		char[] tstr;
		tstr = new char[str.length()];

		while (escr >= 0) {
			tstr[escr] = (char) (str.charAt(escr) ^ 0x68);
			escr--;
			if (escr < 0)
				break;
			tstr[escr] = (char) (str.charAt(escr) ^ 0x52);
			escr--;
		}

		decstr = new String(tstr);
		return decstr;
	}
}
