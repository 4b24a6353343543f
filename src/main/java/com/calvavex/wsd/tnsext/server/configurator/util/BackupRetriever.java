package com.calvavex.wsd.tnsext.server.configurator.util;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRPhysicalIDInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * class BackupRetriever  manages all the backuped informations
 */
public class BackupRetriever
{
    /**
     * Joins unit types in a unit string; types A and B at positions 1 and 2 give "A::B".
     */
    private static final String UNIT_SEPERATOR = "::";
    /**
     * Unit types accepted by is3300Stack, matched exactly and case-sensitively.
     */
    private static final String [] PDDED15974_PARTS =
        {"3C16981" ,
          "3C16980",
          "3C16985",
          "3C16982",
          "3C16988",
          "3C16987",
          "3C16986",
          "3C16985A",
          "3C16988A",
          "3C16987A",
          "3C16986A",
          "3C16985B",
          "3C16981A",
          "3C16980A",
          "3C16951",
          "3C16950"
        };
    private static final String xml_ext = ".xml";
    private String path;
    private String uri;
    private LinkedList m_brHeaders;

    /**
     * Constructor - only calls initialize() right now.
     * 
     * Default is to look in directory received from Pathnames 
     *
     */
    public BackupRetriever()
    {
        super();
        path = com.calvavex.wsd.tnsext.server.configurator.util.Pathnames.getBackupArchivePath();
        uri = new StringBuffer().append("file:///").append(path).toString();
        initialize();
    }
    
    /**
     * Constructor - only calls initialize() right now.
     * @param backupPath Path to look for backupfiles.
     *
     */
    public BackupRetriever( String backupPath )
    {
        path = backupPath;
        uri = new StringBuffer().append("file:///").append(path).toString();
        initialize();
    }
    
    /**
     * Initialize empty linked list of backup headers. 
     */
    public void initialize()
    {
        // Calling this again discards every header cached by add and getFullBackup.
        m_brHeaders = new LinkedList();
    }

    /**
     * Renames each auxiliary file so that it shares the root name of the backup file,
     * keeping its own extension. Stops at the first failed rename.
     * @param backupFile The backup whose root name is used.
     * @param fileList The names of the auxiliary files.
     * @return <code>true</code> if all files were renamed; <code>false</code> otherwise.
     */
    public boolean moveAuxiliaryFiles(BRBackupInfo backupFile, Vector fileList)
    {
        boolean bOK = true;
        if ( fileList != null )
        {
            // Each auxiliary file gets the backup's root name followed by its own extension as
            // returned by getFileExtn.
            String rootName = BRBackupInfo.removeFileExtn(backupFile.getBackupFile());
            // Stops at the first failed rename, and files already renamed stay renamed. A null
            // list counts as success.
            for ( int i = 0; i < fileList.size() && bOK; i++ )
            {
                String tempFile = (String)fileList.get(i);
                String newFile = new String(new StringBuffer().append(rootName)
                        .append(BRBackupInfo.getFileExtn(tempFile)).toString());
                File file1 = new File(tempFile);
                File file2 = new File(newFile);
                // File.renameTo reports failure by returning false rather than throwing.
                bOK = file1.renameTo(file2);
            }
        }
        return bOK;
    }

    /**
     * clients should use this to delete a backup.
     */
    public boolean deleteBackup(BRBackupInfo backupFile)
    {
        return DeviceBackUpFileManager.getTheManager().deleteBackup(backupFile);
    }
    
    /**
     * Add backup to BRHeader linked list.  This method is called to add
     * a new backup file to the managed list.
     *
     * @param backupFile Backup file to add.
     */
    public void add(BackupDeviceInfo devInfo, BRHeader backupFile)
    {
        // The header is cached before it is registered with the manager, so getFullBackup finds it
        // by its backup file name without parsing.
        m_brHeaders.add(backupFile);
        
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        // A unit string is derived only when the device has none, so an existing one is kept as it
        // is.
        if ( devInfo.getUnitString() == null )
            devInfo.setUnitString(createUnitString(backupFile.getUnitList()));

        bmr.addBackupFile(devInfo, backupFile);
    }
    
