package com.belnemex;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Robolectric runner for tests of the game's exit: in MainActivity and its inner classes
 * System.exit does nothing, so the test JVM keeps running. Robolectric only rewrites calls in
 * classes it instruments, hence MainActivity is instrumented here.
 */
public class NoExitRunner extends RobolectricTestRunner {

	public NoExitRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		// Robolectric's own interceptors are kept and the exit one is added.
		Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
		interceptors.add(new ExitInterceptor());
		return interceptors;
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Without this, calls in MainActivity reach the real System.exit and end the test run.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.addInstrumentedPackage("com.belnemex.mobile.MainActivity")
				.build();
	}

	public static class ExitInterceptor extends Interceptor {
		public ExitInterceptor() {
			// Matches calls to System.exit.
			super(new MethodRef(System.class, "exit"));
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			// exit returns void, so the default value means the call does nothing.
			return returnDefaultValue(signature);
		}

		@Override
		public MethodHandle getMethodHandle(String methodName, MethodType type) {
			// An empty handle ignores the status argument and returns nothing, so exit has no
			// effect on this path either.
			return MethodHandles.empty(type);
		}
	}
}
