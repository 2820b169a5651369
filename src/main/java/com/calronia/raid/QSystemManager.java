/*
 * Builds form-encoded command bodies for a storage device's HTTP API, sends them with Basic
 * authentication, and returns the reply either parsed as an XML Document or, for downloads, as a
 * raw InputStream. Each public operation encodes an "op" name plus its parameters and passes the
 * string to doSubmit, doSubmitAsync or getInputStream, while file uploads go through
 * HttpMultipartRequest instead. doSubmit and doSubmitAsync either post straight to port 51000 on
 * the given IP or, in central-server mode, to the configured server with the device IP in the
 * query string. Server address, credentials, mode flag and timeouts are static, so every instance
 * shares them and the most recent constructor or setter call wins. Failures surface as
 * QResponseException carrying a numeric code.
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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * Every configuration field below is static and is written through instance members, so two
 * instances built with different central-server settings overwrite each other, and the last
 * constructed one decides routing for both.
 */
public class QSystemManager 
{
	private static final long serialVersionUID = 1L;
	
	// Static Configuration Type
	public static final int TYPE_NET_STATIC = 0;
	
	// DHCP Configuration Type
	public static final int TYPE_NET_DHCP = 1;
	
	// BOOTP Configuration Type
	public static final int TYPE_NET_BOOTP = 2;
	
	// Characters not allowed in a system name, and the pattern accepting names without them
	public final static String invalidSysNameChars = " `~!@#$^&*()=+[]{}\\|;:'\",<>/?%";
	/**
	 * Matches one or more characters, none of which appear in invalidSysNameChars, so the two
	 * lists must be edited together; here the brackets and backslash are escaped for the regex.
	 * For example "Array-01" matches, "my raid" fails on the space, and the empty string fails
	 * because at least one character is required.
	 */
	private final static Pattern sysNamePattern = Pattern.compile("[^ `~!@#$^&*()=+\\[\\]{}\\\\|;:'\",<>/?%]+");
	/**
	 * When true, doSubmit and doSubmitAsync route through the central server and send the server
	 * credentials below instead of the per-call login; getInputStream and the upload methods never
	 * read this flag.
	 */
	private static boolean bEnableQCentralSrv = false;
	/**
	 * Read only in central-server mode; the constructor overwrites it for all instances.
	 */
	private static String m_strServerIP = "127.0.0.1";
	/**
	 * No shown code assigns this, so central-server requests go to port 51001.
	 */
	private static String m_strServerPort = "51001";
	/**
	 * Together with the password below, replaces the per-call login in the Basic header when
	 * central-server mode is on.
	 */
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;
	/**
	 * Read only by doSubmit; doSubmitAsync and getInputStream set their own fixed connect timeout
	 * of 3000 ms.
	 */
	private static int connTimeout = 5000;		// default 5 seconds
	/**
	 * Also read only by doSubmit; getInputStream sets no read timeout, so its reads use the
	 * URLConnection default of zero, which waits without limit.
	 */
	private static int readTimeout = 60000;		// default 60 seconds
	
	public QSystemManager(
			String strServerIP, 
			String strServerUserName, 
			String strServerPasswd,
			boolean bEnableQCentralSrv)
	{
		// These assignments write static fields, so constructing any instance reconfigures routing
		// and credentials for every instance already in use.
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QSystemManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}
		
	/* 
	 * Convert XML stream to Document 
	 */
	private Document parseXmlFile(InputStream inStream)
	{
		// get a factory
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Each feature is set before newDocumentBuilder, since a builder takes the factory's
		// configuration when it is created; a parser that rejects one of these features throws
		// ParserConfigurationException, which ends in a null return.
		try {
			// disable external entities and external DTD loading
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// This feature name is recognized by the Xerces-based parser bundled with the JDK and
			// stops it fetching a DOCTYPE's external DTD.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbf.setExpandEntityReferences(false);
			// use factory to get an instance of document builder
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse input and get an instance of Document
			Document doc = db.parse(inStream);
			return doc;
		} catch (ParserConfigurationException pce) { 
			// All three failure kinds are printed and swallowed, so the caller gets null rather
			// than an exception; doSubmit hands that null straight on, even after an HTTP 200.
			pce.printStackTrace(); 
		} catch (SAXException se) { 
			se.printStackTrace(); 
		} catch (IOException ioe) { 
			ioe.printStackTrace(); 
		}
		return null;
	}
	
