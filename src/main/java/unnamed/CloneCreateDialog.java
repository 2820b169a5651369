/*
 * Asks for a name for a clone of a snapshot element. The pool is taken from the snapshot's Name
 * attribute and shown read-only under a help text, and the user types the new name. OK stays
 * disabled until the field holds text, and onOK checks the name with
 * QVolumeManager.isValidFolderName before the dialog closes, leaving it in ZfsName. showDialog
 * returns OK_OPTION only after a successful OK.
 */
package unnamed;

import com.calronia.nas.QVolumeManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.MyResources;
import lib.MyTextField;

import org.w3c.dom.Element;

public class CloneCreateDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * PoolName is fixed by the constructor; ZfsName is set on every OK attempt, including rejected
	 * ones.
	 */
	public String PoolName;
	public String ZfsName;

	private JButton btnOK;
	private JButton btnCancel;
	private MyTextField jtfZfsName;
	
	private boolean pressed_OK = false;
	private TargetInfo nodeInfo;
	private Element elSnap;

	public CloneCreateDialog(Frame owner, boolean modal, TargetInfo nodeInfo, Element elSnap) {
		super(owner, modal);
		this.nodeInfo = nodeInfo;
		this.elSnap = elSnap;
		// The pool is everything before the first '/', so a Name of "tank/data@snap1" gives
		// "tank"; a Name without '/' makes substring throw StringIndexOutOfBoundsException.
		String name = elSnap.getAttribute("Name");
		int idx = name.indexOf('/');
		this.PoolName = name.substring(0, idx);
		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(QCentral.res.getNasLabelString("SetClone") + " " + elSnap.getAttribute("Name"));
		getContentPane().setLayout(new GridBagLayout());
		
		getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.95D, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
		getContentPane().add(new JSeparator(), new GridBagConstraints(0, 1, 1, 0, 1.0D, 0.01D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2, 1, 1, 1.0D, 0.04D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
		
		setSize(400, 200);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
		
		jtfZfsName.addKeyListener(keyListener);
		btnOK.addKeyListener(keyListener);

		jtfZfsName.requestFocus();
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());
		
		// A read-only, word-wrapped text area serves as the help label and is painted in the
		// read-only colour so it does not look editable.
		JTextArea jtaHelpDesc = new JTextArea();
		jtaHelpDesc.setLineWrap(true);
		jtaHelpDesc.setWrapStyleWord(true);
		jtaHelpDesc.setEditable(false);
		jtaHelpDesc.setFont(new Font("Courier", Font.PLAIN, 12));
		jtaHelpDesc.setBackground(QCentral.res.COLOR_READONLY);
		jtaHelpDesc.setText(QCentral.res.getNasHelpString("clone_set_tip"));
		
		// A gridwidth of 0 (REMAINDER) lets the help text span both columns; 10 is CENTER, 17 is
		// WEST and 2 is HORIZONTAL.
		containPanel.add(jtaHelpDesc, new GridBagConstraints(0, 0, 0, 1, 1.0D, 0.0D, 10, 1, new Insets(0, 0, 20, 0), 0, 0));
		containPanel.add(new JLabel(QCentral.res.getNasLabelString("Pool")), new GridBagConstraints(0, 1, 1, 1, 0.1D, 0.0D, 17, 0, new Insets(0, 10, 5, 5), 0, 0));
		containPanel.add(new JLabel(PoolName), new GridBagConstraints(1, 1, 1, 1, 0.9D, 0.0D, 17, 2, new Insets(0, 0, 5, 10), 0, 0));
		containPanel.add(new JLabel(QCentral.res.getNasLabelString("Name")), new GridBagConstraints(0, 2, 1, 1, 0.1D, 0.0D, 17, 0, new Insets(0, 10, 0, 5), 0, 0));
		containPanel.add(jtfZfsName = new MyTextField(128), new GridBagConstraints(1, 2, 1, 1, 0.9D, 0.0D, 17, 2, new Insets(0, 0, 0, 10), 0, 0));

		// Runs after every key release, so OK follows whether the field is empty, including after
		// deletions.
		jtfZfsName.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e)
			{
				if (jtfZfsName.getText().length() > 0)
					btnOK.setEnabled(true);
				else
					btnOK.setEnabled(false);
			}
		});
		
		return containPanel;
	}
	
	/**
	 * On an invalid name the field is cleared and OK is disabled, so the user must type a new name
	 * before trying again; the error text puts "Input name " in front of a localized message.
	 */
	private boolean onOK() {
		ZfsName = jtfZfsName.getText();
		if (!QVolumeManager.isValidFolderName(ZfsName)) {
			jtfZfsName.requestFocus();
			String message = "Input name " + QCentral.res.getNasString("invalid_char2");
			JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
			jtfZfsName.setText("");
			btnOK.setEnabled(false);
			return false;
		}
		return true;
	}

	/**
	 * Enter in the name field moves focus to OK; Enter on OK clicks it.
	 */
	KeyListener keyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e)
		{
			Object source = e.getSource();
			int key = e.getKeyCode();
			if (source == jtfZfsName && key == KeyEvent.VK_ENTER)
				btnOK.requestFocus();
			else if (source == btnOK && key == KeyEvent.VK_ENTER)
				btnOK.doClick();
		}
	};

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (onOK()) {
					pressed_OK = true;
					dispose();
				}
			}
		});
		// Starts disabled because the name field starts empty.
		btnOK.setEnabled(false);
		
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});
		
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 0, 5, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 10, 1, new Insets(5, 10, 5, 0), 0, 0));
		
		return panel;
	}
	
	/**
	 * Cancel and closing the window both yield CANCEL_OPTION.
	 */
	public int showDialog()
	{
		show();
		if (pressed_OK)
			return JOptionPane.OK_OPTION;
		else
			return JOptionPane.CANCEL_OPTION;
	}
}
