// Stand-in for the com.solers.slp library: one SLP attribute (id and its values).
package com.solers.slp;

import java.util.Vector;

public class ServiceLocationAttribute {
	private final String m_id;
	private final Vector m_values;

	ServiceLocationAttribute(String id, Vector values) {
		m_id = id;
		m_values = values;
	}

	public String getId() {
		return m_id;
	}

	public Vector getValues() {
		return m_values;
	}
}
