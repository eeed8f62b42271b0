package com.belnemex.sdk.net.utilss;

public class StringHelper {

	public static boolean isBlank(String str) {
		// null, "" and whitespace-only all count as blank; "  " gives true.
		return str == null || str.trim().length() == 0;
	}
}
