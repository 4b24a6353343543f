package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;

import java.util.EventObject;

public class DragDropPriorityListEvent extends EventObject
	/**
	* A DragDropPriorityList produces
	* DragDropPriorityListEvent objects
	* when a drag drop occurs to / from
	* it.
	*
	* The Object data held by the objects depends
	* on the eventType flag.
	*
	* When ENTERED_DROP_ZONE is specifed,
	* the m_data Object is the source of the
	* DropTargetDragEvent that entered the list.
	*
	* When START_DRAG is specified, m_data is a reference
	* to a DragAndDropLabelVector that contains refs to
	* the labels picked up in the drag operation.
	*
	* When DRAG_AND_DROP_OCCURRED is specified, m_data is a
	* reference to the DragAndDropLabelVector that contains
	* refs to the labels last dragged.
	*
	*
	*@see DragAndDropLabelVector
	*/
	implements PriorityLevelIfc{

	/**
	 * Event type codes. The content of getData depends on which one is set, as described above.
	 */
	public final static int START_DRAG				= 1;
	public final static int ENTERED_DROP_ZONE		= 2;
	public final static int DRAG_AND_DROP_OCCURRED	= 3;
	
	private int m_eventType;
	/**
	* Contains the priority of the list that
	* generated the event.
	*/
	private int m_priority;
	private Object m_data = null;
	
	/**
	 * Package-private, so events are built only within this package. The priority is the level of
	 * the list that sent the event.
	 */
	DragDropPriorityListEvent(Object source, Object data, int eventType, int priority){
		super(source);
		m_eventType = eventType;
		m_priority = priority;
		m_data = data;
	}
	
	public int getEventType(){return m_eventType;}

	public int getPriorityLevel(){return m_priority;}

	public Object getData(){return m_data;}

	/**
	 * This alters only this instance, because every listener receives a separate event.
	 */
	public void setPriorityLevel(int priority){m_priority=priority;}
	
}
