/*
 * Builds the monitored-object part of the event filter dialog: a field showing which items are
 * filtered, a button that opens MonitoredObjectSelectionDialog, and a check box limiting events to
 * those affecting the voice network. The constructor restores the earlier selection from a clone
 * of the filter's source filter. applySettings writes the current choices into the filter being
 * edited. Selections mix DRItemID objects and plain names, and names for IDs come from
 * MonitoredObjectEventNameCache. resetFilter switches to the event browser's initial names until
 * the user picks again.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.middleware.events.MonitoredObjectEventSourceFilter;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.util.events.client.EventBrowser;
import com.calvavex.wsd.tns.util.events.client.EventFilterPanel;
import com.calvavex.wsd.tns.util.events.middleware.EventFilter;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Filter panel for the EventBrowser
 */
public class MonitoredObjectEventFilterPanel extends EventFilterPanel implements LayoutConstantsIfc 
{
    private JTextField m_networkElementField;
    private JCheckBox  m_voiceEventsCheckBox;
    private MonitoredObjectSelectionDialog m_dlg;
    /**
     * Comes from clone() of the filter's source filter, or is newly created when there is none;
     * the select button's handler also updates it.
     */
    private MonitoredObjectEventSourceFilter m_srcFilter;
	/**
	 * Display names for the current selection, rebuilt by setNameListAndNetworkElementField; null
	 * means nothing is selected.
	 */
	private Object[] m_nameList;
	private ResourceBundle m_bundle;
	// Did the user press the "Reset" button?
	private boolean m_filterReset = false;

