package com.belnemex.mobile.service;

import java.util.Locale;

public class ZtUpdateTextHelp {

	/**
	 * 字节数转为以M为单位的大小文字
	 */
	public static String getSizeText(long size) {
		return String.format(Locale.getDefault(), "%.2fM", size / 1024f / 1024f);
	}
}
