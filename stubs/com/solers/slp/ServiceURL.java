// Stand-in for the com.solers.slp library: an SLP service URL (service:<type>://<host>[:port][/path]).
package com.solers.slp;

public class ServiceURL {
	private final String m_url;

	public ServiceURL(String url) {
		m_url = url;
	}

	public String getHost() {
		int i = m_url.indexOf("://");
		String s = i < 0 ? "" : m_url.substring(i + 3);
		int end = s.length();
		for (char c : new char[] { ':', '/' })
			if (s.indexOf(c) >= 0)
				end = Math.min(end, s.indexOf(c));
		return s.substring(0, end);
	}

	public String toString() {
		return m_url;
	}
}
