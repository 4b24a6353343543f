package com.calvavex.wsd.tns.server.commands.prioritisation;

/**
 * Event for resulting information related to getting the count of selected
 * devices of the specified family type.
 * 
 */
public class PriorityAnalysisGetSelectedDeviceCountEvent extends PrioritisationEvent
{
    //////////////////////
    // CONSTRUCTION
    //////////////////////
    /**
     * Constructs the instance with the results of finding the count of selected devices.
     * @param cmdResult indicates the result of the invocation.
     * @param familyType the family type.
     * @param deviceCount number of devices of family type that have been selected.
     */
    public PriorityAnalysisGetSelectedDeviceCountEvent(PrioritisationCmdResult cmdResult,String familyType,int deviceCount)
    {
        // The field initialisers of null and 0 are always overwritten here.
        super(cmdResult);
        // familyType is stored as given. It is null only if the caller passes null.
        m_familyType = familyType;
        m_deviceCount = deviceCount;
    }
    
    //////////////////////////////////
    // PUBLIC INTERFACE
    //////////////////////////////////
    /**
     * Gets the family type of the devices.
     * 
     * @return string containing the family type of the selected devices.
     */
    public String getFamilyType()
    {
        return m_familyType;
    }
    
    /**
     * Gets the number of selected devices of the family type.
     * 
     * @return returns the selected device count, 0 for none.
     */
    public int getDeviceCount()
    {
        // This is the value passed to the constructor. 0 means no devices of the family type are
        // selected.
        return m_deviceCount;
    }
    
    //////////////////////////////////
    // PRIVATE INTERFACE
    //////////////////////////////////
    private String m_familyType = null;
    private int m_deviceCount = 0;
}
