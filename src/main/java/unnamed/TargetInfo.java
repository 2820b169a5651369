/*
 * Holds one managed target's login, its refresh timer and its latest query reply as a DOM
 * document, and answers every getter by searching that document on each call. startRefresh
 * schedules refresh on a daemon Timer thread. refresh works out the credentials, queries the NAS
 * or SAN server according to the type, hands the reply to updateData, and then posts UI updates to
 * the Swing event thread. updateData merges the reply with the previous one, section by section,
 * and rebuilds the NIC and FC-port lookup maps. A null document means inactive; getters then
 * return empty strings, empty lists or maps, or the constructor's hostname, product, version or
 * IP.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import lib.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * One managed target: login, periodic query and the device's query reply (kept as DOM, merged per
 * top-level section) handed out as live elements.
 */
public class TargetInfo
{
	/**
	 * Attribute names read from the Indicators section by getIndicator, in index order; an index
	 * outside 0 to 6 throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] INDICATORS = { "RAID", "Temp", "Volt", "UPS", "Fan", "Power", "Dual" };

	public String m_IP;
	public ManagedType m_type = ManagedType.SAN;
	public String m_hostname = "";
	public String m_product = "";
	public String m_version = "";
	public String m_Mac = "";
	/**
	 * One map per controller index 0 and 1, from a NIC's ID attribute to its NIC element under
	 * that controller's iSCSI portals; updateData replaces the whole array rather than editing it.
	 */
	public Map[] m_iScsiNicLinkHashMap = { new HashMap(), new HashMap() };
	/**
	 * Maps each System NIC's ID, converted by Utils.convertStringToInt, to its NIC element;
	 * updateData rebuilds it.
	 */
	public Map m_nicLinkHashMap = new HashMap();
	/**
	 * One map per controller index 0 and 1, from FC Port ID to its Port element; a duplicate ID
	 * keeps the later element.
	 */
	public Map[] m_fcPortLinkHashMap = { new HashMap(), new HashMap() };

	private QCentral m_parent;
	private String m_user = "";
	private String m_passwd = "";
	/**
	 * updateData writes this under the lock, but getters read it without locking from the timer
	 * and Swing threads, so volatile is what makes each newly built document visible to them.
	 */
	private volatile Document m_doc;
	/**
	 * refresh clears all four flags when a target that was inactive answers again.
	 */
	private boolean m_upgrading, m_jbodUpgrading, m_syncing, m_resetToDef;
	/**
	 * Created on the first startRefresh and reused afterwards; only the task is replaced on each
	 * restart.
	 */
	private Timer m_timer;
	private TimerTask m_task;

	public TargetInfo(QCentral parent, String ip)
	{
		m_parent = parent;
		m_IP = ip;
	}

	public TargetInfo(QCentral parent, ManagedType type, String mac, String ip, String systemName, String user, String passwd)
	{
		this(parent, ip);
		m_type = type;
		m_Mac = mac;
		m_hostname = systemName;
		m_user = user;
		m_passwd = passwd;
	}

	// ---- identity, login, lifecycle
	public String getIP() { return m_IP; }
	public void setIP(String ip) { m_IP = ip; }
	public String getMAC() { return m_Mac; }
	public String getLoginUserName() { return m_user; }
	public String getLoginPassword() { return m_passwd; }
	public void setLoginUserName(String user) { m_user = user; }
	public void setLoginPassword(String passwd) { m_passwd = passwd; }
	public ManagedType getType() { return m_type; }
	public QCentral getParent() { return m_parent; }
	/**
	 * Every getter works off m_doc, so this is also the test for whether they return live data or
	 * fallbacks.
	 */
	public boolean isActive() { return m_doc != null; }
	public int getStatus() { return isActive() ? 1 : 0; }
	public String toString() { return getSystemName() + " (" + m_IP + ")"; }

	public boolean isUpgrading() { return m_upgrading; }
	public boolean isJbodUpgrading() { return m_jbodUpgrading; }
	public boolean isFwSyncing() { return m_syncing; }
	public boolean isResetToDef() { return m_resetToDef; }
	public void setUpgradeFlag(boolean b) { m_upgrading = b; }
	public void setJbodUpgradeFlag(boolean b) { m_jbodUpgrading = b; }
	public void setSyncFlag(boolean b) { m_syncing = b; }
	public void setResetToDefFlag(boolean b) { m_resetToDef = b; }

