/*
 * Loads localized UI text, event and help strings from "/res/conf" property files into shared
 * static Properties, and also serves images, colours and INI-style settings from the classpath.
 * The constructor must run first: it records the class used for resource lookup and fills each
 * Properties field, reading the English files as defaults under the requested locale's files. The
 * static getters then read those fields and return the key itself, or a caller default, when a
 * string is missing.
 */
package lib;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Image;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

public class MyResources extends Observable {
	/**
	 * The constructor fills these with the locale's entries backed by English defaults; they are
	 * null until an instance is built, so the static getters depend on that call.
	 */
	public static Properties lang_resource, evt_resource, help_resource;
	public static Properties nas_lang_resource, nas_evt_resource, nas_help_resource;
	public static Properties img_resource;
	/**
	 * Set by the constructor; readProperties, readText, getProfileString and createImage resolve
	 * resources through classloader, and createImage casts obj to Applet.
	 */
	private static Object obj;
	private static Class classloader;

	// 기본 색상
	public static final Color COLOR_GREEN = new Color(0x00, 0x9c, 0x4d);
	public static final Color COLOR_BLUE = new Color(0x00, 0x84, 0xcd);
	public static final Color COLOR_RED = new Color(0xe6, 0x23, 0x2a);
	public static final Color COLOR_YELLOW = new Color(0xfa, 0x82, 0x00);
	public static final Color COLOR_PINK = new Color(200, 100, 160);
	public static final Color COLOR_GRAY = new Color(50, 50, 50);

	/**
	 * Copies the look-and-feel's inactive text field background into a plain Color when the class
	 * is loaded.
	 */
	public static final Color COLOR_READONLY = new Color(
			UIManager.getColor("TextField.inactiveBackground").getRGB());

	// 기본 이미지
	public static final int MODEL_P110C = 1;

	public static String[] m_strModelArr = {
		"", //
		"P110C", //
		"P300H" //
		};
	/**
	 * Each image table has one slot per entry of m_strModelArr, whose index 0 is empty, so a model
	 * constant such as MODEL_P110C selects the matching image in all of them.
	 */
	public static Image[] LARGE_PD_DISABLED = new Image[m_strModelArr.length];
	public static Image[] LARGE_PD_FREE = new Image[m_strModelArr.length];
	public static Image[] LARGE_PD_RAID = new Image[m_strModelArr.length];
	public static Image[] LARGE_PD_SPARE = new Image[m_strModelArr.length];
	public static Image[] LARGE_PD_ING = new Image[m_strModelArr.length];
	public static Image[] LARGE_PD_ERROR = new Image[m_strModelArr.length];
	public static Image[] BACKEND = new Image[m_strModelArr.length];

	public static Image SMALL_NORMAL;
	public static Image SMALL_PRESSED;
	public static Image SMALL_DISABLED;
	/**
	 * 클래스 생성자
	 *
	 * @param obj class (or object whose class) used to load resources
	 * @param language two-letter language code
	 */
	public MyResources(Object obj, String language) {
		Properties lang_fb_res, evt_fb_res, help_fb_res;
		Properties nas_lang_fb_res, nas_evt_fb_res, nas_help_fb_res;

		MyResources.obj = obj;
		classloader = (obj instanceof Class) ? (Class)obj : obj.getClass();
		try {
			// fallback to English
			Locale fb_lang = new Locale("en", "");
			lang_fb_res   = null;
			evt_fb_res	  = null;
			help_fb_res   = null;
			// NAS resources, fallback to English
			nas_lang_fb_res   = null;
			nas_evt_fb_res    = null;
			nas_help_fb_res   = null;

			// English sets are read first with no parent; a missing file gives an empty set rather
			// than an exception, so the fallback chain still exists.
			try {
				// load internal repository
				lang_fb_res = readProperties("dict", fb_lang, null);
				evt_fb_res = readProperties("evt", fb_lang, null);
				help_fb_res = readProperties("help", fb_lang, null);
				nas_lang_fb_res   = readProperties("nas-dict", fb_lang, null);
				nas_evt_fb_res    = readProperties("nas-evt", fb_lang, null);
				nas_help_fb_res   = readProperties("nas-help", fb_lang, null);
			} catch (MissingResourceException e) {
				System.err.println("Cannot load "+e.getKey());
			}

			// set default resources from appropriate locale
			Locale locale = null;
			// Only a two-letter code is used, e.g. "ko" becomes Locale("ko"); null, "" or "kor"
			// fall back to the JVM default locale.
			if (language != null && language.length() == 2)
				locale = new Locale(language, "");
			else
				locale = Locale.getDefault();

			// Each locale set takes the English set as its defaults, so a key missing from
			// dict-ko.txt is answered from dict-en.txt; for English the same file is read twice.
			lang_resource = readProperties("dict", locale, lang_fb_res);
			evt_resource = readProperties("evt", locale, evt_fb_res);
			help_resource = readProperties("help", locale, help_fb_res);
			nas_lang_resource = readProperties("nas-dict", locale, nas_lang_fb_res);
			nas_evt_resource = readProperties("nas-evt", locale, nas_evt_fb_res);
			nas_help_resource = readProperties("nas-help", locale, nas_help_fb_res);

		} catch (MissingResourceException e) {
			System.err.println("Cannot load "+e.getKey());
		}
	}

