/*
 * Holds the fields of an event header and offers big-endian helpers that read integers from a byte
 * array, for subclasses that fill the protected fields.
 */
package com.calronia.raid;

public class QEventHeader
{
	private static final long serialVersionUID = 1L;
	public static final int CONFIG_X86_64 = 0x01;
	protected int level;
	protected int id;
	protected int controller;
	protected long time;
	protected int dataSize;
	protected short check;
	protected int reserved;

	/**
	 * Reads four bytes at offset, most significant first; e.g. 00 00 01 02 gives 258. Needs
	 * offset+3 inside the array.
	 */
	protected int byteArrayToInt(byte[] b, int offset)
	{
		int value = 0;
		for (int i = 0; i < 4; i++)
		{
			int shift = (4 - 1 - i) * 8;
			value += (b[i + offset] & 0x000000FF) << shift;
		}
		return value;
	}

	protected long byteArrayToLong(byte[] b, int offset)
	{
		// The low word is masked to 32 bits so its sign bit does not fill the high word.
		return ((long) byteArrayToInt(b, offset) << 32) | (byteArrayToInt(b, offset + 4) & 0xFFFFFFFFL);
	}

	protected short byteArrayToShort(byte[] b, int offset)
	{
		return (short) (((b[offset] & 0x000000FF) << 8) | (b[offset + 1] & 0x000000FF));
	}

	public int getLevel()
	{
		return level;
	}

	public int getID()
	{
		return id;
	}

	public int getController()
	{
		return controller;
	}

	public long getTime()
	{
		return time;
	}

	public int getDataSize()
	{
		return dataSize;
	}

	public short getCheck()
	{
		return check;
	}

	public int getReserved()
	{
		return reserved;
	}
	@Override
	public String toString()
	{
		return "EventHeader: " + id + ", " + level + ", " + time + " (dataSize: " + dataSize + ")";
	}
}
