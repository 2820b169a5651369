package com.calronia.raid;

// Live event header pushed on the event socket: the 28-byte QEventHeader32 layout in network (big-endian) order.
public class QRPCEventHeader extends QEventHeader32
{
	private static final long serialVersionUID = 1L;

	/**
	 * Takes one raw header exactly as read from the event socket.
	 */
	public QRPCEventHeader(byte[] buf)
	{
		super(buf, false);
	}
}