	/** A reply replaces the top-level sections it carries; null clears everything (inactive). */
	public synchronized void updateData(Document doc)
	{
		// Merge rule: each top-level section of the old document that the new reply lacks is
		// copied over, except ErrCode and ErrMsg, so error fields always come only from the latest
		// reply. Example: old {System, LVM, iSCSI} plus reply {ErrCode, LVM} gives {ErrCode,
		// LVM(new), System, iSCSI}.
		if (doc == null) {
			m_doc = null;
		} else {
			// A deep clone, so later changes to the caller's document don't reach m_doc; old
			// sections must be passed through importNode because appendChild rejects a node owned
			// by another document.
			Document nd = (Document) doc.cloneNode(true);
			Document old = m_doc;
			if (old != null) {
				Element root = nd.getDocumentElement();
				for (Element sec : kids(old.getDocumentElement(), null)) {
					String tag = sec.getTagName();
					if (!tag.equals("ErrCode") && !tag.equals("ErrMsg") && kids(root, tag).isEmpty())
						root.appendChild(nd.importNode(sec, true));
				}
			}
			// The merged document is published only once it is complete, so unlocked readers never
			// see a half-merged tree.
			m_doc = nd;
		}
		// The maps are rebuilt after the document is set, through the same getters; after a null
		// update every collection is empty, so the maps end up empty too. Fresh maps are swapped
		// in at the end so that a reader holding an old map still sees a consistent one.
		Map[] nics = { new HashMap(), new HashMap() };
		Map[] fcs = { new HashMap(), new HashMap() };
		Map lan = new HashMap();
		for (int c = 0; c < 2; c++) {
			for (Element p : getiScsiPortalCollection(c))
				for (Element n : kids(p, "NIC"))
					nics[c].put(n.getAttribute("ID"), n);
			for (Element p : getFcPortCollection(c))
				fcs[c].put(p.getAttribute("ID"), p);
		}
		for (Element n : getNicCollection())
			lan.put(Utils.convertStringToInt(n.getAttribute("ID")), n);
		m_iScsiNicLinkHashMap = nics;
		m_fcPortLinkHashMap = fcs;
		m_nicLinkHashMap = lan;
	}

	/**
	 * Calling stopRefresh first keeps at most one task per target. Example: startRefresh(5, 30)
	 * runs refresh after 5000 ms and then 30000 ms after each run, since Timer.schedule is
	 * fixed-delay. The 1000L keeps the period product in long arithmetic; a negative delay or a
	 * period of zero or less makes schedule throw IllegalArgumentException.
	 */
	public synchronized void startRefresh(long initialDelaySec, int periodSec)
	{
		stopRefresh();
		if (m_timer == null)
			m_timer = new Timer("refresh " + m_IP, true);
		m_task = new TimerTask() {
			public void run() { refresh(); }
		};
		m_timer.schedule(m_task, initialDelaySec * 1000, periodSec * 1000L);
	}

	/**
	 * Only the task is cancelled; a refresh already running finishes, and the timer thread stays
	 * alive for the next startRefresh.
	 */
	public synchronized void stopRefresh()
	{
		if (m_task != null)
			m_task.cancel();
		m_task = null;
	}