	/**
	 * 지정한 이미지 파일을 열고 Image 객체를 반환한다
	 *
	 * @param strURI image file name
	 * @return Image object
	 */
	public static Image getImage(String strURI) {
		// Resolves under "/res/images/" through MyResources.class, independent of the class passed
		// to the constructor.
		ImageIcon imgicon = new ImageIcon(MyResources.class.getResource("/res/images/"+strURI));
		return imgicon.getImage();
	}

	/**
	 * 지정한 문자열의 키에 해당하는 문자열을 반환한다
	 *
	 * @param key key for searching property value
	 * @return value string
	 */
	public static String getString(String key) {
		String ret = null;
		// On a miss the key is logged and returned as is, so the UI shows the raw key instead of
		// failing.
		ret = lang_resource.getProperty(key);
		if (ret != null)
			return ret;
		else
			System.out.println("Missing key : "+key);
			return key;
	}

	public static String getNasString(String key) {
		String ret = null;
		ret = nas_lang_resource.getProperty(key);
		if (ret != null)
			return ret;
		else
			System.out.println("Missing key : "+key);
			return key;
	}

	public static String getLabelString(String key) {
		// Appends ": " to the translated text, e.g. a value "Port" yields "Port: "; a missing key
		// yields the key plus ": ".
		return MyResources.getString(key)+": ";
	}

	public static String getNasLabelString(String key) {
		return MyResources.getNasString(key)+": ";
	}

	public static String getHelpString(String key) {
		String ret = null;
		ret = help_resource.getProperty(key);
		if (ret != null)
			return ret;
		else
			System.out.println("Missing key : "+key);
			return key;
	}

	public static String getNasHelpString(String key) {
		String ret = null;
		ret = nas_help_resource.getProperty(key);
		if (ret != null)
			return ret;
		else
			System.out.println("Missing key : "+key);
			return key;
	}

	/**
	 * 지정한 문자열의 키에 해당하는 이벤트 프로파일 문자열을 반환한다
	 * error가 0이면 기본 이벤트, 그 외에는 NAS 이벤트에서 찾는다
	 *
	 * @return 찾은 문자열, 없으면 value
	 */
	public static String getEvtProfileString(String key, String value, int error) {
		String ret = null;

		// Any nonzero error, negatives included, reads nas_evt_resource; unlike the other getters
		// a miss is not logged.
		if (error == 0) {
			ret = evt_resource.getProperty(key);
		} else {
			ret = nas_evt_resource.getProperty(key);
		}

		if(ret != null)
			return ret;
		else
			return value;
	}

	/*
	 * 지정된 프로파일, 로케일로부터 문자열을 읽어온다
	 */
	private Properties readProperties(String profile, Locale l, Properties base)
			throws MissingResourceException {
		InputStream in;
		// Passing base makes it the defaults layer, so getProperty falls through to it for keys
		// this file lacks.
		Properties prof = null;
		if (base != null)
			prof = new Properties(base);
		else
			prof = new Properties();
		// Names use a hyphen, e.g. profile "nas-evt" with locale "ko" gives
		// "/res/conf/nas-evt-ko.txt".
		String filename = "/res/conf/"+profile+"-"+l.getLanguage()+".txt";
		System.out.println("readProperties: " + filename);
		try {
			in = classloader.getResourceAsStream(filename);
			// A missing file leaves prof empty apart from its defaults; only an IOException while
			// reading raises MissingResourceException.
			if (in != null) {
				prof.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			}
			if (prof != null) {
				// propertyNames also yields keys from the defaults, so defaulted entries are
				// copied into prof itself; a value whose first character is code 34, a double
				// quote, loses its first and last characters, e.g. "\"Disk full\"" becomes Disk
				// full.
				for (Enumeration e = prof.propertyNames();e.hasMoreElements();) {
					String key = (String)e.nextElement();
					String val = prof.getProperty(key);
					if (val != null && val.length() > 0)
						if (val.indexOf(34) == 0)
							prof.put(key, val.substring(1, val.length()-1));
						else
							prof.put(key, val);
				}
			} else {
				throw new MissingResourceException("Cannot load properties file", "Resource", filename);
			}
		} catch (IOException e) {
			throw new MissingResourceException("Cannot load properties file", "Resource", filename);
		}
		return prof;
	}

