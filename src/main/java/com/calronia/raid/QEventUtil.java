/*
 * Helpers for a controller event stream: opening the event socket, reading fixed-size headers and
 * payloads, validating a header checksum, and turning levels, timestamps and event ids into
 * display text. Event text takes its name from QEventMap and a per-name template from MyResources,
 * and the payload strings fill the template's % specifiers.
 */
package com.calronia.raid;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QEventUtil
{
	public static final int EVENT_PORT = 51002;
	private static final QEventMap m_evtMap = new QEventMap();
	/**
	 * Optional width then type, e.g. "%08x" gives group 1 "08" and group 2 "x"; "%u" is printed
	 * like "%d".
	 */
	private static final Pattern m_specPattern = Pattern.compile("%(\\d*)([sdxu])");

	// 16-bit sum of the header bytes (check slot counted as zero), stored little-endian in the slot
	public static boolean isValidHeader(byte[] hdr, int len)
	{
		// hdr needs at least slot+4 bytes. Example: if the bytes outside the slot sum to 70000,
		// the slot must hold 70000 & 0xFFFF = 4464.
		int slot = (len == QEventHeader64.HEADER_LEN) ? 32 : 20;
		int sum = 0;
		for (int i = 0; i < len; i++) {
			if (i < slot || i >= slot + 4)
				sum += hdr[i] & 0xFF;
		}
		int stored = (hdr[slot] & 0xFF) | (hdr[slot + 1] & 0xFF) << 8 | (hdr[slot + 2] & 0xFF) << 16 | (hdr[slot + 3] & 0xFF) << 24;
		return stored == (sum & 0xFFFF);
	}

	/**
	 * The lowest set bit among 0x01, 0x02 and 0x04 wins, e.g. 6 gives "WARNING"; none of them set
	 * gives "DEBUG".
	 */
	public static String getFormatLevel(int level)
	{
		if ((level & 0x01) != 0)
			return "ERROR";
		if ((level & 0x02) != 0)
			return "WARNING";
		if ((level & 0x04) != 0)
			return "INFO";
		return "DEBUG";
	}

	public static String getFormatLevel(String level)
	{
		// Digit strings are read as the bit mask, e.g. " 4 " gives "INFO"; words match by prefix,
		// so "warning" gives "WARNING", and anything else is "DEBUG".
		String s = level.trim().toUpperCase();
		if (s.matches("\\d+"))
			return getFormatLevel(Integer.parseInt(s));
		return getFormatLevel(s.startsWith("ERR") ? 1 : s.startsWith("WARN") ? 2 : s.startsWith("INFO") ? 4 : 0);
	}

	public static String getFormatTime(long time)
	{
		// time is in seconds, scaled to milliseconds and printed in the JVM default time zone.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(time * 1000));
	}

	public static String getFormatTimeWTimezone(long time, String tz)
	{
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		// TimeZone.getTimeZone falls back to GMT for an unknown zone ID.
		fmt.setTimeZone(TimeZone.getTimeZone(tz));
		return fmt.format(new Date(time * 1000));
	}

	public static String getFormatEvent(int controller, int evtId, byte[] data, int dataSize)
	{
		// Ids missing from the map are shown in hex, e.g. "Unknown event 0x1a2", followed by the
		// payload strings.
		String name = m_evtMap.getEventName(evtId);
		if (name == null)
			return formatEvent(controller, String.format("Unknown event 0x%x", evtId), null, data, dataSize);
		return formatEvent(controller, name, MyResources.getEvtProfileString(name, m_evtMap.getEventDesp(evtId), 0), data, dataSize);
	}

	public static String getFormatEvent(int controller, int evtId, byte[] data, int dataSize, int type, String evtCode)
	{
		return formatEvent(controller, evtCode, MyResources.getEvtProfileString(evtCode, null, type), data, dataSize);
	}

	// data holds one NUL-terminated string per % specifier of the template; without a usable template: "NAME arg1 arg2"
	private static String formatEvent(int controller, String name, String template, byte[] data, int dataSize)
	{
		// Controller numbers are zero-based, so 0 prints "CTR1: "; a negative value drops the
		// prefix.
		String prefix = (controller < 0) ? "" : "CTR" + (controller + 1) + ": ";
		// Decoded with the default charset and split on NUL; split drops trailing empty strings,
		// so a final terminator adds no empty argument.
		String[] args = (data == null || dataSize <= 0) ? new String[0] : new String(data, 0, Math.min(dataSize, data.length)).split("\0");
		if (template != null) {
			try {
				Matcher m = m_specPattern.matcher(template);
				StringBuffer sb = new StringBuffer();
				int i = 0;
				while (m.find()) {
					// Each specifier takes the next string; numeric ones go through Long.decode,
					// so "0x10" and "16" both work, e.g. "%4x" with "255" gives "  ff".
					String arg = args[i++];
					if (!m.group(2).equals("s"))
						arg = String.format("%" + m.group(1) + (m.group(2).equals("x") ? "x" : "d"), Long.decode(arg));
					// quoteReplacement stops '$' and '\' in argument text from being read as group
					// references.
					m.appendReplacement(sb, Matcher.quoteReplacement(arg));
				}
				m.appendTail(sb);
				return prefix + sb;
			} catch (RuntimeException ex) {
				// too few or non-numeric arguments: plain form below
			}
		}
		return prefix + name + (args.length > 0 ? " " + String.join(" ", args) : "");
	}

	public static Socket subscribeEvent(String ip) throws IOException
	{
		Socket socket = new Socket();
		socket.connect(new InetSocketAddress(ip, EVENT_PORT), 5000);
		return socket;
	}

	public static QRPCEventHeader recvEvtHeader(DataInputStream is) throws IOException
	{
		byte[] buf = new byte[QRPCEventHeader.HEADER_LEN];
		try {
			// An end of stream anywhere inside the header returns null instead of throwing.
			is.readFully(buf);
		} catch (EOFException ex) {
			return null;
		}
		return new QRPCEventHeader(buf);
	}

	public static byte[] recvEvtData(DataInputStream is, int n) throws IOException
	{
		// Blocks until exactly n bytes arrive; a negative n throws NegativeArraySizeException.
		byte[] data = new byte[n];
		is.readFully(data);
		return data;
	}
}
