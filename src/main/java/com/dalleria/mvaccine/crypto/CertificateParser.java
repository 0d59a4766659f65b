/*
 * Walks the DER bytes of a certificate by hand and stores each piece in a public field. parse
 * reads the outer SEQUENCE header, and parseTbsCertificate then reads the to-be-signed fields in a
 * fixed order. skipOptionalHeader steps over the next algorithm element, and readExtensionField
 * stores the final BIT STRING. Every read method takes an offset and returns the bytes it
 * consumed, which the caller adds to its running offset, so one wrong length shifts every later
 * read. All decoding goes through the shared codec, and checkValidity needs parse to have filled
 * notBefore and notAfter first.
 */
package com.dalleria.mvaccine.crypto;

import app.text.StringHelpers;
import java.util.Calendar;

/**
 * 코드설명 : 인증서 파싱 클래스(ASN.1 DER)를 구현한다.
 */

public class CertificateParser {
	public static final String EMPTY_PREFIX = "";
	public static final String EMPTY_SUFFIX = "";
	public static final String EMPTY_MARK = "";

	/** 인증서 버전 번호 */
	public int versionNumber;

	/** 일련번호의 bytes */
	public byte[] serialBytes = null;

	/** 일련번호 INTEGER 전체(TLV) */
	public byte[] serialTlv = null;

	/** 일련번호의 값 */
	public int serialValue;

	/** 전자서명 알고리즘 */
	public String algorithmName = "";

	/**
	 * Set by readBlock; its getStatus() gives the byte count that readBlock copies and consumes.
	 */
	public ResponseParser headerReader = null;

	/**
	 * Set by readPublicKey in the same way as headerReader.
	 */
	public ResponseParser bodyReader = null;

	public byte[] algorithmBytes = null;

	public byte[] issuerBytes = null;

	/** 인증서 유효기간-시작 */
	public byte[] notBefore = null;

	/** 인증서 유효기간-종료 */
	public byte[] notAfter = null;

	public byte[] issuerName = null;

	/** certificate unique identifier */
	public byte[] optionalBlock = null;

	public byte[] subjectBytes = null;

	/** Tagged Value */
	public TlvParser taggedValue = null;

	public byte[] extensionBytes = null;

	/** Certificate decoder */
	public DerCodec codec = new DerCodec();

	/** the certificate's DER bytes, as parsed */
	public byte[] encodedCert = null;

	public CertificateParser() {
	}

	/**
	 * Parses at once, so a tag mismatch found by parse surfaces here as CryptoException.
	 */
	public CertificateParser(byte[] cert_data) throws CryptoException {
		parse(cert_data);
	}

