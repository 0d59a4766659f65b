/*
 * Exposes a parsed certificate, whose fields are filled by the parent parser, as strings and byte
 * arrays for display and matching. Most accessors read inherited fields such as the validity
 * dates, tagged extension value, serial and encoded bytes. The formatting methods build text from
 * a ResponseParser's items, signature, payload and certificate bytes. The label field is set
 * through setLabel and read by getJoinedBody, getBodyText and formatLabeled, so it must be set
 * before those calls if it matters. formatDate turns a two-digit-year validity string into a
 * shifted calendar date.
 */
package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;

public class Certificate2 extends CertificateParser {
	public String label = "";

	public Certificate2() {
	}

	public Certificate2(byte[] derBytes) throws CryptoException {
		super(derBytes);
	}

	public byte[] getRawTagged() {
		return taggedValue.keyIdentifier;
	}

	public String getNameAt(int i) {
		return notAfterPart(i);
	}

	public String getHeaderValue(String prefix) {
		return formatHeader(headerReader, prefix, CipherBox.decodeString(""));
	}

	public String getBodyValue(String prefix, String separator) {
		return formatHeader(bodyReader, prefix, separator);
	}

	public byte[] getIssuerBytes() {
		return issuerBytes;
	}

	public String getJoinedBody() {
		String full = joinParts(bodyReader, label,
				DerCodec.decodeString(""));
		// Drops the final character, which is the separator joinParts appends after every part. An
		// empty join makes the end index -1 and throws StringIndexOutOfBoundsException.
		return full.substring(0, full.length() - 1);
	}

	public byte[] getEncodedCert() {
		return super.encodedCert;
	}

	/**
	 * Copies the last 20 bytes of the tagged value; a 22-byte value yields bytes 2 to 21. A value
	 * shorter than 20 bytes gives a negative source index, and arraycopy throws.
	 */
	public byte[] getKeyIdentifier() {
		byte[] tagged = getRawTagged();
		byte[] identifier = new byte[20];
		System.arraycopy(tagged, tagged.length - identifier.length, identifier,
				0, identifier.length);
		return identifier;
	}

	public byte[] getSerialTlv() {
		return serialTlv;
	}

	public String getHeaderString() {
		return signatureText(headerReader);
	}

