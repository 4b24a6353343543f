/*
 * Wraps one device for an agent update: the target agents, the part numbers of the units that
 * matter, the unit versions read at construction, telnet credentials and a deleted flag. The
 * constructor records each unit's software version and a comma-joined list of the distinct ones.
 * isUpToDate, isDowngrade and getUnitsToUpdate reread the device's units on each call and only
 * consider units whose 3C number is in the part-number list, comparing them against the first
 * agent's version. Equality and hashing go by the device's item ID.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBUnitInterface;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;

import java.util.ArrayList;
import java.util.List;

public class AUUpdateDeviceInfo {

    private BaseApi_DBDeviceInterface m_device;
    /**
     * Comma-separated distinct non-empty unit versions in first-seen order; stays null when the
     * device has no units or none reports a version.
     */
    private String                  m_version = null;
    /**
     * Per-unit versions taken at construction, indexed like the units array was then; setDevice
     * does not refresh it.
     */
    private String[]                m_versions;
    /**
     * Only the first element's version serves as the target version, and the array must be
     * non-null for the checks below.
     */
    private AUAgentData[]          m_newAgents;
    private boolean                 m_isSupported;
    /**
     * 3C numbers of the units this update applies to; units with other numbers are skipped by
     * every check.
     */
    private List                    m_partNumbers;
    private String                  m_telnetUsername;
    private String                  m_telnetPassword;
    private boolean                 m_isDeleted;

    public AUUpdateDeviceInfo( BaseApi_DBDeviceInterface device,
                               List                    partNums,
                               boolean                 isSupported,
                               AUAgentData[]          target ){
        m_device        = device;
        m_isSupported   = isSupported;
        m_newAgents    = target;
        m_partNumbers   = partNums;

        BaseApi_DBUnitInterface[] units = device.getUnitInformation();
        if( units != null ){
            m_versions = new String[ units.length ];
            for( int i = 0; i < units.length; i++ ){
                m_versions[i] = units[i].getSwVersion();
                // Need to add this unit's version to the top level string if it
                // isn't already part of it
                // Don't put in nulls or empties, obviously
                if( m_versions[i] != null &&
                    m_versions[i].length() > 0 ){
                    if( m_version == null ){
                        m_version = m_versions[i];
                    }else if( ("," + m_version + ",").indexOf( "," + m_versions[i] + "," ) == -1 ){
                        m_version = m_version + "," + m_versions[i];
                    }
                }
            }
        }
        m_isDeleted     = false;
    }
    /**
     * Copies references, so the arrays and part-number list are shared with the source;
     * m_isDeleted is not copied and so starts false.
     */
    public AUUpdateDeviceInfo( AUUpdateDeviceInfo ui ){
        m_device        = ui.m_device;
        m_version       = ui.m_version;
        m_versions      = ui.m_versions;
        m_isSupported   = ui.m_isSupported;
        m_newAgents    = ui.m_newAgents;
        m_partNumbers   = ui.m_partNumbers;
        m_telnetUsername= ui.m_telnetUsername;
        m_telnetPassword= ui.m_telnetPassword;
    }
    public boolean isSupported(){
        return m_isSupported;
    }

    public BaseApi_DBDeviceInterface getDevice(){
        return m_device;
    }

    public List getUnitsToUpdate(){
        ArrayList       ret = new ArrayList();
        BaseApi_DBUnitInterface[]  units   = m_device.getUnitInformation();
        
        // Reads units from the current device on each call, so it follows setDevice; a null unit
        // array gives an empty list.
        for( int i = 0; units != null && i < units.length; i++ ){
            if( m_partNumbers.contains(units[i].get3CNumber()) ){
                ret.add( units[i] );
            }
        }
        return ret;
    }

    public void setDevice( BaseApi_DBDeviceInterface device ){
        m_device = device;
    }

    public String getVersion(){
        return m_version;
    }

    public String getNewVersion(){
        // Null when there are no agents, otherwise the first agent's version.
        return (m_newAgents.length == 0) ?
            null :(m_newAgents[0].getVersion());
    }

    public String getPreviousVersion(int unit) {
        // Throws if the index is outside the units array seen at construction, or if that array
        // was null.
        return m_versions[unit];
    }

    public void setAgents( AUAgentData[] agents ){
        m_newAgents = agents;
    }

    public AUAgentData[] getAgents(){
        return m_newAgents;
    }

    public boolean isUpToDate(){
        boolean      ret;
        if( m_newAgents.length == 0 ){
            //If there are no new agents provided,
            //assume that agent is up to date
            ret = true;
        }else if( m_version == null ){
            // We didn't come up with a device version for
            // this device. So we can't determine if anything
            // is out of date, so we return false
            ret = false;
        }else{
            // From here the result turns false as soon as one tracked unit gives a positive
            // VersionUtils.compare of the target against its version; untracked units are ignored
            // whatever their version.
            ret				= true;
            String	 newVer = m_newAgents[0].getVersion();
            BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
            if( units != null ){
                for( int i = 0; i < units.length; i++ ){
                    if( m_partNumbers.contains(units[i].get3CNumber()) ){
                        // Only consider versions that are in the
                        // subset we're looking for
                        if( VersionUtils.compare(newVer,units[i].getSwVersion()) > 0 ){
                            // Found one that we're supporting, and it's not
                            // up to date
                            ret = false;
                            break;
                        }
                    }
                }
            }
        }
        return ret;
    }

    public boolean isDowngrade(){
        // Need to check for a single item in this device
        // that needs to be downgraded
        if( m_newAgents.length > 0 ){
            // True on the first tracked unit giving a negative compare, even if other tracked
            // units give positive ones, so a device can be both not up to date and a downgrade.
            String	 newVer = m_newAgents[0].getVersion();
            BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
            if( units != null ){
                for( int i = 0; i < units.length; i++ ){
                    if( m_partNumbers.contains(units[i].get3CNumber()) ){
                        // Only consider versions that are in the
                        // subset we're looking for
                        if( VersionUtils.compare(newVer,units[i].getSwVersion()) < 0 ){
                            // Found one that we're supporting, and it's a downgrade,
                            // so this one is "in" that category
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public String getSpecificType( boolean removeVariant ){
        String ret = null;
        try{
            // Looks for the unit whose MAC matches the device's own; that unit's type is used only
            // when it has context, otherwise the device type.
            String mac = m_device.getMacAddress();
            BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
            for( int i = 0; i < units.length; i++ ){
                if( mac.equals(units[i].getMacAddress()) ){
                    ret = units[i].typeHasContext() ?
                        units[i].getType( removeVariant ) :
                        m_device.getType( removeVariant );
                    break;
                }
            }
        }catch( Exception e ){
            // Any exception here, such as a null MAC or unit array, falls back to the device type.
            ret = m_device.getType( removeVariant );
        }
        // Also covers the case where no unit matched the MAC, leaving ret null.
        if( ret == null ||
            ret.length() == 0 ){
            //Just in case
            ret = m_device.getType( removeVariant );
        }
        return ret;
    }

    public String getBaseUnit3CNumber(){
        String ret = null;
        try{
            // Same MAC match as getSpecificType; exceptions are swallowed, and no match or an
            // empty number falls back to the device's own 3C number.
            String mac = m_device.getMacAddress();
            BaseApi_DBUnitInterface[] units = m_device.getUnitInformation();
            for( int i = 0; i < units.length; i++ ){
                if( mac.equals(units[i].getMacAddress()) ){
                    ret = units[i].get3CNumber();
                    break;
                }
            }
        }catch( Exception e ){
        }
        if( ret == null ||
            ret.length() == 0 ){
            //Just in case
            ret = m_device.get3CNumber();
        }
        return ret;
    }


    public void setDeleted(){
        m_isDeleted = true;
    }

    public boolean isDeleted(){
        return m_isDeleted;
    }

    public void setTelnetUsername( String telnetUsername ){
        m_telnetUsername = telnetUsername;
    }
    public String getTelnetUsername() {
        return m_telnetUsername;
    }
    public String setTelnetPassword( String telnetPassword ){
        // Returns the value just stored.
        return m_telnetPassword = telnetPassword;
    }
    public String getTelnetPassword() {
        return m_telnetPassword;
    }
    public boolean equals( Object obj ){
        boolean ret;
        try{
            // Any exception, including a null or non-AUUpdateDeviceInfo argument or a null item
            // ID, yields false rather than propagating.
            ret = m_device.getItemID().equals(((AUUpdateDeviceInfo)obj).m_device.getItemID());
        }catch( Exception e ){
            ret = false;
        }
        return ret;
    }
    public int hashCode(){
        // Hashes the same item ID that equals compares, keeping the two consistent; throws if the
        // device or its ID is null.
        return m_device.getItemID().hashCode();
    }
}