	/**
	 * Runs on the timer thread without holding the lock; only updateData is synchronized.
	 */
	private void refresh()
	{
		// Taken before the query so that the offline-to-online change can be spotted afterwards.
		final boolean wasActive = isActive();
		String user = m_user, passwd = m_passwd;
		Map saved = m_parent.getLoginMap();
		// The parent's saved logins are consulted only while this target has no user name of its
		// own.
		if ((user == null || user.length() == 0) && saved != null && saved.get(m_Mac) != null) {
			// saved login line: "MAC\tuser passwd"
			String s = saved.get(m_Mac).toString();
			// Example: "MAC\tadmin pass word" gives user "admin" and passwd "pass word";
			// everything after the first space is the password.
			s = s.substring(s.indexOf('\t') + 1);
			user = s.substring(0, s.indexOf(' '));
			passwd = s.substring(s.indexOf(' ') + 1);
		}
		String err = null;
		// Without credentials the target is marked inactive and no query is sent.
		if (user == null || user.length() == 0) {
			updateData(null);
		} else {
			try {
				// UNIFIED targets are queried through the NAS server and every other type through
				// the SAN server, both with the same 0xFFFF argument.
				Document doc = m_type == ManagedType.UNIFIED
						? QCentral.m_nasServer.doQuery(m_IP, user, passwd, 0xFFFF)
						: QCentral.m_server.doQuery(m_IP, user, passwd, 0xFFFF);
				if (doc == null)
					throw new Exception("No reply from " + m_IP);
				// Credentials are kept only after a reply arrives, so saved ones become this
				// target's own and the saved map is skipped from then on.
				m_user = user;
				m_passwd = passwd;
				updateData(doc);
				// Flags left over from before the target went offline are cleared once it comes
				// back.
				if (!wasActive)
					m_upgrading = m_jbodUpgrading = m_syncing = m_resetToDef = false;
			} catch (Exception ex) {
				// Any failure, a missing reply included, marks the target inactive and keeps the
				// message for the UI.
				err = ex.getMessage();
				updateData(null);
			}
		}
		final String msg = err;
		// UI changes are posted to the Swing event thread. Coming online raises an online event;
		// an error dialog appears only when an active target fails, so repeated failures while it
		// is offline stay silent. The parent's view and status time are updated in every case.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (!wasActive && isActive()) {
					m_parent.addOnlineEvent(m_IP, TargetInfo.this);
					m_parent.updateEventTab(TargetInfo.this);
				} else if (wasActive && msg != null) {
					m_parent.showMessage(TargetInfo.this.toString(), msg, JOptionPane.ERROR_MESSAGE);
				}
				m_parent.updateFromTargetInfo(TargetInfo.this);
				m_parent.updateStatusTime();
			}
		});
	}

	// ---- generic DOM lookups
	/** Direct element children of parent with the tag (null = any). */
	private static List<Element> kids(Node parent, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		// A null parent gives an empty list, so a lookup on an absent section ends up empty
		// instead of throwing.
		for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && (tag == null || tag.equals(n.getNodeName())))
				list.add((Element) n);
		return list;
	}

	/** Descendants of scope with the tag whose attributes match the name/value pairs. */
	private static List<Element> find(Node scope, String tag, String... attrVals)
	{
		// Searches all descendants in document order; attrVals holds name/value pairs and needs an
		// even length. Since getAttribute returns "" for a missing attribute, a value of ""
		// matches elements that lack that attribute. The tag "*" matches every element.
		List<Element> list = new ArrayList<Element>();
		if (scope == null)
			return list;
		// scope must be a Document or an Element; any other node type fails the cast.
		NodeList nl = scope instanceof Document ? ((Document) scope).getElementsByTagName(tag)
				: ((Element) scope).getElementsByTagName(tag);
		outer:
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			for (int a = 0; a < attrVals.length; a += 2)
				if (!e.getAttribute(attrVals[a]).equals(attrVals[a + 1]))
					continue outer;
			list.add(e);
		}
		return list;
	}

	/**
	 * at returns "" for a null element and "or" treats "" as missing, which together give each
	 * getter its fallback.
	 */
	private static Element first(List<Element> list) { return list.isEmpty() ? null : list.get(0); }
	private static String at(Element e, String attr) { return e == null ? "" : e.getAttribute(attr); }
	private static String or(String s, String dflt) { return s.length() > 0 ? s : dflt; }
	private static int num(Element e, String attr) { return Utils.convertStringToInt(at(e, attr)); }

	private static Map attrs(Element e)
	{
		// A LinkedHashMap keeps the NamedNodeMap's order; a null element gives an empty map.
		Map map = new LinkedHashMap();
		NamedNodeMap nm = e == null ? null : e.getAttributes();
		for (int i = 0; nm != null && i < nm.getLength(); i++)
			map.put(nm.item(i).getNodeName(), nm.item(i).getNodeValue());
		return map;
	}

	private static Map byAttr(List<Element> list, String attr)
	{
		// When an attribute value repeats, the later element replaces the value but keeps the
		// first one's place in iteration order.
		Map map = new LinkedHashMap();
		for (Element e : list)
			map.put(e.getAttribute(attr), e);
		return map;
	}

	/**
	 * Finds the first element with the tag at any depth, not only at the top level; sys searches
	 * within System, and sw reads the Value of the Constants SW entry whose Name matches.
	 */
	private Element sec(String tag) { return first(find(m_doc, tag)); }
	private Element sys(String tag) { return first(find(sec("System"), tag)); }
	private String sw(String name) { return at(first(find(sec("Constants"), "SW", "Name", name)), "Value"); }

	// ---- constants, indicators
	public boolean is_sw_with(String key) { return sw(key).equals("1"); }
	public boolean is_sw_enable(String key) { return sw(key).equals("1"); }
	public String get_sw_conf(String key) { return sw(key); }
	public int getiScsiCapability(String key) { return num(first(find(sec("Constants"), "Cap", "Name", key)), "Value"); }
	public String getFormatVersion() { return at(sec("Constants"), "FormatVersion"); }
	/**
	 * Falls back to the product given to the constructor while the Constants section or its
	 * Product attribute is absent.
	 */
	public String getProductName() { return or(at(sec("Constants"), "Product"), m_product); }
	public String getModelName() { return at(sec("Constants"), "Model"); }
	public String getIndicator(int i) { return at(sec("Indicators"), INDICATORS[i]); }
	public boolean isCloneSupported() { return is_sw_with("WITH_CLONE"); }
	public boolean isSnapshotSupported() { return is_sw_with("WITH_SNAPSHOT"); }
	public boolean isQReplicaEnabled() { return is_sw_with("WITH_QREPLICA") && is_sw_enable("CONFIG_QREPLICA"); }

	// ---- system
	public Map getSystemMap() { return attrs(sec("System")); }
	public Map getNtpMap() { return attrs(sys("NTP")); }
	public Map getMailMap() { return attrs(sys("Mail")); }
	public Map getSnmpMap() { return attrs(sys("SNMP")); }
	public Map getSyslogMap() { return attrs(sys("Syslog")); }
	public Map getMessengerMap() { return attrs(sys("Messenger")); }
	public Map getLoginMap() { return attrs(sys("Login")); }
	/**
	 * Before the first reply this is the constructor's system name, which toString also uses.
	 */
	public String getSystemName() { return or(at(sec("System"), "Name"), m_hostname); }
	public String getBuildVersion() { return or(at(sec("System"), "BuildVersion"), m_version); }
	public String getSerialNum() { return at(sec("System"), "Serial"); }
	public String getCpuType() { return at(sec("System"), "CpuType"); }
	public String getMemory() { return at(sec("System"), "Memory"); }
	public boolean isWriteThroughMem() { return at(sec("System"), "WriteThrough").equals("Yes"); }
	public String getOpMode() { return at(sec("System"), "OpMode"); }
	/**
	 * Dual mode means the OpMode attribute is exactly "D".
	 */
	public boolean isDual() { return getOpMode().equals("D"); }
	public long getSystemTimeInMillis() { return Utils.convertStringToLong(at(sec("System"), "Time")); }
	public String getQRepLicenseStat() { return at(sec("System"), "QRepLicense"); }
	/**
	 * Reads from the first UPS element anywhere under EMS; UpsTab and UpsTabN fill their fields
	 * from this.
	 */
	public String getUpsAttr(String name) { return at(first(find(sec("EMS"), "UPS")), name); }
	public String getAccountMd5() { return at(sec("Account"), "md5"); }

	// ---- network
	public String getIpAddr() { return or(at(sys("Network"), "IpAddr"), m_IP); }
	public String getIpType() { return at(sys("Network"), "IpType"); }
	public String getNetmask() { return at(sys("Network"), "Netmask"); }
	public String getGateway() { return at(sys("Network"), "Gateway"); }
	public String getDNS() { return at(sys("Network"), "DNS"); }
	public String getPrimaryDNS() { return getDNS(); }
	public String getHttpPort() { return at(sys("Network"), "HttpPort"); }
	public String getHttpsPort() { return at(sys("Network"), "HttpsPort"); }
	public String getSshPort() { return at(sys("Network"), "SshPort"); }
	public List<Element> getNicCollection() { return kids(sec("System"), "NIC"); }
	/**
	 * Checks against every NIC except the one whose ID is "0".
	 */
	public boolean isIpConflict(String addr) { return isIpConflict("0", addr); }

	/**
	 * A NIC with the given ID is skipped, so an address never conflicts with its own NIC.
	 */
	public boolean isIpConflict(String nicId, String addr)
	{
		for (Element n : getNicCollection())
			if (!n.getAttribute("ID").equals(nicId) && n.getAttribute("Address").equals(addr))
				return true;
		return false;
	}

	// ---- enclosures, controllers, hardware
	public static String getEncShortName(int encID) { return encID == 0 ? "Local" : "JBOD" + encID; }

	public static String getFwUpgradeMenuItem(int idx)
	{
		// Menu index 1 is the local expander, so JBOD numbers are offset by one: index 3 gives
		// "JBOD2".
		return idx == 0 ? "System" : idx == 1 ? "Local expander" : "JBOD" + (idx - 1);
	}

	private Element enc(int encID) { return first(find(sec("EMS"), "Enclosure", "ID", String.valueOf(encID))); }
	public List<Element> getEncElements() { return kids(sec("EMS"), "Enclosure"); }
	public String getEncName(int encID) { return at(enc(encID), "Name"); }
	public String getBackplaneId(int encID) { return at(enc(encID), "BackplaneID"); }
	public String getExpFwVerByEnc(int encID) { return at(enc(encID), "ExpFwVer"); }
	/**
	 * Returns null, not "", when the attribute is absent.
	 */
	public String getHacStatusByEnc(int encID) { return or(at(enc(encID), "HacStatus"), null); }
	/**
	 * Searches only within the enclosure whose ID equals encID, for the Controller whose ID equals
	 * ctrIdx.
	 */
	public Element getCtrElement(int encID, int ctrIdx) { return first(find(enc(encID), "Controller", "ID", String.valueOf(ctrIdx))); }
	public Element getCtrElementByRole(boolean master) { return first(find(sec("EMS"), "Controller", "Role", master ? "MASTER" : "SLAVE")); }
	public String getSasIcoFwVer() { return at(getCtrElement(0, 0), "SasIocVer"); }
	public List<Element> getHwElementsByEnc(int encID) { return find(enc(encID), "Item"); }
	public List<Element> getSesCollection() { return find(sec("ACL"), "SES"); }

	public List<String> getEncNameList()
	{
		List<String> list = new ArrayList<String>();
		for (Element e : getEncElements())
			list.add(e.getAttribute("Name"));
		return list;
	}

	public List<String> getEncShortNameList()
	{
		List<String> list = new ArrayList<String>();
		// Names come from each enclosure's position in the list, not from its ID attribute.
		for (int i = 0; i < getEncElements().size(); i++)
			list.add(getEncShortName(i));
		return list;
	}

	/** name is a layout component name: Loc:Item (e.g. BPL:FAN1) or a location (CTR1). */
	public Element getHwElementByName(int encID, String name)
	{
		// Returns the first item in document order. Example: an item with Loc "BPL" and Item
		// "FAN1" matches both "BPL:FAN1" and "BPL".
		for (Element e : getHwElementsByEnc(encID))
			if (name.equals(e.getAttribute("Loc") + ":" + e.getAttribute("Item")) || name.equals(e.getAttribute("Loc")))
				return e;
		return null;
	}

	public Layout getLayoutByEnc(int encID)
	{
		// Without a Layout element the Layout is returned as constructed, with no rows, columns or
		// areas set.
		Layout layout = new Layout();
		Element el = first(find(enc(encID), "Layout"));
		if (el != null) {
			layout.setPdRow(num(el, "PdRow"));
			layout.setPdCol(num(el, "PdCol"));
			layout.setPdSeq(el.getAttribute("PdSeq"));
			for (Element c : kids(el, "Comp"))
				layout.addCompArea(c.getAttribute("Name"), c.getAttribute("Area"));
		}
		return layout;
	}

	// ---- physical disks, RAID groups, VDs
	public List<Element> getPdCollection() { return kids(sec("LVM"), "PD"); }
	/**
	 * A negative encID returns every top-level PD instead of filtering by EncID.
	 */
	public List<Element> getPdElementsByEnc(int encID) { return encID < 0 ? getPdCollection() : find(sec("LVM"), "PD", "EncID", String.valueOf(encID)); }
	public Element getPdElement(String pdId) { return first(find(sec("LVM"), "PD", "ID", pdId)); }
	public String getPdSlotByID(String pdId) { return at(getPdElement(pdId), "Slot"); }
	public Map getPdMap() { return byAttr(getPdCollection(), "ID"); }
	/**
	 * Keyed by RaidLevel, so among Units of the same level only the last one is kept.
	 */
	public Map getQuickInstallRaidConfMap() { return byAttr(find(sec("LVM"), "Unit"), "RaidLevel"); }
	public List<Element> getRgCollection() { return kids(sec("LVM"), "RG"); }
	public List<Element> getRgElements() { return getRgCollection(); }
	/**
	 * VDs are found at any depth, including under RGs, while RGs and PDs are direct children of
	 * LVM only.
	 */
	public List<Element> getVdCollection() { return find(sec("LVM"), "VD"); }
	public List<Element> getVdElements() { return getVdCollection(); }
	public boolean isQRepTaskFull() { return at(sec("LVM"), "QRepTaskFull").equals("Yes"); }
	public boolean isQReplicaPortEnabled() { return at(sec("iSCSI"), "QReplicaPortEnabled").equals("Yes"); }
	public int getQReplicaPort() { return num(sec("iSCSI"), "QReplicaPort"); }

	public Map getReplicationOptionMap(boolean remote)
	{
		return attrs(first(find(sec("LVM"), "ReplicaOption", "Remote", remote ? "Yes" : "No")));
	}

	/**
	 * Decides by the RaidLevel of the VD's parent element; a VD directly under LVM has no such
	 * attribute and counts as not on JBOD.
	 */
	private static boolean onJbod(Element vd) { return ((Element) vd.getParentNode()).getAttribute("RaidLevel").equals("JBOD"); }

	public boolean hasCloneAvailSrcVd()
	{
		// A clone source must be a local RAID VD that is not migrating or moving and not on a JBOD
		// group.
		for (Element vd : getVdCollection()) {
			String stat = vd.getAttribute("Stat");
			if (vd.getAttribute("Type").equals("RAID") && vd.getAttribute("Remote").length() == 0
					&& !stat.equals("Migrating") && !stat.equals("Moving") && !onJbod(vd))
				return true;
		}
		return false;
	}

	public boolean hasCloneAvailDstVd()
	{
		// A BACKUP VD qualifies only if no VD names its ID as ReplicaID; this rescans all VDs for
		// each candidate.
		for (Element vd : getVdCollection())
			if (vd.getAttribute("Type").equals("BACKUP") && find(sec("LVM"), "VD", "ReplicaID", vd.getAttribute("ID")).isEmpty())
				return true;
		return false;
	}

	public boolean hasQSnapAvailSrcVd()
	{
		// Any VD with room reserved for snapshots, i.e. SnapshotMaxMB above zero, counts.
		for (Element vd : getVdCollection())
			if (num(vd, "SnapshotMaxMB") > 0)
				return true;
		return false;
	}

	public boolean hasQRepAvailSrcVd()
	{
		for (Element vd : getVdCollection())
			if (vd.getAttribute("Type").equals("RAID") && !onJbod(vd) && vd.getAttribute("ReplicaID").length() == 0)
				return true;
		return false;
	}

	// ---- iSCSI and FC (SAN section iSCSI, NAS DataService/iSCSI)
	private String ctr(int ctrIdx) { return String.valueOf(ctrIdx); }
	public String getiScsiEntityName() { return at(sec("iSCSI"), "Entity"); }
	public String getiScsiEntityiSnsIp() { return at(sec("iSCSI"), "iSnsIp"); }
	/**
	 * sec finds iSCSI at any depth, so this covers both the SAN top-level section and the NAS one
	 * under DataService.
	 */
	public List<Element> getiScsiPortalCollection(int ctrIdx) { return find(sec("iSCSI"), "Portal", "Ctr", ctr(ctrIdx)); }
	public List<Element> getiScsiNodeCollection(int ctrIdx) { return find(sec("iSCSI"), "Node", "Ctr", ctr(ctrIdx)); }
	public List<Element> getiScsiSesnCollection(int ctrIdx) { return find(sec("iSCSI"), "Session", "Ctr", ctr(ctrIdx)); }
	public List<Element> getiScsiUserCollection() { return kids(sec("iSCSI"), "User"); }
	public int getFcpConnModeVal() { return num(sec("FC"), "ConnMode"); }
	public List<Element> getFcPortCollection(int ctrIdx) { return find(sec("FC"), "Port", "Ctr", ctr(ctrIdx)); }

	public Element getiScsiNiclElement(int ctrIdx, String nicId)
	{
		// Does the same search as building m_iScsiNicLinkHashMap, but against the current document
		// on every call.
		for (Element p : getiScsiPortalCollection(ctrIdx))
			for (Element n : kids(p, "NIC"))
				if (n.getAttribute("ID").equals(nicId))
					return n;
		return null;
	}

	// ---- NAS pools, ZFS, shares, tasks
	private Element pool(String name) { return first(find(sec("LVM"), "Pool", "Name", name)); }
	private List<Element> poolPds(String name) { return find(sec("LVM"), "PD", "Pool", name); }
	public List<Element> getPoolCollection() { return kids(sec("LVM"), "Pool"); }
	public List<Element> getPoolElements() { return getPoolCollection(); }
	public Map getPoolMap() { return byAttr(getPoolCollection(), "Name"); }
	public boolean hasPool() { return !getPoolCollection().isEmpty(); }
	public String getHomePool() { return at(sec("LVM"), "HomePool"); }
	public boolean canSetHome() { return at(sec("LVM"), "CanSetHome").equals("Yes"); }
	public String getSpareByPoolName(String name) { return at(pool(name), "SparePDs"); }
	public String getCacheByPoolName(String name) { return at(pool(name), "CachePDs"); }
	/**
	 * Each RaidSet becomes one line; for example RaidLevel "raidz" with PDs "1 2 3" gives "raidz
	 * (1 2 3)".
	 */
	public String[] getRaidSetByPoolName(String name) { return lines(kids(pool(name), "RaidSet")); }
	public String[] getIntentLogsByPoolName(String name) { return lines(kids(pool(name), "Log")); }
	public List<Element> getZfsCollection() { return find(sec("LVM"), "ZFS"); }
	public List<Element> getZfsElements() { return getZfsCollection(); }
	public List<Element> getVolElements() { return find(sec("LVM"), "ZFS", "Type", "volume"); }
	public List<Element> getFsCollection() { return find(sec("LVM"), "ZFS", "Type", "filesystem"); }
	public boolean hasZfs() { return !getZfsCollection().isEmpty(); }
	/**
	 * If no ZFS has the name, the search scope is null and the result is false.
	 */
	public boolean hasLunAttached(String zfsName) { return !find(first(find(sec("LVM"), "ZFS", "Name", zfsName)), "LUN").isEmpty(); }
	public Element getSnapSchedByZfs(String zfsName) { return first(find(sec("LVM"), "SnapSched", "Name", zfsName)); }
	public List<Element> getZfsSnapSchedCollection() { return find(sec("LVM"), "SnapSched"); }
	public List<Element> getShareElements() { return kids(sec("LVM"), "Share"); }
	public List<Element> getShareCollection() { return getShareElements(); }
	/**
	 * A share counts only when both its ZFS and its Folder attributes match.
	 */
	public boolean folderHasShare(String zfsName, String folder) { return !find(sec("LVM"), "Share", "ZFS", zfsName, "Folder", folder).isEmpty(); }
	/**
	 * Missing DataService or Replication elements give an empty list and false from the two checks
	 * that follow.
	 */
	public List<Element> getReplicaTaskCollection() { return find(first(find(sec("DataService"), "Replication")), "Task"); }
	public boolean isReplicaJobNameExist(String name) { return !find(first(find(sec("DataService"), "Replication")), "Task", "Name", name).isEmpty(); }
	public boolean isZfsReplicaJobExist(String zfsName) { return !find(first(find(sec("DataService"), "Replication")), "Task", "ZFS", zfsName).isEmpty(); }
	public List<Element> getAmazonTaskCollection() { return find(first(find(sec("DataService"), "AmazonS3")), "Task"); }
	public boolean isAmazonJobNameExist(String name) { return !find(first(find(sec("DataService"), "AmazonS3")), "Task", "Name", name).isEmpty(); }

	private static String[] lines(List<Element> list)
	{
		String[] arr = new String[list.size()];
		for (int i = 0; i < arr.length; i++)
			arr[i] = list.get(i).getAttribute("RaidLevel") + " (" + list.get(i).getAttribute("PDs") + ")";
		return arr;
	}

	public List<Element> getIntentLogCollectionByPoolName(String name)
	{
		List<Element> list = new ArrayList<Element>();
		for (Element log : kids(pool(name), "Log"))
			for (String id : log.getAttribute("PDs").trim().split("\\s+"))
				if (getPdElement(id) != null)
					list.add(getPdElement(id));
		return list;
	}

	public int getMinimumPdSizeByPool(String name)
	{
		// Zero serves as "not set yet", so a PD whose size reads as 0 doesn't pin the minimum:
		// sizes 500, 0, 300 give 300. A pool with no PDs gives 0.
		int min = 0;
		for (Element pd : poolPds(name))
			if (min == 0 || num(pd, "Size") < min)
				min = num(pd, "Size");
		return min;
	}

	public int getMaxFreePdSize()
	{
		// Returns -1 when there is no free disk.
		int max = -1;
		for (Element pd : find(sec("LVM"), "PD", "Usage", "FreeDisk"))
			max = Math.max(max, num(pd, "Size"));
		return max;
	}

	/**
	 * The cache check looks for a free SSD, and the spare check below looks for a free non-SSD
	 * disk.
	 */
	public boolean hasAvailSsdForCache() { return !find(sec("LVM"), "PD", "Usage", "FreeDisk", "SSD", "Yes").isEmpty(); }
	public boolean hasAvailPdForPoolDSpare() { return !find(sec("LVM"), "PD", "Usage", "FreeDisk", "SSD", "No").isEmpty(); }

	public LinkedHashMap getPdPropByPool(String name)
	{
		// Keys always come in this fixed order; values are read from the pool's first PD, and any
		// missing value, or a pool with no PDs, reads as "Disabled".
		LinkedHashMap map = new LinkedHashMap();
		Element pd = first(poolPds(name));
		for (String key : new String[] { "WriteCache", "StandBy", "Readahead", "CmdQue" })
			map.put(key, or(at(pd, key), "Disabled"));
		return map;
	}

	// ---- NAS accounts, services, connections
	private List<Element> ofType(List<Element> list, int type)
	{
		// Type 0 keeps elements whose Type is "local"; any other value keeps all the rest.
		List<Element> out = new ArrayList<Element>();
		for (Element e : list)
			if (e.getAttribute("Type").equals("local") == (type == 0))
				out.add(e);
		return out;
	}

	private List<Element> groupsOf(String user)
	{
		List<Element> out = new ArrayList<Element>();
		// Users is a comma-separated list compared after trimming; a group is added once for each
		// time the user appears in it.
		for (Element g : getGroupElement())
			for (String u : g.getAttribute("Users").split(","))
				if (u.trim().equals(user))
					out.add(g);
		return out;
	}

	private Element conns() { return first(find(sec("DataService"), "Connections")); }
	public int getDirectoryType() { return num(sec("Account"), "DirectoryType"); }
	public List<Element> getDirectoryCollection() { return kids(first(kids(sec("Account"), "Directory")), null); }
	public List<Element> getUserElement() { return kids(sec("Account"), "User"); }
	public List<Element> getGroupElement() { return kids(sec("Account"), "Group"); }
	public List<Element> getNasUserCollection() { return getUserElement(); }
	public List<Element> getNasGroupCollection() { return getGroupElement(); }
	public List<Element> getNasUserCollectionByType(int type) { return ofType(getUserElement(), type); }
	public List<Element> getNasGroupCollectionByType(int type) { return ofType(getGroupElement(), type); }
	public int getGroupCntByUser(String user) { return groupsOf(user).size(); }
	public List<Element> getCifsConnectCollection() { return kids(conns(), "CIFS"); }
	public List<Element> getNfsConnectCollection() { return kids(conns(), "NFS"); }
	public List<Element> getFtpConnectCollection() { return kids(conns(), "FTP"); }

	public String getGroupNameByUserEX(String user)
	{
		// Each name is followed by ", ", including the last: groups "a" and "b" give "a, b, ", and
		// no groups give "".
		StringBuilder sb = new StringBuilder();
		for (Element g : groupsOf(user))
			sb.append(g.getAttribute("Name")).append(", ");
		return sb.toString();
	}

	public String[] getConnectionByUser(String[] users)
	{
		List<String> out = new ArrayList<String>();
		// The tag "*" matches a connection of any kind, at any depth under Connections, whose User
		// attribute equals the name; input order and duplicates are kept.
		for (String u : users)
			if (!find(conns(), "*", "User", u).isEmpty())
				out.add(u);
		return out.toArray(new String[0]);
	}

	/** Service elements by tag; HTTP's WebDAV child is listed as a service of its own too. */
	public List<Element> getServicesCollection()
	{
		List<Element> list = kids(first(find(sec("DataService"), "Services")), null);
		// The loop runs over a copy because WebDAV children are appended to the list being built;
		// they end up after all direct services.
		for (Element http : new ArrayList<Element>(list))
			if (http.getTagName().equals("HTTP"))
				list.addAll(kids(http, "WebDAV"));
		return list;
	}
}
