// Stand-in for the com.solers.slp library (RFC 2614 API subset): keeps the init properties and hands out Locators.
package com.solers.slp;

import java.util.Locale;
import java.util.Properties;

public class ServiceLocationManager {
	private static Properties m_props = new Properties();

	public static void init(Properties p) {
		m_props = p;
	}

	public static Locator getLocator(Locale locale) {
		return new Locator(m_props, locale);
	}
}
