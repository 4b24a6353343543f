/*
 * Fills a retry/timeout panel that has one HTTP row of retry and timeout fields, and writes the
 * user's edits back to per-item values. The constructor builds the widgets the inherited fields
 * hold and then lays them out. updatePanelWithData sets the "use defaults" label and records in
 * m_noConflict whether the selected items agree. updateCustomInfo reads the check box and both
 * fields into m_retryTimeoutValueArray item by item, then hands everything to updateInfo.
 * updatePanelWithData must run first, since the per-item arrays that updateCustomInfo walks are
 * filled during that update.
 */
package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.commands.database.DatabaseInterface;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.shelf.gui.checkbox.TristateCheckBox;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import javax.swing.JLabel;

/******************************************************************************
 * DEVICE HTTP RETRY/TIMEOUT OPTIONS PANEL CLASS : IMPLEMENTATION
 ******************************************************************************/
public class DeviceHttpRetryTimeoutOptionsPanel extends DeviceRetryTimeoutOptionsPanel
{
    /**********************************************************************
     * CONSTRUCTOR
     *************************************************************************/

    public DeviceHttpRetryTimeoutOptionsPanel( PropertiesDialog          parent,
                                               CustomPropertiesInterface cpi )
    {
        // Runs before any widget is built, so the inherited limits used by the text fields below
        // are read after the parent constructor has finished.
        super(parent,cpi);

        // Create the other views
        String retriesText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_Retries");
        String timeoutText = getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_ms");

        // Tristate, so a selection whose items differ on using defaults can show a third,
        // undecided state; updateCustomInfo applies the box only when it is not in that state.
        m_useDefaults = new TristateCheckBox("Use defaults");
        m_useDefaults.addItemListener(new CheckBoxActionListener());
        m_firstRequestTypeLabel = new JLabel( getLocalString("IDS_LABEL_PROPERTIES_RetryTimeout_HTTP") );
        m_firstRetryLabel = new JLabel( retriesText );
        m_firstTimeoutLabel = new JLabel( timeoutText );
        // The retry field accepts values from m_retryMin to m_retryMax.
        m_firstRetryTextField = new IntegerTextField( 4, false, m_retryMin, m_retryMax );
        // The timeout field accepts values from 0 up to m_timeoutMax; the m_timeoutMin check is
        // made separately in updateCustomInfo.
        m_firstTimeoutTextField = new IntegerTextField( 6, false, 0, m_timeoutMax );

        // Comes last so every widget field assigned above is already set when the layout is built.
        constructGui();
    }

    /**********************************************************************
     * UPDATE THE PANELS INFORMATION : PUBLIC INTERFACE METHOD (OVERRIDE)
     *************************************************************************/

    @Override
    public void updatePanelWithData( DRItemInfo[] items )
    {
        // Get the database command object
        ServerSession     server = m_parentDialog.getServer();
        DatabaseInterface dbi = (DatabaseInterface)server.getServerCmdObj( "com.calvavex.wsd.tns.server.commands.database.DatabaseSrvCommand" );

        // The label text is worded differently for a single item than for a group.
        if ( items.length == 1 )
        {
            m_useDefaults.setText( getUseDefaultsLabelTextOneItemSelected(items,dbi) );
        }
        else
        {
            m_useDefaults.setText( getUseDefaultsLabelMultipleItemsSelected(items,dbi) );
        }

        if ( isConflictingInformation(items,dbi,1) )
        {
            m_noConflict = false;
            updatePanelConflictingInformation( items,dbi,1);
        }
        else
        {
            m_noConflict = true;
            // With no conflict the first item's values stand for the whole selection, so only
            // items[0] is used to fill the fields.
            updatePanelNoConflictingInformation( items[0],dbi,1);
        }
    }

    /**********************************************************************
     * UPDATE THE PANELS CUSTOM DATA : PUBLIC INTERFACE METHOD (OVERRIDE)
     *************************************************************************/

