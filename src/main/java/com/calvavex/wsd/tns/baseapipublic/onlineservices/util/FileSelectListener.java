package com.calvavex.wsd.tns.baseapipublic.onlineservices.util;

/**
 * Classes implementing this interface can be notified when a file requesting
 * download is transferred to the destination machine. The following code
 * sample illustrates its use:<br/>

 * <pre>
 * public class FileLinker implements FileSelectListener {
 *    . . .
 *    public boolean fileDownloadFinished(FileSelect fileSel, StringBuffer sb) {
 *
 *       // call app code here
 *    }
 * }
 * . . .
 *    // last param references callback
 *    FileSelect fileSel = new FileSelect(displayStr, fileSize, this);
 * . . .
 *    // Initiate download of all files scheduled to be downloaded
 *    downloadFiles();
 * </pre>
 */
public interface FileSelectListener {

   /**
    * Called to notify the application that a file requesting downloading has
    * been downloaded onto the destination machine. The file selection parameter
    * describes the file that was just downloaded, and the fail reason indicates
    * if the file could not be downloaded and what the problem was.
    *
    * @param fileSel       The file selection (keeps track of file's download info).
    * @param failReason    If the download fails contains an appropriate error message.
    * @return				<tt>true</tt> Always returns true unless an error occurs during the saving of
    *             			the file.
    * @see FileSelect
    */
   public boolean fileDownloadFinished(FileSelect fileSel,
                                       StringBuffer failReason);
}
