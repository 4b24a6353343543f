/*
 * Backs up and restores the RMON alarm table of a device over SNMP. doGet reads every alarm column
 * into a ConfigurableTable and rewrites each alarmVariable from a device-specific OID into an
 * abstract one. getData and setData hand that table out and in. doSet later deletes every alarm on
 * the target device and recreates the stored rows under fresh random indices, turning
 * alarmVariable back into an OID for that device. The inner AlarmTableIndexHelper does both OID
 * rewrites, using the device's index abstraction helper and the etherStats index and data source
 * lists read in the same request; the result lists and m_reqError come from SNMPPlugin state
 * filled by get and set.
 */
package com.calvavex.wsd.tnsext.server.configurator.plugin.standard;

import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWFactory;
import com.calvavex.wsd.tns.baseapipublic.network.BaseApi_NWRequestInterface;
import com.calvavex.wsd.tnsext.server.configurator.entity.Device;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAAbstractEntity;
import com.calvavex.wsd.tnsext.server.configurator.indexabstraction.IAIndexAbstractionHelper;
import com.calvavex.wsd.tnsext.server.configurator.plugin.AgentPluginException;
import com.calvavex.wsd.tnsext.server.configurator.plugin.SNMPPlugin;
import com.calvavex.wsd.tnsext.server.configurator.util.ConfigurableTable;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class RMonAlarm extends SNMPPlugin {  
    private static Logger s_logger = 
        Logger.getLogger(RMonAlarm.class.getName());

    //Constants
    private static final String PCMFILE = "standard/StandardRmonAlarm";

    //MIB objects
    private static final String MIB_INDEX = "alarmIndex";
    /**
     * alarmIndex and alarmStatus are left out of COLUMNS below: the index is chosen anew on
     * restore, and the status is driven by the create and valid steps in doSet.
     */
    private static final String MIB_STATUS = "alarmStatus";
    private static final String MIB_INTERVAL = "alarmInterval";
    private static final String MIB_VARIABLE = "alarmVariable";
    private static final String MIB_SAMPLETYPE = "alarmSampleType";
    private static final String MIB_STARTUP = "alarmStartupAlarm";
    private static final String MIB_RAISETHRESH = "alarmRisingThreshold";
    private static final String MIB_FALLTHRESH = "alarmFallingThreshold";
    private static final String MIB_RAISEVENT = "alarmRisingEventIndex";
    private static final String MIB_FALLEVENT = "alarmFallingEventIndex";
    private static final String MIB_OWNER = "alarmOwner";
    /**
     * Read alongside the alarm columns only to build the index helper; it is never stored in the
     * table.
     */
    private static final String MIB_ETHERSTATSSOURCE = "etherStatsDataSource";

    //MIB object values
    private static final String VAL_VALID = "1";
    /**
     * alarmStatus values as doSet uses them: 4 deletes an existing row, 2 creates a row, and 1
     * makes it valid.
     */
    private static final String VAL_CREATE = "2";
    private static final String VAL_CHANGE = "3";
    private static final String VAL_DELETE = "4";

    //The MIB objects to backup/restore
    private static final String[] COLUMNS = {"alarmInterval", 
                                             "alarmVariable",
                                             "alarmSampleType", 
                                             "alarmStartupAlarm",
                                             "alarmRisingThreshold", 
                                             "alarmFallingThreshold",
                                             "alarmRisingEventIndex",
                                             "alarmFallingEventIndex", 
                                             "alarmOwner"};

    //Interesting prefixes
    private static final String OID_IFENTRY         = "1.3.6.1.2.1.2.2.1";
    /**
     * Prefixes of the OID families that getAbstractOID and getAbsoluteOID rewrite; each is matched
     * as a leading substring through indexOf(...) == 0.
     */
    private static final String OID_IFMAUENTRY      = "1.3.6.1.2.1.26.2.1.1";
    private static final String OID_IFMAUAUTONEGENTRY  = "1.3.6.1.2.1.26.5.1.1";
    private static final String OID_ETHERSTATSENTRY = "1.3.6.1.2.1.16.1.1.1";

    /**
     * An etherStatsDataSource value must start with this for its last arc to be read as an
     * ifIndex, e.g. 1.3.6.1.2.1.2.2.1.1.12 gives 12.
     */
    private static final String OID_IFINDEX = "1.3.6.1.2.1.2.2.1.1";

    //Data members    
    private ConfigurableTable m_table;
    private List m_warnings;
    
    /*
     * Restore procedure:
     * 1. get alarms table, save it 
     * 2. write delete commands to all alarms on the device
     * 3. set alarm status to CREATE -> 'entryStatus'
     * 4. restore settings (all objects except entryStatus and Index)
     * 5. set status to valid
     */

    /**
     * Constructor
     */
    public RMonAlarm() {
        try {
            // A ConfigurableTable construction failure is logged and rethrown unchecked, so no
            // plugin instance exists without a table.
            m_table = new ConfigurableTable(COLUMNS);
        } catch (Exception e) {
            if (s_logger.isEnabledFor(Level.INFO))
                s_logger.log(Level.INFO, "An error occured initialising the RMonAlarms Plugin", e);
            throw new IllegalStateException("An error occured initialising the RMonAlarms Plugin: " + e, e);
        }
    }

    /**
     * Get all RMon alarms     
     */
    public void doGet(Device dev) throws AgentPluginException {                       
        // Clearing first keeps rows from an earlier doGet out of this backup, including when the
        // device turns out to have no alarms.
        m_table.clearTable(); //clear any data

        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE), dev.getIP(),  
            dev.getReadCommunity(), dev.getWriteCommunity());

        //Get values
        for (int y = 0; y < COLUMNS.length; y++) {
            String curColumn = COLUMNS[y];
            // Every whole-column read in this class uses these same -1, "0", null arguments, and
            // all columns go out in the one get below.
            req.addAttribute(curColumn, -1, "0", null, 0);
        }        
                           
        //Also get the etherStatsDataSource column, needed for the index abstraction
        req.addAttribute(MIB_ETHERSTATSSOURCE, -1, "0", null, 0);           

        get(req);

       // m_reqError is checked before any result is used. A null list for the first column,
       // alarmInterval, is taken to mean the device has no alarms, and the method returns with
       // m_table left empty.
       if (m_reqError) {
            //Something went wrong
            throw new AgentPluginException(getSnmpErrorsString());
        }    
       else if (getValuesFor(COLUMNS[0]) == null) { 
           //No RMon alarms present
            if (s_logger.isEnabledFor(Level.INFO))
                s_logger.log(Level.INFO, "There were no RMon alarms present to backup");
            return;
        }        

        //Store the results into m_table
        //-------------------------------    
        //Make the indexhelper for abstracting relative oids      
        AlarmTableIndexHelper iaHelper = new AlarmTableIndexHelper(dev.getIAHelper(), getIndecesFor(MIB_ETHERSTATSSOURCE), 
                getValuesFor(MIB_ETHERSTATSSOURCE));            

        //Store values for columns
        String firstColumn = COLUMNS[0];
        
        // Rows are rebuilt by position: entry x of each column list is treated as belonging to the
        // same alarm, so every column list must match alarmInterval's length and order.
        for (int x = 0; x < getValuesFor(firstColumn).size(); x++) {
            Hashtable values = new Hashtable();
           for (int y = 0; y < COLUMNS.length; y++) {
               String curColumn = COLUMNS[y];
               String value = (String)getValuesFor(curColumn).get(x);  
               // alarmVariable is the only column holding an OID that names a device row. It is
               // stored in abstract form so the backup can be mapped onto the index numbering of
               // the device it is restored to.
               if (curColumn.equals(MIB_VARIABLE))
                   value = iaHelper.getAbstractOID(value);
               values.put(curColumn, value);
            }                      
            m_table.addRow(values);
        }                 
    }

    /**
     * Set all RMon alarms
     */
    public void doSet(Device dev) throws AgentPluginException {  
        // The same request object is reused throughout and cleared before each new batch of
        // attributes.
        BaseApi_NWRequestInterface req = BaseApi_NWFactory.createRequest(getMIBPath(PCMFILE), dev.getIP(),  
                dev.getReadCommunity(), dev.getWriteCommunity());               
            

        //Delete all alarms
        //-----------------
        //Get the alarmIndex's
        req.addAttribute(MIB_INDEX, -1, "0", null, 0);           
        //Also get the etherStatsDataSource column, needed for the index abstraction
        req.addAttribute(MIB_ETHERSTATSSOURCE, -1, "0", null, 0);           
        get(req);
        //Make the indexhelper for abstracting relative oids      
        AlarmTableIndexHelper iaHelper = new AlarmTableIndexHelper(dev.getIAHelper(), getIndecesFor(MIB_ETHERSTATSSOURCE), 
            getValuesFor(MIB_ETHERSTATSSOURCE));
            
        //Delete the alarms        
        List variables = getValuesFor(MIB_INDEX);
        // Each existing alarm is deleted with its own set of alarmStatus = 4. If the device has no
        // alarms the list is null and nothing is deleted.
        if (variables != null) {
            for (int i = 0; i < variables.size(); i++) {
                req.clear();
                String curIndex = (String)variables.get(i);
                req.addAttribute(MIB_STATUS, 0, curIndex, VAL_DELETE, 0);
                set(req); //Set each one individually
            }    
        }

        // m_reqError here covers the initial read and every delete; any error stops doSet before
        // anything is recreated.
        if (m_reqError) {
            throw new AgentPluginException("SNMP error(s): " + getSnmpErrorsString());
        }       

        //Return if there is nothing to do        
        if (m_table == null) {
            return;
        }
        
        //Restore
        //-------
        //Work with set of alarms

        //Keep a list of alarms already set to chose a new index if necessary
        List indeces = new ArrayList(100);
        // Only the first exception from a row's column or valid step is kept. The remaining rows
        // are still attempted, and that first failure is thrown at the end.
        AgentPluginException restoreError = null;

        // Each stored row goes through create (status 2), column writes, then valid (status 1),
        // each in its own set, under a newly chosen index.
        for (int y = 0; y < m_table.getNumRows(); y++) {
            req.clear();
            Random rnd = new Random(System.currentTimeMillis()); 		        

            //Get a random alarmIndex
            Integer n = null;
            // nextInt(65534) yields 0..65533, so n falls in 1..65534. A value already handed out
            // in this call is drawn again; for example, a second draw of 17 loops once more.
            while (n == null || indeces.contains(n)) {
                n = new Integer(rnd.nextInt(65534) + 1); //Shouldn't get 0
            }
            indeces.add(n);

            //Create a status 
            req.addAttribute(MIB_STATUS, 0, n.toString(), VAL_CREATE, 0);            
            set(req);                        

            //Set all the rest                        
            try {
                // The create set sits outside the try, so an exception from it ends doSet at once
                // instead of being deferred like the later steps.
                req.clear();
                for (int x = 0; x < COLUMNS.length; x++) {
                    String curCol = COLUMNS[x];
                    String value = m_table.getValue(curCol, y);
                    if (curCol.equals(MIB_VARIABLE)) {
                        // The abstract alarmVariable is mapped with the helper built from the
                        // target device's etherStats data, giving an OID for that device. Values
                        // without an abstract index pass through unchanged.
                        value = iaHelper.getAbsoluteOID(value);
                    }

                    req.addAttribute(curCol, 0, n.toString(), value, 0);
                }    
                set(req);

                //Set status valid
                req.clear();
                req.addAttribute(MIB_STATUS, 0, n.toString(), VAL_VALID, 0);
                set(req);    
            }            
            catch (AgentPluginException e) {
                if (restoreError == null) {
                    restoreError = e;
                }
            }

        }    

        if (restoreError != null) {
            throw restoreError;
        }
    }

    //Implementation of SNMPPlugin's abstract methods    
    //-----------------------------------------------
    public void setData(Object data) throws AgentPluginException {
        // Replaces the table wholesale; any object that is not a ConfigurableTable fails the cast
        // with ClassCastException.
        m_table = (ConfigurableTable)data;
    }

    public Object getData() throws AgentPluginException {
        // Returns the field itself, so a later doGet clears and refills the same table the caller
        // holds.
        return m_table;
    }


    //Inner classes
    //-------------
    /**Helper class to help indexabstraction */
    private class AlarmTableIndexHelper {
        /**
         * Index abstraction helper of the device whose OIDs are being rewritten.
         */
        private IAIndexAbstractionHelper m_iaHelper;
        /**
         * Treated as parallel lists from one etherStatsDataSource read: position i pairs an
         * etherStats row index with its data source value.
         */
        private List m_etherStatsIndices, m_etherStatsDataSources;

        public AlarmTableIndexHelper(IAIndexAbstractionHelper iaHelper, List etherStatsIndices, List etherStatsDataSources) {
            m_iaHelper = iaHelper;
            m_etherStatsIndices = etherStatsIndices;
            m_etherStatsDataSources = etherStatsDataSources;
        }    

        /**
         * Turn an absolute OID into an abstract one using m_iaHelper. If the supplied
         * OID isn't something that belongs to m_iaHelper's m_device, the OID is returned
         * as is.
         */
        public String getAbstractOID(String absoluteOID) {                        
            String newOID = absoluteOID;
            // For ifEntry and ifMauAutoNegEntry OIDs the last arc is the ifIndex. For example,
            // 1.3.6.1.2.1.2.2.1.10.5 splits into base 1.3.6.1.2.1.2.2.1.10. and 5, and 5 is
            // replaced by the entity's abstract index when the helper knows it.
            if (absoluteOID.indexOf(OID_IFENTRY) == 0 || 
                    absoluteOID.indexOf(OID_IFMAUAUTONEGENTRY) == 0) {

                //1.3.6.1.2.1.2.2.1.x.y or 1.3.6.1.2.1.26.5.1.1.x.y
                String baseOID = absoluteOID.substring(0, absoluteOID.lastIndexOf('.')+1);         
                String ifIndex = absoluteOID.substring(baseOID.length(), absoluteOID.length());
                IAAbstractEntity entity = m_iaHelper.getFromIfIndex(ifIndex);
                if (entity != null) {
                    newOID = baseOID + entity.getAbstrIndex();
                }            
            }
            else if (absoluteOID.indexOf(OID_ETHERSTATSENTRY) == 0) {
                //1.3.6.1.2.1.16.1.1.1.x.y
                String baseOID = absoluteOID.substring(0, absoluteOID.lastIndexOf('.')+1);  
                // For etherStats OIDs the last arc is an etherStats row index, so it is first
                // translated to an ifIndex through the data sources. If either lookup fails, the
                // OID is returned unchanged.
                String etherStatsIndex = absoluteOID.substring(baseOID.length(), absoluteOID.length());
                String ifIndex = getIfIndexFromEtherstatsIndex(etherStatsIndex); 
                if (ifIndex != null) {            
                    IAAbstractEntity entity = m_iaHelper.getFromIfIndex(ifIndex);
                    if (entity != null) {
                        newOID = baseOID + entity.getAbstrIndex();
                    }
                }
            }
            else if (absoluteOID.indexOf(OID_IFMAUENTRY) == 0) {
                //1.3.6.1.2.1.26.2.1.1.x.y.z
                String baseOID = absoluteOID.substring(0, absoluteOID.lastIndexOf('.'));
                // MAU OIDs end in ifIndex.mauIndex. For 1.3.6.1.2.1.26.2.1.1.3.7.1 the base
                // becomes 1.3.6.1.2.1.26.2.1.1.3., ifIndex is 7 and mauIndex is .1 with its dot,
                // so the result is base + abstract index + .1.
                baseOID = absoluteOID.substring(0, baseOID.lastIndexOf('.') + 1);  
                String mauIndex = absoluteOID.substring(absoluteOID.lastIndexOf('.'));
                String ifIndex = absoluteOID.substring(baseOID.length(), absoluteOID.lastIndexOf('.'));
                IAAbstractEntity entity = m_iaHelper.getFromIfIndex(ifIndex);
                if (entity != null) {
                    newOID = baseOID + entity.getAbstrIndex() + mauIndex;
                }
            }

            return newOID;
        }

        /**
         * Reverses getAbstractOID. The abstract index starts at the first of PORT, SERIAL or MGMT
         * found, checked in that order, and everything before it is kept as the base. The index is
         * then turned back into a real index. OIDs with none of these words, or whose entity is
         * not found, come back unchanged.
         */
        public String getAbsoluteOID(String abstractOID) {
            String newOID = abstractOID;            
            String baseOID = "", abstractIndex = "";
            int absIndexPos = -1;
            if ((absIndexPos = abstractOID.indexOf("PORT")) != -1 ||
                    (absIndexPos = abstractOID.indexOf("SERIAL")) != -1 ||
                    (absIndexPos = abstractOID.indexOf("MGMT")) != -1) {
                baseOID = abstractOID.substring(0, absIndexPos);

                IAAbstractEntity entity;
                //Decide how to do it, depending on which table the abstract oid
                //belongs to
                if (baseOID.indexOf(OID_IFMAUENTRY) == 0) { 
                    //the row part of the OID            
                    String mauIndex = ""; 
                    mauIndex = abstractOID.substring(abstractOID.lastIndexOf('.')); 
                    // For MAU OIDs the abstract index runs from the keyword to the last dot. The
                    // final arc, with its dot, is reattached after the ifIndex.
                    abstractIndex = abstractOID.substring(absIndexPos, abstractOID.lastIndexOf('.'));
                    entity = m_iaHelper.getFromAbstrIndex(abstractIndex);
                    if (entity != null) {
                        newOID = baseOID + entity.getIfIndex() + mauIndex;                           
                    }
                }     
                else if (baseOID.indexOf(OID_ETHERSTATSENTRY) == 0) { 
                    //etherStatsDataSource, we're working directly with the etherStatsIndex
                    abstractIndex = abstractOID.substring(absIndexPos);
                    entity = m_iaHelper.getFromAbstrIndex(abstractIndex);
                    if (entity != null) {
                        // etherStats rows are addressed by etherStats index, so the entity's
                        // ifIndex is looked up among the target device's data sources. Without a
                        // matching etherStats row, the abstract OID is returned as is.
                        String etherStatsIndex = getEtherStatsIndexFromIfIndex(entity.getIfIndex());
                        if (etherStatsIndex != null) {
                            newOID = baseOID + etherStatsIndex;
                        }
                    }                       
                }
                else {                     
                    // Any other table takes the ifIndex directly as its last arc.
                    abstractIndex = abstractOID.substring(absIndexPos);
                    entity = m_iaHelper.getFromAbstrIndex(abstractIndex);
                    if (entity != null) {
                        newOID = baseOID + entity.getIfIndex();
                    }
                }            
            }            

            return newOID;    
        }

        private String getIfIndexFromEtherstatsIndex(String etherStatsIndex) {
            String ifIndex = null;
            // indexOf uses equals, so the etherStats index must match the read string exactly. A
            // data source outside the ifIndex column yields null.
            int i = m_etherStatsIndices.indexOf(etherStatsIndex);
            if (i != -1) {
                String fullIndex = (String)m_etherStatsDataSources.get(i);
                if (fullIndex.startsWith(OID_IFINDEX)) {
                    ifIndex = fullIndex.substring(fullIndex.lastIndexOf('.') + 1);
                }
            }
            return ifIndex;
        }
        
        private String getEtherStatsIndexFromIfIndex(String ifIndex) {
            String etherStatsIndex = null;
            String fullIndex = OID_IFINDEX + "." + ifIndex;
            // Looks up the data source value that would point at this ifIndex; for example, 12
            // gives 1.3.6.1.2.1.2.2.1.1.12. It returns the etherStats index at the same position,
            // or null when no row has that source or no data sources were read.
            int i = (m_etherStatsDataSources == null) ? -1 : m_etherStatsDataSources.indexOf(fullIndex);
            if (i != -1) {
               etherStatsIndex = (String)m_etherStatsIndices.get(i);
            }                                
            return etherStatsIndex;
        }

    }
}
