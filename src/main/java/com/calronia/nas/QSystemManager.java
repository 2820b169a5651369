/*
 * Builds form-encoded commands for a device's system settings and sends them over HTTP with Basic
 * authentication, returning the parsed XML reply. Each public setter assembles an "op=..." body
 * plus optional fields and hands it to doSubmit, which picks the device URL on port 51000 or, when
 * bEnableQCentralSrv is set, a relay URL carrying the device IP as its query string, then checks
 * the HTTP status and parses the body through parseXmlFile. setNetworkAsync goes through
 * doSubmitAsync instead, which sends without waiting for the reply. Downloads go through
 * getInputStream and return the raw response stream, while uploads hand off to multipart request
 * objects. Server address, credentials, relay flag and timeouts are static, so every instance
 * shares them and the latest constructor call or setter wins.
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

public class QSystemManager {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Only TYPE_NET_STATIC changes the request body: setNetwork, setNetworkAsync, setNicIpAddress
	 * and createNicLag add address fields for it, while other values go out as the bare number in
	 * the type field.
	 */
	public final static int TYPE_NET_STATIC = 0;
	public final static int TYPE_NET_DHCP   = 1;
	public final static int TYPE_NET_BOOTP  = 2;
	
	/**
	 * isValidVlanID checks only the ID bounds; setNicVlan itself forwards vlanID and priority
	 * unchecked, so callers screen them against these ranges.
	 */
	public final static int VLAN_MIN_ID       = 2;
	public final static int VLAN_MAX_ID       = 4094;
	public final static int VLAN_MIN_PRIORITY = 0;
	public final static int VLAN_MAX_PRIORITY = 7;
	
	/**
	 * Readable list of the characters isValidSysName rejects. sysNamePattern is written out
	 * separately rather than built from this string, so a change here must be repeated in the
	 * pattern by hand.
	 */
	public final static String invalidSysNameChars = " `~!@#$^&*()=+[]{}\\|;:'\",<>/?%";
	/**
	 * Negated character class with '+': the name must be one or more characters, none of them from
	 * the set, with brackets and backslash escaped inside the class. Example: "nas-01" matches,
	 * "nas 01" fails on the space, and "" fails because '+' needs at least one character.
	 */
	private final static Pattern sysNamePattern = Pattern.compile("[^ `~!@#$^&*()=+\\[\\]{}\\\\|;:'\",<>/?%]+");
	
	/**
	 * When true, doSubmit and doSubmitAsync route through m_strServerIP:m_strServerPort and
	 * authenticate with the server credentials instead of the per-call login. getInputStream and
	 * the multipart uploads ignore it and always contact the device directly.
	 */
	private static boolean bEnableQCentralSrv = false;
	/**
	 * Static, so shared by every instance. The constructor overwrites the address, user, password
	 * and flag, but leaves the port at its initial value.
	 */
	private static String m_strServerIP = "127.0.0.1";
	private static String m_strServerPort = "51001";
	private static String m_strServerUserName;
	private static String m_strServerPasswd;
	/**
	 * Milliseconds, read only by doSubmit; doSubmitAsync and getInputStream set their own fixed
	 * timeouts instead.
	 */
	private static int connTimeout = 5000;
	private static int readTimeout = 60000;
	
	/**
	 * Writes static fields rather than instance state, so constructing a second manager changes
	 * routing and credentials for every existing one as well.
	 */
	public QSystemManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrvV) {
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		bEnableQCentralSrv = bEnableQCentralSrvV;
	}

	// parse xml file to tree structure
	private Document parseXmlFile(InputStream in){
		// Returns the parsed tree, or null after printing a stack trace when the factory can't be
		// configured or the body can't be read or isn't well-formed XML; doSubmit passes that null
		// straight to its caller.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = null;
	    try{
	    	// do not resolve external entities from the response
	    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	dbf.setXIncludeAware(false);
	    	// With expansion off, entity references in the reply stay as reference nodes in the
	    	// tree instead of being replaced by their text.
	    	dbf.setExpandEntityReferences(false);
	    	db = dbf.newDocumentBuilder();
	    	return db.parse(in);
		} catch (ParserConfigurationException pce) {
			  pce.printStackTrace(); 
		}catch(SAXException se){
			  se.printStackTrace();
		}catch(IOException ioe){
			  ioe.printStackTrace();
		}	    
		return null; 
	}
	
	/**
	 * Sends one POST and returns the parsed reply. Failures surface as QResponseException: HTTP
	 * 401 maps to AUTHENTICATION_FAILED, 404 to NOT_SUPPORT, any other non-200 status uses that
	 * status as the code, a timeout gives NETWORK_TIMED_OUT, other I/O including a malformed URL
	 * gives NETWORK_ERROR, and anything else, such as a negative timeout, gives
	 * INTERNAL_SYSTEM_ERROR. A 200 reply that fails to parse returns null without throwing.
	 */
	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data)
			throws QResponseException {
		Document doc = null;
		
		try {
			URL url;
			if( bEnableQCentralSrv == true ) {
				// In relay mode the device IP is appended raw after "/Command?", so the URL is
				// m_strServerIP:m_strServerPort/Command? followed by the IP; the command itself
				// still travels in the body.
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort +"/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			String auth = null;
			// Relay mode always authenticates with the stored server pair, and LoginUserName and
			// LoginPasswd are then ignored.
			if( bEnableQCentralSrv == true ) {
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
			}
		    // getBytes() uses the platform default charset, so non-ASCII user names or passwords
		    // can encode differently on different platforms.
		    String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
		    conn.setRequestProperty("Authorization", "Basic " + encoding);
		    // Enabling output makes HttpURLConnection send the written body as a POST.
		    conn.setDoOutput(true);
		    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			// getResponseCode completes the exchange and reads the status line, so the body must
			// be fully written and flushed before this call.
			int status = httpConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if(status == HttpURLConnection.HTTP_UNAUTHORIZED)
					throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
				else if(status == HttpURLConnection.HTTP_NOT_FOUND)
					throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
				else
					throw new QResponseException(httpConnection.getResponseMessage(), status);
			}
			doc = parseXmlFile(conn.getInputStream());
			wr.close();
			return doc;
		} catch(QResponseException ex) {
			// Rethrown first so the status-based exceptions above are not rewrapped by the generic
			// catch further down.
			throw ex;
		} catch(SocketTimeoutException ex) {
			// SocketTimeoutException is caught ahead of IOException because it is a subclass and
			// would otherwise be reported as NETWORK_ERROR.
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
		}
	}

	/**
	 * Fire-and-forget counterpart of doSubmit with the same URL and credential choice, but it
	 * never checks the status or reads the reply and returns nothing. A fixed 3000 ms connect
	 * timeout replaces connTimeout.
	 */
	private void doSubmitAsync(String IP, String LoginUserName, String LoginPasswd, String data)
			throws QResponseException {
		try {
			URL url;
			if( bEnableQCentralSrv == true ) {
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort +"/Command?" + IP);
			} else {
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			}
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(3000);
			String auth = null;
			if( bEnableQCentralSrv == true ) {
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			} else {
				auth = LoginUserName + ":" + LoginPasswd;
			}
		    String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
		    conn.setRequestProperty("Authorization", "Basic " + encoding);
		    conn.setDoOutput(true);
		    // A 1 ms read timeout: once the request is out, waiting for the reply normally times
		    // out at once, and the inner catch below swallows that so the call counts as sent.
		    conn.setReadTimeout(1);
		    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();
			
			try {
				// Fetching the input stream is what pushes the buffered request out. If a reply
				// arrives within 1 ms this returns normally; a status of 400 or more makes
				// HttpURLConnection throw an IOException here, which the outer handler reports as
				// NETWORK_ERROR.
				conn.getInputStream();
				return;
			}
			catch(SocketTimeoutException ex) {
			}
			finally {
				// Runs on the normal return and on the swallowed timeout alike.
				wr.close();
			}
		} catch(SocketTimeoutException ex) {
			// Only timeouts outside the inner block get here, in practice failing to connect
			// within 3000 ms while opening the output stream.
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
		}
	}
	
	/**
	 * Sends the bare body op=system%3Aquery, since URLEncoder turns the colon into %3A. As in
	 * every builder below, errors from doSubmit pass through unchanged, while any other exception
	 * raised while building, including a NullPointerException from URLEncoder.encode on a null
	 * value, is reported as ENCODING_NOT_SUPPORT.
	 */
	public Document query(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:query", "UTF-8");				
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Uses matches(), so the whole name must fit sysNamePattern, not just part of it; a null name
	 * throws NullPointerException from the matcher.
	 */
	public static boolean isValidSysName(String name) {
		Matcher m = sysNamePattern.matcher(name);
		return m.matches();
	}
	
	/**
	 * Inclusive range VLAN_MIN_ID..VLAN_MAX_ID: 1 and 4095 are rejected, 2 and 4094 accepted.
	 */
	public static boolean isValidVlanID(int vlanID) {
		if( vlanID < VLAN_MIN_ID || vlanID > VLAN_MAX_ID )
			return false;
		else
			return true;
	}

	/**
	 * Each nullable argument is sent only when non-null, and booleans become "1" or "0". Example:
	 * sysName "nas1", buzzer true and the rest null give
	 * op=system%3Aset_general&sysname=nas1&buzzer=1. The name is not checked against
	 * isValidSysName here.
	 */
	public Document setGeneral(String IP, String LoginUserName, String LoginPasswd,
								String sysName, Boolean indication,
								Boolean buzzer, Boolean autoShutdown)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_general", "UTF-8");				
			if( sysName != null )
				data = data + "&" + URLEncoder.encode("sysname", "UTF-8") + "=" +
						URLEncoder.encode(sysName, "UTF-8");

			if( indication != null )
				data = data + "&" + URLEncoder.encode("indic", "UTF-8") + "=" +
						URLEncoder.encode(indication ? "1" : "0", "UTF-8");
			
			if( buzzer != null )
				data = data + "&" + URLEncoder.encode("buzzer", "UTF-8") + "=" +
						URLEncoder.encode(buzzer ? "1" : "0", "UTF-8");
			
			if( autoShutdown != null )
				data = data + "&" + URLEncoder.encode("auto_shutdown", "UTF-8") + "=" +
						URLEncoder.encode(autoShutdown ? "1" : "0", "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
		
	/**
	 * With useNtp false the six date and time fields go out in unpadded decimal, minute and second
	 * under min and sec, e.g. minute 5 gives min=5; with useNtp true they are ignored. ntp_server
	 * is independent of useNtp and sent whenever non-null.
	 */
	public Document setDateTime(String IP, String LoginUserName, String LoginPasswd,
								boolean useNtp,
								int year, int month, int day,
								int hour, int minute, int second,
								String ntpServer, String tz, String tzconf)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_datetime", "UTF-8");
			
			if( useNtp == false ) {
				// set date and time
				data = data + "&" + URLEncoder.encode("year", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(year, 10), "UTF-8");
				data = data + "&" + URLEncoder.encode("month", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(month, 10), "UTF-8");
				data = data + "&" + URLEncoder.encode("day", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(day, 10), "UTF-8");
				data = data + "&" + URLEncoder.encode("hour", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(hour, 10), "UTF-8");
				data = data + "&" + URLEncoder.encode("min", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(minute, 10), "UTF-8");
				data = data + "&" + URLEncoder.encode("sec", "UTF-8") + "=" +
							URLEncoder.encode(Integer.toString(second, 10), "UTF-8");
			}
			if( ntpServer != null )
				data = data + "&" + URLEncoder.encode("ntp_server", "UTF-8") + "=" +
							URLEncoder.encode(ntpServer, "UTF-8");

			// tz and tzconf travel only as a pair: if either is null, neither is sent.
			if( tz != null && tzconf != null ) {
				data = data + "&" + URLEncoder.encode("tz", "UTF-8") + "=" +
							URLEncoder.encode(tz, "UTF-8");
				data = data + "&" + URLEncoder.encode("tzconf", "UTF-8") + "=" +
							URLEncoder.encode(tzconf, "UTF-8");
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	/**
	 * type controls the address fields. Null sends none of type, address, mask, gateway or dns.
	 * TYPE_NET_STATIC adds address, mask and gateway, which must then be non-null, and any
	 * non-null type also sends dns, which must be non-null too. The three ports are sent
	 * independently whenever non-null.
	 */
	public Document setNetwork(String IP, String LoginUserName, String LoginPasswd,
								Integer type, String address, String mask, String gateway, 
								String dns, Integer httpPort, Integer httpsPort,
								Integer sshPort)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_network", "UTF-8");

			if( type != null ) {
				data = data + "&" + URLEncoder.encode("type", "UTF-8") + "=" +
							URLEncoder.encode(type.toString(), "UTF-8");
				// type is unboxed for this comparison; the enclosing null check keeps that from
				// throwing.
				if( type == TYPE_NET_STATIC ) {
					data = data + "&" + URLEncoder.encode("address", "UTF-8") + "=" +
								URLEncoder.encode(address, "UTF-8");
					data = data + "&" + URLEncoder.encode("mask", "UTF-8") + "=" +
								URLEncoder.encode(mask, "UTF-8");
					data = data + "&" + URLEncoder.encode("gateway", "UTF-8") + "=" +
								URLEncoder.encode(gateway, "UTF-8");					
				}				
				data = data + "&" + URLEncoder.encode("dns", "UTF-8") + "=" +
						URLEncoder.encode(dns, "UTF-8");
			}

			if( httpPort != null )
				data = data + "&" + URLEncoder.encode("http_port", "UTF-8") + "=" +
						URLEncoder.encode(httpPort.toString(), "UTF-8");
			
			if( httpsPort != null )
				data = data + "&" + URLEncoder.encode("https_port", "UTF-8") + "=" +
						URLEncoder.encode(httpsPort.toString(), "UTF-8");
			
			if( sshPort != null )
				data = data + "&" + URLEncoder.encode("ssh_port", "UTF-8") + "=" +
						URLEncoder.encode(sshPort.toString(), "UTF-8");
						
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}

	/**
	 * Builds the same body as setNetwork except that dns has its own null check and can go out
	 * without type, then sends it through doSubmitAsync. No reply document is returned, and only
	 * connection-level errors are reported.
	 */
	public void setNetworkAsync(String IP, String LoginUserName, String LoginPasswd,
								Integer type, String address, String mask, String gateway, 
								String dns, Integer httpPort, Integer httpsPort,
								Integer sshPort)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_network", "UTF-8");

			if( type != null ) {
				data = data + "&" + URLEncoder.encode("type", "UTF-8") + "=" +
							URLEncoder.encode(type.toString(), "UTF-8");
				if( type == TYPE_NET_STATIC ) {
					data = data + "&" + URLEncoder.encode("address", "UTF-8") + "=" +
								URLEncoder.encode(address, "UTF-8");
					data = data + "&" + URLEncoder.encode("mask", "UTF-8") + "=" +
								URLEncoder.encode(mask, "UTF-8");
					data = data + "&" + URLEncoder.encode("gateway", "UTF-8") + "=" +
								URLEncoder.encode(gateway, "UTF-8");					
				}				
			}

			if( dns != null ) {
				data = data + "&" + URLEncoder.encode("dns", "UTF-8") + "=" +
						URLEncoder.encode(dns, "UTF-8");
			}
			
			if( httpPort != null )
				data = data + "&" + URLEncoder.encode("http_port", "UTF-8") + "=" +
						URLEncoder.encode(httpPort.toString(), "UTF-8");
			
			if( httpsPort != null )
				data = data + "&" + URLEncoder.encode("https_port", "UTF-8") + "=" +
						URLEncoder.encode(httpsPort.toString(), "UTF-8");
			
			if( sshPort != null )
				data = data + "&" + URLEncoder.encode("ssh_port", "UTF-8") + "=" +
						URLEncoder.encode(sshPort.toString(), "UTF-8");
						
			doSubmitAsync(IP, LoginUserName, LoginPasswd, data);
			return;
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	/**
	 * All three fields are always sent, so each must be non-null; an empty string goes out as an
	 * empty value, e.g. secondary= with nothing after it.
	 */
	public Document setDns(String IP, String LoginUserName, String LoginPasswd,
							String primary, String secondary, String searchPath)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_dns", "UTF-8");
			data = data + "&" + URLEncoder.encode("primary", "UTF-8") + "=" +
						URLEncoder.encode(primary, "UTF-8");
			data = data + "&" + URLEncoder.encode("secondary", "UTF-8") + "=" +
						URLEncoder.encode(secondary, "UTF-8");
			data = data + "&" + URLEncoder.encode("search_path", "UTF-8") + "=" +
						URLEncoder.encode(searchPath, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * ctr_id, nic_id and type are always sent. Only for TYPE_NET_STATIC are address and mask
	 * added, and gateway joins them only when non-null and non-empty, so passing null or "" sends
	 * a static address without a gateway. For other types the three address arguments are ignored.
	 */
	public Document setNicIpAddress(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, String nicID, int type,
									String address, String mask, String gateway)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_set_ip", "UTF-8");
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			data = data + "&" + URLEncoder.encode("nic_id", "UTF-8") + "=" +
						URLEncoder.encode(nicID, "UTF-8");
			data = data + "&" + URLEncoder.encode("type", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(type, 10), "UTF-8");
			
			if( type == TYPE_NET_STATIC ) {
				data = data + "&" + URLEncoder.encode("address", "UTF-8") + "=" +
							URLEncoder.encode(address, "UTF-8");
				data = data + "&" + URLEncoder.encode("mask", "UTF-8") + "=" +
							URLEncoder.encode(mask, "UTF-8");
				if( gateway != null && gateway.length() > 0 ) 
					data = data + "&" + URLEncoder.encode("gateway", "UTF-8") + "=" +
								URLEncoder.encode(gateway, "UTF-8");				
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Same address rules as setNicIpAddress, plus lag_type and one nic_id_arr[] pair per element
	 * in array order. The brackets are percent-encoded, e.g. IDs "0" and "1" give
	 * nic_id_arr%5B%5D=0&nic_id_arr%5B%5D=1. An empty array adds no member pairs, and a null array
	 * throws and is reported as ENCODING_NOT_SUPPORT.
	 */
	public Document createNicLag(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, int nLagType, int type,
									String address, String mask, String gateway,
									String[] nicIdArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_create_lag", "UTF-8");
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			data = data + "&" + URLEncoder.encode("lag_type", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(nLagType, 10), "UTF-8");
			data = data + "&" + URLEncoder.encode("type", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(type, 10), "UTF-8");
			
			if( type == TYPE_NET_STATIC ) {
				data = data + "&" + URLEncoder.encode("address", "UTF-8") + "=" +
							URLEncoder.encode(address, "UTF-8");
				data = data + "&" + URLEncoder.encode("mask", "UTF-8") + "=" +
							URLEncoder.encode(mask, "UTF-8");
				if( gateway != null && gateway.length() > 0 ) 
					data = data + "&" + URLEncoder.encode("gateway", "UTF-8") + "=" +
								URLEncoder.encode(gateway, "UTF-8");				
			}
			
			for( int i = 0 ; i < nicIdArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
						
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Wraps the single number in a one-element array and delegates, so both overloads send the
	 * same body shape.
	 */
	public Document deleteNicLag(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, String lagNo)
			throws QResponseException {
		try {
			return deleteNicLag(IP, LoginUserName, LoginPasswd, ctrID, new String[]{lagNo});
		} catch(QResponseException ex) {
			throw ex;
		}		
	}

	/**
	 * Sends ctr_id followed by one lag_no_arr[] pair per entry, in array order.
	 */
	public Document deleteNicLag(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, String[] lagNoArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_del_lag", "UTF-8");
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			
			for( int i = 0 ; i < lagNoArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("lag_no_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(lagNoArr[i], "UTF-8");
			}
						
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Single-NIC only: nic_id goes out as a plain field rather than the nic_id_arr[] list the
	 * array-based NIC methods use, and enabled is sent as "1" or "0".
	 */
	public Document setNicDefGwEnabled(String IP, String LoginUserName, String LoginPasswd,
										String ctrID, String nicID, boolean enabled)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_enable_defgw", "UTF-8");
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			data = data + "&" + URLEncoder.encode("nic_id", "UTF-8") + "=" +
						URLEncoder.encode(nicID, "UTF-8");
			data = data + "&" + URLEncoder.encode("enabled", "UTF-8") + "=" +
						URLEncoder.encode(enabled?"1":"0", "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/**
	 * Delegates with a one-element array, so the single NIC is sent as nic_id_arr[] rather than
	 * nic_id.
	 */
	public Document setNicMtuEnabled(String IP, String LoginUserName, String LoginPasswd,
										String ctrID, String nicID, boolean enabled)
			throws QResponseException {
		try {
			return setNicMtuEnabled(IP, LoginUserName, LoginPasswd, ctrID,
									new String[]{nicID}, enabled);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	public Document setNicMtuEnabled(String IP, String LoginUserName, String LoginPasswd,
										String ctrID, String[] nicIdArr, boolean enabled)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_enable_mtu", "UTF-8");
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			
			for( int i = 0 ; i < nicIdArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			// One enabled value is appended after all NIC entries and covers the whole list.
			data = data + "&" + URLEncoder.encode("enabled", "UTF-8") + "=" +
						URLEncoder.encode(enabled?"1":"0", "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Delegates with a one-element array; the single NIC is sent as nic_id_arr[].
	 */
	public Document setNicVlan(String IP, String LoginUserName, String LoginPasswd,
								String ctrID, String nicID, int vlanID, int priority)
			throws QResponseException {
		try {
			return setNicVlan(IP, LoginUserName, LoginPasswd, ctrID, new String[]{nicID},
							vlanID, priority);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/**
	 * vlanID and priority are forwarded unchecked in decimal after the NIC list; callers can
	 * screen the ID with isValidVlanID and keep priority within
	 * VLAN_MIN_PRIORITY..VLAN_MAX_PRIORITY.
	 */
	public Document setNicVlan(String IP, String LoginUserName, String LoginPasswd,
								String ctrID, String[] nicIdArr, int vlanID, int priority)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_set_vlan", "UTF-8");
			
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			
			for( int i = 0 ; i < nicIdArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			
			data = data + "&" + URLEncoder.encode("vlan_id", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(vlanID, 10), "UTF-8");
			data = data + "&" + URLEncoder.encode("priority", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(priority, 10), "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}						
	}
	
	public Document unsetNicVlan(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, String nicID)
			throws QResponseException {
		try {
			// Delegates with a one-element array, matching the single-NIC overload of setNicVlan.
			return unsetNicVlan(IP, LoginUserName, LoginPasswd, ctrID, new String[]{nicID});
		} catch(QResponseException ex) {
			throw ex;
		}		
	}
	
	/**
	 * Sends the same op as setNicVlan with ctr_id and the NIC list, but no vlan_id or priority
	 * fields; their absence is the only difference in the body.
	 */
	public Document unsetNicVlan(String IP, String LoginUserName, String LoginPasswd,
									String ctrID, String[] nicIdArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:nic_set_vlan", "UTF-8");
			
			data = data + "&" + URLEncoder.encode("ctr_id", "UTF-8") + "=" +
						URLEncoder.encode(ctrID, "UTF-8");
			
			for( int i = 0 ; i < nicIdArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("nic_id_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(nicIdArr[i], "UTF-8");
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}						
	}
	
	/**
	 * Sends only the admin pair through setPasswd. If either string is null the pair is dropped
	 * and only the op goes out.
	 */
	public Document setAdminPasswd(String IP, String LoginUserName, String LoginPasswd,
									String oldPasswd, String newPasswd)
			throws QResponseException {
		try {
			return setPasswd(IP, LoginUserName, LoginPasswd, oldPasswd, newPasswd, null);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/**
	 * Sends only user_passwd; with a null passwd the request carries just the op.
	 */
	public Document setUserPasswd(String IP, String LoginUserName, String LoginPasswd,
									String passwd)
			throws QResponseException {
		try {
			return setPasswd(IP, LoginUserName, LoginPasswd, null, null, passwd);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	public Document setPasswd(String IP, String LoginUserName, String LoginPasswd,
								String adminOldPasswd, String adminNewPasswd,
								String userPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_passwd", "UTF-8");
			
			// The admin old and new passwords go out together, and only when both are non-null;
			// user_passwd below is checked independently, so one call can change both.
			if( adminOldPasswd != null && adminNewPasswd != null ) {
				data = data + "&" + URLEncoder.encode("admin_old_passwd", "UTF-8") + "=" +
							URLEncoder.encode(adminOldPasswd, "UTF-8");
				data = data + "&" + URLEncoder.encode("admin_new_passwd", "UTF-8") + "=" +
							URLEncoder.encode(adminNewPasswd, "UTF-8");				
			}
			
			if( userPasswd != null ) {
				data = data + "&" + URLEncoder.encode("user_passwd", "UTF-8") + "=" +
							URLEncoder.encode(userPasswd, "UTF-8");				
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	/**
	 * Delegates with every SMTP argument null, so only mail_from and the recipients are sent.
	 */
	public Document testMail(String IP, String LoginUserName, String LoginPasswd,
								String mailFrom, String[] mailToArr)
			throws QResponseException {
		try {
			return testMail(IP, LoginUserName, LoginPasswd, mailFrom, mailToArr,
							null, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}		
	}
	
	/**
	 * mail_from and one mail_to_arr[] pair per recipient are always sent. SMTP fields nest:
	 * smtp_server needs smtpServer non-null, and the auth group (smtp_auth, smtp_account,
	 * smtp_passwd) is added only when smtpAuthType is also non-null, at which point account and
	 * password must be non-null. An auth type without a server sends no SMTP fields at all.
	 */
	public Document testMail(String IP, String LoginUserName, String LoginPasswd,
								String mailFrom, String[] mailToArr,
								String smtpServer, String smtpAuthType,
								String smtpAccount, String smtpPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
					URLEncoder.encode("system:test_mail", "UTF-8");
		
			data = data + "&" + URLEncoder.encode("mail_from", "UTF-8") + "=" +
						URLEncoder.encode(mailFrom, "UTF-8");
			
			for( int i = 0 ; i < mailToArr.length ; i++ ) {
				data = data + "&" + URLEncoder.encode("mail_to_arr[]", "UTF-8") + "=" +
							URLEncoder.encode(mailToArr[i], "UTF-8");
				
			}
			
			if( smtpServer != null ) {
				data = data + "&" + URLEncoder.encode("smtp_server", "UTF-8") + "=" +
							URLEncoder.encode(smtpServer, "UTF-8");
				if( smtpAuthType != null ) {
					data = data + "&" + URLEncoder.encode("smtp_auth", "UTF-8") + "=" +
								URLEncoder.encode(smtpAuthType, "UTF-8");
					data = data + "&" + URLEncoder.encode("smtp_account", "UTF-8") + "=" +
								URLEncoder.encode(smtpAccount, "UTF-8");
					data = data + "&" + URLEncoder.encode("smtp_passwd", "UTF-8") + "=" +
								URLEncoder.encode(smtpPasswd, "UTF-8");					
				}
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Delegates with the SMTP server and auth arguments null, so no SMTP fields are sent.
	 */
	public Document setMail(String IP, String LoginUserName, String LoginPasswd,
							String mailFrom,
							String mailTo1, String filter1,
							String mailTo2, String filter2,
							String mailTo3, String filter3)
			throws QResponseException {
		try {
			return setMail(IP, LoginUserName, LoginPasswd, mailFrom,
							mailTo1, filter1,
							mailTo2, filter2,
							mailTo3, filter3, null, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}
	}

	/**
	 * Adds an SMTP server without authentication: smtp_server is sent, the auth group is not.
	 */
	public Document setMail(String IP, String LoginUserName, String LoginPasswd,
			String mailFrom,
			String mailTo1, String filter1,
			String mailTo2, String filter2,
			String mailTo3, String filter3,
			String smtpServer)
	throws QResponseException {
		try {
			return setMail(IP, LoginUserName, LoginPasswd, mailFrom,
							mailTo1, filter1,
							mailTo2, filter2,
							mailTo3, filter3, smtpServer, null, null, null);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/**
	 * Three fixed recipient slots, each with its own filter. mail_from, mail_to_1..3 and
	 * filter_1..3 are always sent and must be non-null, though an empty string still encodes. SMTP
	 * fields follow the same nesting as testMail.
	 */
	public Document setMail(String IP, String LoginUserName, String LoginPasswd,
								String mailFrom,
								String mailTo1, String filter1,
								String mailTo2, String filter2,
								String mailTo3, String filter3,
								String smtpServer, String smtpAuthType,
								String smtpAccount, String smtpPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_mail", "UTF-8");
			
			data = data + "&" + URLEncoder.encode("mail_from", "UTF-8") + "=" +
						URLEncoder.encode(mailFrom, "UTF-8");
			data = data + "&" + URLEncoder.encode("mail_to_1", "UTF-8") + "=" +
						URLEncoder.encode(mailTo1, "UTF-8");
			data = data + "&" + URLEncoder.encode("filter_1", "UTF-8") + "=" +
						URLEncoder.encode(filter1, "UTF-8");
			data = data + "&" + URLEncoder.encode("mail_to_2", "UTF-8") + "=" +
						URLEncoder.encode(mailTo2, "UTF-8");
			data = data + "&" + URLEncoder.encode("filter_2", "UTF-8") + "=" +
						URLEncoder.encode(filter2, "UTF-8");
			data = data + "&" + URLEncoder.encode("mail_to_3", "UTF-8") + "=" +
						URLEncoder.encode(mailTo3, "UTF-8");
			data = data + "&" + URLEncoder.encode("filter_3", "UTF-8") + "=" +
						URLEncoder.encode(filter3, "UTF-8");
			if( smtpServer != null ) {
				data = data + "&" + URLEncoder.encode("smtp_server", "UTF-8") + "=" +
							URLEncoder.encode(smtpServer, "UTF-8");
				if( smtpAuthType != null ) {
					data = data + "&" + URLEncoder.encode("smtp_auth", "UTF-8") + "=" +
								URLEncoder.encode(smtpAuthType, "UTF-8");
					data = data + "&" + URLEncoder.encode("smtp_account", "UTF-8") + "=" +
								URLEncoder.encode(smtpAccount, "UTF-8");
					data = data + "&" + URLEncoder.encode("smtp_passwd", "UTF-8") + "=" +
								URLEncoder.encode(smtpPasswd, "UTF-8");					
				}				
			}
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * All three addresses and the filter are always sent and must be non-null. The keys
	 * addr_1..addr_3 and filter are shared with setSnmp, so only the op tells the two requests
	 * apart.
	 */
	public Document setMessenger(String IP, String LoginUserName, String LoginPasswd,
								String addr1, String addr2, String addr3, String evtFilter)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_messenger", "UTF-8");
			
			data = data + "&" + URLEncoder.encode("addr_1", "UTF-8") + "=" +
						URLEncoder.encode(addr1, "UTF-8");
			data = data + "&" + URLEncoder.encode("addr_2", "UTF-8") + "=" +
						URLEncoder.encode(addr2, "UTF-8");
			data = data + "&" + URLEncoder.encode("addr_3", "UTF-8") + "=" +
						URLEncoder.encode(addr3, "UTF-8");
			data = data + "&" + URLEncoder.encode("filter", "UTF-8") + "=" +
						URLEncoder.encode(evtFilter, "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}

	/**
	 * Trap addresses go out under the same addr_1..addr_3 keys as setMessenger, followed by
	 * community and filter; all five must be non-null.
	 */
	public Document setSnmp(String IP, String LoginUserName, String LoginPasswd,
							String trapAddr1, String trapAddr2, String trapAddr3,
							String community, String evtFilter)
			throws QResponseException {
			try {
				String data = URLEncoder.encode("op", "UTF-8") + "=" +
							URLEncoder.encode("system:set_snmp", "UTF-8");
				
				data = data + "&" + URLEncoder.encode("addr_1", "UTF-8") + "=" +
							URLEncoder.encode(trapAddr1, "UTF-8");
				data = data + "&" + URLEncoder.encode("addr_2", "UTF-8") + "=" +
							URLEncoder.encode(trapAddr2, "UTF-8");
				data = data + "&" + URLEncoder.encode("addr_3", "UTF-8") + "=" +
							URLEncoder.encode(trapAddr3, "UTF-8");
				data = data + "&" + URLEncoder.encode("community", "UTF-8") + "=" +
							URLEncoder.encode(community, "UTF-8");
				data = data + "&" + URLEncoder.encode("filter", "UTF-8") + "=" +
							URLEncoder.encode(evtFilter, "UTF-8");
				
				return doSubmit(IP, LoginUserName, LoginPasswd, data);
			} catch(QResponseException ex) {
				throw ex;
			} catch(Exception ex) {
				throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
			}		
	}
	
	/**
	 * port is a String and goes out as given, with no numeric check.
	 */
	public Document setSyslog(String IP, String LoginUserName, String LoginPasswd,
								String server, String port, String facility, String evtFilter)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_syslog", "UTF-8");

			data = data + "&" + URLEncoder.encode("server", "UTF-8") + "=" +
						URLEncoder.encode(server, "UTF-8");
			data = data + "&" + URLEncoder.encode("port", "UTF-8") + "=" +
						URLEncoder.encode(port, "UTF-8");
			data = data + "&" + URLEncoder.encode("facility", "UTF-8") + "=" +
						URLEncoder.encode(facility, "UTF-8");
			data = data + "&" + URLEncoder.encode("filter", "UTF-8") + "=" +
						URLEncoder.encode(evtFilter, "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	/**
	 * The filter string is sent as lcm_filter, with no check of its format here.
	 */
	public Document setEvtFilter(String IP, String LoginUserName, String LoginPasswd,
			 						String lcmEvtFilter)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:set_event_filter", "UTF-8");
			data = data + "&" + URLEncoder.encode("lcm_filter", "UTF-8") + "=" +
						URLEncoder.encode(lcmEvtFilter, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Op-only command like query; resetToDefault, reboot, shutdown, clearLog and queryUSBDevice
	 * below share this shape and the same error mapping.
	 */
	public Document syncFW(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:sync_fw", "UTF-8");				
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}						
	}
	
	public Document resetToDefault(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:reset_def", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Unlike its neighbours, swallows every exception, including authentication and network
	 * failures, and returns null; a null result can mean a failure or a reply that did not parse.
	 */
	public Document rebootSlave(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:ipc_reboot", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(Exception ex) {
			return null;
		}				
	}
	
	public Document reboot(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:reboot", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	public Document shutdown(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:shutdown", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	/**
	 * Bypasses doSubmit: the URL is built for port 51000 no matter what bEnableQCentralSrv says,
	 * and the raw login pair goes to HttpMultipartRequestN along with the op parameter, the field
	 * name "upgrade" and fileName. The result is whatever its send() returns.
	 */
	public Document upgradeFirmware(String IP, String LoginUserName, String LoginPasswd, String fileName)
			throws QResponseException {
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			Hashtable params = new Hashtable();
			params.put("op", "system:upgrade");
			
			HttpMultipartRequestN req = new HttpMultipartRequestN(
							"http://" + IP + ":51000/api/qsan_storage_server_x.php",
							auth, params, "upgrade", fileName,
							"application/x-www-form-urlencoded");
			
			return req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}				
	}
	
	public Document updateQrepLicense(String IP, String LoginUserName, String LoginPasswd, 
										String fileName, byte[] fileBytes)
			throws QResponseException {
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			Hashtable params = new Hashtable();
			params.put("op", "system:update_qrep_license");
			
			// Same direct routing as upgradeFirmware, but the content comes from fileBytes and
			// goes through HttpMultipartRequest under the field name qrep_license.
			HttpMultipartRequest req = new HttpMultipartRequest(
							"http://" + IP + ":51000/api/qsan_storage_server_x.php",
							auth, params, "qrep_license", fileName,
							"application/x-www-form-urlencoded",
							fileBytes);
			
			return req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}						
	}
	
	/**
	 * Returns the raw response stream from getInputStream unparsed; the caller reads and closes
	 * it.
	 */
	public InputStream downloadEventFormat(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:download_event_format");
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	public Document clearLog(String IP, String LoginUserName, String LoginPasswd)
		throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
				URLEncoder.encode("system:log_clear", "UTF-8");				
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Sends op=system%3Alog_clear with need_query=true, in whatever order the Hashtable yields,
	 * and returns the reply stream unparsed. clearLog sends only the op and parses the reply
	 * through doSubmit.
	 */
	public InputStream clearLogAndGetEventInputStream(String IP, String LoginUserName, String LoginPasswd) 
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:log_clear");
		params.put("need_query", "true");
				
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}		
	}
	
	/**
	 * Same stream path as downloadEventFormat, with the log_query op.
	 */
	public InputStream getEventInputStream(String IP, String LoginUserName, String LoginPasswd) 
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:log_query");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	public InputStream downloadMIB(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:download_mib");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}

	public InputStream downloadSysInfo(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:download_sysinfo");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}
	}
	
	/**
	 * include_passwd is sent as "1" or "0", and the export comes back as the raw response stream.
	 */
	public InputStream exportConfig(String IP, String LoginUserName, String LoginPasswd,
									boolean includePasswd)
			throws QResponseException {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("op", "system:cfg_export");
		params.put("include_passwd", includePasswd ? "1" : "0");
		
		try {
			return getInputStream(IP, LoginUserName, LoginPasswd, params);
		} catch(QResponseException ex) {
			throw ex;
		}		
	}
	
	/**
	 * Mirrors exportConfig's include_passwd flag on upload. The name and bytes go to
	 * HttpMultipartRequest under the cfg_import field, sent directly to the device port no matter
	 * what relay mode says.
	 */
	public Document importConfig(String IP, String LoginUserName, String LoginPasswd, String fileName,
									byte[] fileBytes, boolean includePasswd)
			throws QResponseException {
		try {
			String auth = LoginUserName + ":" + LoginPasswd;
			Hashtable params = new Hashtable();
			params.put("op", "system:cfg_import");
			params.put("include_passwd", includePasswd ? "1" : "0");
			
			// longer read timeout (90s) for the import request
			HttpMultipartRequest req = new HttpMultipartRequest(
							"http://" + IP + ":51000/api/qsan_storage_server_x.php",
							auth, params, "cfg_import", fileName,
							"application/x-www-form-urlencoded",
							fileBytes, 90000);
			
			return req.send();
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}						
	}
	
	/**
	 * Shared POST path for downloads. It encodes the Hashtable into a body, sends it straight to
	 * the device on port 51000 without relay mode or the configured timeouts, checks the status
	 * like doSubmit, and returns the response stream without parsing it. Keys and values must be
	 * Strings; anything else fails the casts and is reported as INTERNAL_SYSTEM_ERROR.
	 */
	@SuppressWarnings("unchecked")
	private InputStream getInputStream(String IP, String LoginUserName,
		String LoginPasswd, Hashtable params) throws QResponseException {
		Document doc = null;
		OutputStreamWriter wr = null;
		try {
			StringBuffer sb = new StringBuffer();
			
			// Hashtable enumeration order is not defined, so pairs may come out in any order; only
			// the first pair goes without a leading '&'. Example: {op=system:log_query} gives
			// op=system%3Alog_query.
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) params.get(key);
				
				if (sb.length() == 0){
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
				}
				else {
					sb.append("&").append(URLEncoder.encode(key, "UTF-8"))
						.append("=").append(URLEncoder.encode(value, "UTF-8"));
				}
			}
			
			URL url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			URLConnection conn = url.openConnection();
			// Only a 3000 ms connect timeout is set; the read timeout stays at the URLConnection
			// default of 0, which means no limit.
			conn.setConnectTimeout(3000);
			String auth = LoginUserName + ":" + LoginPasswd;
			String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
			conn.setRequestProperty("Authorization", "Basic " + encoding);
			conn.setDoOutput(true);
			wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(sb.toString());
			wr.flush();
			
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			// Status handling matches doSubmit: 401 and 404 get named codes, and any other non-200
			// status becomes the code itself.
			int status = httpConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if(status == HttpURLConnection.HTTP_UNAUTHORIZED)
					throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
				else if(status == HttpURLConnection.HTTP_NOT_FOUND)
					throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
				else
					throw new QResponseException(httpConnection.getResponseMessage(), status);
			}
			
			// Returned still open and owned by the caller; the finally block closes only the
			// request writer.
			return conn.getInputStream();
		} catch(QResponseException ex) {
			throw ex;
		} catch(SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
		} catch(IOException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);			
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
		} finally{
			try{
				if(wr != null)
					wr.close();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	public Document queryUSBDevice(String IP, String LoginUserName, String LoginPasswd)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
						URLEncoder.encode("system:usb_query", "UTF-8");				
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * dev_name goes out as given and the partition in decimal, e.g. 1 gives part_no=1; devName
	 * must be non-null.
	 */
	public Document dumpCfgToUSB(String IP, String LoginUserName, String LoginPasswd,
									String devName, int partition)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" +
					URLEncoder.encode("system:usb_dump_cfg", "UTF-8");
			
			data = data + "&" + URLEncoder.encode("dev_name", "UTF-8") + "=" +
						URLEncoder.encode(devName, "UTF-8");
			data = data + "&" + URLEncoder.encode("part_no", "UTF-8") + "=" +
						URLEncoder.encode(Integer.toString(partition, 10), "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch(QResponseException ex) {
			throw ex;
		} catch(Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}		
	}
	
	/**
	 * Sets the static connect timeout, in milliseconds, for every instance, and only doSubmit
	 * reads it. A negative value is accepted here but makes URLConnection.setConnectTimeout throw
	 * IllegalArgumentException on the next doSubmit, which reports it as INTERNAL_SYSTEM_ERROR; 0
	 * means no limit.
	 */
	public void setConnectTimeout(int timeout) {
		connTimeout = timeout;
	}
	
	public int getConnectTimeout() {
		return connTimeout;
	}
	
	/**
	 * Same sharing and rules as setConnectTimeout, for the read timeout used by doSubmit.
	 */
	public void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}
	
	public int getReadTimeout() {
		return readTimeout;
	}
}
