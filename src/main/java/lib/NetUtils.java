/*
 * Validates and converts dotted IPv4 text: address, netmask, port and same-subnet checks,
 * leading-zero trimming and CIDR prefix output. Strings are parsed by String.split, by
 * StringTokenizer in split, or by the shared four-group regex, which packs octets into a
 * big-endian int for bit counting.
 */
package lib;

import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtils {
	private static final String IP_ADDRESS
		= "(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})";
	private static final Pattern addressPattern = Pattern.compile(IP_ADDRESS);

	/** IPv4 주소가 유효한 포맷인지 검사
	 *
	 * @param String IPv4 Address
	 * @return boolean 주소포맷적합여부
	 */
	public static boolean validateIPAddress(String ip) {
		String split[] = ip.split("\\.");
		if (split.length != 4)
			return false;

		if (ip.equals("0.0.0.0") || ip.equals("255.255.255.255"))
			return false;

		for (int i = 0; i < split.length; i++) {
			try {
				int value = Integer.parseInt(split[i]);
				if (value < 0 || value > 255
						|| ((i == 0) && (value == 0))
						|| ((i == 3) && (value == 0))
						|| ((i == 3) && (value == 255)))
					return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}
	
	
	
	/**
	 * Accepts any integer from 0 to 65535 inclusive; null or non-numeric text gives false.
	 */
	public static boolean validatePortNumber(String port) {
		if (port != null) {
			try {
					int value = Integer.parseInt(port);
					if (value < 0 || value > 65535)
						return false;
					
				} catch (NumberFormatException e) {
					return false;						
			}
		}else{
			return false;
		}			
		return true;
	}


	
	
	
	
	
	
	/** Netmask 주소가 유효한 포맷인지 검사
	 *
	 * @param String Netmask Address
	 * @return boolean 주소포맷적합여부
	 */
	public static boolean validateNetmask(String netmask) {
		String[] sMask = netmask.split("\\.");
		if (sMask.length != 4)
			return false;
		int[] split;
		try {
			split = split(netmask);
		} catch (RuntimeException e) {
			return false;
		}
		int start=0;

		for (int i=0;i<4;i++) {
			String bits = String.format("%8s", Integer.toBinaryString(split[i])).replace(' ', '0');
			for (int j=0;j<bits.length();j++) {
				if ((i==0) && (bits.charAt(0) == '0'))
				return false;
				if ((start == 0) && bits.charAt(j) == '0') {
					start++;
				} else if ((start == 1) && bits.charAt(j) == '1') {
					start++;
				}
			}

		}
		if (start > 1)
			return false;

		if (netmask.equals("0.0.0.0") || netmask.equals("255.255.255.255"))
			return false;
 
		// Octets above 255 pass the bit scan because %8s never truncates, so this loop is where
		// they are rejected.
		for (int i = 0; i < sMask.length; i++) {
			try {
				int value = Integer.parseInt(sMask[i]);
				if (value < 0 || value > 255
						|| ((i == 0) && (value == 0)))
					return false;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * StringTokenizer skips empty tokens, so "1..2.3.4" still yields 1,2,3,4; fewer than four
	 * tokens throw NoSuchElementException and extra tokens are ignored.
	 */
	private static int[] split(String ip) {
		int[] split = new int[4];
		StringTokenizer tokenizer = new StringTokenizer(ip,".");
		for (int i = 0; i < 4; i++) {
			split[i] = Integer.parseInt(tokenizer.nextToken());		
		}
		return split;		
	}


	public static String trimIP(String strIP) {
		String str = "";
		if (strIP.length() > 0) {
			int[] split = split(strIP);
			str = split[0] + "." + split[1] + "." + split[2] + "." + split[3] ;
		}
		return str;
	}
	
	public static boolean validateSubnet(String strIp,String strMask,String strGateWay){
		int[] intIP = split(strIp);
		int[] intGateWay = split(strGateWay);
		int[] intMask = split(strMask);
		
		for ( int i = 0 ; i < 4 ;i++){			
			if ( ((intIP[i] ^ intGateWay[i] ) & intMask[i]) != 0 )
				return false;						
		}
		return true;
	}
	
	/** IPv4 매칭 여부 확인
	 * 
	 * @param String IPv4 Address
	 * @return boolean 매칭여부
	 */
	public static boolean matchIPv4(String address) {
		return (addressPattern.matcher(address)).matches();
	}


	/** IPv4 정수 파싱
	 * 
	 * @param String IPv4 Address
	 * @return int IPv4 Address
	 */
	private static int toInteger(String address) {
		Matcher matcher = addressPattern.matcher(address);
		if (matcher.matches())
			return matchAddress(matcher);
		else
			throw new IllegalArgumentException ("Could not parse [" + address + "]");
	}


	private static int matchAddress(Matcher matcher) {
		int addr = 0;
		for (int i = 1; i <= 4; i++) {
			int n = (rangeCheck(Integer.parseInt(matcher.group(i)), 0, 255));
			addr |= ((n & 0xff) << 8 * (4 - i));
		}
		return addr;
	}


	private static int rangeCheck(int value, int begin, int end) {
		if (value >= begin && value <= end)
			return value;

		throw new IllegalArgumentException("Value out of range: [" + value + "]");
	}


	// 설정된 비트 수를 센다
	private static int pop(int x) {
		// Sums bits in pairs, nibbles, then bytes; the total is at most 32, which fits the six low
		// bits, e.g. 0xFFFFFF00 gives 24.
		x = x - ((x >>> 1) & 0x55555555);
		x = (x & 0x33333333) + ((x >>> 2) & 0x33333333);
		x = (x + (x >>> 4)) & 0xf0f0f0f;
		x = x + (x >>> 8);
		x = x + (x >>> 16);

		return x & 0x3f;
	}

	/** IP 주소를 CIDR 표기법으로 변환
	 * 
	 * @param String IPv4 Address
	 * @param String Netmask Address
	 * @return String IPv4 Address with CIDR-Notation
	 */
	public static String toCidrNotation(String ip, String netmask) {
		if (ip.length() != 0 && netmask.length() != 0)
			return ip + "/" + pop(toInteger(netmask));
		else
			return "";
	}
}
