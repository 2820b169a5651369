// Stand-in for the com.solers.slp library: an SLP service type such as service:raid.001378.
package com.solers.slp;

public class ServiceType {
	private final String m_type;

	public ServiceType(String type) {
		m_type = type;
	}

	public String toString() {
		return m_type;
	}
}
