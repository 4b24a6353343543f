/*
 * Fills a Swing combo box model with the device-management commands that can be launched on one
 * device, looked up through DeviceManagementFactory inside a SwingWorker. setDevice empties the
 * list, bumps a request counter and starts the worker. The worker's construct step stores the
 * commands and the default command, and its finished step adds one entry per command and selects
 * the one matching the default. Each entry wraps a ClientCommand and shows that command's name.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration;

import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.client.tools.devicemanagement.DeviceManagementFactory;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import javax.swing.DefaultComboBoxModel;

public class DeviceManagementComboBoxModel extends DefaultComboBoxModel {
    
    BVCFrame m_bvcFrame;

    /**
     * Counts setDevice calls; each worker keeps the count it started with, so its result can be
     * matched to the latest request.
     */
    private int m_requestCount;

    
    public DeviceManagementComboBoxModel(BVCFrame bvcFrame) {
        
        m_bvcFrame = bvcFrame;
    }

    
    /**
     * Needs a selected entry, because the selected item is cast to the entry type and then
     * unwrapped.
     */
    public ClientCommand getSelectedDeviceManagement() {
        
        return ((DeviceManagementComboBoxModelEntry)getSelectedItem())
                .getDeviceManagement();
    }

    public void setDevice(final DRNodeID device) {
        
        removeAllElements();
        
        // Example: setDevice(A) takes 1, then setDevice(B) takes 2, so A's finished step sees 1 !=
        // 2 and adds nothing.
        final int request = ++m_requestCount;
        
        SwingWorker worker = new SwingWorker() {
            
            private ClientCommand[] m_deviceManagementCommands;
            
            private ClientCommand m_defaulDeviceManagementCommand;

            public Object construct() {
                
                DeviceManagementFactory factory = DeviceManagementFactory.
                        getInstance(m_bvcFrame);
                
                m_deviceManagementCommands =
                        factory.getDeviceManagementLaunchableOnDevice(device);

                m_defaulDeviceManagementCommand =
                        factory.getDeviceManagementDefault(device);
                
                return null;
            }

            public void finished() {
                
                // Results of a lookup superseded by a later setDevice call are dropped.
                if (request != m_requestCount) {
                    return;
                }
                
                int len = m_deviceManagementCommands != null ?
                        m_deviceManagementCommands.length : 0;
                
                for (int i = 0; i < len; i++) {
                    
                    ClientCommand command = m_deviceManagementCommands[i];
                    
                    DeviceManagementComboBoxModelEntry newEntry =
                            new DeviceManagementComboBoxModelEntry(command);
                    addElement(newEntry);
                    
                    // Matching is by class, so a command of the default's class or of a subclass
                    // is selected, and if several match, the last one added stays selected. With
                    // no match, DefaultComboBoxModel keeps the first entry added as the selection.
                    if (m_defaulDeviceManagementCommand != null &&
                            m_defaulDeviceManagementCommand.getClass().isInstance(command)) {
                        setSelectedItem(newEntry);
                    }
                }
            }
        };
        worker.startWorking();
    }

    
    static class DeviceManagementComboBoxModelEntry {
        
        private ClientCommand m_deviceManagement;

        
        DeviceManagementComboBoxModelEntry(ClientCommand devMgmt) {
            m_deviceManagement = devMgmt;
        }

        
        public String toString() {
            return m_deviceManagement.getName();
        }
        
        ClientCommand getDeviceManagement() {
            return m_deviceManagement;
        }
    }
}
