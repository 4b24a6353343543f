package com.calvavex.wsd.tns.client.map.graph;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * An event from the canvas. It carries either one mouse action or a list of map objects, each with
 * its own state and optional extra info at the same index.
 */
public class GCanvasEvent {

	/**
	 * Constructor
	 *
	 * @param mouseButton
	 * @param mouseAction
	 * @param objectState
	 * @param clickCnt
	 * @param x
	 * @param y
	 * @param netObject
	 */
	public GCanvasEvent(int mouseButton, int mouseAction, int objectState, int clickCnt, int x, int y, GNetObject netObject)
	{
		this.mouseButton = mouseButton;
		this.mouseAction = mouseAction;
		this.objectState = objectState;
		this.netObject = netObject;
		this.clickCnt = clickCnt;
		this.x = x;
		this.y = y;
	
		m_bAllModifiedEvents = false;
	}

	/**
	 * Creates an event with references to the triggering MouseEvent as well.
	 * @param mouseButton
	 * @param mouseAction
	 * @param objectState
	 * @param clickCnt
	 * @param x
	 * @param y
	 * @param netObject
	 * @param mouseEvent
	 */
	public GCanvasEvent(int mouseButton, int mouseAction, int objectState, int clickCnt, int x, int y, GNetObject netObject, MouseEvent mouseEvent)
	{
		this.mouseButton = mouseButton;
		this.mouseAction = mouseAction;
		this.objectState = objectState;
		this.netObject = netObject;
		this.clickCnt = clickCnt;
		this.x = x;
		this.y = y;

		m_bAllModifiedEvents = false;
		// Only this constructor keeps the MouseEvent; with the others getMouseEvent returns null.
		m_mouseEvent = mouseEvent;
	}

	/** Constructor */
	public GCanvasEvent()
	{
		m_bAllModifiedEvents = false;
	}

	/** Constructor */
	public GCanvasEvent( int objectState )
	{
		// The mouse fields stay 0 and the lists stay empty, so isMouseEvent is true until objects
		// are added.
		this.objectState = objectState;
	}


	/** Getters */
	public int getMouseButton() {return mouseButton;}
	public int getMouseAction() {return mouseAction;}
	public int getObjectState() {return objectState;}
	public GNetObject getNetObject() {return netObject;}
	public Object getExtraInfo() {return extraInfo;}
	public void setExtraInfo(Object obj) {extraInfo = obj;}

	/** Getter for m_mouseEvent */
	public MouseEvent getMouseEvent()
	{
	    return m_mouseEvent;
	}

	/** Getters */
	public int getX() {return x;}
	public int getY() {return y;}
	
	/** Gets the click count that generated this event. */
	public int getClickCount()
	{
		return clickCnt;
	}

	/** Method to return a string representation */
	public String toString()
	{
		StringBuffer str = new StringBuffer();

		if (mouseButton == 0)
			str.append("No Mouse Button ");
			
		else if (mouseButton == LEFT_MOUSE_BUTTON)
			str.append("Left Mouse Button ");
			
		else if (mouseButton == RIGHT_MOUSE_BUTTON)
			str.append("Right Mouse Button ");
			

		if (mouseAction == MOUSE_BUTTON_PRESS)
			str.append("Press ");
			
		else if (mouseAction == MOUSE_BUTTON_RELEASE)
			str.append("Release ");
			

		if (objectState == SELECTION_UPDATE)
			str.append("Selection update ");

		// No separator is written, so x=5, y=7 gives "X: 5Y: 7". Button and action values not
		// matched above add no text.
		str.append("X: " + x);
		str.append("Y: " + y);

		if (netObject != null)
			str.append(netObject.toString());
		return str.toString();

	}

	/**
	 * Add an item to the list of netObjectList
	 *
	 * @param objList_objectState
	 * @param netObject
	 */
	public void addObjectDetails(int objList_objectState, Vector netObject)
	{
		// Appends the caller's objects to the object list and one state per element to the
		// state list, with a null extra info for each, so getExtraInfo
		// returns null for these objects. A null Vector throws NullPointerException.
		m_netObjectList.addAll(netObject);

		for ( int i=0; i<netObject.size(); i++){

		    m_objectStateList.addElement(new Integer(objList_objectState));
		    m_extraInfoList.addElement(null);
		}
	}

