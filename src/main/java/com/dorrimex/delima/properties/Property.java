package com.dorrimex.delima.properties;

/**
 * One key=value entry of a properties asset. The key is the code sent to the server, the value
 * the name shown to the user.
 */
public class Property {

	private final String key;
	private final String value;

	public Property(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * The spinners (ArrayAdapter rows) show this text, so it is the display value.
	 */
	@Override
	public String toString() {
		return value;
	}
}
