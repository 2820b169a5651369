/*
 * Sends access-control commands to a storage target as form-encoded POSTs and returns the XML
 * reply; the commands are a general query, an available-LUN query, LUN attach and detach, and SES
 * enable and disable. Each public method builds an op field plus its parameters and passes the
 * string to doSubmit. doSubmit picks a direct or relay URL, adds Basic authorization, posts,
 * checks the status and parses the reply. All connection settings are static, so every instance
 * shares one address, credential set, mode and pair of timeouts, and each constructor call
 * overwrites them.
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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

public class QAccessControlManager
{
    private static final long serialVersionUID = 1L;

    /**
     * Protocol codes, sent in decimal in the protocol field; PROTOCOL_MAX equals the count of the
     * four codes above.
     */
    public static final int PROTOCOL_SCSI               = 0;
    public static final int PROTOCOL_ISCSI              = 1;
    public static final int PROTOCOL_FCP                = 2;
    public static final int PROTOCOL_SAS                = 3;
    public static final int PROTOCOL_MAX                = 4;

    /**
     * Static, so a later constructor call also replaces these for objects already created.
     */
    private static boolean bEnableQCentralSrv;
    private static String m_strServerIP = new String("127.0.0.1");
    private static String m_strServerPort = new String("51001");
    private static String m_strServerUserName;
    private static String m_strServerPasswd;
    private static int connTimeout = 5000;
    private static int readTimeout = 60000;

    /**
     * Only writes the static settings; the instance itself holds no state.
     */
    public QAccessControlManager(String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv)
    {
        m_strServerIP = strServerIP;
        m_strServerUserName = strServerUserName;
        m_strServerPasswd = strServerPasswd;
        QAccessControlManager.bEnableQCentralSrv = bEnableQCentralSrv;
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
        return null;
    }

    /**
     * Relay mode posts to /Command on the relay, with the target IP as the query string and the
     * stored server login. Direct mode posts to the target's port 51000 with the caller's login.
     * An Authorization header is set on every request.
     */
    private Document doSubmit(String IP, String LoginUserName, String LoginPasswd, String data) throws QResponseException
    {
        Document doc = null;
        try {
		    URL url;
	        if (bEnableQCentralSrv) {
	            url = new URL("http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP);
	        } else {
	            url = new URL("http", IP, 51000, "/api/qsan_storage_server_x.php");
	        }
	        URLConnection conn = url.openConnection();
	        conn.setConnectTimeout(connTimeout);
	        conn.setReadTimeout(readTimeout);
            String auth;
            if(bEnableQCentralSrv) {
                auth = m_strServerUserName + ":" + m_strServerPasswd;
            }else {
                auth = LoginUserName + ":" + LoginPasswd;
            }
            String encoding = Base64.getEncoder().encodeToString(auth.getBytes());
            conn.setRequestProperty("Authorization", "Basic " + encoding);

            conn.setDoOutput(true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            // Flushing before getResponseCode matters, since reading the status is what sends the
            // request.
            wr.write(data);
            wr.flush();

            HttpURLConnection httpConnection = (HttpURLConnection) conn;
            int status = httpConnection.getResponseCode();
            // 401 and 404 map to fixed codes; any other non-200 status passes through as the error
            // code with its reason phrase.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    throw new QResponseException("Password is incorrect.", 1103);
                }else if(status == HttpURLConnection.HTTP_NOT_FOUND) {
                    throw new QResponseException("Not Support", 1001);
                }else {
                    throw new QResponseException(httpConnection.getResponseMessage(), status);
                }
            }

            // Get response data.
            doc = parseXmlFile(conn.getInputStream());
            wr.close();
        }catch(QResponseException ex) {
            throw ex;
        }catch(java.net.SocketTimeoutException ex) {
            throw new QResponseException(ex.getMessage(), 1102);
        }catch(java.io.IOException ex) {
            throw new QResponseException(ex.getMessage(), 1100);
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1005);
        }
        
        return doc;
    }
    
    /**
     * URLEncoder turns the colon into %3A, so the body sent is op=acl%3Aquery.
     */
    public Document query(String IP, String LoginUserName, String LoginPasswd) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:query", "UTF-8");
            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    public Document queryAvailLun(String IP, String LoginUserName, String LoginPasswd, int protocol) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:lun_query_avail_lun", "UTF-8");
            // protocol goes out in decimal, e.g. PROTOCOL_SAS as 3.
            data += "&" + URLEncoder.encode("protocol", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(protocol, 10), "UTF-8");
            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            // Failures while building the body, such as a null argument reaching
            // URLEncoder.encode, become code 1003.
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    /**
     * Example: protocol PROTOCOL_FCP, vdID "5", host "h1", target null, lun 0, perm 1 and
     * bLinkReset true give op=acl%3Alun_attach&protocol=2&vd_id=5&host=h1&lun=0&perm=1&lip=1.
     */
    public Document attachLun(String IP, String LoginUserName, String LoginPasswd, int protocol, String vdID, String host, String target, int lun, int perm, Boolean bLinkReset) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:lun_attach", "UTF-8");
            data += "&" + URLEncoder.encode("protocol", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(protocol, 10), "UTF-8");
            data += "&" + URLEncoder.encode("vd_id", "UTF-8") + "=" + URLEncoder.encode(vdID, "UTF-8");
            data += "&" + URLEncoder.encode("host", "UTF-8") + "=" + URLEncoder.encode(host, "UTF-8");
            if(target != null) {
                data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(target, "UTF-8");
            }
            data += "&" + URLEncoder.encode("lun", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(lun), "UTF-8");
            data += "&" + URLEncoder.encode("perm", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(perm), "UTF-8");
            // lip is sent only for Fibre Channel and only when bLinkReset is given; true becomes 1
            // and false 0.
            if(protocol == QAccessControlManager.PROTOCOL_FCP && bLinkReset != null) {
                data += "&" + URLEncoder.encode("lip", "UTF-8") + "=" + URLEncoder.encode((bLinkReset)?"1":"0", "UTF-8");
            }

            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    public Document detachLun(String IP, String LoginUserName, String LoginPasswd, String lunID) throws QResponseException
    {
        // Wraps the single ID so both overloads send the same lun_id_arr[] field.
        String[] lunIdArr = new String[1];
        lunIdArr[0] = lunID;
        try {
            return detachLun(IP, LoginUserName, LoginPasswd, lunIdArr);
        }catch(QResponseException ex) {
            throw ex;
        }
    }

    public Document detachLun(String IP, String LoginUserName, String LoginPasswd, String[] lunIdArr) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:lun_detach", "UTF-8");
            
            // Each ID repeats the lun_id_arr[] key, e.g. {"3","7"} gives
            // op=acl%3Alun_detach&lun_id_arr%5B%5D=3&lun_id_arr%5B%5D=7; an empty array sends only
            // op.
            for(int i = 0; i < lunIdArr.length; i++) {
            	data += "&" + URLEncoder.encode("lun_id_arr[]", "UTF-8") + "=" + URLEncoder.encode(lunIdArr[i], "UTF-8");
            }
            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    public Document enableSes(String IP, String LoginUserName, String LoginPasswd, int protocol, String host, String target, Integer lun) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:ses_enable", "UTF-8");
            data += "&" + URLEncoder.encode("protocol", "UTF-8") + "=" + URLEncoder.encode(Integer.toString(protocol, 10), "UTF-8");
            data += "&" + URLEncoder.encode("host", "UTF-8") + "=" + URLEncoder.encode(host, "UTF-8");
            // target is sent only for iSCSI; for other protocols it is dropped even when given.
            if(protocol == QAccessControlManager.PROTOCOL_ISCSI && target != null) {
                data += "&" + URLEncoder.encode("target", "UTF-8") + "=" + URLEncoder.encode(target, "UTF-8");
            }
            // lun is optional; null leaves the field out of the body.
            if(lun != null) {
                data += "&" + URLEncoder.encode("lun", "UTF-8") + "=" + URLEncoder.encode(lun.toString(), "UTF-8");
            }
            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    public Document disableSes(String IP, String LoginUserName, String LoginPasswd, String sesID) throws QResponseException
    {
        try {
            String data = URLEncoder.encode("op", "UTF-8") + "=" + URLEncoder.encode("acl:ses_disable", "UTF-8");
            // The SES entry is named by ses_id alone; no protocol or host is sent.
            data += "&" + URLEncoder.encode("ses_id", "UTF-8") + "=" + URLEncoder.encode(sesID, "UTF-8");
            return doSubmit(IP, LoginUserName, LoginPasswd, data);
        }catch(QResponseException ex) {
            throw ex;
        }catch(Exception ex) {
            throw new QResponseException(ex.getMessage(), 1003);
        }
    }
    
    /**
     * Static, so the new value applies to the next submit of every instance.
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
