/*
 * Builds form-encoded storage commands for a NAS management API, posts them over HTTP and returns
 * the server's XML reply as a DOM Document. Each public operation method encodes an op name such
 * as lvm:zpool_create plus its parameters, then hands the body to doSubmit. doSubmit picks the
 * target URL and Basic credentials, sends the request, turns HTTP status and I/O failures into
 * QResponseException codes, and passes a 200 body to parseXmlFile. Server address, credentials,
 * central-server mode and both timeouts are static, so all instances share them and the latest
 * constructor or setter call wins. Static helpers map RAID level names to the numbers the API
 * expects and check names against a character pattern.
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
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import java.util.Base64;

/**
 * Per-call values (device IP, login name, password) arrive as method arguments, while routing and
 * timeout settings live in static fields read by doSubmit on every request.
 */
public class QVolumeManager
{
	private static final long serialVersionUID = 1L;
	
	// reserved chars not to be used in ZPool/ZFS name & path & share name, etc
	public static final String invalidChars = "`\\/^:;,~*+?$|\"()<>][ or space";
	/**
	 * Used by isValidFolderName with matches(), so the whole name must consist of characters from
	 * this class; the + makes an empty name fail.
	 */
	private static final Pattern zfsPattern = Pattern.compile( "[a-zA-Z0-9-_.]+" );

	/**
	 * When true, doSubmit sends every request to the central server at m_strServerIP and
	 * m_strServerPort with the server credentials. The device IP then travels in the query string
	 * instead of being connected to directly.
	 */
	private static boolean bEnableQCentralSrv = false;
	/**
	 * Read only in central-server mode; each constructor call overwrites it, and the no-argument
	 * constructor sets it to null.
	 */
	private static String m_strServerIP = "127.0.0.1";
	/**
	 * Only its initializer assigns it in this class, so central-server requests go to this port.
	 */
	private static String m_strServerPort = "51001";
	/**
	 * Used with m_strServerPasswd to build the Basic header in place of the per-call login
	 * whenever central mode is on.
	 */
	private static String m_strServerUserName = null;
	private static String m_strServerPasswd = null;
    
	// HTTP connection timeout (millisecond)
	private static int connTimeout = 5000;	// default: 5 seconds
	// HTTP read timeout (millisecond)
	private static int readTimeout = 60000;	// default: 60 seconds
    
	// RAID level strings
	private static String[] raidLevelArr = { "RAID 0", "RAID 1", "RAID 5", "RAID 6", "RAID 10", "RAID 50", "RAID 60" };
	// RAID level strings, indexed by the value sent to the API
	private static String[] raidLevelMap = raidLevelArr;
    

	public QVolumeManager()
	{
		// Resets the shared settings: server IP and credentials become null and central-server
		// mode is switched off. This also affects instances created earlier.
		this( null, null, null, false );
	}
	public QVolumeManager( String strServerIP, String strServerUserName, String strServerPasswd, boolean bEnableQCentralSrv )
	{
		// These fields are static, so the newest instance's values govern doSubmit for every
		// instance. The per-call IP and login decide the connection only while bEnableQCentralSrv
		// is false.
		m_strServerIP = strServerIP;
		m_strServerUserName = strServerUserName;
		m_strServerPasswd = strServerPasswd;
		QVolumeManager.bEnableQCentralSrv = bEnableQCentralSrv;
	}

	/**
	 * Parses the HTTP response body into a DOM tree. Parser setup failure, malformed XML and a
	 * read error are each printed and turned into the same XML_PARSE_ERROR code, so callers see
	 * one error type for any bad reply.
	 */
	private Document parseXmlFile( InputStream inStream ) throws QResponseException
	{
		DocumentBuilderFactory  dbf = DocumentBuilderFactory.newInstance();
		DocumentBuilder  db;
		
		try
		{
			// do not resolve external entities in the server response
			dbf.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			dbf.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			// Stops the parser from fetching an external DTD named in a DOCTYPE, which would
			// otherwise cause a file or network read while parsing a reply.
			dbf.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			// Leaves entity references unexpanded in the resulting tree, working alongside the two
			// disabled external entity features above.
			dbf.setExpandEntityReferences( false );
			db = dbf.newDocumentBuilder();
			return db.parse( inStream );
		}
		catch ( ParserConfigurationException pce )
		{
			pce.printStackTrace();
			throw new QResponseException( "XML Parse Error", QResponseException.XML_PARSE_ERROR );
		}
		catch ( SAXException se )
		{
			se.printStackTrace();
			throw new QResponseException( "XML Parse Error", QResponseException.XML_PARSE_ERROR );
		}
		catch( IOException ioe )
		{
			ioe.printStackTrace();
			throw new QResponseException( "XML Parse Error", QResponseException.XML_PARSE_ERROR );
		}
		
	}
	
