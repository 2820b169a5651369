/*
 * Collects the settings of a job that copies between a local share folder and a remote S3 bucket
 * and folder, either for a new job or for one described by an XML task element. Each constructor
 * reads the share names from the node info into an array, and init then builds the form. In edit
 * mode the form is filled from the element. Key listeners keep the Test and OK buttons in step
 * with the required fields. Test runs a connection check on a worker thread while the form is
 * locked. OK validates the entries and copies them into the public fields; showDialog reports
 * whether OK was pressed.
 */
package unnamed;

import com.calronia.nas.QResponseException;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import rensarel.Utilities;

import lib.MyTextField;
import lib.XmlUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

// ===========================================================================
// Amazon S3 Backup Dialog.

public class AmazonS3JobDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;
    /**
     * matches() must cover the whole name with characters from this class, so an empty name fails,
     * "job 1" fails on its space and "job1" passes.
     */
    private static final Pattern jobNamePattern = Pattern.compile("[a-zA-Z0-9-_]+");
    /**
     * The two values of uiType, fixed by which constructor runs; edit mode pre-fills the form and
     * skips the name checks in onOK.
     */
    public static final int TYPE_CREATE_JOB = 0;
    public static final int TYPE_EDIT_JOB = 1;
    /**
     * Index order matters: edit mode selects index 1 for a stored "download" type, and the numeric
     * type is derived from the selected text, not from the index.
     */
    private final String[] typeArr = { "Upload", "Download" };
    /**
     * The public fields are outputs: onOK fills all of them, and actionPerformed refills the
     * remote and key fields, type and flags before each test.
     */
    public String name;
    // Flags == 1, remove extra file in remote folder.
    public int flags = 1;
    public String zfsName;
    public String folder;
    public String secretKey;
    public String privateKey;
    public String remoteBucket;
    public String remoteFolder;
    /**
     * 0 when Download is selected and 1 for any other choice, as set in actionPerformed and onOK.
     */
    public int type;
    private MyTextField  jtfName;
    private JComboBox    jcbType;
    private MyTextField  jtfAccessKey;
    private JPasswordField jtfPrivateKey;
    private MyTextField  jtfRemoteBucket;
    private MyTextField  jtfRemoteDir;
    private JCheckBox    jchkFlag;
    private JComboBox    jcbLocalZFS;
    private MyTextField  jtfLocalFolder;
    private JButton       btnTest;
    private JButton       btnOK;
    private JButton       btnCancel;
    /**
     * Set to true only by the OK listener after onOK succeeds; Cancel and the window close button
     * leave it false, so showDialog then returns CANCEL_OPTION.
     */
    private boolean       pressed_OK = false;
    private List<String>  fsList;
    /**
     * Share names in the order the node info's collection yields them; it backs the local share
     * combo box and is searched when an existing job is loaded.
     */
    private String[]      fsArr;
    private int           uiType;
    /**
     * Null in create mode; createContainPanel reads it only when uiType is TYPE_EDIT_JOB.
     */
    private Element       elTask;
    private TargetInfo    nodeInfo;
    private static boolean testOK;
    private static JLabel jlblTestStatus;
    // -----------------------------------------------------------------------

    // -----------------------------------------------------------------------
    public AmazonS3JobDialog(Frame owner, boolean modal, TargetInfo nodeInfo) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        uiType = TYPE_CREATE_JOB;

        // List all shares.
        fsList = new ArrayList<String>();
        // Every element in the collection is taken as a share and adds its Name attribute, so
        // duplicates in the collection become duplicate combo entries.
        Collection c = nodeInfo.getFsCollection();
        Iterator<Element> itr = c.iterator();
        while (itr.hasNext()) {
            Element elFs = itr.next();
            fsList.add(elFs.getAttribute("Name"));
        }

        // The array is sized to the list, so toArray fills this instance in place rather than
        // allocating another.
        fsArr = new String[(fsList.size())];
        fsList.toArray(fsArr);

        // init must come after fsArr is filled, because the local share combo box is built from
        // it.
        init();
    }

    // -----------------------------------------------------------------------
    public AmazonS3JobDialog(Frame owner, boolean modal, TargetInfo nodeInfo,
            Element elTask) {
        super(owner, modal);
        this.nodeInfo = nodeInfo;
        // uiType and elTask are set before init, since createContainPanel reads both to pre-fill
        // the form.
        uiType = TYPE_EDIT_JOB;
        this.elTask = elTask;

        // List all shares.
        fsList = new ArrayList<String>();
        Collection c = nodeInfo.getFsCollection();
        Iterator<Element> itr = c.iterator();
        while (itr.hasNext()) {
            Element elShared = itr.next();
            fsList.add(elShared.getAttribute("Name"));
        }
        fsArr = new String[(fsList.size())];
        fsList.toArray(fsArr);

        // Same share listing as the create constructor; only the mode and the task element differ.
        init();
    }

    // -----------------------------------------------------------------------
    // Initialize all UI and properties.

    private void init() {
        // Applies the current look and feel to the dialog before its children are added.
        SwingUtilities.updateComponentTreeUI(this);

        if (uiType == TYPE_CREATE_JOB) {
            setTitle(QCentral.res.getNasString("title_add_s3job"));
        } else {
            setTitle(QCentral.res.getNasString("title_edit_s3job"));
        }

        getContentPane().setLayout(new GridBagLayout());

        // Three rows share the spare height: the form takes 0.9, the separator 0.01 and the button
        // bar 0.09.
        getContentPane().add(createContainPanel(), new GridBagConstraints(0, 0,
                1, 1, 1.0, 0.9, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, new Insets(20, 20, 20, 20), 0, 0));
        getContentPane().add(
                new JSeparator(),
                new GridBagConstraints(0, 1, 1, 0, 1, 0.01,
                        GridBagConstraints.WEST,
                        GridBagConstraints.BOTH, new Insets(1, 1, 1, 1),
                        0, 0));
        getContentPane().add(createButtonPanel(), new GridBagConstraints(0, 2,
                1, 1, 1, 0.09, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

        // Dialog size depends on the platform flag, and the dialog is not resizable afterwards.
        if (QCentral.isWINDOWS) {
            setSize(450, 390);
        } else {
            setSize(480, 410);
        }

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Centering follows setSize, so the final size is used to place the dialog.
        Utilities.centerComponentOnScreen(this);
        setResizable(false);
    }

    // -----------------------------------------------------------------------
    private JPanel createContainPanel() {
        // Four-column grid: labels in column 0, and the local path spread over share combo, "/"
        // label and folder field in columns 1 to 3.
        JPanel panel = new JPanel(new GridBagLayout());

        // --------------------------------------------------------------------
        // Job name.
        JLabel jlblName = new JLabel(QCentral.res
                .getNasLabelString("job_name"));
        panel.add(jlblName, new GridBagConstraints(0, 0, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 5, 5), 0, 0));
        // The name field spans columns 1 to 3 so it lines up with the whole local path row.
        panel.add(jtfName = new MyTextField(16), new GridBagConstraints(1, 0,
                3, 1, 0.9, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
        // Local path = part1 + part2.
        // part1 : ZFS (Combo box).
        JLabel jlblLocalZFS = new JLabel(QCentral.res
                .getNasLabelString("local_path"));
        panel.add(jlblLocalZFS, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 0, 5, 5), 0, 0));
        // With no shares the combo box is empty, and onOK then stores a null zfsName.
        panel.add(jcbLocalZFS = new JComboBox(fsArr), new GridBagConstraints(1,
                1, 1, 1, 0.2, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 1), 0, 0));

        // part2 : /Folder
        JLabel jlblSlash2 = new JLabel("/");
        panel.add(
                jlblSlash2,
                new GridBagConstraints(2, 1, 1, 1, 0.01, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 2, 5, 2), 0, 0));
        // The folder part is typed relative to the chosen share; the "/" label only joins the two
        // visually and is not part of either value.
        panel.add(jtfLocalFolder = new MyTextField(128), new GridBagConstraints(3,
                1, 1, 1, 0.69, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

        // --------------------------------------------------------------------
        // Others.

        JPanel s3Panel = new JPanel(new GridBagLayout());

        JLabel   jlblType;
        JLabel   jlblAccessKey;
        JLabel   jlblPrivateKey;
        JLabel   jlblRemoteBucket;

        // First row. Backup type.
        s3Panel.add(jlblType = new JLabel(QCentral.res
                .getNasLabelString("backup_type")), new GridBagConstraints(0,
                0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 10, 5, 5), 0, 0));
        // Type choice spans three columns inside the titled S3 panel, which has its own grid
        // separate from the outer one.
        s3Panel.add(jcbType = new JComboBox(typeArr), new GridBagConstraints(1,
                0, 3, 1, 0.9, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(5, 1, 5, 12), 0, 0));
        // Second row. Access key.
        s3Panel.add(jlblAccessKey = new JLabel(QCentral.res
                .getNasLabelString("access_kay")),
                new GridBagConstraints(0, 1, 1, 1, 0.1, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 10, 5, 5), 0, 0));
        s3Panel.add(jtfAccessKey = new MyTextField(64),
                new GridBagConstraints(1, 1, 1, 1, 0.9, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 1, 5, 11), 0, 0));

        // Third row. Private key.
        s3Panel.add(jlblPrivateKey = new JLabel(QCentral.res
                .getNasLabelString("private_key")),
                new GridBagConstraints(0, 2, 1, 1, 0.1, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 10, 5, 5), 0, 0));
        // A password field, so the private key is shown masked; the text is still read back as a
        // plain string in actionPerformed and onOK.
        s3Panel.add(jtfPrivateKey = new JPasswordField(64),
                new GridBagConstraints(1, 2, 1, 1, 0.9, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 1, 5, 11), 0, 0));

        // Fourth row. Buckets & remote folder.
        JPanel remotePanel = new JPanel(new GridBagLayout());
        // Bucket, "/" and remote folder sit in a nested panel that fills the single cell at row 3,
        // column 1 of the S3 grid.
        remotePanel.add(jtfRemoteBucket = new MyTextField(64),
                new GridBagConstraints(0, 0, 1, 1, 0.3, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 5, 0), 0, 0));
        JLabel jlblSlash;
        remotePanel.add((jlblSlash = new JLabel("/")), new GridBagConstraints(
                1, 0, 1, 1, 0.01, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.NONE, new Insets(0, 2, 5, 2), 0, 0));
        remotePanel.add(jtfRemoteDir = new MyTextField(64),
                new GridBagConstraints(2, 0, 1, 1, 0.59, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 10), 0, 0));

        s3Panel.add(jlblRemoteBucket = new JLabel(QCentral.res
                .getNasLabelString("remote_path")),
                new GridBagConstraints(0, 3, 1, 1, 0.1, 0.0,
                                GridBagConstraints.WEST, GridBagConstraints.NONE,
                                new Insets(0, 10, 5, 5), 0, 0));
        s3Panel.add(remotePanel, new GridBagConstraints(1, 3, 1, 1, 0.9, 0.0,
               GridBagConstraints.WEST, GridBagConstraints.BOTH,
               new Insets(0, 0, 5, 0), 0, 0));

        // Fifth row. Delete extra files on remote host.
        JLabel   jlblDelExtra;
        // The checkbox and its label share a nested panel so the label text sits next to the box
        // in one cell.
        JPanel flagPanel = new JPanel(new GridBagLayout());

        flagPanel.add(jchkFlag = new JCheckBox(), new GridBagConstraints(0,
                0, 1, 1, 0.1, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        flagPanel.add(
                jlblDelExtra = new JLabel(
                        QCentral.res.getNasString("rm_extra_file_in_remote")),
                new GridBagConstraints(1, 0, 2, 1, 0.9, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 0, 5, 10), 0, 0));
        // Any placement change here also shifts the test button row, which occupies row 5 of the
        // same grid.
        s3Panel.add(flagPanel, new GridBagConstraints(1, 4, 1, 1, 0.9, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 10), 0, 0));

        // Sixth row. Test button.
        s3Panel.add(createTestButtonPanel(), new GridBagConstraints(1, 5, 3,
                1, 0.9, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 5, 10), 0,
                0));

        Border border = BorderFactory.createEtchedBorder();
        TitledBorder s3Title = BorderFactory.createTitledBorder(border, QCentral.res
                .getNasString("s3_settings"));
        s3Panel.setBorder(s3Title);

        // The S3 panel spans all four columns of the outer grid below the local path row and takes
        // 0.6 of its spare height.
        panel.add(s3Panel, new GridBagConstraints(0, 2, 4, 3, 1, 0.6,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(5, 0, 0, 0), 0, 0));

        // --------------------------------------------------------------------
        // Other setting.
        jchkFlag.setFocusPainted(false);

        // For edit.
        if (uiType == 1) {
            // The name is shown but locked in edit mode, and onOK checks names only in create
            // mode, so an existing job keeps its name.
            jtfName.setText(elTask.getAttribute("Name"));
            jtfName.setEditable(false);
            String strZfs = elTask.getAttribute("ZFS");
            // Defaults to index 0, so a stored share name missing from fsArr shows the first share
            // instead.
            int selIndex = 0;
            for (int i = 0; i < fsArr.length; i++) {
                if (fsArr[i].equals(strZfs)) {
                    selIndex = i;
                    break;
                }
            }
            jcbLocalZFS.setSelectedIndex(selIndex);
            jtfLocalFolder.setText(elTask.getAttribute("Folder"));

            // Only a case-insensitive "download" selects Download; any other value, including a
            // missing attribute, shows Upload.
            if (elTask.getAttribute("Type").equalsIgnoreCase("download")) {
                jcbType.setSelectedIndex(1);
            } else {
                jcbType.setSelectedIndex(0);
            }

            // The access key field is loaded from the SecretKey attribute, and onOK and
            // actionPerformed copy that field back into secretKey, so the pairing holds both ways.
            jtfAccessKey.setText(elTask.getAttribute("SecretKey"));
            jtfPrivateKey.setText(elTask.getAttribute("PrivateKey"));
            jtfRemoteBucket.setText(elTask.getAttribute("TargetBucket"));
            jtfRemoteDir.setText(elTask.getAttribute("TargetDir"));
            // Only an Option value of exactly "1" ticks the box. In create mode the box starts
            // unticked, and onOK overwrites the initial flags value of 1 from it.
            jchkFlag.setSelected(elTask.getAttribute("Option").equals("1") ? true : false);
        }

        // --------------------------------------------------------------------
        // Add listener.

        jtfName.addKeyListener(new KeyAdapter() {
            // Each key release re-runs inputVerify; the remote folder and local folder fields have
            // no listener, as the check does not involve them.
            @Override
            public void keyReleased(KeyEvent e) {
                inputVerify();
            }
        });
        jtfAccessKey.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                inputVerify();
            }
        });
        jtfPrivateKey.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                inputVerify();
            }
        });
        jtfRemoteBucket.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                inputVerify();
            }
        });

        // The returned panel already holds btnTest, so it exists before createButtonPanel calls
        // inputVerify.
        return panel;
    }

    // -----------------------------------------------------------------------
    // Verify all input conditions when the user releases a key.

    private void inputVerify() {
        // Test needs access key, private key and bucket to be non-empty; OK additionally needs a
        // name. For example, with the three filled and the name empty, Test is enabled and OK
        // disabled.
        if ((jtfAccessKey.getText().length() > 0) &&
            (jtfPrivateKey.getText().length() > 0) &&
            (jtfRemoteBucket.getText().length() > 0)) {
            btnTest.setEnabled(true);
            if (jtfName.getText().length() > 0) {
                btnOK.setEnabled(true);
            } else {
                btnOK.setEnabled(false);
            }
        } else {
            btnOK.setEnabled(false);
            btnTest.setEnabled(false);
        }
    }

    // -----------------------------------------------------------------------
    private void setCompEnabled(boolean enable) {
        // Covers the input controls only; the buttons are switched separately by actionPerformed
        // and by its finally block.
        jtfName.setEnabled(enable);
        jcbLocalZFS.setEnabled(enable);
        jcbType.setEnabled(enable);
        jtfLocalFolder.setEnabled(enable);
        jtfAccessKey.setEnabled(enable);
        jtfPrivateKey.setEnabled(enable);
        jtfRemoteBucket.setEnabled(enable);
        jtfRemoteDir.setEnabled(enable);
        jchkFlag.setEnabled(enable);
    }

    // -----------------------------------------------------------------------
    private JPanel createTestButtonPanel() {
        JPanel testPanel = new JPanel(new GridBagLayout());

        // Built while createContainPanel runs, so btnTest exists before the first inputVerify
        // call.
        testPanel.add(btnTest = new JButton(QCentral.res
                .getNasString("test_connection")), new GridBagConstraints(0, 0,
                1, 1, 1.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        btnTest.setFocusPainted(false);
        // The dialog itself listens here; OK and Cancel use their own anonymous listeners, so
        // actionPerformed handles only the connection test.
        btnTest.addActionListener(this);

        return testPanel;
    }

    // -----------------------------------------------------------------------
    // Test the S3 connection in a background thread.

    @Override
	public void actionPerformed(ActionEvent e) {
        // Values are read on the event thread before the worker starts, and the controls are
        // locked below, so the worker sees a consistent set.
        secretKey = jtfAccessKey.getText();
        privateKey = jtfPrivateKey.getText();
        remoteBucket = jtfRemoteBucket.getText();
        remoteFolder = jtfRemoteDir.getText();
        // Same mapping as onOK: 0 for Download, 1 otherwise.
        type = (jcbType.getSelectedItem().toString().equalsIgnoreCase("download"))?
                0 : 1;
        flags = (jchkFlag.isSelected()) ? 1 : 0;

        // The server call runs off the event thread so the dialog keeps repainting during the
        // test.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The private key is passed before the secret key in this call's argument
                    // order.
                    Document docRet = QCentral.m_nasServer.service
                            .testAmazonConnection(nodeInfo.getIP(), nodeInfo
                                    .getLoginUserName(), nodeInfo
                                    .getLoginPassword(), remoteBucket,
                                    remoteFolder, privateKey, secretKey, type,
                                    flags);
                    // A null reply shows no message, but the finally block still unlocks the form.
                    if (docRet != null) {
                        // An error code of 0 counts as a passed test; any other code shows the
                        // server's message after the failure text.
                        if (XmlUtils.getErrCode(docRet) == 0) {
                            JOptionPane.showMessageDialog(null, QCentral.res
                                    .getNasString("test_s3_done"));
                        } else {
                            // The message is the failure text, a space, and the server's error
                            // message.
                            StringBuffer sbErrMsg = new StringBuffer(
                                    QCentral.res.getNasString("test_s3_falied"));
                            sbErrMsg.append(" ");
                            sbErrMsg.append(XmlUtils.getErrMsg(docRet));
                            JOptionPane.showMessageDialog(null, sbErrMsg
                                    .toString(), QCentral.res
                                    .getNasString("evt_err"),
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    }
                } catch (QResponseException qre) {
                    // The exception text is shown as is in an error box.
                    String strErrMsg = qre.getMessage();
                    JOptionPane.showMessageDialog(null, strErrMsg, QCentral.res
                            .getNasString("evt_err"), JOptionPane.ERROR_MESSAGE);
                } finally {
                    // Runs whether the test succeeded, failed or threw QResponseException. The
                    // controls are updated on the event dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // OK comes back only if a name is present; the key and bucket fields
                            // need no recheck because they were non-empty when Test was enabled
                            // and stayed locked during the test.
                            btnTest.setEnabled(true);
                            btnCancel.setEnabled(true);
                            setCompEnabled(true);
                            if (jtfName.getText().length() > 0) {
                                btnOK.setEnabled(true);
                            }
                        }
                    });
                }
            }
        });

        // Everything is locked before the thread starts, so a second click cannot launch a
        // parallel test and the fields cannot change mid-test.
        btnTest.setEnabled(false);
        btnOK.setEnabled(false);
        btnCancel.setEnabled(false);
        setCompEnabled(false);
        thread.start();
    }

    // -----------------------------------------------------------------------
    private boolean onOK() {
        //--------------------------------------------------------------------
        // Job name.
        name = jtfName.getText();
        // Only new jobs are checked, first for format and then for a clashing name; returning
        // false leaves the dialog open.
        if (uiType == TYPE_CREATE_JOB) {
            if (!isValidJobName(name)) {
                // Job name is illegal.
                jtfName.requestFocus();
                // The focus moves back to the name field first, so the user can correct it after
                // closing the message.
                String message = QCentral.res.getNasString("job_name_illegal");
                JOptionPane.showMessageDialog(this, message, "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Checked only after the format passes, so a badly formed name reports the format
            // error rather than a clash.
            if (nodeInfo.isAmazonJobNameExist(name)) {
                jtfName.requestFocus();
                JOptionPane.showMessageDialog(this, QCentral.res
                        .getNasString("name_exist"), "Error",
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
        }

        //--------------------------------------------------------------------
        // Local folder.
        zfsName = (String) jcbLocalZFS.getSelectedItem();
        // The remaining fields are copied without further checks; the local and remote folders may
        // be empty.
        folder = jtfLocalFolder.getText();
        secretKey = jtfAccessKey.getText();
        privateKey = jtfPrivateKey.getText();
        remoteBucket = jtfRemoteBucket.getText();
        remoteFolder = jtfRemoteDir.getText();
        // Same mapping as actionPerformed: 0 for Download, 1 otherwise.
        type = (jcbType.getSelectedItem().toString().equalsIgnoreCase("download"))?
                0 : 1;
        // The ticked box gives 1, the flag value meaning extra remote files are removed.
        flags = (jchkFlag.isSelected()) ? 1 : 0;
        return true;
    }

    // -----------------------------------------------------------------------
    // Check whether the job name is valid.
    public static boolean isValidJobName(String name) {
        // jtfName.getText() gives the name here; matches() needs the whole string to fit the
        // pattern, unlike find().
        Matcher m = jobNamePattern.matcher(name);
        return m.matches();
    }

    // -----------------------------------------------------------------------
    private JPanel createButtonPanel() {
        // Built after createContainPanel, so all fields and btnTest exist when inputVerify runs
        // below.
        JPanel panel = new JPanel(new GridBagLayout());

        btnOK = new JButton("OK");
        btnOK.setFocusPainted(false);
        btnOK.setMnemonic('O');
        btnOK.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A false from onOK keeps the dialog open with the message already shown; only
                // success records OK and closes.
                if (onOK()) {
                    pressed_OK = true;
                    dispose();
                }
            }
        });
        // Sets the initial button state: in create mode all fields are empty, so Test and OK start
        // disabled; a filled edit form enables them.
        inputVerify();

        btnCancel = new JButton("Cancel");
        btnCancel.setFocusPainted(false);
        btnCancel.setMnemonic('C');
        btnCancel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Cancel records no OK and closes without touching the output fields.
                pressed_OK = false;
                dispose();
            }
        });

        // OK takes column 1 and Cancel column 2, with padding between them.
        panel.add(btnOK, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 0, 2, 10), 0, 0));
        panel.add(btnCancel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(2, 10, 2, 0), 0, 0));

        return panel;
    }

    // -----------------------------------------------------------------------
    public int showDialog() {
        // For a modal dialog show() blocks until OK, Cancel or the close button disposes it, so
        // pressed_OK is settled when read.
        show();

        if (pressed_OK) {
            return JOptionPane.OK_OPTION;
        }

        // Cancel and the window close button both lead here, since neither sets pressed_OK.
        return JOptionPane.CANCEL_OPTION;
    }
}
