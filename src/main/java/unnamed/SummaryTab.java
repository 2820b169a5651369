/*
 * Shows a read-only summary of one storage target: a row of seven status icons, network settings
 * and controller details, all filled from a TargetInfo by updateTab. The constructor creates the
 * text components first, then the three sub-panels that place them, and stacks those panels in a
 * scroll pane. updateTab picks a green or red icon and a tooltip for each indicator, and reformats
 * memory, serial, firmware and backplane text from the enclosure XML elements. It also builds a
 * status line with hardware error details. For an inactive target it clears every icon and field
 * instead.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import lib.FormUtility;
import lib.MyResources;
import lib.Utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class SummaryTab extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Row i holds the icons for indicator i as returned by TargetInfo.getIndicator(i), so the row
	 * order must match those indices. Column 0 is shown for "OK" and column 1 for "Problem". This
	 * is an instance field, so it is filled before the constructor body runs and resizeImageIcons
	 * can replace its entries.
	 */
	private final ImageIcon INDICATORS_ICON[][] = {
		{
			new ImageIcon(getClass().getResource("/res/images/stat1-green.gif")),	//Raid status
			new ImageIcon(getClass().getResource("/res/images/stat1-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat2-green.gif")),	//Temperature Status
			new ImageIcon(getClass().getResource("/res/images/stat2-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat3-green.gif")),	//Voltage Status
			new ImageIcon(getClass().getResource("/res/images/stat3-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat4-green.gif")),	//UPS status
			new ImageIcon(getClass().getResource("/res/images/stat4-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat5-green.gif")),	//FAN status
			new ImageIcon(getClass().getResource("/res/images/stat5-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat6-green.gif")),	//Power status
			new ImageIcon(getClass().getResource("/res/images/stat6-red.gif"))
		},
		{
			new ImageIcon(getClass().getResource("/res/images/stat7-green.gif")),	//Dual controler status
			new ImageIcon(getClass().getResource("/res/images/stat7-red.gif"))
		}
	};

	/**
	 * Tooltip texts parallel to INDICATORS_ICON, with the same row and column layout. updateTab
	 * reads both arrays with the same indices.
	 */
	private final String INDICATORS_ALT[][] = {
		{MyResources.getString("vg_ok"), MyResources.getString("vg_ng")},	//Raid status
		{MyResources.getString("temp_ok"), MyResources.getString("temp_ng")},	//Temperature Status
		{MyResources.getString("vol_ok"), MyResources.getString("vol_ng")},	//Voltage Status
		{MyResources.getString("ups_ok"), MyResources.getString("ups_ng")},	//UPS status
		{MyResources.getString("fan_ok"), MyResources.getString("fan_ng")},	//FAN status
		{MyResources.getString("power_ok"), MyResources.getString("power_ng")},	//Power status
		{MyResources.getString("dual_ok"), MyResources.getString("dual_ng")}		//Dual controler status
	};

	/**
	 * Shared by both titled sub-panels, so the constructor sets it before calling
	 * createSystemInfoPanel and createMaintenanceInfoPanel.
	 */
	private Border loweredetched;

	/**
	 * These seven labels are created only inside createStatusIconPanel, so updateTab depends on
	 * the constructor having run it.
	 */
	private JLabel lblRaidStatus;
	private JLabel lblTempStatus;
	private JLabel lblVoltStatus;
	private JLabel lblUpsStatus;
	private JLabel lblFanStatus;
	private JLabel lblPowerStatus;
	private JLabel lblDualStatus;

	private JTextField jtfAddress;
	private JTextField jtfNetmask;
	private JTextField jtfGateway;
	private JTextField jtfDNS;
	private JTextField jtfMAC;

	private JTextField jtfVersion;

	private JTextField jtfCpu;
	private JTextField jtfMemory;

	private JTextField jtfBplID;
	private JTextField jtfSasIocVer;
	private JTextField jtfExpander;
	private JTextField jtfHwVer;

	private JTextField jtfQrepLicense;
	/**
	 * Text areas rather than fields, because updateTab can put several lines here:
	 * newline-separated enclosures in the serial text, and indented error lines in the status
	 * text.
	 */
	private JTextArea jtfSerialNum;
	private JTextArea jtfStatus;

	public SummaryTab() {
		super();

		loweredetched = BorderFactory.createEtchedBorder(EtchedBorder.LOWERED);

		// Runs on the icon table before any label shows an icon, so updateTab only ever hands out
		// the scaled copies.
		resizeImageIcons(36, 40);

		jtfAddress = new JTextField();
		jtfAddress.setEditable(false);

		jtfNetmask = new JTextField();
		jtfNetmask.setEditable(false);

		jtfGateway = new JTextField();
		jtfGateway.setEditable(false);

		jtfDNS = new JTextField();
		jtfDNS.setEditable(false);

		jtfMAC = new JTextField();
		jtfMAC.setEditable(false);

		jtfVersion = new JTextField();
		jtfVersion.setEditable(false);

		jtfCpu = new JTextField();
		jtfCpu.setEditable(false);

		jtfMemory = new JTextField();
		jtfMemory.setEditable(false);

		jtfSerialNum = new JTextArea();
		jtfSerialNum.setLineWrap(true);
		jtfSerialNum.setWrapStyleWord(true);
		jtfSerialNum.setEditable(false);
		jtfSerialNum.setOpaque(false);
		// Copies the field border so the area looks like the surrounding fields; jtfMemory must
		// already exist at this point.
		jtfSerialNum.setBorder(jtfMemory.getBorder());

		jtfSasIocVer = new JTextField();
		jtfSasIocVer.setEditable(false);

		jtfExpander = new JTextField();
		jtfExpander.setEditable(false);

		jtfHwVer = new JTextField();
		jtfHwVer.setEditable(false);

		jtfBplID = new JTextField();
		jtfBplID.setEditable(false);

		jtfQrepLicense = new JTextField();
		jtfQrepLicense.setEditable(false);

		jtfStatus = new JTextArea();
		jtfStatus.setLineWrap(true);
		jtfStatus.setWrapStyleWord(true);
		jtfStatus.setEditable(false);
		jtfStatus.setOpaque(false);
		jtfStatus.setBorder(jtfMemory.getBorder());

		// The sub-panels below add the fields created above, so those fields have to exist before
		// these calls.
		JPanel panel = new JPanel(new GridBagLayout());
		FormUtility fu = new FormUtility();

		fu.addLastField(createStatusIconPanel(), panel);

		fu.addLastField(createSystemInfoPanel(), panel);

		fu.addLastField(createMaintenanceInfoPanel(), panel);

		JScrollPane scrollPane = new JScrollPane(panel);

		// Fill BOTH with weights of 1.0 lets the scroll pane take the whole tab, so the form
		// scrolls instead of being clipped.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;

		this.setLayout(new GridBagLayout());
		this.add(scrollPane, gbc);
	}

	/**
	 * Replaces every entry in the table with a copy scaled to 36 by 40, smooth for the green
	 * column and default quality for the red one. Each call rescales the icons it left behind, not
	 * the loaded images.
	 */
	public void resizeImageIcons(int width, int height) {
		for (int i=0; i<INDICATORS_ICON.length; i++) {
			for (int j=0; j<INDICATORS_ICON[i].length; j++) {
				Image image = INDICATORS_ICON[i][j].getImage();
				Image newImage = image.getScaledInstance(36, 40, j==0?Image.SCALE_SMOOTH : Image.SCALE_DEFAULT);
				INDICATORS_ICON[i][j] = new ImageIcon(newImage);
			}
		}
	}


	private JPanel createStatusIconPanel() {
		// Right-aligned with no gaps, so the icons sit side by side at the right edge. Labels with
		// no icon take no visible room.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));

		panel.add(lblRaidStatus = new JLabel());
		panel.add(lblTempStatus = new JLabel());
		panel.add(lblVoltStatus = new JLabel());
		panel.add(lblUpsStatus = new JLabel());
		panel.add(lblFanStatus = new JLabel());
		panel.add(lblPowerStatus = new JLabel());
		panel.add(lblDualStatus = new JLabel());

		panel.setPreferredSize(new Dimension(36, 40));

		return panel;
	}

	private JPanel createSystemInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		TitledBorder tb = BorderFactory.createTitledBorder(loweredetched, "System Information");

		panel.setBorder(tb);

		FormUtility fu = new FormUtility();

		fu.addLabel(new JLabel(MyResources.getLabelString("Address")), panel);
		fu.addLastField(jtfAddress, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("Mask")), panel);
		fu.addLastField(jtfNetmask, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("Gateway")), panel);
		fu.addLastField(jtfGateway, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("DNS")), panel);
		fu.addLastField(jtfDNS, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("MAC")), panel);
		fu.addLastField(jtfMAC, panel);

		return panel;
	}

	private JPanel createMaintenanceInfoPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		TitledBorder tb = BorderFactory.createTitledBorder(loweredetched, "Controller Information");

		panel.setBorder(tb);

		FormUtility fu = new FormUtility();

		fu.addLabel(new JLabel(MyResources.getLabelString("FW_ver")), panel);
		fu.addLastField(jtfVersion, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("cpu_type")), panel);
		fu.addLastField(jtfCpu, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("mem_info")), panel);
		fu.addLastField(jtfMemory, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("serial_no")), panel);
		fu.addLastField(jtfSerialNum, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("sas_ioc_fw_ver")), panel);
		fu.addLastField(jtfSasIocVer, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("exp_fw_ver")), panel);
		fu.addLastField(jtfExpander, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("hw_ver")), panel);
		fu.addLastField(jtfHwVer, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("bpl_id")), panel);
		fu.addLastField(jtfBplID, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("QReplica")), panel);
		fu.addLastField(jtfQrepLicense, panel);

		fu.addLabel(new JLabel(MyResources.getLabelString("Status")), panel);
		fu.addLastField(jtfStatus, panel);

		return panel;
	}

	/**
	 * These setters only write text into their components. updateTab calls each one in both
	 * branches, so every field is either refreshed or emptied.
	 */
	private void setIpAddr(String strValue) {
		jtfAddress.setText(strValue);
	}

	private void setNetmask(String strValue) {
		jtfNetmask.setText(strValue);
	}

	private void setGateway(String strValue) {
		jtfGateway.setText(strValue);
	}

	private void setDNS(String strValue) {
		jtfDNS.setText(strValue);
	}

	private void setMAC(String strValue) {
		jtfMAC.setText(strValue);
	}

	private void setBuildVersion(String strValue) {
		jtfVersion.setText(strValue);
	}

	private void setCpuType(String strValue) {
		jtfCpu.setText(strValue);
	}

	private void setMemory(String strValue) {
		jtfMemory.setText(strValue);
	}

	private void setSerialNum(String strValue) {
		jtfSerialNum.setText(strValue);
	}

	private void setSasIocVer(String strValue) {
		jtfSasIocVer.setText(strValue);
	}

	private void setExpander(String strValue) {
		jtfExpander.setText(strValue);
	}

	private void setHwVer(String strValue) {
		jtfHwVer.setText(strValue);
	}

	private void setBackplaneId(String strValue) {
		jtfBplID.setText(strValue);
	}

	private void setQrepLicense(String strValue) {
		jtfQrepLicense.setText(strValue);
	}

	private void setStatus(String strValue) {
		jtfStatus.setText(strValue);
	}

	/**
	 * Drops a leading lowercase "0x", so "0x5000ABCD" becomes "5000ABCD". Any other text,
	 * including "0X" prefixes, comes back unchanged. A null argument throws NullPointerException.
	 */
	private String getWwnFormatString(String wwn) {
		if (wwn.startsWith("0x")) {
			return wwn.substring(2);
		}
		return wwn;
	}

	/**
	 * Entry point for refreshing the tab. For an active target it rewrites all icons and fields;
	 * otherwise it blanks them.
	 */
	public void updateTab(TargetInfo nodeInfo) {
		if (nodeInfo.isActive() == true) {
			List<Element> encElementList = nodeInfo.getEncElements();
			// Becomes false only when the dual controller indicator (index 6) reports "Problem".
			// The status line later uses it to turn "Normal" into a degraded text.
			boolean bCtrStatNormal = true;

			// Seven passes, one per icon row and per status label, selected by the if-chain below.
			for (int i=0; i<7; i++) {
				String strIndicator = nodeInfo.getIndicator(i);
				ImageIcon icon = null;
				String strToolTip = "";

				// Any indicator text other than "OK" or "Problem" leaves icon null, which clears
				// that label and its tooltip below.
				if (strIndicator.equals("OK")) {
					icon = INDICATORS_ICON[i][0];
					strToolTip = INDICATORS_ALT[i][0];
				} else if (strIndicator.equals("Problem")) {
					icon = INDICATORS_ICON[i][1];
					strToolTip = INDICATORS_ALT[i][1];

					if (i == 6) {
						bCtrStatNormal = false;
						String abnormalCtr = "";

						// Appends the short name of each enclosure whose first Controllers element
						// has a Stat other than "Normal". For example, two such enclosures give "
						// A, B" after the red tooltip text.
						for (Element elEnc : encElementList) {
							int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
							NodeList nl = elEnc.getElementsByTagName("Controllers");

							if (nl != null && nl.getLength() > 0) {
								Element elControllers = (Element)nl.item(0);

								if (!(elControllers.getAttribute("Stat").equals("Normal"))) {
									if (abnormalCtr.length() == 0) {
										abnormalCtr += " " + TargetInfo.getEncShortName(encID);
									} else {
										abnormalCtr += ", " + TargetInfo.getEncShortName(encID);
									}
								}
							}
						}

						strToolTip += abnormalCtr;
					}
				}

				if (i == 0) {
					lblRaidStatus.setIcon(icon);
					lblRaidStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 1) {
					lblTempStatus.setIcon(icon);
					lblTempStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 2) {
					lblVoltStatus.setIcon(icon);
					lblVoltStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 3) {
					lblUpsStatus.setIcon(icon);
					lblUpsStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 4) {
					lblFanStatus.setIcon(icon);
					lblFanStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 5) {
					lblPowerStatus.setIcon(icon);
					lblPowerStatus.setToolTipText(icon != null ? strToolTip : null);
				} else if (i == 6) {
					if(QCentral.DEBUG) {
						if (icon != null) {
							System.out.println("Update Summary: update controller icon");
						} else {
							System.out.println("Update Summary: remove controller icon");
						}
					}
					lblDualStatus.setIcon(icon);
					lblDualStatus.setToolTipText(icon != null ? strToolTip : null);
				}
			}

			setIpAddr(nodeInfo.getIpAddr());
			setNetmask(nodeInfo.getNetmask());
			setGateway(nodeInfo.getGateway());
			setDNS(nodeInfo.getDNS());
			setMAC(nodeInfo.getMAC());
			setBuildVersion(nodeInfo.getProductName() + " " + nodeInfo.getBuildVersion());
			setCpuType(nodeInfo.getCpuType());

			String memory = nodeInfo.getMemory();
			// Both brackets must be present before parsing; otherwise the memory text is shown as
			// received.
			int startIdx = memory.indexOf('(');
			int lastIdx = memory.lastIndexOf(')');

			if (startIdx != -1 && lastIdx != -1) {
				// For "1024MB (512MB, 512MB)" this gives "Slot1: 512MB, Slot2: 512MB". Requires ')'
				// to come after '(' or substring throws.
				String slotInfo = memory.substring(startIdx + 1, lastIdx);
				// String.split drops trailing empty strings, so "(512MB, )" yields only one slot.
				// An empty slot in the middle still shows as "None".
				String[] memory_arr = slotInfo.split(", ");
				StringBuffer sbMemory = new StringBuffer();

				for (int i=0; i<memory_arr.length; i++) {
					if (sbMemory.length() > 0) {
						sbMemory.append(", ");
					}

					if (memory_arr[i].length() > 0) {
						sbMemory.append("Slot").append(i+1).append(": ").append(memory_arr[i]);
					} else {
						sbMemory.append("Slot").append(i+1).append(": ").append("None");
					}
				}

				memory = sbMemory.toString();
			}

			// The write-through note is added whether or not the slot text was parsed.
			if (nodeInfo.isWriteThroughMem() == true) {
				memory += " (" + MyResources.getString("force_wt") + ")";
			}

			setMemory(memory);

			// These four buffers are filled only in the WITH_HAC branch, so without it the SAS
			// IOC, expander and hardware version fields end up empty.
			StringBuffer sbSerial = new StringBuffer();
			StringBuffer sbSasIocVer = new StringBuffer();
			StringBuffer sbExpander = new StringBuffer();
			StringBuffer sbHwVer = new StringBuffer();

			if (nodeInfo.is_sw_with("WITH_HAC")) {
				Element elCtr1;
				Element elCtr2;

				for (Element elEnc : encElementList) {
					int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));

					elCtr1 = nodeInfo.getCtrElement(encID, 0);
					elCtr2 = nodeInfo.getCtrElement(encID, 1);

					// Enclosure 0 gets the detailed form and the only firmware and version
					// entries. Its name prefix is written only when more than one enclosure is
					// listed.
					if (encID == 0) {
						if (encElementList.size() > 1) {
							sbSerial.append(TargetInfo.getEncShortName(encID)).append(": ");
						}

						sbSerial.append(elEnc.getAttribute("Serial"));
						sbSerial.append(" (");

						boolean bCtr1Exist = true;

						// Controller 1 counts as absent when it is UNKNOWN in both Stat and Role
						// while controller 2 is SINGLE, or when its Stat is REMOVED. Example:
						// serial "S1", controller 1 WWN "0x50", controller 2 REMOVED gives "S1
						// (Controller 1: 50)".
						if (elCtr1.getAttribute("Stat").equals("UNKNOWN") && elCtr1.getAttribute("Role").equals("UNKNOWN")) {
							if (elCtr2.getAttribute("Role").equals("SINGLE")) {
								bCtr1Exist = false;
							}
						} else if (elCtr1.getAttribute("Stat").equals("REMOVED")) {
							bCtr1Exist = false;
						}

						if (bCtr1Exist == true) {
							sbSerial.append("Controller 1: ").append(getWwnFormatString(elCtr1.getAttribute("WWN")));

							sbSasIocVer.append("Controller 1: ")
								.append(elCtr1.getAttribute("SasIocVer").trim().length() > 0 ? elCtr1.getAttribute("SasIocVer").trim() : "Unknown");

							sbExpander.append("Controller 1: ")
								.append(elCtr1.getAttribute("Expander").trim().length() > 0 ? elCtr1.getAttribute("Expander").trim() : "Unknown");

							sbHwVer.append("Controller 1: ")
								.append(elCtr1.getAttribute("HwVer").trim().length() > 0 ? elCtr1.getAttribute("HwVer").trim() : "Unknown");
						}

						boolean bCtr2Exist = true;

						// Same test as for controller 1, with the roles swapped.
						if (elCtr2.getAttribute("Stat").equals("UNKNOWN") && elCtr2.getAttribute("Role").equals("UNKNOWN")) {
							if (elCtr1.getAttribute("Role").equals("SINGLE")) {
								bCtr2Exist = false;
							}
						} else if (elCtr2.getAttribute("Stat").equals("REMOVED")) {
							bCtr2Exist = false;
						}

						if (bCtr2Exist == true) {
							// A separator is added only when both controllers are listed, so a
							// lone controller 2 entry has no leading comma.
							if (bCtr1Exist == true) {
								sbSerial.append(", ");
								sbSasIocVer.append(", ");
								sbExpander.append(", ");
								sbHwVer.append(", ");
							}

							sbSerial.append("Controller 2: ").append(getWwnFormatString(elCtr2.getAttribute("WWN")));

							sbSasIocVer.append("Controller 2: ")
								.append(elCtr2.getAttribute("SasIocVer").trim().length() > 0 ? elCtr2.getAttribute("SasIocVer").trim() : "Unknown");

							sbExpander.append("Controller 2: ")
								.append(elCtr2.getAttribute("Expander").trim().length() > 0 ? elCtr2.getAttribute("Expander").trim() : "Unknown");

							sbHwVer.append("Controller 2: ")
								.append(elCtr2.getAttribute("HwVer").trim().length() > 0 ? elCtr2.getAttribute("HwVer").trim() : "Unknown");
						}
					} else {
						// Other enclosures start on a new line of the text area. A controller is
						// listed here whenever its WWN is non-empty, with no existence test and no
						// version fields.
						sbSerial.append("\n").append(TargetInfo.getEncShortName(encID)).append(": ");
						sbSerial.append(elEnc.getAttribute("Serial"));
						sbSerial.append(" (");

						String wwnCtr1 = elCtr1.getAttribute("WWN");

						if (wwnCtr1.length() > 0) {
							sbSerial.append("Controller 1 : ").append(getWwnFormatString(wwnCtr1));
						}

						String wwnCtr2 = elCtr2.getAttribute("WWN");

						if (wwnCtr2.length() > 0) {
							if (wwnCtr1.length() > 0) {
								sbSerial.append(", ");
							}

							sbSerial.append("Controller 2 : ").append(getWwnFormatString(wwnCtr2));
						}
					}

					// Closes the bracket opened for every enclosure. If no controller was listed,
					// the text reads "serial ()".
					sbSerial.append(")");
				}
			} else {
				sbSerial.append(nodeInfo.getSerialNum());
			}

			setSerialNum(sbSerial.toString());
			setSasIocVer(sbSasIocVer.toString());
			setExpander(sbExpander.toString());
			setHwVer(sbHwVer.toString());

			// A single enclosure reads backplane 0. Otherwise entries are keyed by each parsed
			// enclosure ID, as in "A: id, B: id". An empty enclosure list takes this second branch
			// and gives an empty string.
			if (encElementList.size() == 1) {
				setBackplaneId(nodeInfo.getBackplaneId(0));
			} else {
				StringBuffer sbBplID = new StringBuffer();

				for (Element elEnc : encElementList) {
					int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));

					if (sbBplID.length() > 0) {
						sbBplID.append(", ");
					}

					sbBplID.append(TargetInfo.getEncShortName(encID))
						.append(": ").append(nodeInfo.getBackplaneId(encID));
				}

				setBackplaneId(sbBplID.toString());
			}

			setQrepLicense(nodeInfo.getQRepLicenseStat());

			// When this is null, setStatus is skipped and the status area keeps its previous text.
			String status = nodeInfo.getHacStatusByEnc(0);

			if (status != null) {
				if (status.equals("Normal")) {
					if (bCtrStatNormal == false) {
						status = "Degrade (";
						String abnormalCtr = "";
						for (Element elEnc : encElementList) {
							int encID = Utils.convertStringToInt(elEnc.getAttribute("ID"));
							NodeList nl = elEnc.getElementsByTagName("Controllers");

							if (nl != null && nl.getLength() > 0) {
								Element elControllers = (Element)nl.item(0);

								// The separator is written before every enclosure whose ID is
								// above 0, not according to its position in the list.
								if (encID > 0) {
									status += ", ";
								}

								status += TargetInfo.getEncShortName(encID)+": "+elControllers.getAttribute("Stat");
							}
						}

						status += ")";
					}
				} else if (status.equals("Lockdown") || status.equals("Degrade")) {
					List<String> errList = new ArrayList<String>();

					Element elMasterCtr = nodeInfo.getCtrElementByRole(true);
					Element elSlaveCtr = nodeInfo.getCtrElementByRole(false);

					// Controller IDs become 1-based numbers here, so ID 0 is reported as
					// controller 1.
					int masterCtrIdx = Utils.convertStringToInt(elMasterCtr.getAttribute("ID")) + 1;
					int slaveCtrIdx = Utils.convertStringToInt(elSlaveCtr.getAttribute("ID")) + 1;
					// Error bits come from the slave controller's Flags. For example, 0x21 adds
					// the Ethernet IPC message and the subsystem message, which then appear on two
					// indented lines.
					int hwBitmap = Utils.convertStringToInt(elSlaveCtr.getAttribute("Flags"));

					if (hwBitmap != 0) {
						if ((hwBitmap & 0x01) != 0) {
							errList.add(MyResources.getString("ether_IPC_ng"));
						}

						if ((hwBitmap & 0x02) != 0) {
							errList.add(MyResources.getString("PCIe_IPC_ng"));
						}

						if ((hwBitmap & 0x04) != 0) {
							errList.add(MyResources.getString("IOC_ng"));
						}

						if ((hwBitmap & 0x08) != 0) {
							errList.add(MyResources.getString("exp_chip_ng"));
						}

						if ((hwBitmap & 0x10) != 0) {
							errList.add(MyResources.getString("ECC_ng"));
						}

						if ((hwBitmap & 0x20) != 0) {
							String msg = String.format(MyResources.getString("subsys_ng"), slaveCtrIdx);
							errList.add(msg);
						}

						if ((hwBitmap & 0x40) != 0) {
							String msg = String.format(MyResources.getString("bp_ng"), slaveCtrIdx);
							errList.add(msg);
						}

						if ((hwBitmap & 0x80) != 0) {
							errList.add(MyResources.getString("VPD_mis"));
						}

						if ((hwBitmap & 0x100) != 0) {
							String msg;

							// Firmware values are passed with controller 1 first. If the master is
							// controller 2, the slave's version is passed first.
							if(masterCtrIdx == 1) {
								msg = String.format(MyResources.getString("fw_mis"), elMasterCtr.getAttribute("FwVer"), elSlaveCtr.getAttribute("FwVer"));
							} else {
								msg = String.format(MyResources.getString("fw_mis"), elSlaveCtr.getAttribute("FwVer"), elMasterCtr.getAttribute("FwVer"));
							}

							errList.add(msg);
						}

						if ((hwBitmap & 0x200) != 0) {
							// Memory attributes are divided down to megabytes, e.g. 2147483648
							// bytes become 2048 MB.
							int masterMemMB = (int)(Utils.convertStringToLong(elMasterCtr.getAttribute("Memory"))/1024/1024);
							int slaveMemMB = (int)(Utils.convertStringToLong(elSlaveCtr.getAttribute("Memory"))/1024/1024);
							String msg;

							// Same ordering as the firmware message: controller 1's size comes
							// first.
							if (masterCtrIdx == 1) {
								msg = String.format(MyResources.getString("mem_mis"), masterMemMB, slaveMemMB);
							} else {
								msg = String.format(MyResources.getString("mem_mis"), slaveMemMB, masterMemMB);
							}

							errList.add(msg);
						}
					} else {
						// With no error bits, the message resource is chosen by the slave's Stat,
						// as "HCSS_" plus that text. Only LINKED is formatted without a controller
						// number.
						String slaveStat = elSlaveCtr.getAttribute("Stat");
						String msg;

						if (slaveStat.equals("LINKED")) {
							msg = MyResources.getString("HCSS_"+slaveStat);
						} else {
							msg = String.format(MyResources.getString("HCSS_"+slaveStat), slaveCtrIdx);
						}

						errList.add(msg);
					}

					// One error is shown in brackets on the same line. Several errors each get an
					// indented new line. If only bits above 0x200 are set, the list stays empty
					// and the status text is left unchanged.
					if (errList.size() == 1) {
						status += " ("+errList.get(0)+")";
					} else {
						for (String err : errList) {
							status += "\n  "+err;
						}
					}
				}

				setStatus(status);
			}
		} else {
			// Inactive target: every icon, tooltip and field is blanked, so no data from a
			// previous target stays visible.
			lblRaidStatus.setIcon(null);
			lblRaidStatus.setToolTipText(null);

			lblTempStatus.setIcon(null);
			lblTempStatus.setToolTipText(null);

			lblVoltStatus.setIcon(null);
			lblVoltStatus.setToolTipText(null);

			lblUpsStatus.setIcon(null);
			lblUpsStatus.setToolTipText(null);

			lblFanStatus.setIcon(null);
			lblFanStatus.setToolTipText(null);

			lblPowerStatus.setIcon(null);
			lblPowerStatus.setToolTipText(null);

			lblDualStatus.setIcon(null);
			lblDualStatus.setToolTipText(null);

			setIpAddr("");
			setNetmask("");
			setGateway("");
			setDNS("");
			setMAC("");
			setBuildVersion("");
			setCpuType("");
			setMemory("");
			setSerialNum("");
			setSasIocVer("");
			setExpander("");
			setHwVer("");
			setBackplaneId("");
			setQrepLicense("");
			setStatus("");
		}
	}
}
