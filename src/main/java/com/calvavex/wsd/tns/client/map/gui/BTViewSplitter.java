package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.bvc.AtlasModel;
import com.calvavex.wsd.tns.client.map.common.Status;
import com.calvavex.wsd.tns.client.map.graph.GMap;
import com.calvavex.wsd.tns.client.map.graph.GNetObject;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

// ========================================================================
// This class is a "split window" style window. This means that there is a
// tree view showing up in on the left hand side, and a detail view on the
// right hand side. Views are registered by name and the active one is
// shown on the right.
// =========================================================================

public abstract  class  BTViewSplitter extends JSplitPane implements ActionListener, TreeSelectionListener{

	/**
	 * All three tables are keyed by view name. views holds Components and statusModels holds
	 * StatusModels.
	 */
	protected	Hashtable	views,viewButtons,statusModels;


	protected Component	activeView = null;

	protected String activeViewTitle = null;
	

	protected static final Color	viewBarBackground	= new Color(128, 128, 128);
	protected BTMapTreeView	m_mapTreeView = null;

public void showViewBar(boolean state) {
	}

public	StatusModel	getActiveViewStatus() {
	// Call this only after a view has been activated: activeViewTitle starts null, and Hashtable
	// rejects a null key.
	return	((StatusModel) statusModels.get(activeViewTitle));
}

protected Object m_clickNodeData = null;
protected boolean m_bIsAdded = true;

// Remember the node whose selection changed and whether it was added.
public void valueChanged ( TreeSelectionEvent e ) {
	TreePath path = e.getPath ( );
	DefaultMutableTreeNode selNode =
			(DefaultMutableTreeNode)path.getLastPathComponent ( );
	m_clickNodeData = m_mapTreeView.getMapData ( selNode.getUserObject ( ) );
	m_bIsAdded = e.isAddedPath ( path );
}

public abstract void treeItemSelected( Vector selectedNodes,
		boolean doubleClick, boolean toClearOthers );

// ========================================================================
// This function is the constructor for the split window class.
// ========================================================================

	public	BTViewSplitter(String	_splitOrientation) {

	//
	// Be sure to turn off continuous layout, otherwise the window flickers too much.
	setContinuousLayout(false);
	
	setBackground(Color.lightGray);
	
	//
	//	Create the blank view as the initial active view.
	//
	activeView = new JPanel();
	showViewBar(true);

	//
	//	Remember some hashtables which we'll make use of later on.
	//
	views = new Hashtable();
	viewButtons = new Hashtable();
	statusModels = new Hashtable();

}

public void viewChanged(String newViewName) {
	//
	//	This is a virtual function which is called when the active view changes. As
	//	programmer of this particular base class, we don't know what to do when the
	//	view changes. That's the job of the subclass to override this function.
	//
	System.out.println("ViewChanged() called, new view = " + newViewName);
	

}

public abstract void updateCommandState(Vector selectedNodes);


public void updateViewStatus(String viewName, int newStatus) {
	//
	// Hook for subclasses, called when the status of a view changes.
	//
}


	//========================================================================
	//		Delegate for all events.
	//========================================================================
	public void actionPerformed(ActionEvent e) {
	}



public abstract void treeSelItemPullRightInvoked(Vector selectedNodes, MouseEvent mouseEvent);



public void addTreeView(GMap treeModel, int options,AtlasModel am) {
	
	// The old tree stops reporting selection changes to this splitter before it is taken out of
	// the left side.
	if (m_mapTreeView != null) 
	{	// Detach the previous tree view before replacing it.
		m_mapTreeView.removeSelectionListener(this);
		remove(m_mapTreeView);
	}

	// Create the tree view on the left side.
	//
	m_mapTreeView = new BTMapTreeView(treeModel, options, am);
	add(m_mapTreeView,JSplitPane.LEFT);
	// Mouse clicks and selection changes are both tracked.
	m_mapTreeView.addClickListener( new treeClickHandler ( this ) );
	m_mapTreeView.addSelectionListener( this );

}

public Component getView(String viewName) {
	//
	// Just check if the view exists, and return it if it does.
	//
	return ((Component) views.get(viewName));
}

public abstract void treeItemDeSelected(GNetObject nodePanel);

// ========================================================================
//	This function adds a view to this split window and activates it.
// ========================================================================

