package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicListUI;

/**
 * A list of the labels held at one priority level. The model must be a DefaultListModel of
 * JLabels, since items are cast both ways. The group must be set before any mouse, selection or
 * drag event arrives.
 */
public class DragDropPriorityList extends JList
	implements DropTargetListener, DragSourceListener, DragGestureListener,
		ListSelectionListener,
		PriorityLevelIfc {
	
	private DropTarget m_dropTarget = null;
	private DragSource m_dragSource = null;
	private int m_priority;
	private DragDropPriorityListGroup m_group = null;
	private DragAndDropLabelVector m_lastAddedItems = new DragAndDropLabelVector();
	private Vector customEventListeners;
	private boolean m_useDragAndDrop;
	
	public DragDropPriorityList(int priority){
		m_priority = priority;

		// This list is both the drop component and its listener, so drops onto it arrive in
		// drop().
		m_dropTarget = new DropTarget(this, this);
		m_dragSource = new DragSource();
		// Only move gestures are recognised. Even these are ignored unless drag and drop has been
		// enabled.
		m_dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);

		customEventListeners = new Vector();
	}
	
	//Inner class:
	
	static class CustomListUI extends BasicListUI{

		private final DragDropPriorityList list;
	
		CustomListUI(DragDropPriorityList list){
			this.list = list;
		}
	
		protected MouseInputListener createMouseInputListener(){
			return new CustomMouseInputHandler(this);
		}
	
		//Inner class:
	
		public static class CustomMouseInputHandler extends BasicListUI.MouseInputHandler {
		
			private final CustomListUI ui;

			public CustomMouseInputHandler(CustomListUI ui){
				// MouseInputHandler is an inner class of BasicListUI, so it needs the enclosing UI
				// instance to be constructed.
				ui.super();
				this.ui = ui;
			}

			public void mouseReleased(MouseEvent event){
				// The left button makes this list the group's current one and applies the default
				// selection. Any other button asks the group for a popup instead.
				if(((event.getModifiers() & InputEvent.BUTTON1_MASK)) != 0){
					ui.list.m_group.setCurrentlySelectedList(
						ui.list.m_priority);
					super.mousePressed(event);
				}
				else{
					ui.list.m_group.performPopup(
						ui.list.m_priority, event);
				}
			}

			public void mousePressed(MouseEvent e){
				//Selection handling is done on release; press triggers the default release behaviour.
				super.mouseReleased(e);
			}
		
			/**
			 * Leaving drags unhandled means moving the mouse with the button held does not change
			 * the selection, so a drag carries the items selected beforehand.
			 */
			public void mouseDragged(MouseEvent e){
				//Do nothing.
			}
		}
	}
	
	//End inner class.
	
	public void setUseDragAndDrop(boolean useDragAndDrop){
		m_useDragAndDrop = useDragAndDrop;
		// Enabling only swaps the UI. Each call with false adds another selection listener and
		// another popup mouse listener.
		if(useDragAndDrop)
			setUI(new CustomListUI(this));
		else{
			addListSelectionListener(this);
			addMouseListener(new MouseListener(){
				public void mouseClicked(MouseEvent event){}
				public void mouseEntered(MouseEvent event){}
				public void mouseExited(MouseEvent event){}
				public void mousePressed(MouseEvent event){}
				public void mouseReleased(MouseEvent event){
					m_group.performPopup(m_priority,event);
				}
			});
		}
	}
	
	public void valueChanged(ListSelectionEvent event){
		// Only settled selections are reported. An empty selection reports -2 to the group in
		// place of this list's priority.
		if(!event.getValueIsAdjusting()){
			if(getSelectedValue() != null)
				m_group.setCurrentlySelectedList(m_priority);
			else
				m_group.setCurrentlySelectedList(-2);
		}
	}
	
	public DropTarget getDropTarget(){return m_dropTarget;}

	public void setGroup(DragDropPriorityListGroup group){m_group=group;}
	
	//Implementation of DropTargetListener:
	
	/**
	* This method accepts a drop and looks up the vector of DnDLabels using
	* the Transferable object that fires the DropTargetDropEvent.
	*
	* It then adds the DnDLabels, tagged with the group's current
	* drop zone, into the DefaultListModel that is this object's model.
	*
	*@param event the DropTargetDropEvent object generated by
	* the java.awt.dnd Antics!
	*/
	
	public void drop(DropTargetDropEvent event){
		/*
		* Extract the dropped labels from the transferable
		* and add them to this list.
		*/
		try{
			Transferable transferable = event.getTransferable();
			// The drop is accepted before the data is read. If the data cannot be read or has the
			// wrong flavour, the drop is completed as failed and nothing is added.
			event.acceptDrop(DnDConstants.ACTION_MOVE);

			Vector droppedLabels = null;
			droppedLabels = (Vector)transferable.getTransferData(
					DragAndDropLabelVector.LABEL_VECTOR_DATA_FLAVOR);


			// Dropped labels are retagged with the group's current drop zone, then inserted in
			// order.
			addElements(new DragAndDropLabelVector(
				droppedLabels,
				m_group.getCurrentDropZone()));
			event.getDropTargetContext().dropComplete(true);
		}
		catch(java.io.IOException exception){event.dropComplete(false);}
		catch(java.awt.datatransfer.UnsupportedFlavorException ufException){event.dropComplete(false);}
	}

	public void dragEnter(DropTargetDragEvent event){
		event.acceptDrag(DnDConstants.ACTION_MOVE);
	
		// The data passed on is the source of the drag event.
		generateDragDropPriorityListEvent(
			event.getSource(),
			DragDropPriorityListEvent.ENTERED_DROP_ZONE,
			m_priority);
	}
	
	public void dragExit(DropTargetEvent event){}
	public void dragOver(DropTargetDragEvent event){}
	public void dropActionChanged(DropTargetDragEvent event){}
	
	//Implementation of DragGestureListener:
	
	/**
	* Starts dragging the selected labels if drag and drop is in use
	* and the gesture began on one of the selected items.
	*/
	
	public void dragGestureRecognized(DragGestureEvent event){

		/**
		* We don't want to start a drag if we're not active!
		*/
		if(!m_useDragAndDrop) return;
		
		Vector selected = new Vector();
		
		Object[] selectedItems = getSelectedValues();
		
		for(int i = 0; i < selectedItems.length; i++)
			selected.addElement(selectedItems[i]);
	
		DragAndDropLabelVector selectedLabels =
			new DragAndDropLabelVector(
				selected, m_priority);
	
		// A drag starts only for a non-empty selection and an origin on a selected row. Off-list
		// or empty-list origins give index -1 and are ignored.
		if(selected.size() != 0){
	
			int dragIndex = locationToIndex(event.getDragOrigin());
			int[] selectedItemsArray = getSelectedIndices();
			
			boolean withinSelection = false;
			if(dragIndex != -1)
				for(int i = 0; i < selectedItemsArray.length; i++){
					if(selectedItemsArray[i] == dragIndex){
						withinSelection = true;
						break;
					}
				}

			if(withinSelection){
				event.startDrag(
					DragSource.DefaultMoveDrop,
					selectedLabels,
					this);

				generateDragDropPriorityListEvent(
					selectedLabels,
					DragDropPriorityListEvent.START_DRAG,
					m_priority);
			}
		}
	}
	
	//Implementation of DragSourceListener:
	
	/**
	* This method deletes the dragged items from the list if the
	* drop has occurred successfully, then notifies the listeners.
	*
	*@param event the relevent DragSourceDropEvent
	*/
	
	public void dragDropEnd(DragSourceDropEvent event){
		// On success, labels whose text matches a dragged label are removed here. Listeners are
		// notified whether or not the drop succeeded.
		if(event.getDropSuccess()){
			for(int i = 0; i < getModel().getSize(); i++)
				for(int j = 0; j < m_group.getLastDraggedLabels().size(); j++){
					JLabel currentLabel = m_group.getLastDraggedLabels().elementAt(j);
					if(currentLabel.getText().equals(((JLabel)getModel().getElementAt(i)).getText())){
						DefaultListModel dlm = (DefaultListModel)getModel();
						dlm.removeElement(currentLabel);
					}
				}
		}
				
		DragAndDropLabelVector droppedLabels = m_group.getLastDraggedLabels();
		generateDragDropPriorityListEvent(
			droppedLabels,
			DragDropPriorityListEvent.DRAG_AND_DROP_OCCURRED,
			m_priority);
	}
	
	public void dragEnter(DragSourceDragEvent event){}
	public void dragExit(DragSourceEvent event){}
	public void dragOver(DragSourceDragEvent event){}
	public void dropActionChanged(DragSourceDragEvent event){}
	
	
	
	//End interface implementations.
	
	
	public void addElements(DragAndDropLabelVector labels){
		// Insertion is case-insensitive and goes before the first item that sorts after the new
		// one. Equal texts go after existing ones. For example, "charlie" into [Alpha, Delta]
		// lands at index 1. This record is emptied in place, so a vector returned earlier by
		// getLastAddedItems changes too.
		m_lastAddedItems.clear();
		for(int i = 0; i < labels.size(); i++){
			int currentModelSize = ((DefaultListModel)getModel()).size();
			boolean labelInserted = false;
			for(int j = 0; j < currentModelSize; j++){
				Object currentItem = ((DefaultListModel)getModel()).getElementAt(j);
				if(
					((JLabel)currentItem).getText().compareToIgnoreCase(
						labels.elementAt(i).getText())>0){
					((DefaultListModel)getModel()).insertElementAt(labels.elementAt(i), j);
					m_lastAddedItems.addElement(labels.elementAt(i));
					labelInserted = true;
					break;
				}
			}
			if(!labelInserted){
				((DefaultListModel)getModel()).addElement(labels.elementAt(i));
				m_lastAddedItems.addElement(labels.elementAt(i));
			}
		}
	}
	
	/**
	 * An empty selection leaves the model unchanged.
	 */
	public void removeElements(){
	
		Object[] selectedValues = null;
		selectedValues = getSelectedValues();
		for(int i = 0; i < selectedValues.length; i++)
			((DefaultListModel)getModel()).removeElement(selectedValues[i]);
	
	}
	
	public DragAndDropLabelVector getLastAddedItems(){
		return m_lastAddedItems;
	}
	
	/**
	 * This replaces the record instead of clearing it, so a vector returned earlier keeps its
	 * contents.
	 */
	public void clearLastAddedItems(){m_lastAddedItems = new DragAndDropLabelVector();}

	public int getPriorityLevel(){return m_priority;}

	public void setPriorityLevel(int priority){m_priority=priority;}

	public void addDragDropPriorityListEventListener(DragDropPriorityListEventListener listener){
		customEventListeners.addElement(listener);
	}
	
	public void generateDragDropPriorityListEvent(Object data, int eventType, int priority){

		DragDropPriorityListEventListener currentListener = null;
	
		for(int i = 0; i < customEventListeners.size(); i++){
			currentListener = (DragDropPriorityListEventListener)customEventListeners.elementAt(i);
			// Each listener receives its own event instance, in registration order, so
			// setPriorityLevel on one does not affect the others.
			currentListener.DragDropPriorityListEventTrapped(
					new DragDropPriorityListEvent(
						this, data, eventType, priority));
		}
	}
}
