package com.belnemex.sdk.net.utilss.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtility {

	public static Object createStrongObjectFromJSON(Type type, String json) {
		// A new Gson per call; null or empty json gives null and malformed json throws.
		return new Gson().fromJson(json, type);
	}
}