    @Override
    public void updateCustomInfo( DRItemInfo[] items )
    {
        // Update the the http retry timeout properties
        for ( int i = 0; i < items.length; i++ )
        {
            // Verify data structures have been initialized during the update panel interface method
            if ( m_retryTimeoutValueArray[i] != null )
            {
                // If the 'use defaults' check box is not tristate, apply its selection
                if ( !m_useDefaults.isTristate() )
                {
                    // Writes only when the box differs from the item's current setting, leaving
                    // already-matching items untouched.
                    if ( m_retryTimeoutValueArray[i].isUsingDefaults() != m_useDefaults.isSelectedState() )
                    {
                        m_retryTimeoutValueArray[i].setUseDefaults( m_useDefaults.isSelectedState() );
                    }
                }

                // HTTP Retry
                int retry = -1;

                // Check the first retry text field
                if ( m_firstRetryTextField.getText() != null )
                {
                    // An empty field leaves retry at -1, which means no value entered.
                    if ( m_firstRetryTextField.getText().length() > 0 )
                    {
                        retry = Integer.parseInt( m_firstRetryTextField.getText() );
                    }
                }

                // Equivalent to m_noConflict || retry != -1; for example, two items with differing
                // retries and an empty field give retry -1, so neither item's retries change.
                if ( m_noConflict || (!m_noConflict && retry != -1) )
                {
                    if ( m_firstRetryTextField.isEnabled() )
                    {
                        // An enabled field is written as is, including -1 when left empty, and the
                        // retry is flagged as set for updateInfo.
                        m_retryTimeoutValueArray[i].setHttpTelnetRetries(retry);
                        m_retrySetAtStartup = true;
                    }
                    else if ( retry != -1 )
                    {
                        // A disabled field still applies a value that was typed in.
                        m_retryTimeoutValueArray[i].setHttpTelnetRetries(retry);
                    }
                    else if ( m_retryTimeoutValueArray[i].getHttpTelnetRetries() == -1 )
                    {
                        // With nothing typed and a stored -1, the item falls back to its value in
                        // m_restoreArray.
                        m_retryTimeoutValueArray[i].setHttpTelnetRetries(m_restoreArray[i].getHttpTelnetRetries());
                    }
                }

                // HTTP Timeout
                int timeout = -1;

                // Check the first timeout text field
                if ( m_firstTimeoutTextField.getText() != null )
                {
                    if ( m_firstTimeoutTextField.getText().length() > 0 )
                    {
                        timeout = Integer.parseInt( m_firstTimeoutTextField.getText() );
                    }
                }

                // Same rule as for retries: with conflicting items, a timeout is applied only if
                // one was entered.
                if ( m_noConflict || (!m_noConflict && timeout != -1) )
                {
                    if ( m_firstTimeoutTextField.isEnabled() )
                    {
                        m_retryTimeoutValueArray[i].setHttpTelnetTimeout(timeout);
                        m_timeoutSetAtStartup = true;
                    }
                    else if ( timeout != -1 && timeout >= m_timeoutMin )
                    {
                        // When the field is disabled, a typed timeout is kept only if it reaches
                        // m_timeoutMin; a value below it falls through to the next check.
                        m_retryTimeoutValueArray[i].setHttpTelnetTimeout(timeout);
                    }
                    else if ( m_retryTimeoutValueArray[i].getHttpTelnetTimeout() < m_timeoutMin )
                    {
                        // A stored timeout below m_timeoutMin, such as -1, is replaced by the
                        // item's value in m_restoreArray.
                        m_retryTimeoutValueArray[i].setHttpTelnetTimeout(m_restoreArray[i].getHttpTelnetTimeout());
                    }
                }
            }
        }
        // Update the custom data
        updateInfo( m_retryTimeoutValueArray, items, m_retrySetAtStartup, m_timeoutSetAtStartup );
    }

    /**********************************************************************
     * GET THE USERS HELP ID : PUBLIC INTERFACE METHOD (OVERRIDE)
     *************************************************************************/

    @Override
    public String getHelpID()
    {
        // Returns the localized help topic for the HTTP retry/timeout page.
        return(getLocalString("IDS_HLP_HttpDevice"));
    }
}
