/*
 * Shows three radio buttons that choose whether bulk settings apply to a single item, to a chosen
 * set of items, or to all items. A Select button is enabled only while the multiple option is
 * chosen. It opens a SelectionDialog whose confirmed list replaces the stored selection and
 * notifies the optional listener. The context value picks device or link selection and is passed
 * into the label resources. Mixed contexts drop the multiple option and its Select button, leaving
 * only single and all.
 */
package com.calvavex.wsd.tns.client.dialogs.bulksettings;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ApplyToPanel
    extends JPanel
{
    /**
     * Context values passed to the constructor; each is also the first argument to the label
     * message formats, so resource texts can vary by context.
     */
    public static final int DEVICE_PANEL = 0;
    public static final int LINK_PANEL = 1;
    public static final int MIX_PANEL = 2;
    public static final int MIX_ALL_PANEL = 3;

    /**
     * Values returned by getApplyToChoice and accepted by setApplyToChoice.
     */
    public static final int SELECTED_SINGLE = 0;
    public static final int SELECTED_MULTIPLE = 1;
    public static final int SELECTED_ALL = 2;

    private static ResourceHandler s_resourceHandler = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.dialogs.bulksettings.ApplyToPanelResources");
    
    private int m_context;
    private JRadioButton m_singleItemButton;
    private JRadioButton m_multipleItemButton;
    private JRadioButton m_allItemButton;
    private JButton m_selectButton;
    /**
     * Last confirmed or populated selection; selectItems and populateItems replace the reference
     * rather than changing its contents.
     */
    private Vector m_selectedItems = new Vector();
    private SelectionDialog m_selectionDialog;
    private ApplyToPanelListener m_listener;

    public ApplyToPanel(BVCFrame frame, JDialog parent, int context) {
        this(frame, parent, context, null);
    }
    public ApplyToPanel(BVCFrame frame, JDialog parent, int context, ApplyToPanelListener listener)
    {
        m_context = context;
        m_listener = listener;
        // Device panels select devices (0); every other context selects links (1).
        int selectionType = (m_context == DEVICE_PANEL) ? 0 : 1;
        m_selectionDialog = new SelectionDialog(frame, parent, selectionType);
        buildComponents();
        // The buttons are still built and stay in the group, so getApplyToChoice works unchanged;
        // only their visibility in the panel goes away.
        if( ( context == ApplyToPanel.MIX_PANEL ) || ( context == ApplyToPanel.MIX_ALL_PANEL ) ) {
            remove( m_multipleItemButton );
            remove ( m_selectButton );
        }  
    }

    private void buildComponents()
    {
        setBorder(BorderFactory.createTitledBorder(s_resourceHandler.getString("Title")));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();
        setLayout(layout);

        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.BOTH;
        cons.weightx = 1.0;

        // Create the initial single item button on the left side.
        cons.gridwidth = 2;
        ButtonGroup selectionGroup = new ButtonGroup();
        m_singleItemButton = new JRadioButton(new AbstractAction(getSingleItemButtonText(true)) {
            public void actionPerformed(ActionEvent e)
            {
                updateState();
            }
        });
        selectionGroup.add(m_singleItemButton);
        cons.gridx = 0;
        cons.gridy = 0;
        add(m_singleItemButton, cons);

        // Build the multiple item button based on the context.
        Object[] params = getParams(false, false);
        String text = MessageFormat.format(s_resourceHandler.getString("multiple"), params);
        m_multipleItemButton = new JRadioButton(new AbstractAction(text) {
            public void actionPerformed(ActionEvent e)
            {
                updateState();
            }
        });
        selectionGroup.add(m_multipleItemButton);
        // Row 1 splits into two columns: the multiple button gets no extra width, so the Select
        // button sits beside it and takes the spare space.
        cons.gridy++;
        cons.weightx = 0.0;
        cons.gridwidth = 1;
        add(m_multipleItemButton, cons);

        // Create the selection button and place it to the right of the multiple
        // button.
        m_selectButton = new JButton(new AbstractAction(s_resourceHandler.getString("SelectButton")) {
            public void actionPerformed(ActionEvent e)
            {
                selectItems();
            }
        });
        cons.gridx++;
        cons.weightx = 1.0;
        // The Select button keeps its preferred size with a 20-pixel left gap; insets and fill are
        // reset afterwards so the all button does not inherit them.
        cons.fill = GridBagConstraints.NONE;
        cons.insets.left = 20;
        add(m_selectButton, cons);
        cons.insets.left = 0;
        cons.fill = GridBagConstraints.BOTH;

        // Configure the allItemButton.
        text = MessageFormat.format(s_resourceHandler.getString("all"), params);
        m_allItemButton = new JRadioButton(new AbstractAction(text) {
            public void actionPerformed(ActionEvent e) {
                updateState();
            }
        });
        selectionGroup.add(m_allItemButton);
        cons.gridx = 0;
        cons.gridy++;
        cons.gridwidth = 2;
        cons.fill = GridBagConstraints.HORIZONTAL;
        layout.setConstraints(m_allItemButton, cons);
        add(m_allItemButton);

        // Single is the starting choice, and updateState then disables the Select button to match.
        m_singleItemButton.setSelected(true);
        updateState();
    }

    private String getSingleItemButtonText(boolean multipleEvents) {
        return MessageFormat.format(s_resourceHandler.getString("single"), getParams(true, multipleEvents));
    }

    /**
     * Called from each radio action and after every programmatic selection change, because
     * setSelected does not fire the buttons' actions.
     */
    final void updateState() {
        m_selectButton.setEnabled(m_multipleItemButton.isSelected());
    }

    final void selectItems()
    {
        // The dialog opens prefilled with the current selection, so reopening it shows what was
        // last confirmed.
        m_selectionDialog.populateItems(m_selectedItems);
        m_selectionDialog.show();
        
        // A choice of 0 means the user confirmed the selection.
        if (m_selectionDialog.getUserButtonChoice() == 0) {
            // Any other choice leaves the stored list and the listener untouched.
            m_selectedItems = m_selectionDialog.getSelectionList();
            if (m_listener != null) {
                m_listener.selectionUpdated();
            }
        }
    }
    
    /**
     * Once the single button is removed, the multiple option is selected so a visible option stays
     * chosen, and the Select button becomes enabled.
     */
    public void removeSingleOption() {
        remove(m_singleItemButton);
        m_multipleItemButton.setSelected(true);
        updateState();
    }
    
    public int getApplyToChoice() {
        // Single is the fallback whenever neither the multiple nor the all button is selected.
        int choice = SELECTED_SINGLE;
        
        if (m_multipleItemButton.isSelected()) {
            choice = SELECTED_MULTIPLE;
        }
        else if (m_allItemButton.isSelected()) {
            choice = SELECTED_ALL;
        }
        
        return choice;
    }
    
    public void setApplyToChoice(int choice) {
        // An unknown value leaves the selection unchanged but still refreshes the Select button.
        switch (choice) {
            case SELECTED_SINGLE:
                m_singleItemButton.setSelected(true);
                break;
            case SELECTED_MULTIPLE:
                m_multipleItemButton.setSelected(true);
                break;
            case SELECTED_ALL:
                m_allItemButton.setSelected(true);
                break;
        }
        updateState();
    }

    public void populateItems(Vector initialItems) {
        // The list is stored for every context, but only non-mixed panels, which still have a
        // Select button, prefill the dialog with it.
        m_selectedItems = initialItems;
        if ( ( m_context != ApplyToPanel.MIX_PANEL ) && ( m_context != ApplyToPanel.MIX_ALL_PANEL ) ) 
            m_selectionDialog.populateItems(initialItems);
    }

    public void setAppliesToMultipleEvents(boolean multiple) {
        // Only the single label of MIX_PANEL carries the event extension, so other contexts ignore
        // this call.
        if (m_context == MIX_PANEL) {
            m_singleItemButton.setText(getSingleItemButtonText(multiple));
        }
    }

    public Vector getSelectedItems() {
        return m_selectedItems;
    }

    /**
     * Builds the message format parameters: the context and, for a single
     * selection in a mixed panel, the event extension text.
     */
    private Object[] getParams(boolean isSingularSelection, boolean multipleEvents){
        // For example, MIX_PANEL with a single selection and multiple events gives {2,
        // singleEventExt formatted with 1}, while LINK_PANEL gives {1, ""}.
        String eventExt;
        if( m_context == ApplyToPanel.MIX_PANEL && isSingularSelection ) {
            eventExt = MessageFormat.format(s_resourceHandler.getString("singleEventExt"), new Integer(multipleEvents ? 1 : 0));
        } else {
            eventExt = "";
        }
        return new Object[] { new Integer(m_context), eventExt };
    }
}
