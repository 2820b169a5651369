/*
 * Builds a Swing dialog that gathers a new user's name, password, quota, email, description and
 * group memberships, checks them, and hands the accepted values to the caller through public
 * fields. The constructor stores the target info and length limits, then init() assembles the form
 * from createContainPanel() and createButtonPanel(). Two table models share group XML elements,
 * and the Add and Remove buttons move rows between the available and selected tables, with
 * User_Group preselected and kept in place. OK runs onOK(), which fills the public fields as it
 * validates and disposes the dialog only when all checks pass; showDialog() then reports OK or
 * Cancel.
 */
package unnamed;

import com.calronia.nas.QAccountManager;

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
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;

import rensarel.Utilities;

import lib.FixedLengthPlainDocument;
import lib.MyResources;
import lib.MyTableModel;
import lib.MyTextField;

import org.w3c.dom.Element;

public class AddUserDialog  extends JDialog
{
	private static final long serialVersionUID = 1L;
	/**
	 * Results that the caller reads after showDialog() returns OK. onOK() assigns them as it
	 * validates, so after a failed attempt strName and strPasswd can already hold the rejected
	 * input.
	 */
	public String strName;
	public String strPasswd;
	/**
	 * Name attributes of the selected groups, in selected-table row order; it holds one to eight
	 * entries once onOK() succeeds.
	 */
	public String groupIdArr[];  
	public String strEmail;
	public String strDesc;
	/**
	 * Quota in megabytes. It is 0 when the quota field is empty, or the entered number times 1024
	 * when GB is chosen.
	 */
	public Long   quotaMB;
			
	/**
	 * Source of the existing users checked by userExist() and of the groups listed by
	 * GroupTableModel.updateGroupTable().
	 */
	private TargetInfo 					nodeInfo;
	private MyTextField		 			jtfUserName;
	private MyTextField					jtfQuota;
	private MyTextField		 			jtfEmail;
	private JPasswordField  			jpfPasswd;
	private JPasswordField  			jpfConfirmPasswd;
	
	private int     					nMaxNameLen;
	private JTable        				table;
	private JTable						selectedTable;
	private JScrollPane     			scrollPane;		
	private JScrollPane 				selectScrollPane;
	private JButton						btnAdd;
	private JButton						btnRemove;
	private JComboBox					jcbSizeUnit;

	private JEditorPane 				jepDesc;
	private JScrollPane 				jspDesc;
	private JLabel						jlblUser;
	private JLabel						jlblPasswd;
	private JLabel						jlblPwdRetype;
	private JLabel						jlblGroup;
	private JLabel						jlblSelectedGroup;
	private JLabel						jlblQuota;
	private JLabel						jlblEmail;
	private JLabel						jlblDesc;
	
	private JButton  					btnOK;
	private JButton		 				btnCancel;
	/**
	 * Set only by the OK action after onOK() succeeds; showDialog() maps it to OK_OPTION or
	 * CANCEL_OPTION.
	 */
	private boolean  					pressed_OK = false;
	private int      					nMinPasswdLen;
	private int      					nMaxPasswdLen;		

	
	public AddUserDialog(Frame owner, boolean modal, TargetInfo nodeInfo)
	{		
		super(owner, modal);
		
		this.nodeInfo = nodeInfo;
		// Limits used by the form: the name field is built with 32, onOK() rejects passwords
		// shorter than 12, and both password documents are built with 16.
		this.nMaxNameLen = 32;
		this.nMinPasswdLen = 12;
		this.nMaxPasswdLen = 16;
		
		// Runs after the field initializers, so the keyListener field is already set when init()
		// attaches it below.
		init();
	}
	