    /**
     * Indicate that this device has been removed from the list of local devices.
     * This call is forwarded to DeviceBackupManager.
     * @param physicalID ID of device which has been removed.
     */
    public void removeDevice( BaseApi_DRPhysicalIDInterface physicalID )
    {
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        bmr.removeDevice(physicalID);
    }
    
    /**
     * Update device information.  This call is forwarded to DeviceBackUpFileManager.
     * This should be called by clients any time deviceIDs are changed in Communciations 
     * Manager
      * @param oldPhysicalID Old physical ID of device.
     * @param oldIPAddress   Old IP Address of device.
     * @param newPhysicalID  New physical ID of device.
     * @param newIPaddress  New IP Address of device.
     */
    public void updateDeviceInfo( BaseApi_DRPhysicalIDInterface oldPhysicalID,
                                   String oldIPAddress,             
                                   BaseApi_DRPhysicalIDInterface newPhysicalID,
                                   String newIPAddress )
    {
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        bmr.reassociateBackups(oldPhysicalID, oldIPAddress, newPhysicalID, newIPAddress);
    }

    /**
     * Gets number of backups for this physical ID.  Handled by a call
     * to DevicBackupManager's get number of backups.
     * @param physID Physical ID to check for.
     * @return Number of backups for this physical ID.
     */
    public int getNumBackups(BaseApi_DRPhysicalIDInterface physID)
    {
        Date lastBackup = null;
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        int numBackups = bmr.getNumBackups(physID);
        
        return numBackups;
    }

    /**
     * Returns the most recent backup for a device.
     * @param physID The ID of the device.
     * @param bFull Whether or not to fill in ALL fields.
     * @return The most recent backup for the given device.
     */
    public BRBackupInfo getLastBackup(BaseApi_DRPhysicalIDInterface physID, boolean bFull)
    {
        BRBackupInfo backupInfo = null;
        int num = getNumBackups(physID);
        if ( num > 0 )
        {
            // The highest index, num-1, is treated as the most recent backup.
            backupInfo = getBackupAt(physID, num-1, bFull);
        }

        return backupInfo;
    }

    /**
     * Gets backup at the given index for this physical ID.  Handled by a call
     * to DevicBackupManager.
     * @param physID Physical ID to check for.
     * @param index Index of backup to return.
     * @return Backup object at the given index.
     */
    public BRBackupInfo getBackupAt(BaseApi_DRPhysicalIDInterface physID, int index, boolean bFull)
    {
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        BRBackupInfo backupInfo = bmr.getBackupAt(physID, index);
        // The full header is looked up only on request. If parsing fails, getFullHeader returns
        // null even though a mini header exists.
        if ( bFull
             &&
             backupInfo != null )
            backupInfo = getFullHeader(backupInfo);
        
        return backupInfo;
    }

    /**
     * Get the time that the last backup occurred for the given device.
     * @param physID The ID of the device to check for.
     * @return The time that the last backup occurred.
     */
    public Date getLastBackupTime(BaseApi_DRPhysicalIDInterface physID)
    {
        Date lastBackup = null;
        // The mini header is enough for the time, which avoids parsing the backup file.
        BRBackupInfo backup = getLastBackup(physID, false);
        
        if ( backup != null )
            lastBackup = backup.getOptime();
        
        return lastBackup;
    }
    
    /**
     * Get a list of all backup file names for the specified device. 
     * @param physID The ID of the device to get the backup files for.
     * @return The list of backup file names.
     */
    public ArrayList getAllBackups(BaseApi_DRPhysicalIDInterface physID)
    {
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        ArrayList backupNames = bmr.getBackupFiles(physID);
        
        return backupNames;
    }

    /**
     * Get the mapping info for the specified device. 
     * @return The mapping info of the device.
     */
    public BackupDeviceInfo getMappingInfo(BaseApi_DRPhysicalIDInterface physicalID)
    {
        DeviceBackUpFileManager bmr = DeviceBackUpFileManager.getTheManager();
        
        return bmr.getMappingInfo(physicalID);
    }
    