	/* UTCTime을 9시간 더한 "YYMMDDhhmmssZ" 형식으로 변환 */
	private byte[] formatDate(byte[] time_as_utc) {
		String timeString = new String(time_as_utc);
		
		// The year is parsed from the CipherBox.decodeString result followed by the two UTCTime
		// year digits; only nextYear % 100 reaches the output.
		int year = Integer.parseInt(new StringBuilder(CipherBox.decodeString("")).append(timeString.substring(0, 2)).toString());
		int month = Integer.parseInt(timeString.substring(2, 4));
		int day = Integer.parseInt(timeString.substring(4, 6));
		
		int time_as_hh = Integer.parseInt(timeString.substring(6, 8));
		int time_as_mm = Integer.parseInt(timeString.substring(8, 10));
		int time_as_ss = Integer.parseInt(timeString.substring(10, 12));

		boolean carLeapArr = false;
		int max_day_num;
		int leapDayNum;
		int nextDay;
		int nextMonth;
		int nextYear = year;

		// An hour of 24 or more wraps and carries one day, a day past the month's length rolls
		// into the next month, and month 13 rolls into January of the next year. Example:
		// 231231200000Z gives hour 29 → 05, day 32 → 1, month 13 → 1 and year 23 → 24, so the
		// output is 240101050000Z.
		time_as_hh = time_as_hh + 9;

		if (time_as_hh >= 24) {
			time_as_hh = time_as_hh - 24;
			carLeapArr = true;
		}
		else
			carLeapArr = false;

		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
			max_day_num = 31;
		else if (month == 2) {
			if ((year % 4 != 0 || year % 100 != 0 || year % 400 != 0) && (year % 4 == 0 && year % 100 == 0 || year % 4 != 0))
				max_day_num = 28;
			else
				max_day_num = 29;
		}
		else
			max_day_num = 30;

		leapDayNum = day;
		
		if (carLeapArr)
			leapDayNum = day + 1;  // 캐리바

		if (leapDayNum - max_day_num > 0) {
			nextDay = leapDayNum - max_day_num;
			nextMonth = month + 1;
		}
		else {
			nextDay = leapDayNum;
			nextMonth = month;
		}

		if (nextMonth - 12 > 0) {
			nextYear = nextYear + 1;
			nextMonth = 1;
		}

		// 한 자리 값은 앞에 '0'을 채움
		String yearText = Integer.toString(nextYear % 100);
		if (yearText.length() == 1)
			yearText = (char) 48 + yearText;

		String monthText = Integer.toString(nextMonth);
		if (monthText.length() == 1)
			monthText = (char) 48 + monthText;

		String dayText = Integer.toString(nextDay);
		if (dayText.length() == 1)
			dayText = (char) 48 + dayText;

		String hourText = Integer.toString(time_as_hh);
		if (hourText.length() == 1)
			hourText = (char) 48 + hourText;

		String minuteText = Integer.toString(time_as_mm);
		if (minuteText.length() == 1)
			minuteText = (char) 48 + minuteText;

		String secondText = Integer.toString(time_as_ss);
		if (secondText.length() == 1)
			secondText = (char) 48 + secondText;

		StringBuilder result = new StringBuilder(yearText);
		StringHelpers.appendFourStrings(result, monthText, dayText, hourText, minuteText);

		byte[] returnArr = result.append(secondText).append('Z').toString().getBytes();	//	UTC 시간 Suffix

		return returnArr;
	}

	/**
	 * Copies the span that a ResponseParser at this offset reports through getStatus() into
	 * algorithmBytes, and returns that same count as the bytes consumed.
	 */
	public int readBlock(byte[] the_bytes, int the_index)	throws CryptoException {
		headerReader = new ResponseParser(the_bytes, the_index);

		int i_length = headerReader.getStatus();
		algorithmBytes = new byte[i_length];
		System.arraycopy(the_bytes, the_index, algorithmBytes, 0, i_length);

		return headerReader.getStatus();
	}

	/**
	 * Keeps the BIT STRING content without its leading unused-bits byte. The return value is the
	 * whole tag-length-value size, because readBitString's start already counts from the_index.
	 */
	public int readOptionalField(byte[] the_bytes, int the_index)	throws CryptoException {
		CipherState sot_bitstring = codec.readBitString(the_bytes, the_index);
	
		/* 분해한 후 저장 */
		optionalBlock = new byte[sot_bitstring.end];
		System.arraycopy(sot_bitstring.content, 0, optionalBlock, 0,	sot_bitstring.end);

		return sot_bitstring.start + the_index	- the_index;
	}

	/**
	 * Compares the raw bytes at the_index against each OID constant in turn, and on a match
	 * consumes exactly that constant's length. Otherwise the element must be a SEQUENCE, and its
	 * header plus content length is consumed.
	 */
	public int matchAlgorithmId(byte[] the_bytes, int the_index)	throws CryptoException {
		if (codec.compareRegion(OidConstants.sha1WithRsaOid, 0, the_bytes, the_index, OidConstants.sha1WithRsaOid.length) == 0) {
			algorithmName = "";
			return OidConstants.sha1WithRsaOid.length;
		} 
		else if (codec.compareRegion(OidConstants.sha256WithRsaOid, 0, the_bytes, the_index, OidConstants.sha256WithRsaOid.length) == 0) {
			algorithmName = "";
			return OidConstants.sha256WithRsaOid.length;
		} 
		else if (codec.compareRegion(OidConstants.md5WithRsaOid, 0, the_bytes, the_index, OidConstants.md5WithRsaOid.length) == 0) {
			algorithmName = "";
			return OidConstants.md5WithRsaOid.length;
		} 
		else {
			algorithmName = "";
			
			CipherState cur_seq = codec.readSequence(the_bytes, the_index);
			
			return cur_seq.start + cur_seq.end;
		}
	}