	private void init()
	{		
		SwingUtilities.updateComponentTreeUI(this);
		
		setTitle(QCentral.res.getNasString("title_add_user"));		
		
		getContentPane().setLayout(new GridBagLayout());
		
		// Vertical weights of 0.90, 0.01 and 0.09 give the form most of the spare height, the
		// separator almost none, and the button row the rest.
		getContentPane().add(createContainPanel(), 
							new GridBagConstraints(0, 0, 1, 1, 1, 0.90, 
									               GridBagConstraints.NORTH, 
									               GridBagConstraints.BOTH, 
									               new Insets(10, 30, 10, 30), 0, 0));		
		getContentPane().add(new JSeparator(), 
							new GridBagConstraints(0, 1, 1, 0, 1, 0.01,
									               GridBagConstraints.WEST, 
									               GridBagConstraints.BOTH, 
									               new Insets(1, 1, 1, 1), 0, 0));		
		getContentPane().add(createButtonPanel(), 
							new GridBagConstraints(0, 2, 1, 1, 1, 0.09,
									               GridBagConstraints.CENTER, 
									               GridBagConstraints.BOTH,
									               new Insets(0, 0, 0, 0), 0, 0));		
		
		setSize(500, 550);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		Utilities.centerComponentOnScreen(this);
		setResizable(false);
		
		// The components only exist once createContainPanel() and createButtonPanel() have run
		// above, so these calls must stay after the add calls.
		jtfUserName.addKeyListener(keyListener);
		jpfPasswd.addKeyListener(keyListener);
		jpfConfirmPasswd.addKeyListener(keyListener);		
		btnAdd.addKeyListener(keyListener);
		btnRemove.addKeyListener(keyListener);		
		jtfQuota.addKeyListener(keyListener);
		jtfEmail.addKeyListener(keyListener);		
		btnOK.addKeyListener(keyListener);
	}
	