	/*
	 * 지정된 텍스트파일, 로케일을 읽어온다
	 */
	private String readText(String profile, Locale l, String base)
			throws MissingResourceException {
		String nameline, strRet = null;
		InputStream in;
		if (base != null)
			strRet = base;
		// Unlike readProperties this name uses an underscore, e.g. "/res/conf/notice_en.txt".
		String strFileName = "/res/conf/"+profile+"_"+l.getLanguage()+".txt";
		System.out.println("readText: " + strFileName);
		try {
			in = classloader.getResourceAsStream(strFileName);
			// When the file is absent the base text, or null, is returned; when it exists, base is
			// replaced by the file's contents.
			if (in != null) {
				strRet = new String();
				BufferedReader input = new BufferedReader(
						new InputStreamReader(in, "UTF8"));
				while ((nameline = input.readLine()) != null) {
					// Blank lines become "\r" before the appended "\n", so ordinary lines end in
					// "\n" and empty ones in "\r\n".
					if (nameline.equals("")) {
						nameline = "\r";
					}
					strRet += nameline + "\n";
				}
				input.close();
			}
		} catch (IOException e) {
			throw new MissingResourceException("Cannot load text file", "Resource", strFileName);
		}
		return strRet;
	}

	/*
	 * 이미지 파일명을 읽어오고 파일을 open한 다음 Image 객체를 리턴한다
	 */
	private static Image createImage(String imageName) {
		Image im = null;
		try {
			// Any failure, including obj not being an Applet, is logged and yields null.
			URL url = classloader.getResource(imageName);
			im = ((Applet)obj).getImage(url);
		} catch (Exception e) {
			System.err.println("Cannot open image file : " + imageName);
		}
		return im;
	}

	/**
	 * Returns the value of key, matched case-insensitively, from the named section, or from any
	 * line when section is null; def is returned when the file is absent or the key is not found.
	 */
	public static String getProfileString(String pathname, String section, String key, String def)
		throws IOException {
		String val = "";
		boolean isSection = false;
		BufferedReader reader = null;

		InputStream in = classloader.getResourceAsStream(pathname);
		if (in != null) {
			reader = new BufferedReader(
					new InputStreamReader(in, "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// Text from the first ';' on is a comment; a line holding only ";" splits to
					// an empty array, hence the length check.
					String[] ln = line.trim().split("[;]");
					line = (ln.length > 0) ? ln[0] : "";
					if (section != null) {
						// A bracketed line switches sections; section is spliced into the regex
						// unescaped, so its characters act as pattern syntax, and lines before the
						// first matching header are skipped.
						Pattern pattern = Pattern.compile("\\[\\s*.*\\s*\\]");
						Matcher matcher = pattern.matcher(line);
						if (matcher.matches()) {
							String s = line.trim();
							pattern = Pattern.compile("\\[\\s*"+section+"\\s*\\]");
							matcher = pattern.matcher(s);
							if (matcher.matches())
								isSection = true;
							else
								isSection = false;
						}
					} else {
						isSection = true;
					}
					if (isSection == true) {
						line = line.trim();
						// Example: "Port = 8080 ; main" becomes "Port = 8080", splits into "Port "
						// and " 8080", and returns "8080"; a bare "Port" returns "".
						String[] strings = line.split("=");
						if (strings.length == 1) {
							if (strings[0].trim().equalsIgnoreCase(key)) {
								val = "";
								return val;
							}
						} else if (strings.length == 2) {
							if (strings[0].trim().equalsIgnoreCase(key)) {
								val = strings[1].trim();
								return val;
							}
						} else if (strings.length > 2) {
							if (strings[0].trim().equalsIgnoreCase(key)) {
								// 최초로 찾은 "=" 문자 이후를 모두 val에 담을 수 있도록 한다
								val = line.substring(line.indexOf("=")+1).trim();
								return val;
							}
						}
					}
				}
			} finally {
				// This finally block also runs on the early returns above, so both streams close
				// either way.
				reader.close();
				in.close();
			}
		}
		return def;
	}
}