	/**
	 * Sends one form-encoded POST and returns the parsed reply. In direct mode IP is the host to
	 * connect to on port 51000. In central-server mode IP becomes the raw query string after
	 * /Command?, and LoginUserName and LoginPasswd are ignored in favour of the static server
	 * credentials. A returned Document always comes from parseXmlFile on status 200.
	 */
	private Document doSubmit( String IP, String LoginUserName, String LoginPasswd, String data ) throws QResponseException
	{
		Document  doc = null;
		try
		{
			URL url;
			
			if( bEnableQCentralSrv )
				url = new URL( "http://" + m_strServerIP + ":" + m_strServerPort + "/Command?" + IP );
			else
				url = new URL( "http", IP, 51000, "/api/qsan_storage_server_x.php" );

			// openConnection does not contact the server yet. The timeouts and header below must
			// be set before getOutputStream, which opens the connection.
			URLConnection conn = url.openConnection();
                
			// set timeout
			conn.setConnectTimeout( connTimeout );
			conn.setReadTimeout( readTimeout );
                
			// Add username & password to HTTP header
			String auth;
			// The credential pair follows the same mode switch as the URL, so a central request
			// never carries the device login.
			if( bEnableQCentralSrv )
			    auth = m_strServerUserName + ":" + m_strServerPasswd;
			else
			    auth = LoginUserName + ":" + LoginPasswd;
			// Basic authentication encodes the user:password pair in Base64. getBytes() uses the
			// platform default charset, so the bytes of non-ASCII credentials depend on the JVM. A
			// null name or password is concatenated as the text null.
			String encoding = Base64.getEncoder().encodeToString( auth.getBytes() );
			conn.setRequestProperty( "Authorization", "Basic " + encoding );
                
			// Enabling output makes HttpURLConnection send the request as a POST with data as its
			// body.
			conn.setDoOutput( true );
			OutputStreamWriter wr = new OutputStreamWriter( conn.getOutputStream() );
                
			// The operation methods have already URL-encoded data, so it is plain ASCII and the
			// writer's default charset leaves it unchanged.
			wr.write( data );
			wr.flush();
                
			// The cast holds for the http URLs built above; getResponseCode finishes sending the
			// request and reads the status line.
			HttpURLConnection httpConnection = (HttpURLConnection)conn;
			int status = httpConnection.getResponseCode();
			// 200 is the only success path; 401 and 404 get fixed messages with their own codes,
			// and every other status falls to the final branch.
			if( status == 200 )
			{
				// HTTP OK
				doc = parseXmlFile( conn.getInputStream() );
			}
			else if( status == 401 )
			{
				// HTTP 401 (Unauthorized)
				throw new QResponseException( "Password is incorrect.",	QResponseException.AUTHENTICATION_FAILED );
			}
			else if( status == 404 )
			{
				// HTTP 404 (Not Support)
				throw new QResponseException( "Not Support", QResponseException.NOT_SUPPORT );
			}
			else
			{
				// Any other status is reported with the server's reason phrase and the raw HTTP
				// status as the error code, so a 500 reply arrives as code 500.
				throw new QResponseException( httpConnection.getResponseMessage(), status );
			}
			// Reached only on status 200, since each other branch throws before this line.
			wr.close();
		}
		catch( QResponseException ex )
		{
			// Rethrown unchanged so the status and parse errors above keep their codes instead of
			// being rewrapped by the generic handler below.
			throw ex;
		}
		catch( SocketTimeoutException ex )
		{
			// SocketTimeoutException is a subclass of IOException, so this handler must come
			// before the IOException one. It covers both connect and read timeouts.
			throw new QResponseException( ex.getMessage(), QResponseException.NETWORK_TIMED_OUT );
		}
		catch( IOException ex )
		{
			// Other I/O failures, such as a refused connection, an unknown host or a malformed
			// URL, become NETWORK_ERROR.
			throw new QResponseException( ex.getMessage(), QResponseException.NETWORK_ERROR );
		}
		catch( Exception ex )
		{
			// Anything else, such as an IllegalArgumentException from a negative timeout, is
			// reported as INTERNAL_SYSTEM_ERROR.
			throw new QResponseException( ex.getMessage(), QResponseException.INTERNAL_SYSTEM_ERROR );
		}
		return doc;
	}
    
