/*
 * Client for a storage server's management API. Each operation method names one op string, such as
 * "service:nfs_start", sends it with its parameters as a URL-encoded form POST, and returns the
 * XML reply as a DOM. doOp builds the form body and doSubmit picks the target, authenticates,
 * posts and maps failures to QResponseException codes. The connection settings are static, so
 * constructing a QServiceManager changes the relay settings and mode flag seen by every instance.
 * In relay mode the request goes to the configured server with the target IP in the query string;
 * otherwise it goes straight to the target.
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
import java.util.Base64;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class QServiceManager {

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
	 * Writes the static fields, so the latest constructor call decides the relay address,
	 * credentials and mode for all instances; the relay port stays at 51001.
	 */
	public QServiceManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv) {
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QServiceManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * External general and parameter entities are turned off before parsing; any parse or read
	 * error is printed and gives null, so an operation method can return null without throwing.
	 */
	private Document parseXmlFile(InputStream inStream) {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// Do not resolve external entities in the server response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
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
	 * In relay mode the whole IP argument becomes the query string of /Command on the relay, e.g.
	 * "/Command?<IP>", and the relay's user and password replace the login arguments; otherwise
	 * the form is posted to port 51000 of IP itself.
	 */
	private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException {
		// Catch order: a QResponseException raised for a bad status passes through as is;
		// SocketTimeoutException is caught before IOException so timeouts get NETWORK_TIMED_OUT,
		// not NETWORK_ERROR; any other exception becomes INTERNAL_SYSTEM_ERROR.
		try {
			URL url;
			if (bEnableQCentralSrv)
				url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
			else
				url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);

			String auth;
			if (bEnableQCentralSrv)
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			else
				auth = LoginUserName + ":" + LoginPasswd;
			// HTTP Basic: "user:password" is Base64-encoded from the platform default charset
			// bytes.
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(auth.getBytes()));
			conn.setDoOutput(true);
			// The body from doOp is fully percent-encoded ASCII, so the writer's default charset
			// leaves it unchanged.
			OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
			wr.write(data);
			wr.flush();

			HttpURLConnection httpConnection = (HttpURLConnection) conn;
			// The request is sent and the reply awaited here, under the 60 s read timeout; 401 and
			// 404 map to named codes, and any other non-200 status is used as the code itself.
			int status = httpConnection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
					throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
				else if (status == HttpURLConnection.HTTP_NOT_FOUND)
					throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
				else
					throw new QResponseException(httpConnection.getResponseMessage(), status);
			}

			// The reply is parsed before the writer is closed; a null result means the body was
			// not parseable XML.
			Document doc = parseXmlFile(conn.getInputStream());
			wr.close();
			return doc;
		} catch (QResponseException ex) {
			throw ex;
		} catch (SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
		} catch (IOException ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
		}
	}

	/*
	 * Build "op=<op>&key=value..." from key/value pairs and submit it. A null value is left out,
	 * an array repeats its key (keys of arrays end with "[]"), a boolean is sent as 1/0.
	 */
	private Document doOp(String IP, String LoginUserName, String LoginPasswd, String op, Object... keyValues) throws QResponseException {
		// keyValues must alternate key and value. An odd length throws
		// ArrayIndexOutOfBoundsException and a non-String key with a non-null value throws
		// ClassCastException; both are reported as ENCODING_NOT_SUPPORT.
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode(op, "UTF-8");
			// Example: "service:iscsi_node_set_user" with "node_id", "n1", "user_arr[]", {"a","b"}
			// gives
			// "op=service%3Aiscsi_node_set_user&node_id=n1&user_arr%5B%5D=a&user_arr%5B%5D=b".
			for (int i = 0; i < keyValues.length; i += 2) {
				Object value = keyValues[i + 1];
				// Only Object[] values are expanded into repeated keys; any other value, a
				// primitive array included, counts as one value.
				Object[] values = (value instanceof Object[]) ? (Object[]) value : new Object[] { value };
				for (Object v : values) {
					// Booleans become "1" or "0" first; boxed ints go out via toString, e.g. 21
					// becomes "21".
					if (v instanceof Boolean)
						v = ((Boolean) v) ? "1" : "0";
					// Null values and null array elements are skipped, so an absent optional field
					// is left out of the body. A null array becomes a one-element array holding
					// null and is skipped too, and an empty array sends nothing for its key.
					if (v != null)
						data += "&" + URLEncoder.encode((String) keyValues[i], "UTF-8") + "=" + URLEncoder.encode(v.toString(), "UTF-8");
				}
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/**
	 * Allows only characters for which Character.isLetterOrDigit is true (any Unicode letter or
	 * digit) plus '-', '.' and ':'; e.g. "iqn.2004-01:disk1" passes and "disk 1" fails. An empty
	 * string passes, and null throws NullPointerException.
	 */
	public static boolean isValidNodeName(String name) {
		for (int i = 0; i < name.length(); i++) {
			char ch = name.charAt(i);
			if (Character.isLetterOrDigit(ch) == false && ch != '-' && ch != '.' && ch != ':')
				return false;
		}
		return true;
	}

	/**
	 * The start and stop methods send only the op field, e.g. the body "op=service%3Aafp_start".
	 */
	public Document startAfpService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:afp_start");
	}

	public Document stopAfpService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:afp_stop");
	}

	public Document startNfsService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:nfs_start");
	}

	public Document stopNfsService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:nfs_stop");
	}

	public Document startFtpService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:ftp_start");
	}

	public Document stopFtpService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:ftp_stop");
	}

	public Document startSambaService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:samba_start");
	}

	public Document stopSambaService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:samba_stop");
	}

	public Document startWebDavService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:webdav_start");
	}

	public Document stopWebDavService(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:webdav_stop");
	}

	/**
	 * Each argument maps to one form key in the order given: enabled goes as 1/0, the int limits
	 * as decimal strings, and a null banner or passivePort is left out.
	 */
	public Document setFtpConf(String IP, String LoginUserName, String LoginPasswd, boolean enabled, String banner, int clients, int connections,
			int loginAttempts, int timeout, String passivePort, int maxUploadRate, int maxDownloadRate) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:ftp_set_conf", "enabled", enabled, "banner", banner, "clients", clients,
				"connections", connections, "login_attempts", loginAttempts, "timeout", timeout, "passive_port", passivePort,
				"max_upload_rate", maxUploadRate, "max_download_rate", maxDownloadRate);
	}

	public Document setSambaConf(String IP, String LoginUserName, String LoginPasswd, boolean enabled, String desc, String workgroup,
			String wins1, String wins2) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:samba_set_conf", "enabled", enabled, "desc", desc, "workgroup", workgroup,
				"wins_1", wins1, "wins_2", wins2);
	}

	/**
	 * enabled is a Boolean here, so null omits the enabled key entirely; each excludeShareArr
	 * element becomes its own exclude_share_arr[] pair, and a null or empty array sends none.
	 */
	public Document setAvScanConf(String IP, String LoginUserName, String LoginPasswd, Boolean enabled, String server, int port, int maxConns,
			int maxSizeMB, String excludeExts, String[] excludeShareArr) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:av_set_conf", "enabled", enabled, "server", server, "port", port,
				"max_conns", maxConns, "max_size_mb", maxSizeMB, "exclude_exts", excludeExts, "exclude_share_arr[]", excludeShareArr);
	}

	/**
	 * A null argument is omitted from the body rather than sent as an empty value.
	 */
	public Document setLdapConf(String IP, String LoginUserName, String LoginPasswd, String server, String baseDn, String adminDn,
			String adminPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:ldap_set_conf", "server", server, "base_dn", baseDn, "admin_dn", adminDn,
				"admin_passwd", adminPasswd);
	}

	public Document setIscsiEntity(String IP, String LoginUserName, String LoginPasswd, String entityName) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_set_entity", "entity_name", entityName);
	}

	public Document setIscsiNodeProp(String IP, String LoginUserName, String LoginPasswd, String nodeID, int authMode) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_node_set_prop", "node_id", nodeID, "auth_mode", authMode);
	}

	/**
	 * An empty userArr sends no user_arr[] pair, so the server receives only node_id.
	 */
	public Document setIscsiNodeUser(String IP, String LoginUserName, String LoginPasswd, String nodeID, String[] userArr) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_node_set_user", "node_id", nodeID, "user_arr[]", userArr);
	}

	public Document queryIscsiAvailLun(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_query_avail_lun");
	}

	/**
	 * targetID is sent under the key "target"; lun and perm go as decimal strings.
	 */
	public Document attachIscsiLun(String IP, String LoginUserName, String LoginPasswd, String zfsName, String host, String targetID, int lun,
			int perm) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_lun_attach", "zfs_name", zfsName, "host", host, "target", targetID,
				"lun", lun, "perm", perm);
	}

	public Document detachIscsiLun(String IP, String LoginUserName, String LoginPasswd, String[] lunIdArr) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:iscsi_lun_detach", "lun_id_arr[]", lunIdArr);
	}

	/**
	 * type and flags are sent as decimal strings, and a null key or folder argument is omitted.
	 */
	public Document testAmazonConnection(String IP, String LoginUserName, String LoginPasswd, String bucket, String remoteFolder,
			String privateKey, String secretKey, int type, int flags) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_test", "remote_bucket", bucket, "remote_folder", remoteFolder,
				"private_key", privateKey, "secret_key", secretKey, "type", type, "flags", flags);
	}

	/**
	 * Sends the same key set as modifyAmazonTask; only the op string differs.
	 */
	public Document createAmazonTask(String IP, String LoginUserName, String LoginPasswd, String name, String zfsName, String folder,
			String bucket, String remoteFolder, String privateKey, String secretKey, int type, int flags) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_create_task", "name", name, "zfs_name", zfsName, "folder", folder,
				"remote_bucket", bucket, "remote_folder", remoteFolder, "private_key", privateKey, "secret_key", secretKey, "type", type, "flags", flags);
	}

	public Document modifyAmazonTask(String IP, String LoginUserName, String LoginPasswd, String name, String zfsName, String folder,
			String bucket, String remoteFolder, String privateKey, String secretKey, int type, int flags) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_modify_task", "name", name, "zfs_name", zfsName, "folder", folder,
				"remote_bucket", bucket, "remote_folder", remoteFolder, "private_key", privateKey, "secret_key", secretKey, "type", type, "flags", flags);
	}

	public Document deleteAmazonTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_delete_task", "name", name);
	}

	public Document startAmazonTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_start_task", "name", name);
	}

	public Document stopAmazonTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_stop_task", "name", name);
	}

	/**
	 * Each schedule array expands into repeated keys, e.g. hourArr {1, 13} sends hour_arr[]=1 and
	 * hour_arr[]=13 with the brackets percent-encoded; a null startTime is omitted.
	 */
	public Document setAmazonSched(String IP, String LoginUserName, String LoginPasswd, String name, Integer[] dayArr, Integer[] weekArr,
			Integer[] hourArr, Integer[] minuteArr, String startTime) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:s3_set_sched", "name", name, "day_arr[]", dayArr, "week_arr[]", weekArr,
				"hour_arr[]", hourArr, "minute_arr[]", minuteArr, "start_time", startTime);
	}

	public Document discoveryRemotePool(String IP, String LoginUserName, String LoginPasswd, String targetIP, String targetUser,
			String targetPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_discovery", "ip", targetIP, "user", targetUser, "passwd", targetPasswd);
	}

	public Document createReplicaTask(String IP, String LoginUserName, String LoginPasswd, String name, String srcZfs, String dstZfs,
			String targetIP, String targetUser, String targetPasswd) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_create_task", "name", name, "src_zfs", srcZfs, "dst_zfs", dstZfs,
				"ip", targetIP, "user", targetUser, "passwd", targetPasswd);
	}

	public Document deleteReplicaTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_delete_task", "name", name);
	}

	public Document startReplicaTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_start_task", "name", name);
	}

	public Document stopReplicaTask(String IP, String LoginUserName, String LoginPasswd, String name) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_stop_task", "name", name);
	}

	/**
	 * Same body layout as setAmazonSched; only the op string differs.
	 */
	public Document setReplicaSched(String IP, String LoginUserName, String LoginPasswd, String name, Integer[] dayArr, Integer[] weekArr,
			Integer[] hourArr, Integer[] minuteArr, String startTime) throws QResponseException {
		return doOp(IP, LoginUserName, LoginPasswd, "service:rep_set_sched", "name", name, "day_arr[]", dayArr, "week_arr[]", weekArr,
				"hour_arr[]", hourArr, "minute_arr[]", minuteArr, "start_time", startTime);
	}
}
