package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the superclass for all classes encapsulate the data interfaces for the network.
 * Any data source that retrieves information from the network must inherit from this class.
 * <p>
 * A NetworkDataSource maintains a set of PolledDataListener instances.
 *
 */
public abstract class NetworkDataSource {
    /**
     * The repository structure for the various data sources in the system. It maps
     * a unique data source key into the list of instances that use that data source.
     */
    private static Hashtable s_dataSources = new Hashtable(100);

    /**
     * The List of PolledDataListeners registered with the DS.
     */
    protected Vector m_listeners = null;

    /**
     *  Boolean for whether the device is being polled or not.
     */
    protected boolean m_polling = false;

    /**
     * The device address for the underlying DS.
     */
    protected DRIpAddress m_address = null;

    /**
     * The highest update rate among the registered listeners.
     */
    protected long m_maxUpdateRate = 0;

    /**
     * The result set for the data source.
     */
    protected NetworkDataSet m_resultSet = new NetworkDataSet();

    /**
     * A collection of all data sources found shared across all methods.
     */
    protected Vector m_dataSourcesFound;
    
    /**
     * A collection of all home clients interested in the finding of the data sources.
     */
    protected Vector m_homeClients;

    /**
     * Constructor for the DS. Prevents subclasses from instantiating this
     * object directly.
     */
    protected NetworkDataSource() {
    }

    /**
     * Constructs the DS for the given address.
     *
     * @param  addr  the interface being represented by this class.
     */
    protected NetworkDataSource(DRIpAddress addr) {
        m_address = addr;
    }

    /**
     * Checks whether the DS is being polled or not.
     *
     * @return true if the DS is being polled, false otherwise.
     */
    public boolean isPolling() {
        return m_polling;
    }

    /**
     * Stops or starts the DS polling.
     *
     * @param isPolling true if the DS is allowed to be polled, false otherwise.
     */
    public void setPolling(boolean isPolling) {
        m_polling = isPolling;
    }

    /**
     * Add the polled data listener to the DS. Returns true if
     * it was successful. If the data set listener already be registered,
     * nothing will happen and the routine will return false.
     *
     * @param  client  the PolledDataListener interested in polled data set results
     *
     * @return true if the client was added to the list
     */
    public synchronized boolean addPolledDataListener(PolledDataListener client) {
        // The listener list is created on first use.
        if (m_listeners == null) {
            m_listeners = new Vector(1,1);
        }

        // Duplicates are found with equals, and a duplicate leaves the update rate unchanged.
        if (m_listeners.contains(client)) {
            return false;
        }

        m_listeners.addElement(client);
        // The maximum of all listener rates is tracked. For example, rates 5, 30 and 10 give 30.
        if (client.getUpdateRate() > m_maxUpdateRate) {
            m_maxUpdateRate = client.getUpdateRate();
        }

        // The source enters the shared table only when its first listener arrives, under the key
        // from getKey.
        if (m_listeners.size() == 1) {
            // find/create a list for this data source
            //
            Object key = this.getKey();
            // Instances with the same key share one Vector, so several sources can sit in the same
            // list.
            synchronized (s_dataSources) {
                Vector dataSources = (Vector)s_dataSources.get(key);
                if (dataSources == null) {
                    dataSources = new Vector();
                    s_dataSources.put(key,dataSources);
                }
                dataSources.addElement(this);
            }
        }

        return true;
    }

    /**
     * Remove the listener from the data source. Update the maximum update rate
     * so that it corresponds to the remaining listeners.
     *
     * @param  client  the PolledDataListener that no longer is interested in data set events.
     */
    public synchronized void removePolledDataListener(PolledDataListener client) {
        if (m_listeners == null) return;

        m_listeners.removeElement(client);
        // The maximum is recomputed only when the removed listener held it. For example, removing
        // 30 from 5, 30, 10 rescans and gives 10. An empty list gives 0.
        if (client.getUpdateRate() == m_maxUpdateRate) {
            m_maxUpdateRate = 0;
            for (Enumeration e=m_listeners.elements();e.hasMoreElements();) {
                PolledDataListener listener = (PolledDataListener)e.nextElement();
                if (listener.getUpdateRate() > m_maxUpdateRate) {
                    m_maxUpdateRate = listener.getUpdateRate();
                }
            }
        }

        // Don't want any data source to continue polling
        // if it has no listeners
        //
        if (m_listeners.isEmpty()) {
            // The source leaves the shared table when its last listener goes, which mirrors the
            // registration in addPolledDataListener.
            Vector dataSources = (Vector)s_dataSources.get(this.getKey());
            dataSources.removeElement(this);
            
            if (m_listeners.isEmpty()) {
                stopPolling();
            }
        }
    }

