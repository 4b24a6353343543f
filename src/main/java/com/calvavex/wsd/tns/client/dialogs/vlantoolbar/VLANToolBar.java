/*
 * A Swing toolbar that lets the user pick one VLAN from a combo box and press a toggle button to
 * restrict the active map view to that VLAN's member items. openVLANToolbar stores the VLAN list
 * and registers the toolbar with the active MapViewDirector as a filtered-view supplier and with
 * the frame as a title supplier. It then fills the combo box and switches filtering on;
 * closeVLANToolbar undoes those registrations and clears the filters. Combo changes and button
 * presses both go through filterView, which applies the selected VLAN's members or clears filters,
 * then refreshes the frame title. Hiding can save the floating window's screen position in sticky
 * settings, and showing restores it.
 */
package com.calvavex.wsd.tns.client.dialogs.vlantoolbar;

import com.calvavex.wsd.tns.client.commands.map.ShowVLANsCommand;
import com.calvavex.wsd.tns.client.dialogs.stickysettings.ApplicationGuiStickySettings;
import com.calvavex.wsd.tns.client.director.map.MapViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.FrameTitleSupplier;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.view.map.FilteredViewSupplier;
import com.calvavex.wsd.tns.server.commands.vlan.VLANMembers;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.plaf.BasicCustomToolBarUI;
import com.calvavex.wsd.tns.util.gui.dialogs.CustomizeToolbar;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Toolbar for filtering the map view by VLAN.
 *
 */
