package com.calronia.nas;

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
 * Sends account operations as form-encoded POSTs and returns the parsed XML reply. All connection
 * settings are static, so every instance shares one server target, one credential pair and one set
 * of timeouts.
 */
public class QAccountManager {
    final public static String invalidUserChars = "\"` \\',!$%#:";

    /**
     * Matches the whole string and needs at least one character, so an empty name fails.
     */
    private static final Pattern userPattern = Pattern.compile("[a-zA-Z0-9-_.]+");
    /**
     * Allows only letters, digits and spaces. An empty password fails, and so does any punctuation
     * such as "!".
     */
    private static final Pattern passwdPattern = Pattern.compile("[a-zA-Z0-9 ]+");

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
     * Any parser setup, syntax or read failure becomes XML_PARSE_ERROR, so this class never hands
     * a null document to callers.
     */
    private Document parseXmlFile(InputStream inStream) throws QResponseException {
    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
		try {
			// Do not resolve external entities in the server response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			db = dbf.newDocumentBuilder();
            return db.parse(inStream);		
		} catch (ParserConfigurationException pce) {
			pce.printStackTrace();
			throw new QResponseException("XML Parse Error", QResponseException.XML_PARSE_ERROR);
		} catch (SAXException se) {
			se.printStackTrace();
			throw new QResponseException("XML Parse Error", QResponseException.XML_PARSE_ERROR);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new QResponseException("XML Parse Error", QResponseException.XML_PARSE_ERROR);
		}
    }
	   
	/**
	 * In QCentral mode the request goes to the central server, with the target IP appended as the
	 * raw query string, and the central credentials replace the login ones. Otherwise it goes
	 * straight to the target IP on port 51000.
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
			// A timeout of 0 waits indefinitely. A negative value makes the setter throw
			// IllegalArgumentException, which ends as INTERNAL_SYSTEM_ERROR below.
			conn.setConnectTimeout(connTimeout);
			conn.setReadTimeout(readTimeout);
			String auth;
			if (bEnableQCentralSrv)
				auth = m_strServerUserName + ":" + m_strServerPasswd;
			else
				auth = LoginUserName + ":" + LoginPasswd;
	        // Builds the Basic credentials; for example "u:p" encodes to "dTpw". getBytes uses the
	        // platform default charset.
	        String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
	        conn.setRequestProperty("Authorization", "Basic " + encoding);
	        conn.setDoOutput(true);
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        // The body must be written and flushed before getResponseCode, because that call sends
	        // the request and waits for the reply.
	        wr.flush();
	      
	        // Check Http connection response code
	        HttpURLConnection httpConnection = (HttpURLConnection) conn;
	        status = httpConnection.getResponseCode();
	        if (status != HttpURLConnection.HTTP_OK) {
	        	if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
	        		throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
	        	}
	        	else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
	        		throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
	        	}
	        	else {
	        		// Any other status becomes the error code unchanged, so callers can see values
	        		// such as 500 alongside the 1xxx codes.
	        		throw new QResponseException(httpConnection.getResponseMessage(), status);
	        	}
	        }
	        
	        doc = parseXmlFile(conn.getInputStream());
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
	
	// Reserved account names which can not be used in Account Manager.
	public static String reservedAccount[] = {"admin", "user"};
	
	// Reserved group names which can not be used by Account Manager.
	public static String reservedGroup[] = {"Administrator_Group",
											"User_Group",
											"Network_Operators",
											"Data_Operators",
											"Account_Operators",
											"Guest_Group"};	

	/**
	 * Sets the server address to null and turns QCentral off, overwriting whatever an earlier
	 * instance configured.
	 */
	public QAccountManager() {
		this(null, null, null, false);
	}

