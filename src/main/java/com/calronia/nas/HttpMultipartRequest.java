/*
 * Uploads one file and a set of text fields as a single multipart/form-data POST with HTTP Basic
 * authentication, and returns the XML reply parsed into a DOM. The constructors only store their
 * arguments, and send does all the work. send writes a prebuilt header block, then the file
 * through the getFileLength and writeFile hooks, then the closing boundary. HttpMultipartRequestN
 * overrides those two hooks to stream from a path, so the length a hook reports must match the
 * bytes it writes. Network and HTTP failures leave send as a QResponseException with a numeric
 * code.
 */
package com.calronia.nas;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Base64;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpMultipartRequest
{
	/**
	 * Separates the parts and is announced in the Content-Type header, so it must not occur inside
	 * any field value or in the file content.
	 */
	private static final String BOUNDARY = "----MultipartBoundary0x7f3a";
	private String m_url;
	private String m_auth;
	private Hashtable m_params;
	private String m_fileField;
	private String m_fileName;
	private String m_contentType;
	private byte[] m_fileBytes;
	/**
	 * 300000 ms is five minutes; only the eight-argument constructor replaces it.
	 */
	private int m_readTimeout = 300000;

	/**
	 * Nothing is checked here: a null auth, params or fileName only fails later inside send, as
	 * code 1005.
	 */
	public HttpMultipartRequest(String url, String auth, Hashtable params, String fileField, String fileName, String contentType, byte[] fileBytes)
	{
		m_url = url;
		m_auth = auth;
		m_params = params;
		m_fileField = fileField;
		m_fileName = fileName;
		m_contentType = contentType;
		m_fileBytes = fileBytes;
	}

	public HttpMultipartRequest(String url, String auth, Hashtable params, String fileField, String fileName, String contentType, byte[] fileBytes, int readTimeout)
	{
		this(url, auth, params, fileField, fileName, contentType, fileBytes);
		m_readTimeout = readTimeout;
	}

	/**
	 * Turns off external entities and external DTD loading before parsing; a parse or read error
	 * is printed and returns null, so send can return null without throwing.
	 */
	private Document parseXmlFile(InputStream inStream)
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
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
	 * Feeds the fixed Content-Length, so an override must return exactly the number of bytes its
	 * writeFile writes.
	 */
	protected long getFileLength() throws IOException
	{
		return m_fileBytes.length;
	}

	protected void writeFile(OutputStream os) throws IOException
	{
		os.write(m_fileBytes);
	}

	public Document send() throws QResponseException
	{
		// Catch order matters: a QResponseException from the status check passes through
		// unchanged, SocketTimeoutException must come before IOException to get 1102 rather than
		// 1100, and anything else becomes 1005.
		try {
			StringBuffer sb = new StringBuffer();
			// One text part per parameter, sent in the Hashtable's unspecified key order, with
			// each value written through its toString.
			for (Enumeration keys = m_params.keys(); keys.hasMoreElements();) {
				Object key = keys.nextElement();
				sb.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + m_params.get(key) + "\r\n");
			}
			// getName keeps only the last path segment as the filename, e.g. "/tmp/a/fw.bin" is
			// sent as "fw.bin".
			sb.append("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + m_fileField + "\"; filename=\"" + new File(m_fileName).getName() + "\"\r\n");
			sb.append("Content-Type: " + m_contentType + "\r\n\r\n");
			byte[] head = sb.toString().getBytes("UTF-8");
			byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8");

			HttpURLConnection conn = (HttpURLConnection) new URL(m_url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(m_readTimeout);
			conn.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(m_auth.getBytes()));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			conn.setDoOutput(true);
			// Body length is header + file + 35-byte trailer (CRLF, "--", the 27-character
			// boundary, "--", CRLF); e.g. a 200-byte header and a 1000-byte file give 1235.
			conn.setFixedLengthStreamingMode(head.length + getFileLength() + tail.length);
			OutputStream os = conn.getOutputStream();
			os.write(head);
			writeFile(os);
			os.write(tail);
			os.flush();

			// getResponseCode completes the exchange; 401 and 404 get fixed messages, and any
			// other non-200 status becomes the error code itself.
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
					throw new QResponseException("Password is incorrect.", 1103);
				if (status == HttpURLConnection.HTTP_NOT_FOUND)
					throw new QResponseException("Not Support", 1001);
				throw new QResponseException(conn.getResponseMessage(), status);
			}
			Document doc = parseXmlFile(conn.getInputStream());
			os.close();
			return doc;
		} catch (QResponseException ex) {
			throw ex;
		} catch (SocketTimeoutException ex) {
			throw new QResponseException(ex.getMessage(), 1102);
		} catch (IOException ex) {
			throw new QResponseException(ex.getMessage(), 1100);
		} catch (Exception ex) {
			throw new QResponseException(ex.getMessage(), 1005);
		}
	}
}
