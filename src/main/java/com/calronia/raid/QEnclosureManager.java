/*
 * Sends form-encoded commands to a storage enclosure over HTTP and returns each XML reply as a DOM
 * Document. Most public command methods build a URL-encoded body and pass it to doSubmit. doSubmit
 * picks either a direct URL to the device or a central-server URL, adds Basic authentication,
 * checks the status and hands the reply to parseXmlFile. The server address, credentials,
 * central-server switch and both timeouts are static, so every instance shares the values last set
 * by any constructor or setter. The firmware upload methods skip doSubmit and send a multipart
 * request instead.
 */
package com.calronia.raid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

public class QEnclosureManager
{
	private static final long serialVersionUID = 1L;

	/**
	 * Each lockdown constant is a distinct single bit, so several can be OR-ed into one int mask
	 * and tested with AND.
	 */
	public static final int CTR_LOCKDOWN_E_ETH_IPC   = 0x0001;
	public static final int CTR_LOCKDOWN_E_PCIE_IPC  = 0x0002;
	public static final int CTR_LOCKDOWN_E_SAS_IOC   = 0x0004;
	public static final int CTR_LOCKDOWN_E_SAS_EXP   = 0x0008;
	public static final int CTR_LOCKDOWN_E_ECC       = 0x0010;
	public static final int CTR_LOCKDOWN_E_FOREIGN   = 0x0020;
	public static final int CTR_LOCKDOWN_E_BP        = 0x0040;
	public static final int CTR_LOCKDOWN_E_VPD       = 0x0080;
	public static final int CTR_LOCKDOWN_E_FW        = 0x0100;
	public static final int CTR_LOCKDOWN_E_MEM       = 0x0200;

	/**
	 * Shared by all instances; each constructor call overwrites these, so the last constructed
	 * manager decides where every instance sends its requests.
	 */
	private static boolean bEnableQCentralSrv = false;
	private static String m_strServerIP = "127.0.0.1";
	/**
	 * No method here changes the port, so central-server requests always go to 51001.
	 */
	private static String m_strServerPort = "51001";
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;
	private static int connTimeout = 5000;
	private static int readTimeout = 60000;

