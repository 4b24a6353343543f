/*
 * Turns VLAN configuration server events into updates of a single progress dialog.
 * handleServerEvent posts each event to the AWT event thread, where it is dispatched by type. The
 * starting event loads the device names and shows the dialog, stage events step the dialog through
 * stages and devices, and the complete or cancelled event hands it summary data. The starting
 * event must arrive before any stage event, because stage handling reads the device array that the
 * starting event stores.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.VLANConfigurationEventHandler;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCancelledEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationCompleteEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStageCompleteEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStageStartingEvent;
import com.calvavex.wsd.tns.server.commands.vlan.configuration.progress.VLANConfigurationStartingEvent;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeInfo;
import com.calvavex.wsd.tns.server.tools.vlan.configuration.VLANConfigurationStatus;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class VLANConfigurationProgressClient
        implements VLANConfigurationEventHandler {

    private BVCFrame m_parentFrame;
    
    private String m_resourceBundleName;
    
    private VLANConfigurationProgressDialog m_progressDialog;
    
    /**
     * Set by the starting event; its first element marks the start of each stage.
     */
    private DRNodeInfo[] m_devicesToBeConfigured;
    
    public VLANConfigurationProgressClient(BVCFrame parentFrame,
            String resourceBundleName) {
        
        m_parentFrame = parentFrame;

        m_resourceBundleName = resourceBundleName;
        
        // The dialog is built once here and reused by every handler, and it is not shown until the
        // starting event calls launch.
        m_progressDialog = new VLANConfigurationProgressDialog(
                m_parentFrame, m_resourceBundleName, null, false, false);
    }
    
    public void handleServerEvent(final ServerEvent ev)
            throws ServerException {
        
        // Handling is deferred to the AWT event thread so that the dialog is only touched there.
        // invokeLater keeps events in the order they were posted, and this method returns at once.
        SwingUtilities.invokeLater(new Runnable() {
            
            public void run() {
                
                handleServerEventOnAWTThread(ev);
            }
        });
    }

    /**
     * Events of any other type are ignored.
     */
    private void handleServerEventOnAWTThread(ServerEvent ev) {
        
        if (ev instanceof VLANConfigurationStartingEvent) {
            
            handleConfigurationStartingEvent(
                    (VLANConfigurationStartingEvent)ev);
        }
        else if (ev instanceof VLANConfigurationCompleteEvent) {
            
            handleConfigurationCompleteEvent(
                    (VLANConfigurationCompleteEvent)ev);
        }
        else if (ev instanceof VLANConfigurationCancelledEvent) {
            
            handleConfigurationCancelledEvent(
                    (VLANConfigurationCancelledEvent)ev);
        }
        else if (ev instanceof VLANConfigurationStageStartingEvent) {
            
            handleStageStartingEvent(
                    (VLANConfigurationStageStartingEvent)ev);
        }
        else if (ev instanceof VLANConfigurationStageCompleteEvent) {
            
            handleStageCompleteEvent(
                    (VLANConfigurationStageCompleteEvent)ev);
        }
    }
    
    private void handleConfigurationStartingEvent(
            VLANConfigurationStartingEvent event) {
        
        m_devicesToBeConfigured = event.getDevicesToBeConfigured();
        
        // Names are listed in the same order as the device array, one per device.
        List devNames = new ArrayList(m_devicesToBeConfigured.length);
        
        for (int i = 0; i < m_devicesToBeConfigured.length; i++) {
            devNames.add(m_devicesToBeConfigured[i].getDisplayName());
        }
        
        
        m_progressDialog.setItems(devNames);
        
        m_progressDialog.launch();
    }
    
    /**
     * Example with devices A, B and C: a stage starting on A calls newStageStarting, and one
     * starting on B or C calls nextDevice. A null device ID also starts a new stage. In every case
     * stageStartingOnDevice follows, and reading element 0 relies on a non-empty device array from
     * the starting event.
     */
    private void handleStageStartingEvent(
            VLANConfigurationStageStartingEvent event) {

        // A stage starting on the first device begins a new stage; on any other device it moves to the next device
        if ((event.getDeviceID() != null) && (! event.getDeviceID().equals(m_devicesToBeConfigured[0].getId()))) {

            m_progressDialog.nextDevice();
        }
        else {
            
            m_progressDialog.newStageStarting(event.getStage());    
        }

        m_progressDialog.stageStartingOnDevice();
    }
    
    private void handleStageCompleteEvent(
            VLANConfigurationStageCompleteEvent event) {
        
        // Stage-complete events without a device ID leave the dialog unchanged.
        if (event.getDeviceID() != null) {
        
            m_progressDialog.stageCompleteOnDevice(event.getStatus());
        }
    }
    
    private void handleConfigurationCompleteEvent(
            VLANConfigurationCompleteEvent event) {
        
        DRNodeID[] allDevicesConfigured = event.
                getAllDevicesConfigured();
        
        // A null device array is treated as zero devices.
        int numConfigured = (allDevicesConfigured != null) ?
                allDevicesConfigured.length : 0;

        
        VLANConfigurationSummaryData summaryData = new 
                VLANConfigurationSummaryData(numConfigured);
        
        summaryData.setReport(event.getReport());
        
        for (int i = 0; i < numConfigured; i++) {
        
            VLANConfigurationStatus status =
                    event.getConfigurationStatus(allDevicesConfigured[i]);
            
            // Only a SUCCESS status counts, and a null status is never counted. Example: SUCCESS,
            // a failure and SUCCESS on three devices give three configured and two successful.
            if ((status != null) &&
                    (status.equals(VLANConfigurationStatus.SUCCESS))) {
                
                summaryData.incrementSuccessfulDeviceCount();
            }
        }
        
        
        m_progressDialog.finished(summaryData);
    }
    
    
    public VLANConfigurationProgressDialog getProgressDialog() {
        return m_progressDialog;
    }
    
    private void handleConfigurationCancelledEvent(
            VLANConfigurationCancelledEvent event) {
        
        // Cancellation builds summary data with the no-argument constructor, attaches the report
        // and marks it cancelled before passing it to finished.
        VLANConfigurationSummaryData summaryData =
            new VLANConfigurationSummaryData();
        
        summaryData.setReport(event.getReport());
   
        summaryData.setOperationCancelled();
        
        m_progressDialog.finished(summaryData);
    }
}