public class VLANToolBar extends JToolBar
	implements ItemListener, FilteredViewSupplier, FrameTitleSupplier {
	/************************* Class Variables ********************************/

	/** Resource Handler used for messages to the user */
	private static ResourceHandler s_resourceHandler =
		ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.vlantoolbar.VlanToolbarResource");
	/** Resource Handler for toolbar button settings **/
	private static ResourceHandler s_buttonResourceHandler =
		ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.gui.CommandToolbarButton");
	/**
	 * Button size is read once at class load; a non-numeric resource value makes Integer.parseInt
	 * throw and class initialization fail.
	 */
	private static int s_buttonWidth =
		Integer.parseInt(s_buttonResourceHandler.getString("BUTTON_WIDTH"));
	private static int s_buttonHeight=
		Integer.parseInt(s_buttonResourceHandler.getString("BUTTON_HEIGHT"));
	/**
	 * Boolean.valueOf yields false for any value other than "true" in any letter case, so text is
	 * hidden unless the resource says exactly that.
	 */
	private static boolean s_textVisible =
		Boolean.valueOf(s_buttonResourceHandler.getString("TEXT_VISIBLE")).booleanValue();

	/** The position of the window on screen the last time it was shown. */
	private static final String FLOATING_WINDOW_POS = "FLOATING_WINDOW_POSITION";

	/** Used to sort the order of the frame title */
	private static Integer s_frameTitleOrder =
		new Integer(ResourceHandler.getResourceHandler(
			"com.calvavex.wsd.tns.client.map.bvc.FrameTitleOrderDefinition").
			getInteger("ShowVLANs"));

	/************************* Instance Variables ****************************/
	/** VLAN Members **/
	private VLANMembers[] m_VLANInfos = null;

	/** Action for filtering the views by the selected VLAN **/
	private AbstractAction m_filterViewAction = null;
	/**
	 * Its selected state is the single filtering flag read by filterView, getFrameTitle,
	 * itemStateChanged and isFilteringEnabled.
	 */
	private JToggleButton m_filterViewButton = null;
	/**
	 * Holds VLANComboItem entries whose m_itemIndex points into m_VLANInfos, so the array must not
	 * change while items remain.
	 */
	private JComboBox m_vlanComboBox = null;

	/** parent frame. **/
	private BVCFrame m_bvcFrame;

	/** ShowVLANsCommand **/
	private ShowVLANsCommand m_showVLANCommand;

	/** VLAN Combo Box Label **/
	private JLabel m_vlanComboLabel;

	private BasicCustomToolBarUI m_toolbarUI;

	/**
	 * The command must be a ShowVLANsCommand, or the cast throws ClassCastException;
	 * buildComponents runs first because the overridden setVisible reads m_toolbarUI.
	 */
	public VLANToolBar(BVCFrame frame, Command toolbarCommand) {
		super();
		m_bvcFrame = frame;
		m_showVLANCommand = (ShowVLANsCommand)toolbarCommand;
		buildComponents();
		// m_VLANInfos is still null here, so hiding does not run the clear-filters command.
		setVisible(false);
	}

	private void buildComponents() {
	  setName(s_resourceHandler.getString("IDS_TITLE"));

	  m_toolbarUI = new BasicCustomToolBarUI();
	  m_toolbarUI.setFloatingWindowOwner(m_bvcFrame);
	  setUI(m_toolbarUI);

	  // filter vlan button
	  m_filterViewAction =
	  	new AbstractAction(
			s_resourceHandler.getString("IDS_BTN_FILTER"),
			s_resourceHandler.getImage("IDS_IMAGE_FILTER"))
		 {
			 // A JToggleButton flips its selection before firing the action, so filterView sees
			 // the new state.
			 public void actionPerformed(ActionEvent e)
			 {
					setEnabled(false);
					filterView();
					setEnabled(true);
			 }
	  };

	 m_filterViewButton = new JToggleButton(m_filterViewAction);
	 // The tooltip copies the text before it may be cleared below, so the tooltip keeps the label
	 // even when text is hidden.
	 m_filterViewButton.setToolTipText(m_filterViewButton.getText());

	 CustomizeToolbar.customizeButton(m_filterViewButton, s_buttonWidth,
					     s_buttonHeight, true);

    m_vlanComboBox = new JComboBox();
    // Width is fixed at 200 pixels and height taken from the combo's own preferred height; equal
    // minimum, preferred and maximum sizes stop the toolbar from resizing it.
    Dimension vlanComboDimension = new Dimension(200, (int)m_vlanComboBox.getPreferredSize().getHeight());
    m_vlanComboBox.setMinimumSize(vlanComboDimension);
    m_vlanComboBox.setPreferredSize(vlanComboDimension);
    m_vlanComboBox.setMaximumSize(vlanComboDimension);
    m_vlanComboBox.addItemListener(this);

    m_vlanComboLabel = new JLabel(s_resourceHandler.getString("IDS_LABEL_VLAN_COMBO"));
    m_vlanComboLabel.setBorder(BorderFactory.createEmptyBorder(5, 5,5,5));

	 if(!s_textVisible) {
	 	m_filterViewButton.setText(null);
	 }

    add(m_vlanComboLabel);
    add(m_vlanComboBox);
		add(m_filterViewButton);
		// Starts disabled and empty until openVLANToolbar supplies VLANs.
		enableActions(false);
	}

	public void setVisible(boolean aFlag) {
		if (!aFlag) {
			// Docks first, then reads the last floating location the UI remembered.
			if (m_toolbarUI.isFloating())
				m_toolbarUI.setFloating(false, null);

			if (m_toolbarUI.getFloatingWindow() != null) {
				Point toolbarLocation = m_toolbarUI.getFloatingWindowLastLocationOnScreen();
				if (toolbarLocation != null) {
					String[] locationArray = new String[2];
					locationArray[0] = Integer.toString((int) toolbarLocation.getX());
					locationArray[1] = Integer.toString((int) toolbarLocation.getY());
					// Stored as two decimal strings, for example a window at (120, 340) becomes
					// {"120", "340"}.
					ApplicationGuiStickySettings.getSystemSettings().setStringArray(getClass(), FLOATING_WINDOW_POS, locationArray, null);
				}
			}

			// closeVLANToolbar nulls m_VLANInfos before calling setVisible(false), so closing does
			// not run this command.
			if (m_VLANInfos != null) {
				// Clear all VLAN Filters!
				m_showVLANCommand.execute(null);
			}
		}
		else {
			if (m_toolbarUI.getFloatingWindow() != null) {
				String[] toolbarLocationArray = ApplicationGuiStickySettings.getSystemSettings().getStringArray(getClass(), FLOATING_WINDOW_POS, null);
				// Anything but exactly two entries falls back to placing the window relative to
				// the frame; non-numeric entries make Integer.valueOf throw.
				if (toolbarLocationArray != null && toolbarLocationArray.length == 2) {
					Point toolbarLocation = new Point(Integer.valueOf(toolbarLocationArray[0]).intValue(),
													  Integer.valueOf(toolbarLocationArray[1]).intValue());
					m_toolbarUI.getFloatingWindow().setLocation(toolbarLocation);
				}
				else
					DialogPosition.setPosition(m_toolbarUI.getFloatingWindow(), m_bvcFrame, 10);
			}
		}

		// The parent call comes last so the floating window is positioned before it is shown.
		super.setVisible(aFlag);
	}

	public String getFrameTitle() {
		String title;

		if(!m_filterViewButton.isSelected()) {
			title = new StringBuffer().append(s_resourceHandler.getString(
				"IDS_TITLE")).append(s_resourceHandler.getString("IDS_TITLE_APPEND_ALL")).
				toString();
		}
		else {
			// Assumes a combo item is selected whenever the button is; the title becomes
			// IDS_TITLE, IDS_TITLE_APPEND_SELECTED, a space and the VLAN name.
			String vlanName = ((VLANComboItem)m_vlanComboBox.getSelectedItem()).m_itemName;
			title = new StringBuffer().append(s_resourceHandler.getString(
				"IDS_TITLE")).append(s_resourceHandler.getString("IDS_TITLE_APPEND_SELECTED")).
				append(" ").append(vlanName).
				toString();

		}

		return title;
	}

	public Integer getPreferredFrameTitleOrder() {
		return s_frameTitleOrder;
	}

    /**
     * Every list element must be a VLANMembers or the cast throws; the toolbar registers with
     * whichever view director is active at this moment.
     */
    public void openVLANToolbar(ArrayList vlanInfos)
    {
        m_VLANInfos = new VLANMembers[vlanInfos.size()];
        for (int count = 0; count < vlanInfos.size(); count++)
        {
            m_VLANInfos[count] = (VLANMembers) vlanInfos.get(count);
        }
        //Hook up to the MapViewDirector
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.getActiveViewDirector();
        viewDirector.addFilteredViewSupplier(this);

        //Populate the VLAN Combo Box
        populateVLANComboBox();
        enableActions(true);
        m_bvcFrame.addFrameTitleSupplier(this);
    }

     /**
      * enableActions(false) empties the combo and deselects the button before filters are cleared
      * and the toolbar is hidden.
      */
     public void closeVLANToolbar()
     {
        enableActions(false);
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.getActiveViewDirector();
        viewDirector.removeFilteredViewSupplier(this);
        viewDirector.clearFilterOnMapViews();
        m_VLANInfos = null;
        setVisible(false);
        m_bvcFrame.removeFrameTitleSupplier(this);
     }

    /**
	* Enable the actions and any other interesting components.
	*/
	private void enableActions(boolean enable) {
		m_filterViewAction.setEnabled(enable);
		m_vlanComboBox.setEnabled(enable);
		m_vlanComboLabel.setEnabled(enable);
		// Only disabling clears state: items are removed first, then the button is deselected.
		if(!enable)
		{
		    m_vlanComboBox.removeAllItems();
		    m_filterViewButton.setSelected(false);
		}
	}

    /** Fills the combo box with one entry per VLAN and turns filtering on.
     */
    private void populateVLANComboBox()
    {
        // An empty or missing VLAN array leaves the button and combo disabled and applies no
        // filter.
        if ((m_vlanComboBox != null) && (m_VLANInfos != null) && (m_VLANInfos.length > 0))
        {
            //For each VLAN we have to add an entry to the VLAN ComboBox
            for (int i = 0; i < m_VLANInfos.length; i++)
            {
                //Add the combo item
                VLANMembers vlan = m_VLANInfos[i];
                // The array index is kept so getItemList can map the choice back; the combo shows
                // the display name through toString.
                VLANComboItem item = new VLANComboItem(vlan.getVlanDisplayName(), i);
                m_vlanComboBox.addItem(item);
            }

            // Adding the first item fires itemStateChanged while the button is still unselected,
            // so nothing filters then; setSelected fires no action, so filterView is called
            // directly.
            m_filterViewButton.setSelected(true);
            filterView();
        }
        else
        {
            m_filterViewAction.setEnabled(false); /* disable button */
            m_vlanComboBox.setEnabled(false);
        }
    }

    public void itemStateChanged(ItemEvent itemEvent)
    {
        // The combo box fires an event without a selection while its items are removed
        if(m_filterViewButton.isSelected() && m_vlanComboBox.getSelectedItem() != null)
            filterView();
    }

	/**
	* Filters the view based on if the VLAN check box is selected.
	*/
	final void filterView()
	{
		if(!m_filterViewButton.isSelected()) {
			removeFilters();
		}
		else {
			MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.
            getActiveViewDirector();
        // The view director receives the DRItemID members of the selected VLAN.
        viewDirector.filterMapVLANView(getItemList());
		}

		// Runs after either branch so the title matches the new filter state.
		m_bvcFrame.refreshTitle();
	}

     private void removeFilters()
     {
        MapViewDirector viewDirector = (MapViewDirector)m_bvcFrame.
            getActiveViewDirector();
        viewDirector.clearFilterOnMapViews();
     }

    /** Returns the members of the VLAN selected in the combo box.
     */
    public Vector getItemList()
    {
        // For example, a selected item with index 2 yields m_VLANInfos[2]'s members in array
        // order; with no selection the cast result is null and this throws NullPointerException.
        int index = ((VLANComboItem)m_vlanComboBox.getSelectedItem()).m_itemIndex;
        VLANMembers selectedVLAN = m_VLANInfos[index];
        DRItemID [] vlanMembers = selectedVLAN.getVlanMembers();
        Vector itemList = new Vector(vlanMembers.length);
        for(int i=0; i < vlanMembers.length; i++)
        {
            itemList.add(vlanMembers[i]);
        }
        return itemList;
    }

    public boolean isFilteringEnabled()
    {
        return m_filterViewButton.isSelected();
    }

    /**
     * Pairs a VLAN display name with its position in m_VLANInfos; compareTo orders by name and
     * treats any non-VLANComboItem as equal.
     */
    private class VLANComboItem implements Comparable
    {
        public String m_itemName;
        public int m_itemIndex;

        public VLANComboItem(String itemName, int itemIndex)
        {
            m_itemName = itemName;
            m_itemIndex = itemIndex;
        }

        public int compareTo(Object o)
        {
            if (o instanceof VLANComboItem)
            {
                return m_itemName.compareTo(((VLANComboItem)o).m_itemName);
            }
            else
                return 0;
        }

        public String toString()
        {
            return m_itemName;
        }
    }
}
