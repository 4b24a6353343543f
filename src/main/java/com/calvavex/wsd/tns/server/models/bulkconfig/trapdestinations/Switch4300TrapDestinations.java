package com.calvavex.wsd.tns.server.models.bulkconfig.trapdestinations;

import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;

import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for switch 4300 specific trap destinations.
 */
public class Switch4300TrapDestinations extends Rfc2021TrapDestinations
{
    private static Logger s_logger = Logger.getLogger( Switch4300TrapDestinations.class.getName() );

    // The maximum length of the string used in the TrapDestOwnerString
    private final int MAX_OWNER_LENGTH = 19;

    // The maximum number of table rows that are set on the device
    private final int MAX_TABLE_ENTRIES = 5;

    /**
     * Template row count, taken afresh at the start of each apply.
     */
    private int m_templateEntries;
    /**
     * Zero-based template index of the row being set or cleared. The device row is always this
     * plus one, so device rows run from 1 to MAX_TABLE_ENTRIES.
     */
    private int m_currentRow;

    /**
     * Default Constructor.
     */
    public Switch4300TrapDestinations()
    {
    }

    /**
     * Sets the first remote host entry.
     */
    protected void applyTrapTable()
    {
        // Reset on every apply so the sequence always starts again at device row 1.
        m_currentRow = 0;
        m_templateEntries = m_template.getTrapDestTable().getRowCount();

        // See if there are any entries to add
        if( m_templateEntries > 0 )
        {
            // Apply the first entry to the table
            Map nextEntry = m_template.getTrapDestTable().getRow( m_currentRow );
            setRow( nextEntry, Integer.toString( m_currentRow +1 ) );

            if( s_logger.isEnabledFor( Level.INFO ))
                s_logger.log( Level.INFO, "Applying row "+ (m_currentRow +1) + " of the table." );
        }
        else
        {
            if( s_logger.isEnabledFor( Level.INFO ))
                s_logger.log( Level.INFO, "There are no trap table entries to apply. Finished" );

            completed( m_target, m_cbData, m_queue );
        }
    }

    /**
     * Callback for when a row has been set.
     *
     * @param status True if the row was set properly, false otherwise
     * @param req The request that failed
     */
    protected void rowSet( boolean status, NWRequest req )
    {
        if( status )
        {
            m_currentRow++;

            // See if there are more template entries to add to the device
            if( m_currentRow < m_templateEntries )
            {
                // Only the first MAX_TABLE_ENTRIES template rows are written. Any further rows are
                // reported as unapplied and never sent.
                if( m_currentRow < MAX_TABLE_ENTRIES )
                {
                    // Apply the next entry to the table
                    Map nextEntry = m_template.getTrapDestTable().getRow( m_currentRow );
                    setRow( nextEntry, Integer.toString( m_currentRow +1 ) );

                    if( s_logger.isEnabledFor( Level.INFO ))
                        s_logger.log( Level.INFO, "Applying row "+ (m_currentRow +1) +
                                                  " of the table." );
                }
                else
                {
                    // Reached only once m_currentRow equals MAX_TABLE_ENTRIES while template rows
                    // remain, so this is always positive. Example: with 7 template rows, rows 1..5
                    // are set and 7 - 5 = 2 are reported.
                    int entriesLeft = (m_templateEntries - MAX_TABLE_ENTRIES);

                    Object[] args = new Object[ 1 ];
                    args[ 0 ] = new Integer( entriesLeft );

                    FeatureConfigurationError err = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.TRAPS_NOT_APPLIED, args );

                    new ConfigureFeatureErrorEvent( m_target, m_cbData, m_queue, err ).execute();

                    completed( m_target, m_cbData, m_queue );

                    if( s_logger.isEnabledFor( Level.WARN ))
                        s_logger.log( Level.WARN, "Finished the trap destination plugin "+
                                      "without applying the last "+ entriesLeft +" entry(s)" );
                }
            }
            else if( m_currentRow < MAX_TABLE_ENTRIES )
            {
                // The template ran out before the device table was full, so leftover device rows
                // are cleared one at a time through rowCleared. Example: with 2 template rows,
                // rows 1 and 2 are set, then 3, 4 and 5 are cleared. With exactly 5 rows, nothing
                // is cleared and the sequence completes.
                int idx = m_currentRow +1;

                // Remove the rest of the rows
                clearRow( Integer.toString( idx ) );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Clearing row "+ idx + " of the table." );
            }
            else
            {
                // We're all done, so complete the callback
                completed( m_target, m_cbData, m_queue );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Finished the 4300 trap destinations plugin." );
            }
        }
        else
        {
            if( s_logger.isEnabledFor( Level.ERROR ))
                s_logger.log( Level.ERROR, "The following request failed when trying to set the row data:\n"+
                                           req.debugPrint( null, -2 ) );

            handleRequestError( req, m_target, m_cbData, m_queue );
            // A failed set stops the sequence, and later rows are neither set nor cleared.
            completed( m_target, m_cbData, m_queue );
        }
    }

    /**
     * Callback for when a row has been cleared.
     *
     * @param status True if the row was cleared, false otherwise
     * @param req The request that failed
     */
    protected void rowCleared( boolean status, NWRequest req )
    {
        if( status )
        {
            // Shares the counter used for setting, so clearing carries on from the row after the
            // last one set.
            m_currentRow++;

            if( m_currentRow < MAX_TABLE_ENTRIES )
            {
                int idx = m_currentRow +1;

                // Clear the next available row
                clearRow( Integer.toString( idx ) );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Clearing row "+ idx + " of the table." );
            }
            else
            {
                // We're all done, so complete the callback
                completed( m_target, m_cbData, m_queue );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Finished the 4300 trap destinations plugin." );
            }
        }
        else
        {
            if( s_logger.isEnabledFor( Level.ERROR ))
                s_logger.log( Level.ERROR, "The following request failed when trying clear the row:\n"+
                                           req.debugPrint( null, -2 ) );

            handleRequestError( req, m_target, m_cbData, m_queue );
            // A failed clear stops the sequence, and higher device rows keep whatever they held.
            completed( m_target, m_cbData, m_queue );
        }
    }

    /**
     * Gets the maximum length of the string used in the TrapDestOwner field.
     *
     * @return The maximum length of the string used in the TrapDestOwner field
     */
    protected int getMaxOwnerStringLength()
    {
        return MAX_OWNER_LENGTH;
    }
}
