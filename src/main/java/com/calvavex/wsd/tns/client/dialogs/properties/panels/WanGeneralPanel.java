/*
 * Abstract base for WAN properties-dialog general panels. It stacks an information frame, a speed
 * frame and a comments frame vertically, and shows a port's speed in two directions. Subclasses
 * supply the information and speed frames. createSpeedFrame builds the speed labels, fields and
 * unit combos only when the dialog holds exactly one item. updateSpeedLabels then fills those
 * widgets from custom data held by the CustomPropertiesInterface, or from the port itself, and
 * records whether each direction had a speed. It repeats the single-item check, so it must run
 * after createSpeedFrame has built the widgets.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomDataForSpeed;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortSpeed;
import com.calvavex.wsd.tns.shelf.gui.combobox.SpeedUnitComboBox;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.LongTextField;
import com.calvavex.wsd.tns.util.data.SpeedInUnits;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public abstract class WanGeneralPanel extends GeneralPanel
{
    /**
     * Set by createSpeedFrame and null until that method has run.
     */
    TitledBorder    m_speedTitledBorder;
    
    //speed items
    protected JLabel  m_speedAwayFromXLabel;
    /**
     * Both labels, like the fields and combos below, are created only when createSpeedFrame finds
     * a single item; otherwise they stay null.
     */
    protected JLabel  m_speedTowardsXLabel;
    
    protected LongTextField         m_speedAwayFromXTextField; //the speed of the port
    protected LongTextField         m_speedTowardsXTextField; //the speed of the port
    
    protected SpeedUnitComboBox     m_speedUnitComboAwayFromX; //to display the speed unit in string
    protected SpeedUnitComboBox     m_speedUnitComboTowardsX; //to display the speed unit in string
    
    
    protected DRPortInfo m_portOnDeviceRepresentingX;   //the port whose speeds are displayed
    
    protected ServerEvent m_event;
    
    /**
     * These record whether a nonzero speed was present when the panel was filled.
     * updateSpeedLabels copies them from custom data when it exists and resets them to false
     * otherwise. It then sets each one true once that direction's speed converts to units.
     */
    protected boolean m_egressSetAtStartup = false;
    protected boolean m_ingressSetAtStartup = false;
    
    /**
     * The device whose display name is substituted into both speed labels; only updateSpeedLabels
     * assigns it.
     */
    private DRNodeInfo m_deviceRepresentingX;
    
    /**
     * Used both as the column count passed to each LongTextField and as the pixel height of the
     * fixed 150-pixel-wide field size.
     */
    private static final int TEXT_FIELD_LENGTH = 20;
    
    private static final int MIN_VALUE = 0;
     
    public WanGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi)
    {
        super(parent,cpi);
    }
    
    /**
     * Places the information, speed and comments frames in rows 0 to 2 of a single-column grid,
     * calling the getters in that order. Horizontal fill lets each frame keep its natural height,
     * so the frames stay stacked at the top.
     */
    protected void constructGui()
    {
        setLayout(new GridBagLayout());
        
        LayoutUtil.constrain(this,getInformationFrame(),
                         0,0,
                         1, 1, 
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         1, 0, 
                         5, 0, 
                         2, 0);
        
        // Create a panel and add components to this panel with some indents.
        LayoutUtil.constrain(this,getSpeedFrame(),
                         0,1,
                         1, 1, 
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         1, 0, 
                         2, 0, 
                         2, 0);
        
        // Row 2 holds the comments frame, which this class does not declare and so inherits.
        LayoutUtil.constrain(this,getCommentsFrame(),
                         0,2,
                         1, 1, 
                         GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                         1, 0, 
                         2, 0, 
                         5, 0);
        //empty panel that takes up the remaining space below the frames
        JPanel spaceFiller = new JPanel();
        LayoutUtil.constrain(this,spaceFiller,
                         0,3,
                         1, 1, 
                         GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                         1, 1, 
                         0, 0, 
                         0, 0);
    }
    
    
    /**
     * Implementations return the panels that constructGui places in rows 0 and 1.
     */
    protected abstract javax.swing.JPanel getInformationFrame();
    protected abstract javax.swing.JPanel getSpeedFrame();
    
    
    /**
     * Builds the titled speed frame. With exactly one item it lays out two rows, away-from and
     * then towards. Each row has a label in column 0, a fixed-width speed field in column 1 and a
     * unit combo in column 2. Otherwise it shows only a wrapped message naming the application,
     * and the speed widgets remain null.
     */
    protected JPanel createSpeedFrame(String frameTitle)
    {
        JPanel speedPanel=new JPanel(new GridBagLayout());
        
        // Create a titled border for the speed frame.
        m_speedTitledBorder = BorderFactory.createTitledBorder(frameTitle);
        // The inner empty border adds 5 pixels of padding on each side inside the titled line.
        speedPanel.setBorder(BorderFactory.createCompoundBorder(m_speedTitledBorder,
                BorderFactory.createEmptyBorder(5,5,5,5)));
        
        // A null items list, zero items and several items all take the message branch.
        if(( m_parentDialog.getItems() != null ) && ( m_parentDialog.getItems().size() == 1))
        {
            //speed gui
            m_speedAwayFromXLabel= new JLabel(getLocalString("IDS_LABEL_SpeedAwayFromX"));
            LayoutUtil.constrain(speedPanel, m_speedAwayFromXLabel,
                            0, 0,
                            1, 1, 
                            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                            1, 0, 
                            5, 0, 
                            2, 5);
            
            //-------------------------------------------
            // Get an instance of LongTextField.
            //-------------------------------------------
            m_speedAwayFromXTextField = new LongTextField(TEXT_FIELD_LENGTH, 
                                                    false, 
                                                    MIN_VALUE,
                                                    Long.MAX_VALUE);
            
            //the textfield was not growing.. made the
            //textfield a constant width
            m_speedAwayFromXTextField.setMinimumSize(new Dimension(150, TEXT_FIELD_LENGTH));
            m_speedAwayFromXTextField.setMaximumSize(new Dimension(150, TEXT_FIELD_LENGTH));
            m_speedAwayFromXTextField.setPreferredSize(new Dimension(150, TEXT_FIELD_LENGTH));
            
            // NONE fill keeps the field at its fixed 150-pixel width whatever width the column
            // gets.
            LayoutUtil.constrain(speedPanel, m_speedAwayFromXTextField,
                            1, 0,
                            1, 1, 
                            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                            0, 0, 
                            5, 5, 
                            2, 0);
            
            //-------------------------------------------
            // Add combo box which has all measurements.
            //-------------------------------------------
            m_speedUnitComboAwayFromX = new SpeedUnitComboBox();
            LayoutUtil.constrain(speedPanel,m_speedUnitComboAwayFromX ,
                            2, 0,
                            1, 1, 
                            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                            0, 0, 
                            4,5 , 
                            2, 0);
            
            //speed towards X
            m_speedTowardsXLabel = new JLabel(getLocalString("IDS_LABEL_SpeedTowardsX"));
            // The second row repeats the first row's layout for the opposite direction, so both
            // fields and both combos line up in the same columns.
            LayoutUtil.constrain(speedPanel, m_speedTowardsXLabel,
                            0, 1,
                            1, 1, 
                            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                            1, 0, 
                            5, 0, 
                            2, 5);
            
            //-------------------------------------------
            // Get an instance of LongTextField.
            //-------------------------------------------
            m_speedTowardsXTextField = new LongTextField(TEXT_FIELD_LENGTH, 
                                                    false, 
                                                    MIN_VALUE,
                                                    Long.MAX_VALUE);
            
            m_speedTowardsXTextField.setMinimumSize(new Dimension(150, TEXT_FIELD_LENGTH));
            m_speedTowardsXTextField.setMaximumSize(new Dimension(150, TEXT_FIELD_LENGTH));
            m_speedTowardsXTextField.setPreferredSize(new Dimension(150, TEXT_FIELD_LENGTH));
            
            LayoutUtil.constrain(speedPanel, m_speedTowardsXTextField,
                            1, 1,
                            1, 1, 
                            GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                            0, 0, 
                            5, 5, 
                            2, 0);
            
            //-------------------------------------------
            // Add combo box which has all measurements.
            //-------------------------------------------
            m_speedUnitComboTowardsX = new SpeedUnitComboBox();
            LayoutUtil.constrain(speedPanel,m_speedUnitComboTowardsX ,
                            2, 1,
                            1, 1, 
                            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                            0, 0, 
                            4,5 , 
                            2, 0);
        }
        else
        {
            
            // ... set the text for the text area.                          
            // ... turn on wordwrap.
            final Object[] appNameParam = new Object[1];
            // The application name is the single argument for the multiple-items message pattern.
            appNameParam[0] = SISystemInfo.getSystemInfo().getAppName(2);
            
            JTextArea multiple = new JTextArea(
                    MessageFormat.format(getLocalString("IDS_LABEL_MulitpleItems"), appNameParam) );
            // Styled to read like a label: transparent background, not editable and the default
            // JLabel font. Text wraps at word boundaries so a long message fits the frame width.
            multiple.setWrapStyleWord(true);
            multiple.setLineWrap(true);
            multiple.setOpaque(false);
            multiple.setEditable(false);
            multiple.setFont((new JLabel()).getFont());
            
            LayoutUtil.constrain (speedPanel, multiple,
                    0, 0,
                    1, 1, 
                    GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                    1, 0, 
                    5, 0, 
                    7, 5);
            
        }
        
        return speedPanel;
    }
    
    /**
     * Formats both label patterns with the device's display name as argument 0, or an empty string
     * when the device is null. It then loads the speeds for the port. The single-item check
     * matches the one in createSpeedFrame, so the labels and fields it touches exist. A null port
     * leaves the fields and flags unchanged.
     */
    protected void updateSpeedLabels(DRNodeInfo deviceRepresentingX, DRPortInfo port)
    {
        if ( ( m_parentDialog.getItems() != null ) && ( m_parentDialog.getItems().size() == 1) )
        {
            m_deviceRepresentingX = deviceRepresentingX;
            
            String[] paramArray = new String[1] ;
            if(m_deviceRepresentingX != null)
                paramArray[0] = m_deviceRepresentingX.getDisplayName();
            else
                paramArray[0] = "";
            // Both labels share one argument array, so the same device name appears in each.
            String labelSpeedAwayFrom = MessageFormat.format(getLocalString("IDS_LABEL_SpeedAwayFromX"), paramArray);
            String labelSpeedTowards = MessageFormat.format(getLocalString("IDS_LABEL_SpeedTowardsX"), paramArray);
            m_speedAwayFromXLabel.setText(labelSpeedAwayFrom);
            m_speedTowardsXLabel.setText(labelSpeedTowards);
            
            m_portOnDeviceRepresentingX = port; 
            if(m_portOnDeviceRepresentingX != null)
            {
                long egressSpeed, ingressSpeed;
                // Custom data stored under the port's id takes precedence over the port's own
                // speeds and also supplies the startup flags; without it both flags start false.
                CustomDataForSpeed customSpeed = 
                    (CustomDataForSpeed)m_cpi.getCustomProperties(m_portOnDeviceRepresentingX.getId());
                
                if(customSpeed != null)
                {
                    egressSpeed = customSpeed.getEgressSpeed();
                    ingressSpeed = customSpeed.getIngressSpeed();
                    m_egressSetAtStartup = customSpeed.wasEgressSpeedSetAtStartup();
                    m_ingressSetAtStartup = customSpeed.wasIngressSpeedSetAtStartup();
                }
                else
                {
                    egressSpeed = m_portOnDeviceRepresentingX.getEgressSpeed();
                    ingressSpeed = m_portOnDeviceRepresentingX.getIngressSpeed();
                    m_egressSetAtStartup = false;
                    m_ingressSetAtStartup = false;
                }
                
                // Each direction has three cases. Any value other than -1 and 0 is split by
                // DRPortSpeed into a value and a unit and marks the direction as set. A value of 0
                // shows "0" with the first unit. A value of -1 clears the field and selects the
                // first unit. If the split returns null, the field, combo and flag keep whatever
                // they held before.
                if((egressSpeed != -1)&&
                		              (egressSpeed != 0))
                {
                    SpeedInUnits speedInUnits = DRPortSpeed.getSpeedInUnits(egressSpeed);
                    if(speedInUnits != null)
                    {
                        m_speedAwayFromXTextField.setText(Long.toString(speedInUnits.getSpeedValue()));
                        m_speedUnitComboAwayFromX.selectItemBasedOnSpeedUnit(speedInUnits.getUnitMeasurement());
                        m_egressSetAtStartup = true;
                    }
                }
                else if(egressSpeed == 0 )
                {
                    m_speedAwayFromXTextField.setText("0");
                    m_speedUnitComboAwayFromX.setSelectedIndex(0);
                }
                else
                {
                    m_speedAwayFromXTextField.setText("");
                    m_speedUnitComboAwayFromX.setSelectedIndex(0);
                }
                
                // The same three cases apply to the towards direction, reading ingressSpeed and
                // setting the ingress flag.
                if((ingressSpeed != -1)&&
                        (ingressSpeed != 0))
                {
                    SpeedInUnits speedInUnits = DRPortSpeed.getSpeedInUnits(ingressSpeed);
                    if(speedInUnits != null)
                    {
                        m_speedTowardsXTextField.setText(Long.toString(speedInUnits.getSpeedValue()));
                        m_speedUnitComboTowardsX.selectItemBasedOnSpeedUnit(speedInUnits.getUnitMeasurement());
                        m_ingressSetAtStartup = true;
                    }
                }
                else if(ingressSpeed == 0 )
                {
                    m_speedTowardsXTextField.setText("0");
                    m_speedUnitComboTowardsX.setSelectedIndex(0);
                }
                else
                {
                    m_speedTowardsXTextField.setText("");
                    m_speedUnitComboTowardsX.setSelectedIndex(0);
                }
            }
        }
        
    }
 
    
    

}