	/**
	 * Same BIT STRING handling as readOptionalField, with the content stored in subjectBytes.
	 */
	public int readSubjectField(byte[] the_bytes, int the_index)	throws CryptoException {
		CipherState sot_bitstring = codec.readBitString(the_bytes, the_index);

		/* 분해한 후 저장 */
		subjectBytes = new byte[sot_bitstring.end];
		System.arraycopy(sot_bitstring.content, 0, subjectBytes, 0, sot_bitstring.end);

		return sot_bitstring.start + the_index	- the_index;
	}

	/**
	 * Same BIT STRING handling as readOptionalField, with the content stored in extensionBytes.
	 */
	public int readExtensionField( byte[] the_bytes, int the_index)	throws CryptoException {
		CipherState sot_bitstring = codec.readBitString( the_bytes, the_index);

		/* 분해한 후 저장 */
		extensionBytes = new byte[sot_bitstring.end];
		System.arraycopy(sot_bitstring.content, 0, extensionBytes, 0,	sot_bitstring.end);

		return sot_bitstring.start + the_index	- the_index;
	}

	/**
	 * serialValue folds the INTEGER content big-endian into an int, so it holds the whole serial
	 * only for contents of up to four bytes. serialBytes keeps the content and serialTlv the full
	 * tag-length-value. Example: 02 02 01 00 gives serialValue 256 and returns 4.
	 */
	public int readSerialNumber(byte[] the_bytes, int the_index)	throws CryptoException {
		CipherState intg_state = codec.readInteger(the_bytes, the_index);

		serialBytes = intg_state.content;
		serialValue = intg_state.position;

		int i_length = intg_state.start + the_index	- the_index;
		serialTlv = new byte[i_length];
		System.arraycopy(the_bytes, the_index, serialTlv, 0, i_length);

		return i_length;
	}

	/* notBefore, notAfter에 대한 유효성 평가 수행 (유효하면 1) */
	public int checkValidity() {
		// Compares calendar dates only, against the default-zone date from Calendar, and both
		// bounds are inclusive. The first six characters of each formatted bound are read as
		// YYMMDD with 2000 added to the year, so hours are ignored and the bounds already carry
		// formatDate's nine-hour shift. Before parse has run, notBefore is null and indexing it
		// throws NullPointerException.
		Calendar cal = Calendar.getInstance();
		
		int not_before_YY = ((notBefore[0] - 48) * 10 + notBefore[1] - 48) + 2000;
		int not_before_MM = ((notBefore[2] - 48) * 10 + notBefore[3] - 48);
		int not_before_DD = ((notBefore[4] - 48) * 10 + notBefore[5] - 48);
		int not_after_YY = ((notAfter[0] - 48) * 10 + notAfter[1] - 48) + 2000;
		int not_after_MM = ((notAfter[2] - 48) * 10 + notAfter[3] - 48);
		int not_after_DD = ((notAfter[4] - 48) * 10 + notAfter[5] - 48);
		
		int currentDate_YY = cal.get(Calendar.YEAR);
		int currentDate_MM = cal.get(Calendar.MONTH) + 1;
		int currentDate_DD = cal.get(Calendar.DATE);

		/* 시작시간 비교 */
		if ( (currentDate_YY > not_before_YY) || (currentDate_YY == not_before_YY && currentDate_MM > not_before_MM) || (currentDate_YY == not_before_YY && currentDate_MM == not_before_MM && currentDate_DD >= not_before_DD)) {
			/* 종료시간 비교 */
			if ((currentDate_YY < not_after_YY)	|| (currentDate_YY == not_after_YY && currentDate_MM < not_after_MM) || (currentDate_YY == not_after_YY && currentDate_MM == not_after_MM && currentDate_DD <= not_after_DD)) {
				return 1;
			}
		}

		return 0;
	}