    public ArrayList getAllBackedUpDevs()
    {
    	return DeviceBackUpFileManager.getTheManager().getAllBackedUpDevs();
    }
    
    /**
     * Get a full header for the specified miniheader. 
     * @param miniHeader The miniheader to get the fill header for.
     * @return The FULL header for the specified miniHeader.
     */
    public BRHeader getFullHeader(BRBackupInfo miniHeader)
    {
        return getFullBackup(miniHeader.getBackupFile());
    }

    /**
     * Returns the cached header for the given backup file, parsing and caching it
     * if it is not known yet.
     *
     * @param filename The backup file name.
     *
     * @return The header, or <code>null</code> if it could not be parsed.
     *
     */
    private BRHeader getFullBackup(String filename)
    {
        // Linear search by exact, case-sensitive file name. Entries here are dropped only by
        // initialize().
        for ( int i = 0; i < m_brHeaders.size(); i++ )
        {
            BRHeader header = (BRHeader)m_brHeaders.get(i);
            if ( header.getBackupFile().equals(filename) )
            {
                return header;
            }
        }
        
        // If we got here, the backup couldn't be found.  Create from backup.
        try
        {
            BRHeader dev = new BRHeader();
            dev.setBackupFile(filename);
            SAX2Tool tool = new SAX2Tool(dev);

            tool.parseBackupbyDevice(dev,  new StringBuffer().append("file:///").append(filename).toString(), false);
            // Only a successfully parsed header is cached. On any exception nothing is stored and
            // null is returned, so the next call parses the file again.
            m_brHeaders.add(dev);
            return dev;
        }
        catch(Exception e)
        {
        }
        
        return null;
    }
    
    /**
     * Check to see if the unit list and unit string are compatible configurations. 
     * @param unitString The unit string to check against the list.
     * @param unitList The unit list to compare.
     * @return <code>true</code> if they are compatible; <code>false</code> otherwise.
     */
    public boolean areUnitsCompatible(String unitString, Vector unitList)
    {
        // First tries an exact, case-insensitive match against the list's types ordered by
        // position.
        boolean retVal = unitString.equalsIgnoreCase(createUnitString(unitList));
        
        /*
         *  A 3300 stack is also recognised if its master and slave
         *  positions are swapped.
         */
        if ( !retVal
              &&
              (unitList.size() == 2
                &&
               is3300Stack(unitList)) )
        {
            retVal = areUnitsCompatibleButMixedUp(unitString, unitList);
        }
        
        return retVal;
    }

    /**
     * Checks whether the unit string holds exactly the unit types of the list,
     * regardless of their order.
     *
     * @param unitString The unit string to check.
     * @param unitList The unit list to compare.
     *
     * @return <code>true</code> if both hold the same types; <code>false</code> otherwise.
     *
     */
    private boolean areUnitsCompatibleButMixedUp(String unitString, Vector unitList)
    {
        boolean areCompatible = true;
        
        Vector listParts = new Vector(unitList.size());
        for ( int i = 0; i < unitList.size(); ++i )
        {
            StackUnit o = (StackUnit)unitList.elementAt(i);
            listParts.add(o.getType());
        }
        
        // StringTokenizer treats each character of "::" as a delimiter and skips empty tokens, so
        // a unit type containing ':' would be split here.
        StringTokenizer tok = new StringTokenizer(unitString, UNIT_SEPERATOR);
        
        while( tok.hasMoreTokens() )
        {
            String s = tok.nextToken();
            // Vector.remove(Object) takes out a single occurrence, so each type must appear as
            // often in the string as in the list. For example, "X::X" against units of types X and
            // Y fails on the second X. This match is case-sensitive, unlike the first check in
            // areUnitsCompatible.
            if ( !listParts.remove(s) )
            {
                areCompatible = false;
                break;
            }
        }
        
        // Types left in listParts mean the list has units the string lacks, so the configurations
        // differ.
        return areCompatible && listParts.isEmpty();
    }
    
