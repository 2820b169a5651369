/*
 * Sends form-encoded POST requests to a storage server's API on port 51000 or, when the relay flag
 * is set, to a central server's /Command endpoint. Each public operation builds a body and passes
 * it to doSubmit. doSubmit opens the connection, applies the timeouts and Basic authentication,
 * turns HTTP status and I/O failures into QResponseException codes, and parses the XML reply
 * through parseXmlFile. Every setting is a static field, so the constructor and the timeout
 * setters change state shared by all instances. Firmware uploads use HttpMultipartRequest and
 * address the device's port 51000 directly whatever the relay flag says.
 */
package com.calronia.nas;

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

public class QEnclosureManager {

	private static final long serialVersionUID = 1L;

	// Enable contact to Qcentral server
	private static boolean bEnableQCentralSrv = false;
	// Qcentral server's ip or domain name
	private static String m_strServerIP = "127.0.0.1";
	// Qcentral server's port
	private static String m_strServerPort = "51001";
	// Qcentral server authentication user name
	private static String m_strServerUserName = null;
	// Qcentral server authentication password
	private static String m_strServerPasswd = null;
	// Connect timeout in milliseconds
	private static int connTimeout = 5000;
	// Read timeout in milliseconds
	private static int readTimeout = 60000;
	
    /**
     * Builds a DOM from the reply stream. On a configuration, parse or read failure it prints the
     * stack trace and returns null instead of throwing, so callers can get null with no exception.
     */
    private Document parseXmlFile(InputStream inStream) { 
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance(); 
    	try { 
			// Do not resolve external entities in the server response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Entity references stay as reference nodes in the tree instead of being replaced by
			// their text.
			dbf.setExpandEntityReferences(false);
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
	 * In direct mode IP is the host name. In relay mode IP is appended unencoded after "?" as the
	 * query string, and the stored server credentials replace the login arguments.
	 */
	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException {
		Document doc = null;
		int status;
		URL url;
		URLConnection conn;
		
		try {
			if (bEnableQCentralSrv)
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
			else
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			conn = url.openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);			
			
			String auth;
			if (bEnableQCentralSrv)
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			else
				auth = LoginUserName + ":" + LoginPasswd;
	        // getBytes uses the platform default charset. For example, "u:p" becomes the header
	        // value "Basic dTpw".
	        String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
	        conn.setRequestProperty("Authorization", "Basic " + encoding);
	        // With output enabled, HttpURLConnection sends the request as a POST.
	        conn.setDoOutput(true);
	        // The body is already URL-encoded ASCII, so the writer's default charset does not
	        // change the bytes sent.
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        wr.flush();
	      
	        // Check Http connection response code
	        HttpURLConnection httpConnection = (HttpURLConnection) conn;
	        // Reading the status completes the request, so the body must be written and flushed
	        // before this point. The cast holds because only http URLs are built above.
	        status = httpConnection.getResponseCode();
	        if (status != HttpURLConnection.HTTP_OK) {
	        	if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
	        		throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
	        	}
	        	else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
	        		throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
	        	}
	        	else {
	        		// Any other status keeps its raw HTTP number as the error code, so a 500 reply
	        		// gives code 500.
	        		throw new QResponseException(httpConnection.getResponseMessage(), status);
	        	}
	        }
	        
	        // A malformed XML reply yields null from parseXmlFile, which is returned as is.
	        doc = parseXmlFile(conn.getInputStream());
	        wr.close();
	        return doc;
	    } catch (QResponseException ex) {
	    	// Rethrown first so the catch clauses below do not replace its specific code.
	    	throw ex;
	    } catch (SocketTimeoutException ex) {
        	// This clause must come before the IOException clause, because SocketTimeoutException
        	// is a subclass and would otherwise be reported as NETWORK_ERROR.
        	throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
        } catch (IOException ex) {
        	// Includes MalformedURLException, so a badly formed address is reported as
        	// NETWORK_ERROR.
        	throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);
        } catch (Exception ex) {
        	throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
        }        
	}

	/**
	 * Writes the static fields, so the most recently constructed instance sets the target for
	 * every instance. The central server port is not set here and stays 51001.
	 */
	public QEnclosureManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv) {
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QEnclosureManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * Get information of enclosure(s).
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @return enclosure(s) information.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		try {
			// URLEncoder turns the colon into %3A, so the body sent is "op=ems%3Aquery".
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("ems:query", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			// Only UnsupportedEncodingException is expected from encode, so any other exception
			// here is also reported with this code.
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	
	/**
	 * Set UPS configuration.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param nType UPS type.
	 * @param nAutoShutdownBatteryPercent UPS battery percentage at which the system shuts down.
	 * @param nAutoShutdownDelayInSeconds Delay the number of seconds to shutdown UPS.
	 * @param bAutoShutdown true to shut down the UPS automatically.
	 * @param nMaxBatteryVolt maximum battery voltage.
	 * @param nMinBatteryVolt minimum battery voltage.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document setUPS(String IP, String LoginUserName, String LoginPasswd, int nType, int nAutoShutdownBatteryPercent,
			int nAutoShutdownDelayInSeconds, boolean bAutoShutdown, int nMaxBatteryVolt, int nMinBatteryVolt) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("ems:set_ups", "UTF-8");
			// Numbers are sent in decimal and the boolean as 1 or 0. With type 2 and a 20 percent
			// threshold the body continues "&ups_type=2&shutdown_batt=20".
			data += "&" + URLEncoder.encode("ups_type", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nType, 10), "UTF-8");
			data += "&" + URLEncoder.encode("shutdown_batt", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nAutoShutdownBatteryPercent, 10), "UTF-8");
			data += "&" + URLEncoder.encode("shutdown_delay", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nAutoShutdownDelayInSeconds, 10), "UTF-8");
			data += "&" + URLEncoder.encode("shutdown_ups", "UTF-8") + "=" + URLEncoder.encode(bAutoShutdown ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("max_batt_volt", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nMaxBatteryVolt, 10), "UTF-8");
			data += "&" + URLEncoder.encode("min_batt_volt", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(nMinBatteryVolt, 10), "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Skips doSubmit, so neither the relay flag nor the status-to-code mapping applies. The raw
	 * "user:password" string is handed to HttpMultipartRequest, and the file goes in the
	 * "jbod_upg" part beside the op field.
	 */
	public Document upgradeLocalExpanderFirmware(String IP, String LoginUserName, String LoginPasswd,
			String fileName, byte[] fileBytes) throws QResponseException {		
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("op", "ems:local_expander_upgrade");
			HttpMultipartRequest req = new HttpMultipartRequest("http://" + IP + ":51000/api/qsan_storage_server_x.php",  
					auth, params, "jbod_upg", fileName, "application/x-www-form-urlencoded", fileBytes);
			return req.send();
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Same upload path as the local expander upgrade, with the enclosure number added in decimal
	 * as enc_id.
	 */
	public Document upgradeJbodFirmware(String IP, String LoginUserName, String LoginPasswd,
			int encID, String fileName, byte[] fileBytes) throws QResponseException {		
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			Hashtable<String, String> params = new Hashtable<String, String>();
			params.put("op", "ems:jbod_upgrade");
			params.put("enc_id", Integer.toString(encID, 10));
			HttpMultipartRequest req = new HttpMultipartRequest("http://" + IP + ":51000/api/qsan_storage_server_x.php",  
					auth, params, "jbod_upg", fileName, "application/x-www-form-urlencoded", fileBytes);
			return req.send();
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	public Document confirmJbodFirmwareUpgrade(String IP, String LoginUserName, String LoginPasswd, 
			int encID, boolean confirm) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("ems:jbod_upgrade_mismatch_cfm", "UTF-8");
			data += "&" + URLEncoder.encode("enc_id", "UTF-8") + 
					"=" + URLEncoder.encode(Integer.toString(encID, 10));
			data += "&" + URLEncoder.encode("confirm", "UTF-8") + 
					"=" + URLEncoder.encode(confirm ? "1" : "0", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Set http connection timeout.
	 * 
	 * @param timeout timeout in milliseconds(ms).
	 */
	public void setConnectTimeout(int timeout) {
		// The value is stored statically without validation, so it applies to every later request
		// from any instance. URLConnection treats 0 as no timeout.
		connTimeout = timeout;
	}
	
	/**
	 * Get http connection timeout.
	 * 
	 * @return timeout in milliseconds(ms).
	 */
	public int getConnectTimeout() {
		return connTimeout;
	}
	
	/**
	 * Set read timeout if the connected server too slow.
	 * 
	 * @param timeout timeout in milliseconds(ms).
	 */
	public void setReadTimeout(int timeout) {
		// Same shared static behaviour as the connect timeout. The value is used in the next
		// doSubmit call.
		readTimeout = timeout;
	}

	/**
	 * Get read timeout if the connected server too slow.
	 * 
	 * @return timeout in milliseconds(ms).
	 */
	public int getReadTimeout() {
		return readTimeout;
	}
	
	public static double convertCelsius2Fahrenheit(double celsius) {
		// The result is rounded to two decimals by formatting and reparsing. Locale.US keeps the
		// decimal separator a dot so parseDouble accepts it. For example, 36.6 gives 65.88 + 32,
		// which is 97.88.
		double fahrenheit = celsius * 1.8 + 32;
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		fahrenheit = Double.parseDouble(df.format(fahrenheit));
		return fahrenheit;
	}

	public static double convertFahrenheit2Celsius(double fahrenheit) {
		// The factor is 5/9. For example, 100 gives 68 × 5/9 = 37.777…, which the format rounds to
		// 37.78.
		double celsius = (fahrenheit - 32) * (0.5555555555555556);
		DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
		celsius = Double.parseDouble(df.format(celsius));
		return celsius;
	}
	
}