	/**
	 * Init account manager.
	 * 
	 * @param strServerIP Qcentral server's IP or domain name.
	 * @param strServerUserName user name to login Qcentral server.
	 * @param strServerPasswd password used to login Qcentral server.
	 * @param bEnableQCentralSrv true means the request command will route to Qcentral Server.
	 */
	public QAccountManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv) {
		// These are static fields, so this replaces the settings seen by every existing instance.
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QAccountManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}
	
	/**
	 * Retrieve infomation of all the users and groups.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @return user and group information.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("acount:query", "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			// Any exception while building the body, including a NullPointerException from a null
			// argument, is reported as ENCODING_NOT_SUPPORT.
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/** 
	 * Check the user name is valid or not.
	 * 
	 * @param name user name.
	 * @return true if valid; false if invalid.
	 */
	public static boolean isValidUserName(String name) {
    	Matcher m = userPattern.matcher(name);
    	return m.matches();
	}

	/** 
	 * Check the user password is valid or not.
	 * 
	 * @param passwd user password.
	 * @return true if valid; false if invalid.
	 */
	public static boolean isValidUserPasswd(String passwd) {
    	Matcher m = passwdPattern.matcher(passwd);
    	return m.matches();
	}
	
	/**
	 * Create a new user.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param name user name.
	 * @param passwd user password.
	 * @param groupArr groups that the user belongs to
	 * @param quotaMB disk quota for the user.
	 * @param email user email address.
	 * @param desc user description.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document createUser(String IP, String LoginUserName, String LoginPasswd, String name, String passwd, String groupArr[],
			double quotaMB, String email, String desc) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:create_user", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			// URLEncoder turns spaces into "+", so "my pass" is sent as my+pass.
			data += "&" + URLEncoder.encode("passwd", "UTF-8") + "=" + URLEncoder.encode(passwd, "UTF-8");
			for (int i = 0; i < groupArr.length; i++) {
				// Adds one repeated "group_arr[]" pair per group; {"a","b"} gives
				// group_arr%5B%5D=a&group_arr%5B%5D=b. An empty array sends no group field, and a
				// null array ends as ENCODING_NOT_SUPPORT.
				data += "&" + URLEncoder.encode("group_arr[]", "UTF-8") + "=" + URLEncoder.encode(groupArr[i], "UTF-8");
			}
			// Double.toString gives "100.0" for 100, and from ten million upward it switches to
			// forms like "1.0E7".
			data += "&" + URLEncoder.encode("quota_mb", "UTF-8") + "=" + URLEncoder.encode(Double.toString(quotaMB), "UTF-8");
			data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
			data += "&" + URLEncoder.encode("desc", "UTF-8") + "=" + URLEncoder.encode(desc, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/**
	 * Delete multiple user.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param nameArr user names to be deleted.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document deleteUser(String IP, String LoginUserName, String LoginPasswd, String nameArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:delete_user", "UTF-8");
			for (int i = 0; i < nameArr.length; i++) {
				// Each name becomes its own "name_arr[]" pair. An empty array sends only the op
				// field.
				data += "&" + URLEncoder.encode("name_arr[]", "UTF-8") + "=" + URLEncoder.encode(nameArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Change a user's password.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param name user name.
	 * @param passwd new password.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document setUserPasswd(String IP, String LoginUserName, String LoginPasswd, String name, String passwd) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:set_user_passwd", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			data += "&" + URLEncoder.encode("passwd", "UTF-8") + "=" + URLEncoder.encode(passwd, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Update a user's properties.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param name user name.
	 * @param groupArr groups that the user belongs to.
	 * @param quotaMB disk quota for the user.
	 * @param email user email address.
	 * @param desc user description.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */	
	public Document setUserProp(String IP, String LoginUserName, String LoginPasswd, String name, String groupArr[],
			double quotaMB, String email, String desc) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:set_user_prop", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			for (int i = 0; i < groupArr.length; i++) {
				// Same repeated-key encoding as createUser. An empty array sends no group field.
				data += "&" + URLEncoder.encode("group_arr[]", "UTF-8") + "=" + URLEncoder.encode(groupArr[i], "UTF-8");
			}
			data += "&" + URLEncoder.encode("quota_mb", "UTF-8") + "=" + URLEncoder.encode(Double.toString(quotaMB), "UTF-8");
			data += "&" + URLEncoder.encode("email", "UTF-8") + "=" + URLEncoder.encode(email, "UTF-8");
			data += "&" + URLEncoder.encode("desc", "UTF-8") + "=" + URLEncoder.encode(desc, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}
	
	/**
	 * Create a new group.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param name user group name.
	 * @param userArr a list of user names that are to be added to this group.
	 * @param desc user group description.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document createGroup(String IP, String LoginUserName, String LoginPasswd, String name, String userArr[], String desc) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:create_group", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			for (int i = 0; i < userArr.length; i++) {
				// Each user becomes its own "user_arr[]" pair. An empty array sends none.
				data += "&" + URLEncoder.encode("user_arr[]", "UTF-8") + "=" + URLEncoder.encode(userArr[i], "UTF-8");
			}
			data += "&" + URLEncoder.encode("desc", "UTF-8") + "=" + URLEncoder.encode(desc, "UTF-8");
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/**
	 * Delete multiple group.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param nameArr group names to be deleted.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document deleteGroup(String IP, String LoginUserName, String LoginPasswd, String nameArr[]) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:delete_group", "UTF-8");
			for (int i = 0; i < nameArr.length; i++) {
				data += "&" + URLEncoder.encode("name_arr[]", "UTF-8") + "=" + URLEncoder.encode(nameArr[i], "UTF-8");
			}
			return doSubmit(IP, LoginUserName, LoginPasswd, data);
		} catch (QResponseException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT);
		}
	}

	/**
	 * Update a group's properties.
	 * 
	 * @param IP NAS IP address
	 * @param LoginUserName login user's name.
	 * @param LoginPasswd login password.
	 * @param name group name.
	 * @param userArr a list of user names that are to be added to this group.
	 * @param desc group description.
	 * @return application processing result.
	 * @throws QResponseException if the requested operation has failed.
	 */
	public Document setGroupProp(String IP, String LoginUserName, String LoginPasswd, String name, String userArr[], String desc) throws QResponseException {
		try {
			String data = URLEncoder.encode("op", "UTF-8") + "=" + 
					URLEncoder.encode("account:set_group_prop", "UTF-8");
			data += "&" + URLEncoder.encode("name", "UTF-8") + "=" + URLEncoder.encode(name, "UTF-8");
			for (int i = 0; i < userArr.length; i++) {
				data += "&" + URLEncoder.encode("user_arr[]", "UTF-8") + "=" + URLEncoder.encode(userArr[i], "UTF-8");
			}
			data += "&" + URLEncoder.encode("desc", "UTF-8") + "=" + URLEncoder.encode(desc, "UTF-8");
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
		// The field is static, so this changes the connect timeout for every instance.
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
		// Also static and shared by all instances. A value of 0 means there is no read limit.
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
}