    /**
     * Are the units in the list 3300 stack
     *
     * @param unitList The list of units
     *
     * @return true, if all units are  3300 stack units and false otherwise.
     *
     */
    private boolean is3300Stack(Vector unitList)
    {
        boolean is3300Stack = true;
        Iterator iterator = unitList.iterator();
        // An empty unit list counts as a 3300 stack because no unit fails the check.
        Collection parts = Arrays.asList(PDDED15974_PARTS);
        while (iterator.hasNext())
        {
            StackUnit unit = (StackUnit)iterator.next();
            if (!parts.contains(unit.getType()))
            {
                is3300Stack = false;
                break;
            }
        }
        return is3300Stack;
    }
    
    /**
     * Builds the unit types, ordered by position, joined by the unit separator.
     */
    private String createUnitString(Vector unitList)
    {
        // The list is cloned so that sorting does not reorder the caller's list.
        Vector safeUnitList = (Vector)unitList.clone();
        Collections.sort(safeUnitList, new StackUnitComparator());
        // Initial capacity assumes about 10 characters per unit type.
        StringBuffer buffer = new StringBuffer(safeUnitList.size() * 10);
        for ( int i = 0; i < safeUnitList.size(); ++i )
        {
            StackUnit currUnit = (StackUnit)safeUnitList.elementAt(i);
            if (i != 0)
                buffer.append( UNIT_SEPERATOR );
                
            buffer.append(currUnit.getType());
        }
        
        return buffer.toString();
    }
    
    /**
     * Check if the configuration specified in the given backup is compatible
     * with that specified in the unit list. 
     * @param backup The backup which contains the configuration to check against.
     * @param unitList The unit list to compare.
     * @return <code>true</code> if they are compatible; <code>false</code> otherwise.
     */
    public boolean isBackupCompatible(BRHeader backup, Vector unitList)
    {
        return areDevicesCompatible(backup.getUnitList(), unitList);
    }
    
    /**
     * Check if two configurations are equal. 
     * @param unitList1 The first configuration to check.
     * @param unitList2 The second configuration to check.
     * @return <code>true</code> if they are compatible; <code>false</code> otherwise.
     */
    public boolean areDevicesCompatible(Vector unitList1, Vector unitList2)
    {
        boolean bCompatible = true;
        
        Vector backupUnitList = unitList1;
        Vector compareUnitList = unitList2;
        // If either list is null, they are compatible only when both are null.
        if ( compareUnitList == null
             ||
             backupUnitList == null )
            return (compareUnitList == backupUnitList);
                
        Comparator unitComp = new StackUnitComparator();
        /*
         *  For two-unit 3300 stacks the units are paired by configuration
         *  instead of position, so swapped master and slave positions still match.
         */
        if ((compareUnitList.size() == 2)
            &&
             (backupUnitList.size() == 2)
             &&
              (is3300Stack(compareUnitList))
              &&
              is3300Stack(backupUnitList))
        {
            unitComp = new StackUnitConfigurationComparator();
        }
    
        // Cloned before sorting so the callers' lists keep their order.
        backupUnitList = (Vector)backupUnitList.clone();
        compareUnitList = (Vector)compareUnitList.clone();   
        Collections.sort(compareUnitList, unitComp);
        Collections.sort(backupUnitList, unitComp);
        // Lists of different length are never compatible.
        if(compareUnitList.size() == backupUnitList.size())
        {                      
             for ( int i = 0; i < compareUnitList.size(); ++i )
             {
                 StackUnit currUnit = (StackUnit)compareUnitList.elementAt(i);
                 StackUnit currBackupUnit = (StackUnit)backupUnitList.elementAt(i);
                 
                 // Compare unit types
                 if ( !currUnit.getType().equalsIgnoreCase(currBackupUnit.getType()) )
                 {
                     bCompatible = false;
                     break;
                 }
                 
                 // Compare port lists
                 Vector comparePortList = currUnit.getPortList();
                 Vector backupPortList = currBackupUnit.getPortList();
                 // Port lists are sorted by port number so their original order does not matter,
                 // and then compared with Vector.equals. A null list matches only another null
                 // list.
                 if ( comparePortList != null
                      &&
                      backupPortList != null )
                 {
                     comparePortList = (Vector)comparePortList.clone();
                     backupPortList = (Vector)backupPortList.clone();                     
                     PortTypeComparator portComp = new PortTypeComparator();
                     Collections.sort(comparePortList, portComp);
                     Collections.sort(backupPortList, portComp);
                     if ( !comparePortList.equals(backupPortList) )
                     {
                         bCompatible = false;
                         break;
                     }
                 }
                 else if ( comparePortList !=  backupPortList )
                 {
                     bCompatible = false;
                     break;
                 }
                 
                 // Compare module lists
                 Vector compareModuleList = currUnit.getCompoundList();
                 Vector backupModuleList = currBackupUnit.getCompoundList();
                 // Module lists are handled like port lists: sorted by position and compared with
                 // equals, and null matches only null.
                 if ( compareModuleList != null
                      &&
                      backupModuleList != null )
                 {
                     compareModuleList = (Vector)compareModuleList.clone();
                     backupModuleList = (Vector)backupModuleList.clone();
                     CompoundTypeComparator compoundComp = new CompoundTypeComparator();
                     Collections.sort(compareModuleList, compoundComp);
                     Collections.sort(backupModuleList, compoundComp);
                     if ( !compareModuleList.equals(backupModuleList) )
                     {
                         bCompatible = false;
                         break;
                     }
                 }
                 else if ( compareModuleList !=  backupModuleList )
                 {
                     bCompatible = false;
                     break;
                 }                    
             }
        }
        else
        {
            bCompatible = false;
        }        
        
        return bCompatible;
    }
    
