// Stand-in SLP agent (part of standin.StandInDevice): answers SLPv2 SrvRqst/AttrRqst for service:raid.001378 on 127.0.0.1.
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

class SlpAgent {
	static final String TYPE = "service:raid.001378", ATTRS[] = { "vendor", "model", "type", "hostname", "product", "version", "mac" };
	private final List<Device> m_devices;
	private final DatagramSocket m_sock;

	SlpAgent(List<Device> devices, int port) throws IOException {
		m_devices = devices;
		m_sock = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
		Thread t = new Thread(this::serve, "standin-slp");
		t.setDaemon(true);
		t.start();
	}

	void close() {
		m_sock.close();
	}

	private void serve() {
		byte[] buf = new byte[65535];
		while (!m_sock.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				m_sock.receive(p);
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(Arrays.copyOf(buf, p.getLength())));
				int version = in.readUnsignedByte(), function = in.readUnsignedByte();
				in.skipBytes(8); // length, flags, next extension offset
				int xid = in.readUnsignedShort();
				String lang = read(in);
				if (version != 2 || (function != 1 && function != 6))
					continue;
				// The previous responder list is read and then dropped, so this stub replies even
				// when it is already listed there, unlike an SLPv2 service agent, which stays
				// silent in that case.
				read(in); // PRList
				String what = read(in); // service type (SrvRqst) or URL (AttrRqst)
				// Outside the DEFAULT scope this stub replies with error 0 and no results, where
				// SLPv2 gives SCOPE_NOT_SUPPORTED. The predicate and tag list after the scopes are
				// never read, so they filter nothing.
				boolean inScope = ("," + read(in).toLowerCase() + ",").replace(" ", "").contains(",default,");
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(body);
				out.writeShort(0); // error code
				if (function == 1) {
					boolean match = inScope && what.equalsIgnoreCase(TYPE);
					out.writeShort(match ? m_devices.size() : 0);
					for (int i = 0; match && i < m_devices.size(); i++) {
						out.writeByte(0);
						out.writeShort(0xFFFF); // lifetime
						write(out, TYPE + "://" + m_devices.get(i).ip);
						out.writeByte(0); // no URL auths
					}
				} else {
					String list = "";
					for (Device d : m_devices)
						if (inScope && what.equalsIgnoreCase(TYPE + "://" + d.ip))
							for (String a : ATTRS)
								list += (list.isEmpty() ? "" : ",") + "(" + a + "=" + escape(d.info(a)) + ")";
					write(out, list);
					out.writeByte(0); // no attribute auths
				}
				byte[] reply = message(function + 1, xid, lang, body.toByteArray());
				m_sock.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
			} catch (IOException e) {
				// closed, or a malformed request
			}
		}
	}

	private static byte[] message(int function, int xid, String lang, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int len = 14 + lang.getBytes(StandardCharsets.UTF_8).length + body.length;
		out.writeByte(2);
		out.writeByte(function);
		out.writeByte(len >> 16);
		out.writeShort(len);
		out.writeShort(0); // flags
		out.writeByte(0);
		out.writeShort(0); // next extension offset
		out.writeShort(xid);
		write(out, lang);
		out.write(body);
		return bytes.toByteArray();
	}

	private static String read(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readUnsignedShort()];
		in.readFully(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private static void write(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes(StandardCharsets.UTF_8);
		out.writeShort(b.length);
		out.write(b);
	}

	// SLP reserved characters in attribute values become \HH.
	private static String escape(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray())
			sb.append("(),\\!<=>~".indexOf(c) >= 0 || c < 0x20 ? String.format("\\%02X", (int) c) : String.valueOf(c));
		return sb.toString();
	}
}