    /**
     * Return the network interface of data source to whom
     * this data source belongs.
     *
     * @return the network interface used by this data source.
     */
    public DRIpAddress getDevice() {
        return m_address;
    }

    /**
     * Return the data sources registered under this data source's key.
     *
     *
     * @return  the matching data sources, or null if there are none.
     */
    protected Enumeration getDataSources() {
        // Returns null rather than an empty enumeration when no source has this key.
        Enumeration e = null;
        Vector srcs = (Vector)s_dataSources.get(this.getKey());
        if (srcs != null) {
            e = srcs.elements();
        }
        return e;
    }

    /**
     * Get the key that will be use to match this data source object with
     * any other instances in the system.
     *
     * @return the key value itself.
     */
    protected Object getKey() {
        // The key is the address as an int followed by the simple class name. For example, address
        // value 42 and class a.b.Foo give "42Foo". m_address must be set. A class name cannot
        // start with a digit, so the number part is unambiguous.
        StringBuffer key = new StringBuffer();
        key.append(m_address.getAsInt());

        String name = getClass().getName();
        int lastDot = name.lastIndexOf('.');
        // The full name is kept when it has no dot or ends with one.
        if (lastDot > 0 && lastDot < (name.length()-1)) {
            name = name.substring(lastDot+1);
        }
        key.append(name);

        return key.toString();
    }
    
    /**
     * Initializes the vector that carries the home clients
     * of the create operation.
     */
    protected void initializeCreateOperation() {
        // The list is created once and kept across operations.
        if (m_homeClients == null) {
            m_homeClients = new Vector(1,1);
        }
    }

    /**
     * Initialize the vector that carries the data sources found
     * as a result of the search operation.
     */
    protected void initializeFindOperation() {
        // Both lists are created once and kept across operations.
        if (m_dataSourcesFound == null) {
            m_dataSourcesFound = new Vector(1,1);
        }
        if (m_homeClients == null) {
            m_homeClients = new Vector(1,1);
        }
    }

    /**
     * Match an instance that is equal to me. The matching is done
     * at the data source level to reduce the number of objects searched
     * through in the system.
     *
     * @return true if a matching data source was found, false otherwise.
     */
    protected boolean matchingDataSourceAlreadyKnown() {
        boolean found = false;

        // Requires initializeFindOperation first, because m_dataSourcesFound starts as null.
        m_dataSourcesFound.removeAllElements();

        Enumeration e = getDataSources();
        if (e != null) {
            while (e.hasMoreElements()) {
                Object dataSource = e.nextElement();
                // Matching uses this class's equals, against every source registered under the
                // same key, which can include this instance itself.
                if (this.equals(dataSource)) {
                    m_dataSourcesFound.addElement(dataSource);
                }
            }
        }

        if (!m_dataSourcesFound.isEmpty()) {
            found = true;
        }

        return found;
    }
    
    /**
     * Notify clients that the home operation has finished.
     * @param  error  the exception that occured during the search
     */
    protected void finishedFindOperation(Exception error) {
        NetworkDataSource[] srcs = null;

        // On error the array passed to clients is null. On success with no matches it is an empty
        // array.
        if (error == null && m_dataSourcesFound != null) {
            srcs = new NetworkDataSource[m_dataSourcesFound.size()];
            m_dataSourcesFound.copyInto(srcs);
        }

        // Callback all clients with the result
        //
        if (m_homeClients != null) {
            // Clients are copied and the list is cleared before the callbacks run. A client added
            // during a callback is therefore not called in this round.
            Vector clients = (Vector)m_homeClients.clone();
            m_homeClients.removeAllElements();
            for (Enumeration e=clients.elements();e.hasMoreElements();) {
                NetworkDataSourceHomeCallback client = (NetworkDataSourceHomeCallback)e.nextElement();
                client.dataSourceFound(srcs,error);
            }
        }
        
        // Cleanup Temporary Data
        //
        if (m_dataSourcesFound != null) {
            // Clearing happens after the callbacks. The array passed to clients was copied out, so
            // clearing does not change it.
            m_dataSourcesFound.removeAllElements();
        }
    }

    /**
     * Initialise polling
     */
    public void startPolling() {
        // Only the flag is set here.
        m_polling = true;
    }

    /**
     * Stop polling.
     */
    public void stopPolling() {
        m_polling = false;
    }
    
}
