/*
 * Queries a storage target over HTTP and returns its reply as an XML DOM. The request goes either
 * straight to the target on port 51000, or through a relay server at m_strServerIP:51001 when
 * bEnableQCentralSrv is set. The constructor stores the relay address and credentials and passes
 * the same four values to five manager objects held in public fields. All doQuery overloads funnel
 * into the nine-argument version, which builds a form-encoded body, adds Basic authorization,
 * posts it, maps HTTP status and I/O failures to QResponseException, and parses the reply with
 * parseXmlFile. Timeouts belong to the instance and are read on each call.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

public class QTarget
{

    private static final long serialVersionUID = 1L;

    /**
     * Bit flags for the query parameter, combined with OR to pick sections; e.g. QUERY_SYSTEM |
     * QUERY_LVM is 0x14 and is sent as the hex text "14", while QUERY_ALL sets all 16 low bits and
     * goes out as "ffff".
     */
    public static final int QUERY_CONSTANT          = 0x0001;
    public static final int QUERY_INDICATOR         = 0x0002;
    public static final int QUERY_SYSTEM            = 0x0004;
    public static final int QUERY_ACCOUNT           = 0x0008;
    public static final int QUERY_LVM               = 0x0010;
    public static final int QUERY_EMS               = 0x0020;
	public static final int QUERY_DATA_SERVICE		= 0x0040;
    public static final int QUERY_ALL               = 0xFFFF;

    /**
     * When true, every request goes to the relay with the stored server credentials; when false,
     * it goes straight to the IP passed to doQuery, using that call's login.
     */
    private boolean bEnableQCentralSrv;
    private String m_strServerIP = new String("127.0.0.1");
    /**
     * Relay port, read only in relay mode; nothing shown here changes it.
     */
    private String m_strServerPort = new String("51001");
    private String m_strServerUserName;
    private String m_strServerPasswd;
    /**
     * Milliseconds handed to URLConnection: 5 s to connect and 60 s to read by default.
     */
    private int connTimeout = 5000;
    private int readTimeout = 60000;

    // macro managers
    public QSystemManager system;
    public QVolumeManager lvm;
    public QAccountManager account;
    public QServiceManager service;
    public QEnclosureManager ems;
    
    public QTarget(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv)
    {
        m_strServerIP = strServerIP;
        m_strServerUserName = strServerUserName;
        m_strServerPasswd = strServerPasswd;
        this.bEnableQCentralSrv = bEnableQCentralSrv;

        // Each manager gets the same address, credentials and mode, so they share one server setup
        // with this object.
        system = new QSystemManager(m_strServerIP, m_strServerUserName, m_strServerPasswd, bEnableQCentralSrv);
        lvm = new QVolumeManager(m_strServerIP, m_strServerUserName, m_strServerPasswd, bEnableQCentralSrv);
        account = new QAccountManager(m_strServerIP, m_strServerUserName, m_strServerPasswd, bEnableQCentralSrv);
        service = new QServiceManager(m_strServerIP, m_strServerUserName, m_strServerPasswd, bEnableQCentralSrv);
        ems = new QEnclosureManager(m_strServerIP, m_strServerUserName, m_strServerPasswd, bEnableQCentralSrv);
    }

    private Document parseXmlFile(InputStream inStream)
    {
        //get the factory
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

        try {
            //refuse external entities and external DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);

            //Using factory get an instance of document builder
            DocumentBuilder db = dbf.newDocumentBuilder();

            //parse using builder to get DOM representation of the XML file
            return db.parse(inStream);
        }catch(ParserConfigurationException pce) {
            pce.printStackTrace();
        }catch(SAXException se) {
            se.printStackTrace();
        }catch(java.io.IOException ioe) {
            ioe.printStackTrace();
        }
        // Reached only after a configuration, parse or read error was caught and printed; doQuery
        // turns this null into an "Invalid response." error.
        return null;
    }

    public Document doQuery(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
    {
    	// No checksums are passed, so none of the *_md5sum fields are added to the body.
    	return doQuery(IP, LoginUserName, LoginPasswd, QUERY_ALL, null, null, null, null, null);
    }

    public Document doQuery(String IP, String LoginUserName, String LoginPasswd, int queryFlag) throws QResponseException
    {
        return doQuery(IP, LoginUserName, LoginPasswd, queryFlag, null, null, null, null, null);
    }

    public Document doQuery(String IP, String LoginUserName, String LoginPasswd, String md5Constants, String md5System, String md5iSCSI, String md5LVM, String md5EMS) throws QResponseException
    {
    	// Checksums name section versions the caller already holds; each null one is left out of
    	// the body.
    	return doQuery(IP, LoginUserName, LoginPasswd, QUERY_ALL, md5Constants, md5System, md5iSCSI, md5LVM, md5EMS);
    }

    public Document doQuery(String IP, String LoginUserName, String LoginPasswd, int queryFlag, String md5Constants, String md5System, String md5iSCSI, String md5LVM, String md5EMS) throws QResponseException
    {
        Document doc = null;
        try {
            String data;
            URL url;
            // Relay mode puts the target IP in the URL query string and starts the body with CRLF.
            // Direct mode posts to the target itself and adds op=query only when both login parts
            // are present.
            if(bEnableQCentralSrv) {
                data = "\r\n";
                url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/QueryTarget?" + IP);
            }else {
            	if(LoginUserName != null && LoginPasswd != null) {
            		data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("query", "UTF-8");
            	}else {
            		data = "";
            	}
                url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
            }
            // queryFlag is written as lowercase hex with no prefix, e.g. QUERY_DATA_SERVICE
            // (0x0040) becomes "40".
            data += "&" + URLEncoder.encode("query", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(queryFlag, 16), "UTF-8");
            if(md5Constants != null) {
                data += "&" + URLEncoder.encode("constants_md5sum", "UTF-8") + "=" + URLEncoder.encode(md5Constants, "UTF-8");
            }
            if(md5System != null) {
                data += "&" + URLEncoder.encode("system_md5sum", "UTF-8") + "=" + URLEncoder.encode(md5System, "UTF-8");
            }
            if(md5iSCSI != null) {
                data += "&" + URLEncoder.encode("iscsi_md5sum", "UTF-8") + "=" + URLEncoder.encode(md5iSCSI, "UTF-8");
            }
            if(md5LVM != null) {
                data += "&" + URLEncoder.encode("lvm_md5sum", "UTF-8") + "=" + URLEncoder.encode(md5LVM, "UTF-8");
            }
            if(md5EMS != null) {
                data += "&" + URLEncoder.encode("ems_md5sum", "UTF-8") + "=" + URLEncoder.encode(md5EMS, "UTF-8");
            }
            URLConnection conn = url.openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(readTimeout);
            // auth stays null only in direct mode without both login parts; then no Authorization
            // header is set.
            String auth = null;
            if(bEnableQCentralSrv) {
                auth = m_strServerUserName + ":" + m_strServerPasswd;
            }else {
            	if(LoginUserName != null && LoginPasswd != null) {
            		auth = LoginUserName + ":" + LoginPasswd;
            	}
            }
            if(auth != null) {
	            // String.getBytes() uses the platform default charset before Base64-encoding
	            // "user:password".
	            String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
	            conn.setRequestProperty("Authorization", "Basic " + encoding);
            }

            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            HttpURLConnection httpConnection = (HttpURLConnection) conn;
            // getResponseCode sends the written body and waits for the reply, which is why the
            // body is flushed first.
            int status = httpConnection.getResponseCode();
            // 401 and 404 get named codes; any other non-200 status becomes the error code itself
            // with the server's reason phrase, e.g. a 500 gives code 500.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new QResponseException("Password is incorrect.", QResponseException.AUTHENTICATION_FAILED);
                }else if(status == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new QResponseException("Not Support", QResponseException.NOT_SUPPORT);
                }else {
                    throw new QResponseException(httpConnection.getResponseMessage(), status);
                }
            }

            // Get response data.
            doc = parseXmlFile(conn.getInputStream());
            wr.close();
            // parseXmlFile swallows its own errors and returns null, so this check is how a
            // malformed reply reaches the caller as an exception.
            if(doc == null) {
                throw new QResponseException("Invalid response.", QResponseException.INTERNAL_SYSTEM_ERROR);
            }
        }catch(QResponseException ex) {
            throw ex;
        }catch(SocketTimeoutException ex) {
            throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_TIMED_OUT);
        }catch(java.io.IOException ex) {
            throw new QResponseException(ex.getMessage(), QResponseException.NETWORK_ERROR);
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR);
        }
        return doc;
    }

    /**
     * Read when the next doQuery opens its connection; it does not affect a request already under
     * way.
     */
    public void setConnectTimeout(int timeout)
    {
        connTimeout = timeout;
    }

    public int getConnectTimeout()
    {
        return connTimeout;
    }

    public void setReadTimeout(int timeout)
    {
        readTimeout = timeout;
    }

    public int getReadTimeout()
    {
        return readTimeout;
    }
}
