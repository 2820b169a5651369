// Stand-in device (part of standin.StandInDevice): one device's state document, stored event log and live event clients.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class Device {
	static final int EVENT_PORT = 51002, EVTID_TEST = 0, EVTID_RMS_WEB_LOGIN = 0x70002, LEVEL_INFO = 4;
	final String ip;
	final boolean nas;
	final Document state;
	private final List<byte[]> m_log = new ArrayList<byte[]>(); // SAN: little-endian records; NAS: text lines
	private final List<Socket> m_clients = new ArrayList<Socket>();
	private final ServerSocket m_eventServer;

	Device(String ip, boolean nas, String stateFile) throws IOException {
		this.ip = ip;
		this.nas = nas;
		state = parse(StandInDevice.resource(stateFile));
		if (nas) // started, a warning and an error: every level; then a virus found and one cleaned (antivirus report)
			for (String l : new String[] { "4\tEVTID_SYSTEM_STARTED", "2\tEVTID_UPS_ON_BATTERY", "1\tEVTID_FAN_FAIL\tFAN1",
					"4\tEVTID_VIRUS_FOUND\tEicar-Test\t/pool1/fs1/docs/eicar.com", "4\tEVTID_VIRUS_REPAIRED\t/pool1/fs1/bad.exe" })
				m_log.add((System.currentTimeMillis() / 1000 + "\t" + l + "\n").getBytes(StandardCharsets.UTF_8));
		else { // a login, a warning and an error (battery module charging, failed): every level
			m_log.add(sanRecord(EVTID_RMS_WEB_LOGIN, ByteOrder.LITTLE_ENDIAN, "admin", "127.0.0.1"));
			m_log.add(sanRecord(2, 0x103EC, ByteOrder.LITTLE_ENDIAN));
			m_log.add(sanRecord(1, 0x103ED, ByteOrder.LITTLE_ENDIAN));
		}
		m_eventServer = new ServerSocket(EVENT_PORT, 50, InetAddress.getByName(ip));
		Thread t = new Thread(this::acceptClients, "standin-events-" + ip);
		t.setDaemon(true);
		t.start();
	}

	static Document parse(InputStream in) throws IOException {
		try (InputStream is = in) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
			stripBlanks(doc.getDocumentElement());
			return doc;
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	// Whitespace-only text nodes are dropped, since callers cast first children to Element.
	private static void stripBlanks(Node n) {
		for (Node c = n.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty())
				n.removeChild(c);
			else
				stripBlanks(c);
			c = next;
		}
	}

	static byte[] serialize(Node n) {
		try {
			StringWriter w = new StringWriter();
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(n), new StreamResult(w));
			return w.toString().getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// The state document, with ErrCode/ErrMsg as the root's first children when errCode is given.
	synchronized byte[] stateReply(String errCode, String errMsg) {
		if (errCode == null)
			return serialize(state);
		Document doc = (Document) state.cloneNode(true);
		Element root = doc.getDocumentElement();
		root.insertBefore(text(doc, "ErrMsg", errMsg), root.getFirstChild());
		root.insertBefore(text(doc, "ErrCode", errCode), root.getFirstChild());
		return serialize(doc);
	}

	static Element text(Document doc, String tag, String value) {
		Element el = doc.createElement(tag);
		el.setTextContent(value);
		return el;
	}

	// First element with this tag name, attribute value ("" when absent).
	synchronized String attr(String tag, String name) {
		Node n = state.getElementsByTagName(tag).item(0);
		return n == null ? "" : ((Element) n).getAttribute(name);
	}

	// Identity attributes (SLP agent, central server): key, SAN source, NAS source as "Tag@Attribute" of the state document.
	private static final String[][] INFO = { { "vendor", "Constants@Vendor", "Constants@Vendor" },
			{ "model", "Constants@Model", "Constants@Model" }, { "product", "Constants@Product", "Constants@Product" },
			{ "version", "System@BuildVersion", "System@BuildVersion" }, { "hostname", "System@Name", "System@Name" },
			{ "mac", "Network@MAC", "NIC@MAC" } };

	String info(String key) {
		if (key.equals("type"))
			return nas ? "UNIFIED" : "SAN";
		for (String[] i : INFO)
			if (i[0].equals(key)) {
				String[] src = i[nas ? 2 : 1].split("@");
				return attr(src[0], src[1]);
			}
		return "";
	}

	// QReplica licensed and enabled (SW CONFIG_QREPLICA, replication port on) or not, as the state file has it.
	synchronized void setQReplica(boolean on) {
		NodeList sw = state.getElementsByTagName("SW");
		for (int i = 0; i < sw.getLength(); i++)
			if (((Element) sw.item(i)).getAttribute("Name").equals("CONFIG_QREPLICA"))
				((Element) sw.item(i)).setAttribute("Value", on ? "1" : "0");
		((Element) state.getElementsByTagName("System").item(0)).setAttribute("QRepLicense", on ? "Licensed" : "Not licensed");
		((Element) state.getElementsByTagName("iSCSI").item(0)).setAttribute("QReplicaPortEnabled", on ? "Yes" : "No");
	}

	synchronized byte[] log() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!nas) // log header: sig, limit, start_pos, checksum, reserved (bit 0 clear = 32-bit records)
			out.writeBytes(ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(0x45564E54).putInt(1024).array());
		for (byte[] rec : m_log)
			out.writeBytes(rec);
		return out.toByteArray();
	}

	// Stores a NAS event line and pushes it to every live client.
	synchronized void store(String event) {
		byte[] line = (System.currentTimeMillis() / 1000 + "\t" + event + "\n").getBytes(StandardCharsets.UTF_8);
		m_log.add(line);
		push(line);
	}

	synchronized void clearLog() {
		m_log.clear();
	}

	// One event for an executed command: stored (unless the log was just cleared) and pushed to every live client.
	synchronized void event(String op, boolean store) {
		byte[] live = nas ? nasLine("EVTID_COMMAND", op).getBytes(StandardCharsets.UTF_8)
				: sanRecord(EVTID_TEST, ByteOrder.BIG_ENDIAN);
		if (store)
			m_log.add(nas ? live : sanRecord(EVTID_TEST, ByteOrder.LITTLE_ENDIAN));
		push(nas ? live : Arrays.copyOfRange(live, 4, live.length));
	}

	private void push(byte[] data) {
		for (Socket s : new ArrayList<Socket>(m_clients)) {
			try {
				s.getOutputStream().write(data);
				s.getOutputStream().flush();
			} catch (IOException e) {
				m_clients.remove(s);
			}
		}
	}

	private static String nasLine(String evtId, String... args) {
		return System.currentTimeMillis() / 1000 + "\t" + LEVEL_INFO + "\t" + evtId
				+ (args.length > 0 ? "\t" + String.join("\t", args) : "") + "\n";
	}

	// int32 length, then the 28-byte header (level, id, controller, time, dataSize, check slot, reserved), then NUL-terminated args.
	private static byte[] sanRecord(int id, ByteOrder order, String... args) {
		return sanRecord(LEVEL_INFO, id, order, args);
	}

	private static byte[] sanRecord(int level, int id, ByteOrder order, String... args) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (String a : args) {
			data.writeBytes(a.getBytes(StandardCharsets.UTF_8));
			data.write(0);
		}
		ByteBuffer b = ByteBuffer.allocate(4 + 28 + data.size()).order(order);
		b.putInt(28 + data.size()).putInt(level).putInt(id).putInt(-1).putInt((int) (System.currentTimeMillis() / 1000))
				.putInt(data.size()).putInt(0).putInt(0).put(data.toByteArray());
		byte[] rec = b.array();
		int sum = 0;
		for (int i = 4; i < 32; i++)
			sum += rec[i] & 0xFF;
		rec[24] = (byte) sum; // check slot (header offset 20), little-endian 16-bit sum
		rec[25] = (byte) (sum >> 8);
		return rec;
	}

	private void acceptClients() {
		while (!m_eventServer.isClosed()) {
			try {
				Socket s = m_eventServer.accept();
				synchronized (this) {
					m_clients.add(s);
				}
			} catch (IOException e) {
				// closed
			}
		}
	}

	synchronized void close() throws IOException {
		m_eventServer.close();
		for (Socket s : m_clients)
			s.close();
		m_clients.clear();
	}
}
