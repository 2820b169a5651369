package com.calronia.nas;

/**
 * Response exception. List of Error Codes.
 * 
 * <ul>
 * <li><b>"General Errors"</b><br>
 * <li>NOT_SUPPORT = 1001<br>
 * <li>LANGUAGE_NOT_SUPPORTED = 1002<br>
 * <li>ENCODING_NOT_SUPPORT = 1003<br>
 * <li>INTERNAL_SYSTEM_ERROR = 1005<br>
 * <li><b>"Network Errors"</b><br>
 * <li>NETWORK_ERROR = 1100<br>
 * <li>NETWORK_INIT_FAILED = 1101<br>
 * <li>NETWORK_TIMED_OUT = 1102<br>
 * <li>AUTHENTICATION_FAILED = 1103<br>
 * <li><b>"XML Parsing Errors"</b><br>
 * <li>XML_NO_RESPONSE = 1201<br>
 * <li>XML_PARSE_ERROR = 1202<br>
 * </ul>
 */
public class QResponseException extends Exception {

	/**
	 * Needed because Exception is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Not support this function.
	 */
	public static final int NOT_SUPPORT = 1001;
	
	/**
	 * Language settings are not supported on this system.
	 */
	public static final int LANGUAGE_NOT_SUPPORTED = 1002;
	
	/**
	 * Source data encoding error.
	 */
	public static final int ENCODING_NOT_SUPPORT = 1003;
	
	/**
	 * Internal system error.
	 */
	public static final int INTERNAL_SYSTEM_ERROR = 1005;
	
	/**
	 * Network error.
	 */
	public static final int NETWORK_ERROR = 1100;
	
	/**
	 * Initializing network failed.
	 */
	public static final int NETWORK_INIT_FAILED = 1101;
	
	/**
	 * Connection timed out.
	 */
	public static final int NETWORK_TIMED_OUT = 1102;
	
	/**
	 * Authentication failed.
	 */
	public static final int AUTHENTICATION_FAILED = 1103;
	
	/**
	 * No XML response is provided by server.
	 */
	public static final int XML_NO_RESPONSE = 1201;
	
	/**
	 * Error in parsing the received XML document.
	 */
	public static final int XML_PARSE_ERROR = 1202;
	
	/**
	 * Holds either one of the constants above or, when the managers' doSubmit sees another HTTP
	 * status, that raw status such as 500.
	 */
	private int code;
	
	public QResponseException(String why, int errorCode) {
		super(why);
		code = errorCode;
	}

	/**
	 * Get error code.
	 * 
	 * @return error code.
	 */
	public int getErrorCode() {
		return code;
	}
	
	@Override
	public String toString() {
		// Appends the code to the class name and message, for example
		// "com.calronia.nas.QResponseException: Not Support (Error code: 1001)".
		return super.toString() + " (Error code: " + code + ")";
	}
}