	public MonitoredObjectEventFilterPanel(EventFilter filter, JDialog filterDialog) 
	{
		super(filter);
		
		m_bundle = MonitoredObjectEventDisplayInfo.getResources();
		
		// 2x2 grid with vertical spacing between rows.
		GridLayout layout = new GridLayout(2,2);
		layout.setVgap(8);
		setLayout(layout);
		
		setBorder(BorderFactory.createEmptyBorder(0,0,8,0)); // bottom
	
		if (filter.getEventSourceFilter() != null) {
			m_srcFilter = (MonitoredObjectEventSourceFilter)filter.getEventSourceFilter().clone();
		}
		else {
			m_srcFilter = new MonitoredObjectEventSourceFilter();
		}
	
		add(new JLabel(ResourceFormatter.get(m_bundle,"ItemNameLabel")));
	
	
		JPanel netElementPanel = new JPanel();
		GridLayout layout2 = new GridLayout(1,2);
		layout2.setHgap(5);
		netElementPanel.setLayout(layout2);
		m_networkElementField = new JTextField(10);
		
		// Rebuilds the earlier selection from the saved mode: names alone, IDs alone, or under
		// FILTER_BY_ALL names followed by IDs. Mode 0 leaves itemList null, which shows the All
		// label.
		Object[] itemList = null;
		// Previously selected filter?
		if (m_srcFilter != null && m_srcFilter.getFilterMode() != 0) {
			int mode = m_srcFilter.getFilterMode();
			if (mode == MonitoredObjectEventSourceFilter.FILTER_BY_ITEM_NAME) {
				itemList = m_srcFilter.getItemNames();
			}
			else if (mode == MonitoredObjectEventSourceFilter.FILTER_BY_EVENT_ITEM_ID || 
					 mode == MonitoredObjectEventSourceFilter.FILTER_BY_AFFECTED_ITEM_ID) {
				itemList = m_srcFilter.getItems();
			}
			else if (m_srcFilter.isModeSet(MonitoredObjectEventSourceFilter.FILTER_BY_ALL)) {
				// Example: names {"A","B"} and one ID x give length 3 and itemList {"A","B",x}. If
				// both arrays are null or empty, itemList stays null.
				int length = 0;
				String[] names = m_srcFilter.getItemNames();
				DRItemID[] ids = m_srcFilter.getItems();
				if (names != null) {
					length += names.length;
				}
				if (ids != null) {
					length += ids.length;
				}
				if (length > 0) {
					itemList = new Object[length];
					int index = 0;
					if (names != null) {
						System.arraycopy(names,0,itemList,index,names.length);
						index += names.length;
					}
					if (ids != null) {
						System.arraycopy(ids,0,itemList,index,ids.length);
					}
				}
			}
		}
		
		setNameListAndNetworkElementField(itemList);
		
		netElementPanel.add(m_networkElementField);
		JButton netElementSelectButton = new JButton(ResourceFormatter.get(m_bundle,"SelectItemLabel"));
		netElementPanel.add(netElementSelectButton);
		// On OK the reset state is dropped and the dialog is kept in m_dlg, so updateFilter can
		// later read its selection. The working filter and the shown text are updated at once.
		netElementSelectButton.addActionListener(new ActionListener() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				MonitoredObjectSelectionDialog dlg = new MonitoredObjectSelectionDialog(filterDialog,
																						MonitoredObjectEventFilterPanel.this);
				dlg.show();
				if (dlg.okPressed()) {
					m_filterReset = false;
					m_dlg = dlg;
					updateFilter(getMOEventSourceFilter());
					setNameListAndNetworkElementField(m_dlg.getSelectedMonitoredObjects());
				}
			}
		});
		add(netElementPanel);
		m_voiceEventsCheckBox = new JCheckBox(ResourceFormatter.get(m_bundle,"VoiceEventFilteringLabel"));
		if (m_srcFilter != null && m_srcFilter.onlyEventsAffectingVoiceNetwork()) {
			m_voiceEventsCheckBox.setSelected(true);
		}
		else {
			m_voiceEventsCheckBox.setSelected(false);
		}
		// The empty label fills the first cell of the second grid row, so the check box sits under
		// the select controls.
		add(new JLabel());
		add(m_voiceEventsCheckBox);

    }

	/**
	 * Turns a mixed array into display names, then sets the field text. IDs whose cached name is
	 * null are dropped, other non-null entries use toString(), and null entries are skipped.
	 */
	private void setNameListAndNetworkElementField(Object[] itemList) {
		// Get names from item list, if any.
		if (itemList != null) {
			Vector nameList = new Vector();
			for (int i = 0; i < itemList.length; i++) {
				if (itemList[i] instanceof DRItemID) {
					// Convert to corresponding item's name.
					//
					String name = MonitoredObjectEventNameCache.getInstance().getName((DRItemID)itemList[i]);
					if (name != null) {
						nameList.add(name);
					}
				}
				else if (itemList[i] != null) {
					nameList.add(itemList[i].toString());
				}
			}
			m_nameList = new Object[nameList.size()];
			m_nameList = nameList.toArray(m_nameList);
		}
		else {
			m_nameList = null;
		}
		
		// Example: null, an empty list or a single deleted ID show the AllLabel text; two names
		// show MultipleLabel; exactly one name shows that name.
		if (m_nameList == null || m_nameList.length == 0 || (m_nameList.length == 1 && m_nameList[0] == null)) {
			setNetworkElementField(ResourceFormatter.get(m_bundle,"AllLabel"));
		}
		else if (m_nameList.length > 1) {
			setNetworkElementField(ResourceFormatter.get(m_bundle,"MultipleLabel"));
		}
		else {
			setNetworkElementField(m_nameList[0].toString());
		}
	}

	/**
	 * Creates a source filter first when the filter has none, so the cast below cannot see null.
	 */
	public void applySettings() {
        if (m_filter.getEventSourceFilter() == null) {
        	m_filter.setEventSourceFilter(new MonitoredObjectEventSourceFilter());
        }
        MonitoredObjectEventSourceFilter filter = (MonitoredObjectEventSourceFilter)m_filter.getEventSourceFilter();
        updateFilter(filter);
	}

    /**
     * After a reset, uses the browser's initial names with voice filtering off; otherwise uses the
     * last OK'd dialog selection with the check box value. A null item list sets mode 0. With no
     * reset and no dialog used, only the voice flag changes.
     */
    private void updateFilter(MonitoredObjectEventSourceFilter filter) {
		Object[] items = null;
        if (m_filterReset) {
        	// Use names set when event browser started.
        	EventBrowser browser = (EventBrowser)getParentFrame();
            items = browser.getInitialNames();
            if (items == null) {
                filter.setFilterMode(0);
            }
            filter.setOnlyEventsAffectingVoiceNetwork(false);
        }
        else {
            if (m_dlg != null) {
				items = m_dlg.getSelectedMonitoredObjects();
                if (items == null) {
                    filter.setFilterMode(0);
                }
            }
            filter.setOnlyEventsAffectingVoiceNetwork(m_voiceEventsCheckBox.isSelected());
        }
        
		if (items != null) {
			// Separate items from item name list.
			Vector ids = new Vector();
			Vector strings = new Vector();
			for (int i = 0; i < items.length; i++) {
				if (items[i] instanceof DRItemID) {
					ids.add(items[i]);
				}
				else if (items[i] != null) {
					strings.add(items[i].toString());
				}
			}

			// The mode is rebuilt from zero: IDs add FILTER_BY_ANY_ITEM_ID and names add
			// FILTER_BY_ITEM_NAME. So {x,"A"} ends with both bits, items {x} and names {"A"}. If
			// every entry is null, the mode and lists stay as they were before this block.
			int filterMode = 0;
			if (ids.size() > 0) {
				filterMode |= MonitoredObjectEventSourceFilter.FILTER_BY_ANY_ITEM_ID;
				filter.setFilterMode(filterMode);
				DRItemID[] idArray = new DRItemID[ids.size()];
				filter.setItems((DRItemID[])ids.toArray(idArray));
			}
			if (strings.size() > 0) {
				filterMode |= MonitoredObjectEventSourceFilter.FILTER_BY_ITEM_NAME;
				filter.setFilterMode(filterMode);
				String[] stringArray = new String[strings.size()];
				filter.setItemNames((String[])strings.toArray(stringArray));
			}
		}
	}

	/**
	 * Returns an empty string when the field has text, otherwise the EmptyLabelError resource
	 * text.
	 */
	public String checkField() {
		String errStr = "";
		
		if ((m_networkElementField.getText() == null) ||
			(m_networkElementField.getText().equals(""))) {
			errStr = ResourceFormatter.get(m_bundle,"EmptyLabelError");
		}
		
		return errStr;
	}
	    
    public JTextField getNetworkElementField() {
    	return m_networkElementField;
    }
    public void setNetworkElementField(String text) {
    	m_networkElementField.setText(text);
    	m_networkElementField.setCaretPosition(0);
    }
    /**
     * The reset flag and the cleared m_dlg make the next updateFilter use the initial names
     * instead of a dialog selection.
     */
    public void resetFilter() {
    	// Initialize items using current selections in event browser.
		EventBrowser browser = (EventBrowser)getParentFrame();
        setNameListAndNetworkElementField(browser.getInitialNames());
    	m_voiceEventsCheckBox.setSelected(false);
    	m_filterReset = true;
    	m_dlg = null;
    }
    
    public MonitoredObjectEventSourceFilter getMOEventSourceFilter() {
    	return m_srcFilter;
    }
	public Object[] getNameList() {
		return m_nameList;
	}
	public void setNameList(Object[] nameList) {
		m_nameList = nameList;
	}

    /**
     * Finds the nearest enclosing Frame, loading the Frame class into frameClass on first use.
     */
    private Frame getParentFrame()
   {
      return (Frame)SwingUtilities.getAncestorOfClass((frameClass == null) ? (frameClass = loadClass( "java.awt.Frame" )) : frameClass,
          this);
   }

     /**
      * Wraps a missing class in NoClassDefFoundError, so callers need not handle a checked
      * exception.
      */
     static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      } 
      catch(ClassNotFoundException notFound)
      {
         throw new NoClassDefFoundError(notFound.getMessage());
      }       
   }//loadClass() 
   static Class frameClass;}
