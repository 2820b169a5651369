/*
 * Loads two event-text tables, evt and nas-evt, from classpath files under /res/conf for one
 * language, falling back to English entries for keys missing in that language. One instance is
 * built when the class initializes, using the lang system property. Its constructor fills two
 * static Properties that getEvtProfileString reads. Load errors are printed to stderr rather than
 * thrown.
 */
package com.calronia.raid;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Observable;
import java.util.Properties;

class MyResources extends Observable {
	
	/**
	 * Runs before the two fields below in textual order; because those fields have no
	 * initializers, the tables this constructor sets are not overwritten afterwards.
	 */
	private static MyResources res = new MyResources(System.getProperty("lang"));

	private static Properties evt_resource;
	private static Properties nas_evt_resource;
	
	public MyResources(String pref_lang) {
		Properties en_evt_resource, nas_en_evt_resource;
		
		try {
			en_evt_resource = null;
			nas_en_evt_resource = null;
				
			// try to load evt-en
			Locale en_locale = new Locale("en", "");

			try {
				en_evt_resource = readProperties("evt", en_locale, null);
				nas_en_evt_resource = readProperties("nas-evt", en_locale, null);
			}
			catch (MissingResourceException ex) {
				// unable to load en properties file as fallback
				System.err.println("Cannot load " + ex.getKey());
			}

			Locale locale = null;

			// Only a two-letter code such as "de" is used; anything else, or no lang property,
			// falls back to the JVM default locale.
			if (pref_lang != null && pref_lang.length() == 2) {
				locale = new Locale(pref_lang, "");
			} else {
				locale = Locale.getDefault();
			}

		    evt_resource = readProperties("evt", locale, en_evt_resource);
		    nas_evt_resource = readProperties("nas-evt", locale, nas_en_evt_resource);

		} catch (MissingResourceException ex) {
			System.err.println("Cannot load " + ex.getKey());
	    }
	}
	
	public static MyResources getInstance(){
		return res;
	}

	/**
	 * type 0 reads the evt table and any other value reads the nas-evt table; defaults is returned
	 * when neither the locale file nor the English fallback holds the key.
	 */
	public static String getEvtProfileString(String key, String defaults, int type) {
		String value;
		
		if(type==0)
			value = evt_resource.getProperty(key);
		else
			value = nas_evt_resource.getProperty(key);
			
		if(value != null)
			return value;
		return defaults;
    }
	
	private Properties readProperties(String name, Locale loc, Properties defaults) throws MissingResourceException {
		
		Properties pr = null;
		
	    if (defaults != null) {
	        pr = new Properties(defaults);
	    } else {
	        pr = new Properties();
	    }
	    // e.g. name "evt" with an English locale gives /res/conf/evt-en.txt; a missing file leaves
	    // pr empty apart from its defaults.
	    String resource_name = "/res/conf/" + name + "-" + loc.getLanguage() + ".txt";
	    
	    try {
		    InputStream in = getClass().getResourceAsStream(resource_name);
		    if(in != null) {
		    	pr.load(new InputStreamReader(in, "UTF-8"));
		        in.close();
		    }
		    
		    if (pr == null) {
		        throw new MissingResourceException("Cannot load properties file", "Resource", resource_name);
		    }

		    // propertyNames also lists keys from defaults, so this loop copies the fallback
		    // entries into pr as well.
		    Enumeration e = pr.propertyNames();

		    while (e.hasMoreElements()) {
		        String key = (String)e.nextElement();
		        String value = pr.getProperty(key);
		        if (value != null && value.length() > 0) {
		            // A value starting with a double quote loses its first and last characters, so
		            // a quoted Disk lost becomes Disk lost without the quotes.
		            if (value.indexOf('\"') == 0) {
		                pr.put(key, value.substring(1, value.length() - 1));
		            } else {
		            	pr.put(key, value);
		            }
		        }
		    }
		} catch(IOException e) {
			throw new MissingResourceException("Cannot load properties file", "Resource", resource_name);
		}

		return(pr);
	}
}
