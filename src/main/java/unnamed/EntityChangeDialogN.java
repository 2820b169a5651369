/*
 * Shows a dialog that lets the user edit one entity name and sends the new name to the server. The
 * constructor copies the current name from the TargetInfo, init builds the form and button row,
 * and showDialog displays the dialog and reports how it was closed. Pressing OK runs onOK, which
 * checks the text and calls the server. On a zero error code it refreshes nodeInfo and passes it
 * to QCentral.update. The dialog closes only when onOK returns true.
 */
package unnamed;

import com.calronia.nas.QResponseException;
import com.calronia.nas.QServiceManager;
import com.calronia.nas.QTarget;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import rensarel.Utilities;

import lib.FormUtility;
import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;

public class EntityChangeDialogN extends JDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the name shown in the field at start and, after OK, the text the user entered; it is
	 * public so callers can read it once showDialog returns.
	 */
	public String strEntityName;
	private QTarget server;
	private TargetInfo nodeInfo;

	private MyTextField jtfEntityName;

	private JButton btnOK, btnCancel;

	private boolean pressed_OK = false;

	public EntityChangeDialogN(Frame owner, boolean modal, QTarget server,
			TargetInfo nodeInfo)
	{
		super(owner, modal);

		this.server = server;
		this.nodeInfo = nodeInfo;
		// Read before init so that createContainPanel can put the current name into the text
		// field.
		this.strEntityName = nodeInfo.getiScsiEntityName();

		init();
	}

	private void init()
	{
		SwingUtilities.updateComponentTreeUI(this);
		setTitle(QCentral.res.getNasString("ChangeEntityProp"));
		getContentPane().setLayout(new java.awt.GridBagLayout());

		// configuration panel

		getContentPane().add(createContainPanel(),
				new GridBagConstraints(0, 0, 1, 1, 1.0, 0.9, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 30, 0, 30), 0, 0));
		// A gridheight of 0 is GridBagConstraints.REMAINDER; the weights 0.9, 0.01 and 0.09 give
		// most of any extra height to the form row.
		getContentPane().add(new JSeparator(),
				new GridBagConstraints(0, 1, 1, 0, 1.0, 0.01, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(1, 1, 1, 1), 0, 0));
		getContentPane().add(createButtonPanel(),
				new GridBagConstraints(0, 2, 1, 1, 1.0, 0.09, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		setSize(450, 160);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
	}

	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());

		jtfEntityName = new MyTextField(223);

		// layout input components
		FormUtility formUtility = new FormUtility();
		formUtility.addLabel(new JLabel(QCentral.res.getNasLabelString("entity_name")), containPanel);
		formUtility.addLastField(jtfEntityName, containPanel);

		// Initial value
		jtfEntityName.setText(strEntityName);

		return containPanel;
	}

	private boolean onOK()
	{
		strEntityName = jtfEntityName.getText();

		// An empty name keeps the dialog open: focus goes back to the field and false is returned.
		if(strEntityName.length() == 0)
		{
			jtfEntityName.requestFocus();
			JOptionPane.showMessageDialog(this,
					QCentral.res.getNasString("entity_empty"),
					QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// validate the name format
		if( !QServiceManager.isValidNodeName(strEntityName))
		{
			jtfEntityName.requestFocus();
			JOptionPane.showMessageDialog(this,
				QCentral.res.getNasString("entity_invalid"),
				QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try
		{
			Document doc = QCentral.m_nasServer.service.setIscsiEntity(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(), strEntityName);
			if(doc != null)
			{
				// Error code 0 means success; the reply is merged into nodeInfo first, so
				// QCentral.update receives the refreshed data.
				if(XmlUtils.getErrCode(doc) == 0)
				{
					nodeInfo.updateData(doc);
					QCentral.update(nodeInfo);
				}
				else
				{
					// should be error
					String strErr = XmlUtils.getErrMsg(doc);
					// When the reply carries no message text, a localized generic failure string
					// is shown instead.
					if(strErr == null)
						strErr = QCentral.res.getNasString("entity_ng");
					JOptionPane.showMessageDialog(this, strErr,
						QCentral.res.getNasString("evt_err"),
						JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		catch(QResponseException e)
		{
			JOptionPane.showMessageDialog(this, e.getMessage(),QCentral.res.getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
		}
		
		// Reached alike after success, an error reply, a null reply or a QResponseException, so
		// once validation has passed the dialog closes in each of these cases.
		return true;
	}

	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		// OK Button
		btnOK = new JButton("OK");
		btnOK.setMnemonic('O');
		btnOK.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Only a true result from onOK marks OK and closes the dialog; a failed check
				// leaves it open for correction.
				if(onOK())
				{
					pressed_OK = true;
					dispose();
				}
			}
		});

		// Cancel Buttons
		btnCancel = new JButton("Cancel");
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				pressed_OK = false;
				dispose();
			}
		});

		// layout buttons
		panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 10, 2, 0), 0, 0));
		return panel;
	}

	// Exported method and members
	public int showDialog()
	{
		// For a modal dialog, show blocks until dispose, so pressed_OK is settled here; returns 0
		// after OK and 2 after Cancel or the window close box, both of which leave pressed_OK
		// false.
		show();
		if(pressed_OK)
			return 0;
		else
			return 2;
	}
}
