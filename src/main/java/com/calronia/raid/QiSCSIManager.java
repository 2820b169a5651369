package com.calronia.raid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * iSCSI XIP and all needed info
 */
public class QiSCSIManager {

	private static final long serialVersionUID = 1L;
	/**
	 * VLAN IDs are valid from 2 to 4094 inclusive, checked by isValidVlanID.
	 */
	public final static int VLAN_MIN_ID = 2;
	public final static int VLAN_MAX_ID = 4094;
	/**
	 * Priorities are valid from 0 to 7 inclusive, checked by isValidPriority.
	 */
	public final static int VLAN_MIN_PRIORITY = 0;
	public final static int VLAN_MAX_PRIORITY = 7;
	/**
	 * These are the characters excluded by userPattern: double quote, backquote, space, backslash,
	 * single quote, comma and dollar. Keep this list and the pattern in step.
	 */
	public final static String invalidUserChars = "\"`" + " \\'" + ",$";
	/**
	 * At least one character is required, so an empty user name is invalid. Any character outside
	 * the excluded set is accepted, including non-ASCII.
	 */
	private final static Pattern userPattern = Pattern.compile("[^\"` \\\\',$]+");
	/**
	 * Only ASCII letters, digits and spaces are accepted, and at least one character is required.
	 * "ab 12" passes, while "" and "a_b" fail.
	 */
	private final static Pattern passwdPattern = Pattern.compile("[a-zA-Z0-9 ]+"); // Allow blanks
	private static boolean bEnableQCentralSrv = false;
	private static String m_strServerIP = "127.0.0.1";
	private static String m_strServerPort = "51001";
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;
	/**
	 * Timeouts are in milliseconds as URLConnection expects: 5 seconds to connect and 60 seconds
	 * to read. Both are static, so they are shared by all instances.
	 */
	private static int connTimeout = 5000;
	private static int readTimeout = 60000;

