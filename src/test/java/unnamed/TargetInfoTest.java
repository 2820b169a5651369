/*
 * Checks how TargetInfo merges XML replies into its state. Each test builds a target from one
 * reply body and then reads the result. A later reply replaces only the sections it contains, and
 * a null reply clears everything. Clone source availability depends on the RAID level of the group
 * that holds the VD. Feature switches come from the Constants section of the reply.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;

import lib.XmlUtils;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

class TargetInfoTest {
	private static Document xml(String s) {
		return XmlUtils.parseXmlFile(new ByteArrayInputStream(s.getBytes()));
	}

	/**
	 * Wraps the fragment in a Response root so that several sibling sections parse as one
	 * document.
	 */
	private static TargetInfo target(String body) {
		TargetInfo t = new TargetInfo(null, "127.0.0.2");
		t.updateData(xml("<Response>" + body + "</Response>"));
		return t;
	}

	@Test
	void commandReplyReplacesOnlyItsSectionsAndNullClears() {
		TargetInfo t = target("<Indicators RAID=\"OK\"/><System Name=\"san\"/>");
		// This reply carries only Indicators, so the new RAID value replaces "OK" while the System
		// name from the first reply survives.
		t.updateData(xml("<Response><ErrCode>0</ErrCode><ErrMsg>OK</ErrMsg><Indicators RAID=\"Problem\"/></Response>"));
		assertEquals("Problem", t.getIndicator(0));
		assertEquals("san", t.getSystemName());
		assertTrue(t.isActive());
		// A null reply resets the target to inactive, status 0 and empty indicator strings.
		t.updateData(null);
		assertFalse(t.isActive());
		assertEquals(0, t.getStatus());
		assertEquals("", t.getIndicator(0));
	}

	@Test
	void cloneSourceNeedsRaidVdOutsideJbodGroup() {
		String vd = "<VD ID=\"1\" Type=\"RAID\"/>";
		// The same RAID-type VD is not a clone source inside a JBOD group but is one inside a RAID
		// 5 group.
		assertFalse(target("<LVM><RG RaidLevel=\"JBOD\">" + vd + "</RG></LVM>").hasCloneAvailSrcVd());
		assertTrue(target("<LVM><RG RaidLevel=\"RAID 5\">" + vd + "</RG></LVM>").hasCloneAvailSrcVd());
	}

	@Test
	void featureSwitchComesFromReply() {
		TargetInfo t = target("<Constants><SW Name=\"WITH_HAC\" Value=\"1\"/><SW Name=\"WITH_JBOD\" Value=\"0\"/></Constants>");
		assertTrue(t.is_sw_with("WITH_HAC"));
		assertFalse(t.is_sw_with("WITH_JBOD"));
		// A switch missing from Constants reads as off, just as one with Value "0" does.
		assertFalse(t.is_sw_with("WITH_QE8"));
	}
}
