// Stand-in for the SAN (127.0.0.2) and NAS (127.0.0.3) devices, their central server (127.0.0.1:51001) and SLP agent; answers from state files.
package standin;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StandInDevice implements Closeable {
	static final String PATH = "/api/qsan_storage_server_x.php";
	private static final String AUTH = "Basic " + Base64.getEncoder().encodeToString("admin:1234".getBytes());
	private static StandInDevice s_running;
	private final List<HttpServer> m_servers = new ArrayList<HttpServer>();
	private final List<Device> m_devices = new ArrayList<Device>();
	private final ExecutorService m_pool = Executors.newCachedThreadPool();
	private final PrintStream m_log;
	private final Document m_replies;
	private SlpAgent m_slp;

	public static void main(String[] args) throws IOException {
		start(new File(System.getProperty("standin.log", "standin-commands.log")));
		System.out.println("Stand-in devices running (SAN 127.0.0.2, NAS 127.0.0.3, central server 127.0.0.1:51001)");
	}

	// Starts everything in-process (once); stop() or close() ends it.
	public static synchronized StandInDevice start(File logFile) throws IOException {
		if (s_running == null)
			s_running = new StandInDevice(logFile);
		return s_running;
	}

	public static synchronized void stop() {
		if (s_running != null)
			s_running.close();
	}

	// For tests only: licenses and enables QReplica on the SAN device (there is no HTTP way to do this).
	public static synchronized void setQReplica(boolean on) {
		s_running.m_devices.get(0).setQReplica(on);
	}

	// For tests only: stores a NAS event "level\tEVTID_NAME\targs..." in its log and pushes it live, e.g. a virus found (no HTTP way to cause one).
	public static synchronized void nasEvent(String event) {
		s_running.m_devices.get(1).store(event);
	}

	private StandInDevice(File logFile) throws IOException {
		m_log = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8");
		m_replies = Device.parse(resource("replies.xml"));
		try {
			m_devices.add(new Device("127.0.0.2", false, "san-state.xml"));
			m_devices.add(new Device("127.0.0.3", true, "nas-state.xml"));
			for (Device d : m_devices) {
				server(d.ip, 51000, ex -> handleDevice(d, ex));
			}
			server("127.0.0.1", 51001, this::handleCentral);
			try {
				m_slp = new SlpAgent(m_devices, Integer.parseInt(System.getProperty("net.slp.port", "427")));
			} catch (IOException e) {
				System.out.println("Stand-in: no SLP agent (" + e + ")");
			}
		} catch (IOException | RuntimeException e) {
			close();
			throw e;
		}
	}

	static InputStream resource(String name) throws IOException {
		InputStream in = StandInDevice.class.getResourceAsStream("/standin/" + name);
		return in != null ? in : new FileInputStream(new File("stubs/standin", name));
	}

	private void server(String ip, int port, HttpHandler handler) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(ip, port), 50);
		s.createContext(port == 51001 ? "/" : PATH, ex -> {
			try {
				handler.handle(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		s.setExecutor(m_pool);
		s.start();
		m_servers.add(s);
	}

	public synchronized void close() {
		for (HttpServer s : m_servers)
			s.stop(0);
		m_servers.clear();
		for (Device d : m_devices)
			try {
				d.close();
			} catch (IOException e) {
			}
		m_devices.clear();
		if (m_slp != null)
			m_slp.close();
		m_pool.shutdownNow();
		m_log.close();
		synchronized (StandInDevice.class) {
			if (s_running == this)
				s_running = null;
		}
	}

	private void handleDevice(Device d, HttpExchange ex) throws IOException {
		List<String[]> params = params(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
		String op = value(params, "op");
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		// without credentials only the bare query form (no op) is answered
		if (auth != null ? !auth.equals(AUTH) : op != null || value(params, "query") == null) {
			send(ex, 401, new byte[0]);
			return;
		}
		if (op == null || op.equals("query")) {
			send(ex, 200, d.stateReply(null, null));
			return;
		}
		log(d.ip, op, params);
		// a JBOD image whose file name says "mismatch" is for another model: the device asks for confirmation (-100)
		send(ex, 200, op.equals("ems:jbod_upgrade") && String.valueOf(value(params, "jbod_upg")).contains("mismatch")
				? Device.serialize(reply(null, "-100", "Model mismatch")) : answer(d, op));
	}

	private byte[] answer(Device d, String op) {
		switch (op) {
		case "system:log_query":
			return d.log();
		case "system:log_clear":
			d.clearLog();
			d.event(op, false);
			return d.stateReply("0", "OK");
		case "system:download_mib":
		case "system:download_sysinfo":
		case "system:cfg_export":
		case "system:download_event_format":
			return ("stand-in " + op + " of " + d.ip + "\n").getBytes(StandardCharsets.UTF_8);
		case "system:update_qrep_license": // a licence is never accepted
			d.event(op, true);
			return Device.serialize(reply(null, "-1", "The license is not valid."));
		}
		d.event(op, true);
		for (Node n = m_replies.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
			Element r = (Element) n;
			if (r.getAttribute("op").equals(op) && r.getAttribute("type").equals(d.nas ? "nas" : "san"))
				return Device.serialize(reply(r, r.getAttribute("errcode").equals("no") ? null : "0", "OK"));
		}
		return d.stateReply("0", "OK");
	}

	// <Response> holding the canned reply's children, then ErrCode and ErrMsg (left out when code is null).
	private static Document reply(Element canned, String code, String msg) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = (Element) doc.appendChild(doc.createElement("Response"));
			for (Node n = canned == null ? null : canned.getFirstChild(); n != null; n = n.getNextSibling())
				root.appendChild(doc.importNode(n, true));
			if (code != null) {
				root.appendChild(Device.text(doc, "ErrCode", code));
				root.appendChild(Device.text(doc, "ErrMsg", msg));
			}
			return doc;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void handleCentral(HttpExchange ex) throws IOException {
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		String path = ex.getRequestURI().getPath();
		if (!AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
			send(ex, 401, new byte[0]);
		} else if (path.equals("/Query")) {
			Document doc = reply(null, null, null);
			doc.getDocumentElement().setAttribute("AdminGroup", "Yes");
			for (Device d : m_devices) {
				Element el = (Element) doc.getDocumentElement().appendChild(doc.createElement("StorageServer"));
				el.setAttribute("Type", d.nas ? "UNIFIED" : "SAN");
				el.setAttribute("SystemName", d.info("hostname"));
				el.setAttribute("MAC", d.info("mac"));
				el.setAttribute("IPAddr", d.ip);
				el.setAttribute("LoginUserName", "admin");
				el.setAttribute("LoginPasswd", "1234");
			}
			send(ex, 200, Device.serialize(doc));
		} else if (path.equals("/UpdateAdminPasswd")) {
			List<String[]> params = new ArrayList<String[]>();
			params.add(new String[] { "mac", ex.getRequestURI().getRawQuery() });
			params.add(new String[] { "passwd", body });
			log("127.0.0.1", "UpdateAdminPasswd", params);
			send(ex, 200, Device.serialize(reply(null, "0", "OK")));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '<' ? "text/xml; charset=UTF-8" : "application/octet-stream");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
	}

	private synchronized void log(String ip, String op, List<String[]> params) {
		StringBuilder sb = new StringBuilder(ip + " " + op);
		for (String[] p : params)
			if (!p[0].equals("op"))
				sb.append(' ').append(p[0]).append('=').append(p[1]);
		System.out.println(sb);
		m_log.println(sb);
	}

	private static String value(List<String[]> params, String key) {
		for (String[] p : params)
			if (p[0].equals(key))
				return p[1];
		return null;
	}

	// Form fields in received order; for multipart bodies a file part's value is "<file name> (<n> bytes)".
	private static List<String[]> params(String contentType, byte[] body) {
		List<String[]> params = new ArrayList<String[]>();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
			for (String part : s.split(Pattern.quote("--" + boundary))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(part);
				if (h < 0 || !name.find() || name.start() > h)
					continue;
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
				String content = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				params.add(new String[] { name.group(1), file.find() ? file.group(1) + " (" + content.length() + " bytes)"
						: new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) });
			}
		} else {
			for (String kv : s.split("&")) {
				int eq = kv.indexOf('=');
				if (!kv.trim().isEmpty())
					params.add(new String[] { URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), StandardCharsets.UTF_8),
							eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8) });
			}
		}
		return params;
	}
}
