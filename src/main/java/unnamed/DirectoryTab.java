package unnamed;

import com.calronia.nas.QTarget;

import java.awt.BorderLayout;

import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * NAS file explorer: the tree of pools, file systems, volumes and folders on the left and the
 * content of the selected entry on the right. SharesTabN builds it with a null target.
 */
class DirectoryTab extends ConfigTabPanel implements TreeSelectionListener
{
	private static final long serialVersionUID = 1L;

	private TargetInfo nodeInfo;

	private DirTreePane m_treePane;
	private DirContentPane m_contentPane;

	public DirectoryTab(int key, QTarget server, TargetInfo nodeInfo)
	{
		super(key);

		this.nodeInfo = nodeInfo;

		m_treePane = new DirTreePane(this);
		m_contentPane = new DirContentPane(this);
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_treePane, m_contentPane);
		splitPane.setDividerLocation(220);
		splitPane.setContinuousLayout(true);
		setLayout(new BorderLayout());
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Builds the tree when it is empty or shows another target, then reloads the content of the
	 * selected entry.
	 */
	public void updateTab(TargetInfo nodeInfo)
	{
		this.nodeInfo = nodeInfo;
		// A null target leaves the tree and the content as they are.
		if (nodeInfo == null)
			return;

		m_treePane.updateTree(nodeInfo);
		// Content is reloaded only when an entry is selected.
		if (m_treePane.getSelectedNode() != null)
			m_contentPane.updateTab(nodeInfo);
	}

	public void clear()
	{
		m_treePane.clear();
		m_contentPane.clear();
	}

	// The Up button of the content pane.
	public void setUpperTreeNode()
	{
		m_treePane.selectParent();
	}

	/**
	 * Shows the selected entry as "/pool/fs/folder/..." and loads its content and its sub-folders
	 * on a worker thread.
	 */
	public void valueChanged(TreeSelectionEvent e)
	{
		final DefaultMutableTreeNode node = m_treePane.getSelectedNode();
		if (node == null)
		{
			m_contentPane.clear();
			return;
		}

		ZfsInfo info = (ZfsInfo)node.getUserObject();
		// ZFS name "tank/docs" with folder path "a/b" gives "/tank/docs/a/b". With an empty path
		// it gives "/tank/docs".
		m_contentPane.setQueryPath("/" + info.getZfsName() + (info.getPath().length() > 0 ? "/" + info.getPath() : ""));
		new Thread(new Runnable()
		{
			public void run()
			{
				// Sub-folders are reloaded before the content, both off the event thread. The
				// content query uses the path set just above.
				m_treePane.queryNode(node);
				m_contentPane.updateTab(nodeInfo);
			}
		}).start();
	}
}
