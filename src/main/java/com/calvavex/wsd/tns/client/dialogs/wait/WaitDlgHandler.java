package com.calvavex.wsd.tns.client.dialogs.wait;

/**
 * A WaitDlgHandler interface defines the methods that the implementing class
 * must define in order to handle the creation of a WaitDlg dialog. To group the
 * most frequent operation of starting and halting the WaitDlg dialog, semplifying
 * the job of the WaitDlg user, there are two operations:
 * <ul>
 * <li>one to start waiting
 * <li>one to stop waiting
 * </ul>
 * these two operations are:
 * <ul>
 * <li>waiting start (operation)<br>
 *     i.e.: m_pWaitDlg.startDialog();
 * <li>waiting finished (handleWaitFinished())<br>
 *     i.e.: public void handleWaitFinished()<br>
 *           {<br>
 *               m_pWaitDlg=null;<br>
 *               ......<br>
 *           }
 * </ul>
 * The operation related to waiting start is provided by the WaitDlg, instead
 * you have to define the processing sequence to do when the WaitDlg finished
 * is invoked.
 *
 */
public interface WaitDlgHandler
{
    /**
     * Performs additional treatments when a WaitDlg instance signaled the
     * finish of its work.
     */
    public void handleWaitFinished();
}
