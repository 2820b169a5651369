/*
 * Keeps a flat tree of discovered targets under a hidden root, keyed by MAC. addObject inserts a
 * node once per MAC and records the MAC as scanned. The scan set can be cleared and queried, so
 * listed MACs missing from a new scan can be found and dropped with removeNodeFromParent and
 * removeMacFromList. Selecting a node makes it the active target with a faster refresh, and
 * right-click selects the node and opens its popup menu. The list, the scan set and the tree
 * changes go through synchronized methods.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Left-hand tree of the discovered targets (node user objects are TargetInfo, root hidden).
 * Selecting a node shows that target; the selected target refreshes every 5 s, the others every 45 s.
 */
public class SystemTreePane extends JPanel {

	private static final long serialVersionUID = 1L;

	private QCentral parent;
	DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("root");
	/**
	 * The second argument makes the model ask allowsChildren, so target nodes, created with false,
	 * draw as leaves.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(rootNode, true);
	private JTree tree = new JTree(treeModel);
	/**
	 * MACs in insertion order; they outlive their nodes until removeMacFromList.
	 */
	private List<String> m_macList = new ArrayList<String>();
	/**
	 * MACs seen since the last clearTargetScanList.
	 */
	private Set<String> m_scannedSet = new HashSet<String>();
	private TargetInfo m_selNodeInfo;

	public SystemTreePane(QCentral parent) {
		super(new BorderLayout());
		this.parent = parent;

		tree.setRootVisible(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				selectionChanged();
			}
		});
		tree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null || !SwingUtilities.isRightMouseButton(e))
					return;
				// Selecting first makes the right-clicked target the active one before its menu
				// shows.
				tree.setSelectionPath(path);
				new SystemPopupMenu((DefaultMutableTreeNode) path.getLastPathComponent())
						.show(tree, e.getX(), e.getY());
			}
		});
		add(new JScrollPane(tree), BorderLayout.CENTER);
	}

	// Only a change to another target counts: a node reselected after sorting does nothing.
	private void selectionChanged() {
		TargetInfo nodeInfo = getSelectedUserObject();
		// Null comes from a cleared selection, as during a tree reload; the same object comes from
		// reselection after sorting.
		if (nodeInfo == null || nodeInfo == m_selNodeInfo)
			return;

		// The target left behind drops back to the 45 s refresh.
		if (m_selNodeInfo != null)
			m_selNodeInfo.startRefresh(0, 45);
		m_selNodeInfo = nodeInfo;

		parent.resetNasSubPanel();
		if (nodeInfo.getType() == ManagedType.UNIFIED)
			parent.setDefaultSelectedTab();
		nodeInfo.startRefresh(0, 5);
		QCentral.update(nodeInfo);
	}

	public TargetInfo getSelectedUserObject() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
		return (node == null) ? null : (TargetInfo) node.getUserObject();
	}

	public void setSelectedRow(int row) {
		tree.setSelectionRow(row);
	}

	public synchronized void addObject(DefaultMutableTreeNode parentNode, TargetInfo child, boolean shouldBeVisible) {
		String mac = child.getMAC();
		// Recorded as scanned even for a MAC already listed, so a repeat report still counts as
		// seen.
		m_scannedSet.add(mac);
		if (m_macList.contains(mac))
			return;
		m_macList.add(mac);

		if (parentNode == null)
			parentNode = rootNode;
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child, false);
		// Appended at the end; sortTreeNode puts it in order later.
		treeModel.insertNodeInto(childNode, parentNode, parentNode.getChildCount());
		if (shouldBeVisible)
			tree.scrollPathToVisible(new TreePath(childNode.getPath()));
		child.startRefresh(0, 45);
	}

	// Labels may have changed; nodeChanged keeps the selection (reload would clear it).
	public synchronized void updateTree() {
		for (int i = 0; i < rootNode.getChildCount(); i++)
			treeModel.nodeChanged(rootNode.getChildAt(i));
	}

	private DefaultMutableTreeNode findNode(String mac) {
		// Only direct children of the root are searched, matching the flat tree addObject builds.
		for (int i = 0; i < rootNode.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(i);
			if (((TargetInfo) node.getUserObject()).getMAC().equals(mac))
				return node;
		}
		return null;
	}

	// Removes the node only; the MAC stays listed until removeMacFromList.
	public synchronized void removeNodeFromParent(String mac) {
		DefaultMutableTreeNode node = findNode(mac);
		if (node == null)
			return;
		TargetInfo nodeInfo = (TargetInfo) node.getUserObject();
		treeModel.removeNodeFromParent(node);
		nodeInfo.stopRefresh();
		// Forgetting the removed target lets the same object, if added again and selected, count
		// as a new selection.
		if (nodeInfo == m_selNodeInfo)
			m_selNodeInfo = null;
	}

	public synchronized int getMacListSize() {
		return m_macList.size();
	}

	public synchronized String getMacByIdx(int idx) {
		return m_macList.get(idx);
	}

	public synchronized boolean isTargetScanned(String mac) {
		return m_scannedSet.contains(mac);
	}

	public synchronized void clearTargetScanList() {
		m_scannedSet.clear();
	}

	public synchronized void removeMacFromList(String mac) {
		// Removes the first equal MAC only.
		m_macList.remove(mac);
	}

	// Orders the targets by label and keeps the selection.
	public synchronized void sortTreeNode() {
		List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
		for (int i = 0; i < rootNode.getChildCount(); i++)
			nodes.add((DefaultMutableTreeNode) rootNode.getChildAt(i));
		List<DefaultMutableTreeNode> sorted = new ArrayList<DefaultMutableTreeNode>(nodes);
		// DefaultMutableTreeNode.toString gives the user object's text, so targets sort by their
		// label, ignoring case.
		sorted.sort((a, b) -> a.toString().compareToIgnoreCase(b.toString()));
		// An already ordered tree is left alone, since reload would clear the selection and
		// collapse nodes.
		if (sorted.equals(nodes))
			return;

		TreePath selPath = tree.getSelectionPath();
		rootNode.removeAllChildren();
		for (DefaultMutableTreeNode node : sorted)
			rootNode.add(node);
		treeModel.reload();
		// The TreePath holds the same node objects, which are back under the root, so it still
		// resolves; selectionChanged then sees the same target and does nothing.
		if (selPath != null)
			tree.setSelectionPath(selPath);
	}
}
