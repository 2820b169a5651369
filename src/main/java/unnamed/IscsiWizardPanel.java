/*
 * Builds a wizard page where the user picks DHCP or static addressing for a target's LAN1 iSCSI
 * portal, prefilled from the target's portal XML. The constructor stores the target data, then
 * builds the panel: it finds the first NIC element named LAN1 and reads the DHCP, Address, Mask
 * and Gateway attributes from that NIC's parent element. The radio buttons switch the address
 * fields on and off through itemStateChanged. next() keeps the wizard on this page while a static
 * choice has empty or malformed values. Callers read the result afterwards through getType,
 * getTypeString and the three text getters.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import rensarel.JWizardComponents;

import lib.ComponentTitledBorder;
import lib.MyTextField;
import lib.MyWizardPanel;
import lib.NetUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class IscsiWizardPanel extends MyWizardPanel implements ItemListener
{
    /**
     * getType returns one of these codes; TYPE_NONE occurs when neither button is selected, which
     * is the state left when no LAN1 NIC is found.
     */
    public final static int TYPE_NONE = -1;
    public final static int TYPE_STATIC = 0;
    public final static int TYPE_DHCP = 1;

    private JRadioButton jrbDhcp;
    private JRadioButton jrbStatic;
    private JPanel staticPanel;
    private JLabel jlblAddress;
    private JLabel jlblNetmask;
    private JLabel jlblGateway;
    private MyTextField jtfAddress;
    private MyTextField jtfNetmask;
    private MyTextField jtfGateway;

    /**
     * Read only while the panel is built, to prefill the controls.
     */
    private TargetInfo nodeInfo;

    public IscsiWizardPanel(JWizardComponents wizardComponents, String title, TargetInfo nodeInfo)
    {
        super(wizardComponents);
        this.nodeInfo = nodeInfo;

        // nodeInfo must be assigned before this call, because createContainPanel reads it to
        // prefill the fields.
        init(title, createContainPanel());
    }

    private JPanel createContainPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        jrbDhcp = new JRadioButton(QCentral.res.getString("DHCP"));
        jrbStatic = new JRadioButton(QCentral.res.getString("Static"));
        jrbDhcp.setMnemonic('D');
        jrbStatic.setMnemonic('S');

        ButtonGroup btg = new ButtonGroup();
        btg.add(jrbDhcp);
        btg.add(jrbStatic);

        // create a panel to hold static IP settings
        staticPanel = new JPanel(new GridBagLayout());
        staticPanel.add(jlblAddress=new JLabel(QCentral.res.getLabelString("Address")),
                new GridBagConstraints(0,0,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,20,2,0),0,0));
        // gridwidth 0 is GridBagConstraints.REMAINDER, so each text field ends its row, and
        // weightx 1 gives it all the spare width.
        staticPanel.add(jtfAddress=new MyTextField(15),
                new GridBagConstraints(1,0,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,10,2,20),0,0));

        staticPanel.add(jlblNetmask=new JLabel(QCentral.res.getLabelString("Mask")),
                new GridBagConstraints(0,1,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,20,2,0),0,0));
        staticPanel.add(jtfNetmask=new MyTextField(15),
                new GridBagConstraints(1,1,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,10,2,20),0,0));

        staticPanel.add(jlblGateway=new JLabel(QCentral.res.getLabelString("Gateway")),
                new GridBagConstraints(0,2,1,1,0,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,20,10,0),0,0));
        staticPanel.add(jtfGateway=new MyTextField(15),
                new GridBagConstraints(1,2,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                    new Insets(2,10,10,20),0,0));

        // use the static radio button as the title of the panel's border
        ComponentTitledBorder componentBorder =
                new ComponentTitledBorder( jrbStatic, staticPanel, BorderFactory.createEtchedBorder());
        staticPanel.setBorder(componentBorder);

        // main panel contains the above two settings
        JPanel containPanel = new JPanel(new GridBagLayout());
        containPanel.add(jrbDhcp,new GridBagConstraints(0,0,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                new Insets(40,20,2,20),0,0));
        containPanel.add(staticPanel,new GridBagConstraints(0,1,0,1,1,0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
                new Insets(0,15,2,20),0,0));

        // load the LAN1 portal settings from the target info
        Element elNic1 = null;
        // The outer loop stops at the first portal that holds a LAN1 NIC, so later portals are
        // never examined.
        Collection c = nodeInfo.getiScsiPortalCollection(0);
        Iterator itr = c.iterator();
        while(itr.hasNext())
        {
            Element elPortal = (Element)itr.next();
            NodeList nl = elPortal.getElementsByTagName("NIC");
            // getElementsByTagName matches NIC descendants at any depth, not only direct children.
            if(nl != null && nl.getLength() > 0)
            {
                Element elNic;
                for(int cnt=0; cnt<nl.getLength(); cnt++)
                {
                    elNic = (Element)nl.item(cnt);
                    if("LAN1".equals(elNic.getAttribute("Name")))
                        {
                        elNic1 = elNic;
                        break;
                    }
                }
            }

            if(elNic1 != null)
                break;
        }

        if(elNic1!=null)
        {
            // The settings come from the NIC's parent element, not the NIC itself. A missing DHCP
            // attribute reads as an empty string, so static mode is chosen; "yes" or "YES" selects
            // DHCP.
            Element elPortal = (Element)elNic1.getParentNode();
            if("Yes".equalsIgnoreCase(elPortal.getAttribute("DHCP")))
            {
                jrbDhcp.setSelected(true);
                enableNetComponents(false);
            }
            else
            {
                jrbStatic.setSelected(true);
                enableNetComponents(true);
            }

            // The fields are filled even in DHCP mode, so switching to static shows the stored
            // values.
            jtfAddress.setText(elPortal.getAttribute("Address"));
            jtfNetmask.setText(elPortal.getAttribute("Mask"));
            jtfGateway.setText(elPortal.getAttribute("Gateway"));

            // Listeners are attached only after the initial selection and only when LAN1 exists,
            // so the setSelected calls above trigger no handler.
            jrbDhcp.addItemListener(this);
            jrbStatic.addItemListener(this);
        }
        else
        {
            // With no LAN1 NIC, no button is selected and every control is disabled, so next()
            // skips validation and getType returns TYPE_NONE.
            jrbDhcp.setEnabled(false);
            jrbStatic.setEnabled(false);
            enableNetComponents(false);
        }

        panel.add(containPanel,BorderLayout.NORTH);

        return panel;
    }

    /* Override to do validation */
    public void next()
    {
        // Only static mode is validated; DHCP or no selection goes straight to the next page.
        if(jrbStatic.isSelected())
        {
            String strAddress = jtfAddress.getText();
            String strNetmask = jtfNetmask.getText();
            String strGateway = jtfGateway.getText();
            String errMsg = null;

            // Checks run in order and the first failure wins: empty address, empty mask, bad
            // address, bad mask, then the gateway, which is checked only when non-empty. For
            // example, with address and mask both empty, only ip_empty is shown and focus goes to
            // the address field.
            if(strAddress.length()==0)
            {
                errMsg = QCentral.res.getString("ip_empty");
                jtfAddress.requestFocus();
            }
            else if(strNetmask.length()==0)
            {
                errMsg = QCentral.res.getString("mask_empty");
                jtfNetmask.requestFocus();
            }
            else if(!NetUtils.validateIPAddress(strAddress))
            {
                errMsg = QCentral.res.getString("ip_ng");
                jtfAddress.requestFocus();
            }
            else if(!NetUtils.validateNetmask(strNetmask))
            {
                errMsg = QCentral.res.getString("mask_ng");
                jtfNetmask.requestFocus();
            }
            else if(strGateway.length()>0 && !NetUtils.validateIPAddress(strGateway))
            {
                errMsg = QCentral.res.getString("gw_ng");
                jtfGateway.requestFocus();
            }

            if(errMsg != null)
            {
                JOptionPane.showMessageDialog(this, errMsg, QCentral.res.getString("evt_err"), JOptionPane.ERROR_MESSAGE);
                // Returning without super.next() leaves the wizard on this page.
                return;
            }
        }

        super.next();
    }

    private void enableNetComponents(boolean enabled)
    {
        jlblAddress.setEnabled(enabled);
        jlblNetmask.setEnabled(enabled);
        jlblGateway.setEnabled(enabled);
        jtfAddress.setEnabled(enabled);
        jtfNetmask.setEnabled(enabled);
        jtfGateway.setEnabled(enabled);
    }

    public void itemStateChanged(ItemEvent e)
    {
        // The static radio button is drawn inside the static panel's border, so the panel is
        // repainted to show the new selection.
        staticPanel.repaint();

        // The handler fires for both the deselect and the select event. Each branch tests the
        // current selection, so both events lead to the same final state.
        if(jrbDhcp.isSelected())
        {
            enableNetComponents(false);
        }
        else if(jrbStatic.isSelected())
        {
            enableNetComponents(true);
        }
    }

    public int getType()
    {
        if(jrbStatic.isSelected())
            return TYPE_STATIC;
        else if(jrbDhcp.isSelected())
            return TYPE_DHCP;
        else
            return TYPE_NONE;
    }

    public String getTypeString()
    {
        if(jrbStatic.isSelected())
            return QCentral.res.getString("Static");
        else if(jrbDhcp.isSelected())
            return QCentral.res.getString("DHCP");
        else
            return "--";
    }

    public String getAddress()
    {
        // The raw text, untrimmed; it has been checked only if static mode was selected and next()
        // passed.
        return jtfAddress.getText();
    }

    public String getNetmask()
    {
        return jtfNetmask.getText();
    }

    public String getGateway()
    {
        return jtfGateway.getText();
    }

}
