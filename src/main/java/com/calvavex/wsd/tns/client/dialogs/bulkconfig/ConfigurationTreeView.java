package com.calvavex.wsd.tns.client.dialogs.bulkconfig;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneState;
import com.calvavex.wsd.tns.client.dialogs.bulkconfig.features.FeatureTemplatePaneSummary;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The <code>ConfigurationTreeView</code> is used to display a tree containing
 * configuration features to be configured.
 * <br>
 * It can be initialised with a list of &lt;FeatureTemplatePaneSummary&gt;
 * specifying the name (and optionally group) of the configuration feature.
 *
 */
public class ConfigurationTreeView extends JPanel
	implements TreeSelectionListener, TreeExpansionListener
{
	/**
	 * The separator used to identify group information in
	 * a <code>String</code>.
	 */
	public static final String GROUP_SEPARATOR = "/";
	private static Logger s_logger =
		Logger.getLogger(ConfigurationTreeView.class.getName());

	private JTree m_tree;
	private TreeModel m_model;

	private FeatureTemplatePaneSummary m_currentSelection;
	private List m_listeners = new ArrayList();

	/**
	 * Create a new <code>ConfigurationTreeView</code>. This component can
	 * then be added to component hierarchy of the owner of this dialog in
	 * the normal way.
	 */
	public ConfigurationTreeView()
	{
		// This root summary has no group. Its text shows until initialiseFeaturePaneList hides the
		// root.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(
				new FeatureTemplatePaneSummary("Configuration Features", null)
			);

		// Configure the tree
		m_model = new DefaultTreeModel(root);
		m_tree = new JTree(m_model);
		// With single selection, valueChanged only ever handles one path at a time.
		m_tree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION
			);
		m_tree.addTreeSelectionListener(this);
		m_tree.addTreeExpansionListener(this);
		m_tree.setCellRenderer(new CellRenderer(this));
		// No root handles are shown because treeCollapsed re-expands any group the user closes.
		m_tree.setShowsRootHandles(false);
		JScrollPane scrollPane = new JScrollPane(m_tree,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
			JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Add the tree to the panel
		setLayout(new GridLayout(1,1));
		add(scrollPane);
	}

	/**
	 * Register a <code>ConfigurationTreeViewListener</code> to be
	 * notified when the user selects a tree item.
	 * <br>
	 * This method assumes that the listener is <code>non-null</code>.
	 *
	 * @param listener The <code>ConfigurationTreeViewListener</code>
	 *					to register.
	 */
	public void addSelectionListener(ConfigurationTreeViewListener listener)
	{
		m_listeners.add(listener);
	}

	/**
	 * Remove the specified <code>ConfigurationTreeViewListener</code> from
	 * this <code>ConfigurationTreeView</code>.
	 * <br>
	 * This method assumes that the listener is <code>non-null</code>.
	 * 
	 * @param listener The <code>ConfigurationTreeViewListener</code>
	 *					to unregister.
	 * @return true if the listener was removed successfully
	 */
	public boolean removeSelectionListener(ConfigurationTreeViewListener listener)
	{
		return m_listeners.remove(listener);
	}

	/**
	 * Initialise the <code>ConfigurationTreeView</code> with a list of
	 * <code>FeatureTemplatePaneSummary</code>s describing the configuration
	 * features to be configured.
	 * <br>
	 * The method assumes that the list is non-<code>null</code> and contains
	 * only objects of type <code>FeatureTemplatePaneSummary</code>.
	 *
	 * @param paneSummaries The list of configuration feature pane summaries
	 * 						to be configured.
	 */
	public void initialiseFeaturePaneList(List paneSummaries)
	{
		DefaultMutableTreeNode root =
				(DefaultMutableTreeNode)m_model.getRoot();
		// Each summary becomes one leaf. A summary with a group is placed under group nodes, and
		// only the top-level group is attached here.
		for(Iterator panes = paneSummaries.iterator(); panes.hasNext();)
		{
			FeatureTemplatePaneSummary details =
				(FeatureTemplatePaneSummary)panes.next();
			MutableTreeNode node = new DefaultMutableTreeNode(details);

			// Check whether leaf is to be added to a group
			String groupStr = details.getGroup();
			if(groupStr != null)
			{
				MutableTreeNode groupNode =
					addNodeToGroup(root, node, groupStr);
				// DefaultMutableTreeNode.add moves a group that is already a child of root to the
				// end. So top-level groups end up ordered by the last summary added to each.
				root.add(groupNode);
			}
			else
			{
				root.add(node);
			}
		}
		
		// Rows are expanded from the top across every displayed row. Rows opened
		// by one expansion are reached by later passes, so nested groups open too.
		int rowCount = m_tree.getRowCount();
		for(int i = 0; i < rowCount; rowCount = m_tree.getRowCount(), i++)
		{
			TreePath path = m_tree.getPathForRow(i);
			m_tree.expandPath(path);
		}
		// The root is hidden only after expanding. After this, row 0 is the first top-level child,
		// not the root.
		m_tree.setRootVisible(false);
		// Selecting the first leaf fires valueChanged, so listeners get an event whose old
		// selection is null.
		selectNextLeaf(0);
	}

	/**
	 * Set the current selection in the tree.
	 *
	 * @param selection The new selection.
	 */
	public void setSelection(FeatureTemplatePaneSummary selection)
	{
		// Only rows currently shown are searched, and matching uses equals. If nothing matches,
		// the selection and m_currentSelection are left unchanged.
		for(int i = 0; i < m_tree.getRowCount(); i++)
		{
			TreePath path = m_tree.getPathForRow(i);
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)path.getLastPathComponent();
			FeatureTemplatePaneSummary summary =
				(FeatureTemplatePaneSummary)node.getUserObject();
			if(summary.equals(selection))
			{
				// setSelectionRow fires valueChanged synchronously, which notifies listeners
				// before the assignment below.
				m_tree.setSelectionRow(i);
				m_currentSelection = summary;
				break;
			}
		}
	}

	/**
	 * Select the next visible leaf node starting from and including the
	 * specified row.
	 * <br>
	 * The method assumes that <code>row</code> is a valid (at least
	 * partially visible) row.
	 *
	 * @param row The row number to begin searching at.
	 */
	private void selectNextLeaf(int row)
	{
		// Out-of-range rows are logged and ignored. This includes -1, which getRowForPath returns
		// for a path that is not shown.
		if(row < 0 || row >= m_tree.getRowCount())
		{
			if(s_logger.isEnabledFor(Level.ERROR))
			{
				s_logger.log(Level.ERROR,
					"The row index specified ("+row+") was invalid");
			}
			return;
		}
		else
		{
			int rowCount = m_tree.getRowCount();
			// The search only moves forward. If no leaf exists at or after row, the selection is
			// left where it was.
			for(int i = row; i < rowCount; i++)
			{
				TreePath path = m_tree.getPathForRow(i);
				DefaultMutableTreeNode node =
					(DefaultMutableTreeNode)path.getLastPathComponent();
				if(node.isLeaf())
				{
					m_tree.setSelectionRow(i);
					break;
				}
			}
		}
	}

	/**
	 * Add <code>leaf</code> to the tree underneath <code>root</code> and
	 * in the group specified by <code>groupStr</code>.
	 *
	 * @param root The root of the tree.
	 * @param leaf The node to add to a group.
	 * @param groupStr A string of group names separated by GROUP_SEPARATOR
	 *					specifying the group to which to add the leaf.
	 * @return The top level group node containing the leaf.
	 */
	private MutableTreeNode addNodeToGroup(
		MutableTreeNode root, MutableTreeNode leaf, String groupStr)
	{
		// For example, "A/B" puts the leaf under group B inside top-level group A. Empty tokens
		// are skipped, so "A//B" acts the same. A string with no tokens, such as "" or "/", makes
		// nextToken throw NoSuchElementException.
		StringTokenizer tok = new StringTokenizer(groupStr, GROUP_SEPARATOR);

		// Find the top level group node
		MutableTreeNode groupNode = findGroup(root, tok.nextToken());
		MutableTreeNode lastNode = groupNode;
		String lastGroup = "";

		while(tok.hasMoreTokens())
		{
			lastGroup = tok.nextToken();
			MutableTreeNode thisGroup =
				findGroup(lastNode, lastGroup);
			lastNode = thisGroup;
		}
		((DefaultMutableTreeNode)lastNode).add(leaf);
		return groupNode;
	}

	/**
	 * Find a group within the tree starting from the node <code>root</code>.
	 * If the group cannot be found then a new group node is created and added
	 * to <code>root</code>.
	 *
	 * @param root The node to being searching at.
	 * @param groupStr The name of the group to search for.
	 * @return A node representing the named group.
	 */
	private MutableTreeNode findGroup(MutableTreeNode root, String groupStr)
	{
		for(int i = 0; i < root.getChildCount(); i++)
		{
			MutableTreeNode child = (MutableTreeNode)root.getChildAt(i);
			// Leaves are skipped, so a feature with the same text as a group is never reused as
			// that group. Text is the node's toString(), taken from its user object.
			if(	!child.isLeaf() && child.toString().equals(groupStr))
			{
				return child;
			}
		}

		// Group not found, so create it.
		FeatureTemplatePaneSummary group =
			new FeatureTemplatePaneSummary(groupStr, null);
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(group);
		// New groups go before existing children, so a later group is listed above earlier groups
		// and leaves at the same level.
		root.insert(newNode, 0); // Add to start

		return newNode;
	}

	/**
	 * When the selection changes, if the new selection is valid
	 * (i.e. not a group) then notify the listeners. If a group is
	 * selected, the next leaf from that group's row is selected instead.
	 *
	 * @param tsEvent The selection event.
	 */
	public void valueChanged(TreeSelectionEvent tsEvent)
	{
		TreePath path = tsEvent.getPath();
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode)path.getLastPathComponent();
		// Group nodes always have a child, because findGroup creates them only to receive one, so
		// they never count as leaves here.
		if(node.isLeaf())
		{
			FeatureTemplatePaneSummary newSelection =
				(FeatureTemplatePaneSummary)node.getUserObject();

			// Generate event for listeners
			TreeViewSelectionChangedEvent tvscEvent =
				new TreeViewSelectionChangedEvent(
					m_currentSelection,
					newSelection
				);

			// Fire events
			m_currentSelection = newSelection;
			// m_currentSelection is already updated here, so a listener that reads the view sees
			// the new selection. Listeners are called in registration order.
			for(int i = 0; i < m_listeners.size(); i++)
			{
				ConfigurationTreeViewListener listener =
					(ConfigurationTreeViewListener)m_listeners.get(i);
				listener.featureSelected(tvscEvent);
			}
		}
		else
		{
			int row = m_tree.getRowForPath(path);
			// Selecting a group moves the selection to the next leaf. That re-enters valueChanged
			// with the leaf's path.
			selectNextLeaf(row);
		}
	}

	public void treeExpanded(TreeExpansionEvent event)
	{
		// Do nothing.
	}

	/**
	 * Keeping every group expanded keeps each feature on a row that setSelection and
	 * selectNextLeaf can reach.
	 */
	public void treeCollapsed(TreeExpansionEvent event)
	{
		// Prevent tree collapse
		m_tree.expandPath(event.getPath());
	}


	/**
	 * Leaves get an icon chosen from their summary's state. Group nodes keep the default icons.
	 */
	private static class CellRenderer extends DefaultTreeCellRenderer
	{
		private ImageIcon m_page;
		private ImageIcon m_warning;
		private ImageIcon m_checkedPage;

		private final ConfigurationTreeView treeView;

		public CellRenderer(ConfigurationTreeView treeView)
		{
			this.treeView = treeView;
			ResourceHandler res =
			ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/dialogs/bulkconfig/ConfigurationTree");
			m_page = res.getImage("IDS_IMG_Page");
			m_warning = res.getImage("IDS_IMG_Warning");
			m_checkedPage = res.getImage("IDS_IMG_CheckedPage");
		}

		public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean sel,
			boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			// false is passed for hasFocus, so the focus border is never drawn.
			super.getTreeCellRendererComponent(
				tree, value, sel, expanded, leaf, row, false);
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
			if(leaf)
			{
				FeatureTemplatePaneSummary summary =
					(FeatureTemplatePaneSummary)node.getUserObject();
				int pageState = summary.getState();
				switch(pageState)
				{
				case FeatureTemplatePaneState.DEFAULT :
					setIcon(m_page);
					break;

				case FeatureTemplatePaneState.CHANGED :
					setIcon(m_checkedPage);
					break;

				case FeatureTemplatePaneState.WARNING :
					setIcon(m_warning);
					break;
					
				// Any other state keeps the icon set by the superclass.
				default:
					break;
				}
			}
			return this;
		}
	}
}
