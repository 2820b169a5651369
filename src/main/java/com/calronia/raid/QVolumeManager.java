package com.calronia.raid;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * Client for the storage server's lvm command interface. Each public operation builds a
 * URL-encoded form body starting with op=lvm:<command>, posts it through doSubmit and returns the
 * parsed XML reply. Every failure comes back as QResponseException with a numeric code: 1003 while
 * building the body; 1100, 1102, 1005 or an HTTP-derived code while sending; 1202 while parsing.
 */
public class QVolumeManager {
	private static final long serialVersionUID = 1L;

	/**
	 * All connection settings here are static. Every constructor call overwrites them for every
	 * instance in the class loader, so two instances cannot use different routing modes, central
	 * servers or central credentials at the same time.
	 */
	private static boolean bEnableQCentralSrv = false;
	/**
	 * This default is always replaced, because both constructors assign the field.
	 */
	private static String m_strServerIP = "127.0.0.1";
	/**
	 * The port is used only when central routing is on. No constructor or setter changes it.
	 */
	private static String m_strServerPort = "51001";
	/**
	 * These central-server credentials are sent only while bEnableQCentralSrv is true. Otherwise
	 * each request uses the user name and password passed to the call.
	 */
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;

	// Socket timeout in millisecond
	private int connTimeout = 5000, readTimeout = 60000;

	/**
	 * Display order of the levels. getRaidLevelSupport returns names in this order, which differs
	 * from the numbering in raidLevelMap.
	 */
	private static String[] raidLevelArr = { "RAID 0", "RAID 1", "RAID 3", "RAID 5", "RAID 6", "RAID 0+1", "RAID 10", "RAID 30", "RAID 50", "RAID 60", "JBOD" };
	/**
	 * This is the wire numbering. A level's index here is the number sent as raid_level and also
	 * its bit position in the capability mask, e.g. "JBOD" is 8 and "RAID 6" is 9. Reordering this
	 * array changes what the server receives. It must hold every name in raidLevelArr, or
	 * getRaidLevelSupport would test bit 0 for the missing name.
	 */
	private static String[] raidLevelMap = { "RAID 0", "RAID 1", "RAID 3", "RAID 5", "RAID 0+1", "RAID 10", "RAID 30", "RAID 50", "JBOD", "RAID 6", "RAID 60" };

	/**
	 * Resets the shared server IP and credentials to null and turns central routing off. This
	 * affects every existing instance, not just the new one.
	 */
	public QVolumeManager() {
		this(null, null, null, false);
	}

