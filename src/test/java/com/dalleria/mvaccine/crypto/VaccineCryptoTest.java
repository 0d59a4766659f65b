package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.Arrays;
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

	// An INTEGER of 2000 (07 D0) reads as 2000; a parsed name's text holds its values, not array names;
	// a signed blob's signed data is its content sequence.
	@Test
	public void derValuesReadAsEncoded() throws Exception {
		assertEquals(2000, new DerCodec().readInteger(new byte[] { 2, 2, 7, (byte) 0xD0 }, 0).position);
		ResponseParser name = new ResponseParser(new byte[] { 0x30, 8, 7, 0x30, 5, 0x0C, 3, 'a', 'b', 'c' }, 0);
		assertTrue(new String(name.getEncoded()), new String(name.getEncoded()).endsWith(",abc"));
		byte[] blob = Arrays.copyOf(new byte[] { 0x30, 31, 2, 1, 1, 0x30, 3, 4, 1, 9, 4, 1, 8 }, 33);
		assertArrayEquals(new byte[] { 0x30, 3, 4, 1, 9 }, new SignedBlob(blob).getSignedData());
	}

	// Each block that the generator gives differs from the one before.
	@Test
	public void generatedBlocksDontRepeat() {
		byte[] out = new PseudoRandom().generate(40);
		assertFalse(Arrays.equals(Arrays.copyOf(out, 20), Arrays.copyOfRange(out, 20, 40)));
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

	// The windowed and the bit-by-bit modular powers of 1024-bit numbers agree with BigInteger, for short and
	// long exponents; a division whose divisor needs shifting keeps the dividend's top bits out of its words,
	// and reduce by such a divisor leaves the value it was given as it was.
	@Test
	public void modularArithmeticMatchesBigInteger() {
		Random random = new Random(41);
		BigInteger mod = new BigInteger(1024, random).setBit(1023).setBit(0);
		BigInteger base = new BigInteger(1000, random);
		for (BigInteger exp : new BigInteger[] { BigInteger.valueOf(65537), new BigInteger(1024, random) }) {
			int[] r = new MultiPrecisionInt().modPowWindowed(words(base, 32), 32, words(exp, 32), 32, words(mod, 32), 32);
			assertEquals(base.modPow(exp, mod), ByteSlices.toNumber(r));
			r = new MultiPrecisionInt().modPowFixed(words(base, 32), words(exp, 32), words(mod, 32));
			assertEquals(base.modPow(exp, mod), ByteSlices.toNumber(r));
		}
		BigInteger dividend = new BigInteger(2048, random).setBit(2047).setBit(1023);
		BigInteger divisor = mod.shiftRight(5);
		MultiPrecisionInt mpi = new MultiPrecisionInt();
		mpi.modDivide(words(dividend, 65), 64, words(divisor, 32), 32);
		assertEquals(dividend.mod(divisor), ByteSlices.toNumber(Arrays.copyOf(mpi.modulusWords, 32)));
		int[] value = words(dividend, 64);
		assertEquals(dividend.mod(divisor), ByteSlices.toNumber(new MultiPrecisionInt().reduce(value, words(divisor, 32))));
		assertArrayEquals(words(dividend, 64), value);
	}

	// A base given in fewer words than the modulus, and a modulus of eight words, power as BigInteger does.
	@Test
	public void shortOperandsPowerAsBigInteger() {
		Random random = new Random(43);
		BigInteger mod = new BigInteger(1024, random).setBit(1023).setBit(0);
		BigInteger base = new BigInteger(128, random).setBit(127);
		BigInteger exp = BigInteger.valueOf(65537);
		int[] r = new MultiPrecisionInt().modPowWindowed(words(base, 4), 4, words(exp, 32), 32, words(mod, 32), 32);
		assertEquals(base.modPow(exp, mod), ByteSlices.toNumber(r));
		BigInteger shortMod = new BigInteger(256, random).setBit(255).setBit(0);
		r = new MultiPrecisionInt().modPowWindowed(words(base, 8), 8, words(exp, 8), 8, words(shortMod, 8), 8);
		assertEquals(base.modPow(exp, shortMod), ByteSlices.toNumber(r));
	}

	private static int[] words(BigInteger v, int count) {
		int[] w = new int[count];
		for (int i = 0; i < w.length; i++) {
			w[i] = v.shiftRight(32 * i).intValue();
		}
		return w;
	}
}
