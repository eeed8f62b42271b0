package com.belnemex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper (and its clock) while background work of the app goes on. */
public final class Wait {
	private Wait() {
	}

	/** Idles the main looper, moving its clock 100 ms a step, until the condition holds (15 s at most). */
	public static void until(BooleanSupplier condition) {
		// The deadline is wall-clock time, because the looper clock jumps 100 ms on every step.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 15 s");
			}
			step();
		}
	}

	/** Moves the main looper's clock by the given time, letting background threads run meanwhile. */
	public static void idle(long millis) {
		// Rounds up to whole 100 ms steps, so 250 ms moves the clock 300 ms. The final idle then
		// runs whatever is due now.
		for (long t = 0; t < millis; t += 100) {
			step();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			// The 10 ms of real sleep gives the app's background threads time to progress between
			// looper steps.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			// Restores the interrupt flag instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}
}
