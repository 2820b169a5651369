/*
 * Builds a lazily loaded JTree of the storage on one target and keeps it in step with the device.
 * updateTree, a first expansion of an empty node, or a caller such as the tab's selection handler
 * runs queryNode, which builds fresh child nodes through loadChildren on the calling thread. It
 * then swaps them into the node on the event thread. loadChildren reads the nodeInfo last stored
 * by updateTree, so updateTree must run before any other query. A right click selects the node
 * under the pointer and opens DirPopupMenu for it.
 */
package unnamed;

import com.calronia.nas.QResponseException;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tree of the explorer: pools, then their file systems and volumes (from the target data), then
 * folders, which are asked from the device when a node is selected or expanded. Node user objects
 * are ZfsInfo, as DirPopupMenu expects.
 */
class DirTreePane extends JScrollPane
{
	private static final long serialVersionUID = 1L;

	/**
	 * The target whose pools are shown; updateTree replaces it, and every later query talks to
	 * this target.
	 */
	private TargetInfo nodeInfo;

	private DefaultMutableTreeNode m_root = new DefaultMutableTreeNode();
	/**
	 * The true flag makes leaf-ness follow getAllowsChildren, so a file system or folder shows an
	 * expand handle before its children are loaded, while volumes are created as leaves.
	 */
	private DefaultTreeModel m_model = new DefaultTreeModel(m_root, true);
	private JTree m_tree = new JTree(m_model);

	public DirTreePane(TreeSelectionListener listener)
	{
		m_tree.setRootVisible(false);
		m_tree.setShowsRootHandles(true);
		m_tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		m_tree.setCellRenderer(new TreeRenderer());
		m_tree.addTreeSelectionListener(listener);
		m_tree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent e)
			{
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
				// Only an empty node is queried, so collapsing and re-expanding a loaded folder
				// does not fetch again; pools already hold their file systems and are never
				// fetched here.
				if (node.getChildCount() == 0)
					new Thread(new Runnable()
					{
						public void run()
						{
							// Runs off the event thread because a folder query is a call to the
							// device.
							queryNode(node);
						}
					}).start();
			}

