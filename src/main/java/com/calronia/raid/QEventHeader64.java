/*
 * Decodes a 40-byte event header, a wider layout than the 28-byte one, into the inherited fields,
 * optionally byte-swapping each value.
 */
package com.calronia.raid;

public class QEventHeader64 extends QEventHeader
{

	private static final long serialVersionUID = 1L;
	public static final int HEADER_LEN = 40;

	public QEventHeader64(byte cbuf[], boolean reverse)
	{
		if(reverse)
		{
			level = Integer.reverseBytes(byteArrayToInt(cbuf, 0));
			id = Integer.reverseBytes(byteArrayToInt(cbuf, 4));
			controller = Integer.reverseBytes(byteArrayToInt(cbuf, 8));
			// Time sits at offset 16 and data size at 24, leaving bytes 12 to 15 and 20 to 23
			// unread.
			time = Integer.reverseBytes(byteArrayToInt(cbuf, 16));
			dataSize = Integer.reverseBytes(byteArrayToInt(cbuf, 24));
			check = Short.reverseBytes(byteArrayToShort(cbuf, 32));
			reserved = Integer.reverseBytes(byteArrayToInt(cbuf, 36));
		} else
		{
			level = byteArrayToInt(cbuf, 0);
			id = byteArrayToInt(cbuf, 4);
			controller = byteArrayToInt(cbuf, 8);
			// In this branch time is read as eight bytes from offset 16.
			time = byteArrayToLong(cbuf, 16);
			dataSize = byteArrayToInt(cbuf, 24);
			check = byteArrayToShort(cbuf, 32);
			reserved = byteArrayToInt(cbuf, 36);
		}
	}
}