	// static function:
    
	public static int getRaidLevelVal( String  strRaidLevel )
	{
		// Linear search by exact, case-sensitive text: RAID 5 gives 2 and RAID 60 gives 6. A name
		// not in the table falls through to 0, the same value as RAID 0, so callers sending an
		// unknown name send RAID 0's number. A null name throws NullPointerException.
		for( int i = 0; i < raidLevelMap.length; i++ )
			if( strRaidLevel.equals( raidLevelMap[ i ] ) )
				return i;
		return 0;
	}
    
	/**
	 * Treats nRaidLevel as a bit mask in which bit n stands for the level whose API value is n.
	 * Example: 5 (binary 101) has bits 0 and 2 set, giving { RAID 0, RAID 5 }, and 0 gives an
	 * empty array. The elements are Strings inside an Object[].
	 */
	public static Object[] getRaidLevelSupport( int nRaidLevel )
	{
		Vector<String> raidLevelVec = new Vector<String>();
        
		// Because raidLevelMap is the same array, getRaidLevelVal(raidLevelArr[i]) returns i, so
		// this tests bit i for the i-th name.
		for( int i = 0; i < raidLevelArr.length; i++ )
			if( ( nRaidLevel & ( 1 << getRaidLevelVal( raidLevelArr[ i ] ) ) ) != 0 )
				raidLevelVec.addElement( raidLevelArr[ i ] );
            
		return raidLevelVec.toArray();
	}
    