    /**
     * For two-unit 3300 stacks, maps each backup unit position to the position of the current unit
     * with the same configuration. Only positions that differ are entered. For example, backup
     * positions 1 and 2 pairing with current positions 2 and 1 give {1=2, 2=1}. Every other case
     * yields an empty map.
     */
    public Hashtable getUnitIndexChanges(BRHeader selBackup,  Vector stackUnits)
    {
        java.util.Hashtable indexChangeMap = new java.util.Hashtable();

        Vector backupUnitList = selBackup.getUnitList();
        // A non-matching size or a non-3300 current stack returns the empty map before any
        // sorting.
        if ( !(stackUnits.size() == 2
              &&
             backupUnitList.size() == stackUnits.size()
              &&
             is3300Stack(stackUnits)) )
            return indexChangeMap;

        Comparator unitComp = new StackUnitConfigurationComparator();
            
        backupUnitList = (Vector)backupUnitList.clone();
        stackUnits = (Vector)stackUnits.clone();
        // Both clones are sorted with the configuration comparator so that index i pairs units of
        // equal configuration.
        Collections.sort(stackUnits, unitComp);
        Collections.sort(backupUnitList, unitComp);

        for ( int i = 0; i < backupUnitList.size(); ++i )
        {
            StackUnit backupUnit = (StackUnit)backupUnitList.elementAt(i);
            StackUnit unit = (StackUnit)stackUnits.elementAt(i);
            int backupUnitPos = backupUnit.getPosition();
            int unitPos = unit.getPosition();
             if (backupUnitPos != unitPos)
             {
                 indexChangeMap.put(new Integer(backupUnitPos),  new Integer(unitPos));
             }
        }
        
        return indexChangeMap;
    }
    