	public void addObjectDetails(int objList_objectState, GNetObject netObject)
	{

		// A null extra info entry is added here so extra-info indexes stay in line with objects.
		addObjectDetails(objList_objectState, netObject, null);
	}

	/** Method to add additional information */
	public void addObjectDetails(int objList_objectState, GNetObject netObj,
			Object extraInfo)
	{
		m_netObjectList.addElement(netObj);
		m_objectStateList.addElement(new Integer(objList_objectState));
		m_extraInfoList.addElement(extraInfo);
	}

	/**
	 * Return the netObject corresponding to the request
	 *
	 * @param nthObject
	 * @return GNetObject
	 */
	public GNetObject getNetObject(int nthObject)
	{
		GNetObject retObj = null;
		// An index past the end gives null, but a negative index makes Vector.elementAt throw.
		if (nthObject < m_netObjectList.size())
			retObj = (GNetObject) m_netObjectList.elementAt(nthObject);
			
		return retObj;
	}

	/**
	 * Return the objectState corresponding to the request
	 *
	 * @param nthObject
	 * @return int
	 */
	public int getObjectState(int nthObject)
	{
		// -1 marks an index past the end of the state list.
		int retState = -1;
		if (nthObject < m_objectStateList.size())
		{
			Integer intObj = (Integer) m_objectStateList.elementAt(nthObject);
			retState = intObj.intValue();
		}

		return retState;
	}

	/**
	 * Method to get any extra information
	 *
	 * @param nthObject
	 * @return Object
	 */
	public Object getExtraInfo(int nthObject)
	{
		Object retObj = null;
		if (nthObject < m_extraInfoList.size())
			retObj = m_extraInfoList.elementAt(nthObject);
		return retObj;
	}

	/**
	 * Method to return the number of map items
	 *
	 * @return int
	 */
	public int getNumMapItems()
	{
		/** Return the number of mapItems and/or links stored */
		return m_netObjectList.size();
	}


	/**
	 * Returns true if this is a mouse event
	 *
	 * @return boolean
	 */
	public boolean isMouseEvent()
	{
		// Decided only by whether the object list is empty, so a drop event, or any event built
		// without objects, counts as a mouse event.
		return m_netObjectList.size() == 0;
	}


	/**
	 * Returns true if this is a map item event
	 *
	 * @return boolean
	 */
	public boolean isMapItemEvent()
	{
		return !isMouseEvent();
	}

	
	/** Is this a collection of modified events */
	public boolean isAllModifiedEvents()
	{
		return m_bAllModifiedEvents;
	}
	
	/** Setter */
	public void setIsAllModifiedEvents( boolean bAllModifiedEvents_ )
	{
		m_bAllModifiedEvents = bAllModifiedEvents_;
	}
	

	/** Flag to indicate whether this event represents all the objects that
	 * were modified in a particular user's action
	 */
	boolean m_bAllModifiedEvents;
	
	// The following define the per-node mouse button and mouse actions
	public static final int LEFT_MOUSE_BUTTON = 1;
	public static final int RIGHT_MOUSE_BUTTON = 2;

	public static final int MOUSE_BUTTON_PRESS = 1;
	public static final int MOUSE_BUTTON_RELEASE = 2;

	// The object state specifies if the object was selected etc
	public static final int SELECTION_UPDATE = 1;

	// The following indicates that both the linked device are selected
	public static final int LINKPAIR_SELECTED = 2;

	public static final int IN_LINK_CREATION = 3;
	public static final int MAPITEM_MOVED = 6;
	public static final int MAPSCALEFACTOR_CHANGED = 7;
	public static final int MAPSEL_CHANGED = 8;
	public static final int MAPBOUNDS_CHANGED = 9;
	
	/** Drop occurred on the GCanvas; see GCanvasDropEvent */
	public static final int DROP_OCCURRED = 10;

	int mouseButton = 0;
	int mouseAction = 0;
	int objectState = 0;
	int x = 0;
	int y = 0;
	int clickCnt = 0;
	GNetObject netObject = null;
	Object extraInfo = null;

	/** Initial MouseEvent instance created to pass mouse events to others */
	private MouseEvent m_mouseEvent = null;

	/** Following vectors are used to store additional information */
	Vector m_netObjectList = new Vector();
	/**
	 * Entry i holds the state for object i in m_netObjectList.
	 */
	Vector m_objectStateList = new Vector();
	Vector m_extraInfoList = new Vector();
}