	public Document query( String  IP, String  LoginUserName, String  LoginPasswd ) throws QResponseException
	{
		try
		{
			// The body is only the op field; URLEncoder turns the colon into %3A, so the server
			// receives op=lvm%3Aquery.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:query", "UTF-8" );
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			// QResponseException from doSubmit passes through above. Any other exception here,
			// including a NullPointerException from encoding a null value, is reported as
			// ENCODING_NOT_SUPPORT; every operation method below uses this same pair of handlers.
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Converts the RAID level name to its index, then sends pool, level, cell count, home flag, a
	 * repeated dev_arr[] field per disk and four disk property flags. Booleans become 1 or 0.
	 * Example: RAID 5 with disks d1 and d2 sends raid_level=2 and then
	 * dev_arr%5B%5D=d1&dev_arr%5B%5D=d2 before the wce field.
	 */
	public Document createPool(
			String  IP, String  LoginUserName, String  LoginPasswd,
			String strPoolName, String  raidLevel, int nNumCell, String[] pdIdArr,
			boolean bIsHomeDir, boolean bWriteCache, int nSpindownSec, boolean bReadahead, boolean bCmdque ) throws QResponseException
	{
		try
		{
			// An unknown level name becomes 0 here, the value for RAID 0.
			String  raidLevelNum = Integer.toString( getRaidLevelVal( raidLevel ) );
			String  data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_create", "UTF-8" );

			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "raid_level", "UTF-8" ) + "=" + URLEncoder.encode( raidLevelNum, "UTF-8" );
			data += "&" + URLEncoder.encode( "num_cell", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nNumCell ), "UTF-8");
			data += "&" + URLEncoder.encode( "home_dir", "UTF-8" ) + "=" + URLEncoder.encode( bIsHomeDir ? "1" : "0", "UTF-8" );
			// pdIdArr must be non-null, or the loop throws and the call ends as
			// ENCODING_NOT_SUPPORT; an empty array sends no dev_arr[] fields.
			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );

			data += "&" + URLEncoder.encode( "wce", "UTF-8" ) + "=" + URLEncoder.encode( bWriteCache ? "1" : "0", "UTF-8" );
			// Spin-down seconds go as a base-10 integer, so 600 is sent as 600.
			data += "&" + URLEncoder.encode( "spindown", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nSpindownSec, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "readahead", "UTF-8" ) + "=" + URLEncoder.encode( bReadahead ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "cmdque", "UTF-8" ) + "=" + URLEncoder.encode( bCmdque ? "1" : "0", "UTF-8" );

			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Sends the same pool, numeric raid_level, num_cell and repeated dev_arr[] fields as the first
	 * part of createPool, without home_dir or the disk property flags.
	 */
	public Document expandPool(
			String  IP, String  LoginUserName, String  LoginPasswd,
			String strPoolName, String  raidLevel, int nNumCell, String[] pdIdArr) throws QResponseException
	{
		try
		{
			// An unrecognized level name is sent as 0, as in createPool.
			String   raidLevelNum = Integer.toString( getRaidLevelVal( raidLevel ) );
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_expand", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "raid_level", "UTF-8" ) + "=" + URLEncoder.encode( raidLevelNum, "UTF-8" );
			data += "&" + URLEncoder.encode( "num_cell", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nNumCell ), "UTF-8" );

			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document deletePool( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName ) throws QResponseException
	{
		try
		{
			// Wraps the one name in a one-element array, so the request is the same as deleting a
			// list holding one pool.
			return deletePool( IP, LoginUserName, LoginPasswd, new String[] { strPoolName } );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
	}
	/**
	 * Each pool name becomes a repeated pool_arr[] field. An empty array sends only the op, and a
	 * null array makes the loop throw, which is reported as ENCODING_NOT_SUPPORT.
	 */
	public Document deletePool( String  IP, String  LoginUserName, String  LoginPasswd, String[] strPoolNameArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_delete", "UTF-8" );
			for( int i = 0; i < strPoolNameArr.length; i++ )
				data += "&" + URLEncoder.encode( "pool_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( strPoolNameArr[ i ], "UTF-8" );
			
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Sends the same wce, spindown, readahead and cmdque fields as createPool, with the same 1/0
	 * and base-10 encoding, for a pool named in the pool field.
	 */
	public Document setPoolPdProperty(
			String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName,
			boolean bWriteCache, int nSpindownSec, boolean bReadahead, boolean bCmdque ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_set_pd_property", "UTF-8" );

			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "wce", "UTF-8" ) + "=" + URLEncoder.encode( bWriteCache ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "spindown", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nSpindownSec, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "readahead", "UTF-8" ) + "=" + URLEncoder.encode( bReadahead ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "cmdque", "UTF-8" ) + "=" + URLEncoder.encode( bCmdque ? "1" : "0", "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}

	/**
	 * Sends the pool plus one dev_arr[] field per disk id, the same layout addPoolCache uses; only
	 * the op name differs.
	 */
	public Document addPoolSpare( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String[] pdIdArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_add_spare", "UTF-8" );

			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Same body layout as addPoolSpare under op lvm:zpool_add_cache; pdIdArr must be non-null.
	 */
	public Document addPoolCache( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String[] pdIdArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_add_cache", "UTF-8" );

			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * The mirror flag is sent as 1 or 0 before the disk list, so a mirrored log and a single log
	 * differ only in that field.
	 */
	public Document addIntentLog(
			String  IP, String  LoginUserName, String  LoginPasswd,
			String strPoolName, boolean bIsMirrorIntentLog, String[] pdIdArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_add_intent_log", "UTF-8" );

			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "mirror", "UTF-8" ) + "=" + URLEncoder.encode( bIsMirrorIntentLog ? "1" : "0", "UTF-8" );
			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}

	/**
	 * The cache device ids travel in dev_arr[], the same field name addPoolCache uses.
	 */
	public Document removeCache( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String[] caches ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_remove_cache", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			for( int i = 0; i < caches.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( caches[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}

	/**
	 * Sends only disk ids under dev_arr[], with no pool field.
	 */
	public Document setFreeDisk( String  IP, String  LoginUserName, String  LoginPasswd, String[] pdIdArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_free_pd", "UTF-8" );

			for( int i = 0; i < pdIdArr.length; i++ )
				data += "&" + URLEncoder.encode( "dev_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( pdIdArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document setHomePool( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName ) throws QResponseException
	{
		try
		{
			// Sends a single pool name; the op name is the only other field.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zpool_set_home_dir", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" +URLEncoder.encode( strPoolName, "UTF-8" );
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}

	/**
	 * Sends pool, dataset name, dedup and compress as 1 or 0, quota and reservation in the _mb
	 * fields, and copies and sync as base-10 integers. quotaSize and reservedSize are unboxed, so
	 * a null Double throws before any request and is reported as ENCODING_NOT_SUPPORT.
	 */
	public Document createFileSystem(
			String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String strZfsName, boolean bDedup, boolean bCompress,
			Double quotaSize, Double reservedSize, int nCopies, int nSync) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_create_fs", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsName, "UTF-8" );
			data += "&" + URLEncoder.encode( "dedup", "UTF-8" ) + "=" + URLEncoder.encode( bDedup ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "compress", "UTF-8" ) + "=" + URLEncoder.encode( bCompress ? "1" : "0", "UTF-8" );
			// Double.toString always includes a decimal part and switches to exponent form from
			// ten million: 1024 is sent as 1024.0 and 10000000 as 1.0E7.
			data += "&" + URLEncoder.encode( "quota_mb", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( quotaSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "reserved_mb", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( reservedSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "copies", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nCopies, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "sync", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nSync, 10 ), "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document deleteFileSystem( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String strZfsName ) throws QResponseException
	{
		try
		{
			// The dataset is given by pool and name as two separate fields, the same pair
			// createFileSystem sends.
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete_fs", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsName, "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Like createFileSystem but with vol_size in Double.toString form and blk_size as a base-10
	 * integer, and no quota field.
	 */
	public Document createVolume(
			String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String strZfsName, Double volumeSize, int nBlockSize,
			boolean bDedup, boolean bCompress, Double reservedSize, int nCopies, int nSync ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_create_vol", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsName, "UTF-8" );
			data += "&" + URLEncoder.encode( "vol_size", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( volumeSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "blk_size", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nBlockSize, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "dedup", "UTF-8" ) + "=" + URLEncoder.encode( bDedup ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "compress", "UTF-8" ) + "=" + URLEncoder.encode( bCompress ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "reserved_mb", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( reservedSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "copies", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nCopies, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "sync", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nSync, 10 ), "UTF-8" );
			
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document deleteVolume( String  IP, String  LoginUserName, String  LoginPasswd, String strPoolName, String strZfsName ) throws QResponseException
	{
		try
		{
			// Uses the same pool and name pair as deleteFileSystem under op lvm:zfs_delete_vol.
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete_vol", "UTF-8" );
			data += "&" + URLEncoder.encode( "pool", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsName, "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * The dataset is named by its full path in zfs_name. strCapacity is sent under the name field
	 * and quotaSize under size_mb, with the flags and counts encoded as in createFileSystem.
	 */
	public Document setZfsProp( String  IP, String  LoginUserName, String  LoginPasswd,
			String strZfsPath, String strCapacity, Double quotaSize, Double reservedSize, boolean bDedup, boolean bCompress, int nCopies, int nSync ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_set_prop", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "name", "UTF-8" ) + "=" + URLEncoder.encode( strCapacity, "UTF-8" );
			data += "&" + URLEncoder.encode( "size_mb", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( quotaSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "reserved_mb", "UTF-8" ) + "=" + URLEncoder.encode( Double.toString( reservedSize.doubleValue() ), "UTF-8" );
			data += "&" + URLEncoder.encode( "dedup", "UTF-8" ) + "=" + URLEncoder.encode( bDedup ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "compress", "UTF-8" ) + "=" + URLEncoder.encode( bCompress ? "1" : "0", "UTF-8" );
			data += "&" + URLEncoder.encode( "copies", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nCopies, 10 ), "UTF-8" );
			data += "&" + URLEncoder.encode( "sync", "UTF-8" ) + "=" + URLEncoder.encode( Integer.toString( nSync, 10 ), "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
	
	public Document deleteZfs( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath ) throws QResponseException
	{
		try
		{
			// Wraps the one path in a one-element array so the request matches the list form with
			// a single entry.
			return deleteZfs( IP, LoginUserName, LoginPasswd, new String[] { strZfsPath } );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
	}
	/**
	 * Each dataset path becomes a repeated zfs_arr[] field; a null array throws in the loop and
	 * ends as ENCODING_NOT_SUPPORT.
	 */
	public Document deleteZfs( String  IP, String  LoginUserName, String  LoginPasswd, String[] strZfsPathArr ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete", "UTF-8" );
			for( int i = 0; i < strZfsPathArr.length; i++ )
				data += "&" + URLEncoder.encode( "zfs_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPathArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document queryFile( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath ) throws QResponseException
	{
		try
		{
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_query_file", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			// folder is optional: with a null strPath only zfs_name is sent.
			if( strPath != null )
				data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );

			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document createFolder( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath ) throws QResponseException
	{
		try
		{
			// Unlike queryFile, both zfs_name and folder are always sent, so a null strPath throws
			// and ends as ENCODING_NOT_SUPPORT.
			String   data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_create_folder", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document deleteFolder( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath ) throws QResponseException
	{
		try
		{
			// Same two fields as createFolder under op lvm:zfs_delete_folder.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete_folder", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document renameFolder( 
			String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath, String strNewPath ) throws QResponseException
	{
		try
		{
			// Both old_folder and new_folder are always sent, and a null for either ends as
			// ENCODING_NOT_SUPPORT.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_rename_folder", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "old_folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "new_folder", "UTF-8" ) + "=" + URLEncoder.encode( strNewPath, "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
	
	public static boolean isValidFolderName( String strFolderName )
	{
		// A purely local check with no request: true only when every character is in zfsPattern's
		// class. Example: a_b.1 passes, a b fails on the space, an empty name fails, and null
		// throws NullPointerException from matcher.
		Matcher  m = zfsPattern.matcher( strFolderName );
		return m.matches();
	}
	
	public Document querySnapshot( String  IP, String  LoginUserName, String  LoginPasswd ) throws QResponseException
	{
		try
		{
			// Sends only the op; the reply is the snapshot list from the device or central server.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_query_snap", "UTF-8" );
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document createSnapshot( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strSnapName ) throws QResponseException
	{
		try
		{
			// The snapshot is named by the dataset path in zfs_name plus snap_name as a separate
			// field.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_create_snap", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "snap_name", "UTF-8" ) + "=" + URLEncoder.encode( strSnapName, "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document deleteSnapshot( String  IP, String  LoginUserName, String  LoginPasswd, String[] snapArr ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete_snap", "UTF-8" );
			// A null snapArr is allowed and sends only the op. The elements are already Strings,
			// so toString returns them as they are, but a null element throws.
			if( snapArr != null )
				for( int i = 0; i < snapArr.length; i++ )
					data += "&" + URLEncoder.encode( "snap_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( snapArr[i].toString(), "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document rollbackSnapshot( String  IP, String  LoginUserName, String  LoginPasswd, String strSnapCapacity ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_rollback_snap", "UTF-8" );
			// The snapshot to roll back to is sent in the single snap field, taken from
			// strSnapCapacity.
			data += "&" + URLEncoder.encode( "snap", "UTF-8" ) + "=" + URLEncoder.encode( strSnapCapacity, "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document cloneSnapshot( String  IP, String  LoginUserName, String  LoginPasswd,
			String strSnapCapacity, String strPoolName, String strZfsName ) throws QResponseException
	{
		try
		{
			// The source goes in snap, and the new dataset is named by target_pool_name and
			// target_zfs_name.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_clone_snap", "UTF-8" );
			data += "&" + URLEncoder.encode( "snap", "UTF-8" ) + "=" + URLEncoder.encode( strSnapCapacity, "UTF-8" );
			data += "&" + URLEncoder.encode( "target_pool_name", "UTF-8" ) + "=" + URLEncoder.encode( strPoolName, "UTF-8" );
			data += "&" + URLEncoder.encode( "target_zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsName, "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document setSnapshotSched( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath,
			Integer[] dayArr, Integer[] weekArr, Integer[] hourArr, Integer[] minuteArr, String strStartTime ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_set_snap_sched", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			// Each schedule array and the start time are optional; a null one is left out of the
			// body. Each Integer is sent in base 10 as a repeated field, so hourArr {2, 14} adds
			// hour_arr%5B%5D=2&hour_arr%5B%5D=14.
			if( dayArr != null )
				for( int i = 0; i < dayArr.length; i++ )
					data += "&" + URLEncoder.encode( "day_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( dayArr[ i ].toString(), "UTF-8" );
			if( weekArr != null )
				for( int i = 0; i < weekArr.length; i++ )
					data += "&" + URLEncoder.encode( "week_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( weekArr[ i ].toString(), "UTF-8" );
			if( hourArr != null )
				for( int i = 0; i < hourArr.length; i++ )
					data += "&" + URLEncoder.encode( "hour_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( hourArr[ i ].toString(), "UTF-8" );
			if( minuteArr != null )
				for( int i = 0; i < minuteArr.length; i++ )
					data += "&" + URLEncoder.encode( "minute_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( minuteArr[ i ].toString(), "UTF-8" );
			if( strStartTime != null )
				data += "&" + URLEncoder.encode( "start_time", "UTF-8" ) + "=" + URLEncoder.encode( strStartTime, "UTF-8" );
                
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document removeSnapshotSched( String  IP, String  LoginUserName, String  LoginPasswd, String[] zfsNameArr ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_remove_snap_sched", "UTF-8" );
			// A null zfsNameArr sends only the op; otherwise each path becomes a zfs_arr[] field.
			if( zfsNameArr != null )
				for( int i = 0; i < zfsNameArr.length; i++ )
					data += "&" + URLEncoder.encode( "zfs_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( zfsNameArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Sends the dataset and folder, then one name field for each protocol whose name is non-null,
	 * then the read-write and read-only lists as repeated fields. rwArr and roArr must be non-null
	 * even when empty.
	 */
	public Document addShare(
			String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath, String strCifsName,
			String strAfpName, String strNfsName, String strFtpName, String strWebdavName,
			String[] rwArr, String[] roArr, String[] nfsRuleArr ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_add_share", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
			if( strCifsName != null )
				data += "&" + URLEncoder.encode( "cifs_name", "UTF-8" ) + "=" + URLEncoder.encode( strCifsName, "UTF-8" );
			if( strAfpName != null )
				data += "&" + URLEncoder.encode( "afp_name", "UTF-8" ) + "=" + URLEncoder.encode( strAfpName, "UTF-8" );
			if( strNfsName != null )
				data += "&" + URLEncoder.encode( "nfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strNfsName, "UTF-8" );
			if( strFtpName != null )
				data += "&" + URLEncoder.encode( "ftp_name", "UTF-8" ) + "=" + URLEncoder.encode( strFtpName, "UTF-8" );
			if( strWebdavName != null )
				data += "&" + URLEncoder.encode( "webdav_name", "UTF-8" ) + "=" + URLEncoder.encode( strWebdavName, "UTF-8" );

			for( int i = 0; i < rwArr.length; i++ )
				data += "&" + URLEncoder.encode( "perm_rw_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( rwArr[ i ], "UTF-8" );
			for( int i = 0; i < roArr.length; i++ )
				data += "&" + URLEncoder.encode( "perm_ro_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( roArr[ i ], "UTF-8" );

			// nfsRuleArr is read only when an NFS name was given, so it may be null for a share
			// without NFS.
			if( strNfsName != null )
				for( int i = 0; i < nfsRuleArr.length; i++ )
					data += "&" + URLEncoder.encode( "nfs_rule_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( nfsRuleArr[ i ], "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	/**
	 * Builds the same fields as addShare under op lvm:zfs_modify_share, so the same null rules
	 * apply: names optional, rwArr and roArr required, nfsRuleArr needed only with strNfsName.
	 */
	public Document modifyShare(
			String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath, String strCifsName,
			String strAfpName, String strNfsName, String strFtpName, String strWebdavName,
			String[] rwArr, String[] roArr, String[] nfsRuleArr ) throws QResponseException
	{
		try
		{
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_modify_share", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
			if( strCifsName != null )
				data += "&" + URLEncoder.encode( "cifs_name", "UTF-8" ) + "=" + URLEncoder.encode( strCifsName, "UTF-8" );
			if( strAfpName != null )
				data += "&" + URLEncoder.encode( "afp_name", "UTF-8" ) + "=" + URLEncoder.encode( strAfpName, "UTF-8" );
			if( strNfsName != null )
				data += "&" + URLEncoder.encode( "nfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strNfsName, "UTF-8" );
			if( strFtpName != null )
				data += "&" + URLEncoder.encode( "ftp_name", "UTF-8" ) + "=" + URLEncoder.encode( strFtpName, "UTF-8" );
			if( strWebdavName != null )
				data += "&" + URLEncoder.encode( "webdav_name", "UTF-8" ) + "=" + URLEncoder.encode( strWebdavName, "UTF-8" );
	    
			for( int i = 0; i < rwArr.length; i++ )
				data += "&" + URLEncoder.encode( "perm_rw_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( rwArr[ i ], "UTF-8" );
			for( int i = 0; i < roArr.length; i++ )
				data += "&" + URLEncoder.encode( "perm_ro_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( roArr[ i ], "UTF-8" );

			if( strNfsName != null )
				for( int i = 0; i < nfsRuleArr.length; i++ )
					data += "&" + URLEncoder.encode( "nfs_rule_arr[]", "UTF-8" ) + "=" + URLEncoder.encode( nfsRuleArr[ i ], "UTF-8" );
			
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
    
	public Document removeShare( String  IP, String  LoginUserName, String  LoginPasswd, String strZfsPath, String strPath ) throws QResponseException
	{
		try
		{
			// The share is identified only by dataset and folder; protocol names are not sent.
			String data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:zfs_delete_share", "UTF-8" );
			data += "&" + URLEncoder.encode( "zfs_name", "UTF-8" ) + "=" + URLEncoder.encode( strZfsPath, "UTF-8" );
			data += "&" + URLEncoder.encode( "folder", "UTF-8" ) + "=" + URLEncoder.encode( strPath, "UTF-8" );
            
			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}
	
	public Document quickInstall( String  IP, String  LoginUserName, String  LoginPasswd, String strRaidLevel ) throws QResponseException
	{
		try
		{
			// Only the RAID level is sent, converted with getRaidLevelVal, so an unrecognized name
			// is sent as 0.
			String  raidLevelNum = Integer.toString( getRaidLevelVal( strRaidLevel ) );
			String  data = URLEncoder.encode( "op", "UTF-8" ) + "=" + URLEncoder.encode( "lvm:do_quick_install", "UTF-8" );

			data += "&" + URLEncoder.encode( "raid_level", "UTF-8" ) + "=" + URLEncoder.encode( raidLevelNum, "UTF-8" );

			return doSubmit( IP, LoginUserName, LoginPasswd, data );
		}
		catch( QResponseException ex )
		{
			throw ex;
		}
		catch( Exception ex )
		{
			throw new QResponseException( ex.getMessage(), QResponseException.ENCODING_NOT_SUPPORT );
		}
	}

	public void setConnectTimeout( int timeout )
	{
		// Milliseconds, stored in the static field, so later requests from every instance use it.
		// 0 means no limit, and a negative value makes doSubmit fail with INTERNAL_SYSTEM_ERROR
		// when it is applied.
		connTimeout = timeout;
	}
	
	public int getConnectTimeout()
	{
		// Returns the shared value, which any instance may have changed.
		return connTimeout;
	}
	
	public void setReadTimeout( int timeout )
	{
		// Milliseconds a read of the reply may block before the call ends as NETWORK_TIMED_OUT. It
		// is shared like the connect timeout, and a negative value fails in doSubmit the same way.
		readTimeout = timeout;
	}
	
	public int getReadTimeout()
	{
		// Returns the shared read timeout; the default is 60000, one minute.
		return readTimeout;
	}
}
