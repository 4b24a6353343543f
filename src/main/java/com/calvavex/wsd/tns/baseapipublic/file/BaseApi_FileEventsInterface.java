/*
 * Hooks a component implements to take part in new, open, save and close file actions: each action
 * has a boolean check that can refuse it and write the reason into failReason, plus a method that
 * carries it out.
 */
package com.calvavex.wsd.tns.baseapipublic.file;

public interface BaseApi_FileEventsInterface
{
    public static final int OPEN_OK      = 1;
    public static final int OPEN_FAILED  = 2;
    
    /**
     * The save codes reuse the values of the open codes, so compare a result only against the
     * codes of its own action.
     */
    public static final int SAVE_OK      = 1;
    public static final int SAVE_FAILED  = 2;
    
    //
    // new file
    //
    public boolean allowNewFile(StringBuffer failReason);
    public void newFile();   
    
    //
    // open file
    //    
    public boolean allowOpenFile(String path, String filename, StringBuffer failReason);
    public int openFile(String path, String filename, StringBuffer failReason);
    
    //
    // save file
    //
    public boolean allowSaveFile(String path, String filename, StringBuffer failReason);
    public int saveFile(String path, String filename, StringBuffer failReason);

    //
    // close file
    //    
    public boolean allowCloseFile(StringBuffer failReason);
    public void closeFile();
    
    public boolean hasFileChanged();
}
