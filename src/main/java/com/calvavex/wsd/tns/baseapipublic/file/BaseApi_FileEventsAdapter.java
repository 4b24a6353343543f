/*
 * Default file-event handler that allows every new, open, save and close request and reports
 * success, so a subclass overrides only the hooks it needs.
 */
package com.calvavex.wsd.tns.baseapipublic.file;

public abstract class BaseApi_FileEventsAdapter implements BaseApi_FileEventsInterface
{
    public boolean allowNewFile(StringBuffer failReason)
    {
        return true;
    }    

    public void newFile()
    {
        // empty
    }

    public boolean allowOpenFile(String path, String filename, StringBuffer failReason)
    {
        return true;
    }    

    /**
     * failReason is left untouched because nothing here can fail.
     */
    public int openFile(String path, String filename, StringBuffer failReason)
    {
        return BaseApi_FileEventsInterface.OPEN_OK;
    }
    
    public boolean allowSaveFile(String path, String filename, StringBuffer failReason)
    {
        return true;
    }
    
    public int saveFile(String path, String filename, StringBuffer failReason)
    {
        return BaseApi_FileEventsInterface.SAVE_OK;
    }
    
    public boolean allowCloseFile(StringBuffer failReason)
    {
        return true;
    }

    public void closeFile()
    {
        // empty
    }
    
    /**
     * Returning false means this handler never reports unsaved changes unless a subclass overrides
     * it.
     */
    public boolean hasFileChanged()
    {
        return false;
    }
}
