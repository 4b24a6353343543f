/*
 * Holds one submap's data on top of DRMapItemInfo: a Vector of map items, a subnet ID, a multinet
 * ID and a custom name. The copy constructor optionally copies the map-item Vector and shares the
 * other references, and clone copies through it. getName(int) and isRepresentingUndiscoveredSubnet
 * fetch the database access component from CFComponentFactory on each call and resolve the
 * multinet through it, so their results depend on that component being available.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import com.calvavex.wsd.tns.server.database.DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.server.framework.compfactory.CFComponentFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class DRSubmapInfo extends DRMapItemInfo
{
    static Class submapInfoClass;

    /**
     * The Class object is looked up once by name and cached in submapInfoClass. A failed lookup
     * surfaces from classForName as NoClassDefFoundError during class initialisation.
     */
    private static Logger s_logger = Logger.getLogger((submapInfoClass == null ? submapInfoClass = classForName("com.calvavex.wsd.tns.server.framework.datarep.DRSubmapInfo") : submapInfoClass).getName());


    static final long serialVersionUID = 4552452635136222483L;
    protected Vector m_mapItems;
    protected DRSubnetID m_subnet;
    protected DRMultinetID m_multinet;
    protected String m_customName;


    public DRSubmapInfo()
    {
        super(new DRSubmapID( -1));

        m_mapItems = null;
        m_subnet = null;
        m_multinet = null;
        m_customName = null;
    }


    public DRSubmapInfo(DRSubmapInfo old)
    {
        this(old, true);
    }


    /**
     * With bCopyMapItemIds false, or a null source list, m_mapItems stays null. Subnet, multinet
     * and custom name are shared references, not clones.
     */
    public DRSubmapInfo(DRSubmapInfo old, boolean bCopyMapItemIds)
    {
        super(old);

        if (bCopyMapItemIds)
        {
            Vector oldMapItemIds = old.m_mapItems;

            if (oldMapItemIds != null)
            {
                // Vector.clone is shallow: the new list holds the same item objects as the source.
                m_mapItems = (Vector)oldMapItemIds.clone();
            }
        }

        m_subnet = old.m_subnet;
        m_multinet = old.m_multinet;
        m_customName = old.m_customName;
    }


    private void writeObject(ObjectOutputStream out)
        throws IOException
    {
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }


    public Object clone()
    {
        return new DRSubmapInfo(this);
    }


    public Vector getMapItems()
    {
        return m_mapItems;
    }


    public void setMapItems(Vector obj)
    {
        m_mapItems = obj;
    }


    public DRSubnetID getSubnet()
    {
        return m_subnet;
    }


    public void setSubnet(DRSubnetID obj)
    {
        m_subnet = obj;
    }


    public DRMultinetID getMultinet()
    {
        return m_multinet;
    }


    public void setMultinet(DRMultinetID obj)
    {
        m_multinet = obj;
    }


    public String getName()
    {
        return getLabel(0);
    }


    public synchronized void setCustomName(String customName)
    {
        m_customName = customName;
    }


    public String getCustomName()
    {
        return m_customName;
    }


    /**
     * Only label types 0 and 4 are handled, and any other type returns null. Type 4 also returns
     * null when no multinet is set or the database component is missing.
     */
    public String getName(int labelType)
    {
        String retrievedName = null;

        switch (labelType)
        {
            case 0: // custom name
                retrievedName = m_customName;
                break;

            case 4: // multinet name

                CFComponentFactory cfCompFact = CFComponentFactory.getComponentFactory();
                DBDatabaseAccessInterface dba = (DBDatabaseAccessInterface)cfCompFact.getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);

                if (m_multinet != null && dba != null)
                {
                    DRMultinetInfo multinetInfo = dba.getMultinet(m_multinet);
                    multinetInfo.createDefaultName();
                    retrievedName = multinetInfo.getName();
                }

                break;
        }

        return retrievedName;
    }


    /**
     * True only when a multinet is set and no subnet listed for it is discovered. With no multinet
     * the result is false. With no database component, a null list or an empty list, the result
     * stays true. For example, a multinet with one undiscovered and one discovered subnet gives
     * false.
     */
    public boolean isRepresentingUndiscoveredSubnet()
    {
        boolean isUndiscovered = true;

        DBDatabaseAccessInterface dbInterface = (DBDatabaseAccessInterface)CFComponentFactory.getComponentFactory().getComponent("com.calvavex.wsd.tns.server.database.DBDatabaseAccess", false);
        DRMultinetID multinetID = getMultinet();

        if (multinetID != null)
        {
            Vector subnetIDList = dbInterface != null ? dbInterface.getSubnetsOnMultinet(multinetID) : null;

            if (subnetIDList != null)
            {
                Iterator subnetIter = subnetIDList.iterator();

                while (subnetIter.hasNext())
                {
                    DRSubnetInfo subnetInfo = (DRSubnetInfo)subnetIter.next();

                    if (subnetInfo.isDiscovered())
                        isUndiscovered = false;
                }
            }
        }
        else
        {
            isUndiscovered = false;
        }

        return isUndiscovered;
    }



    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