	public void addView(int status, String statusToolTip, String viewName, String buttonName, Component viewObject) {

	Status.statusToColor(status);

	// Create the view and store it away in a hashtable for later lookup.
	//
	views.put(viewName, viewObject);
	
	//
	// Also remember the status of this view in a hashtable.
	//
	statusModels.put(viewName, new StatusModel(status, statusToolTip));
	
	if (activeView == null) {
	}
	// Every added view becomes active at once, so the last one added is the one shown.
	activateView(viewName);
}


// =======================================================================
// This function allows us to change the view that is visible on the
// detail side. You can use this to switch between different views.
// =======================================================================

public void activateView(String viewName) {
	
	//
	// Ensure we've been passed a valid view name. If not, report it
	// by putting up a message in the console.
	//
	if (viewName == null) {
		System.out.println("activateView() called, viewname = NULL.");
		return;
	}
	// viewName must already have been registered with addView.
	Component viewObject = (Component) views.get(viewName);
	
	//
	//	If there is an active view already on the screen, we'll remove it right here
	// and now.
	//
	if (activeView != null) {
		remove(activeView);
		activeView = null;
	}
	//
	// Next, we'll add in the requested view object on the right side.
	//
	activeView = viewObject;
	add(activeView,JSplitPane.RIGHT);
	
	activeViewTitle = viewName;

	//
	// Finally allow our subclass to override what to do when the view changes.
	// Be sure you do this *after* the view has been set, since the viewChanged()
	// function uses these values to determine “new” view information.
	//
	viewChanged(activeViewTitle);
}

public BTMapTreeView getTreeView()
{
	return m_mapTreeView;
}

public String getActiveViewTitle()
{
	return activeViewTitle;
}

/**
 * Static handler that works through owner; it both reads and writes owner's m_clickNodeData.
 */
public	static	class	treeClickHandler extends MouseAdapter {
/**
 * Returns the map data of every selected tree node, in the tree's selection order. The vector is
 * empty when nothing is selected.
 */
protected Vector getSelectedNodeList() {
	Vector selectionObjs = owner.m_mapTreeView.getCurrentSelection ( );
	Vector selectedNodeList = new Vector ( );
	if ( selectionObjs.size ( ) > 0 ) {
		for ( int i = 0; i < selectionObjs.size ( ); i++ ) {
			selectedNodeList.addElement ( owner.m_mapTreeView.getMapData (
					selectionObjs.elementAt ( i ) ) );
		}
	}
	return selectedNodeList;
}
	final BTViewSplitter owner;


	public treeClickHandler( BTViewSplitter owner ) {
		this.owner = owner;
	}

public void mousePressed(MouseEvent e) {
	boolean bLeft = ( (e.getModifiers()&InputEvent.BUTTON1_MASK)
			==InputEvent.BUTTON1_MASK );
	boolean bRight = ((e.getModifiers()&InputEvent.BUTTON3_MASK)
			==InputEvent.BUTTON3_MASK );
	if(bLeft)
	{
		boolean bCtrlKey = e.isControlDown();
		// A Ctrl-click that took the node out of the selection only reports the deselection;
		// nothing is selected.
		if(bCtrlKey && !owner.m_bIsAdded)
		{	
			owner.treeItemDeSelected((GNetObject)owner.m_clickNodeData);
		}
		else
		{
		// The second treeItemSelected argument is true only for a plain double-click. The third is
		// false for every Ctrl-click, so other selections are kept.
		boolean toClearOthers = ( e.getClickCount() == 2 );
		Vector selectedNodeList;
		if(toClearOthers || bCtrlKey)
		{
			if(bCtrlKey)
			{
				toClearOthers=false;
			}
			selectedNodeList = new Vector();
			selectedNodeList.addElement(owner.m_clickNodeData);
		}
		else
		{
			// A plain single click passes the whole current tree selection.
			selectedNodeList = getSelectedNodeList();
		}
		owner.treeItemSelected(selectedNodeList, toClearOthers, !bCtrlKey);
	}
	}
	else
	if(bRight)
	{
		Vector selectedNodeList = getSelectedNodeList();
		int x = e.getX();
		int y = e.getY();
		// A right-click uses the node under the pointer. With no node there, the current selection
		// is passed on unchanged.
		TreePath path = owner.m_mapTreeView.getPathForLocation(x,y);
		if(path != null)
		{
			DefaultMutableTreeNode selNode =
					(DefaultMutableTreeNode)path.getLastPathComponent();
			owner.m_clickNodeData = owner.m_mapTreeView.getMapData(selNode.getUserObject());
			if(selectedNodeList.size()==0)
				selectedNodeList=null;
			else
			if(selectedNodeList.size()>0)
			{
				// Keep the current selection only if it contains the clicked node.
				int tempId = ((GNetObject)owner.m_clickNodeData).getId();
				int tempSz = selectedNodeList.size();
				int i = 0;
				// Nodes are matched by getId, not by identity. Both objects must be GNetObjects.
				while( (i<tempSz)&&(tempId!=(((GNetObject)(selectedNodeList.elementAt(i))).getId()) ) )
					i++;
				if( i == tempSz )
					selectedNodeList = null;
			}
			if(selectedNodeList==null)
			{
				selectedNodeList = new Vector();
				selectedNodeList.addElement(owner.m_clickNodeData);
				// The clicked node becomes the only selection, clearing others.
				owner.treeItemSelected(selectedNodeList, false, true);
			}
			else
			{
				owner.updateCommandState(selectedNodeList);
			}
			
		}
		// The popup is requested only when at least one node is in the list.
		if(selectedNodeList.size()>0)
			owner.treeSelItemPullRightInvoked(selectedNodeList,e);
	}
}
}

}
