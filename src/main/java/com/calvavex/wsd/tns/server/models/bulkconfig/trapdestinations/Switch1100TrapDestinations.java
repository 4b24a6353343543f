package com.calvavex.wsd.tns.server.models.bulkconfig.trapdestinations;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.ConfigureFeatureErrorEvent;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationError;
import com.calvavex.wsd.tns.server.nodemodel.bulkconfig.FeatureConfigurationErrorType;
import com.calvavex.wsd.tns.util.data.FifoList;

import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class for switch 1100 specific trap destinations.
 */
public class Switch1100TrapDestinations extends Rfc2021TrapDestinations
{
    private static Logger s_logger = Logger.getLogger( Switch1100TrapDestinations.class.getName() );

    // The trap destinations that still need to be applied
    private FifoList m_tableRows;

    /**
     * Template rows not yet confirmed as written. On a failed row this count still includes that
     * row, and it is reported as the number left unapplied.
     */
    private int m_entriesLeft;
    /**
     * One-based device row index for the next created row. It rises by one per success, so rows
     * land at 1..n in the order they are popped.
     */
    private int m_rowIndex;

    /**
     * Default Constructor.
     */
    public Switch1100TrapDestinations()
    {
    }

    /**
     * Clears the trap table on the device.
     */
    protected void applyTrapTable()
    {
        // Clear the trap table
        removeAllRows();
    }

    /**
     * Callback for when the rows have been cleared.
     *
     * @param status True if the rows were cleared, false otherwise
     * @param req The request that cleared the rows
     */
    protected void allRowsRemoved( boolean status, NWRequest req )
    {
        if( status )
        {
            if( s_logger.isEnabledFor( Level.INFO ))
                s_logger.log( Level.INFO, "Successfully cleared the trap table." );

            // Figure out how many entries are in the template
            TableAttribute trapTable = m_template.getTrapDestTable();
            // Read only after the device table has been cleared, so the template rows replace the
            // whole device table rather than merging with it.
            m_entriesLeft = trapTable.getRowCount();

            // See if there are any entries to add
            if( m_entriesLeft > 0 )
            {
                // Create the fifolist containing the trap table entries
                m_tableRows = new FifoList();
                for( int i = 0; i < trapTable.getRowCount(); i++ )
                {
                    m_tableRows.push( trapTable.getRow(i) );
                }

                // Device rows are numbered from 1, not from the zero-based template index.
                m_rowIndex = 1;

                // Apply the first entry to the table
                createRow( (Map)m_tableRows.pop(), Integer.toString( m_rowIndex ) );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Applying row "+ m_rowIndex + " of the table." );
            }
            else
            {
                completed( m_target, m_cbData, m_queue );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "There are no trap table entries to apply. Finished" );
            }
        }
        else
        {
            handleRequestError( req, m_target, m_cbData, m_queue );
            // A failed clear ends the feature without writing any template row.
            completed( m_target, m_cbData, m_queue );

            if( s_logger.isEnabledFor( Level.ERROR ))
                s_logger.log( Level.ERROR, "The following request failed when clearing the trap table:\n"+
                                           req.debugPrint( null, -2 ) );
        }
    }

    /**
     * Callback for when a row has been applied.
     *
     * @param status True if the row was applied properly, false otherwise
     * @param req The request that failed
     */
    protected void rowCreated( boolean status, NWRequest req )
    {
        if( status )
        {
            // Decrement the number of entries left to apply
            m_entriesLeft--;

            // Check for any remaining trap table entries
            if( !m_tableRows.isEmpty() )
            {
                m_rowIndex++;

                // Apply the next entry to the table
                createRow( (Map)m_tableRows.pop(), Integer.toString( m_rowIndex ) );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Applying row "+ m_rowIndex +" of the table." );
            }
            else
            {
                // We're all done
                completed( m_target, m_cbData, m_queue );

                if( s_logger.isEnabledFor( Level.INFO ))
                    s_logger.log( Level.INFO, "Finished the 1100 trap destinations plugin." );
            }
        }
        else
        {
            // Special error handling for trap entries
            NWValueInfo value = new NWValueInfo();
            // If the request carries no trapDestStatus value, no error is reported here and the
            // feature just completes.
            if( req.nextValue( "trapDestStatus", 0, "0", value ) )
            {
                // Only results 20 and 14 are reported as unapplied trap entries
                if( value.getResult() != 20 &&
                    value.getResult() != 14 )
                {
                    handleRequestError( req, m_target, m_cbData, m_queue );
                }
                else
                {
                    Object[] args = new Object[ 1 ];
                    // Example: with three template rows and the second one failing, the count went
                    // from 3 to 2 after the first success, so 2 entries are reported as unapplied.
                    args[ 0 ] = new Integer( m_entriesLeft );

                    FeatureConfigurationError err = new FeatureConfigurationError(
                        FeatureConfigurationErrorType.TRAPS_NOT_APPLIED, args );

                    new ConfigureFeatureErrorEvent( m_target, m_cbData, m_queue, err ).execute();

                    if( s_logger.isEnabledFor( Level.WARN ))
                        s_logger.log( Level.WARN, "Finished the trap destination plugin without applying "+
                                      "the last "+ m_entriesLeft +" entry(s)" );
                }
            }

            // Reached on every failed row, whether or not an error was reported, so no further
            // rows are attempted after a failure.
            completed( m_target, m_cbData, m_queue );
        }
    }
}
