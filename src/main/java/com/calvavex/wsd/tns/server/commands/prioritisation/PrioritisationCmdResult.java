package com.calvavex.wsd.tns.server.commands.prioritisation;

import com.calvavex.wsd.tns.server.core.ServerCmdResult;

/**
 * Base class for all prioritisation command results.
 * 
 */
public class PrioritisationCmdResult extends ServerCmdResult
{
    //////////////////////////
    // CONSTRUCTION
    //////////////////////////
    /** 
     * Construct a new result with no error string specified.
     * 
     * @param resultType the type of result.
     */
    public PrioritisationCmdResult(int resultType)
    {        
        // No error string is given. The base ServerCmdResult decides what stands in its place.
        super(resultType);
    }
    
    /** 
     * Construct a new result with an error string.
     * 
     * @param resultType the type of result.
     * @param errorString error string to return to the user.
     */
    public PrioritisationCmdResult(int resultType,String errorString)
    {        
        // errorString goes to ServerCmdResult unchanged and is the text reported to the user.
        super(resultType,errorString);
    }
}