	/**
	 * Central routing uses the server IP, user name and password given here for every later
	 * request from any instance. The port stays at its static value.
	 */
	public QVolumeManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv) {
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QVolumeManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	private Document parseXmlFile(InputStream inStream) throws QResponseException {
		// A fresh factory is created for every response, so no parser state is shared between
		// requests or threads.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities or DTDs referenced by the response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// If the parser in use does not recognise one of these feature names, setFeature
			// throws ParserConfigurationException. In that case every response fails with code
			// 1202.
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			return db.parse(inStream);
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			throw new QResponseException("XML Parse Error", 1202);
		} catch (SAXException se) {
			se.printStackTrace();
			throw new QResponseException("XML Parse Error", 1202);
		} catch (java.io.IOException ioe) {
			ioe.printStackTrace();
			throw new QResponseException("XML Parse Error", 1202);
		}
	}

	/**
	 * Send request to QSM Storage Server and get the response
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param data
	 *            command parameters
	 * @return QSM Storage Server response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException {
		Document doc = null;
		try {
			URL url;
			// Routing is decided per call from the shared static flag. Through the central server,
			// the target IP goes into the query string as given, without URL encoding. Otherwise
			// the request goes straight to port 51000 on the target itself.
			if(bEnableQCentralSrv)
				url = new java.net.URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);	
			else
				url = new java.net.URL("http", IP, 51000, "/api/qsan_storage_server_x.php");

			URLConnection conn = url.openConnection();
			// Both timeouts are read from this instance on every call, so a setter change applies
			// from the next request on. A value of zero means wait without limit.
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			
			// With central routing on, the per-call user name and password are ignored and the
			// shared central credentials are sent instead.
			String auth;
			if(bEnableQCentralSrv)
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			else
				auth = LoginUserName + ":" + LoginPasswd;
			
			// Basic authentication joins user and password with a colon, turns them into bytes in
			// the platform default charset, then Base64-encodes them. For example "u:p" becomes
			// "dTpw".
			String encoding = Base64.getEncoder().encodeToString( auth.getBytes() );
			conn.setRequestProperty ("Authorization", "Basic " + encoding);

			// Enabling output and then calling getOutputStream turns the request into a POST. The
			// form body written below carries the whole command, including the op field.
			conn.setDoOutput(true);

			// The writer uses the platform default charset. That does not change the bytes sent,
			// because every caller builds the body only from URLEncoder output, which is plain
			// ASCII.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();

			// Both URL forms above use the http scheme, so the connection is always an
			// HttpURLConnection and this cast holds.
			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			// Reading the status is what sends the request and waits for the reply, so the connect
			// and read timeouts take effect here. Only 200 counts as success, so any other 2xx
			// reply is treated as a failure too.
			int status = httpConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				// 401 and 404 get fixed messages and codes. Every other status is passed on with
				// the server's reason phrase, and the HTTP status itself becomes the error code: a
				// 500 reply becomes code 500.
				if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
					throw new QResponseException("Password is incorrect.", 1103);
				else if (status == HttpURLConnection.HTTP_NOT_FOUND)
					throw new QResponseException("Not Support", 1001);
				else
					throw new QResponseException(httpConnection.getResponseMessage(), status);
			}

			// The parse runs inside this try, but its own failures already arrive as
			// QResponseException with code 1202 and pass through unchanged.
			doc = parseXmlFile(conn.getInputStream());
			wr.close();
		}
		catch(QResponseException ex){
			throw ex;
		} catch (java.net.SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);
		} catch (java.io.IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		}
		// When this line is reached, doc holds the result of a successful parse, because every
		// failure path above throws instead.
		return doc;
	}

	/**
	 * Returns the name's index in raidLevelMap, which is the number the server expects. Matching
	 * is exact and case-sensitive. An unknown name returns 0, the same as "RAID 0", so that level
	 * is what gets sent. A null name throws NullPointerException.
	 */
	static public int getRaidLevelVal(String strRaidLevel) {
		for (int i = 0; i < raidLevelMap.length; i++) {
			if (strRaidLevel.equals(raidLevelMap[i]))
				return i;
		}

		return 0;
	}

	/**
	 * nRaidLevel is a bit mask indexed by raidLevelMap positions. Example: 520 has bits 3 and 9
	 * set and yields {"RAID 5", "RAID 6"}, in raidLevelArr order. Zero yields an empty array. The
	 * highest bit tested is 1 << 10, so only the low 11 bits are read.
	 */
	static public Object[] getRaidLevelSupport(int nRaidLevel) {
		java.util.Vector raidLevelVec = new java.util.Vector();
		for (int i = 0; i < raidLevelArr.length; i++) {
			if ((nRaidLevel & (1 << getRaidLevelVal(raidLevelArr[i]))) != 0)
				raidLevelVec.addElement(raidLevelArr[i]);
		}

		return raidLevelVec.toArray();
	}

	// Only Raid 3, Raid 5, Raid 6, Raid 30, Raid 50, Raid 60 supports parity
	// check
	static public boolean isSupportParityCheck(String strRaidLevel) {
		// The comparison is exact and case-sensitive, so "raid 5" returns false. A null name
		// throws NullPointerException.
		if (strRaidLevel.equals("RAID 5") || strRaidLevel.equals("RAID 50") || strRaidLevel.equals("RAID 6") || strRaidLevel.equals("RAID 60") || strRaidLevel.equals("RAID 3") || strRaidLevel.equals("RAID 30"))
			return true;
		else
			return false;
	}

	/**
	 * Send request to QSM Storage Server for querying target volume
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @return query volume response.
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		try {
			// The encoded body is "op=lvm%3Aquery", because URLEncoder turns the colon into %3A.
			// The server reads it back as lvm:query.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:query", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;		
		} catch (Exception ex) {
			// Failures while building the body become code 1003. That includes a null value handed
			// to URLEncoder. Errors from doSubmit keep their own codes through the catch above.
			// Every other public operation uses this same pair of catches.
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server to create volume by quick install
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param raidLevel
	 *            raid level name
	 * @param volSize
	 *            volume size in MB
	 * @param pdIdArr
	 *            disk id array for the following RAID group
	 * @param dsIdArr
	 *            disk id array for dedicated spare disks of the RAID group
	 * @param lun_protocol
	 *            LUN protocol according to the value from query command
	 * @return create volume response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document quickInstall(String IP, String LoginUserName, String LoginPasswd, String raidLevel, int volSize, String[] pdIdArr, String[] dsIdArr, Integer lun_protocol) throws QResponseException {
		try {
			// The level goes out as its raidLevelMap index, so an unrecognised name is sent as 0.
			String raidLevelNum = Integer.toString(getRaidLevelVal(raidLevel));
			// Example body for "RAID 5", size 1024, disks {"1","2"}, no spares and no LUN
			// protocol:
			// op=lvm%3Ado_wizard&raid_level=3&vol_size=1024&pd_id_arr%5B%5D=1&pd_id_arr%5B%5D=2.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:do_wizard", "UTF-8");
			data += "&" + URLEncoder.encode("raid_level", "UTF-8") + "=" + URLEncoder.encode(raidLevelNum, "UTF-8");
			data += "&" + URLEncoder.encode("vol_size", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(volSize, 10), "UTF-8");

			// Each disk id becomes its own repeated pd_id_arr[] field, in array order. Neither
			// array may be null; an empty array simply sends no field of that name.
			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			for (int i = 0; i < dsIdArr.length; i++)
				data += "&" + URLEncoder.encode("ds_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(dsIdArr[i], "UTF-8");

			// When lun_protocol is null, the field is left out entirely rather than sent empty.
			if (lun_protocol != null)
				data += "&" + URLEncoder.encode("lun_protocol", "UTF-8") + "=" + URLEncoder.encode(lun_protocol.toString(), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;		
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server to create volume by wizard
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            existing RAID group ID
	 * @param raidLevel
	 *            raid level name
	 * @param volSize
	 *            volume size in MB
	 * @param pdIdArr
	 *            specified physical disks for the raid group
	 * @param blockSize
	 *            block size
	 * @param lunProtocol
	 *            LUN protocol according to the value from query command
	 * @return create volume response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document doWizard(String IP, String LoginUserName, String LoginPasswd, String rgID, String raidLevel, int volSize, String[] pdIdArr, int blockSize, Integer lunProtocol) throws QResponseException{
		try {
			// Delegates with vdName and aclHost set to null, so neither field is sent. The catch
			// only rethrows; the eleven-argument overload does all the wrapping.
			return doWizard(IP, LoginUserName, LoginPasswd, rgID, raidLevel, volSize, pdIdArr, blockSize, lunProtocol, null, null);
		}
		catch(QResponseException ex){
			throw ex;		
		} 
	}

	/**
	 * Send request to QSM Storage Server to create volume by wizard, which inlcudes create raid group and virtual disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            existing RAID group ID
	 * @param raidLevel
	 *            raid level name
	 * @param volSize
	 *            volume size in MB
	 * @param pdIdArr
	 *            specified physical disks for the raid group
	 * @param blockSize
	 *            block size
	 * @param lunProtocol
	 *            LUN protocol according to the value from query command
	 * @param vdName
	 *            virtual disk name
	 * @param aclHost
	 *            acl host ip
	 * @return create volume response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document doWizard(String IP, String LoginUserName, String LoginPasswd, String rgID, String raidLevel, int volSize, String[] pdIdArr,
			int blockSize, Integer lunProtocol, String vdName, String aclHost) throws QResponseException {
		try {
			// Shares the op value lvm:do_wizard with quickInstall. The two differ only in which
			// fields follow.
			String raidLevelNum = Integer.toString(getRaidLevelVal(raidLevel));
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:do_wizard", "UTF-8");

			data += "&" + URLEncoder.encode("raid_level", "UTF-8") + "=" + URLEncoder.encode(raidLevelNum, "UTF-8");
			data += "&" + URLEncoder.encode("vol_size", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(volSize, 10), "UTF-8");

			// A non-null rgID reuses that RAID group, and pdIdArr is not read at all (it may be
			// null). With rgID null, pdIdArr must be non-null.
			if (rgID != null)
				data += "&" + URLEncoder.encode("rg_id", "UTF-8") + "=" + URLEncoder.encode(rgID, "UTF-8");
			else {
				for (int i = 0; i < pdIdArr.length; i++)
					data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");
			}
			
			// block_size is always sent, unlike the optional fields that follow it.
			data += "&" + URLEncoder.encode("block_size", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(blockSize, 10), "UTF-8");
			
			if(lunProtocol != null)
				data += "&" + URLEncoder.encode("lun_protocol", "UTF-8") + "=" + URLEncoder.encode(lunProtocol.toString(), "UTF-8");
			
			// vd_name and acl_host are sent only when non-null. An empty string is still sent, as
			// an empty value.
			if (vdName != null)
				data += "&" + URLEncoder.encode("vd_name", "UTF-8") + "=" + URLEncoder.encode(vdName, "UTF-8"); 
			
			if(aclHost != null)
				data += "&" + URLEncoder.encode("acl_host", "UTF-8") + "=" + URLEncoder.encode(aclHost, "UTF-8"); 
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for querying RAID configurations which can be created
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @return query volume response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document queryRaidConf(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		try {
			// This is a read-only query carrying no parameters besides the op field.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:query_raid_conf", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting physical disk to free disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdID
	 *            physical disk ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setFreeDisk(String IP, String LoginUserName, String LoginPasswd, String pdID) throws QResponseException{
		try {
			// The single-id overloads all wrap the id in a one-element array and delegate. A null
			// id reaches URLEncoder in the array version and fails there with code 1003.
			String pdIdArr[] = new String[1];

			pdIdArr[0] = pdID;

			return setFreeDisk(IP, LoginUserName, LoginPasswd, pdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for setting physical disks to free disks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdIdArr
	 *            physical disk id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setFreeDisk(String IP, String LoginUserName, String LoginPasswd, String pdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:pd_set_fr", "UTF-8");

			// An empty array still sends a request, carrying only the op field.
			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting physical disk to global disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdID
	 *            physical disk ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setGlobalDisk(String IP, String LoginUserName, String LoginPasswd, String pdID) throws QResponseException {
		try {
			// Same one-element wrapping as setFreeDisk; only the op value of the delegate differs.
			String pdIdArr[] = new String[1];

			pdIdArr[0] = pdID;

			return setGlobalDisk(IP, LoginUserName, LoginPasswd, pdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for setting physical disks to global disks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdIdArr
	 *            physical disk id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setGlobalDisk(String IP, String LoginUserName, String LoginPasswd, String pdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:pd_set_gs", "UTF-8");

			// Disk ids are repeated as pd_id_arr[] in array order, exactly as for lvm:pd_set_fr.
			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting physical disk to RAID group's dedicated spare disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            designated raid group ID
	 * @param pdID
	 *            physical disk ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupDedicatedDisk(String IP, String LoginUserName, String LoginPasswd, String rgID, String pdID) throws QResponseException {
		try {
			// Wraps one disk; rgID is passed through unchanged.
			String pdIdArr[] = new String[1];

			pdIdArr[0] = pdID;

			return setRAIDGroupDedicatedDisk(IP, LoginUserName, LoginPasswd, rgID, pdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for setting physical disks to RAID group's dedicated spare disks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            designated raid group ID
	 * @param pdIdArr
	 *            physical disk id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupDedicatedDisk(String IP, String LoginUserName, String LoginPasswd, String rgID, String pdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:pd_set_ds", "UTF-8");

			// rg_id is a single required field sent before the disks. Only the disk ids are
			// repeated.
			data += "&" + URLEncoder.encode("rg_id", "UTF-8") + "=" + URLEncoder.encode(rgID, "UTF-8");

			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for scrub disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdID
	 *            physical disk ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document scrubDisk(String IP, String LoginUserName, String LoginPasswd, String pdID) throws QResponseException {
		try {
			// Wraps one disk id and delegates to the array version.
			String pdIdArr[] = new String[1];

			pdIdArr[0] = pdID;

			return scrubDisk(IP, LoginUserName, LoginPasswd, pdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for scrub disks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdIdArr
	 *            physical disk id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document scrubDisk(String IP, String LoginUserName, String LoginPasswd, String pdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:pd_scrub", "UTF-8");

			// Scrubbing takes no options; only the disk ids follow the op field.
			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for turning disk indicator LED on or off
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdID
	 *            physical disk ID
	 * @param bOnOff
	 *            on/off
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setDiskIndicatorLED(String IP, String LoginUserName, String LoginPasswd, String pdID, boolean bOnOff) throws QResponseException{
		try {
			// Wraps one disk id; bOnOff is passed through unchanged.
			String pdIdArr[] = new String[1];

			pdIdArr[0] = pdID;

			return setDiskIndicatorLED(IP, LoginUserName, LoginPasswd, pdIdArr, bOnOff);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for turning disk indicator LEDs on or off
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pdIdArr
	 *            physical disk id array
	 * @param bOnOff
	 *            on/off
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setDiskIndicatorLED(String IP, String LoginUserName, String LoginPasswd, String pdIdArr[], boolean bOnOff) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:pd_indic", "UTF-8");

			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			// The LED state goes out as status=1 for on and status=0 for off. The field is always
			// present.
			if (bOnOff)
				data += "&" + URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode("1", "UTF-8");
			else
				data += "&" + URLEncoder.encode("status", "UTF-8") + "=" + URLEncoder.encode("0", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for creating RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgName
	 *            raid group name
	 * @param raidLevel
	 *            raid level name
	 * @param numCell
	 *            number of cells
	 * @param pdIdArr
	 *            physical disk id array
	 * @param powner
	 *            preferred controller ID of RAID Group
	 * @param wce
	 *            enable write cache
	 * @param spindown
	 *            spun down to standby mode when idle over setting minutes
	 * @param readahead
	 *            enable read-ahead
	 * @param cmdque
	 *            enable NCQ or TCQ
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document createRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String rgName, String raidLevel, int numCell, String[] pdIdArr,
			Integer powner, boolean wce, int spindown, boolean readahead, boolean cmdque) throws QResponseException 
	{
		try {
			// The level goes out as its raidLevelMap index, so an unknown name creates the group
			// as index 0.
			String raidLevelNum = Integer.toString(getRaidLevelVal(raidLevel));
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_create", "UTF-8");

			// The group name is required; a null rgName fails with code 1003 before anything is
			// sent.
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(rgName, "UTF-8");
			data += "&" + URLEncoder.encode("raid_level", "UTF-8") + "=" + URLEncoder.encode(raidLevelNum, "UTF-8");
			// num_cell goes out as a decimal string with no range check here.
			data += "&" + URLEncoder.encode("num_cell", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(numCell), "UTF-8");

			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			// powner is left out when null. The four settings below it are always sent.
			if (powner != null)
				data += "&" + URLEncoder.encode("powner", "UTF-8") + "=" + URLEncoder.encode(powner.toString(), "UTF-8");

			// Boolean settings go out as 1 or 0.
			data += "&" + URLEncoder.encode("wce", "UTF-8") + "=" + URLEncoder.encode((wce == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("spindown", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(spindown, 10), "UTF-8");
			data += "&" + URLEncoder.encode("readahead", "UTF-8") + "=" + URLEncoder.encode((readahead == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("cmdque", "UTF-8") + "=" + URLEncoder.encode((cmdque == true) ? "1" : "0", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deleting RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String rgID) throws QResponseException {
		try {
			// Wraps one group id and delegates to the array version.
			String rgIdArr[] = new String[1];

			rgIdArr[0] = rgID;

			return deleteRAIDGroup(IP, LoginUserName, LoginPasswd, rgIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for deleting RAID groups
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            raid group id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_delete", "UTF-8");

			// Group ids are repeated as rg_id_arr[] in array order. An empty array sends only the
			// op field.
			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for migrating RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @param rgName
	 *            raid group name
	 * @param raidLevel
	 *            raid level name
	 * @param numCell
	 *            number of cells
	 * @param pdIdArr
	 *            physical disk id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document migrateRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String rgID, String rgName, String raidLevel, int numCell, String[] pdIdArr) throws QResponseException {
		try {
			// The target level goes out as its raidLevelMap index, as in createRAIDGroup.
			String raidLevelNum = Integer.toString(getRaidLevelVal(raidLevel));
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_migrate", "UTF-8");

			// rg_id names the existing group; name, level, cell count and disks describe the
			// result.
			data += "&" + URLEncoder.encode("rg_id", "UTF-8") + "=" + URLEncoder.encode(rgID, "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(rgName, "UTF-8");
			data += "&" + URLEncoder.encode("raid_level", "UTF-8") + "=" + URLEncoder.encode(raidLevelNum, "UTF-8");
			data += "&" + URLEncoder.encode("num_cell", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(numCell), "UTF-8");

			for (int i = 0; i < pdIdArr.length; i++)
				data += "&" + URLEncoder.encode("pd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(pdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for activating RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document activateRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String rgID) throws QResponseException {
		try {
			// Wraps one group id and delegates to the array version.
			String[] rgIdArr = new String[1];

			rgIdArr[0] = rgID;

			return activateRAIDGroup(IP, LoginUserName, LoginPasswd, rgIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for activating RAID groups
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            raid group id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document activateRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_activate", "UTF-8");

			// Group ids are repeated as rg_id_arr[] in array order.
			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deactivating RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deactivateRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String rgID) throws QResponseException {
		try {
			// Wraps one group id and delegates to the array version.
			String rgIdArr[] = new String[1];

			rgIdArr[0] = rgID;

			return deactivateRAIDGroup(IP, LoginUserName, LoginPasswd, rgIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for deactivating RAID groups
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            raid group id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deactivateRAIDGroup(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_deactivate", "UTF-8");

			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for checking or repairing RAID group parity
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document checkRAIDGroupParity(String IP, String LoginUserName, String LoginPasswd, String rgID) throws QResponseException {
		try {
			// Wraps one group id. The server performs the check; whether a level supports it can
			// be tested first with isSupportParityCheck.
			String rgIdArr[] = new String[1];

			rgIdArr[0] = rgID;

			return checkRAIDGroupParity(IP, LoginUserName, LoginPasswd, rgIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for checking or repairing RAID group parity
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            raid group id array
	 * @return response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document checkRAIDGroupParity(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_parity_check", "UTF-8");

			// No options are sent with the parity check; only the group ids follow the op field.
			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting RAID group powner.
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            raid group ID
	 * @param ctrID
	 *            powner ID
	 * 
	 * @return response
	 * 
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupPreferredOwner(String IP, String LoginUserName, String LoginPasswd, String rgID, String ctrID) throws QResponseException {
		try {
			// Builds the one-element array inline instead of declaring a local; it behaves the
			// same as the other single-id overloads.
			return setRAIDGroupPreferredOwner(IP, LoginUserName, LoginPasswd, new String[] { rgID }, ctrID);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for setting RAID groups powner.
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            raid group id array
	 * @param ctrID
	 *            powner ID
	 * 
	 * @return response
	 * 
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupPreferredOwner(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr, String ctrID) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_set_owner", "UTF-8");

			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			// powner is sent once and applies to every group in the array. A null ctrID fails with
			// code 1003.
			data += "&" + URLEncoder.encode("powner", "UTF-8") + "=" + URLEncoder.encode(ctrID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting all disks in RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgID
	 *            RAID group ID
	 * @param wce
	 *            enable write cache
	 * @param standby
	 *            spun down to standby mode when idle over setting minutes
	 * @param readahead
	 *            enable read-ahead
	 * @param cmdque
	 *            enable NCQ or TCQ
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupDiskProperty(String IP, String LoginUserName, String LoginPasswd, String rgID, boolean wce, int standby, boolean readahead, boolean cmdque)
			throws QResponseException {
		try {
			// Wraps one group id inline and passes the four settings through unchanged.
			return setRAIDGroupDiskProperty(IP, LoginUserName, LoginPasswd, new String[] { rgID }, wce, standby, readahead, cmdque);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for setting all disks in RAID group
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgIdArr
	 *            RAID group id array
	 * @param wce
	 *            enable write cache
	 * @param standby
	 *            spun down to standby mode when idle over setting minutes
	 * @param readahead
	 *            enable read-ahead
	 * @param cmdque
	 *            enable NCQ or TCQ
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupDiskProperty(String IP, String LoginUserName, String LoginPasswd, String[] rgIdArr, boolean wce, int standby, boolean readahead, boolean cmdque)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_set_pd_prop", "UTF-8");

			for (int i = 0; i < rgIdArr.length; i++)
				data += "&" + URLEncoder.encode("rg_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(rgIdArr[i], "UTF-8");

			// All four settings are always sent; booleans go out as 1 or 0.
			data += "&" + URLEncoder.encode("wce", "UTF-8") + "=" + URLEncoder.encode((wce == true) ? "1" : "0", "UTF-8");
			// The standby parameter goes out under the spindown key, the same key createRAIDGroup
			// uses.
			data += "&" + URLEncoder.encode("spindown", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(standby), "UTF-8");
			data += "&" + URLEncoder.encode("readahead", "UTF-8") + "=" + URLEncoder.encode((readahead == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("cmdque", "UTF-8") + "=" + URLEncoder.encode((cmdque == true) ? "1" : "0", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting RAID group powersaving
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param rgId
	 *            raid group ID
	 * @param parkHeadTime
	 *            park head time
	 * @param reduceSpeedTime
	 *            reduce speed time
	 * @param spindownTime
	 *            spindown time
	 * @param startTime
	 *            powersaving start time
	 * @param stopTime
	 *            powersaving stop time
	 * @param dayTake
	 *            days of week to take
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setRAIDGroupDiskMAID(String IP, String LoginUserName, String LoginPasswd, String rgId, int parkHeadTime, int reduceSpeedTime, int spindownTime, int startTime, int stopTime,
			String dayTake) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:rg_set_pd_maid", "UTF-8");
			// Takes a single group id, not an array. All six values are sent every time, and
			// dayTake must be non-null because it is passed through as a string.
			data += "&" + URLEncoder.encode("rg_id", "UTF-8") + "=" + URLEncoder.encode(rgId, "UTF-8");
			data += "&" + URLEncoder.encode("park_head_time", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(parkHeadTime), "UTF-8");
			data += "&" + URLEncoder.encode("reduce_speed_time", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(reduceSpeedTime), "UTF-8");
			data += "&" + URLEncoder.encode("spindown_time", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(spindownTime), "UTF-8");
			data += "&" + URLEncoder.encode("start_time", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(startTime), "UTF-8");
			data += "&" + URLEncoder.encode("stop_time", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(stopTime), "UTF-8");
			data += "&" + URLEncoder.encode("day_take", "UTF-8") + "=" + URLEncoder.encode(dayTake, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for creating virtual disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdName
	 *            virtual disk name
	 * @param rgID
	 *            existing RAID group ID
	 * @param capacity
	 *            volume size
	 * @param stripeHeight
	 *            stripe size
	 * @param rw
	 *            read write policy
	 * @param priority
	 *            IO priority
	 * @param bgRate
	 *            background task priority
	 * @param blockSize
	 *            block size
	 * @param readahead
	 *            enable read-ahead
	 * @param avMedia
	 *            audio video streaming
	 * @param type
	 *            virtual disk type
	 * @param erase
	 *            erase method
	 * @return create virtual disk response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document createVirtualDisk(String IP, String LoginUserName, String LoginPasswd, String vdName, String rgID, int capacity, int stripeHeight, int rw, int priority, int bgRate, int blockSize,
			boolean readahead, boolean avMedia, int type, int erase) throws QResponseException {
		try {
			// Every field of this command is always sent; none of them is optional.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_create", "UTF-8");

			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(vdName, "UTF-8");
			// The group id and name are strings and required; a null value for either fails with
			// code 1003.
			data += "&" + URLEncoder.encode("rg_id", "UTF-8") + "=" + URLEncoder.encode(rgID, "UTF-8");
			data += "&" + URLEncoder.encode("capacity", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(capacity, 10), "UTF-8");
			data += "&" + URLEncoder.encode("stripe_height", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(stripeHeight, 10), "UTF-8");
			data += "&" + URLEncoder.encode("rw", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(rw, 10), "UTF-8");
			// Priority goes out under the short key pri, the same key setVirtualDiskProp uses.
			data += "&" + URLEncoder.encode("pri", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(priority, 10), "UTF-8");
			data += "&" + URLEncoder.encode("bg_rate", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(bgRate, 10), "UTF-8");
			data += "&" + URLEncoder.encode("block_size", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(blockSize, 10), "UTF-8");
			// readahead and av_media go out as 1 or 0.
			data += "&" + URLEncoder.encode("readahead", "UTF-8") + "=" + URLEncoder.encode((readahead == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("av_media", "UTF-8") + "=" + URLEncoder.encode((avMedia == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(type, 10), "UTF-8");
			data += "&" + URLEncoder.encode("erase", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(erase, 10), "UTF-8");
			
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deleting virtual disk
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk ID
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteVirtualDisk(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return deleteVirtualDisk(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for deleting virtual disks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteVirtualDisk(String IP, String LoginUserName, String LoginPasswd, String[] vdIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_delete", "UTF-8");

			// Virtual disk ids are repeated as vd_id_arr[] in array order.
			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for extending virtual disk size
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param sizeInMB
	 *            size in MB to extend
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document extendVirtualDiskSize(String IP, String LoginUserName, String LoginPasswd, String vdID, int sizeInMB) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_extend", "UTF-8");

			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			// The size is sent as given. No range check happens here, so zero or a negative value
			// reaches the server.
			data += "&" + URLEncoder.encode("size_mb", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(sizeInMB), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for checking or repairing virtual disk parity
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param scrubError
	 *            scrub error setting
	 * @param maxError
	 *            maximum error setting
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document checkVirtualDiskParity(String IP, String LoginUserName, String LoginPasswd, String vdID, int scrubError, int maxError) throws QResponseException {
		try {
			// Wraps one virtual disk id; both error settings are passed through unchanged.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return checkVirtualDiskParity(IP, LoginUserName, LoginPasswd, vdIdArr, scrubError, maxError);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for checking or repairing virtual disks parity
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @param scrubError
	 *            scrub error setting
	 * @param maxError
	 *            maximum error setting
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document checkVirtualDiskParity(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[], int scrubError, int maxError) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_parity_check", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			// scrub_error and max_error are sent once and apply to every disk in the array.
			data += "&" + URLEncoder.encode("scrub_error", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(scrubError), "UTF-8");
			data += "&" + URLEncoder.encode("max_error", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(maxError), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting virtual disk properties
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param vdName
	 *            virtual disk name
	 * @param rw
	 *            read write policy
	 * @param priority
	 *            IO priority
	 * @param bgRate
	 *            background task priority
	 * @param readahead
	 *            enable read-ahead
	 * @param avMedia
	 *            audio video streaming
	 * @param type
	 *            virtual disk type
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskProp(String IP, String LoginUserName, String LoginPasswd, String vdID, String vdName, int rw, int priority, int bgRate, boolean readahead, boolean avMedia, int type)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_prop", "UTF-8");

			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			// The name is required on every call, even when only other properties change; a null
			// vdName fails with code 1003.
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(vdName, "UTF-8");
			data += "&" + URLEncoder.encode("rw", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(rw, 10), "UTF-8");
			data += "&" + URLEncoder.encode("pri", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(priority, 10), "UTF-8");
			data += "&" + URLEncoder.encode("bg_rate", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(bgRate, 10), "UTF-8");
			// Booleans go out as 1 or 0, as in createVirtualDisk.
			data += "&" + URLEncoder.encode("readahead", "UTF-8") + "=" + URLEncoder.encode((readahead == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("av_media", "UTF-8") + "=" + URLEncoder.encode((avMedia == true) ? "1" : "0", "UTF-8");
			data += "&" + URLEncoder.encode("type", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(type, 10), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting virtual disk snapshot space
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param sizeInMB
	 *            space size in MB to set
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskSnapshotSpace(String IP, String LoginUserName, String LoginPasswd, String vdID, int sizeInMB) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_snap_space", "UTF-8");

			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			// The size key is snap_size_mb, and the value is sent without a range check.
			data += "&" + URLEncoder.encode("snap_size_mb", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(sizeInMB), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for cleaning up virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document cleanupVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return cleanupVirtualDiskSnapshot(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for cleaning up virtual disks snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document cleanupVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String[] vdIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_cleanup", "UTF-8");

			// Virtual disk ids are repeated as vd_id_arr[]; no other options are sent.
			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for scheduling virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param monthArr
	 *            scheduling months
	 * @param weekArr
	 *            scheduling weeks of month
	 * @param dayArr
	 *            scheduling days of week
	 * @param hourArr
	 *            scheduling hours
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskSnapshotSched(String IP, String LoginUserName, String LoginPasswd, String vdID, Integer[] monthArr, Integer[] weekArr, Integer[] dayArr, Integer[] hourArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_snap_sched", "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			// Each schedule array is optional: null leaves its field out entirely, and an empty
			// array sends nothing either. A null element inside an array throws on toString and
			// gives code 1003. Fields are written in the order month, week, day, hour.
			if (monthArr != null) {
				for (int i = 0; i < monthArr.length; i++)
					data += "&" + URLEncoder.encode("month_arr[]", "UTF-8") + "=" + URLEncoder.encode(monthArr[i].toString(), "UTF-8");
			}

			if (weekArr != null) {
				for (int i = 0; i < weekArr.length; i++)
					data += "&" + URLEncoder.encode("week_arr[]", "UTF-8") + "=" + URLEncoder.encode(weekArr[i].toString(), "UTF-8");
			}

			if (dayArr != null) {
				for (int i = 0; i < dayArr.length; i++)
					data += "&" + URLEncoder.encode("day_arr[]", "UTF-8") + "=" + URLEncoder.encode(dayArr[i].toString(), "UTF-8");
			}

			if (hourArr != null) {
				for (int i = 0; i < hourArr.length; i++)
					data += "&" + URLEncoder.encode("hour_arr[]", "UTF-8") + "=" + URLEncoder.encode(hourArr[i].toString(), "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for taking virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapName
	 *            snapshot name
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document takeVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String snapName) throws QResponseException {
		try {
			// The snapshot name is required; a null snapName fails with code 1003.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_create", "UTF-8");

			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			data += "&" + URLEncoder.encode("snap_name", "UTF-8") + "=" + URLEncoder.encode(snapName, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deleting virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapID
	 *            snapshot id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String snapID) throws QResponseException {
		try {
			// Wraps one snapshot id; vdID is passed through unchanged.
			String snapIdArr[] = new String[1];

			snapIdArr[0] = snapID;

			return deleteVirtualDiskSnapshot(IP, LoginUserName, LoginPasswd, vdID, snapIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for deleting virtual disk snapshots
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapIdArr
	 *            snapshot id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String[] snapIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_delete", "UTF-8");

			// vd_id is sent once, before the repeated snap_id_arr[] fields.
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			for (int i = 0; i < snapIdArr.length; i++)
				data += "&" + URLEncoder.encode("snap_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(snapIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for exposure snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapID
	 *            snapshot id
	 * @param exposeSizeInMb
	 *            exporting size in MB
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document exposeVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String snapID, int exposeSizeInMb) throws QResponseException {
		try {
			// The command is vd_snap_export, and the size goes out under export_size_mb.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_export", "UTF-8");

			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			data += "&" + URLEncoder.encode("snap_id", "UTF-8") + "=" + URLEncoder.encode(snapID, "UTF-8");
			data += "&" + URLEncoder.encode("export_size_mb", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(exposeSizeInMb), "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for unexposure snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param snapVdID
	 *            exported snapshot id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document unexposeSnapshot(String IP, String LoginUserName, String LoginPasswd, String snapVdID) throws QResponseException {
		try {
			// Wraps one exported snapshot id and delegates to the array version.
			String snapVdIdArr[] = new String[1];

			snapVdIdArr[0] = snapVdID;

			return unexposeSnapshot(IP, LoginUserName, LoginPasswd, snapVdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for unexposure snapshots
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param snapVdIdArr
	 *            exported snapshot id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document unexposeSnapshot(String IP, String LoginUserName, String LoginPasswd, String[] snapVdIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_unexport", "UTF-8");

			// These are snap_vd_id_arr[] values, the ids of exported snapshot disks, not the
			// snapshot ids used by the other snapshot calls.
			for (int i = 0; i < snapVdIdArr.length; i++)
				data += "&" + URLEncoder.encode("snap_vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(snapVdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for rolling back virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapID
	 *            snapshot id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document rollbackVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String snapID) throws QResponseException {
		try {
			// Wraps one snapshot id; vdID is passed through unchanged.
			String snapIdArr[] = new String[1];

			snapIdArr[0] = snapID;

			return rollbackVirtualDiskSnapshot(IP, LoginUserName, LoginPasswd, vdID, snapIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for rolling back virtual disk snapshot
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param snapIdArr
	 *            snapshot id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document rollbackVirtualDiskSnapshot(String IP, String LoginUserName, String LoginPasswd, String vdID, String[] snapIdArr) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_snap_rollback", "UTF-8");

			// vd_id is sent once, before the repeated snap_id_arr[] fields.
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			for (int i = 0; i < snapIdArr.length; i++)
				data += "&" + URLEncoder.encode("snap_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(snapIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for cloning a replica
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param replicaID
	 *            source replica id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdID, String replicaID) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_clone", "UTF-8");

			// Both ids are required strings; a null value for either fails with code 1003.
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
			data += "&" + URLEncoder.encode("replica_id", "UTF-8") + "=" + URLEncoder.encode(replicaID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for clearing clone settings
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document clearVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return clearVirtualDiskClone(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for clearing clones settings
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document clearVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_clear_clone", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for starting virtual disk clone
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document startVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return startVirtualDiskClone(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for starting virtual disks clone
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document startVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_start_clone", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for stopping virtual disk clone
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document stopVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return stopVirtualDiskClone(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for stopping virtual disks clone
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document stopVirtualDiskClone(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_stop_clone", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for converting clone settings to qrep
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskClone2Qrep(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return setVirtualDiskClone2Qrep(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for converting clones settings to qrep
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskClone2Qrep(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			// Virtual disk ids are repeated as vd_id_arr[]; the command is vd_set_clone2qrep.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_clone2qrep", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for scheduling virtual disk clone
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param monthArr
	 *            scheduling months
	 * @param weekArr
	 *            scheduling weeks of month
	 * @param dayArr
	 *            scheduling days of week
	 * @param hourArr
	 *            scheduling hours
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskCloneSched(String IP, String LoginUserName, String LoginPasswd, String vdID, Integer[] monthArr, Integer[] weekArr, Integer[] dayArr, Integer[] hourArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_clone_sched", "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			// Same optional-array rules as setVirtualDiskSnapshotSched: null or empty sends
			// nothing, and a null element gives code 1003.
			if (monthArr != null) {
				for (int i = 0; i < monthArr.length; i++)
					data += "&" + URLEncoder.encode("month_arr[]", "UTF-8") + "=" + URLEncoder.encode(monthArr[i].toString(), "UTF-8");
			}

			if (weekArr != null) {
				for (int i = 0; i < weekArr.length; i++)
					data += "&" + URLEncoder.encode("week_arr[]", "UTF-8") + "=" + URLEncoder.encode(weekArr[i].toString(), "UTF-8");
			}

			if (dayArr != null) {
				for (int i = 0; i < dayArr.length; i++)
					data += "&" + URLEncoder.encode("day_arr[]", "UTF-8") + "=" + URLEncoder.encode(dayArr[i].toString(), "UTF-8");
			}

			if (hourArr != null) {
				for (int i = 0; i < hourArr.length; i++)
					data += "&" + URLEncoder.encode("hour_arr[]", "UTF-8") + "=" + URLEncoder.encode(hourArr[i].toString(), "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting clone option
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param snapSpace
	 *            snapshot space
	 * @param threshold
	 *            threshold setting
	 * @param restart
	 *            restart setting
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setVirtualDiskCloneOption(String IP, String LoginUserName, String LoginPasswd, String snapSpace, int threshold, boolean restart) throws QResponseException {
		try {
			// Carries no disk id. Only snap_space, threshold and restart follow the op field, and
			// restart goes out as 1 or 0.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:vd_set_clone_option", "UTF-8");
			data += "&" + URLEncoder.encode("snap_space", "UTF-8") + "=" + URLEncoder.encode(snapSpace, "UTF-8");
			data += "&" + URLEncoder.encode("threshold", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(threshold, 10), "UTF-8");
			data += "&" + URLEncoder.encode("restart", "UTF-8") + "=" + URLEncoder.encode((restart == true) ? "1" : "0", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for setting Q'Rep option
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param snapSpace
	 *            snapshot space
	 * @param threshold
	 *            threshold setting
	 * @param restart
	 *            restart setting
	 * @return Response
	 * @throws QResponseException
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setQrepOption(String IP, String LoginUserName, String LoginPasswd, String snapSpace, int threshold, boolean restart) throws QResponseException {
		try {
			// Same three fields as setVirtualDiskCloneOption, under the op value
			// lvm:qrep_set_option.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_set_option", "UTF-8");
			data += "&" + URLEncoder.encode("snap_space", "UTF-8") + "=" + URLEncoder.encode(snapSpace, "UTF-8");
			data += "&" + URLEncoder.encode("threshold", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(threshold, 10), "UTF-8");
			data += "&" + URLEncoder.encode("restart", "UTF-8") + "=" + URLEncoder.encode((restart == true) ? "1" : "0", "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for starting Q'Rep task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document startQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return startQrepTask(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for starting Q'Rep tasks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document startQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_start_task", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for stopping Q'Rep task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document stopQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return stopQrepTask(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for stopping Q'Rep tasks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document stopQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_stop_task", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for refreshing Q'Rep task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document refreshQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return refreshQrepTask(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for refreshing Q'Rep tasks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document refreshQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_refresh_task", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deleting Q'Rep task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdID) throws QResponseException {
		try {
			// Wraps one virtual disk id and delegates to the array version.
			String vdIdArr[] = new String[1];

			vdIdArr[0] = vdID;

			return deleteQrepTask(IP, LoginUserName, LoginPasswd, vdIdArr);
		}
		catch(QResponseException ex){
			throw ex;
		} 
	}

	/**
	 * Send request to QSM Storage Server for deleting Q'Rep tasks
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdIdArr
	 *            virtual disk id array
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteQrepTask(String IP, String LoginUserName, String LoginPasswd, String vdIdArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_delete_task", "UTF-8");

			for (int i = 0; i < vdIdArr.length; i++)
				data += "&" + URLEncoder.encode("vd_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(vdIdArr[i], "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for scheduling Q'Rep task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param vdID
	 *            virtual disk id
	 * @param monthArr
	 *            scheduling months
	 * @param weekArr
	 *            scheduling weeks of month
	 * @param dayArr
	 *            scheduling days of week
	 * @param hourArr
	 *            scheduling hours
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document setQrepSched(String IP, String LoginUserName, String LoginPasswd, String vdID, Integer[] monthArr, Integer[] weekArr, Integer[] dayArr, Integer[] hourArr)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_set_sched", "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			// Same optional-array rules as the other schedule calls: null or empty sends nothing,
			// and a null element gives code 1003.
			if (monthArr != null) {
				for (int i = 0; i < monthArr.length; i++)
					data += "&" + URLEncoder.encode("month_arr[]", "UTF-8") + "=" + URLEncoder.encode(monthArr[i].toString(), "UTF-8");
			}

			if (weekArr != null) {
				for (int i = 0; i < weekArr.length; i++)
					data += "&" + URLEncoder.encode("week_arr[]", "UTF-8") + "=" + URLEncoder.encode(weekArr[i].toString(), "UTF-8");
			}

			if (dayArr != null) {
				for (int i = 0; i < dayArr.length; i++)
					data += "&" + URLEncoder.encode("day_arr[]", "UTF-8") + "=" + URLEncoder.encode(dayArr[i].toString(), "UTF-8");
			}

			if (hourArr != null) {
				for (int i = 0; i < hourArr.length; i++)
					data += "&" + URLEncoder.encode("hour_arr[]", "UTF-8") + "=" + URLEncoder.encode(hourArr[i].toString(), "UTF-8");
			}

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for creating Q'Rep Task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param targetID
	 *            target ID
	 * @param lun
	 *            LUN number
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document createQrepTask(String IP, String LoginUserName, String LoginPasswd, String targetID, String lun, String vdID)
			throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_create_task", "UTF-8");
			// All three values are required strings. lun is passed through as text and is not
			// checked as a number here.
			data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(targetID, "UTF-8");
			data += "&" + URLEncoder.encode("lun", "UTF-8") + "=" + URLEncoder.encode(lun, "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for rebuilding Q'Rep Task
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param targetID
	 *            target ID
	 * @param lun
	 *            LUN number
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document rebuildQrepTask(String IP, String LoginUserName, String LoginPasswd, String targetID, String lun, String vdID)
			throws QResponseException {
		try {
			// Sends the same three fields as createQrepTask, under the op value
			// lvm:qrep_rebuild_task.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_rebuild_task", "UTF-8");
			data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(targetID, "UTF-8");
			data += "&" + URLEncoder.encode("lun", "UTF-8") + "=" + URLEncoder.encode(lun, "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for creating Q'Rep multi path
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param targetID
	 *            target ID
	 * @param lun
	 *            LUN number
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document createQrepMultiPath(String IP, String LoginUserName, String LoginPasswd, String targetID, String lun, String vdID)
			throws QResponseException {
		try {
			// Sends the same three fields as createQrepTask, under the op value
			// lvm:qrep_create_mpath.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_create_mpath", "UTF-8");
			data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(targetID, "UTF-8");
			data += "&" + URLEncoder.encode("lun", "UTF-8") + "=" + URLEncoder.encode(lun, "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * Send request to QSM Storage Server for deleting Q'Rep multi path
	 * 
	 * @param IP
	 *            target IP
	 * @param LoginUserName
	 *            QSM login user name
	 * @param LoginPasswd
	 *            QSM login password
	 * @param pathID
	 *            multi path ID
	 * @param vdID
	 *            virtual disk id
	 * @return Response
	 * @throws QResponseException 
	 *             Exceptions about Q'Center connection or system error
	 */
	public Document deleteQrepMultiPath(String IP, String LoginUserName, String LoginPasswd, String pathID, String vdID)
			throws QResponseException {
		try {
			// Both ids are required; a null value for either fails with code 1003.
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("lvm:qrep_delete_mpath", "UTF-8");
			data += "&" + URLEncoder.encode("path_id", "UTF-8") + "=" + URLEncoder.encode(pathID, "UTF-8");
			data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(pathID, "UTF-8");
			data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");

			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		}
		catch(QResponseException ex){
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1003);
		}
	}

	/**
	 * 
	 * Setting connection timeout in millisecond.
	 * 
	 * @param timeout
	 *            interval timeout in millisecond
	 * 
	 */
	public void setConnectTimeout(int timeout) {
		// Takes effect from the next request. A negative value makes URLConnection throw
		// IllegalArgumentException inside doSubmit, which is reported as code 1005.
		connTimeout = timeout;
	}
	
	/**
	* 
	* Getting connection timeout in millisecond.
	* 
	* @return interval timeout in millisecond
	* 
	*/
	public int getConnectTimeout() {
		return connTimeout;
	}
	
	/**
	 * Setting read timeout in millisecond.
	 * 
	 * @param timeout
	 *            interval timeout in millisecond
	 */
	public void setReadTimeout(int timeout) {
		// Limits each wait for data while the reply is sent and read, not the whole exchange. Zero
		// waits without limit; a negative value fails the next request with code 1005.
		readTimeout = timeout;
	}
	
	/**
	* Getting read timeout in millisecond.
	* 
	* @return interval timeout in millisecond
	*/
	public int getReadTimeout() {
		return readTimeout;
	}
	

}