	/**
	 * Every field this constructor sets is static, so all instances share the most recent server
	 * address, credentials and mode. Building a second manager changes what every existing
	 * instance sends.
	 */
	public QiSCSIManager(final String strServerIP, final String strServerUserName, final String strServerPasswd, final boolean bEnableQCentralSrv) {
		QiSCSIManager.m_strServerIP = strServerIP;
		QiSCSIManager.m_strServerUserName = strServerUserName;
		QiSCSIManager.m_strServerPasswd = strServerPasswd;
		QiSCSIManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * Parse xml file
	 * 
	 * @param inStream
	 *            xml data encoded with stream
	 * @return parsed Document object, or null on failure
	 */
	private Document parseXmlFile(final InputStream inStream) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

		// Refuse DOCTYPE declarations so external entities are never resolved
		try {
			// This feature name is recognised by Xerces-based parsers. With it on, any input
			// containing a DOCTYPE fails with SAXException, so this method returns null.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException ignored) {
			// This runs only when the factory rejects the feature above. As a fallback, entity
			// references are left unexpanded.
			dbf.setExpandEntityReferences(false);
		}

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();

			return db.parse(inStream);
		} catch (ParserConfigurationException pce) {
			// Every parse failure prints a stack trace and falls through to return null. Callers
			// see no exception for malformed XML.
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param data
	 *            specific data
	 * @return xml document object
	 * @throws QResponseException
	 */
	private Document doSubmit(final String IP, final String LoginUserName, final String LoginPasswd, final String data) throws QResponseException {
		Document doc = null;

		try {
			URL url = null;
			// The two modes read IP differently. Here IP is appended after "/Command?", so it
			// carries the host name and data split by '?'. Below, IP is used as the host name on
			// port 51000 with a fixed path.
			if (QiSCSIManager.bEnableQCentralSrv == true) {
				url = new URL("http://" + QiSCSIManager.m_strServerIP + ":" + QiSCSIManager.m_strServerPort + "/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(QiSCSIManager.connTimeout);
			conn.setReadTimeout(QiSCSIManager.readTimeout);

			String auth = null, encoding = null;
			// In central-server mode the per-call LoginUserName and LoginPasswd are ignored for
			// Authorization, and the server credentials are used instead. A null name or password
			// is concatenated as the text "null".
			if (QiSCSIManager.bEnableQCentralSrv == true) {
				auth = QiSCSIManager.m_strServerUserName + ":" + QiSCSIManager.m_strServerPasswd;
				// Basic auth is Base64 of "user:password", e.g. "a:b" becomes "YTpi", giving the
				// header "Basic YTpi".
				encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
				encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			}
			conn.setRequestProperty("Authorization", "Basic " + encoding);

			// With output enabled, HttpURLConnection sends a POST whose body is the form-encoded
			// data string. The body must be written and flushed before getResponseCode, because
			// that call sends the request and reads the reply.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			// Both branches above build "http" URLs, so the connection is an HttpURLConnection and
			// this cast holds.
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			int status = httpConnection.getResponseCode();

			// Only 200 counts as success; any other status, including other 2xx codes, throws. 401
			// maps to code 1103 and 404 to code 1001. Any other status becomes the exception code,
			// with the server's reason phrase as the message.
			if (status != 200) {
				if (status == 401) {
					throw new QResponseException("Password is incorrect.", 1103);
				} else if (status == 404) {
					throw new QResponseException("Not Support", 1001);
				} else {
					throw new QResponseException(httpConnection.getResponseMessage(), status);
				}
			}

			// parseXmlFile returns null instead of throwing, so a 200 reply with a body that
			// cannot be parsed reaches the caller as a null Document.
			doc = parseXmlFile(conn.getInputStream());
			wr.close();
			return doc;
		} catch (QResponseException ex) {
			throw ex;
		} catch (java.net.SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);
		} catch (java.io.IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		} catch (Exception ex) {
			// Any failure that is not an IOException, such as a runtime exception, is reported
			// with code 1005.
			throw new QResponseException(ex.getMessage(), 1005);
		}
	}

	/**
	 * Check for the valid node name
	 * 
	 * @param name
	 *            a string name
	 * @return boolean result
	 */
	public static boolean isValidNodeName(final String name) {
		// An empty name returns true because the loop never runs, and a null name throws
		// NullPointerException. isLetterOrDigit accepts Unicode letters and digits, not only
		// ASCII. For example, "iqn.a-b:c" passes and "a_b" fails.
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (Character.isLetterOrDigit(ch) == false && ch != '-' && ch != '.' && ch != ':') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Check for the valid user name
	 * 
	 * @param name
	 *            a string name
	 * @return boolean result
	 */
	public static boolean isValidUserName(final String name) {
		Matcher m = QiSCSIManager.userPattern.matcher(name);
		return m.matches();
	}

	/**
	 * Check for the valid password
	 * 
	 * @param passwd
	 *            a string password
	 * @return boolean result
	 */
	public static boolean isValidUserPasswd(final String passwd) {
		Matcher m = QiSCSIManager.passwdPattern.matcher(passwd);
		return m.matches();
	}

	/**
	 * Check for the valid VLAN ID
	 * 
	 * @param vlanID
	 *            an integer ID
	 * @return boolean result
	 */
	public static boolean isValidVlanID(final int vlanID) {
		// Both bounds are inclusive: 1 and 4095 fail, while 2 and 4094 pass.
		if (vlanID < QiSCSIManager.VLAN_MIN_ID || vlanID > QiSCSIManager.VLAN_MAX_ID) {
			return false;
		}
		return true;
	}

	/**
	 * Check for the valid VLAN priority
	 * 
	 * @param priority
	 *            an integer priority
	 * @return boolean result
	 */
	public static boolean isValidPriority(final int priority) {
		if (priority < QiSCSIManager.VLAN_MIN_PRIORITY || priority > QiSCSIManager.VLAN_MAX_PRIORITY) {
			return false;
		}
		return true;
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @return the result of the iSCSI information
	 */
	public Document query(final String IP, final String LoginUserName, final String LoginPasswd) throws QResponseException {
		try {
			// URLEncoder encodes the colon, so the body sent is "op=iscsi%3Aquery". Any exception
			// while building the body, other than a QResponseException, is reported with code
			// 1003. This separates it from the transport codes set in doSubmit.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:query", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param entityName
	 *            iSCSI entity name</br> [null] will not change value.
	 * @param isnsIp
	 *            iSNS server IP</br> [null] will not change value.
	 * @return None, only return type info.
	 */
	public Document setEntity(final String IP, final String LoginUserName, final String LoginPasswd, final String entityName, final String isnsIp) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:set_entity", "UTF-8");

			// A null argument leaves the parameter out entirely, so that value is not changed. An
			// empty string is still sent, as "entity_name=".
			if (entityName != null) {
				data += "&" + URLEncoder.encode("entity_name", "UTF-8") + "=" + URLEncoder.encode(entityName, "UTF-8");
			}
			if (isnsIp != null) {
				data += "&" + URLEncoder.encode("isns_ip", "UTF-8") + "=" + URLEncoder.encode(isnsIp, "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicID
	 *            'nic_id'
	 * @param useDhcp
	 *            'use_dhcp'
	 * @param address
	 *            'address'
	 * @param mask
	 *            'mask'
	 * @param gateway
	 *            'gateway' if empty string then do not set gateway
	 * @return information after setting the nic IP address
	 */
	public Document setNicIpAddress(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String nicID, final boolean useDhcp, final String address, final String mask, final String gateway)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_set_ip", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("nic_id", "UTF-8") + "=" + URLEncoder.encode(nicID, "UTF-8");
			data += "&" + URLEncoder.encode("use_dhcp", "UTF-8") + "=" + URLEncoder.encode(useDhcp ? "1" : "0", "UTF-8");
			// Address and mask are sent only when DHCP is off. A null address or mask then makes
			// URLEncoder throw, which is reported as code 1003.
			if (useDhcp == false) {
				data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
				data += "&" + URLEncoder.encode("mask", "UTF-8") + "=" + URLEncoder.encode(mask, "UTF-8");
				// The gateway is left out when it is null or empty. This differs from
				// createNicLag, which always sends it when DHCP is off.
				if (gateway != null && gateway.length() > 0) {
					data += "&" + URLEncoder.encode("gateway", "UTF-8") + "=" + URLEncoder.encode(gateway, "UTF-8");
				}
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nLagType
	 *            'lag_type'
	 * @param useDhcp
	 *            'use_dhcp'
	 * @param address
	 *            'address'
	 * @param mask
	 *            'mask'
	 * @param gateway
	 *            'gateway'
	 * @param nicIdArr
	 *            'nic_id_arr'
	 * @return information after creating a nic lag
	 */
	public Document createNicLag(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final int nLagType, final boolean useDhcp, final String address, final String mask, final String gateway,
			final String[] nicIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_create_lag", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			// The LAG type is sent as a base-10 decimal string, e.g. 4 becomes "lag_type=4".
			data += "&" + URLEncoder.encode("lag_type", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nLagType, 10), "UTF-8");
			data += "&" + URLEncoder.encode("use_dhcp", "UTF-8") + "=" + URLEncoder.encode(useDhcp ? "1" : "0", "UTF-8");
			if (useDhcp == false) {
				data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
				data += "&" + URLEncoder.encode("mask", "UTF-8") + "=" + URLEncoder.encode(mask, "UTF-8");
				// The gateway is sent whenever DHCP is off, so a null gateway makes URLEncoder
				// throw and the call fails with code 1003.
				data += "&" + URLEncoder.encode("gateway", "UTF-8") + "=" + URLEncoder.encode(gateway, "UTF-8");
			}
			// Each NIC is sent as a repeated "nic_id_arr[]" key, with the brackets
			// percent-encoded. Two NICs give "&nic_id_arr%5B%5D=1&nic_id_arr%5B%5D=2". An empty
			// array sends no entries, and a null array fails with code 1003.
			for (int i = 0; i < nicIdArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param lagNo
	 *            'lag_no'
	 * @return information after deleting nic lag
	 */
	public Document deleteNicLag(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String lagNo) throws QResponseException {
		try {
			// The single-value overload wraps the value in a one-element array so that both forms
			// build the same request. The catch only rethrows.
			return deleteNicLag(IP, LoginUserName, LoginPasswd, ctrID, new String[] { lagNo });
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param lagNoArr
	 *            'lag_no_arr'
	 * @return information after deleting nic lag
	 */
	public Document deleteNicLag(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String[] lagNoArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_del_lag", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			// Each LAG number becomes its own "lag_no_arr[]" entry; an empty array sends only op
			// and ctr_id.
			for (int i = 0; i < lagNoArr.length; i++) {
				data += "&" + URLEncoder.encode("lag_no_arr[]", "UTF-8") + "=" + URLEncoder.encode(lagNoArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicID
	 *            'nic_id'
	 * @return information after enabling/disabling the default gateway
	 */
	public Document setNicDefGwEnabled(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String nicID, final boolean enabled) throws QResponseException {
		try {
			String data = "";
			// The flag selects between two separate operations rather than sending an on/off
			// parameter.
			if (enabled == true) {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_enable_defgw", "UTF-8");
			} else {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_disable_defgw", "UTF-8");
			}
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("nic_id", "UTF-8") + "=" + URLEncoder.encode(nicID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicID
	 *            'nic_id'
	 * @return information after enabling/disabling MTU
	 */
	public Document setNicMtuEnabled(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String nicID, final boolean enabled) throws QResponseException {
		try {
			return setNicMtuEnabled(IP, LoginUserName, LoginPasswd, ctrID, new String[] { nicID }, enabled);
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicIdArr
	 *            'nic_id_arr'
	 * @return information after enabling/disabling MTU
	 */
	public Document setNicMtuEnabled(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String[] nicIdArr, final boolean enabled) throws QResponseException {
		try {
			String data = "";
			// The flag selects the enable or disable operation, and the same NIC list is sent
			// either way.
			if (enabled == true) {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_enable_mtu", "UTF-8");
			} else {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_disable_mtu", "UTF-8");
			}
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			for (int i = 0; i < nicIdArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicIdArr[i], "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicID
	 *            'nic_id'
	 * @param vlanID
	 *            'vlan_id'
	 * @param priority
	 *            'priority'
	 * @return information after setting VLAN of a nic
	 */
	public Document setNicVlan(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String nicID, final int vlanID, final int priority) throws QResponseException {
		try {
			return setNicVlan(IP, LoginUserName, LoginPasswd, ctrID, new String[] { nicID }, vlanID, priority);
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicIdArr
	 *            'nic_id_arr'
	 * @param vlanID
	 *            'vlan_id'
	 * @param priority
	 *            'priority'
	 * @return information after setting VLAN of some nics
	 */
	public Document setNicVlan(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String[] nicIdArr, final int vlanID, final int priority) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_set_vlan", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			// The NIC entries are written before vlan_id and priority, so the body order is op,
			// ctr_id, the NIC entries, then the VLAN fields.
			for (int i = 0; i < nicIdArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			// vlanID and priority are sent as given without range checks. Use isValidVlanID and
			// isValidPriority before calling.
			data += "&" + URLEncoder.encode("vlan_id", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(vlanID, 10), "UTF-8");
			data += "&" + URLEncoder.encode("priority", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(priority, 10), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicID
	 *            'nic_id'
	 * @return information after unsetting VLAN of a nic
	 */
	public Document unsetNicVlan(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String nicID) throws QResponseException {
		try {
			return unsetNicVlan(IP, LoginUserName, LoginPasswd, ctrID, new String[] { nicID });
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param nicIdArr
	 *            'nic_id_arr'
	 * @return information after unsetting VLAN of some nics
	 */
	public Document unsetNicVlan(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String[] nicIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_set_vlan", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			for (int i = 0; i < nicIdArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicIdArr[i], "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nicID
	 *            'nic_id'
	 * @return information after setting QRep of a nic
	 */
	public Document setNicQRepEnabled(final String IP, final String LoginUserName, final String LoginPasswd, final String nicID, final boolean enabled) throws QResponseException {
		try {
			String data = "";
			// The flag selects the enable or disable operation. No ctr_id is sent for this
			// operation.
			if (enabled == true) {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_enable_qrep", "UTF-8");
			} else {
				data += URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:nic_disable_qrep", "UTF-8");
			}
			data += "&" + URLEncoder.encode("nic_id", "UTF-8") + "=" + URLEncoder.encode(nicID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nodeID
	 *            'node_id'
	 * @param authMode
	 *            'auth_mode'
	 * @param aliasName
	 *            'node_name'
	 * @return information after setting node information
	 */
	public Document setNodeProp(final String IP, final String LoginUserName, final String LoginPasswd, final String nodeID, final int authMode, final String aliasName) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:node_set_prop", "UTF-8");
			data += "&" + URLEncoder.encode("node_id", "UTF-8") + "=" + URLEncoder.encode(nodeID, "UTF-8");
			// authMode is sent as a base-10 decimal string.
			data += "&" + URLEncoder.encode("auth_mode", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(authMode, 10), "UTF-8");
			// aliasName is sent under the key "node_name", and a null alias fails with code 1003.
			data += "&" + URLEncoder.encode("node_name", "UTF-8") + "=" + URLEncoder.encode(aliasName, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nodeID
	 *            'node_id'
	 * @param nicIdArr
	 *            'nic_id_arr'
	 * @return information after setting node portal
	 */
	public Document setNodePortal(final String IP, final String LoginUserName, final String LoginPasswd, final String nodeID, final String[] nicIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:node_set_portal", "UTF-8");
			data += "&" + URLEncoder.encode("node_id", "UTF-8") + "=" + URLEncoder.encode(nodeID, "UTF-8");
			for (int i = 0; i < nicIdArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nodeID
	 *            'node_id'
	 * @param userIdArr
	 *            'user_id_arr'
	 * @return information after setting node chap user
	 */
	public Document setNodeUser(final String IP, final String LoginUserName, final String LoginPasswd, final String nodeID, final String[] userIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:node_set_user", "UTF-8");
			data += "&" + URLEncoder.encode("node_id", "UTF-8") + "=" + URLEncoder.encode(nodeID, "UTF-8");
			for (int i = 0; i < userIdArr.length; i++) {
				data += "&" + URLEncoder.encode("user_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(userIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nicArr
	 *            'nic_arr'
	 * @param authMode
	 *            'auth_mode'
	 * @param aliasName
	 *            'node_name'
	 * @return information after creating node
	 */
	public Document createNode(final String IP, final String LoginUserName, final String LoginPasswd, final String[] nicArr, final int authMode, final String aliasName) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:node_create", "UTF-8");
			// Node creation sends its NICs under "nic_arr[]", not "nic_id_arr[]" as the other NIC
			// operations do.
			for (int i = 0; i < nicArr.length; i++) {
				data += "&" + URLEncoder.encode("nic_arr[]", "UTF-8") + "=" + URLEncoder.encode(nicArr[i], "UTF-8");
			}
			data += "&" + URLEncoder.encode("auth_mode", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(authMode, 10), "UTF-8");
			data += "&" + URLEncoder.encode("node_name", "UTF-8") + "=" + URLEncoder.encode(aliasName, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nodeID
	 *            'node_id'
	 * @return information after deleting a node
	 */
	public Document deleteNode(final String IP, final String LoginUserName, final String LoginPasswd, final String nodeID) throws QResponseException {
		try {
			return deleteNode(IP, LoginUserName, LoginPasswd, new String[] { nodeID });
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param nodeIdArr
	 *            'node_id_arr'
	 * @return information after deleting nodes
	 */
	public Document deleteNode(final String IP, final String LoginUserName, final String LoginPasswd, final String[] nodeIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:node_delete", "UTF-8");
			for (int i = 0; i < nodeIdArr.length; i++) {
				data += "&" + URLEncoder.encode("node_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nodeIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param sessID
	 *            'sess_id'
	 * @return information after deleting a session
	 */
	public Document deleteSession(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String sessID) throws QResponseException {
		try {
			return deleteSession(IP, LoginUserName, LoginPasswd, ctrID, new String[] { sessID });
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param sessIdArr
	 *            'sess_id_arr'
	 * @return information after deleting sessions
	 */
	public Document deleteSession(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String[] sessIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:sess_delete", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			for (int i = 0; i < sessIdArr.length; i++) {
				data += "&" + URLEncoder.encode("sess_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(sessIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param name
	 *            'name'
	 * @param secret
	 *            'secret'
	 * @return information after creating a user
	 */
	public Document createUser(final String IP, final String LoginUserName, final String LoginPasswd, final String name, final String secret) throws QResponseException {
		try {
			// Passing an empty array means no "node_id_arr[]" entries are sent, so the user is
			// created without node bindings.
			return createUser(IP, LoginUserName, LoginPasswd, name, secret, new String[] {});
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param name
	 *            'name'
	 * @param secret
	 *            'secret'
	 * @param nodeIdArr
	 *            'node_id_arr'
	 * @return information after creating a user
	 */
	public Document createUser(final String IP, final String LoginUserName, final String LoginPasswd, final String name, final String secret, final String[] nodeIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:user_create", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			data += "&" + URLEncoder.encode("secret", "UTF-8") + "=" + URLEncoder.encode(secret, "UTF-8");
			for (int i = 0; i < nodeIdArr.length; i++) {
				data += "&" + URLEncoder.encode("node_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nodeIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param userID
	 *            'user_id'
	 * @param name
	 *            'name' if name = null then will not modify attribute "name".
	 * @param secret
	 *            'secret' if secret = null then will not modify attribute "secret".
	 * @return information after setting user
	 */
	public Document setUserProp(final String IP, final String LoginUserName, final String LoginPasswd, final String userID, final String name, final String secret) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:user_set_prop", "UTF-8");
			data += "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
			// Null name or secret leaves that parameter out so the stored value is kept; user_id
			// is always required.
			if (name != null) {
				data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			}
			if (secret != null) {
				data += "&" + URLEncoder.encode("secret", "UTF-8") + "=" + URLEncoder.encode(secret, "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param userID
	 *            'user_id'
	 * @param nodeIdArr
	 *            'node_id_arr'
	 * @return information after binding user to nodes
	 */
	public Document setUserNode(final String IP, final String LoginUserName, final String LoginPasswd, final String userID, final String[] nodeIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:user_set_node", "UTF-8");
			data += "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(userID, "UTF-8");
			// An empty array sends only op and user_id.
			for (int i = 0; i < nodeIdArr.length; i++) {
				data += "&" + URLEncoder.encode("node_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(nodeIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param userID
	 *            'user_id'
	 * @return information after deleting an user
	 */
	public Document deleteUser(final String IP, final String LoginUserName, final String LoginPasswd, final String userID) throws QResponseException {
		try {
			return deleteUser(IP, LoginUserName, LoginPasswd, new String[] { userID });
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param userIdArr
	 *            'user_id_arr'
	 * @return information after deleting users
	 */
	public Document deleteUser(final String IP, final String LoginUserName, final String LoginPasswd, final String[] userIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:user_delete", "UTF-8");
			for (int i = 0; i < userIdArr.length; i++) {
				data += "&" + URLEncoder.encode("user_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(userIdArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param portalIp
	 *            'ip'
	 * @return information after a discovery
	 */
	public Document discovery(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portalIp) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:discovery", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			// portalIp is sent under the key "ip", and IP chooses the unit the request goes to.
			data += "&" + URLEncoder.encode("ip", "UTF-8") + "=" + URLEncoder.encode(portalIp, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param portalIp
	 *            'ip'
	 * @param targetName
	 *            'target_name'
	 * @return information after a login
	 */
	public Document login(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portalIp, final String targetName) throws QResponseException {
		try {
			// Null credentials select the branch in the full overload that sends no CHAP
			// parameters.
			return login(IP, LoginUserName, LoginPasswd, ctrID, portalIp, targetName, null, null);
		} catch (QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param portalIp
	 *            'ip'
	 * @param targetName
	 *            'target_name'
	 * @param userName
	 *            'user_name'
	 * @param userSecret
	 *            'user_secret'
	 * @return information after a login
	 */
	public Document login(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String portalIp, final String targetName, final String userName, final String userSecret)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:login", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			data += "&" + URLEncoder.encode("ip", "UTF-8") + "=" + URLEncoder.encode(portalIp, "UTF-8");
			data += "&" + URLEncoder.encode("target_name", "UTF-8") + "=" + URLEncoder.encode(targetName, "UTF-8");
			// authmethod=1 and the credentials are sent only when both userName and userSecret are
			// non-null. If only one is given, neither is sent and the login goes out without
			// authentication parameters.
			if (userName != null && userSecret != null) {
				data += "&" + URLEncoder.encode("authmethod", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
				data += "&" + URLEncoder.encode("user_name", "UTF-8") + "=" + URLEncoder.encode(userName, "UTF-8");
				data += "&" + URLEncoder.encode("user_secret", "UTF-8") + "=" + URLEncoder.encode(userSecret, "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * @param IP
	 *            host name and data split with ? help to form the whole url string.<br/>
	 *            host name connect to the host. We can know the RAID unit by url string.
	 * @param LoginUserName
	 *            login username
	 * @param LoginPasswd
	 *            login password
	 * @param ctrID
	 *            'ctr_id'
	 * @param targetID
	 *            'target'
	 * @return information after a logout
	 */
	public Document logout(final String IP, final String LoginUserName, final String LoginPasswd, final String ctrID, final String targetID) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("iscsi:logout", "UTF-8");
			data += "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");
			// targetID is sent under the key "target".
			data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(targetID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * This changes the static timeout shared by all instances. It takes effect on the next
	 * connection opened by doSubmit.
	 */
	public void setConnectTimeout(final int timeout) {
		QiSCSIManager.connTimeout = timeout;
	}

	public int getConnectTimeout() {
		return QiSCSIManager.connTimeout;
	}

	/**
	 * This changes the static read timeout shared by all instances. It applies to connections
	 * opened after this call.
	 */
	public void setReadTimeout(final int timeout) {
		QiSCSIManager.readTimeout = timeout;
	}

	public int getReadTimeout() {
		return QiSCSIManager.readTimeout;
	}
}
