/*
 * Checks QEventUtil's event decoding: the header checksum, reading a live event header and its
 * payload from a stream, and turning event data into text, either through a template or as the NAS
 * code followed by its arguments.
 */
package com.calronia.raid;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class QEventUtilTest
{
	@Test
	void headerChecksumIsLittleEndianByteSumWithSlotZeroed()
	{
		// Five big-endian ints fill bytes 0 to 19, and the rest stays zero, so the checksum slot
		// at bytes 20 and 21 is still zero when the sum is taken.
		byte[] hdr = ByteBuffer.allocate(28).putInt(4).putInt(0x40000).putInt(0).putInt(1700000000).putInt(2).array();
		// The checksum is the sum of all bytes as unsigned values. Here that is 4 + 4 + 0 + (0x65
		// + 0x53 + 0xF1) + 2 = 435, which is 0x1B3.
		int sum = 0;
		for (byte b : hdr)
			sum += b & 0xFF;
		// The sum is stored low byte first, so byte 20 gets 0xB3 and byte 21 gets 0x01.
		hdr[20] = (byte) sum;
		hdr[21] = (byte) (sum >> 8);
		assertTrue(QEventUtil.isValidHeader(hdr, 28));
		// Changing a byte inside the third int changes the sum, so the header must now be
		// rejected.
		hdr[12]++;
		assertFalse(QEventUtil.isValidHeader(hdr, 28));
	}

	@Test
	void liveHeaderIsBigEndianAndEofGivesNull() throws Exception
	{
		// The record is 30 bytes: the same five ints, a 16-bit check value, another short, an int
		// and a level character. The level maps to WARNING, and the final two bytes are read back
		// as a two-byte payload.
		byte[] rec = ByteBuffer.allocate(30).putInt(2).putInt(0x40000).putInt(1).putInt(1700000000).putInt(2).putShort((short) 0x1234).putShort((short) 0).putInt(0).put((byte) '3').array();
		DataInputStream is = new DataInputStream(new ByteArrayInputStream(rec));
		QRPCEventHeader h = QEventUtil.recvEvtHeader(is);
		assertEquals(0x40000, h.getID());
		assertEquals(1, h.getController());
		assertEquals(1700000000L, h.getTime());
		assertEquals(2, h.getDataSize());
		assertEquals(0x1234, h.getCheck());
		assertEquals("WARNING", QEventUtil.getFormatLevel(h.getLevel()));
		assertEquals(2, QEventUtil.recvEvtData(is, 2).length);
		// Once every byte has been read, the next header read returns null rather than throwing.
		assertNull(QEventUtil.recvEvtHeader(is));
	}

	@Test
	void payloadFillsTemplateWithControllerPrefix()
	{
		// Arguments are NUL-terminated strings, here a JBOD number and a disk name.
		byte[] data = "0x2\0disk7\0".getBytes();
		// Controller index 1 is shown as CTR2.
		assertEquals("CTR2: JBOD 2 PD [disk7] starts upgrading firmware process.",
				QEventUtil.getFormatEvent(1, QEventMap.EVTID_JBOD_DISK_UPGRADE_STARTED, data, data.length));
	}

	@Test
	void nasEventWithoutTemplateShowsCodeAndArgs()
	{
		byte[] data = "Eicar\0/share/a/x.exe\0".getBytes();
		// When the code has no template, the text is the given code name followed by each
		// argument, separated by spaces. Controller -1 adds no prefix, and the level name is
		// uppercased.
		assertEquals("EVTID_VIRUS_FOUND Eicar /share/a/x.exe", QEventUtil.getFormatEvent(-1, 0, data, data.length, 1, "EVTID_VIRUS_FOUND"));
		assertEquals("ERROR", QEventUtil.getFormatLevel("error"));
	}
}
