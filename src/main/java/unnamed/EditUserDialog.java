/*
 * Edits one user's quota, email, description and group membership, starting from the attributes of
 * a user DOM element and the group elements supplied by TargetInfo. The constructor reads the
 * element, then init builds the form panel and the button panel. Two table models share the group
 * elements: the selected model is filled first with groups whose Users list names the user, then
 * the available model with every remaining group. Add and Remove move rows, with their Elements,
 * between the two tables. OK runs onOK, which validates the input and fills the public result
 * fields, and showDialog reports 0 when they were accepted and 2 otherwise.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;
import lib.Utils;

import org.w3c.dom.Element;

public class EditUserDialog extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * The public fields are the dialog's results. strName comes from the element and is used in
	 * the title and the membership checks. The other fields are rewritten by onOK and hold
	 * accepted values only after showDialog returns 0.
	 */
	public String strName;
	public String[] groupIdArr;
	public String strEmail;
	public String strDesc;
	public Long quotaMB;
	/**
	 * Supplies the group elements that fill both tables.
	 */
	private TargetInfo nodeInfo;
	/**
	 * Quota text as it is first shown in the field: empty when no quota is set, a whole number of
	 * GB, or the raw MB value.
	 */
	private String strQuota;
	/**
	 * Unit combo index chosen in the constructor: 0 selects GB and 1 selects MB.
	 */
	private int sizeIndex;

	private MyTextField jtfUser;
	private MyTextField jtfHomeDir;
	private MyTextField jtfQuota;
	private MyTextField jtfEmail;
	private JTable table;
	private JTable selectedTable;
	private JScrollPane scrollPane;
	private JScrollPane selectScrollPane;
	private JButton btnAdd;
	private JButton btnRemove;
	private JComboBox jcbSizeUnit;
	private JEditorPane jepDesc;
	private JScrollPane jspDesc;

	private JLabel jlblUser;
	private JLabel jlblGroup;
	private JLabel jlblQuota;
	private JLabel jlblEmail;
	private JLabel jlblDesc;
	private JButton btnOK;
	private JButton btnCancel;

	/**
	 * Set only after onOK succeeds. Cancel and closing the window leave it false.
	 */
	private boolean pressed_OK = false;

	// ************************************************************
	// * Description:
	// *		Constructor
	// ************************************************************
	public EditUserDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elUser)
	{
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.strName = elUser.getAttribute("Name");
		this.strEmail = elUser.getAttribute("Email");
		this.strDesc = elUser.getAttribute("Desc");
		this.strQuota = elUser.getAttribute("Quota");

		// A quota of "none" or an empty attribute leaves the field blank, and onOK later turns a
		// blank field into a quota of 0.
		if ((!this.strQuota.equals("none")) && (this.strQuota.length() > 0))
		{
			// The whole-GB test uses a remainder on the parsed double, so "1536" stays in MB (1536
			// % 1024 is 512).
			Double sizeMB = Double.parseDouble(this.strQuota);
			// Whole-GB values of 1024 MB or more are shown in GB (index 0 of the unit combo), others
			// in MB (index 1). For example "2048" becomes a GB value with 0 decimals passed to
			// convertMB2GB. With no quota sizeIndex stays 0, so the combo defaults to GB.
			if ((sizeMB >= 1024) && (sizeMB % 1024 == 0))
			{
				this.strQuota = Utils.convertMB2GB(this.strQuota, 0);
				this.sizeIndex = 0;
			}
			else
			{
				this.sizeIndex = 1;
			}
		}
		else
		{
			this.strQuota = "";
		}
		// init runs last because the panels read strQuota, sizeIndex, strEmail and strDesc.
		init();
	}

	private void init()
	{
		// Update UI to default look and feel (common).
		SwingUtilities.updateComponentTreeUI(this);
		String dlgTitle = MyResources.getNasString("title_edit_user");
		dlgTitle += this.strName;
		setTitle(dlgTitle);

		// Form, separator and buttons share the vertical space by the weights 0.9, 0.01 and 0.09.
		getContentPane().setLayout(new GridBagLayout());

		getContentPane().add
		(
			createContainPanel(),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(10, 30, 10, 30), 0, 0)
		);

		getContentPane().add
		(
			new JSeparator(),
			new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0)
		);

		getContentPane().add
		(
			createButtonPanel(),
			new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);

		setSize(500, 450);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
		// The key listeners are attached here, after both panel builders have created the buttons
		// and fields. keyListener is a field initializer, so it already exists when the
		// constructor body calls init.
		btnAdd.addKeyListener(keyListener);
		btnRemove.addKeyListener(keyListener);
		jtfQuota.addKeyListener(keyListener);
		jtfEmail.addKeyListener(keyListener);
		btnOK.addKeyListener(keyListener);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		String[] sizeUnitStrings = {"GB", "MB"};

		// Set Group List table model and display.
		GroupTableModel model = new GroupTableModel();
		table = new JTable(model);
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
		table.setShowGrid(false);
		table.setShowVerticalLines(false);
		table.setRowMargin(0);
		TableColumn column = null;

		for (int i = 0; i < model.columnWidth.length; i++)
		{
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		scrollPane = new JScrollPane(table);

		// Set Selected Group List table model and display.
		SelectedGroupTableModel selectedModel = new SelectedGroupTableModel();
		selectedTable = new JTable(selectedModel);
		selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		selectedTable.setFillsViewportHeight(true);
		selectedTable.setShowGrid(false);
		selectedTable.setShowVerticalLines(false);
		selectedTable.setRowMargin(0);

		for (int i = 0; i < model.columnWidth.length; i++)
		{
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]);
		}
		selectScrollPane = new JScrollPane(selectedTable);

		// Quota Panel
		JPanel quotaPanel = new JPanel(new GridBagLayout());
		quotaPanel.add
		(
			jtfQuota = new MyTextField(10),
			new GridBagConstraints(0, 0, 1, 1, 0.9, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);
		quotaPanel.add
		(
			jcbSizeUnit = new JComboBox(sizeUnitStrings),
			new GridBagConstraints(1, 0, 1, 1, 0.1, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 1, 0), 0, 0)
		);

		// Group Panel
		JPanel groupPanel = new JPanel(new GridBagLayout());
		groupPanel.add
		(
			jlblGroup = new JLabel(MyResources.getNasLabelString("group")),
			new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0)
		);
		groupPanel.add
		(
			scrollPane,
			new GridBagConstraints(0, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 10, 0, 5), 0, 0)
		);
		// The empty labels above and below the buttons take the vertical weight, which keeps Add
		// and Remove centered between the two tables.
		JLabel jlblBlock1 = new JLabel("");
		groupPanel.add
		(
			jlblBlock1,
			new GridBagConstraints(4, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0)
		);
		groupPanel.add
		(
			btnAdd = new JButton(MyResources.getNasString("btnAdd")),
			new GridBagConstraints(4, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0)
		);
		groupPanel.add
		(
			btnRemove = new JButton(MyResources.getNasString("btnRemove")),
			new GridBagConstraints(4, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0)
		);
		JLabel jlblBlock2 = new JLabel("");
		groupPanel.add
		(
			jlblBlock2,
			new GridBagConstraints(4, 5, 1, 2, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0)
		);
		groupPanel.add
		(
			selectScrollPane,
			new GridBagConstraints(5, 1, 4, 6, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);

		// Content Panel
		containPanel.add
		(
		    jlblQuota = new JLabel(MyResources.getNasLabelString("quota")),
			new GridBagConstraints(0, 0, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0)
		);
		containPanel.add
		(
			quotaPanel,
			new GridBagConstraints(1, 0, 2, 1, 0.8, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0)
		);
		containPanel.add
		(
		    jlblEmail = new JLabel(MyResources.getNasLabelString("email")),
			new GridBagConstraints(0, 1, 1, 1, 0.2, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0)
		);
		containPanel.add
		(
			jtfEmail = new MyTextField(128),
			new GridBagConstraints(1, 1, 2, 1, 0.8, 0.05, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(1, 0, 5, 0), 0, 0)
		);
		containPanel.add
		(
		    jlblDesc = new JLabel(MyResources.getNasLabelString("desc")),
			new GridBagConstraints(0, 2, 1, 2, 0.2, 0.5, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0)
		);
		jepDesc = new JEditorPane();
		containPanel.add
		(
		    jspDesc = new JScrollPane(jepDesc),
			new GridBagConstraints(1, 2, 2, 2, 0.8, 0.2, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0)
		);
		containPanel.add
		(
			groupPanel,
			new GridBagConstraints(0, 4, 3, 2, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0)
		);
		jtfQuota.setHorizontalAlignment(JTextField.RIGHT);
		btnAdd.setFocusPainted(false);
		btnRemove.setFocusPainted(false);

		// The combo index and field texts come from the values prepared in the constructor, so a
		// stored quota of 2048 shows as 2 with GB selected.
		jcbSizeUnit.setSelectedIndex(sizeIndex);
		jtfQuota.setText(strQuota);
		jtfEmail.setText(strEmail);
		jepDesc.setText(strDesc);

		// ************************************************************
		// * Description : action listener for button "Add".
		// ************************************************************
		btnAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				GroupTableModel model = (GroupTableModel) table.getModel();
				SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
				// Each selected available row is copied to the selected table with the same
				// Element as its user object, so onOK can later read the group Name from it.
				List<Integer> removeList = new ArrayList<Integer>();
				int[] selection = table.getSelectedRows();
				for (int i = 0; i < selection.length; i++)
				{
					Element el = (Element) model.getRowUserObject(selection[i]);
					Vector newRow = new Vector();
					for (int j = 0; j < selectedModel.columnTags.length; j++)
					{
						String text = el.getAttribute(selectedModel.columnTags[j]);
						newRow.addElement(text);
					}
					selectedModel.addRowEx(newRow, el);
					removeList.add(selection[i]);
				}
				// Rows are removed from the highest index down, since getSelectedRows returns
				// ascending indices. For the selection [1, 3], row 3 is removed first, so index 1
				// still points to the intended group.
				for (int i = removeList.size() - 1; i >= 0; i--)
					model.removeRow(removeList.get(i));

				table.clearSelection();
				// updateUI repaints both tables after their models change.
				table.updateUI();
				selectedTable.updateUI();
			}
		});

		// ************************************************************
		// * Description : action listener for button "Remove".
		// ************************************************************
		btnRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				GroupTableModel model = (GroupTableModel) table.getModel();
				SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
				int[] selection = selectedTable.getSelectedRows();
				List<Integer> removeList = new ArrayList<Integer>();
				for (int i = 0; i < selection.length; i++)
				{
					String groupName = selectedModel.getValueAt(selection[i], 0).toString();
					// The admin user may not leave Administrator_Group, and no user may leave
					// User_Group. Those rows stay on the selected side and raise one error box per
					// blocked row, while the other selected rows still move.
					if (strName.equals("admin") && groupName.equals("Administrator_Group"))
					{
						JOptionPane.showMessageDialog(null, MyResources.getNasString("rm_admin_from_admgroup_ng"), "Error", JOptionPane.ERROR_MESSAGE);
					}
					else if (groupName.equals("User_Group"))
					{
						JOptionPane.showMessageDialog(null, MyResources.getNasString("cant_remove_usergroup"), "Error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						Element el = (Element) selectedModel.getRowUserObject(selection[i]);
						Vector newRow = new Vector();
						newRow.addElement(groupName);
						// The returned row carries only the name, which matches the available
						// model's single column.
						model.addRowEx(newRow, el);
						removeList.add(selection[i]);
					}
				}
				// Removal runs in reverse order for the same reason as in Add.
				for (int i = removeList.size() - 1; i >= 0; i--)
					selectedModel.removeRow(removeList.get(i));

				selectedTable.clearSelection();
				table.updateUI();
				selectedTable.updateUI();
			}
		});

		// Order matters here: the selected model must be filled first, because updateGroupTable
		// skips every group already present in selectedTable's model.
		selectedModel.updateSelectedGroupTable(nodeInfo);
		model.updateGroupTable(nodeInfo);

		return containPanel;
	}

	// ************************************************************
	// * Parameters：
	// *		e ：key event.
	// * Description:
	// *		Change the behavior of window when press some keys.
	// ************************************************************
	KeyListener keyListener = new KeyAdapter()
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			// Enter moves focus from quota to email and from email to OK, and Enter on OK clicks
			// it. Other keys, and key presses on Add or Remove, do nothing here.
			Object source = e.getSource();
			int key = e.getKeyCode();
			if (source == jtfQuota)
			{
				if (key == KeyEvent.VK_ENTER)
				{
					jtfEmail.requestFocus();
				}
			}
			else if (source == jtfEmail)
			{
				if (key == KeyEvent.VK_ENTER)
				{
					btnOK.requestFocus();
				}
			}
			else if (source == btnOK)
			{
				if (key == KeyEvent.VK_ENTER)
				{
					btnOK.doClick();
				}
			}
		}
	};

	/**
	 * Checks the input in a fixed order and stops at the first failure with an error box,
	 * returning false so the dialog stays open. On success it returns true with groupIdArr,
	 * quotaMB, strEmail and strDesc filled.
	 */
	private boolean onOK()
	{
		SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
		int groupCnt = selectedModel.getRowCount();

		// Between 1 and 8 groups are required, so 9 selected rows are rejected.
		if (0 == groupCnt)
		{
			JOptionPane.showMessageDialog(this, MyResources.getNasString("info_select_group"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (groupCnt > 8)
		{
			JOptionPane.showMessageDialog(this, MyResources.getNasString("warn_max_group_add"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// The check indexOf <= 0 rejects text with no "@" and text that starts with it: "u@host"
		// passes, while "@host" and "uhost" fail. An empty email is allowed.
		if ((jtfEmail.getText().length() > 0) && (jtfEmail.getText().indexOf("@") <= 0))
		{
			JOptionPane.showMessageDialog(this, MyResources.getNasString("warn_email_format"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		if (jtfQuota.getText().length() > 0)
		{
			try
			{
				// The quota must be a whole number, so "1.5" fails parseLong and lands in the
				// catch. In GB mode the value is multiplied by 1024, so 2 GB becomes 2048 MB.
				quotaMB = Long.parseLong(jtfQuota.getText());
				String sizeUnit = jcbSizeUnit.getSelectedItem().toString();
				if (sizeUnit.equals("GB"))
				{
					quotaMB = quotaMB * 1024;
				}
			}
			catch (NumberFormatException nfe)
			{
				jtfQuota.requestFocus();
				StringBuilder builder = new StringBuilder();
				String message = builder.append(MyResources.getNasString("set_quota_ng")).append(jtfQuota.getText()).append("\"").toString();
				JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
				jtfQuota.setText("");
				return false;
			}
		}
		else
		{
			// A blank quota is stored as 0.
			quotaMB = Long.parseLong("0");
		}

		// Negative input such as "-5" parses without error, so it is rejected here with the same
		// message as a parse failure.
		if (quotaMB < 0)
		{
			jtfQuota.requestFocus();
			StringBuilder builder = new StringBuilder();
			String message = builder.append(MyResources.getNasString("set_quota_ng")).append(jtfQuota.getText()).append("\"").toString();
			JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
			jtfQuota.setText("");
			return false;
		}

		// The group ids are the Name attributes of the Elements behind each selected row, in table
		// order.
		groupIdArr = new String[groupCnt];
		for (int i = 0; i < groupCnt; i++)
		{
			Element el = (Element) selectedModel.getRowUserObject(i);
			groupIdArr[i] = el.getAttribute("Name");
		}
		strEmail = jtfEmail.getText();
		strDesc = jepDesc.getText();
		// The 256-byte limit counts bytes in the platform default charset, so a multibyte
		// character uses more than one byte. The limit applies to the text before quotes are
		// escaped as \" on the next step.
		int bytes = strDesc.getBytes().length;
		if (bytes > 256)
		{
			JOptionPane.showMessageDialog(this, MyResources.getNasString("desc_oversize"), "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		strDesc = strDesc.replace("\"", "\\\"");

		return true;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());

		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The dialog closes only on success. A failed onOK keeps it open so the user can
				// correct the input.
				if (onOK())
				{
					pressed_OK = true;
					dispose();
				}
			}
		});
		btnOK.setEnabled(true);
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});
		panel.add
		(
			btnOK,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0)
		);
		panel.add
		(
			btnCancel,
			new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0)
		);

		return panel;
	}

	/**
	 * Shows the dialog and returns 0 if OK passed validation, or 2 for Cancel or a closed window.
	 * For a modal dialog, show() returns only after dispose.
	 */
	public int showDialog()
	{
		show();
		if (pressed_OK)
		{
			return 0;
		}
		return 2;
	}

	// ********************************************************************
	// Group Table Model.
	// ********************************************************************
	class GroupTableModel extends MyTableModel
	{
		public static final int COL_GROUPNAME = 0;

		/**
		 * columnWidth gives the preferred width of each column, and columnTags names the Element
		 * attribute read for each column.
		 */
		private final int[] columnWidth =
		{
		    180
		};
		private final String[] columnNames =
		{
			MyResources.getNasString("group_name")
		};
		private final String[] columnTags =
		{
		    "Name"
		};

		public GroupTableModel()
		{
			setColumn(columnNames);
		}

		public void updateGroupTable(TargetInfo nodeInfo)
		{
			// Rebuilds the table from scratch. It clears the rows, then adds each group that is
			// not already selected and has a GID present and below 1000000. For example, GID "500"
			// is listed, while "1000000" or an empty GID is not.
			deleteAllRows();

			// Find element "Group", and append to table.
			List<Element> elGroups = nodeInfo.getGroupElement();
			for (Element el : elGroups)
			{
				boolean isExist = false;
				// The selected table is scanned once per group, comparing Name attributes.
				SelectedGroupTableModel selectedModel = (SelectedGroupTableModel) selectedTable.getModel();
				int rowCnt = selectedModel.getRowCount();

				for (int row = 0; row < rowCnt; row++)
				{
					Element elSelected = (Element) selectedModel.getRowUserObject(row);
					if (el.getAttribute("Name").equals(elSelected.getAttribute("Name")))
					{
						isExist = true;
						break;
					}
				}

				if (!isExist)
				{
					int range = 1000000;
					String strGID = el.getAttribute("GID");
					if (strGID.length() > 0)
					{
						int gid = Integer.parseInt(strGID);
						if (gid < range)
						{
							Vector newRow = new Vector();
							for (int i = 0; i < columnTags.length; i++)
							{
								String text = el.getAttribute(columnTags[i]);
								newRow.addElement(text);
							}
							// addRowEx stores the Element with the row, so Add can later move it
							// to the selected table.
							addRowEx(newRow, el);
						}
					}
				}
			}
			// fireTableChanged notifies the table once after the bulk rebuild.
			fireTableChanged(null);
		}
	};

	// ********************************************************************
	// Selected Group Table Model.
	// ********************************************************************
	class SelectedGroupTableModel extends MyTableModel
	{
		public static final int COL_GROUPNAME = 0;

		private final int[] columnWidth =
		{
		    180
		};
		private final String[] columnNames =
		{
			MyResources.getNasString("selected_groups")
		};
		private final String[] columnTags =
		{
		    "Name"
		};

		public SelectedGroupTableModel()
		{
			setColumn(columnNames);
		}

		public void updateSelectedGroupTable(TargetInfo nodeInfo)
		{
			// Clears the rows and refills them with every group whose Users attribute lists this
			// user.
			deleteAllRows();
			List<Element> elGroups = nodeInfo.getGroupElement();
			for (Element el : elGroups)
			{
				// Users is a comma-separated list compared exactly with strName. With Users
				// "u1,u2" the user u2 matches, but " u2" with a leading space would not. The break
				// adds each group at most once.
				String[] strUser = el.getAttribute("Users").split(",");
				for (int i = 0; i < strUser.length; i++)
				{
					if (strUser[i].equals(strName))
					{
						Vector newRow = new Vector();
						String text = el.getAttribute("Name");
						newRow.addElement(text);
						addRowEx(newRow, el);
						break;
					}
				}
			}
			fireTableChanged(null);
		}
	};
}