    class StackUnitComparator implements java.util.Comparator
    {
        public int compare(Object o1, Object o2)
            throws java.lang.ClassCastException
        {
            // Ascending by position.
            return ((StackUnit)o1).getPosition() - ((StackUnit)o2).getPosition();
        }
    }
    class StackUnitConfigurationComparator
        implements java.util.Comparator
    {
        public int compare(Object o1, Object o2)
            throws java.lang.ClassCastException
        {
            int compVal;
            StackUnit u1 = (StackUnit)o1;
            StackUnit u2 = (StackUnit)o2;
            
            // Orders by type, then ports, then modules, with position only as the last tie-break.
            // Identically configured units therefore still pair up position by position.
            compVal =  u1.getType().compareTo(u2.getType());

            if ( compVal == 0 )
            {
                compVal = comparePorts( u1.getPortList(), u2.getPortList());
                if ( compVal == 0 )
                {
                    compVal = compareModules( u1.getCompoundList(),  u2.getCompoundList());
                    if ( compVal == 0 )
                        compVal = u1.getPosition() - u2.getPosition();
                }
            }

            return compVal;
        }
        
        public int comparePorts(Vector portList1, Vector portList2)
        {
            // A null list sorts before a non-null one, and two null lists are equal.
            if ( portList1 == null
                 ||
                 portList2 == null )
                if ( portList1 == portList2 )
                    return 0;
                else
                    return (portList1 == null) ? -1 : 1;
                
            portList1 = (Vector)portList1.clone();
            portList2 = (Vector)portList2.clone();                     
            PortTypeComparator portComp = new PortTypeComparator();
            Collections.sort(portList1, portComp);
            Collections.sort(portList2, portComp);
            // A shorter list sorts first. Lists of equal length are compared element by element on
            // port number, then interface type, then media type.
            if ( !(portList1.size() == portList2.size()))
            {
                return (portList1.size() < portList2.size()) ? -1 : 1;
             }
            
            for ( int i = 0; i < portList1.size(); ++i )
            {
                PortType port1 = (PortType)portList1.elementAt(i);
                PortType port2 = (PortType)portList2.elementAt(i);

                if ( port1.getPortNum() != port2.getPortNum() )
                    return port1.getPortNum() - port2.getPortNum();
                if ( port1.getIfType() != port2.getIfType() )
                    return port1.getIfType() - port2.getIfType();
                if ( port1.getMediaType() != port2.getMediaType() )
                    return port1.getMediaType() - port2.getMediaType();
           }    

            return 0;
        }

        public int compareModules(Vector moduleList1, Vector moduleList2)
        {
            if ( moduleList1 == null
                 ||
                 moduleList2 == null )
                if ( moduleList1 == moduleList2 )
                    return 0;
                else
                    return (moduleList1 == null) ? -1 : 1;
                
            moduleList1 = (Vector)moduleList1.clone();
            moduleList2 = (Vector)moduleList2.clone();                     
                    CompoundTypeComparator moduleComp = new CompoundTypeComparator();
                    
           Collections.sort(moduleList1, moduleComp);
           Collections.sort(moduleList2, moduleComp);
            // A shorter list sorts first. Lists of equal length are compared element by element on
            // module position, then type.
            if ( !(moduleList1.size() == moduleList2.size()))
            {
                return (moduleList1.size() < moduleList2.size()) ? -1 : 1;
             }
            
            for ( int i = 0; i < moduleList1.size(); ++i )
            {
                CompoundType module1 = (CompoundType)moduleList1.elementAt(i);
                CompoundType module2 = (CompoundType)moduleList2.elementAt(i);

                int posComp = module1.getPosition().compareTo(module2.getPosition());
                if ( posComp != 0 )
                    return posComp;
                int typeComp = module1.getType().compareTo(module2.getType());
                if ( typeComp != 0 )
                    return typeComp;
            }    
            
            return 0;
        }
    }

    class PortTypeComparator
        implements java.util.Comparator
    {
        public int compare(Object o1, Object o2)
            throws java.lang.ClassCastException
        {
            // Ascending by port number.
            return ((PortType)o1).getPortNum() - ((PortType)o2).getPortNum();
        }
    }
    // PortTypeComparator
    
    class CompoundTypeComparator
        implements java.util.Comparator
    {
        public int compare(Object o1, Object o2)
            throws java.lang.ClassCastException
        {
            // Ascending by the natural order of module positions.
            return ((CompoundType)o1).getPosition().compareTo( ( (CompoundType)o2).getPosition() );
         }
    }
    //CompoundTypeComparator
    
}
// BackupRetriever
