package com.belnemex.sdk.net.utilss.reflection;

import java.lang.reflect.Type;

public class ReflectionUtils {

	public static Type discoverType(Class<?> clazz) {
		return clazz;
	}
}
