/*
 * Declares operations for adding, showing, updating, hiding and removing a status-progress
 * display, each returning a boolean result.
 */
package com.calvavex.wsd.tns.baseapipublic.statusprogress;

public interface BaseApi_StatusProgressListenerInterface 
{    

    public boolean addStatusProgress();
    
    public boolean showStatusProgress();

    /**
     * Sets text and percent together; the two overloads below change only one of them.
     */
    public boolean updateStatusProgress(String text, int percent);

    public boolean updateStatusProgress(String msg);

    public boolean updateStatusProgress(int percent);

    public boolean hideStatusProgress();

    public boolean removeStatusProgress();

}
