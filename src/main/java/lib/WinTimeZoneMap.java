/*
 * Builds a fixed lookup table from Windows-style time-zone display labels to arrays of zone names,
 * with every row added in the constructor so each new instance starts with the same 84 entries. In
 * each value array, index 0 holds a tz database Area/City ID and the last element holds a
 * POSIX-style TZ string; some rows list extra alias names in between. A lookup needs the label
 * exactly as written, spaces and punctuation included, e.g. "Pacific Time(US & Canada)" has no
 * space before the parenthesis.
 */
package lib;

import java.util.LinkedHashMap;

/**
 * Extends the raw LinkedHashMap, so keys and values are typed Object and readers must cast a value
 * back to String[] before indexing it.
 */
public class WinTimeZoneMap extends LinkedHashMap
{
    /**
     * Fixed because LinkedHashMap is Serializable; changing it stops previously serialized maps
     * from deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Needed because every put on the raw supertype is an unchecked call.
     */
    @SuppressWarnings("unchecked")
    public WinTimeZoneMap()
    {
        // The third argument true puts the map in access order: each get, or put of an existing
        // key, moves that entry to the end. Iteration therefore starts in the insertion order
        // below but shifts as the map is read. The capacity of 100 exceeds the 84 rows added here.
        super(100, 0.75f, true);
        // Rows go in by non-decreasing label offset, from GMT-11:00 here to GMT+13:00 last. The
        // POSIX string flips the label's sign: GMT-11:00 becomes an unsigned 1100, while GMT+01:00
        // further down becomes -0100.
        put("(GMT-11:00) Midway Island, Samoa", new String[]{"Pacific/Midway", "SST1100"});
        put("(GMT-10:00) Hawaii", new String[]{"US/Hawaii", "HST1000"});
        put("(GMT-09:00) Alaska", new String[]{"US/Alaska", "AKST0900AKDT"});
        put("(GMT-08:00) Pacific Time(US & Canada)", new String[]{"US/Pacific", "PST0800PDT"});
        put("(GMT-08:00) Tijuana, Baja California", new String[]{"America/Tijuana", "PST0800PDT"});
        put("(GMT-07:00) Arizona", new String[]{"US/Arizona", "MST0700"});
        put("(GMT-07:00) Chihuahua, La Paz, Mazatlan", new String[]{"America/Chihuahua", "MST0700MDT"});
        put("(GMT-07:00) Mountain Time(US & Canada)", new String[]{"US/Mountain", "MST0700MDT"});
        put("(GMT-06:00) Central America", new String[]{"America/Costa_Rica", "CST0600"});
        put("(GMT-06:00) Central Time(US & Canada)", new String[]{"US/Central", "CST0600CDT"});
        put("(GMT-06:00) Guadalajara, Mexico City, Monterrey", new String[]{"America/Mexico_City", "CST0600CDT"});
        put("(GMT-06:00) Saskatchewan", new String[]{"Canada/Saskatchewan", "CST0600"});
        put("(GMT-05:00) Bogota, Lima, Quito, Rio Branco", new String[]{"America/Bogota", "COT0500"});
        // Holds two region names before the POSIX string, so this array has three elements and the
        // POSIX string sits at index 2, not 1.
        put("(GMT-05:00) Eastern Time(US & Canada)", new String[]{"US/Eastern", "America/New_York", "EST0500EDT"});
        put("(GMT-05:00) Indiana(East)", new String[]{"US/East-Indiana", "EST0500"});
        // The four offset digits carry hours and minutes, so the half-hour label -04:30 becomes
        // 0430, just as Kathmandu's +05:45 becomes -0545.
        put("(GMT-04:30) Caracas", new String[]{"America/Caracas", "VET0430"});
        put("(GMT-04:00) Atlantic Time(Canada)", new String[]{"Canada/Atlantic", "AST0400ADT"});
        put("(GMT-04:00) La Paz", new String[]{"America/La_Paz", "BOT0400"});
        put("(GMT-04:00) Manaus", new String[]{"America/Manaus", "AMT0400"});
        // After the commas come the daylight start and end rules in the POSIX Mm.w.d/time form;
        // only some rows carry them, while others such as "AKST0900AKDT" name a daylight
        // abbreviation without rules.
        put("(GMT-04:00) Santiago", new String[]{"America/Santiago", "CLT0400CLST,M10.2.0/00:00:00,M3.2.0/00:00:00"});
        put("(GMT-03:30) Newfoundland", new String[]{"Canada/Newfoundland", "NST0330NDT"});
        put("(GMT-03:00) Brasilia", new String[]{"America/Sao_Paulo", "BRT0300BRST,M10.2.0/00:00:00,M2.4.0/00:00:00"});
        put("(GMT-03:00) Buenos Aires, Georgetown", new String[]{"America/Buenos_Aires", "ART0300"});
        put("(GMT-03:00) Greenland", new String[]{"America/Godthab", "WGT0300WGST"});
        put("(GMT-03:00) Montevideo", new String[]{"America/Montevideo", "UYT0300UYST,M10.1.0/02:00:00,M3.2.0/02:00:00"});
        put("(GMT-02:00) Mid-Atlantic", new String[]{"Atlantic/South_Georgia", "GST0200"});
        put("(GMT-01:00) Azores", new String[]{"Atlantic/Azores", "AZOT0100AZOST"});
        put("(GMT-01:00) Cape Verde Is.", new String[]{"Atlantic/Cape_Verde", "CVT0100"});
        // A zero offset is written 0000 with no sign, and this row has no daylight part.
        put("(GMT) Casablanca, Monrovia, Reykjavik", new String[]{"Africa/Casablanca", "WET0000"});
        // The longest value at five elements: four names, including the GMT and Etc/GMT+0 aliases,
        // then "GMT0000BST" at index 4.
        put("(GMT) Greenwich Mean Time : Dublin, Edinburgh, Lisbon, London", new String[]{"Europe/London", "GMT", "Etc/GMT+0", "Etc/Greenwich", "GMT0000BST"});
        // This row and the three below share the string CET-0100CEST, so mapping a POSIX string
        // back to a label is not unique; this row also lists two region names.
        put("(GMT+01:00) Amsterdam, Berlin, Bern, Rome, Stockholm, Vienna", new String[]{"Europe/Amsterdam", "Europe/Berlin", "CET-0100CEST"});
        put("(GMT+01:00) Belgrade, Bratislava, Budapest, Ljubljana, Prague", new String[]{"Europe/Belgrade", "CET-0100CEST"});
        put("(GMT+01:00) Brussels, Copenhagen, Madrid, Paris", new String[]{"Europe/Brussels", "CET-0100CEST"});
        put("(GMT+01:00) Sarajevo, Skopje, Warsaw, Zagreb", new String[]{"Europe/Sarajevo", "CET-0100CEST"});
        put("(GMT+01:00) West Central African", new String[]{"Africa/Bangui", "WAT-0100"});
        put("(GMT+01:00) Windhoek", new String[]{"Africa/Windhoek", "WAT-0100WAST,M4.1.0/02:00:00,M9.1.0/02:00:00"});
        put("(GMT+02:00) Amman", new String[]{"Asia/Amman", "EET-0200EEST"});
        put("(GMT+02:00) Athens, Bucharest, Istanbul", new String[]{"Europe/Athens", "EET-0200EEST"});
        put("(GMT+02:00) Beirut", new String[]{"Asia/Beirut", "EET-0200EEST"});
        put("(GMT+02:00) Cairo", new String[]{"Africa/Cairo", "EET-0200EEST,M4.5.5/00:00:00,M9.5.5/00:00:00"});
        put("(GMT+02:00) Harare, Pretoria", new String[]{"Africa/Harare", "CAT-0200"});
        put("(GMT+02:00) Helsinki, Kyiv, Riga, Sofia, Tallinn, Vilnius", new String[]{"Europe/Helsinki", "EET-0200EEST"});
        put("(GMT+02:00) Jerusalem", new String[]{"Asia/Jerusalem", "IST-0200IDT"});
        put("(GMT+03:00) Minsk", new String[]{"Europe/Minsk", "EET-0300EEST"});
        put("(GMT+03:00) Baghdad", new String[]{"Asia/Baghdad", "AST-0300ADT"});
        put("(GMT+03:00) Kuwait, Riyadh", new String[]{"Asia/Kuwait", "AST-0300"});
        put("(GMT+03:00) Nairobi", new String[]{"Africa/Nairobi", "EAT-0300"});
        put("(GMT+03:00) Tbilisi", new String[]{"Asia/Tbilisi", "GET-0300"});
        put("(GMT+03:30) Tehran", new String[]{"Asia/Tehran", "IRST-0330"});
        put("(GMT+04:00) Moscow, St. Petersburg, Volgograd", new String[]{"Europe/Moscow", "MSK-0400MSD"});
        put("(GMT+04:00) Abu Dhabi, Muscat", new String[]{"Asia/Muscat", "GST-0400"});
        put("(GMT+04:00) Baku", new String[]{"Asia/Baku", "AZT-0400AZST"});
        put("(GMT+04:00) Caucasus Standard Time", new String[]{"Asia/Dubai", "GST-0400"});
        put("(GMT+04:00) Yerevan", new String[]{"Asia/Yerevan", "AMT-0400AMST"});
        put("(GMT+04:30) Kabul", new String[]{"Asia/Kabul", "AFT-0430"});
        put("(GMT+05:00) Islamabad, Karachi, Tashkent", new String[]{"Asia/Karachi", "PKT-0500"});
        put("(GMT+05:30) Chennai, Kolkata, Mumbai, New Delhi", new String[]{"Asia/Calcutta", "IST-0530"});
        put("(GMT+05:30) Sri Jayawardenepura", new String[]{"Asia/Colombo", "IST-0530"});
        put("(GMT+05:45) Kathmandu", new String[]{"Asia/Katmandu", "NPT-0545"});
        put("(GMT+06:00) Ekaterinburg", new String[]{"Asia/Yekaterinburg", "YEKT-0600YEKST"});
        put("(GMT+06:00) Astana, Dhaka", new String[]{"Asia/Dhaka", "BDT-0600"});
        put("(GMT+06:30) Yangon (Rangoon)", new String[]{"Asia/Rangoon", "MMT-0630"});
        put("(GMT+07:00) Almaty, Novosibirsk", new String[]{"Asia/Almaty", "ALMT-0700ALMST"});
        put("(GMT+07:00) Bangkok, Hanoi, Jakarta", new String[]{"Asia/Bangkok", "ICT-0700"});
        put("(GMT+08:00) Krasnoyarsk", new String[]{"Asia/Krasnoyarsk", "KRAT-0800KRAST"});
        put("(GMT+08:00) Beijing, Chongqing, Hong Kong, Urumqi", new String[]{"Asia/Hong_Kong", "HKT-0800"});
        put("(GMT+08:00) Kuala Lumpur, Singapore", new String[]{"Asia/Kuala_Lumpur", "MYT-0800"});
        put("(GMT+08:00) Perth", new String[]{"Australia/Perth", "WST-0800WST,M10.5.0/02:00:00,M3.5.0/03:00:00"});
        put("(GMT+08:00) Taipei", new String[]{"Asia/Taipei", "CST-0800"});
        put("(GMT+09:00) Irkutsk, Ulaan Bataar", new String[]{"Asia/Irkutsk", "IRKT-0900IRKST"});
        put("(GMT+09:00) Osaka, Sapporo, Tokyo", new String[]{"Asia/Tokyo", "JST-0900"});
        put("(GMT+09:00) Seoul", new String[]{"Asia/Seoul", "KST-0900"});
        put("(GMT+09:00) Yakutsk", new String[]{"Asia/Yakutsk", "YAKT-0900YAKST"});
        put("(GMT+09:30) Adelaide", new String[]{"Australia/Adelaide", "CST-0930CST,M10.5.0/02:00:00,M3.5.0/03:00:00"});
        put("(GMT+09:30) Darwin", new String[]{"Australia/Darwin", "CST-0930"});
        put("(GMT+10:00) Brisbane", new String[]{"Australia/Brisbane", "EST-1000"});
        put("(GMT+10:00) Canberra, Melbourne, Sydney", new String[]{"Australia/Canberra", "EST-1000EDT,M10.5.0/02:00:00,M3.5.0/03:00:00"});
        put("(GMT+10:00) Guam, Port Moresby", new String[]{"Pacific/Guam", "ChST-1000"});
        put("(GMT+10:00) Hobart", new String[]{"Australia/Hobart", "EST-1000EST"});
        put("(GMT+10:00) Vladivostok", new String[]{"Asia/Vladivostok", "VLAT-1000VLAST"});
        put("(GMT+11:00) Magadan, Solomon Is., New Caledonia", new String[]{"Asia/Magadan", "MAGT-1100"});
        put("(GMT+12:00) Auckland, Wellington", new String[]{"Pacific/Auckland", "NZST-1200NZDT,M10.1.0/02:00:00,M3.3.0/03:00:00"});
        put("(GMT+12:00) Fiji, Kamchatka, Marshall Is.", new String[]{"Pacific/Fiji", "FJT-1200"});
        // Inserted last, so it iterates last until an access moves another entry behind it.
        put("(GMT+13:00) Nuku'alofa", new String[]{"Pacific/Tongatapu", "TOT-1300"});
    }
}
