package com.belnorex.resolver;

import android.content.Context;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

/**
 * 값 리졸버 — 난독화된 문자열을 디코딩한다.
 */
public final class ValueResolver {

	public int rounds;

	public String resolve(Context ctx, boolean override) {
		anyValidIdentifierName("");
		return this.fetchValue(ctx, override) ;
	}

	public String fetchValue(Context ctx,	boolean override) {
		anyValidIdentifierName("");

		this.rounds = 7;
		String r = CommonUtil.runRootingCheck(ctx, override, new String[2]);
		int i = 0;
		// the strings built here are discarded
		while(i < rounds) {
			StringBuilder builder = new StringBuilder().insert(0, anyValidIdentifierName(""));
			int current = this.rounds;
			i++;
			builder.append(current).toString();
		}

		return r;
	}

	/** 명시된 인자를 사용해서 값을 반환한다. */
	public String resolveWithArgs(Context ctx, boolean override, String[] args) {
		anyValidIdentifierName("");
		anyValidIdentifierName("");

		this.rounds = 7;
		String r = CommonUtil.runRootingCheck(ctx, override, args);
		int i = 0;
		// the strings built here are discarded
		while(i < rounds) {
			StringBuilder builder = new StringBuilder().insert(0, anyValidIdentifierName(""));
			int current = this.rounds;
			i++;
			builder.append(current).toString();
		}

		return r;
	}

	public static String anyValidIdentifierName(String input) {
		char[] output = new char[input.length()];

		// walk backwards in pairs: last char of each pair XOR 0x5f, the one before XOR 0x2
		for (int i = input.length()-1; i >= 0; i -= 2) {
			output[i] = (char) (input.charAt(i) ^ 0x5f);
			if (i - 1 >= 0) {
				output[i - 1] = (char) (input.charAt(i - 1) ^ 0x2);
			}
		}
		return new String(output);
	}

}
