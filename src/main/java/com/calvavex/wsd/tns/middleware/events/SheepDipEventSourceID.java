/*
 * Converts HealthObjectID values to and from three text forms. persist and depersist write and
 * read a value sequence through EventDataStringizer: type, device ID string, then unit, port and
 * monitor IDs, each as a type code plus its value. toString builds a compact readable string, and
 * parseV2eventSourceID reads a comma-separated form. In persist, depersist and toString an ID of
 * no recognised kind is treated as a wildcard; parseV2id instead returns null.
 */
package com.calvavex.wsd.tns.middleware.events;

import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemIDFactory;
import com.calvavex.wsd.tns.server.health.datarep.HealthObjectID;
import com.calvavex.wsd.tns.server.health.datarep.IfIndex;
import com.calvavex.wsd.tns.server.health.datarep.MACAddress;
import com.calvavex.wsd.tns.server.health.datarep.PersistentID;
import com.calvavex.wsd.tns.server.health.datarep.PortIndex;
import com.calvavex.wsd.tns.server.health.datarep.StringID;
import com.calvavex.wsd.tns.server.health.datarep.WildCardID;
import com.calvavex.wsd.tns.shelf.logging.LoggingConfigurator;
import com.calvavex.wsd.tns.util.events.server.EventDataStringizer;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * A helper class to persist, format and parse the ID strings
 * of HealthObjectID objects used as event sources.
 */
public class SheepDipEventSourceID
{
    static private Logger s_logger = Logger.getLogger(SheepDipEventSourceID.class.getName());
    
    /**
     * Codes written before each persistent ID. persist and depersistPid must agree on them, and
     * changing a value breaks reading of events already stored.
     */
    static private final int STRING      =0;
    static private final int WILDCARD    =1;
    static private final int IFINDEX     =2;
    static private final int MACADDRESS  =3;
    static private final int PORTINDEX   =4;
    
    static public HealthObjectID depersist(EventDataStringizer eds)
    {
        // Reads in the order persist writes: type, device, unit, port, monitor.
        int type = eds.getInteger();
        DRItemID device = DRItemIDFactory.fromIDString(eds.getString());
        
        PersistentID unit = depersistPid(eds);
        PersistentID port = depersistPid(eds);
        PersistentID monitor = depersistPid(eds);
        
        return new HealthObjectID(type, device, unit, port, monitor);
    }
    
    static public void persist(HealthObjectID hoid, EventDataStringizer eds)
    {
        eds.addInteger(hoid.getType());
        eds.addString(hoid.getDeviceID().toIDString());
        
        persist(hoid.getUnitID(), eds);
        persist(hoid.getPortID(), eds);
        persist(hoid.getMonitorID(), eds);
    }
    
    static public String toString(HealthObjectID hoid)
    {
        StringBuffer buff = new StringBuffer();
        // Device ID, a dot, the type, then each ID with no separator, in the order unit, monitor,
        // port. Type 3, unit IfIndex 2, monitor wildcard and port PortIndex 4 give
        // "<device>.3i2*p4".
        buff.append(hoid.getDeviceID().toIDString());
        buff.append(".");
        buff.append(hoid.getType());
        
        appendPid(hoid.getUnitID(), buff);
        appendPid(hoid.getMonitorID(), buff);
        appendPid(hoid.getPortID(), buff);
        
        return buff.toString();
    }
    
    //------------------    helpers
    
    static private PersistentID depersistPid(EventDataStringizer eds)
    {
        // WILDCARD has no case, so it and any unknown code fall through to a WildCardID, and no
        // further value is read.
        int type = eds.getInteger();
        
        switch(type)
        {
        case STRING:
            return new StringID(eds.getString());
            
        case IFINDEX:
            return new IfIndex(eds.getInteger());
            
        case MACADDRESS:
            return new MACAddress(eds.getString());
            
        case PORTINDEX:
            return new PortIndex(eds.getInteger());
        }
        
        return new WildCardID();
    }
    
