/*
 * Sends port commands in the "fc:" operation group to a storage server as URL-encoded form POSTs
 * and returns each XML reply as a DOM. Each public method builds its own body, beginning with op=
 * and followed by controller ID, port ID and its value, then passes it to doSubmit. doSubmit
 * chooses between the configured relay and direct access to the target, authenticates with HTTP
 * Basic and maps failures to QResponseException codes. The relay settings are static fields
 * written by the constructor, so all instances share the values from the latest construction.
 */
package com.calronia.raid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class QFcManager
{
	private static final long serialVersionUID = 1L;

	private static boolean bEnableQCentralSrv = false;
	private static String m_strServerIP = "127.0.0.1";
	private static String m_strServerPort = "51001";
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;
	private static int connTimeout = 5000;
	private static int readTimeout = 60000;

	/**
	 * Writes only static fields, so a new instance also changes where existing instances send
	 * requests; the relay port stays 51001.
	 */
	public QFcManager(final String strServerIP, final String strServerUserName, final String strServerPasswd, final boolean bEnableQCentralSrv) {
		QFcManager.m_strServerIP = strServerIP;
		QFcManager.m_strServerUserName = strServerUserName;
		QFcManager.m_strServerPasswd = strServerPasswd;
		QFcManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * Tries to forbid DOCTYPE declarations and, if the parser does not support that feature, falls
	 * back to not expanding entity references; a parse or read error is printed and gives null.
	 */
	private Document parseXmlFile(final InputStream inStream) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Refuse DOCTYPE declarations so external entities are never resolved
		try {
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			dbf.setExpandEntityReferences(false);
		}

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			return db.parse(inStream);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	/**
	 * Relay mode posts to /Command on the relay with IP as the whole query string and the relay's
	 * credentials; direct mode posts to the fixed API path on port 51000 of IP with the caller's
	 * login.
	 */
	private Document doSubmit(final String IP, final String LoginUserName, final String LoginPasswd, final String data) throws QResponseException {
		// SocketTimeoutException has to stay ahead of IOException so timeouts get 1102, not 1100;
		// a QResponseException raised below is rethrown unchanged, and any other exception becomes
		// 1005.
		try {
			URL url = null;
			if (QFcManager.bEnableQCentralSrv == true) {
				url = new URL("http://" + QFcManager.m_strServerIP + ":" + QFcManager.m_strServerPort + "/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(QFcManager.connTimeout);
			conn.setReadTimeout(QFcManager.readTimeout);

			String auth = null;
			if (QFcManager.bEnableQCentralSrv == true) {
				auth = QFcManager.m_strServerUserName + ":" + QFcManager.m_strServerPasswd;
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
			}
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));

			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			// The request is actually sent here; 401 and 404 become fixed messages with 1103 and
			// 1001, and other non-200 statuses use the status number as the code.
			int status = httpConnection.getResponseCode();

			if (status != 200) {
				if (status == 401) {
					throw new QResponseException("Password is incorrect.", 1103);
				} else if (status == 404) {
					throw new QResponseException("Not Support", 1001);
				} else {
					throw new QResponseException(httpConnection.getResponseMessage(), status);
				}
			}

			// The reply is parsed before the writer is closed; a null document means the body
			// could not be parsed.
			Document doc = parseXmlFile(conn.getInputStream());
			wr.close();
			return doc;
		} catch (QResponseException ex) {
			throw ex;
		} catch (java.net.SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);
		} catch (java.io.IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		}
	}

	public Document setPortDataRate(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portID, final int rate) throws QResponseException {
		// Example: ctrID "0", portID "1" and rate 8 give
		// "op=fc%3Aport_set_rate&ctr_id=0&port_id=1&rate=8"; a null ctrID or portID makes
		// URLEncoder throw, which is reported as 1003.
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("fc:port_set_rate", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("port_id", "UTF-8") + "=" + URLEncoder.encode(portID, "UTF-8");
			data += "&" + URLEncoder.encode("rate", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(rate), "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Same layout as setPortDataRate, with op "fc:port_set_mode" and the mode as a decimal string
	 * under "mode".
	 */
	public Document setPortConnMode(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portID, final int mode) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("fc:port_set_mode", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("port_id", "UTF-8") + "=" + URLEncoder.encode(portID, "UTF-8");
			data += "&" + URLEncoder.encode("mode", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(mode), "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	public Document setPortNodeConf(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portID, final Integer[] nodeArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("fc:port_set_node", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("port_id", "UTF-8") + "=" + URLEncoder.encode(portID, "UTF-8");
			// One node_arr[] pair per element, in array order; an empty array sends none, while a
			// null array or element throws and is reported as 1003.
			for (int i = 0; i < nodeArr.length; i++) {
				data += "&" + URLEncoder.encode("node_arr[]", "UTF-8") + "=" + URLEncoder.encode(nodeArr[i].toString(), "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Sends only the controller and port IDs, with no value field.
	 */
	public Document clearPortCounters(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portID) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("fc:port_clear_counters", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("port_id", "UTF-8") + "=" + URLEncoder.encode(portID, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}
}