			public void treeCollapsed(TreeExpansionEvent e)
			{
			}
		});
		m_tree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}
		});
		setViewportView(m_tree);
	}

	private void maybeShowPopup(MouseEvent e)
	{
		TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
		// Both pressed and released are checked because platforms differ on which of them is the
		// popup trigger; a click on empty space opens nothing.
		if (e.isPopupTrigger() && path != null)
		{
			// Selecting first also fires the selection listener, so the content pane follows the
			// node the menu acts on.
			m_tree.setSelectionPath(path);
			new DirPopupMenu(this, (DefaultMutableTreeNode)path.getLastPathComponent()).show(m_tree, e.getX(), e.getY());
		}
	}

	/**
	 * Loads the pools when the tree is empty or belongs to another target.
	 */
	public void updateTree(TargetInfo nodeInfo)
	{
		// Compares by identity, so a new TargetInfo object for the same device still reloads; an
		// empty root always reloads.
		if (nodeInfo != this.nodeInfo || m_root.getChildCount() == 0)
		{
			this.nodeInfo = nodeInfo;
			// Unlike expansion, this runs loadChildren on the caller's thread.
			queryNode(m_root);
		}
	}

	public void clear()
	{
		m_root.removeAllChildren();
		// Without reload the JTree would keep showing rows for the removed nodes.
		m_model.reload();
	}

	public DefaultMutableTreeNode getSelectedNode()
	{
		TreePath path = m_tree.getSelectionPath();
		return (path == null) ? null : (DefaultMutableTreeNode)path.getLastPathComponent();
	}

	public void selectParent()
	{
		DefaultMutableTreeNode node = getSelectedNode();
		// A pool's parent is the hidden root, so Up stops at pool level; with nothing selected it
		// does nothing.
		if (node != null && node.getParent() != m_root)
			m_tree.setSelectionPath(new TreePath(((DefaultMutableTreeNode)node.getParent()).getPath()));
	}

	/**
	 * Reloads the children of node: pools under the root, file systems and volumes under a pool,
	 * folders under a file system or folder (lvm.queryFile). Called from worker threads; the tree
	 * is changed on the event thread.
	 */
	public void queryNode(final DefaultMutableTreeNode node)
	{
		// The root has no user object, so null asks for the pools.
		final List<DefaultMutableTreeNode> children = loadChildren((node == m_root) ? null : (ZfsInfo)node.getUserObject());

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// Clearing before adding makes a repeated query replace the children instead of
				// duplicating them.
				node.removeAllChildren();
				for (DefaultMutableTreeNode child : children)
					node.add(child);
				// The model must be told, or the JTree keeps its old view of the node.
				m_model.nodeStructureChanged(node);
			}
		});
	}

	// New child nodes of the entry info (null for the root); pools come with their file systems.
	private List<DefaultMutableTreeNode> loadChildren(ZfsInfo info)
	{
		List<DefaultMutableTreeNode> children = new ArrayList<DefaultMutableTreeNode>();

		if (info == null)
		{
			for (Element el : nodeInfo.getPoolElements())
			{
				DefaultMutableTreeNode pool = new DefaultMutableTreeNode(new ZfsInfo(el.getAttribute("Name"), el));
				// File systems are filled in at once, so pools never need a device query on
				// expansion.
				for (DefaultMutableTreeNode child : loadChildren((ZfsInfo)pool.getUserObject()))
					pool.add(child);
				children.add(pool);
			}
		}
		else if (info.getType() == ZfsType.POOL)
		{
			for (Element el : nodeInfo.getZfsElements())
			{
				String name = el.getAttribute("Name");
				String type = el.getAttribute("Type");
				// The trailing slash keeps pool "tank" from matching "tank2/a"; any depth matches,
				// so "tank/a/b" appears directly under the pool.
				if (name.startsWith(info.getZfsName() + "/") && (type.equals("filesystem") || type.equals("volume")))
					children.add(new DefaultMutableTreeNode(new ZfsInfo(name.substring(name.indexOf('/') + 1), el), type.equals("filesystem")));
			}
		}
		else if (info.getType() == ZfsType.FILESYSTEM || info.getType() == ZfsType.FOLDER)
		{
			Document doc = null;
			try
			{
				// A folder path gets a trailing slash and a file system root is sent as "": path
				// "docs" is sent as "docs/".
				doc = QCentral.m_nasServer.lvm.queryFile(nodeInfo.getIP(), nodeInfo.getLoginUserName(), nodeInfo.getLoginPassword(),
					info.getZfsName(), info.getPath().length() > 0 ? info.getPath() + "/" : "");
			}
			catch (QResponseException ex)
			{
				// A failed query is only logged; the node then gets an empty list and its previous
				// children are removed.
				System.out.println(nodeInfo.getIP() + " : " + ex);
			}
			if (doc != null)
			{
				NodeList nl = doc.getElementsByTagName("File");
				for (int i = 0; i < nl.getLength(); i++)
				{
					Element el = (Element)nl.item(i);
					if (!el.getAttribute("Type").equalsIgnoreCase("dir"))
						continue;
					// Folders keep the ZFS name of their file system and a path relative to it.
					ZfsInfo folder = new ZfsInfo(el.getAttribute("Name"), el);
					folder.setZfsName(info.getZfsName());
					folder.setPoolName(info.getPoolName());
					// The path builds on the parent's: "docs" plus folder "img" gives "docs/img",
					// a top folder just its own name.
					folder.setFolderPath(info.getPath().length() > 0 ? info.getPath() + "/" + folder.getName() : folder.getName());
					children.add(new DefaultMutableTreeNode(folder));
				}
			}
		}
		return children;
	}

	class TreeRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		/**
		 * Icons are loaded once per renderer, not per painted cell.
		 */
		private final ImageIcon poolIcon = new ImageIcon(getClass().getResource("/res/images/Pool_19x16.png"));
		private final ImageIcon fsIcon = new ImageIcon(getClass().getResource("/res/images/Filesystem_19x16.png"));
		private final ImageIcon volumeIcon = new ImageIcon(getClass().getResource("/res/images/Volume_19x16.png"));
		private final ImageIcon folderIcon = new ImageIcon(getClass().getResource("/res/images/Folder_19x16.png"));
		private final ImageIcon shareIcon = new ImageIcon(getClass().getResource("/res/images/share_19x16.png"));

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus)
		{
			// The superclass sets text, colours and a default icon; the icon is then replaced
			// below.
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			Object obj = ((DefaultMutableTreeNode)value).getUserObject();
			if (obj instanceof ZfsInfo)
			{
				ZfsInfo info = (ZfsInfo)obj;
				// A share takes precedence over the type; anything not a pool, volume or file
				// system is drawn as a folder.
				if (info.isShare())
					setIcon(shareIcon);
				else if (info.getType() == ZfsType.POOL)
					setIcon(poolIcon);
				else if (info.getType() == ZfsType.VOLUME)
					setIcon(volumeIcon);
				else if (info.getType() == ZfsType.FILESYSTEM)
					setIcon(fsIcon);
				else
					setIcon(folderIcon);
			}
			return this;
		}
	}
}
