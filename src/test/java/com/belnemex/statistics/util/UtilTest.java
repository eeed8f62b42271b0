package com.belnemex.statistics.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belnemex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void doubleClickGuardRefusesASecondCallInsideItsWindow() {
		// At 500 ms the same id is refused, another id is not, and 600 ms later the id is accepted
		// again.
		assertFalse(Util.isdoubleclick(7));
		Wait.idle(500);
		assertTrue(Util.isdoubleclick(7));
		assertFalse(Util.isdoubleclick(8));
		Wait.idle(600);
		assertFalse(Util.isdoubleclick(7));
	}
}
