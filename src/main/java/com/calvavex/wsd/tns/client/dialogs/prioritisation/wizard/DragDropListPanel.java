package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 *  This class provides for a panel that contains three drag and drop lists (prioritised, normal and blocked).  The lists are populated
 *  according to the label vectors passed in through the constructor.
 *
 */

public class DragDropListPanel extends JPanel implements LayoutConstantsIfc
{
    private Container m_parent;

    private DragDropPriorityListGroup m_listGroup;

    private Vector m_itemLists;

    // The scroll panes on this panel
    private JScrollPane m_prioritisedScrollPane;
    private JScrollPane m_blockedScrollPane;
    private JScrollPane m_normalScrollPane;

    /** This is a reference back to the wizard step that contains this panel */
    private PrioritisationWizardStep m_wizardStep;


    /**
     *  Instantiate an object and populate the lists with the labels in the given vectors.
     *
     *  @param lists                the vector list of default lists
     *  @param parent                the object that owns this instantiation
     *  @param componentLabels      the text that will represent the list
     *  @param listTitles           the titles that will appear above the individual lists
     *  @param useDragAndDrop       true if it is to employ drag and drop functionality between the lists, false if not
     *  @param usePopupMenus        true if it will employ popup menus
     *  @param useListButtons       true if it will display buttons beside the lists, false if it will display labels
     *  @param wizardStep           a reference to the wizard step being used
     *  @param vetoer               the vetoer for changes to these lists
     */
    DragDropListPanel( Vector lists, Container parent, Vector componentLabels, Vector listTitles, boolean useDragAndDrop, boolean usePopupMenus, boolean useListButtons, PrioritisationWizardStep wizardStep, DragDropPriorityListChangeVetoerIfc vetoer)
    {
        setLayout( new GridBagLayout() );

        // parent also receives this panel at the end of the constructor, and it is passed to the
        // list group.
        m_parent = parent;

        m_wizardStep = wizardStep;
        
        // Set up the list group with the list change vetoer
        m_listGroup = new DragDropPriorityListGroup( parent, vetoer );

        // Create the different models for the different lists
        DefaultListModel prioritisedListModel = new DefaultListModel();
        DefaultListModel normalListModel = new DefaultListModel();
        DefaultListModel blockedListModel = new DefaultListModel();

        // Create the three list that will show each of the priority levels
        DragDropPriorityList prioritisedList = new DragDropPriorityList( PriorityLevelIfc.PRIORITISED );
        DragDropPriorityList normalList      = new DragDropPriorityList( PriorityLevelIfc.NOT_PRIORITISED );
        DragDropPriorityList blockedList     = new DragDropPriorityList( PriorityLevelIfc.DROP );

        // Create the initial list according to the defaults provided
        for (int i = 0 ; i < lists.size(); i++)
        {
            // Get the list of ALL items that will appear within this list. It will have the correct priority level at this stage.
            DragAndDropLabelVector itemList = (DragAndDropLabelVector)lists.elementAt(i);

            // Sorts the caller's vectors in place.
            itemList.sort();

            // Iterate through the list of items to be placed within this list
            for (int j = 0; j < itemList.size(); j++)
            {
                // Get the current node and add it to the list as appropriate
                JLabel thisLabel = itemList.elementAt(j);

                // Use the priority level of the vector to work out which list to place the item into.  The priority will be equal to 0, 1 or -1 for
                // normal, prioritised and blocked respectively.
                switch( itemList.getPriorityLevel() )
                {
                    case PriorityLevelIfc.NOT_PRIORITISED:
                        normalListModel.addElement( thisLabel );
                        break;
                    case PriorityLevelIfc.PRIORITISED:
                        prioritisedListModel.addElement( thisLabel );
                        break;
                    case PriorityLevelIfc.DROP:
                        blockedListModel.addElement( thisLabel );
                        break;
                    // Items whose vector has any other priority level are not shown in any list.
                    default:
                        break;
                }
            }
        }

        // Create a common cell renderer for the lists to use
        ListCellRenderer customCellRenderer = new LabelCellRenderer();

        // Set all lists to use the same cell renderer
        prioritisedList.setCellRenderer( customCellRenderer );
        normalList.setCellRenderer( customCellRenderer );
        blockedList.setCellRenderer( customCellRenderer );

        // Lastly, assign the model to the list
        prioritisedList.setModel    ( prioritisedListModel  );
        normalList.setModel         ( normalListModel       );
        blockedList.setModel        ( blockedListModel      );

        // Set the dragging attributes
        m_listGroup.setUsePopupMenus( usePopupMenus );

        // Set popup menus' labels
        m_listGroup.setPrioritisedPopupMenuOptionText( (String)componentLabels.elementAt( 0 ) );
        m_listGroup.setNormalPopupMenuOptionText( (String)componentLabels.elementAt( 1 ) );
        m_listGroup.setBlockedPopupMenuOptionText( (String)componentLabels.elementAt( 2 ) );

        // Associate all of these lists with m_listGroup
        m_listGroup.addListToGroup( prioritisedList );
        m_listGroup.addListToGroup( normalList      );
        m_listGroup.addListToGroup( blockedList     );

        m_listGroup.setUseDragAndDrop( useDragAndDrop );

        // Add scrollbars to the lists being used
        m_prioritisedScrollPane  = new JScrollPane( prioritisedList );
        m_normalScrollPane       = new JScrollPane( normalList      );
        m_blockedScrollPane      = new JScrollPane( blockedList     );

        // Assign the title fonts
        Font listTitleFont = new Font( null, Font.BOLD, 12 );
        Border emptyBorder = BorderFactory.createEmptyBorder();
        TitledBorder prioritisedTitledBorder = BorderFactory.createTitledBorder( emptyBorder, (String)listTitles.elementAt( 0 ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, listTitleFont );
        TitledBorder normalTitledBorder      = BorderFactory.createTitledBorder( emptyBorder, (String)listTitles.elementAt( 1 ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, listTitleFont );
        TitledBorder blockedTitledBorder     = BorderFactory.createTitledBorder( emptyBorder, (String)listTitles.elementAt( 2 ), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, listTitleFont );

        // The title sits outside the scroll pane's original border, which is kept inside it.
        Border prioritisedCompoundBorder = BorderFactory.createCompoundBorder( prioritisedTitledBorder, m_prioritisedScrollPane.getBorder() );
        Border normalCompoundBorder      = BorderFactory.createCompoundBorder( normalTitledBorder,      m_normalScrollPane.getBorder() );
        Border blockedCompoundBorder     = BorderFactory.createCompoundBorder( blockedTitledBorder,     m_blockedScrollPane.getBorder() );

        m_prioritisedScrollPane.setBorder(      prioritisedCompoundBorder );
        m_normalScrollPane.setBorder(           normalCompoundBorder      );
        m_blockedScrollPane.setBorder(          blockedCompoundBorder     );

        Component prioritisedListComponent;
        Component normalListComponent;
        Component blockedListComponent;

        if ( useListButtons )
        {
            // The buttons use the same text as the popup menu options.
            prioritisedListComponent    = new JButton( (String)componentLabels.elementAt( 0 ) );
            normalListComponent         = new JButton( (String)componentLabels.elementAt( 1 ) );
            blockedListComponent        = new JButton( (String)componentLabels.elementAt( 2 ) );

            //  Pass the buttons to the list group
            m_listGroup.setPrioritisedButton( (JButton)prioritisedListComponent );
            m_listGroup.setNormalButton( (JButton)normalListComponent );
            m_listGroup.setBlockedButton( (JButton)blockedListComponent );

            // Currently, there are no active buttons.
            m_listGroup.setCurrentlySelectedList( -2 );
        }
        else
        {
            // This list panel is using a label to show what type of list it is so we'll make one of these here.
            prioritisedListComponent = new JLabel( (String)componentLabels.elementAt( 0 ) );
            normalListComponent      = new JLabel( (String)componentLabels.elementAt( 1 ) );
            blockedListComponent     = new JLabel( (String)componentLabels.elementAt( 2 ) );
        }

        // Let the list group know about this panel
        m_listGroup.setDragDropListPanel( this );


        // Now add the items needed to the panel.

        // The first JScrollPane
        LayoutUtil.constrain(  this, m_prioritisedScrollPane,
                    0, 0, 1, 1, 1, 18,
                    1.0, 1.0,
                    5, 0, 0, 0   );

        // The following panel holds the three JButtons or JLabels
        JPanel listButtonOrTitlePanel = new JPanel( new GridLayout( 3, 1, 0, 5 ) );

        // GridLayout(3, 1, 0, 5) fills one column top to bottom in add order, with a 5 pixel gap
        // between rows.
        listButtonOrTitlePanel.add( prioritisedListComponent );
        listButtonOrTitlePanel.add( normalListComponent );
        listButtonOrTitlePanel.add( blockedListComponent );


        LayoutUtil.constrain(  this,listButtonOrTitlePanel,
                    1, 0, 1, 2, 2, 12,
                    1.0, 1.0,
                    25, 0, 0, 0  );

        // The second JScrollPane
        LayoutUtil.constrain(  this, m_normalScrollPane,
                    0, 1, 1, 1, 1, 18,
                    1.0, 1.0,
                    0, 0, 0, 0  );

        // The third JScrollPane
        LayoutUtil.constrain(  this, m_blockedScrollPane,
                    0, 2, 1, 1, 1, 18,
                    1.0, 1.0,
                    0, 0, 0, 0  );

        // Finally add this panel to the parent

		 LayoutUtil.constrain ( parent, this,
	          0, 1, 1, 1, 1, 18,
              1.0, 1.0,
    	      0, 0, 0, 0  );
    }


    public void sizePanelToDialog( Dimension dialogSize )
    {
        // Example: an 800 by 600 dialog gives each list a minimum of 280 by 75, and the panel a
        // size of 280 by 225.
        int widthToSet = (int)( dialogSize.width * 0.35 );
        int heightToSet = (int)( dialogSize.height * 0.125 );

        Dimension minimumSize = new Dimension( widthToSet, heightToSet );

        m_prioritisedScrollPane.setMinimumSize( minimumSize );
        m_normalScrollPane.setMinimumSize( minimumSize );
        m_blockedScrollPane.setMinimumSize( minimumSize );

        // There will be three lists in a panel
        setSize( widthToSet, (3 * heightToSet) );
    }


    public Vector getItemLists()
    {
        // Taken from the list group on each call.
        return m_listGroup.getAllListItems();
    }

    public PrioritisationWizardStep getWizardStep()
    {
        return m_wizardStep;
    }

    /**
     *  Repopulates the lists with the given items.
     *
     *  @param lists            the new set of items to place in the lists
     */
    public void repopulateLists( Vector lists )
    {
        m_listGroup.repopulateLists( lists );
    }


    /**
     *  An inner class that renders the JLabel list items themselves, grey when selected and white otherwise.
     */
    class LabelCellRenderer implements ListCellRenderer
    {
        public LabelCellRenderer()
        {
        }

        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
            // Every list element must be a JLabel. The stored item itself is returned and
            // recoloured, so its colours stay as last rendered.
            JLabel c = (JLabel) value;
            c.setText( ( (JLabel) value).getText() );
            c.setIcon( ( (JLabel) value).getIcon() );
            c.setOpaque( true );

            if ( isSelected )
            {
                c.setBackground( Color.gray );
                c.setForeground( Color.black );
            }
            else
            {
                c.setBackground( Color.white );
                c.setForeground( Color.black );
            }

            return c;
        }
    }

}