	public QEnclosureManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv)
	{
		m_strServerIP        = strServerIP;
		m_strServerUserName  = strServerUserName;
		m_strServerPasswd    = strServerPasswd;
		QEnclosureManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * Parses an XML stream into an XML document
	 *
	 * @param inStream
	 */
	private Document parseXmlFile(InputStream inStream)
	{
		// get the factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Turning off both kinds of external entity and entity expansion keeps the parser from
		// fetching or inlining content that the reply names.
		try {
			// do not resolve external entities
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);

			// Using factory get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();

			// parse using builder to get DOM representation of the XML file
			return db.parse(inStream);

		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
		} catch (SAXException se) {
			se.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		// Reached only after a caught parse failure; doSubmit passes this null straight back, so
		// callers can get a null Document with no exception.
		return null;
	}

	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException
	{
		Document doc = null;
		try {
			// Send data
			URL url;
			if (bEnableQCentralSrv)
			{
				url = new URL( "http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
			} else
			{
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}

			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);

			String auth;
			// Central-server mode ignores the per-call credentials and sends the stored server
			// user name and password instead.
			if (bEnableQCentralSrv)
			{
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			} else
			{
				auth = LoginUserName + ":" + LoginPasswd;
			}

			// getBytes uses the platform default charset, so the encoded credentials depend on it
			// for non-ASCII characters.
			String encoding = Base64.getEncoder().encodeToString(auth.getBytes()); // base64 encoding
			conn.setRequestProperty("Authorization", "Basic " + encoding);
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			// Both branches above build an http URL, so the cast holds; a ClassCastException would
			// surface as code 1005 through the last catch.
			HttpURLConnection httpConnection = (HttpURLConnection)conn;

			// Get response data
			int status = httpConnection.getResponseCode();
			// Only 200 counts as success; 401 maps to code 1103, 404 to 1001, and any other status
			// becomes the HTTP reason text with the status itself as the code.
			if (status != 200)
			{
				if (status == 401)
				{
					throw new QResponseException("Password is incorrect.", 1103);
				} else if (status == 404) {
					throw new QResponseException("Not Support", 1001);
				}
				throw new QResponseException(httpConnection.getResponseMessage(), status);
			}

			doc = parseXmlFile(conn.getInputStream());
			wr.close();
			return doc;

		} catch (QResponseException ex) {
			throw ex;
		} catch (SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);  // Request timeout
		} catch (IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);  // Connection failed
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);  // System error
		}
	}

	/**
	 * Queries the enclosure status.
	 *
	 * @throws QResponseException
	 */
	public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc;
		try {
			// Construct data
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("ems:query", "UTF-8");
			doc = doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			// doSubmit already converts its own failures, so only encoding errors or unexpected
			// runtime errors reach this catch as code 1003.
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return doc;
	}

	public Document setOpMode(String IP, String LoginUserName, String LoginPasswd, int nMode) throws QResponseException
	{
		Document doc;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("ems:set_opmode", "UTF-8");
			// Parameters are joined with & in the order written, e.g. mode 2 yields
			// op=ems%3Aset_opmode&mode=2.
			data += "&" + URLEncoder.encode("mode", "UTF-8") + "=" +
					URLEncoder.encode(Integer.toString(nMode, 10), "UTF-8");
			doc = doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return doc;
	}

	public Document setUPS(String IP, String LoginUserName, String LoginPasswd, int nType,
				int nAutoShutdownBatteryPercent, int nAutoShutdownDelayInSeconds, 
				boolean bAutoShutdown, String upsIpAddr, String upsCommunity) throws QResponseException
	{
		Document doc;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("ems:set_ups", "UTF-8");
			data += "&" + URLEncoder.encode("ups_type", "UTF-8") + "=" +
					URLEncoder.encode(Integer.toString(nType, 10), "UTF-8");
			data += "&" + URLEncoder.encode("shutdown_batt", "UTF-8") + "=" +
					URLEncoder.encode(Integer.toString(nAutoShutdownBatteryPercent, 10), "UTF-8");
			data += "&" + URLEncoder.encode("shutdown_delay", "UTF-8") + "=" +
					URLEncoder.encode(Integer.toString(nAutoShutdownDelayInSeconds, 10), "UTF-8");
			// The boolean is sent as 1 or 0.
			data += "&" + URLEncoder.encode("shutdown_ups", "UTF-8") + "=" +
					URLEncoder.encode((bAutoShutdown)? "1" : "0", "UTF-8");
			// A null address or community leaves its key out of the body entirely rather than
			// sending an empty value.
			if (upsIpAddr != null)
				data += "&" + URLEncoder.encode("ups_ip_addr", "UTF-8") + "=" +
						URLEncoder.encode(upsIpAddr, "UTF-8");
			if (upsCommunity != null)
				data += "&" + URLEncoder.encode("ups_community", "UTF-8") + "=" +
					URLEncoder.encode(upsCommunity, "UTF-8");

			doc = doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return doc;
	}

	public Document upgradeLocalExpanderFirmware(
					String IP,
					String LoginUserName,
					String LoginPasswd,
					String fileName,
					byte[] fileBytes) throws QResponseException
	{
		Document doc;
		try {
			String auth = LoginUserName + ":" + LoginPasswd;

			// params supplies the form fields that accompany the file part named jbod_upg.
			Hashtable params = new Hashtable();
			params.put("op","ems:local_expander_upgrade");

			// Unlike doSubmit, this upload always uses the per-call credentials and the device's
			// own port 51000, even when central-server mode is on.
			HttpMultipartRequest req = new HttpMultipartRequest("http://" + IP + ":51000/api/qsan_storage_server_x.php",
						auth, params, "jbod_upg", fileName, "application/x-www-form-urlencoded", fileBytes);
			doc = req.send();
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return doc;
	}

	public Document upgradeJbodFirmware(
					String IP,
					String LoginUserName,
					String LoginPasswd,
					int encID,
					String fileName,
					byte[] fileBytes) throws QResponseException
	{
		Document doc;
		try {
			String auth = LoginUserName + ":" + LoginPasswd;

			Hashtable params = new Hashtable();
			params.put("op","ems:jbod_upgrade");
			// Adds enc_id as a decimal string; apart from this and the op value, the request
			// matches upgradeLocalExpanderFirmware.
			params.put("enc_id",Integer.toString(encID, 10));

			HttpMultipartRequest req = new HttpMultipartRequest("http://" + IP + ":51000/api/qsan_storage_server_x.php",
						auth, params, "jbod_upg", fileName, "application/x-www-form-urlencoded", fileBytes);
			doc = req.send();
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return doc;
	}

	public Document confirmJbodFirmwareUpgrade(String IP, String LoginUserName, String LoginPasswd, int encID, boolean confirm) throws QResponseException
	{
		Document doc;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
				URLEncoder.encode("ems:jbod_upgrade_mismatch_cfm", "UTF-8");

			// This one-argument encode uses the platform default charset, but a decimal integer
			// contains only ASCII digits and maybe a minus sign, so the result matches UTF-8.
			data += "&" + URLEncoder.encode("enc_id", "UTF-8") + "=" +
				URLEncoder.encode(Integer.toString(encID, 10));

			data += "&" + URLEncoder.encode("confirm", "UTF-8") + "=" +
				URLEncoder.encode((confirm)? "1" : "0", "UTF-8");

			doc = doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);  // System command failed
		}

		return (doc);
	}

	/**
	 * The timeouts are static, so a change made through one instance applies to every instance on
	 * doSubmit's next call; values are milliseconds and 0 means no timeout for URLConnection.
	 */
	public void setConnectTimeout(int timeout)
	{
		connTimeout = timeout;
	}

	public int getConnectTimeout()
	{
		return (connTimeout);
	}

	public void setReadTimeout(int timeout)
	{
		readTimeout = timeout;
	}

	public int getReadTimeout()
	{
		return (readTimeout);
	}

	/**
	 * Convert Celsius to Fahrenheit
	 * Round to 2 digits
	 */
	public static double convertCelsius2Fahrenheit(double celsius)
	{
		// Convert Celsius to Fahrenheit
		double fahrenheit = celsius * 1.8 + 32;

		// Round to 2 digits
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// Locale.US fixes the decimal separator to a dot so Double.parseDouble can read the text
		// back under any default locale; #.## keeps at most two decimals and no grouping.
		fahrenheit = Double.parseDouble(df.format(fahrenheit));
		return fahrenheit;
	}

	/**
	 * Convert Fahrenheit to Celsius
	 * Round to 2 digits
	 */
	public static double convertFahrenheit2Celsius(double fahrenheit)
	{
		// Convert Fahrenheit to Celsius
		double celsius = (fahrenheit - 32) * 0.5555555555555556;

		// Round to 2 digits
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		// For example, 100 °F gives 68 × 0.5555555555555556 ≈ 37.7778, which the format rounds to
		// 37.78.
		celsius = Double.parseDouble(df.format(celsius));
		return celsius;
	}

}