	/* UTCTime(0x17)의 내용 bytes를 읽음 */
	public byte[] readBytesField(byte[] raw, int pos) throws CryptoException {
		// Accepts only tag 23 with a single length byte, read as a signed byte. It returns the
		// content alone, so the caller must add the two header bytes itself.
		byte[] data = null;
		byte tag;
		int length;

		tag = raw[pos];
		pos++;

		if (tag != 23) {
			throw new CryptoException(CipherBox.decodeString(""));
		}

		length = raw[pos];
		pos++;
		data = new byte[length];
		System.arraycopy(raw, pos, data, 0, length);

		return data;
	}

	public int parseTbsCertificate(byte[] the_bytes, int the_index)	throws CryptoException {	//	TbsCertificate → SEQUENCE{}
		// Each offset is the previous one plus the bytes consumed, so the field readers must run
		// in this order. An item that does not start with context tag [0] makes readVersion throw.
		CipherState sot_sequence = codec.readSequence(the_bytes, the_index);
		int i_length = 0;

		int next_cur_seq = sot_sequence.start + the_index;
		int end_cur_seq = sot_sequence.end;

		int next_cur_item = readVersion(the_bytes, next_cur_seq);
		next_cur_item += next_cur_seq;
		
		next_cur_item += readSerialNumber(the_bytes, next_cur_item);
		next_cur_item += matchAlgorithmId(the_bytes, next_cur_item);
		next_cur_item += readBlock(the_bytes, next_cur_item);
		next_cur_item += readValidity(the_bytes, next_cur_item);
		next_cur_item += readPublicKey(the_bytes, next_cur_item);	
		next_cur_item += readIssuerField(the_bytes, next_cur_item);	

		// Up to three trailing context-tagged items are read. Reading continues while the distance
		// from the_index, which includes the SEQUENCE header, stays below the SEQUENCE content
		// length.
		for (int i = 0; i < 3; i++) {
			if ((next_cur_item - the_index) < end_cur_seq) {
				next_cur_item += readOptionalExtension(the_bytes, next_cur_item);
			} 
			else
				break;
		}

		// The count includes the SEQUENCE header, as parse expects when it adds it to its own
		// offset.
		i_length = next_cur_item - the_index;

		return i_length;
	}
	
	/**
	 * Expects a SEQUENCE whose content begins with the exact bytes of rsaEncryptionOid, and throws
	 * otherwise. The BIT STRING after it is stored in issuerName without its unused-bits byte. The
	 * return counts the SEQUENCE header, the OID bytes and the BIT STRING.
	 */
	public int readIssuerField(byte[] the_bytes, int the_index)	throws CryptoException {
		int i = the_index;
		int i_length;

		CipherState sot_sequence = codec.readSequence(the_bytes, i);
		i = sot_sequence.start + the_index;

		if (codec.compareRegion(OidConstants.rsaEncryptionOid, 0, the_bytes, i, OidConstants.rsaEncryptionOid.length) == 0) {
			i = i + OidConstants.rsaEncryptionOid.length;
		} 
		else {
			throw new CryptoException(CipherBox.decodeString(""));
		}
			
		CipherState sot_bitstring = codec.readBitString(the_bytes, i);
		issuerName = new byte[sot_bitstring.end];
		System.arraycopy(sot_bitstring.content, 0, issuerName, 0, sot_bitstring.end);

		i += sot_bitstring.start;
		i_length = i - the_index;

		return i_length;
	}
	
	/**
	 * Requires context tag [0], then reads the INTEGER inside and stores it plus one, so an
	 * encoded 2 gives versionNumber 3. For A0 03 02 01 02 the tag header is 2 bytes and the
	 * INTEGER 3 bytes, so 5 is returned.
	 */
	public int readVersion(byte[] the_bytes, int the_index)
			throws CryptoException {
		CipherState op_ctx_tag = codec.readContextTag(the_bytes, the_index);
		int i_length = 0;

		if (op_ctx_tag.limit != 0) {
			throw new CryptoException(CipherBox.decodeString(""));
		}

		int next_cur_item = op_ctx_tag.start + the_index;
		i_length = op_ctx_tag.start + the_index;

		CipherState intg_state = codec.readInteger(the_bytes, next_cur_item);

		versionNumber = (intg_state.position + 1);

		i_length = i_length + intg_state.start - the_index;

		return i_length;
	}

