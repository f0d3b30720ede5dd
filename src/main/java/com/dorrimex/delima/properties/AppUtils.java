package com.dorrimex.delima.properties;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

	private static final String REFF_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * The seed (the user name, or a constant for a transaction id) followed by the time and a
	 * random code. Callers use it both as terminal id and as transaction id, so every call gives a
	 * new value.
	 */
	public static String generateTerminal(String seed) {
		return (seed == null ? "" : seed)
				+ new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(new Date())
				+ generateReffCode(4);
	}

	/**
	 * A random reference code of the given length, made of upper-case letters and digits.
	 */
	public static String generateReffCode(int length) {
		StringBuilder code = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			code.append(REFF_CHARS.charAt(RANDOM.nextInt(REFF_CHARS.length())));
		}
		return code.toString();
	}

	/**
	 * The rule GantiPassActivity states: at least 8 characters with a lower-case letter, an
	 * upper-case letter, a digit and a special character, e.g. "Password@123".
	 */
	public static boolean passWordAllowed(String password) {
		return password != null && password.length() >= 8
				&& password.matches(".*[a-z].*")
				&& password.matches(".*[A-Z].*")
				&& password.matches(".*[0-9].*")
				&& password.matches(".*[^a-zA-Z0-9].*");
	}
}