	public String getAlgorithmName() {
		// Compares the policy OID bytes with each constant in turn, and the first match, where
		// compareArrays returns 0, picks the name. If none match, the last constant is returned.
		DerCodec reader = new DerCodec();
		byte[] oid = taggedValue.certPolicy.blob;
		if (reader.compareArrays(oid, OidConstants.EMPTY_13) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_14) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_15) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_16) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_17) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_18) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_19) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_20) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_21) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_22) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_23) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_24) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_25) == 0)
			return new String(DerCodec.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_26) == 0)
			return new String(CipherBox.decodeString(""));
		if (reader.compareArrays(oid, OidConstants.EMPTY_27) == 0)
			return new String(DerCodec.decodeString(""));
		return new String(CipherBox.decodeString(""));
	}

	public String formatEntry(String separator) {
		return formatHeader(bodyReader, separator,
				DerCodec.decodeString(""));
	}

	public String getBodyJoined() {
		return signatureText(bodyReader);
	}

	public byte[] getAlgorithmBytes() {
		return algorithmBytes;
	}

	public String getBodyText() {
		return certText(bodyReader, label);
	}

	public String getFormattedDate() {
		// Uses only the first six characters of the raw value, in two-character groups with a
		// constant before and after each group. A shorter value makes substring throw.
		String raw = notBeforePart(0);
		return new StringBuilder(DerCodec.decodeString("")).append(raw.substring(0, 2))
				.append(CipherBox.decodeString("")).append(raw.substring(2, 4))
				.append(DerCodec.decodeString("")).append(raw.substring(4, 6))
				.append(CipherBox.decodeString("")).toString();
	}

	public String formatLabeled() {
		return formatHeader(bodyReader, label, CipherBox.decodeString(""));
	}

	public String notAfterPart(int mode) {
		// Mode 0 returns the raw text, and modes 1 and 2 return formatDate output with two
		// different separators. Any other mode gives an empty string.
		if (mode == 0) {
			return new String(notAfter);
		}
		if (mode == 1) {
			return formatDate(new String(notAfter),
					DerCodec.decodeString(""));
		}
		if (mode == 2) {
			return formatDate(new String(notAfter),
					CipherBox.decodeString(""));
		}
		return "";
	}

	public String signatureText(ResponseParser parser) {
		return new String(parser.signature);
	}

	public String certText(ResponseParser parser, String label) {
		return new String(parser.payload);
	}

	public String formatHeader(ResponseParser parser, String label,
			String separator) {
		String result = new String();
		// The header comes from getBodyText rather than from the parser argument, so it always
		// reflects bodyReader and the label. The parser argument only supplies the items,
		// signature and certificate.
		String header = new StringBuilder(CipherBox.decodeString(""))
				.append(getBodyText()).append(separator).toString();
		result = new StringBuilder(result).append(header).toString();
		// Walks the items from the last index down to 0, so they appear in reverse storage order,
		// each followed by the separator.
		for (int i = parser.itemCount - 1; i >= 0; i--) {
			String item = new String(parser.items[i]);
			String line = StringHelpers.appendTwoAndGet(new StringBuilder(DerCodec
					.decodeString("")), item, separator);
			result = new StringBuilder(String.valueOf(result)).append(line)
					.toString();
		}
		String sig = new String(parser.signature);
		String line = StringHelpers.appendTwoAndGet(new StringBuilder(CipherBox.decodeString("")),
				sig, separator);
		result = new StringBuilder(String.valueOf(result)).append(line).toString();
		String certName = new String(parser.certificate);
		result = new StringBuilder(String.valueOf(result)).append(
				new StringBuilder(DerCodec.decodeString("")).append(certName).toString())
				.toString();
		return result;
	}

	public String formatField(String label, String separator) {
		return joinParts(bodyReader, label, separator);
	}

	public void setLabel(String text) {
		label = text;
	}

	public String getFormattedDate2() {
		String raw = notAfterPart(0);
		return new StringBuilder(DerCodec.decodeString("")).append(raw.substring(0, 2))
				.append(CipherBox.decodeString("")).append(raw.substring(2, 4))
				.append(DerCodec.decodeString("")).append(raw.substring(4, 6))
				.append(CipherBox.decodeString("")).toString();
	}

	public CertParser parse() throws VaccineException {
		return new CertParser(encodedCert);
	}

	public KeyBlock toKeyBlock() throws CryptoException {
		return new KeyBlock(super.encodedCert);
	}

	public int getHashCode() {
		// Returns whatever FileByteUtils.compareDates reports for a constant against the notAfter
		// bytes. It is not a hash of the certificate contents.
		return FileByteUtils.compareDates(
				CipherBox.decodeString("").getBytes(),
				notAfter);
	}

	public String getCommonName() {
		byte[] cn = payloadOf(bodyReader);
		char[] chars = FileByteUtils.decodeUtf8(cn, cn.length);
		String name = new String(chars);
		// Cuts the decoded payload at the first occurrence of a constant marker; when the marker
		// is absent, the whole decoded string is returned.
		int idx = name.indexOf(CipherBox.decodeString(""));
		if (idx < 0) {
			return name.substring(0);
		}
		return name.substring(0, idx);
	}

	public String getSerialValue() {
		return new String("" + serialValue);
	}

	public String formatNotBefore() {
		return formatHeader(headerReader, label, DerCodec.decodeString(""));
	}

	public String getAlgorithmLabel() {
		return algorithmName;
	}

	public String getSerialHex() {
		return CipherEncoder.encode(serialBytes);
	}

	public String getLabel() {
		return label;
	}

	public String getEncodedHex() {
		return CipherEncoder.encode(super.encodedCert);
	}

	public String getOptionalHex() {
		return CipherEncoder.encode(taggedValue.certPolicy.blob);
	}

	public String getNotBeforePart(int mode) {
		return notBeforePart(mode);
	}

	public String joinParts(ResponseParser parser, String marker,
			String separator) {
		StringBuffer buffer = new StringBuffer();
		// As in formatHeader, parts are emitted from the highest index down, each with a constant
		// prefix and the separator after it. The marker argument is not read.
		for (int i = parser.itemCount - 1; i >= 0; i--) {
			String part = new String(parser.items[i]);
			String rendered = StringHelpers.appendTwoAndGet(new StringBuilder(DerCodec
					.decodeString("")), part, separator);
			buffer.append(rendered);
		}
		return buffer.toString();
	}

	public String formatField(String separator) {
		return certText(bodyReader, separator);
	}

	public String formatDate(String raw, String separator) {
		byte[] dateBytes = raw.getBytes();
		int[] monthDays = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		// Reads YYMMDDHH as ASCII digits by subtracting '0' (48), so the input must start with at
		// least eight digit characters. Minutes and seconds are ignored.
		int year = 10 * (dateBytes[0] - 48) + (dateBytes[1] - 48);
		int month = 10 * (dateBytes[2] - 48) + (dateBytes[3] - 48);
		int day = 10 * (dateBytes[4] - 48) + (dateBytes[5] - 48);
		int hours = 10 * (dateBytes[6] - 48) + (dateBytes[7] - 48);
		// A two-digit year above 50 is placed in the 1900s, and 50 or less in the 2000s.
		if (year > 50) {
			year += 1900;
		} else {
			year += 2000;
		}
		// Leap years are detected by divisibility by 4 alone.
		if (year % 4 == 0) {
			monthDays[1] = 29;
		}
		// Shifts the hour by 9 and carries only into the day. The hour itself is not wrapped or
		// printed. For example, 991231200000 gives hours 29, so the day becomes 32, the date rolls
		// to month 13 day 1, and finally to year 2000 month 1.
		hours += 9;
		if (hours > 23) {
			day++;
		}
		if (day > monthDays[(month - 1)]) {
			month++;
			day = 1;
		}
		if (month > 12) {
			year++;
			month = 1;
		}
		String formatted = new Integer(year).toString();
		// Months and days below 10 get a different constant before the number than larger values
		// do.
		formatted = (month < 10) ? new StringBuilder(String
				.valueOf(formatted)).append(CipherBox.decodeString("")).append(month)
				.toString() : new StringBuilder(String.valueOf(formatted))
				.append(DerCodec.decodeString("")).append(month)
				.toString();
		formatted = (day < 10) ? new StringBuilder(String
				.valueOf(formatted)).append(CipherBox.decodeString("")).append(day)
				.toString() : new StringBuilder(String.valueOf(formatted))
				.append(DerCodec.decodeString("")).append(day)
				.toString();
		return formatted;
	}

	public byte[] payloadOf(ResponseParser parser) {
		return parser.payload;
	}

	public String getVersionNumber() {
		return new String(new StringBuilder(CipherBox.decodeString(""))
				.append(versionNumber).toString());
	}

	public String notBeforePart(int mode) {
		if (mode == 0) {
			return new String(notBefore);
		}
		if (mode == 1) {
			return formatDate(new String(notBefore),
					DerCodec.decodeString(""));
		}
		if (mode == 2) {
			return formatDate(new String(notBefore),
					CipherBox.decodeString(""));
		}
		return "";
	}

	public String joinBodyParts(String marker) {
		return joinParts(bodyReader, marker, DerCodec.decodeString(""));
	}

	public String formatEntry(String prefix, String separator) {
		// Passes separator as the label and prefix as the separator, in the reverse of the
		// parameter order.
		return formatHeader(headerReader, separator, prefix);
	}
}