    static private void persist(PersistentID id, EventDataStringizer eds)
    {
        // A null ID fails every instanceof test and is written as WILDCARD.
        if (id instanceof StringID)
        {
            eds.addInteger(STRING);
            eds.addString(((StringID)id).getString());
        }
        else if (id instanceof IfIndex)
        {
            eds.addInteger(IFINDEX);
            eds.addInteger(((IfIndex)id).getIfIndex());
        }
        else if (id instanceof PortIndex)
        {
            eds.addInteger(PORTINDEX);
            eds.addInteger(((PortIndex)id).getPortIndex());
        }
        else if (id instanceof MACAddress)
        {
            eds.addInteger(MACADDRESS);
            eds.addString(((MACAddress)id).getAddress());
        }
        else
        {
            // Only the code is written, which matches depersistPid reading nothing more for it.
            eds.addInteger(WILDCARD);
        }
    }
    
    static private void appendPid(PersistentID id, StringBuffer buff)
    {
        // StringID and MACAddress values are appended bare, IfIndex and PortIndex get an 'i' or
        // 'p' prefix, and anything else, null included, becomes '*'.
        if (id instanceof StringID)
        {
            buff.append(((StringID)id).getString());
        }
        else if (id instanceof IfIndex)
        {
            buff.append('i');
            buff.append(((IfIndex)id).getIfIndex());
        }
        else if (id instanceof PortIndex)
        {
            buff.append('p');
            buff.append(((PortIndex)id).getPortIndex());
        }
        else if (id instanceof MACAddress)
        {
            buff.append(((MACAddress)id).getAddress());
        }
        else
        {
            buff.append('*');
        }
    }

    public static HealthObjectID parseV2eventSourceID(String s)
    {
        // Expects five fields: device ID, unit, monitor type, port, monitor.
        StringTokenizer tok = new StringTokenizer(s, ",");

        HealthObjectID ret = null;

        // With fewer than five tokens, nextToken throws NoSuchElementException, which is caught so
        // the method returns null; extra tokens are ignored.
        try
        {
            DRItemID deviceID = DRItemIDFactory.fromIDString(tok.nextToken());
            PersistentID unitID = parseV2id(tok.nextToken());
            int monType = parseV2monType(tok.nextToken());
            PersistentID portID = parseV2id(tok.nextToken());
            PersistentID monitorID = parseV2id(tok.nextToken());

            // If any ID could not be read, the whole result stays null.
            if (deviceID != null && unitID != null && portID != null &&
                monitorID != null)
            {
                ret = new HealthObjectID(monType, deviceID, unitID, portID, monitorID);
            }
        }
        catch (NoSuchElementException e)
        {
        }

        return ret;
    }

    private static int parseV2monType(String s)
    {
        try
        {
            // A non-numeric type falls back to 0 instead of failing the parse.
            return Integer.parseInt(s);
        }
        catch (NumberFormatException e)
        {
        }
        return 0;
    }

    private static PersistentID parseV2id(String s)
    {
        try
        {
            // Each non-wildcard form is a prefix, one separator character, the value, and one
            // closing character. The value runs from after the separator up to, but not including,
            // the last character; for "IFINDEX(12)" (length 11), substring(8, 10) gives "12".
            if (s.equals("*"))
            {
                return new WildCardID();
            }
            else if (s.length() >= 8 && s.startsWith("STRING"))
            {
                // The minimum length keeps the start index no greater than the end index, so an
                // empty value such as "STRING()" gives an empty StringID.
                return new StringID(s.substring(7, s.length() - 1));
            }
            else if (s.length() >= 9 && s.startsWith("IFINDEX"))
            {
                // A non-numeric value throws NumberFormatException, which is caught below so null
                // is returned.
                return new IfIndex(Integer.parseInt(s.substring(8, s.length() - 1)));
            }
            else if (s.length() >= 5 && s.startsWith("MAC"))
            {
                return new MACAddress(s.substring(4, s.length() - 1));
            }
            else if (s.length() >= 11 && s.startsWith("PORTINDEX"))
            {
                return new PortIndex(Integer.parseInt(s.substring(10, s.length() - 1)));
            }
        }
        catch (NumberFormatException e)
        {
        }

        // Reached for an unknown prefix, for a string too short for its prefix, and for a value
        // that fails to parse.
        return null;
    }

    public static void main(String[] s)
    {
        // Logging is set up before the sample string is parsed and the result is logged at DEBUG.
        LoggingConfigurator.getInstance().initialiseLogging();
        s_logger.log(Level.DEBUG, new StringBuffer().append("Object is: ").append
                     (parseV2eventSourceID("2:277,*,1,*,STRING(Link  )")).toString());
    }
}