	private JPanel createContainPanel()
	{
		JPanel containPanel = new JPanel(new GridBagLayout());		
		// The combo box starts on its first item, GB, so a bare number in the quota field is read
		// as gigabytes unless MB is picked.
		String sizeUnitStrings[] = {"GB", "MB",};
		
		GroupTableModel model = new GroupTableModel();
		// Rows are the groups the user can join; btnAdd moves selected rows from here into
		// selectedTable.
		table = new JTable(model);			
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
		
		table.setShowGrid(false);
		table.setShowVerticalLines(false);
		table.setRowMargin(0); 
		
		//Set column length
		TableColumn column = null;			
		// Each columnWidth entry sets the preferred width of the matching column, so the array
		// must not be longer than the table's column count.
		for (int i = 0; i < model.columnWidth.length; i++)
		{
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]); 				  
		}
		scrollPane = new JScrollPane(table);
		
		SelectedGroupTableModel selectedModel = new SelectedGroupTableModel();
		// Holds the groups the new user will join; its rows carry the same Element objects as the
		// first table, and onOK() reads them back.
		selectedTable = new JTable(selectedModel);			
		selectedTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		selectedTable.setFillsViewportHeight(true);
	
		selectedTable.setShowGrid(false);
		selectedTable.setShowVerticalLines(false);
		selectedTable.setRowMargin(0); 
		
		//Set column length
		for (int i = 0; i < model.columnWidth.length; i++)
		{
			column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(model.columnWidth[i]); 				  
		}						
		selectScrollPane = new JScrollPane(selectedTable);	
		
		//Quota size
		JPanel quotaPanel = new JPanel(new GridBagLayout());
		// The text field takes 90% of the row width and the unit box 10%.
		quotaPanel.add( jtfQuota = new MyTextField(10),
						new GridBagConstraints(0, 0, 1, 1, 0.9, 1, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.BOTH, 
								               new Insets(0, 0, 0, 0), 0, 0));
		
		quotaPanel.add( jcbSizeUnit = new JComboBox(sizeUnitStrings),
						new GridBagConstraints(1, 0, 1, 1, 0.1, 1, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.BOTH,
								               new Insets(0, 0, 1, 0), 0, 0));
		
		// Group name
		JPanel groupPanel = new JPanel(new GridBagLayout());
		groupPanel.add(jlblGroup = new JLabel(QCentral.res.getNasLabelString("group")),
							new GridBagConstraints(0, 0, 1, 1, 1, 0, 
												   GridBagConstraints.NORTHWEST,
			                                       GridBagConstraints.BOTH, 
			                                       new Insets(0, 0, 5, 0), 0, 0));		
		groupPanel.add(scrollPane, 
				       new GridBagConstraints(0, 1, 4, 6, 1, 1, 
				    		                  GridBagConstraints.NORTHWEST,
				    		                  GridBagConstraints.BOTH, 
				    		                  new Insets(0, 10, 0, 5), 0, 0));
		
		// Empty labels above and below the buttons absorb the vertical weight, which pushes Add
		// and Remove toward the middle of column 4, between the two tables.
		JLabel jlblBlock1 = new JLabel("");
		groupPanel.add( jlblBlock1,
						new GridBagConstraints(4, 1, 1, 2, 0, 1, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.BOTH, 
								               new Insets(0, 0, 5, 5), 0, 0));
		
		groupPanel.add( btnAdd = new JButton(QCentral.res.getNasString("btnAdd")),
						new GridBagConstraints(4, 3, 1, 1, 0, 0, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.HORIZONTAL, 
								               new Insets(0, 0, 5, 5), 0, 0));
	
		groupPanel.add( btnRemove = new JButton(QCentral.res.getNasString("btnRemove")),
						new GridBagConstraints(4, 4, 1, 1, 0, 0, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.HORIZONTAL, 
								               new Insets(0, 0, 5, 5), 0, 0));
		
		JLabel jlblBlock2 = new JLabel("");
		groupPanel.add( jlblBlock2,
						new GridBagConstraints(4, 5, 1, 2, 0, 1, 
								               GridBagConstraints.NORTHWEST,
								               GridBagConstraints.BOTH, 
								               new Insets(0, 0, 0, 5), 0, 0));		

		// The selected-groups table starts at column 5, to the right of the button column.
		groupPanel.add(selectScrollPane, 
				       new GridBagConstraints(5, 1, 4, 6, 1, 1,
				    		                  GridBagConstraints.NORTHWEST,
				    		                  GridBagConstraints.BOTH, 
				    		                  new Insets(0, 0, 0, 0), 0, 0));				
		
		// User name
	    containPanel.add(jlblUser = new JLabel(QCentral.res.getNasLabelString("user_name")),
						 new GridBagConstraints(0, 0, 1, 1, 0.2, 0,
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(0,0, 5, 5), 0, 0));
		containPanel.add(jtfUserName = new MyTextField(nMaxNameLen),
						 new GridBagConstraints(1, 0, 2, 1, 0.8, 0.05, 
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(1, 0, 5, 0), 0, 0));
		//Password
		containPanel.add(jlblPasswd = new JLabel(QCentral.res.getNasLabelString("Password")),
						 new GridBagConstraints(0, 1, 1, 1, 0.2, 0, 
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(0,0, 5, 5), 0, 0));
		containPanel.add(jpfPasswd = new JPasswordField(),
						 new GridBagConstraints(1, 1, 2, 1, 0.8, 0.05, 
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(1, 0, 5, 0), 0, 0));
		//Confirm password
		containPanel.add(jlblPwdRetype = new JLabel(QCentral.res.getNasLabelString("retype_passwd")),
						 new GridBagConstraints(0, 2, 1, 1, 0.2, 0, 
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(0,0, 5, 5), 0, 0));								
		containPanel.add(jpfConfirmPasswd = new JPasswordField(),
						 new GridBagConstraints(1, 2, 2, 1, 0.8, 0.05,
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(1, 0, 5, 0), 0, 0));
			
		//Quota
		containPanel.add(jlblQuota = new JLabel(QCentral.res.getNasLabelString("quota")),
				         new GridBagConstraints(0, 3, 1, 1, 0.2, 0, 
						                        GridBagConstraints.NORTHWEST, 
						                        GridBagConstraints.BOTH,
						                        new Insets(0, 0, 5, 5), 0, 0));
		containPanel.add(quotaPanel,
						 new GridBagConstraints(1, 3, 2, 1, 0.8, 0.0,
		                                        GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,								                
								                new Insets(0, 0, 5, 0), 0, 0));
		//Email
		containPanel.add( jlblEmail = new JLabel(QCentral.res.getNasLabelString("email")),
						  new GridBagConstraints(0, 4, 1, 1, 0.2, 0, 
								                 GridBagConstraints.NORTHWEST, 
								                 GridBagConstraints.BOTH,
								                 new Insets(0, 0, 5, 5), 0, 0));
		containPanel.add(jtfEmail = new MyTextField(128),
						 new GridBagConstraints(1, 4, 2, 1, 0.8, 0.05, 
								                GridBagConstraints.NORTHWEST, 
								                GridBagConstraints.BOTH,
								                new Insets(1, 0, 5, 0), 0, 0));
		//Description
		containPanel.add( jlblDesc = new JLabel(QCentral.res.getNasLabelString("desc")),
						  new GridBagConstraints(0, 5, 1, 2, 0.2, 0.5,
								                 GridBagConstraints.NORTHWEST, 
								                 GridBagConstraints.NONE, 
								                 new Insets(0, 0, 5, 5), 0, 0));			
		jepDesc = new JEditorPane();
		containPanel.add(jspDesc = new JScrollPane(jepDesc),
					     new GridBagConstraints(1, 5, 2, 2, 0.8, 0.2,
							                    GridBagConstraints.NORTHWEST, 
							                    GridBagConstraints.BOTH,
							                    new Insets(0, 0, 5, 0), 0, 0));
		//Group Section
		containPanel.add(groupPanel,
						new GridBagConstraints(0,7, 3, 2, 1, 1,GridBagConstraints.NORTHWEST, 
								              GridBagConstraints.BOTH,
								              new Insets(0,0,0,0),0,0 ));
	
		// Set component property
		jtfQuota.setHorizontalAlignment( 4);
		btnAdd.setFocusPainted(false);
		btnRemove.setFocusPainted(false);
		// Each password field gets its own document built with nMaxPasswdLen, because a document
		// holds that field's text and cannot be shared between the two fields.
		jpfPasswd.setDocument(
			new FixedLengthPlainDocument(nMaxPasswdLen));
		
		jpfConfirmPasswd.setDocument(
			new FixedLengthPlainDocument(nMaxPasswdLen));
		
		// Enable OK button after set user name
		jtfUserName.addKeyListener(
			new KeyAdapter()
			{
				// Checking on key release means the text already includes the typed or deleted
				// character. An empty name disables OK again, which is why OK starts disabled in
				// createButtonPanel().
				public void keyReleased(KeyEvent e)
				{
					if(jtfUserName.getText().length() > 0)
					{
						btnOK.setEnabled(true);
					}
					else
					{
						btnOK.setEnabled(false);
					}
				}
			});
		
		btnAdd.addActionListener(
			new ActionListener()
			{	public void actionPerformed(ActionEvent e)
				{												
					// Copies each selected available row into the selected table. The new row is
					// built from the element's attributes named in columnTags, and the Element is
					// kept as the row object.
					GroupTableModel model = (GroupTableModel)table.getModel();
					SelectedGroupTableModel selectedModel = (SelectedGroupTableModel)selectedTable.getModel();
					Element el;
					List<Integer> removeList = new ArrayList<Integer>();
					
					int[] selection = table.getSelectedRows();
					for(int i = 0; i < selection.length; i++)
					{
						el = (Element)model.getRowUserObject(selection[i]);
						Vector newRow = new Vector();
						for ( int j = 0; j < selectedModel.columnTags.length; j ++)
						{
							String text = el.getAttribute( selectedModel.columnTags[j]);
							newRow.addElement(text);
						}									
					
						selectedModel.addRowEx(newRow, el);
					
						// Add this index for negative iteration
						removeList.add(selection[i]);
						
					}				
				
					// Negative iterate remove list					
					for(int i = removeList.size() - 1; i >= 0; i--)
					{
						// getSelectedRows() returns ascending indices, so removing from the end
						// keeps the earlier ones valid. For example, with rows 1 and 3 selected,
						// removing 1 first would shift the old row 3 to index 2 and delete the
						// wrong group.
						model.removeRow(removeList.get(i));
					}
					
					// The selection is cleared because the selected indices no longer match the
					// shortened table; updateUI() then refreshes both tables after the model
					// changes.
					table.clearSelection();
					table.updateUI();
					selectedTable.updateUI();
				}
			});
		btnRemove.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					GroupTableModel model = (GroupTableModel)table.getModel();
					SelectedGroupTableModel selectedModel = (SelectedGroupTableModel)selectedTable.getModel();
					Element el;
					int [] selection = selectedTable.getSelectedRows();
					List<Integer> removeList = new ArrayList<Integer>();
					
					for(int i = 0; i < selection.length; i++)
					{
						// Column 0 is the group name, which is the only column of the selected
						// model.
						String groupName = selectedModel.getValueAt(selection[i], 0).toString();			  
					  
						// The default user group cannot be removed
						if(groupName.equals("User_Group"))
						{
							// A User_Group row stays in the selected table and is never added to
							// removeList, while the other selected rows are still moved back.
							JOptionPane.showMessageDialog(
							null, QCentral.res.getNasString("cant_remove_usergroup"),
							"Error", JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							el = (Element)selectedModel.getRowUserObject(selection[i]);
							Vector newRow = new Vector();
							// The row is rebuilt from the name alone, matching the single column
							// of GroupTableModel.
							newRow.addElement(groupName);		
					
							model.addRowEx(newRow, el);
						
							// Add this index for negative iteration
							removeList.add(selection[i]);
						}
					}					
				
					// Negative iterate remove list
					for(int i = removeList.size() - 1; i >= 0; i--)
					{
						// Removes in reverse order for the same index-shift reason as in the Add
						// action.
						selectedModel.removeRow(removeList.get(i));
					}
					
					selectedTable.clearSelection();
					table.updateUI();
					selectedTable.updateUI();					
				}
			});
	
		
		// Fills the available table while the selected table is still empty, so no group is
		// excluded yet; setDefaultSelected() then moves User_Group across.
		model.updateGroupTable(nodeInfo);
		setDefaultSelected();
		
		return containPanel;
	}
	
	/**
	 * Moves the User_Group row, if one is listed, from the available table to the selected table,
	 * copying its cells by columnTags and keeping its Element.
	 */
	public void setDefaultSelected()
	{
		GroupTableModel model = (GroupTableModel)table.getModel();
		SelectedGroupTableModel selectedModel = (SelectedGroupTableModel)selectedTable.getModel();
		Element el;
		
		int groupCnt = model.getRowCount();
		for(int i = 0; i < groupCnt; i++)
		{					
			el = (Element)model.getRowUserObject(i);

			if(el.getAttribute("Name").equals("User_Group") )
			{
				Vector newRow = new Vector();
				for ( int j = 0; j < model.columnTags.length; j ++)
				{
					String text = el.getAttribute( model.columnTags[j]);
					newRow.addElement(text);
				}	
				
				selectedModel.addRowEx(newRow, el);
				// The loop must break right after removeRow(i), because the removal shifts the
				// later rows and leaves groupCnt one too high.
				model.removeRow(i);
				break;
			}						
		}

		selectedTable.updateUI();
		table.updateUI();
		
	}
	
	/**
	 * A single listener shared by the form fields and buttons. Enter moves focus through name,
	 * password, confirmation, Add, Remove, quota and email, and Enter on OK clicks it.
	 */
	KeyListener keyListener = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			Object source = e.getSource();
			int    key = e.getKeyCode();
					
			if(source == jtfUserName && key == e.VK_ENTER)
			{
				jpfPasswd.requestFocus();
			}
			else if(source == jpfPasswd && key == e.VK_ENTER)
			{
				jpfConfirmPasswd.requestFocus();
			}
			else if(source == jpfConfirmPasswd && key == e.VK_ENTER)
			{
				btnAdd.requestFocus();
			}				
			else if(source == jpfConfirmPasswd && key == e.VK_ENTER)
			{
				btnAdd.requestFocus();
			}				
			else if(source == btnAdd && key == e.VK_ENTER)
			{
				btnRemove.requestFocus();
			}	
			else if(source == btnRemove && key == e.VK_ENTER)
			{
				jtfQuota.requestFocus();
			}
			else if(source == jtfQuota && key == e.VK_ENTER)
			{
				jtfEmail.requestFocus();
			}	
			else if(source == jtfEmail && key == e.VK_ENTER)
			{
				btnOK.requestFocus();
			}	
			else if(source == btnOK && key == e.VK_ENTER)
			{
				// doClick() fires the OK action, so Enter on the focused OK button runs the same
				// validation as a mouse click.
				btnOK.doClick();
			}	
		}
	};
	
	/**
	 * Validates in a fixed order and stops at the first failure. Each failure shows an error,
	 * moves focus and often clears the field, then returns false so the dialog stays open. The
	 * order is: unique name, leading letter, name rules, password length, confirmation match,
	 * password rules, one to eight groups, email shape, quota, description size.
	 */
	private boolean onOK( )
	{
			
		SelectedGroupTableModel selectedModel = (SelectedGroupTableModel)selectedTable.getModel();
		int groupCnt = selectedModel.getRowCount();
		
		strName = jtfUserName.getText();
		
		// The match against existing users ignores case, so Alice is rejected if alice already
		// exists.
		if(userExist(strName))
		{
			JOptionPane.showMessageDialog(
				this, QCentral.res.getNasString("name_exist"),
				"Error", JOptionPane.ERROR_MESSAGE);
						
			jtfUserName.requestFocus();
			// setText does not fire keyReleased, so OK stays enabled after the name is cleared
			// until the next key is typed.
			jtfUserName.setText("");
			
			return false;	
		}

		// length is tested first so charAt(0) is never called on an empty name; a name such as
		// 1user is rejected here.
		if( strName.length() == 0 || !Character.isLetter( strName.charAt(0) ))
		{
				JOptionPane.showMessageDialog(
						null, 
						QCentral.res.getNasString("prefix_letter_ng"),
						QCentral.res.getNasString("evt_err"), 
						JOptionPane.ERROR_MESSAGE);

				jtfUserName.requestFocus();
				jtfUserName.setText("");
				return false;
		}

		
		if(!QAccountManager.isValidUserName(  strName ))
		{			
			String errMsg = null;

			errMsg = QCentral.res.getNasString("user_name_illegal");

			JOptionPane.showMessageDialog(
					null, errMsg,
					QCentral.res.getNasString("evt_err"), 
					JOptionPane.ERROR_MESSAGE);
			jtfUserName.requestFocus();
			jtfUserName.setText("");
			return false;
		}
		
		strPasswd = jpfPasswd.getText();
		
		// Only the lower bound is checked here, counted in chars; with nMinPasswdLen at 12, an
		// 11-character password fails.
		if(strPasswd.length() < nMinPasswdLen)
		{
			JOptionPane.showMessageDialog(
					this, QCentral.res.getNasString("secret_len_ng"),
						"Error", JOptionPane.ERROR_MESSAGE);
						
			jpfPasswd.requestFocus();
				
			return false;
		}
		
		// On a mismatch both fields are cleared so the user retypes both from scratch.
		if(!strPasswd.equals(jpfConfirmPasswd.getText()))
		{
			JOptionPane.showMessageDialog(
					this, QCentral.res.getNasString("passwd_retype_ng"),
						"Error", JOptionPane.ERROR_MESSAGE);
						
			// Clear the text						
			jpfPasswd.setText("");
			jpfConfirmPasswd.setText("");
			
			jpfPasswd.requestFocus();
				
			return false;
		}				

		if ( strPasswd.length() > 0)
		{
			if (! QAccountManager.isValidUserPasswd( strPasswd) )
			{
				JOptionPane.showMessageDialog(
						this, QCentral.res.getNasString("passwd_invalid"),
						"Error", JOptionPane.ERROR_MESSAGE);
							
				// Clear the text						
				jpfPasswd.setText("");
				jpfConfirmPasswd.setText("");
				
				jpfPasswd.requestFocus();
					
				return false;
			}
		}
		// The selected table must hold between one and eight groups, and User_Group counts toward
		// the eight.
		if(groupCnt == 0)
		{
			JOptionPane.showMessageDialog(
					this, QCentral.res.getNasString("info_select_group"),
						"Error", JOptionPane.ERROR_MESSAGE);
						
			return false;
		}			
	
		if(groupCnt > 8) 
		{
			JOptionPane.showMessageDialog(
					this, QCentral.res.getNasString("warn_max_group_add"),
						"Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// Email is optional, but a non-empty value must contain @ after at least one character:
		// a@b passes, while @b and ab fail.
		if(jtfEmail.getText().length() > 0 && jtfEmail.getText().indexOf("@") <= 0)
		{
			JOptionPane.showMessageDialog(
					this, QCentral.res.getNasString("warn_email_format"),
						"Error", JOptionPane.ERROR_MESSAGE);
			return false;
			
		}		
		
		// Built only after the group and email checks pass, from each selected row's Element Name
		// attribute.
		groupIdArr = new String[groupCnt];
		
		for(int i = 0; i < groupCnt; i++)
		{			
			Element el = (Element)selectedModel.getRowUserObject(i);
			groupIdArr[i] = el.getAttribute("Name"); 
		}		
		
		if(jtfQuota.getText().length() > 0)
		{
			try
			{
				quotaMB = Long.parseLong(jtfQuota.getText());
				String sizeUnit = jcbSizeUnit.getSelectedItem().toString();
				
				// Example: 2 with GB gives 2 * 1024 = 2048 MB, and 2 with MB stays 2. Text such as
				// 1.5 or 2GB throws NumberFormatException and is handled in the catch below.
				if( sizeUnit.equals("GB"))
				{
					quotaMB *= 1024; // 1GB = 1024MB
				}
			}
			catch(NumberFormatException e)
			{
				jtfQuota.requestFocus();		
				// The message appends the rejected text and a closing quote to the resource
				// string.
				String message = QCentral.res.getNasString("set_quota_ng") +
	                             jtfQuota.getText() + "\"";
				
				JOptionPane.showMessageDialog(
					this, message, "Error", JOptionPane.ERROR_MESSAGE);
				
				jtfQuota.setText("");
				
				return false;
			}
		}
		else
		{
			// An empty quota field stores 0, which passes the sign check below.
			quotaMB = Long.parseLong("0");
		}
		
		// A negative number parses without error, so it needs this separate check; -1 with GB
		// gives a quotaMB of -1024.
		if(quotaMB < 0)
		{
			jtfQuota.requestFocus();		
			String message = QCentral.res.getNasString("set_quota_ng") +
                             jtfQuota.getText() + "\"";
			
			JOptionPane.showMessageDialog(
				this, message, "Error", JOptionPane.ERROR_MESSAGE);
			
			jtfQuota.setText("");
			
			return false;
		}		

		strEmail = jtfEmail.getText();	

		strDesc = jepDesc.getText();
		
		// check string length of strDesc
		
		int bytes = strDesc.getBytes().length;
		
		// The limit counts bytes in the platform default encoding, not characters, so text with
		// multi-byte characters reaches 256 sooner.
		if ( bytes > 256)
		{
			JOptionPane.showMessageDialog(this, QCentral.res.getNasString("desc_oversize"), "Error", JOptionPane.ERROR_MESSAGE);
						
			return false;
		}
		
		// " is illegal word
		strDesc = strDesc.replace("\"", "\\\""); // " to \"      
		
		// Double quotes are escaped after the size check, so the stored description grows by one
		// byte for each quote it contains.
		return true;
	}
	

	/**
	 * Walks every element of the user collection, compares its Name attribute ignoring case, and
	 * returns true at the first match.
	 */
	private boolean userExist(String userName)
	{
		Collection c = nodeInfo.getNasUserCollection();
		Iterator itr = c.iterator();
		
		Element el;
				
		while(itr.hasNext())
		{
			el = (Element)itr.next();
			
			if(userName.equalsIgnoreCase(el.getAttribute("Name")))
			{
				return true;
			}
		}
		
		return false;
	}
		
	private JPanel createButtonPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		btnOK = new JButton("OK");
		btnOK.setFocusPainted(false);
		btnOK.setMnemonic('O');
		btnOK.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Disposes only on success. On failure onOK() has already shown its message,
					// and the dialog stays open for correction.
					if(onOK())
					{						
						pressed_OK = true;
						dispose();
					}	
					
				}
			});					
		// Starts disabled and is enabled by the user-name key listener once a name is typed.
		btnOK.setEnabled(false);
		
		btnCancel = new JButton("Cancel");
		btnCancel.setFocusPainted(false);
		btnCancel.setMnemonic('C');
		btnCancel.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Cancel and the window close box both leave pressed_OK false, so showDialog()
					// returns CANCEL_OPTION.
					pressed_OK = false;
					dispose();
				}
			});
			
		panel.add(btnOK, 
				  new GridBagConstraints(1, 0, 1, 1, 0, 0, 
						  				 GridBagConstraints.CENTER, 
						  				 GridBagConstraints.BOTH,
						  				 new Insets(2, 0, 2, 10), 0, 0));
		panel.add(btnCancel, 
				  new GridBagConstraints(2, 0, 1, 1, 0, 0, 
						  				 GridBagConstraints.CENTER, 
						  				 GridBagConstraints.BOTH,
						  				 new Insets(2, 10, 2, 0), 0, 0));
		
		return panel;
	}
	
	public int showDialog()
	{
		// For a modal dialog, show() blocks until dispose() runs, so pressed_OK holds the final
		// choice when it returns.
		show();
		
		if (pressed_OK)
		{
			return JOptionPane.OK_OPTION;
		}
		else
		{
			return JOptionPane.CANCEL_OPTION;
		}
	}
	
	/**
	 * Available groups, shown in one name column; each row's user object is the group Element from
	 * the target info.
	 */
	class GroupTableModel extends MyTableModel
	{
		public static final int COL_GROUPNAME = 0;
	 
		/**
		 * Widths, headers and tags line up by index, one entry per column; columnTags names the
		 * Element attribute copied into each cell.
		 */
		private final int[] columnWidth = {180};
		private final String[] columnNames = {QCentral.res.getNasString("group_name")};
		private final String[] columnTags = {"Name"};
		
		public GroupTableModel()
		{			
			setColumn(columnNames);
		}
	
		/**
		 * Rebuilds the rows from the target's group elements. It skips any group already in the
		 * selected table, matched by Name, and any whose GID is empty or at least 1000000; for
		 * example, GID 500 is listed and GID 1000000 is not.
		 */
		public void updateGroupTable(TargetInfo nodeInfo)
		{			
			deleteAllRows();
			
			List<Element> elGroups = nodeInfo.getGroupElement();
			Element el;
				
			for( Iterator iter = elGroups.iterator(); iter.hasNext();) 
			{
				el = (Element)iter.next();
				boolean isExist = false;	
				
				// The selected table is read through the enclosing dialog, so selectedTable must
				// exist before this runs, as it does in createContainPanel().
				SelectedGroupTableModel selectedModel = (SelectedGroupTableModel)selectedTable.getModel();
				int rowCnt = selectedModel.getRowCount();
				
				for(int row = 0; row < rowCnt; row++)
				{						
					Element elSelected = (Element)selectedModel.getRowUserObject(row);
					if(el.getAttribute("Name").equals(elSelected.getAttribute("Name")))
					{						
						isExist = true;
						break;
					}
				}
				
				if(isExist == false)
				{
					// Only groups with a GID below the range are listed
					int range = 1000000;
					String strGID = el.getAttribute("GID");
					if ( strGID.length() > 0)
					{	
						int gid = Integer.parseInt( el.getAttribute("GID"));
						if ( gid >= range) continue;
					}
					else
						continue;
					Vector newRow = new Vector();
					for ( int i = 0; i < columnTags.length; i ++)
					{
						String text = el.getAttribute( columnTags[i]);
						newRow.addElement(text);
					}			
					addRowEx(newRow, el);
					
				}
			}
			
			fireTableChanged(null);
		}
	}
	
	/**
	 * Groups chosen for the new user, with the same single-column layout as GroupTableModel;
	 * onOK() reads each row's Element to build groupIdArr.
	 */
	class SelectedGroupTableModel extends MyTableModel
	{
		public static final int COL_GROUPNAME = 0;
	 
		private final int[] columnWidth = {180};
		private final String[] columnNames = {QCentral.res.getNasString("selected_groups")};
		private final String[] columnTags = {"Name"};
		
		public SelectedGroupTableModel()
		{			
			setColumn(columnNames);
		}
	
	}
}
