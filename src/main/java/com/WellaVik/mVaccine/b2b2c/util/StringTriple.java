/*
 * Holds three mutable strings through public fields and getter/setter pairs, and offers a static
 * decoder that XORs each character with a key picked by its position counted from the end.
 */
package com.WellaVik.mVaccine.b2b2c.util;

public final class StringTriple
{
	public String first;
	public String second;
	public String third;

	public StringTriple(String first, String second, String third)
	{
		this.first = first;
		this.second = second;
		this.third = third;
	}

	/**
	 * 문자열 복호화: 끝에서부터 0x6e, 0x44 를 번갈아 XOR
	 */
	public static String xorDecode(String s)
	{
		// Characters are taken in pairs from the end. For length 3, index 2 is XORed with 0x6e,
		// index 1 with 0x44 and index 0 with 0x6e, and the loop then breaks. The output always has
		// the input's length.
		int length = s.length();
		char[] decoded = new char[length];
		int i = length - 1;

		while (i >= 0)
		{
			char k = s.charAt(i);
			int next = i - 1;
			decoded[i] = (char)(k ^ 0x6e);
			if (next < 0)
				break;
			i = next - 1;
			decoded[next] = (char)(s.charAt(next) ^ 0x44);
		}
		return new String(decoded);
	}

	public void setThird(String third)
	{
		this.third = third;
	}

	public String getThird()
	{
		return third;
	}

	public void setFirst(String first)
	{
		this.first = first;
	}

	public String getFirst()
	{
		return first;
	}

	public String getSecond()
	{
		return second;
	}

	public void setSecond(String second)
	{
		this.second = second;
	}
}
