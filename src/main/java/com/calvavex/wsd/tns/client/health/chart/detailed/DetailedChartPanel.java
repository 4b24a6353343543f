/*
 * Builds a Swing panel with a DetailedChart on top and, beneath it, a control panel and a tool
 * panel side by side. The control panel holds checkbox lists of core and per-unit components plus
 * a unit combo box. The tool panel holds the scale-to-thresholds and plot-point toggles. populate
 * reads the first TimedMonitorDataValueList of the data list and creates one ControlPanelEntry per
 * value index. Picking a unit fills the component list, and any checkbox change reaches
 * contentsChanged, which saves the states and sends the chosen indexes to the chart. updateData
 * reuses those entries unless setMonitor has asked for a repopulate. A double-click on the chart
 * hides or shows the panels and reports this to the client.
 */
package com.calvavex.wsd.tns.client.health.chart.detailed;

import com.calvavex.wsd.tns.client.health.core.ClientHealthObject;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectConstsIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.middleware.health.ClientMonitoredLinkIfc;
import com.calvavex.wsd.tns.server.device.objects.cache.TimedMonitorDataValueList;
import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxList;
import com.calvavex.wsd.tns.shelf.gui.checkboxList.CheckboxListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DetailedChartPanel extends JPanel
    implements ItemListener, ListDataListener
{
    ///////////////////////////////////////////////////////////////////////////
    // private static data members

    private static ResourceBundle s_resourceBundle =
        ResourceBundle.getBundle
        (
            "com.calvavex.wsd.tns.client.health.chart.detailed.DetailedChartFrameResource"
        );

    ///////////////////////////////////////////////////////////////////////////
    // instance data members

    protected DetailedChart       m_chart;
    /**
     * Package-private. The chart's double-click handler and populate both change its visibility.
     */
    JPanel                        m_controlPanel;
    JPanel                        m_toolPanel;
    JComboBox                     m_unitTypeCombo;
    private CheckboxListModel     m_componentCheckListModel;
    private CheckboxListModel     m_coreComponentCheckListModel;
    private CheckboxList          m_componentList;
    private CheckboxList          m_coreComponentList;
    private JCheckBox             m_plotPointToggle;
    protected JCheckBox           m_scaleToThresholdToggle;
    private JLabel                m_contextLabel;
    /**
     * Entries for values that are neither core nor summary, for all units. The combo box only
     * filters which of them are listed.
     */
    private List                  m_componentDataValues;
    private List                  m_coreComponentDataValues;
    /**
     * Entries for the selected unit, in the same order as the rows of the component checkbox
     * model. contentsChanged maps rows to entries by position, so the two must stay aligned.
     */
    private ArrayList             m_currentComponentItems;
    protected ClientHealthObject  m_monitor;
    private ClientHealthObject    m_parentMonitoredItem;
    /**
     * A list of TimedMonitorDataValueList. Entries always read element 0, so each entry's index
     * must be valid for that element's values array.
     */
    private List                  m_chartData;
    /**
     * Set by setMonitor so that the next non-empty updateData rebuilds the entries through
     * populate instead of only refreshing.
     */
    private boolean               m_populationRequired;
    protected DetailedChartPanelClient m_client;
    
    /**
     * One checkbox row, tied to a position in the values array of the first data list. m_selected
     * stores the checkbox state, so it survives unit switches and list rebuilds.
     */
    private class ControlPanelEntry
    {
        public int m_dataIndex;
        public Boolean m_selected = Boolean.TRUE;
        
        public ControlPanelEntry( int index )
        {
            m_dataIndex = index;
        }
        
        public String toString()
        {
            // Returns the value's display string, or null when no chart data is set, for example
            // right after clearPanelState.
            String stringValue = null;
            
            if( m_chartData != null )
            {
                stringValue = ((TimedMonitorDataValueList)m_chartData.get(0)).getValues()[m_dataIndex].getInfo().getDisplayString();
            }
            return stringValue;
        }
        
        /**
         * Returns the value's unit. This is the key used both to group entries in the combo box
         * and to filter them in updateDataSelections.
         */
        public String getUnitString()
        {
            String unitString = null;
            
            if( m_chartData != null )
            {
                unitString = ((TimedMonitorDataValueList)m_chartData.get(0)).getValues()[m_dataIndex].getInfo().getUnits();
            }
            return unitString;
        }
        
    }
    
    /**
     * Leaves every field null. A subclass using this constructor must call constructPanel itself
     * before the panel is used.
     */
    protected DetailedChartPanel()
    {
    }
    
    public DetailedChartPanel
    (
        DetailedChartPanelClient client,
        ClientHealthObject monitor, 
        ClientHealthObject parentMonitoredItem, 
        Component parent
    )
    {
        m_client = client;
        constructPanel( monitor, parentMonitoredItem, parent );
    }
    
    /**
     * Stores the monitors, creates the entry collections, then builds the UI. After this the panel
     * shows nothing until populate receives non-empty data.
     */
    protected void constructPanel
    (
        ClientHealthObject monitor, 
        ClientHealthObject parentMonitoredItem, 
        Component parent )
    {
        m_monitor = monitor;
        m_parentMonitoredItem = parentMonitoredItem;
        
        // Create our collections for the data we'll be using.

        m_componentDataValues = new ArrayList( 5 );
        m_coreComponentDataValues = new ArrayList( 2 );
        m_currentComponentItems = new ArrayList();
        
        // Build and set our UI components.
        
        buildComponents();
    }
    
    /**
     * Lays out a two-row grid. The chart takes row 0 across both columns and takes all extra
     * space. The control panel goes in row 1, column 0, and the tool panel in row 1, column 1.
     * Their weighty is 0, so only the chart grows vertically.
     */
    private void buildComponents()
    {
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        setLayout(layout);
        
        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        cons.gridx = 0;
        cons.gridy = 0;

        // Add the chart panel.
        
        m_chart = createChart();
        // The minimum has to be set before setChartPreferredSize, because that method clamps the
        // preferred size to the minimum.
        m_chart.getComponent().setMinimumSize
            (
                new Dimension( 200, 150 )
            );

        setChartPreferredSize( 600, 300 );
        
        // A double-click toggles the tool panel and then tells the client its new visibility. The
        // control panel is toggled only when units exist, so a panel hidden by populate for lack
        // of units stays hidden.
        m_chart.getComponent().addMouseListener
            (
                new MouseAdapter()
                {
                    public void mouseReleased( MouseEvent e )
                    {
                        if( e.getClickCount() == 2 )
                        {
                            if( m_unitTypeCombo.getItemCount() > 0 )
                            {
                                m_controlPanel.setVisible
                                    ( 
                                        !m_controlPanel.isVisible() 
                                    );
                            }
                            m_toolPanel.setVisible
                                ( 
                                    !m_toolPanel.isVisible() 
                                );
                            m_client.showControls( m_toolPanel.isVisible() );
                        }
                    }
                }
            );           
        
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.gridwidth = 2;
        layout.setConstraints( m_chart.getComponent(), cons );
        add( m_chart.getComponent() );
        
        // Add the control panel.
        
        Component controlPanel = buildControlPanel( );
        
        cons.gridy ++;
        cons.weightx = 0.5;
        cons.weighty = 0.0;
        cons.gridwidth = 1;

        layout.setConstraints( controlPanel, cons );
        add( controlPanel );

        // Add the tool panel.
        
        Component toolPanel = buildToolPanel( );
        
        cons.gridx ++;
        layout.setConstraints( toolPanel, cons );
        add( toolPanel );
    }
    
    /**
     * Clamps each dimension up to the chart's minimum size. For example, 100 x 400 against a 200 x
     * 150 minimum becomes 200 x 400.
     */
    public void setChartPreferredSize
        (
            int width,
            int height
        )
    {
        Dimension minimumSize = m_chart.getComponent().getMinimumSize();
        
        if( width < minimumSize.getWidth() )
        {
            width = (int)minimumSize.getWidth();
        }
        if( height < minimumSize.getHeight() )
        {
            height = (int)minimumSize.getHeight();
        }
        m_chart.getComponent().setPreferredSize( new Dimension( width, height ) );
    }
    
    protected DetailedChart createChart()
    {
        return new DetailedChart();
    }
    
    /**
     * Stacks, top to bottom, the core checkbox list, a label, the unit combo box, the component
     * checkbox list and a hidden context label. The panel listens to both checkbox models, so
     * every toggle reaches contentsChanged, and the combo box feeds itemStateChanged.
     */
    private Component buildControlPanel()
    {
        m_controlPanel = new JPanel();
        m_controlPanel.setBorder
            (
                BorderFactory.createTitledBorder
                    (
                        s_resourceBundle.getString
                            (
                                "ControlFrameTitle"
                            )
                    )
            );

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        m_controlPanel.setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        cons.weightx = 1.0;

        // Add the component buttons.

        m_coreComponentCheckListModel = new CheckboxListModel();
        m_coreComponentCheckListModel.addListDataListener( this );
        m_coreComponentList = new CheckboxList();
        m_coreComponentList.getScrollPane().setBorder
            ( 
                BorderFactory.createEmptyBorder() 
            );
        m_coreComponentList.getList().setBackground
            (
                UIManager.getColor( "Panel.background" )
            );
        m_coreComponentList.setModel( m_coreComponentCheckListModel );

        cons.gridx = 0;
        cons.gridy = 0;
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.bottom = 0;
        cons.insets.right = 5;
        
        // A placeholder height. populate resizes this list to fit the number of core entries.
        Dimension coreCheckListSize = new Dimension( 200, 35 );
        
        m_coreComponentList.getScrollPane().setMinimumSize
            ( 
                coreCheckListSize 
            );
        m_coreComponentList.getScrollPane().setPreferredSize
            ( 
                coreCheckListSize 
            );
        
            
        layout.setConstraints( m_coreComponentList.getScrollPane(), cons );
        
        m_controlPanel.add( m_coreComponentList.getScrollPane() );

        JLabel componentLabel = new JLabel
            (
                s_resourceBundle.getString("ComponentLabel")
            );
        
        cons.gridy ++;
        cons.insets.top = 5;
        cons.insets.left = 5;
        cons.insets.bottom = 0;
        cons.insets.right = 5;

        layout.setConstraints( componentLabel, cons );
        
        m_controlPanel.add( componentLabel );

        m_unitTypeCombo = new JComboBox();
        m_unitTypeCombo.addItemListener( this );

        cons.gridy ++;
        cons.insets.top = 0;
        
        layout.setConstraints( m_unitTypeCombo, cons );
        m_controlPanel.add( m_unitTypeCombo );

        m_componentCheckListModel = new CheckboxListModel();
        m_componentCheckListModel.addListDataListener( this );
        m_componentList = new CheckboxList();
        m_componentList.getList().setBackground
            (
                UIManager.getColor( "Panel.background" )
            );
        m_componentList.setModel( m_componentCheckListModel );

        cons.gridy ++;
        // From this row on, weighty is 1, so the component list takes the panel's extra height.
        cons.weighty = 1.0;

        Dimension checkListSize = new Dimension( 200, 70 );
        
        m_componentList.getScrollPane().setMinimumSize
            ( 
                checkListSize 
            );
        m_componentList.getScrollPane().setPreferredSize
            ( 
                checkListSize 
            );

        layout.setConstraints( m_componentList.getScrollPane(), cons );
        m_controlPanel.add( m_componentList.getScrollPane() );

        // Add the context label.

        cons.gridy++;
        cons.insets.top = 5;
        m_contextLabel = new JLabel();
        layout.setConstraints( m_contextLabel, cons );
        m_controlPanel.add( m_contextLabel);
        m_contextLabel.setVisible( false ); 

        return m_controlPanel;
    }

    /**
     * Stacks the two toggles. The filler below them has weighty 1 and pushes them to the top.
     */
    private Component buildToolPanel()
    {
        m_toolPanel = new JPanel();
        m_toolPanel.setBorder
            (
                BorderFactory.createTitledBorder
                    (
                        s_resourceBundle.getString
                            (
                                "ToolFrameTitle"
                            )
                    )
            );

        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints cons = new GridBagConstraints();

        m_toolPanel.setLayout(layout);

        cons.fill = GridBagConstraints.BOTH;
        cons.anchor = GridBagConstraints.EAST;
        cons.weightx = 1.0;

        // Add the "scale to thresholds" checkbox.
        
        m_scaleToThresholdToggle = new JCheckBox
            (
                s_resourceBundle.getString("scaleToThresholdToggle")
            );
        // Changing the thresholds toggle switches threshold mode and then rebuilds the component
        // list for the current unit.
        m_scaleToThresholdToggle.addItemListener
            (
                new ItemListener()
                {
                    public void itemStateChanged( ItemEvent e )
                    {
                        updateScaleToThresholdOption
                            ( 
                                e.getStateChange() == ItemEvent.SELECTED 
                            );
                        refreshChart();
                    }
                }
            );
        
        cons.gridx = 0;
        cons.gridy = 0;

        layout.setConstraints( m_scaleToThresholdToggle, cons );
        
        m_toolPanel.add( m_scaleToThresholdToggle );
        

        // Add the plot point checkbox.
        
        
        m_plotPointToggle = new JCheckBox
            (
                s_resourceBundle.getString("plotPointToggle")
            );
        // The plot-point toggle only affects how the chart draws. It does not touch the component
        // selection.
        m_plotPointToggle.addItemListener
            (
                new ItemListener()
                {
                    public void itemStateChanged( ItemEvent e )
                    {
                        updatePlotPointOption
                            ( 
                                e.getStateChange() == ItemEvent.SELECTED 
                            );
                    }
                }
            );
        cons.gridy++;

        layout.setConstraints( m_plotPointToggle, cons );
        
        m_toolPanel.add( m_plotPointToggle );

        
        // Add the filler component.

        Box filler = Box.createVerticalBox();

        cons.gridy++;
        cons.weighty = 1.0;
        
        layout.setConstraints( filler, cons );
        
        m_toolPanel.add( filler );
        
        return m_toolPanel;
    }

    public boolean isPlotPointsEnabled()
    {
        return m_plotPointToggle.isSelected();
    }
    
    /**
     * updatePlotPointOption is called explicitly because setSelected fires no ItemEvent when the
     * state is unchanged. The explicit call keeps the chart in step anyway.
     */
    public void setPlotPointsEnabled( boolean plotPointsEnabled )
    {
        m_plotPointToggle.setSelected
            (
                plotPointsEnabled
            );

        updatePlotPointOption( plotPointsEnabled );
    }

    public boolean isScaleToThresholdsEnabled()
    {
        return m_scaleToThresholdToggle.isSelected();
    }
    
    /**
     * The toggle can only end up checked while the monitor generates events. For example, passing
     * true for a silent monitor leaves it unchecked. The chart is then updated to match.
     */
    public void setScaleToThresholdsEnabled( boolean scaleToThresholdsEnabled )
    {
        m_scaleToThresholdToggle.setSelected
            (
                ( scaleToThresholdsEnabled )  && ( isMonitorGeneratingEvents() )
            );
        updateScaleToThresholdOption( m_scaleToThresholdToggle.isSelected() );
        refreshChart();
    }
    
    /**
     *  <code>isMonitorGeneratingEvents</code> returns true if the monitor
     *  supporting this panel is generating events.
     */
    protected boolean isMonitorGeneratingEvents()
    {
        return
            (
                m_monitor.getServerObject().isGeneratingEvents()
            );
    }
    
    private void enablePanelControls
        (
            boolean enabled
        )
    {
        m_coreComponentList.setEnabled(enabled);
        m_scaleToThresholdToggle.setEnabled(enabled);
        m_unitTypeCombo.setEnabled(enabled);
        m_componentList.setEnabled(enabled);
    }
    
    /**
     * Threshold mode is active only when the toggle is both selected and enabled. While active,
     * the combo box and component list are disabled and the chart draws and auto-ranges to
     * thresholds. A selected but disabled toggle leaves the lists usable and thresholds off.
     */
    private void updateScaleToThresholdOption( boolean scaleToThreshold )
    {
        m_unitTypeCombo.setEnabled( !scaleToThreshold || !m_scaleToThresholdToggle.isEnabled() );
        m_componentList.setEnabled( !scaleToThreshold || !m_scaleToThresholdToggle.isEnabled() );
        m_chart.setDisplayThresholds( scaleToThreshold && m_scaleToThresholdToggle.isEnabled() );
        m_chart.autoRangeToThresholds( scaleToThreshold && m_scaleToThresholdToggle.isEnabled() );
    }
    
    /**
     * Applies to continuous data only, where the toggle is usable only while some core item is
     * checked. For other data types the toggle state is left alone here.
     */
    private void updateCoreDataOption( boolean enabled )
    {
        if( m_monitor.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS )
        {
            m_scaleToThresholdToggle.setEnabled( enabled );
            updateScaleToThresholdOption
                (
                    m_scaleToThresholdToggle.isSelected()
                );
        }
    }

    private void updatePlotPointOption( boolean showPlotPoints )
    {
        m_chart.showPlotPoints( showPlotPoints );
    }

    /**
     * A null or empty list only disables the controls and keeps the previous data. Otherwise the
     * panel state is cleared, the chart data is stored before any entry is built (entries read
     * m_chartData), then the entries, unit combo box, core list and chart are rebuilt.
     */
    public void populate( ClientHealthObject monitor, List dataList )
    {
        if( dataList != null && dataList.size() > 0 )
        {
            clearPanelState(); 
            enablePanelControls( true );
            m_monitor = monitor;

                // Set our chart data.

            m_chartData = dataList;
            setContextLabelText( monitor );
            setInitialScaleToThresholdState();
            updateScaleToThresholdToggle();
            
                // Extract the units.

            TreeSet unitSet = new TreeSet();
            // An index of -1 means there is no summary value. The toggle text is reset first so
            // that an earlier summary suffix does not carry over. Otherwise it becomes the base
            // text, a space and the summary's display string.
            int summaryIndex = ((TimedMonitorDataValueList)dataList.get(0)).getSummaryIndex();
            m_scaleToThresholdToggle.setText( s_resourceBundle.getString("scaleToThresholdToggle") );
            if( summaryIndex != -1 )
            {
                String summaryDataString = ((TimedMonitorDataValueList)dataList.get(0)).getValues()[summaryIndex].getInfo().getDisplayString();
                m_scaleToThresholdToggle.setText
                    ( 
                        new StringBuffer()
                            .append(s_resourceBundle.getString("scaleToThresholdToggle"))
                            .append(" ")
                            .append(summaryDataString).toString()
                    );
            }
            TimedMonitorDataValueList fullData = (TimedMonitorDataValueList)dataList.get(0);
            
                // Update the components.
            
            for( int buffer = 0; buffer < fullData.getValues().length; buffer++ )
            {
                ControlPanelEntry entry = new ControlPanelEntry(buffer);
                if( ( !fullData.getValues()[buffer].getInfo().isCore() ) &&
                     ( !fullData.getValues()[buffer].getInfo().isSummary() ) )
                {
                        m_componentDataValues.add( entry );

                    unitSet.add( entry.getUnitString() );
                }
                else if( fullData.getValues()[buffer].getInfo().isCore() )
                {
                    m_coreComponentDataValues.add( entry );
                }
            }
            // The TreeSet merges duplicate units and sorts them, so the combo box lists each unit
            // once, in natural string order.
            Iterator setIter = unitSet.iterator();
            while( setIter.hasNext() )
            {
                m_unitTypeCombo.addItem
                    (
                        setIter.next()
                    );
            }

                // Select all of the core data items.
            
            ArrayList stateList = new ArrayList( m_coreComponentDataValues.size());
            Iterator coreIter = m_coreComponentDataValues.iterator();
            while( coreIter.hasNext())
            {
                ControlPanelEntry coreEntry = (ControlPanelEntry)coreIter.next() ;
                stateList.add( coreEntry.m_selected );
            }

                // Resize the core component list.
            
            Dimension coreCheckListSize = new Dimension( 200, 17*m_coreComponentDataValues.size() );
            
            m_coreComponentList.getScrollPane().setMinimumSize( coreCheckListSize );
            m_coreComponentList.getScrollPane().setPreferredSize( coreCheckListSize );

                // Update the core data list.
                
            m_coreComponentCheckListModel.updateData( m_coreComponentDataValues, stateList );
            
                // Select the the first type.
            
            if( m_unitTypeCombo.getItemCount() > 0 )
            {
                m_unitTypeCombo.setSelectedIndex( 0 );
                m_unitTypeCombo.setEnabled( true );
                m_componentList.getList().setEnabled( true );
                m_coreComponentList.getList().setEnabled( true );
                if( m_toolPanel.isVisible() )
                {
                    m_controlPanel.setVisible( true );
                }
                updateDataSelections( m_unitTypeCombo.getSelectedItem().toString() );
            }
            else
            {
                m_controlPanel.setVisible( false );
                m_unitTypeCombo.setEnabled( false );
                m_componentList.getList().setEnabled( false );
                m_coreComponentList.getList().setEnabled( false );
            }
            
                // Update the chart.
            
            refreshChart(); 
            // Cleared only on this non-empty path, so a pending repopulate survives an empty list.
            m_populationRequired = false;
        }
        else
        {
            enablePanelControls(false);
        }
    }

    /**
     * Can only uncheck the toggle, when the monitor does not generate events. It never checks it.
     */
    protected void setInitialScaleToThresholdState()
    {
        if( !isMonitorGeneratingEvents() )
        {
            m_scaleToThresholdToggle.setSelected( false );
        }
    }
    
    /**
     * Shows the label only for a directional monitor whose logical parent is a monitored link. The
     * probe's display name is formatted into the ContextDescription pattern. In every other case
     * the label is hidden.
     */
    private void setContextLabelText( ClientHealthObject monitor )
    {
        if( monitor.getServerObject().isDirectional() )
        {
                // Get the logical parent.

            ClientHealthObjectIfc parent = (ClientHealthObjectIfc)
                monitor.getServerObject().getLogicalParentItem();
            if( parent instanceof ClientMonitoredLinkIfc )
            {
                    // Format the context string.

                Object[] params =
                    {
                        ((ClientMonitoredLinkIfc)parent).getProbeInfo().getDisplayName()
                    };

                String contextString = MessageFormat.format
                    (
                        s_resourceBundle.getString
                            (
                                "ContextDescription"
                            ),
                        params
                    );

                m_contextLabel.setText( contextString );
                m_contextLabel.setVisible( true );
            }
            else
            {
                m_contextLabel.setVisible( false );
            }
        }
        else
        {
            m_contextLabel.setVisible( false );
        }
    }
    
    /**
     * Null or empty lists are ignored. Otherwise the new data replaces the chart data. Without a
     * pending repopulate, the existing entries keep their indexes into the new first element, so
     * its value layout must match the one populate used.
     */
    public void updateData( List dataList )
    {
        if( dataList != null && dataList.size() > 0 )
        {
            m_chartData = dataList;
            if( m_populationRequired )
            {
                populate
                    (
                        m_monitor,
                        dataList
                    );
            }
            else
            {
                setInitialScaleToThresholdState();  
                refreshChart();
            }
        }
    }
 
    /**
     * Reapplies the selected unit to the component list. With no units, null empties it.
     */
    private void refreshChart()
    {
        if( m_unitTypeCombo.getItemCount() > 0 )
        {
            updateDataSelections( m_unitTypeCombo.getSelectedItem().toString() );    
        }
        else
        {
            updateDataSelections( null );    
        }       
    }

    /**
     * Empties the chart data, both checkbox models, the combo box and all entry lists. populate
     * calls it before rebuilding, so entries from an earlier data set never mix in.
     */
    private void clearPanelState()
    {
            // Clear the combo box, component list, data list.
        
        m_chartData = null;
        m_unitTypeCombo.removeAllItems();
        m_componentCheckListModel.removeAllItems();
        m_coreComponentCheckListModel.removeAllItems();
        
            // Clear the checkList.
        
        m_currentComponentItems.clear();
        m_componentDataValues.clear();
        m_coreComponentDataValues.clear();
    }

    /**
     * JComboBox fires DESELECTED for the old item and SELECTED for the new one. Both rebuild the
     * list, and the last event, for the new unit, decides what is shown.
     */
    public void itemStateChanged(ItemEvent e)
    {
        String item = e.getItem().toString();
        updateDataSelections( item );
    }
    
    /**
     * Rebuilds the visible component rows and a parallel list of their saved states for the given
     * unit. A null unit gives an empty list. Because the states come from m_selected, a component
     * checked under one unit is still checked after switching away and back.
     */
    private void updateDataSelections( String item )
    {
        m_currentComponentItems.clear();
        ArrayList stateList = new ArrayList();
        if( item != null )
        {
            Iterator iter = m_componentDataValues.iterator();
            while( iter.hasNext() )
            {
                ControlPanelEntry entry = (ControlPanelEntry)iter.next();
                if( item.equals( entry.getUnitString() ) )
                {
                    m_currentComponentItems.add( entry );
                    stateList.add( entry.m_selected );
                }
            }
        }
        m_componentCheckListModel.updateData( m_currentComponentItems, stateList );
    }

    public void intervalAdded(ListDataEvent e)
    {
    }

    public void intervalRemoved(ListDataEvent e)
    {
    }

    /**
     * Handles a change in either checkbox model. First it copies every row's state back into its
     * entry by position. Then it gathers data indexes: checked core entries always, and checked
     * components only outside threshold mode. For example, core index 0 checked and component 5
     * checked give [0, 5], or [0] in threshold mode.
     */
    public void contentsChanged(ListDataEvent e)
    {
        for( int compListIndex = 0; compListIndex < m_componentCheckListModel.getSize(); compListIndex ++ )
        {
            ControlPanelEntry entry = (ControlPanelEntry)m_currentComponentItems.get( compListIndex );
            entry.m_selected = m_componentCheckListModel.isSelected( compListIndex ) ? Boolean.TRUE : Boolean.FALSE;
        }
        for( int compListIndex = 0; compListIndex < m_coreComponentCheckListModel.getSize(); compListIndex ++ )
        {
            ControlPanelEntry entry = (ControlPanelEntry)m_coreComponentDataValues.get( compListIndex );
            entry.m_selected = m_coreComponentCheckListModel.isSelected( compListIndex ) ? Boolean.TRUE : Boolean.FALSE;
        }
       
        ArrayList selectedComponents = new ArrayList();

        boolean isCoreSelected = false;
        Iterator componentIter = m_coreComponentDataValues.iterator();
        while( componentIter.hasNext() )
        {
            ControlPanelEntry entry = (ControlPanelEntry)componentIter.next();
            if( entry.m_selected )
            {
                selectedComponents.add( new Integer( entry.m_dataIndex ) );
                isCoreSelected = true;
            }
        }
        // May enable the toggle and re-run the threshold mode switch. updateScaleToThresholdToggle
        // at the end then settles whether it is enabled.
        updateCoreDataOption( isCoreSelected );

        if( !m_scaleToThresholdToggle.isSelected() ||
            !m_scaleToThresholdToggle.isEnabled() )
        {
            componentIter = m_currentComponentItems.iterator();
            while( componentIter.hasNext() )
            {
                ControlPanelEntry entry = (ControlPanelEntry)componentIter.next();
                if( entry.m_selected )
                {
                    selectedComponents.add( new Integer( entry.m_dataIndex ) );
                }
            }
        }
        // Update the chart.

        m_chart.updateData
            (
                m_monitor,
                m_chartData,
                selectedComponents
            );
            
            // Update the scale to thresholds option.
        
        updateScaleToThresholdToggle();
    }

    /**
     * For continuous data the toggle is enabled only while the monitor generates events and a core
     * item is checked. For any other data type it is always disabled.
     */
    protected void updateScaleToThresholdToggle()
    {
        if( m_monitor.getServerObject().getDataType() == ClientHealthObjectConstsIfc.DATA_TYPE_CONTINUOUS )
        {
            m_scaleToThresholdToggle.setEnabled
                (
                    isMonitorGeneratingEvents()
                    &&
                    isCoreSelected()
                );
        }
        else
        {
            m_scaleToThresholdToggle.setEnabled( false );   
        }
    }

    /**
     * Stops at the first checked core entry. With no core entries it returns false.
     */
    protected boolean isCoreSelected()
    {
        boolean isCoreSelected = false;
        Iterator coreIter = m_coreComponentDataValues.iterator();
        while( coreIter.hasNext() )
        {
            ControlPanelEntry entry = (ControlPanelEntry)coreIter.next();
            if( entry.m_selected )
            {
                isCoreSelected = true;
                break;
            }
        }
        return isCoreSelected;
    }

    public ClientHealthObject getMonitor()
    {
        return m_monitor;
    }
    
    /**
     * Does not rebuild anything now. The next non-empty updateData goes through populate with this
     * monitor.
     */
    public void setMonitor( ClientHealthObject monitor )
    {
        m_monitor = monitor;
        m_populationRequired = true;
    }

    /**
     * Returns the parent monitored item given at construction, not the monitor being charted.
     */
    public ClientHealthObject getClientHealthObject()
    {
        return
        (
            getParentMonitoredItem()
        );
    }

    public ClientHealthObject getParentMonitoredItem()
    {
        return
        (
            m_parentMonitoredItem
        );
    }

}
