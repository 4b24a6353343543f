package com.calvavex.wsd.tns.server.framework.controller;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;

/**
 * 
 * This interface must be implemented by any application that wishes to be controlled
 * by the client controller object. The controller allows itself to be shutdown cleanly.
 * To do this it checks with the application to see if there are any unsaved changes.
 * Controlled programs must return either changed or unchanged whenever this method is 
 * called to ensure that the controller knows what the state of the application is and
 * test accordingly; if there is an error during the determination of the state it is
 * safest to return changed to ensure that no loss of changes occurs to client files.
 * 
 */
public interface ClientAppInterface 
{
    /* Status returned from operations */
    /** status ok, no defined change to system at present */
    public static int CAI_OK = 0;
    /** status ok, no unsaved work */
    public static int CAI_UNCHANGED = 0;
    /** status ok, change to system as result o' unsaved work */
    public static int CAI_CHANGED = 1;
    /** status ok, new events available */
    public static int CAI_NEW_EVENTS = 2;
    
    /**
     * Called within the Controller to start the client application
     * @return A status code.
     */
    public int startClientApp();
    /**
     * Called in the clients Controller to check if the states changed
     * @return CAI_UNCHANGED if not, or CAI_CHANGED if any unsaved changes exists
     */
    public int checkClientChangeStatus();
    /**
     * Called in the clients Controller to stop the client application
     * @return A status code.
     */
    public int stopClientApp();
    /**
     * Basically passes in the mainframe and factory references (done when the frame is created)
     */
    public void setClientCommandObjectContext(BVCFrame bvcFrame, BVCFactory bvcFactory);
    
    /**
     * Considers if the client can open a new map. There may be changes in the current map
     * which need to be considered.
     * This check is normnally done at the controller level
     * @param userId The client user id.
     * @param projectName The project name.     
     * @param firstOpen True if it's the first open of the map
     * @return 0 if OK, or 1 if not.
     */
    public int allowOpenMap(String userId, String projectName, boolean firstOpen);
    
    /**
     * Called prior to opening a map. Performs any required notification that the event
     * has occurrred.
     * The prototype should match that of allowOpenMap
     * This method can be used to store away client state details prior to closing the
     * current map. For example, visible windows and scroll positions.
     */
    public void aboutToOpenMap(String userId, String projectName, boolean firstOpen);
    
    /**
     * Called immediately after performing the actual open
     * The prototype should match that of allowOpenMap
     * This method can be used to restore client state details prior which were 
     * saved when aboutTo.. was last called.
     */
    public void completedOpenMap(String userId, String projectName, boolean firstOpen);
    
    
    /**
     * Considers if the client can open a new blank map. There may be changes in the current map
     * which need to be considered, or other initialisations such as context cleanup which have
     * to be perfomed by the client prior to opening the blank map.
     * This check is normally done at the controller level
     * @return 0 if OK, or 1 if not.
     */
    public int allowNewMap();
    
    /**
     * Called prior to opening a blank map. Performs any required notification that the event
     * has occurrred. This method can be used to store away client state details prior to
     * closing the current map. For example, visible windows and scroll positions.
     * The prototype should match that of allowNewMap
     */
    public void aboutToNewMap();
    
    /**
     * Called immediately after creating a new blank map
     * This method can be used to restore client state details prior which were 
     * saved when aboutTo.. was last called.
     * The prototype should match that of allowNewMap
     */
    public void completedNewMap();
    
    /**
     * Considers if the client can close the current map. There may be changes in the current map
     * which need to be considered.
     * This check is normally done at the controller level
     * @return 0 if OK, or 1 if not.
     */
    public int allowCloseMap();
    
    /**
     * Called prior to closing the current map. Performs any required notification that the event
     * has occurrred. This method can be used to store away client state details prior to
     * closing the current map.
     * The prototype should match that of allowCloseMap
     */
    public void aboutToCloseMap();
    
    /**
     * Called immediately after closing the current map
     * This method can be used to restore client state details prior which were 
     * saved when aboutTo.. was last called.
     */
    public void completedCloseMap();
    
    /**
     * Considers if the client can save the current map. There may be local files
     * which need to be checked before the save is allowed. This check is normally 
     * done at the controller level
     * @param userId The client user id.
     * @param projectName The project name
     * @return 0 if OK, or 1 if not.
     */
    public int allowSaveMap(String userId, String projectName);
        
    /**
     * Called immediately prior to performing a save.
     * The prototype should match that of allowSaveMap
     * If problemsor failures occur then it is the responsibility of this method
     * to generate any errors or know to inform the controller or caller 
     * @param userId The client user id.
     * @param projectName The project name
     * @param isExtract True if the map being saved is an extract
    */
    public int aboutToSaveMap(String userId, String projectName, boolean isExtract);
    
    /**
     * Called immediately after saving the map
     * The prototype should match that of allowSaveMap
     */
    public void completedSaveMap(String userId, String projectName);
    
    /**
     * Returns the error message for a status code.
     */
    public String getErrorMsg(int status);
    
}
