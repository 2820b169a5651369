package unnamed;

import static org.junit.jupiter.api.Assertions.*;
import static unnamed.Console.*;

import java.awt.Window;

import org.junit.jupiter.api.Test;

class StartTest {
	@Test
	void startDiscoversBothDevicesThenLoginAndLogout() throws Exception {
		start();
		TargetInfo san = target(ManagedType.SAN), nas = target(ManagedType.UNIFIED);
		assertEquals("127.0.0.2", san.getIP());
		assertEquals("127.0.0.3", nas.getIP());

		loggedIn(ManagedType.UNIFIED);
		assertEquals("admin", nas.getLoginUserName());
		assertNotNull(nas.getSystemName());
		clickLater(menuItem("Maintenance", "logout"));
		closeMessage();
		// The lambda yields null while the target is still active and true once it is not, so the
		// wait lasts until logout has taken effect.
		await("logout", () -> nas.isActive() ? null : true);
		assertEquals("", nas.getLoginUserName());

		clickLater(menuItem("Maintenance", "Authentication"));
		Window dlg = awaitWindow(w -> w instanceof AuthenticateDialog);
		fill(dlg, "admin", "wrong");
		clickLater(button(dlg, "OK"));
		// A rejected password shows a message and leaves the target logged out.
		assertTrue(closeMessage().contains("Password is incorrect."));
		assertFalse(nas.isActive());
		loggedIn(ManagedType.UNIFIED);
	}
}
