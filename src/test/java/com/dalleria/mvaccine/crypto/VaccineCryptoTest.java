package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Random;

import org.junit.Test;

public class VaccineCryptoTest {

	// A certificate date (already in local time) is formatted, carrying into the next day, month and year;
	// day counts across the end of February are right in leap and other years.
	@Test
	public void datesFormatAndCount() {
		Certificate2 cert = new Certificate2();
		assertEquals("2023115", cert.formatDate("230115100000Z", ""));
		assertEquals("202431", cert.formatDate("240229200000Z", ""));
		assertEquals("202511", cert.formatDate("241231200000Z", ""));
		assertEquals(1, FileByteUtils.compareDates("230228".getBytes(), "230301".getBytes()));
		assertEquals(2, FileByteUtils.compareDates("240228".getBytes(), "240301".getBytes()));
	}

	// An INTEGER of 2000 (07 D0) reads as 2000; a parsed name's text holds its values, not array names.
	@Test
	public void derValuesReadAsEncoded() throws Exception {
		assertEquals(2000, new DerCodec().readInteger(new byte[] { 2, 2, 7, (byte) 0xD0 }, 0).position);
		ResponseParser name = new ResponseParser(new byte[] { 0x30, 8, 7, 0x30, 5, 0x0C, 3, 'a', 'b', 'c' }, 0);
		assertTrue(new String(name.getEncoded()), new String(name.getEncoded()).endsWith(",abc"));
	}

	// A note of Korean text is packed whole: its bytes, not its letters, size the packet.
	@Test
	public void aNoteIsPackedByItsBytes() {
		byte[] packed = new XorPacker().pack(new byte[] { 1, 2 }, new byte[] { 3 }, "메모");
		assertEquals(6 + "메모".getBytes().length, packed.length);
		assertEquals("메모".getBytes().length, packed[5]);
	}

	// decrypt gives back what encryptAndWipe encrypted under the same password and salt.
	@Test
	public void paddedCipherDecryptsItsOwnOutput() throws Exception {
		byte[] data = { 0x30, 3, 1, 2, 3 };
		byte[] sealed = new PaddedCipher().encryptAndWipe(data, "pw".getBytes(), new byte[8], 1024);
		assertArrayEquals(data, new PaddedCipher().decrypt(sealed, "pw".getBytes(), new byte[8]));
	}

	// The windowed modular power of 1024-bit numbers agrees with BigInteger, for short and long exponents.
	@Test
	public void windowedModPowMatchesBigInteger() {
		Random random = new Random(41);
		BigInteger mod = new BigInteger(1024, random).setBit(1023).setBit(0);
		BigInteger base = new BigInteger(1000, random);
		for (BigInteger exp : new BigInteger[] { BigInteger.valueOf(65537), new BigInteger(1024, random) }) {
			int[] r = new MultiPrecisionInt().modPowWindowed(words(base), 32, words(exp), 32, words(mod), 32);
			assertEquals(base.modPow(exp, mod), ByteSlices.toNumber(r));
		}
	}

	private static int[] words(BigInteger v) {
		int[] w = new int[32];
		for (int i = 0; i < w.length; i++) {
			w[i] = v.shiftRight(32 * i).intValue();
		}
		return w;
	}
}
