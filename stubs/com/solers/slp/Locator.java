// Stand-in for the com.solers.slp library: SLPv2 (RFC 2608) SrvRqst/AttrRqst sent by UDP to net.slp.DAAddresses, replies parsed.
package com.solers.slp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

public class Locator {
	private static final int SRVRQST = 1, ATTRRQST = 6, TIMEOUT_MS = 2500;
	private final Properties m_props;
	private final String m_lang;

	Locator(Properties props, Locale locale) {
		m_props = props;
		m_lang = locale.getLanguage().isEmpty() ? "en" : locale.getLanguage();
	}

	/**
	 * This stub reports socket and parse failures as fewer or no results, unlike the RFC 2614
	 * Locator, which declares ServiceLocationException.
	 */
	public ServiceLocationEnumeration findServices(ServiceType type, Vector scopes, String searchFilter) {
		Vector urls = new Vector();
		Set<String> seen = new HashSet<String>();
		for (DataInputStream in : request(SRVRQST, type.toString(), join(scopes), searchFilter)) {
			try {
				if (in.readUnsignedShort() != 0)
					continue;
				for (int n = in.readUnsignedShort(); n > 0; n--) {
					in.skipBytes(3); // reserved, lifetime
					String url = readString(in);
					if (seen.add(url))
						urls.add(new ServiceURL(url));
					if (in.readUnsignedByte() != 0)
						break; // URL auth blocks are not read
				}
			} catch (Exception e) {
			}
		}
		return new ServiceLocationEnumeration(urls);
	}

	public ServiceLocationEnumeration findAttributes(ServiceURL url, Vector scopes, Vector attributeIds) {
		Vector attrs = new Vector();
		for (DataInputStream in : request(ATTRRQST, url.toString(), join(scopes), join(attributeIds))) {
			try {
				if (in.readUnsignedShort() == 0) {
					parseAttributes(readString(in), attrs);
					break;
				}
			} catch (Exception e) {
			}
		}
		return new ServiceLocationEnumeration(attrs);
	}

	// Sends the request (PRList, field, scopes, field2, SPI) to every DA and collects the bodies of the matching replies.
	private List<DataInputStream> request(int function, String field, String scopes, String field2) {
		List<DataInputStream> replies = new ArrayList<DataInputStream>();
		int xid = new Random().nextInt(0x10000);
		try (DatagramSocket sock = new DatagramSocket()) {
			int port = Integer.parseInt(prop("net.slp.port", "427").trim());
			byte[] msg = message(function, xid, "", field, scopes, field2, "");
			Set<InetAddress> pending = new HashSet<InetAddress>();
			// Requests go by unicast only to the addresses listed in net.slp.DAAddresses. With
			// none listed, nothing is sent and the result is empty, whereas an RFC 2608 user agent
			// without a directory agent falls back to multicast.
			for (String da : prop("net.slp.DAAddresses", "").split(",")) {
				if (!da.trim().isEmpty() && pending.add(InetAddress.getByName(da.trim())))
					sock.send(new DatagramPacket(msg, msg.length, InetAddress.getByName(da.trim()), port));
			}
			long deadline = System.currentTimeMillis() + TIMEOUT_MS;
			byte[] buf = new byte[65535];
			while (!pending.isEmpty() && System.currentTimeMillis() < deadline) {
				sock.setSoTimeout((int) Math.max(1, deadline - System.currentTimeMillis()));
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				sock.receive(p);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(buf, p.getLength())));
				if (in.readUnsignedByte() != 2 || in.readUnsignedByte() != function + 1)
					continue;
				in.skipBytes(8); // length, flags, next extension offset
				if (in.readUnsignedShort() != xid)
					continue;
				readString(in); // language tag
				pending.remove(p.getAddress());
				replies.add(in);
			}
		} catch (Exception e) {
			// no (further) answer
		}
		return replies;
	}

	private byte[] message(int function, int xid, String... fields) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		byte[] lang = m_lang.getBytes(StandardCharsets.UTF_8);
		int len = 14 + lang.length;
		for (String f : fields)
			len += 2 + f.getBytes(StandardCharsets.UTF_8).length;
		out.writeByte(2);
		out.writeByte(function);
		out.writeByte(len >> 16);
		out.writeShort(len);
		out.writeShort(0); // flags
		out.writeByte(0);
		out.writeShort(0); // next extension offset
		out.writeShort(xid);
		out.writeShort(lang.length);
		out.write(lang);
		for (String f : fields) {
			byte[] b = f.getBytes(StandardCharsets.UTF_8);
			out.writeShort(b.length);
			out.write(b);
		}
		return bytes.toByteArray();
	}

	private String prop(String key, String def) {
		return m_props.getProperty(key, System.getProperty(key, def));
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static String join(Vector v) {
		StringBuilder sb = new StringBuilder();
		for (Object o : v)
			sb.append(sb.length() > 0 ? "," : "").append(o);
		return sb.toString();
	}

	// Attribute list "(id=v1,v2),(id2=v),keyword": commas outside parentheses separate the attributes.
	private static void parseAttributes(String list, Vector attrs) {
		int depth = 0, start = 0;
		for (int i = 0; i <= list.length(); i++) {
			char c = i < list.length() ? list.charAt(i) : ',';
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 0) {
				String item = list.substring(start, i).trim();
				start = i + 1;
				if (item.startsWith("(") && item.endsWith(")"))
					item = item.substring(1, item.length() - 1);
				if (item.isEmpty())
					continue;
				int eq = item.indexOf('=');
				Vector values = new Vector();
				if (eq >= 0)
					for (String v : item.substring(eq + 1).split(",", -1))
						values.add(unescape(v));
				// Every value stays a string here, whereas RFC 2614 attributes carry typed values
				// such as Integer, Boolean or opaque bytes.
				attrs.add(new ServiceLocationAttribute(unescape(eq < 0 ? item : item.substring(0, eq)), values));
			}
		}
	}

	private static String unescape(String s) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '\\' && i + 2 < s.length()) {
				sb.append((char) Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else
				sb.append(s.charAt(i));
		}
		return sb.toString();
	}
}
