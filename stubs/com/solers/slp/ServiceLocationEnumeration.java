// Stand-in for the com.solers.slp library: the results of one SLP request.
package com.solers.slp;

import java.util.Enumeration;
import java.util.Vector;

public class ServiceLocationEnumeration implements Enumeration {
	private final Vector m_items;
	private int m_next;

	ServiceLocationEnumeration(Vector items) {
		m_items = items;
	}

	public boolean hasMoreElements() {
		return m_next < m_items.size();
	}

	/**
	 * Past the end this throws IndexOutOfBoundsException, not the NoSuchElementException that the
	 * Enumeration contract names.
	 */
	public Object nextElement() {
		return m_items.get(m_next++);
	}

	public void destroy() {
		m_items.clear();
	}
}
