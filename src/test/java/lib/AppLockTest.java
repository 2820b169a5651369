/*
 * Checks that a named lock can be taken once, and that a second request for the same key is
 * refused while the first is held.
 */
package lib;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

class AppLockTest {
	@Test
	void secondLockOnSameKeyIsRefused() {
		// A nanoTime suffix gives each run its own key, so a lock file left by an earlier run
		// cannot make the first call fail.
		String key = "AppLockTest" + System.nanoTime();
		new File(System.getProperty("java.io.tmpdir"), key + ".lock").deleteOnExit();
		assertTrue(AppLock.setLock(key));
		assertFalse(AppLock.setLock(key));
	}
}
