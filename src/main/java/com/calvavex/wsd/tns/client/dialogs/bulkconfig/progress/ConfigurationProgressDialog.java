package com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.shelf.gui.dialogs.WrappingOptionPane;
import com.calvavex.wsd.tns.util.gui.dialogs.ItemListProgressDialog;

import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Class: com.calvavex.wsd.tns.client.dialogs.bulkconfig.progress.ConfigurationProgressDialog
 * 
 * This class behaves similarly to the ItemListProgressDialog, except that
 * we allow the user to cancel the configuration at any stage.  Once the
 * task has finished, cancelling no longer has any effect.
 * 
 */
public class ConfigurationProgressDialog extends ItemListProgressDialog {

    /**
     * Logging
     */
    protected static Logger s_logger = Logger.getLogger(ConfigurationProgressDialog.class.getName());

    /**
     * Task status statics
     */
    public static final int STATUS_SIZING       = 1;    // Sizing the requirements for the job
    public static final int STATUS_CONFIGURING  = 2;    // Configuring the device
    public static final int STATUS_SUCCESS      = 3;    // Success configuration
    public static final int STATUS_FAILED       = 4;    // Failed configuration

    /**
     * To denote whether or not the task has been cancelled by the user.
     */
    private boolean m_canceled = false;

    /**
     * Denotes whether the task has been completed --> prevents cancelling
     * after a task has been completed.
     */
    private boolean m_completed = false;

    /**
     * Product-specific ConfigurationProgressDialog.
     * 
     * @param parent - The parent BVCFrame for this dialog
     * @param devices - The list of devices to be monitored for this configuration task
     * @param resource - The dialog's resource bundle name
     * @param startMinimised - If this dialog should appear minimised when shown (used for scheduled tasks)
     */ 
    public ConfigurationProgressDialog(BVCFrame parent, List devices, String resource, boolean startMinimised) {
        // Builds the dialog with one progress item per entry in devices. The list order fixes each
        // device's item index.
        super(parent, parent, resource, devices, true, startMinimised);
    }

    /**
     * Show the progress dialog and start it's operation.
     */
    public void show() {
        // Packing happens before the window is shown so that it opens at its packed size. start()
        // runs only after the dialog has been shown.
        packDialog(false, false);
        super.show();
        start();
    }

    /**
     * Set the current device label and progress bars for the current device
     * index.
     * @param device - The device index in the Devices list
     * @return The device index
     */ 
    public int setCurrentDevice(int device) {
        // Both the item bar and the overall bar depend on this index. updateOverallProgress()
        // counts every index below it as a finished device.
        return setCurrentItem(device);
    }

    /**
     * Set the current device status in the device label provided in the constructor.
     * @param status - The device status.  See this class for available statics.
     */ 
    public void setDeviceStatus(int status) {
        // SIZING resets the item bar to 0 for a fresh device. CONFIGURING leaves the bar to
        // setDeviceProgress(). SUCCESS and FAILED pin it to 100 so the device adds its full share
        // to the overall bar. Any other value changes no label and only recomputes the overall
        // bar.
        switch (status) {
            case STATUS_SIZING:
                setItemStatus(getLocalString("IDS_STATUS_Sizing"));
                setItemProgress(0);
                break;

            case STATUS_CONFIGURING:
                setItemStatus(getLocalString("IDS_STATUS_Configuring"));
                break;

            case STATUS_SUCCESS:
                setItemStatus(getLocalString("IDS_STATUS_Success"));
                setItemProgress(100);
                break;

            case STATUS_FAILED:
                setItemStatus(getLocalString("IDS_STATUS_Failed"));
                setItemProgress(100);
                break;
        }

        updateOverallProgress();
    }

    /**
     * Sets the current device's progress.
     * 
     * @param progress - How much progress it has done.
     */ 
    public void setDeviceProgress(int progress) {
        // progress is a percentage from 0 to 100. updateOverallProgress() divides the bar value by
        // 100 to get the device's fraction.
        m_itemBar.setValue(progress);
        updateOverallProgress();
    }

    /**
     * Update the overall progress bar.  Here we update it in a smooth manner, 
     * taking into account the total # devices to configure, the % of those devs
     * done, and the current device's % complete.  
     */
    private void updateOverallProgress() {
        // Worked example: with 4 devices, current index 2 and the item bar at 50, oneDevice = 25,
        // deviceIncr = 12.5 and doneDevices = 50. Overall is 62.5, which the int cast truncates to
        // 62.
        float oneDevice = (float) 1.0/m_items.size() * 100;                     // What percentage is a single device of the overall total?
        float deviceIncr = (float) m_itemBar.getValue()/100 * oneDevice;        // What will the current item's contribution be?
        float doneDevices = (float) m_currentItem / m_items.size() * 100;       // How much have the other devices contributed?
        float overallProgress = doneDevices + deviceIncr;                       // Compute the overall progress!
        setOverallProgress((int) overallProgress);
    }

    /**
     * To be called after a configuration ended.  Simply sets 
     * the current device and overall progress bars to 100%
     * so we can indicate that the task finished.
     */
    public void generatingReport() {
        // The bars are set directly and updateOverallProgress() is not called, so the overall bar
        // stays at 100 while the report is built.
        m_overallBar.setValue(100);
        m_itemBar.setValue(100);
        m_itemProgLabel.setText(getLocalString("IDS_LABEL_GeneratingReport"));
    }

    /**
     * Handles the case where the ItemListProgressDialog is finished.  
     * We have to close the dialog since there is no concept of a OK button.
     */ 
    public void finished() {
        // This shares a lock with onCancel(), so finishing and cancelling cannot interleave. Once
        // the user has cancelled, the dialog is already disposed and the finish is skipped.
        synchronized(this) {

            if (!m_canceled) {
                super.finished();
                dispose();
                // From here on, onCancel() ignores a Yes answer.
                m_completed = true;
            }

        }

    }

    /**
     * On cancel handler.  Called when the user presses the cancel button.  If the
     * task has already been completed, we can't cancel.
     */
    public boolean onCancel() {
        // The confirmation is shown before taking the lock, so the lock is not held while waiting
        // for the user. finished() may run meanwhile, and the m_completed check below decides the
        // outcome.
        int result = WrappingOptionPane.showConfirmDialog(this, getLocalString("IDS_LABEL_CancelQuestion"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);

        synchronized(this) {

            if (result == JOptionPane.YES_OPTION && !m_completed) {
                // Yes = 0, No = 1
                m_commandFrame.removeStatusProgress(this);

                // This cast assumes the dialog was built with a BVCFrame as its frame, which the
                // constructor guarantees.
                ServerSession server = ((BVCFrame) m_frame).getServer();

                if (server != null) {
                    // The command is looked up by this string rather than by type, so the compiler
                    // will not catch a change to the name.
                    TaskSchedulerInterface taskScheduler = (TaskSchedulerInterface) server.getServerCmdObj("com.calvavex.wsd.tns.server.commands.taskscheduler.TaskSchedulerSrvCommand");
                    try {
                        // A failure here is only logged. The dialog still closes and is marked
                        // cancelled.
                        taskScheduler.cancelExecutingTask();
                    } catch (ServerException e) {
                        if (s_logger.isEnabledFor(Level.ERROR)) {
                            s_logger.log(Level.ERROR, "Could not cancel the task.", e);
                        }
                    }
                }

                dispose();
                // Once set, this makes a later finished() call a no-op.
                m_canceled = true;
                return true;
            }

            return false;
        }

    }
}
