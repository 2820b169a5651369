/*
 * Decodes a 28-byte event header from a raw buffer into inherited fields at fixed offsets,
 * optionally byte-swapping each one.
 */
package com.calronia.raid;

public class QEventHeader32 extends QEventHeader
{
	private static final long serialVersionUID = 1L;
	public static final int HEADER_LEN = 28;
	public QEventHeader32(byte cbuf[], boolean reverse)
	{
		if(reverse)
		{
			// Values are read as usual, then byte-swapped, so the offsets match for either byte
			// order.
			level = Integer.reverseBytes(byteArrayToInt(cbuf, 0));
			id = Integer.reverseBytes(byteArrayToInt(cbuf, 4));
			controller = Integer.reverseBytes(byteArrayToInt(cbuf, 8));
			time = Integer.reverseBytes(byteArrayToInt(cbuf, 12));
			dataSize = Integer.reverseBytes(byteArrayToInt(cbuf, 16));
			// Check is two bytes at offset 20; bytes 22 and 23 are not read.
			check = Short.reverseBytes(byteArrayToShort(cbuf, 20));
			reserved = Integer.reverseBytes(byteArrayToInt(cbuf, 24));
		} else
		{
			level = byteArrayToInt(cbuf, 0);
			id = byteArrayToInt(cbuf, 4);
			controller = byteArrayToInt(cbuf, 8);
			time = byteArrayToInt(cbuf, 12);
			dataSize = byteArrayToInt(cbuf, 16);
			check = byteArrayToShort(cbuf, 20);
			reserved = byteArrayToInt(cbuf, 24);
		}
	}
}