	/**
	 * The context tag number picks the reader. Tags 1 and 2 read a BIT STRING right after the tag
	 * header, 3 hands the bytes to TlvParser and advances by its length, and any other number
	 * throws. The result counts the tag header plus the inner item.
	 */
	public int readOptionalExtension(byte[] the_bytes, int the_index)	throws CryptoException {
		CipherState opt_tag = codec.readContextTag(the_bytes, the_index);
		int i_length = 0;
		int next_cur_item = opt_tag.start + the_index;

		/* CerUniqID */
		if (opt_tag.limit == 1) {
			next_cur_item += readOptionalField(the_bytes, next_cur_item);
		} 
		/* CerBodyItem */
		else if (opt_tag.limit == 2) {
			next_cur_item += readSubjectField(the_bytes, next_cur_item);
		} 
		/* ExtField */
		else if (opt_tag.limit == 3) {
			taggedValue = new TlvParser(the_bytes, next_cur_item);
			next_cur_item += taggedValue.length;
		} 
		else {
			throw new CryptoException(CipherBox.decodeString(""));
		}

		i_length = next_cur_item - the_index;

		return i_length;
	}

	/**
	 * Same pattern as readBlock: the span a ResponseParser reports is copied into issuerBytes and
	 * returned as consumed.
	 */
	public int readPublicKey( byte[] the_bytes, int the_index ) throws CryptoException {
		int i_length = 0;
		bodyReader = new ResponseParser(the_bytes, the_index);

		i_length = bodyReader.getStatus();

		issuerBytes = new byte[i_length];
		System.arraycopy(the_bytes, the_index, issuerBytes, 0, i_length);

		return bodyReader.getStatus();
	}

	public int readValidity( byte[] the_bytes, int the_index )	throws CryptoException {
		CipherState ost_as_time = codec.readSequence( the_bytes, the_index);
		int next_cur_seq = ost_as_time.start + the_index;
		int i_length = 0;
		byte[] temp_arr = null;

		temp_arr = readBytesField(the_bytes, next_cur_seq);
		notBefore = formatDate(temp_arr);
					
		// The step is 2 header bytes plus the formatted value's 13 bytes. It lands on the next
		// field only when the raw UTCTime is also 13 bytes long.
		next_cur_seq = next_cur_seq + 2 + (notBefore).length;

		temp_arr = readBytesField(the_bytes, next_cur_seq);
		notAfter = formatDate(temp_arr);

		next_cur_seq = next_cur_seq + 2 + (notAfter).length;
		i_length = next_cur_seq - the_index;

		return i_length;
	}

	public void parse(byte[] cert_data) throws CryptoException {
		// Keeps a reference to the caller's array, not a copy.
		this.encodedCert = cert_data;
		CipherState sot_certificate = this.codec.readSequence(cert_data, 0);
		// start is the outer SEQUENCE header length, so reading begins at the first inner element.
		int next_cur_seq = sot_certificate.start;

		next_cur_seq += this.parseTbsCertificate(cert_data, next_cur_seq);	// parse tbsCertificate
		next_cur_seq += this.skipOptionalHeader(cert_data, next_cur_seq);
		
		// The count this last read returns is not used.
		this.readExtensionField(cert_data, next_cur_seq);
	}

	/**
	 * Like matchAlgorithmId but recognises only sha1WithRsaOid. Any other element must be a
	 * SEQUENCE, whose header and content are skipped as a whole.
	 */
	public int skipOptionalHeader(byte[] the_bytes, int the_index)	throws CryptoException {
		int i_length = 0;
		
		if (this.codec.compareRegion(OidConstants.sha1WithRsaOid, 0, the_bytes, the_index, OidConstants.sha1WithRsaOid.length) == 0) {
			i_length = OidConstants.sha1WithRsaOid.length;
		} 
		else {
			CipherState sot_sequence = this.codec.readSequence(the_bytes, the_index);
			
			i_length = sot_sequence.start + sot_sequence.end;
		}

		return i_length;
	}
}