	/* 
	 * Send data to EzStorage System via HTTP and get response 
	 */
	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException
	{
		Document doc = null;
		try {
			URL url = null;
			
			// In central-server mode the device IP is appended unencoded as the query string of
			// the central server's "/Command" URL; otherwise the URL points directly at the device
			// on port 51000.
			if(bEnableQCentralSrv==true) {
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			
			URLConnection conn = url.openConnection();
			// Both values come from the shared static fields, so a setter call on any instance
			// changes them for this request.
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			
			//add auth
			String auth = "";
			
			// The header value is Base64 of "user:password"; for example "admin:1234" encodes to
			// "YWRtaW46MTIzNA==". In central mode the per-call login arguments are not used at
			// all.
			if(bEnableQCentralSrv==true) {
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
			}
			
			String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);
			
			// Enabling output makes HttpURLConnection send the body as a POST; the body has to be
			// written and flushed before getResponseCode, which completes the request and reads
			// the status.
			conn.setDoOutput(true);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
		
			// The cast holds because both URL forms above use the http scheme.
			HttpURLConnection httpConnection = (HttpURLConnection)conn;
			int status = httpConnection.getResponseCode();
			// A 401 becomes code 1103 with "Password is incorrect.", a 404 becomes 1001 with "Not
			// Support", and any other non-200 status is thrown with the HTTP status as the code,
			// so a 500 reply gives code 500.
			if( status != HttpURLConnection.HTTP_OK)
			{
				if( status == HttpURLConnection.HTTP_UNAUTHORIZED )
				{
					throw new QResponseException("Password is incorrect.", 1103 );
				}
				
				if( status == HttpURLConnection.HTTP_NOT_FOUND )
				{
					throw new QResponseException("Not Support", 1001 );
				}
				
				throw new QResponseException(
						httpConnection.getResponseMessage(), 
						status);
			} 
			
			// The writer is closed only after the response has been parsed, so the request body
			// stays open for the whole exchange.
			doc = parseXmlFile(conn.getInputStream());
			wr.close();
		} catch(QResponseException ex) {
			// Rethrown first so the status errors above keep their codes instead of being
			// rewrapped by the broader handlers; SocketTimeoutException has to come before
			// IOException because it is a subclass of it.
			throw ex;
		} catch(SocketTimeoutException ex) {
			// Connect or read timeouts map to 1102, other I/O errors, including a malformed URL
			// from a bad IP string, map to 1100, and any other exception maps to 1005.
			throw new QResponseException(ex.getMessage(), 1102);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		}catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		}
		return doc;
	}
	
	/* 
	 * Send data to EzStorage System via HTTP without waiting for the response
	 */
	private void doSubmitAsync(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException
	{
		// Builds the same URL and authentication as doSubmit, but sends the body and stops waiting
		// for the answer.
		try {
			URL url = null;
			
			if(bEnableQCentralSrv==true) {
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			
			URLConnection conn = url.openConnection();
			// The connect timeout is fixed at 3000 ms and ignores connTimeout.
			conn.setConnectTimeout(3000);
			
			//add auth
			String auth = "";
			
			if(bEnableQCentralSrv==true) {
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
			}
			
			String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);
			
			conn.setDoOutput(true);
			// A one-millisecond read timeout makes the getInputStream call below give up almost at
			// once after the request has been sent, so the method returns without waiting for the
			// device's reply.
			conn.setReadTimeout(1);
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			//a read timeout is expected here, the request has already been sent
			try {
				// If a reply does arrive within the millisecond, the stream is obtained and
				// dropped and the method returns normally; an error status instead makes
				// getInputStream throw an IOException, which the outer handler turns into 1100.
				conn.getInputStream();
			} catch(SocketTimeoutException ex) {
				return;
			} finally {
				wr.close();
			}
		} catch(SocketTimeoutException ex) {
			// A timeout reaching this handler comes from connecting or writing, not from the
			// deliberate read timeout, and maps to 1102.
			throw new QResponseException(ex.getMessage(), 1102);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		}catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		}
	}
		
	/*
	 * Get EzStorage System configuration
	 */	
	public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// URLEncoder turns the colon into %3A, so the body sent is "op=system%3Aquery".
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:query", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			// QResponseException from doSubmit passes through unchanged; any other exception, such
			// as an encoding failure, maps to 1003.
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Check if system name is valid
	 */
	public static boolean isValidSysName(String name)
	{
		// Pattern.matcher throws NullPointerException on a null name, so callers must pass a
		// non-null string.
		Matcher m = sysNamePattern.matcher(name);
		return m.matches();
	}
	
	/*
	 * Configure general setting
	 */
	public Document setGeneral(String IP, String LoginUserName, String LoginPasswd, String sysName, Boolean indication, Boolean buzzer, Boolean autoShutdown) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_general", "UTF-8");
			// Each null argument leaves its field out of the body; e.g. ("Array1", true, null,
			// false) yields "op=system%3Aset_general&sysname=Array1&indic=1&auto_shutdown=0".
			if(sysName != null) {
				data += "&" + URLEncoder.encode("sysname", "UTF-8") + "=" + URLEncoder.encode(sysName, "UTF-8");
			}
			if(indication != null) {
				// Unboxing happens only after the null check; flags are sent as "1" or "0".
				data += "&" + URLEncoder.encode("indic", "UTF-8") + "=" + URLEncoder.encode(indication ? "1" : "0", "UTF-8");
			}
			if(buzzer != null) {
				data += "&" + URLEncoder.encode("buzzer", "UTF-8") + "=" + URLEncoder.encode(buzzer ? "1" : "0", "UTF-8");
			}
			if(autoShutdown != null) {
				data += "&" + URLEncoder.encode("auto_shutdown", "UTF-8") + "=" + URLEncoder.encode(autoShutdown ? "1" : "0", "UTF-8");
			}
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	/*
	 * Configure system date time
	 */
	public Document setDateTime(
			String IP, 
			String LoginUserName, 
			String LoginPasswd, 
			boolean useNtp, 
			int year, 
			int month, 
			int day, 
			int hour, 
			int minute, 
			int second, 
			String ntpServer, 
			String tz, 
			String tzconf) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_datetime", "UTF-8");
			// Explicit date and time fields go out only when NTP is off; values are plain decimal
			// with no padding or range check, so minute 5 becomes "min=5".
			if(!useNtp) 
			{
				data += "&" + URLEncoder.encode("year", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(year, 10), "UTF-8");
				data += "&" + URLEncoder.encode("month", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(month, 10), "UTF-8");
				data += "&" + URLEncoder.encode("day", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(day, 10), "UTF-8");
				data += "&" + URLEncoder.encode("hour", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(hour, 10), "UTF-8");
				data += "&" + URLEncoder.encode("min", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(minute, 10), "UTF-8");
				data += "&" + URLEncoder.encode("sec", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(second, 10), "UTF-8");
			}
			// The NTP server is sent whenever it is given, regardless of useNtp.
			if(ntpServer != null) 
			{
				data += "&" + URLEncoder.encode("ntp_server", "UTF-8") + "=" + URLEncoder.encode(ntpServer, "UTF-8");
			}
			// Time zone fields travel as a pair; if either one is null, neither is sent.
			if(tz != null && tzconf != null) 
			{
				data += "&" + URLEncoder.encode("tz", "UTF-8") + "=" + URLEncoder.encode(tz, "UTF-8");
				data += "&" + URLEncoder.encode("tzconf", "UTF-8") + "=" + URLEncoder.encode(tzconf, "UTF-8");
			}
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure system network
	 */
	public Document setNetwork(String IP, String LoginUserName, String LoginPasswd, Integer type, String address, String mask, String gateway, String dns, Integer httpPort, Integer httpsPort, Integer sshPort) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_network", "UTF-8");
			// Without a type no addressing fields are sent at all, only whichever ports are set.
			if(type != null) {
				data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type.toString(), "UTF-8");
				// Comparing the Integer with the int constant unboxes it; only the static type (0)
				// adds address, mask and gateway, while DHCP (1) and BOOTP (2) send just the type
				// and dns.
				if(type == TYPE_NET_STATIC) {
					// A null address, mask, gateway or dns here makes URLEncoder throw
					// NullPointerException, which surfaces as code 1003.
					data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
					data += "&" + URLEncoder.encode("mask", "UTF-8") + "=" + URLEncoder.encode(mask, "UTF-8");
					data += "&" + URLEncoder.encode("gateway", "UTF-8") + "=" + URLEncoder.encode(gateway, "UTF-8");
				}
				data += "&" + URLEncoder.encode("dns", "UTF-8") + "=" + URLEncoder.encode(dns, "UTF-8");
			}
			// Each port is independent of the type and is sent only when non-null.
			if(httpPort != null) {
				data += "&" + URLEncoder.encode("http_port", "UTF-8") + "=" + URLEncoder.encode(httpPort.toString(), "UTF-8");
			}
			if(httpsPort != null) {
				data += "&" + URLEncoder.encode("https_port", "UTF-8") + "=" + URLEncoder.encode(httpsPort.toString(), "UTF-8");
			}
			if(sshPort != null) {
				data += "&" + URLEncoder.encode("ssh_port", "UTF-8") + "=" + URLEncoder.encode(sshPort.toString(), "UTF-8");
			}
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	public void setNetworkAsync(String IP, String LoginUserName, String LoginPasswd, Integer type, String address, String mask, String gateway, String dns,Integer httpPort, Integer httpsPort, Integer sshPort) throws QResponseException
	{
		try {
			// Builds exactly the same body as setNetwork, so the two must be changed together;
			// only the sending step differs, and no reply document is returned.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_network", "UTF-8");
			if(type != null) {
				data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(type.toString(), "UTF-8");
				if(type == TYPE_NET_STATIC) {
					data += "&" + URLEncoder.encode("address", "UTF-8") + "=" + URLEncoder.encode(address, "UTF-8");
					data += "&" + URLEncoder.encode("mask", "UTF-8") + "=" + URLEncoder.encode(mask, "UTF-8");
					data += "&" + URLEncoder.encode("gateway", "UTF-8") + "=" + URLEncoder.encode(gateway, "UTF-8");
				}
				data += "&" + URLEncoder.encode("dns", "UTF-8") + "=" + URLEncoder.encode(dns, "UTF-8");
			}
			if(httpPort != null) {
				data += "&" + URLEncoder.encode("http_port", "UTF-8") + "=" + URLEncoder.encode(httpPort.toString(), "UTF-8");
			}
			if(httpsPort != null) {
				data += "&" + URLEncoder.encode("https_port", "UTF-8") + "=" + URLEncoder.encode(httpsPort.toString(), "UTF-8");
			}
			if(sshPort != null) {
				data += "&" + URLEncoder.encode("ssh_port", "UTF-8") + "=" + URLEncoder.encode(sshPort.toString(), "UTF-8");
			}
			// Returns once the request has been written, without the device's answer; connect and
			// write errors still come back as QResponseException.
			doSubmitAsync(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}
	
	/*
	 * Configure admin password
	 */
	public Document setAdminPasswd(String IP, String LoginUserName, String LoginPasswd, String oldPasswd, String newPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// A null user password keeps user_passwd out of the body, so only the admin pair is
			// sent.
			doc = setPasswd(IP, LoginUserName, LoginPasswd, oldPasswd, newPasswd, null);
		} catch(QResponseException ex) {
			throw ex;
		}
		return doc;
	}
	
	/*
	 * Configure user password
	 */
	public Document setUserPasswd(String IP, String LoginUserName, String LoginPasswd, String passwd) throws QResponseException 
	{
		Document doc = null;
		try {
			// Null admin passwords keep the admin fields out of the body, so only user_passwd is
			// sent.
			doc = setPasswd(IP, LoginUserName, LoginPasswd, null, null, passwd);
		} catch(QResponseException ex) {
			throw ex;
		}
		return doc;
	}
	
	/*
	 * Configure administrator password and user password
	 */
	public Document setPasswd(String IP, String LoginUserName, String LoginPasswd, String adminOldPasswd, String adminNewPasswd, String userPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_passwd", "UTF-8");
			// Admin passwords are sent only when both old and new are given; one without the other
			// is dropped. With neither pair nor user password, the body carries only the op.
			if(adminOldPasswd != null && adminNewPasswd != null) {
				data += "&" + URLEncoder.encode("admin_old_passwd", "UTF-8") + "=" + URLEncoder.encode(adminOldPasswd, "UTF-8");
				data += "&" + URLEncoder.encode("admin_new_passwd", "UTF-8") + "=" + URLEncoder.encode(adminNewPasswd, "UTF-8");
			}
			if(userPasswd != null) {
				data += "&" + URLEncoder.encode("user_passwd", "UTF-8") + "=" + URLEncoder.encode(userPasswd, "UTF-8");
			}
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Send a test email to test email address
	 */
	public Document testMail(String IP, String LoginUserName, String LoginPasswd, String mailFrom, String[] mailToArr) throws QResponseException
	{
		Document doc = null;
		try {
			// Delegates with all SMTP settings null, so the body carries only sender and
			// recipients.
			doc = testMail(IP, LoginUserName, LoginPasswd, mailFrom, mailToArr, null, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}
		return doc;
	}
	
	/*
	 * Send a test email to test email address
	 */
	public Document testMail(String IP, String LoginUserName, String LoginPasswd, String mailFrom, String[] mailToArr, String smtpServer, String smtpAuthType, String smtpAccount, String smtpPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:test_mail", "UTF-8");
			data += "&" + URLEncoder.encode("mail_from", "UTF-8") + "=" + URLEncoder.encode(mailFrom, "UTF-8");
			// Each recipient repeats the key "mail_to_arr[]", encoded as "mail_to_arr%5B%5D"; an
			// empty array sends no recipients, and a null array throws NullPointerException inside
			// the try, surfacing as 1003.
			for(int i = 0; i < mailToArr.length; i++) {
				data += "&" + URLEncoder.encode("mail_to_arr[]", "UTF-8") + "=" + URLEncoder.encode(mailToArr[i], "UTF-8");
			}
			
			// Auth fields are nested under smtpServer; once an auth type is given, account and
			// password must be non-null or encoding fails with code 1003.
			if(smtpServer != null) {
				data += "&" + URLEncoder.encode("smtp_server", "UTF-8") + "=" + URLEncoder.encode(smtpServer, "UTF-8");
				if(smtpAuthType != null) {
					data += "&" + URLEncoder.encode("smtp_auth", "UTF-8") + "=" + URLEncoder.encode(smtpAuthType, "UTF-8");
					data += "&" + URLEncoder.encode("smtp_account", "UTF-8") + "=" + URLEncoder.encode(smtpAccount, "UTF-8");
					data += "&" + URLEncoder.encode("smtp_passwd", "UTF-8") + "=" + URLEncoder.encode(smtpPasswd, "UTF-8");
				}
			}
			
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure email addresses and their event filters
	 */
	public Document setMail(String IP, String LoginUserName, String LoginPasswd, String mailFrom, String mailTo1, String filter1, String mailTo2, String filter2, String mailTo3, String filter3) throws QResponseException
	{
		Document doc = null;
		try {
			// Delegates with all four SMTP arguments null, so no SMTP fields are sent.
			doc = setMail(IP, LoginUserName, LoginPasswd, mailFrom, mailTo1, filter1, mailTo2, filter2, mailTo3, filter3, null, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}
		return doc;
	}
	
	/*
	 * Configure email addresses and their event filters
	 */
	public Document setMail(String IP, String LoginUserName, String LoginPasswd, String mailFrom, String mailTo1, String filter1, String mailTo2, String filter2, String mailTo3, String filter3, String smtpServer) throws QResponseException
	{
		Document doc = null;
		try {
			// Delegates with only the server set; the auth type stays null, so no account or
			// password is sent.
			doc = setMail(IP, LoginUserName, LoginPasswd, mailFrom, mailTo1, filter1, mailTo2, filter2, mailTo3, filter3, smtpServer, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}
		return doc;
	}
	
	/*
	 * Configure email addresses and their event filters
	 */
	public Document setMail(
			String IP, String LoginUserName, String LoginPasswd, 
			String mailFrom, 
			String mailTo1, 
			String filter1, 
			String mailTo2, 
			String filter2, 
			String mailTo3, 
			String filter3, 
			String smtpServer,
			String smtpAuthType, 
			String smtpAccount, 
			String smtpPasswd
			) 
			throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_mail", "UTF-8");
			// All seven mail fields are encoded unconditionally, so every one must be non-null; a
			// null value throws NullPointerException, reported as code 1003.
			data += "&" + URLEncoder.encode("mail_from", "UTF-8") + "=" + URLEncoder.encode(mailFrom, "UTF-8");
			data += "&" + URLEncoder.encode("mail_to_1", "UTF-8") + "=" + URLEncoder.encode(mailTo1, "UTF-8");
			data += "&" + URLEncoder.encode("filter_1", "UTF-8") + "=" + URLEncoder.encode(filter1, "UTF-8");
			data += "&" + URLEncoder.encode("mail_to_2", "UTF-8") + "=" + URLEncoder.encode(mailTo2, "UTF-8");
			data += "&" + URLEncoder.encode("filter_2", "UTF-8") + "=" + URLEncoder.encode(filter2, "UTF-8");
			data += "&" + URLEncoder.encode("mail_to_3", "UTF-8") + "=" + URLEncoder.encode(mailTo3, "UTF-8");
			data += "&" + URLEncoder.encode("filter_3", "UTF-8") + "=" + URLEncoder.encode(filter3, "UTF-8");
			
			// Same nesting as testMail: auth fields only with a server, and account and password
			// only with an auth type.
			if(smtpServer != null) 
			{
				data += "&" + URLEncoder.encode("smtp_server", "UTF-8") + "=" + URLEncoder.encode(smtpServer, "UTF-8");
				if(smtpAuthType != null) 
				{
					data += "&" + URLEncoder.encode("smtp_auth", "UTF-8") + "=" + URLEncoder.encode(smtpAuthType, "UTF-8");
					data += "&" + URLEncoder.encode("smtp_account", "UTF-8") + "=" + URLEncoder.encode(smtpAccount, "UTF-8");
					data += "&" + URLEncoder.encode("smtp_passwd", "UTF-8") + "=" + URLEncoder.encode(smtpPasswd, "UTF-8");
				}
			}
			
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure addresses of messenger server and event filters
	 */
	public Document setMessenger(String IP, String LoginUserName, String LoginPasswd, String addr1, String addr2, String addr3, String evtFilter) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_messenger", "UTF-8");
			// Every argument is encoded unconditionally, so null for any of them fails with code
			// 1003.
			data += "&" + URLEncoder.encode("addr_1", "UTF-8") + "=" + URLEncoder.encode(addr1, "UTF-8");
			data += "&" + URLEncoder.encode("addr_2", "UTF-8") + "=" + URLEncoder.encode(addr2, "UTF-8");
			data += "&" + URLEncoder.encode("addr_3", "UTF-8") + "=" + URLEncoder.encode(addr3, "UTF-8");
			data += "&" + URLEncoder.encode("filter", "UTF-8") + "=" + URLEncoder.encode(evtFilter, "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure addresses of SNMP trap server, community and event filters
	 */
	public Document setSnmp(String IP, String LoginUserName, String LoginPasswd, String trapAddr1, String trapAddr2, String trapAddr3, String community, String evtFilter) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_snmp", "UTF-8");
			// Uses the same addr_1 to addr_3 and filter keys as setMessenger; only the op value
			// tells the two requests apart.
			data += "&" + URLEncoder.encode("addr_1", "UTF-8") + "=" + URLEncoder.encode(trapAddr1, "UTF-8");
			data += "&" + URLEncoder.encode("addr_2", "UTF-8") + "=" + URLEncoder.encode(trapAddr2, "UTF-8");
			data += "&" + URLEncoder.encode("addr_3", "UTF-8") + "=" + URLEncoder.encode(trapAddr3, "UTF-8");
			data += "&" + URLEncoder.encode("community", "UTF-8") + "=" + URLEncoder.encode(community, "UTF-8");
			data += "&" + URLEncoder.encode("filter", "UTF-8") + "=" + URLEncoder.encode(evtFilter, "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure server address, port and event filter for syslog
	 */
	public Document setSyslog(String IP, String LoginUserName, String LoginPasswd, String server, String port, String facility, String evtFilter) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_syslog", "UTF-8");
			// The port is a string encoded as given, with no numeric check; all four fields must
			// be non-null.
			data += "&" + URLEncoder.encode("server", "UTF-8") + "=" + URLEncoder.encode(server, "UTF-8");
			data += "&" + URLEncoder.encode("port", "UTF-8") + "=" + URLEncoder.encode(port, "UTF-8");
			data += "&" + URLEncoder.encode("facility", "UTF-8") + "=" + URLEncoder.encode(facility, "UTF-8");
			data += "&" + URLEncoder.encode("filter", "UTF-8") + "=" + URLEncoder.encode(evtFilter, "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure event filter for popup dialog and LCM screen
	 */
	public Document setEvtFilter(String IP, String LoginUserName, String LoginPasswd, String popupEvtFilter, String lcmEvtFilter) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_event_filter", "UTF-8");
			// Both filters are required; a null in either ends as code 1003.
			data += "&" + URLEncoder.encode("popup_filter", "UTF-8") + "=" + URLEncoder.encode(popupEvtFilter, "UTF-8");
			data += "&" + URLEncoder.encode("lcm_filter", "UTF-8") + "=" + URLEncoder.encode(lcmEvtFilter, "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Configure auto logout (seconds, 0 = off) and login lock
	 */
	public Document setLogin(String IP, String LoginUserName, String LoginPasswd, int autoLogout, boolean loginLock) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:set_login", "UTF-8");
			// The int is appended without URLEncoder, which works because its decimal text holds
			// only digits and possibly a minus sign; login_lock becomes "1" or "0".
			data += "&" + URLEncoder.encode("auto_logout", "UTF-8") + "=" + autoLogout;
			data += "&" + URLEncoder.encode("login_lock", "UTF-8") + "=" + (loginLock ? "1" : "0");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Send the firmware sync command
	 */
	public Document syncFW(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// Command-only requests like this one carry just the op field.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:sync_fw", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	public Document resetToDefault(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// Sends only the op; the returned document is whatever parseXmlFile produced, which is
			// null when the reply is not valid XML.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:reset_def", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	public Document rebootSlave(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// Callers can't tell a failed request from a reply that didn't parse, since both end
			// in a null return.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:ipc_reboot", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(Exception ex) 
		{
			// errors are ignored, null is returned
		}
		return doc;
	}
	
	/*
	 * Reboot system
	 */
	public Document reboot(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// Sends only the op and returns the parsed reply, with the usual error codes.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:reboot", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	/*
	 * Powering off system
	 */
	public Document shutdown(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			// Same shape as reboot, differing only in the op value.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:shutdown", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	/*
	 * Upload firmware to Q-SAN System
	 */
	public Document upgradeFirmware(String IP, String LoginUserName, String LoginPasswd, String fileName, byte[] fileBytes) throws QResponseException 
	{
		Document doc = null;
		try {
			// Uploads bypass doSubmit: the URL always targets the device directly on port 51000,
			// whatever the central-server setting, and the raw "user:password" string is passed to
			// HttpMultipartRequest instead of a Base64 header.
			String auth = LoginUserName + ":" + LoginPasswd;
			
			// The op goes into the params table rather than into an encoded body string.
			Hashtable params = new Hashtable();
			params.put("op", "system:upgrade");
			
			HttpMultipartRequest req = new HttpMultipartRequest(
					"http://" + IP + ":51000/api/qsan_storage_server_x.php", 
					auth, 
					params, 
					"upgrade",
					fileName, 
					"application/x-www-form-urlencoded", 
					fileBytes );
					
			doc = req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	/*
	 * Update Qrep License
	 */
	public Document updateQrepLicense(String IP, String LoginUserName, String LoginPasswd, String fileName, byte[] fileBytes) throws QResponseException
	{
		Document doc = null;
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			
			Hashtable params = new Hashtable();
			// Same request shape as upgradeFirmware, with a different op and field name argument.
			params.put("op", "system:update_qrep_license");
			
			HttpMultipartRequest req = new HttpMultipartRequest(
					"http://" + IP + ":51000/api/qsan_storage_server_x.php", 
					auth, 
					params, 
					"qrep_license",
					fileName, 
					"application/x-www-form-urlencoded", 
					fileBytes );
					
			doc = req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	/*
	 * Download event format file from Q-SAN System
	 */
	public InputStream downloadEventFormat(String IP, String LoginUserName, String LoginPasswd) throws QResponseException 
	{
		// Download operations return the response stream itself without parsing; the caller owns
		// it and must close it.
		Hashtable<String, String> params = new Hashtable<>();
		params.put("op", "system:download_event_format");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}

	/*
	 * Clear event log of Q-SAN System
	 */
	public Document clearLog(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Document doc = null;
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("system:log_clear", "UTF-8");
			doc = doSubmit(IP, LoginUserName,LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}

	/*
	 * Clear event log of Q-SAN System and return current event log as input stream
	 */
	public InputStream clearLogAndGetEventInputStream(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Hashtable<String, String> params = new Hashtable<>();
		params.put("op", "system:log_clear");
		// need_query is sent as the text "true", unlike the flag fields elsewhere, which use "1"
		// or "0".
		params.put("need_query", "true");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/*
	 * Get event stream
	 */
	public InputStream getEventInputStream(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
	{
		Hashtable<String, String> params = new Hashtable<>();
		// Returns the raw reply stream to the log query op.
		params.put("op", "system:log_query");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/*
	 * Download MIB file from Q-SAN System
	 */
	public InputStream downloadMIB(String IP, String LoginUserName, String LoginPasswd) throws QResponseException 
	{
		Hashtable<String, String> params = new Hashtable<>();
		params.put("op", "system:download_mib");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/*
	 * Download system info file from Q-SAN System
	 */
	public InputStream downloadSysInfo(String IP, String LoginUserName, String LoginPasswd) throws QResponseException 
	{
		Hashtable<String, String> params = new Hashtable<>();
		params.put("op", "system:download_sysinfo");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/*
	 * Export system configuration of QSAN System as input stream
	 */
	public InputStream exportConfig(String IP, String LoginUserName, String LoginPasswd, boolean includePasswd) throws QResponseException 
	{
		Hashtable<String, String> params = new Hashtable<>();
		params.put("op", "system:cfg_export");
		// The boolean is sent as "1" or "0".
		params.put("include_passwd", includePasswd ? "1" : "0");
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}

	/*
	 * Import system configuration to Q-SAN System
	 */
	public Document importConfig(String IP, String LoginUserName, String LoginPasswd, String fileName, byte[] fileBytes, boolean includePasswd) throws QResponseException 
	{
		Document doc = null;
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
					
			Hashtable params = new Hashtable();
			// Both entries go in the params table; include_passwd is "1" or "0".
			params.put("op", "system:cfg_import");
			params.put("include_passwd", includePasswd ? "1" : "0");
			
			// Unlike the other two uploads, this call passes an extra 90000 argument to the
			// constructor.
			HttpMultipartRequest req = new HttpMultipartRequest(
					"http://" + IP + ":51000/api/qsan_storage_server_x.php", 
					auth, 
					params, 
					"cfg_import",
					fileName, 
					"application/x-www-form-urlencoded", 
					fileBytes, 90000 );
					
			doc = req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
		return doc;
	}
	
	private InputStream getInputStream(String IP, String LoginUserName, String LoginPasswd, Hashtable params) throws QResponseException
	{
		Document doc = null;
		OutputStreamWriter wr = null;
		try {
			// Joins the table into "key=value" pairs separated by "&", encoding both sides;
			// Hashtable enumeration doesn't follow insertion order, so op is not guaranteed to
			// come first, e.g. need_query may precede it.
			StringBuffer sb = new StringBuffer();
			Enumeration keys = params.keys();
			while(keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				// Keys and values are cast to String, so any other entry type raises
				// ClassCastException, which maps to code 1005.
				String value = (String)params.get(key);
				if(sb.length() == 0) {
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
				} else {
					sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			
			// Always addresses the device directly, ignoring central-server mode, with a fixed
			// 3000 ms connect timeout and no read timeout.
			URL url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(3000);
			
			String auth = LoginUserName + ":" + LoginPasswd;
			String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);
			
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(sb.toString());
			wr.flush();
		
			HttpURLConnection httpConnection = (HttpURLConnection)conn;
			int status = httpConnection.getResponseCode();
			// Same status mapping as doSubmit: 401 gives 1103, 404 gives 1001, anything else
			// non-200 gives the status itself.
			if( status != HttpURLConnection.HTTP_OK)
			{
				if( status == HttpURLConnection.HTTP_UNAUTHORIZED )
				{
					throw new QResponseException("Password is incorrect.", 1103 );
				}
				
				if( status == HttpURLConnection.HTTP_NOT_FOUND )
				{
					throw new QResponseException("Not Support", 1001 );
				}
				
				throw new QResponseException(
						httpConnection.getResponseMessage(), 
						status);
			} 
			
			// The finally block closes the request writer after this stream has been obtained; the
			// returned stream stays open for the caller to read and close.
			return conn.getInputStream();
		} catch(QResponseException ex) {
			throw ex;
		} catch(SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		}catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		} finally {
			// A close failure is printed and neither replaces the returned stream nor masks an
			// exception already being thrown.
			try {
				if(wr != null) {
					wr.close();
				}
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
		
	/*
	 * Set Connection Timeout in milliseconds
	 */
	public void setConnectTimeout(int timeout)
	{
		// Static, so this changes the connect timeout for every instance; only doSubmit reads it.
		connTimeout = timeout;
	}
	
	/*
	 * Get Connection Timeout in milliseconds
	 */
	public int getConnectTimeout()
	{
		 return connTimeout;
	}
	
	/*
	 * Set Read Timeout in milliseconds
	 */
	public void setReadTimeout(int timeout)
	{
		// Likewise shared by all instances and read only by doSubmit; doSubmitAsync always sets
		// its own 1 ms read timeout.
		readTimeout = timeout;
	}
	
	/*
	 * Get Read Timeout in milliseconds
	 */
	public int getReadTimeout()
	{
		 return readTimeout;
	}
	
}
