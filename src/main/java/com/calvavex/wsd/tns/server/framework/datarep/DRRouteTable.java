/*
 * Stores routes grouped by interface index. A Hashtable maps each ifIndex, held as an Integer, to
 * a Vector of DRRouteInfo objects. addRoute rejects duplicates, and removeRoute drops a vector
 * once it is empty, so no stored vector is ever empty. The copy constructor relies on this and
 * deep-copies each route through its clone. Queries return either the live per-interface Vector or
 * a new Vector of all routes.
 */
package com.calvavex.wsd.tns.server.framework.datarep;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class DRRouteTable implements DRCloneable, Serializable {

    // Serial version UID for serialization.
    static final long serialVersionUID = -5768468791547169099L;

    /**
     * The hashtable used internally to hold the mapping of interface
     * index to vectors of routes on that interface.
     */
    private Hashtable m_routes;

    /**
     * The constructor for this DRRouteTable class.
     */
    public DRRouteTable() {
        m_routes = new Hashtable();
    }

    /**
     * Copy constructor for DRRouteTable
     *
     * @param old Duplicate of this object is created.
     */
    public DRRouteTable(DRRouteTable old) {

        m_routes = new Hashtable();
        Collection oldRoutes = old.m_routes.values();
        Iterator iterator = oldRoutes.iterator();
        while (iterator.hasNext()) {
            Vector routesForInterface = (Vector) iterator.next();
            // The key is read back from the first route, which works only because no empty vector
            // is ever stored.
            int ifIndex = ((DRRouteInfo) routesForInterface.get(0)).getIfIndex();
            m_routes.put(new Integer(ifIndex), createCopyOfRoutes(routesForInterface));
        }
    }

    /**
     * Clones this DRRouteTable instance
     *
     * @return cloned instance
     * NB. This clone is a "deep" clone, i.e. cloned objects are independent(!)
     */
    public Object clone() {
        return new DRRouteTable(this);
    }

    /**
     * writeObject
     * Override serialization
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
    }
    /**
     * readObject
     * Override deserialization
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
    }

    private Vector createCopyOfRoutes(Vector routesForInterface) {
        Vector copy = new Vector(routesForInterface.size());
        Iterator iterator = routesForInterface.iterator();
        while (iterator.hasNext()) {
            // Each route is cloned, so the copy's routes are objects independent of the
            // original's.
            copy.add(((DRCloneable) iterator.next()).clone());
        }
        return copy;
    }

    public boolean addRoute(DRRouteInfo route) {
        // A route is filed under the ifIndex it carries at the moment it is added.
        Integer key = new Integer(route.getIfIndex());
        Vector routesForInteface = (Vector) m_routes.get(key);
        if (routesForInteface == null) {
            routesForInteface = new Vector();
            m_routes.put(key, routesForInteface);
        }
        // contains uses DRRouteInfo.equals, which compares ifIndex, type, address, mask and next
        // hop, so an equal route already present gives false and leaves the table unchanged.
        if (routesForInteface.contains(route)) {
            return false;
        }
        routesForInteface.add(route);
        return true;
    }

    public boolean removeRoute(DRRouteInfo route) {
        Integer key = new Integer(route.getIfIndex());
        Vector routesForInteface = (Vector) m_routes.get(key);
        if (routesForInteface == null || !routesForInteface.remove(route)) {
            return false;
        }
        // Removing the emptied vector keeps hasRoutes and the copy constructor correct.
        if (routesForInteface.size() == 0) {
            m_routes.remove(key);
        }
        return true;
    }

    public boolean hasRoutes() {
        // This counts interface entries; since none is empty, a non-zero count means at least one
        // route.
        return m_routes.values().size() != 0;
    }

    public Collection getAllRoutes() {
        // The Vector is new, but it holds the stored route objects themselves, not copies.
        Vector allRoutes = new Vector();
        Collection allRoutesForInterfaces = m_routes.values();
        Iterator iterator = allRoutesForInterfaces.iterator();
        while (iterator.hasNext()) {
            allRoutes.addAll((Vector) iterator.next());
        }
        return allRoutes;
    }

    public Collection getAllRoutesForInterface(int ifIndex) {
        // Returns the stored Vector, so changes through it alter the table; returns null for an
        // interface with no routes.
        return (Collection) m_routes.get(new Integer(ifIndex));
    }

    public void clearAllRoutes() {
        m_routes.clear();
    }

    public boolean doesInterfaceHaveHostRouteToIPAddress(int ifIndex, DRIpAddress ipAddress) {
        Collection routes = getAllRoutesForInterface(ifIndex);
        if (routes == null) {
            return false;
        }
        Iterator iterator = routes.iterator();
        while (iterator.hasNext()) {
            // Every route on the interface needs a non-null address and mask here. ~x == 0 holds
            // only when x is -1, with all 32 bits set.
            DRRouteInfo route = (DRRouteInfo) iterator.next();
            // a host route has the given address and an all-ones mask
            if (route.getSubnetAddress().equals(ipAddress) && ~route.getSubnetMask().getAsInt() == 0) {
                return true;
            }
        }
        return false;
    }

    public void clearRoutesForInterface(int ifIndex) {
        // Drops every route of that interface at once; an unknown index changes nothing.
        m_routes.remove(new Integer(ifIndex));
    }
}
