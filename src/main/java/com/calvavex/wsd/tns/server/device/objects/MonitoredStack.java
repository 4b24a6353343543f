/*
 * Represents a stacked device as an ordered array of units and routes lookups and health through
 * them. Port, unit and link-end queries scan the units in array order and stop at the first match,
 * while findChild first resolves the unit part of a HealthObjectID and then hands the full ID to
 * that unit. setUnits must be called for the units to get this stack as their parent.
 */
package com.calvavex.wsd.tns.server.device.objects;

import com.calvavex.wsd.tns.middleware.health.HealthValue;
import com.calvavex.wsd.tns.server.framework.datarep.DRLinkID;
import com.calvavex.wsd.tns.server.framework.datarep.DRPortID;
import com.calvavex.wsd.tns.server.health.calculators.HealthCalculatorFactory;
import com.calvavex.wsd.tns.server.health.calculators.StackHealthCalculatorIfc;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.server.health.objects.BaseHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.objects.HealthObjectIfc;
import com.calvavex.wsd.tns.server.nodemodel.NMModel;
import com.calvavex.wsd.tns.util.data.ResettableEnumeration;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MonitoredStack
    extends ManagedDevice
    implements MonitoredStackIfc
{
    private static Logger s_logger =
        Logger.getLogger( MonitoredStack.class.getName() );

    /**
     * Contains all of the units in an stack.
     */
    private MonitoredUnitIfc units[] = new MonitoredUnitIfc[0];
    /**
     * Obtained once in the constructor and used only by getLiveHealth.
     */
    private StackHealthCalculatorIfc m_healthCalc = null;

    public MonitoredStack(NMModel nm)
    {
        super(nm);
        m_healthCalc = HealthCalculatorFactory.getStackHealthCalculator(this);
    }

    /**
     * Asks each unit in turn; the first non-null port wins, and null comes back when no unit has
     * it or there are no units.
     */
    public MonitoredPortIfc getPort( DRPortID portID )
    {
        MonitoredPortIfc port = null;

        for( int unit = 0; unit < units.length; unit++ )
        {
            port = units[ unit ].getPort( portID );

            if( port != null )
                break;
        }

        return( port );
    }

    /**
     * Gets all of the units in an stack.
     *
     * @return
     */
    public MonitoredUnitIfc[] getUnits()
    {
        return units;
    }

    /**
     * Sets all of the units in an stack. This method is used when no change
     * detection of any kind is needed.
     *
     * @param units The units to set.
     */
    public void setUnits( MonitoredUnitIfc[] units )
    {
        // Keeps the caller's array itself, not a copy, so later changes to that array show in the
        // stack; the array must not be null since the loop reads its length.
        this.units = units;

        //
        // Make sure that all subordinate objects know who their parent is
        //
        for( int i = 0; i < this.units.length; ++i )
            this.units[i].setParent( this );
    }

    /**
     * True as soon as any unit reports itself an end of the link; false for an empty stack.
     */
    public boolean isEndOfLink( DRLinkID linkID )
    {
        boolean bFound = false;

        MonitoredUnitIfc[] units = getUnits();
        for (int unit = 0; unit < units.length; unit++)
        {
            if (units[unit].isEndOfLink(linkID) == true)
            {
                bFound = true;
                break;
            }
        }

        return bFound;
    }

    /**
     * Matches on the number in each unit's unit info, not on the array position, so unit 3 need
     * not sit at index 3.
     */
    public MonitoredUnitIfc getUnit(int unitNum)
    {
        MonitoredUnitIfc mu = null;

        MonitoredUnitIfc[] units = getUnits();
        for (int i = 0; i < units.length; i++)
        {
            if (units[i].getUnitInfo().getUnitNum() == unitNum)
            {
                mu = units[i];
                break;
            }
        }

        // No match returns null after logging the miss, with a full stack dump only when FATAL
        // logging is enabled.
        if (mu == null)
        {
            if (s_logger.isEnabledFor(Level.ERROR))
            {
                s_logger.log( Level.ERROR, "Unit " + unitNum + " doesn't exist in stack!");
            }

            if (s_logger.isEnabledFor(Level.FATAL))
            {
                s_logger.log( Level.FATAL, "StackDump:\n" + getDump(""));
            }
        }

        return mu;
    }

    public HealthObjectIfc findChild( HealthObjectID id )
    {
        HealthObjectIfc ho = null;
        int type = id.getType();
        // Only these five type codes are routed; any other is reported and null is returned.
        boolean ok = type == 4 ||
                     type == 3 ||
                     type == 1 ||
                     type == 2 ||
                     type == 10;
        if (!ok)
        {
            reportBadFindChildType(id);
        }
        else if (type == 2 && id.getUnitID() instanceof WildCardID)
        {
            // The client sent a wildcard HOID instead of a normal path,
            //  so look up the requested monitor directly on this device.
            ho = this.findChild( id.getMonitorID(), CHILD_MONITOR );
        }
        else
        {
            // A type 4 ID asks for the unit itself, so the unit lookup is the answer even when it
            // is null; any other type, such as 1, passes the whole ID down to the found unit.
            HealthObjectIfc parent =
                findChild( id.getUnitID(), CHILD_UNIT );
            if (type == 4)
            {
                ho = parent;
            }
            else if (parent == null)
            {
                reportBadPathToChild(id);
            }
            else
            {
                ho = parent.findChild(id);
            }
        }

        return ho;
    }

    public HealthObjectID getHealthObjectID()
    {
        HealthObjectID hoid = getCachedHealthObjectID();
        if (hoid == null)
        {
            // The stack type and this device's ID are filled in, with wildcards for the three
            // lower parts; the cached result is returned on later calls.
            hoid = new HealthObjectID(STACK, this.getID(),
                                      new WildCardID(), new WildCardID(),
                                      new WildCardID());
            setHealthObjectID( hoid );
        }

        return hoid;
    }

    public BaseHealthObjectIfc[] getChildren(byte childType)
    {
        BaseHealthObjectIfc[] children = null;

        switch (childType)
        {
            case CHILD_UNIT:
            {
                // Copies into a fresh array so callers cannot replace entries in the stack's own
                // array, though the unit objects are shared.
                children = new MonitoredUnitIfc[units.length];
                System.arraycopy(units, 0, children, 0, units.length);
            }  break;
            default:
            {
                children = super.getChildren(childType);
            } break;
        }

        return children;
    }

    public HealthValue getLiveHealth()
    {
        HealthValue health = null;

        // An IP-down device gets maximum stress at once, without consulting monitors or units.
        if (getState() == STATE_IP_DOWN)
        {
            health = new HealthValue(STRESS_MAX,
                STATE_IP_DOWN, true);
        }
        else
        {
            MonitoredUnitIfc[] unitChildren = getUnits();
            // Otherwise health combines the stack's own monitors with an enumeration over all
            // units.
            health = m_healthCalc.calculateHealth(getMonitors(), new ResettableEnumeration(unitChildren));
        }

        return health;
    }

    public int getType() {
        return MO_STACK;
    }

    /**
     * Return a string containing a dump of this obkect's contents
     */
    public String getDump( String indent )
    {
        String s = indent + "\nMonitoredStack\n";

        s += indent + "  NodeInfo:\n" + getNodeInfo() + "\n";

        s += indent + "  Units\n";

        // Each unit's dump is indented two spaces deeper than the stack's header.
        for(int i = 0; i < units.length; ++i)
            s += units[i].getDump( "  " + indent );

        return( s + "\n" );
    }

    public String toString()
    {
        return( getDump( "" ) );
    }
}
