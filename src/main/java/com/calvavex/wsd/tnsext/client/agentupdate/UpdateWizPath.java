package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceType;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStep;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * This class displays a wizard page which allows
 * the user to select which of the three update
 * paths for client device selection.
 */
public class UpdateWizPath extends WizardStep {
    private AUWizardEnvironment m_env;
    private UpdateWizPathPanel m_panel;

    /**
     * Constructor
     * @param	env the wizard environment
     * @throws	DBException if any database error occurs.
     */
    public UpdateWizPath(AUWizardEnvironment env) throws DBException {
        super(0);
        m_env = env;
        setLeadin(m_env.getString("IDS_Update_TypeLEADIN"));
        setImage(m_env.getImage("IDS_WizImage"));
        setTitle(m_env.getString("IDS_Update_Type"));
        m_panel = new UpdateWizPathPanel(m_env);
        setActionPanel(m_panel);
    }

    /*
     * @see WizardStep#checkFields
     */
    public boolean checkFields() {
        boolean ret = true;
        // The panel stays locked during the database lookups. The unlock below runs on both the
        // normal path and the DBException path.
        m_env.setLocked(m_panel, true);
        try {
            // Path 1 uses the devices of the selected type, path 2 sets no devices here and always
            // passes, and any other value uses every supported device type.
            switch (m_panel.getPath()) {
                case UpdateWizPathPanel.TYPE:
                    // set the list of devices of the selected type
                    List selectedDeviceType = m_panel.getSelectedDeviceType();
                    ArrayList ids = new ArrayList();
                    convertToItems(ids, selectedDeviceType);
                    m_env.setDevicesByItemId(ids);
                    // A list whose first device has no agents is rejected with a warning.
                    if (m_env.getDevices().size() > 0
                        && ((AUUpdateDeviceInfo) m_env.getDevices().get(0)).getAgents().length == 0)
                    {
                        OptionPane.showMessageDialog(
                            m_env.getParent(),
                            m_env.getString("IDS_NoAgentsWARN"),
                            JOptionPane.WARNING_MESSAGE);
                        ret = false;
                    }
                    // Up-to-date devices are removed even after a warning. The empty-list message
                    // is shown only when no warning came first, so at most one dialog appears.
                    m_env.removeUpToDateDevices();
                    if (ret && m_env.getDevices().size() == 0) {
                        OptionPane.showMessageDialog(
                            m_env.getParent(),
                            m_env.getString("IDS_UpToDateTypeINFO"));
                        ret = false;
                    }
                    break;
                case UpdateWizPathPanel.CUSTOM:
                    break;
                default:
                    // add all of the supported devices
                    ids = new ArrayList();
                    // Each entry of this list is itself a list of device types. Those inner lists
                    // are flattened into one list of items.
                    List l = m_env.getClient().getSupportedDeviceTypes();
                    for (int i = 0; i < l.size(); i++) {
                        convertToItems(ids, (List) l.get(i));
                    }
                    m_env.setDevicesByItemId(ids);
                    // verify that at least one of the devices has an agent
                    boolean found = false;
                    List devs = m_env.getDevices();
                    // Unlike path 1, any one device with agents is enough here.
                    for (int i = 0; i < devs.size(); ++i) {
                        if (((AUUpdateDeviceInfo) devs.get(i)).getAgents().length > 0) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        OptionPane.showMessageDialog(
                            m_env.getParent(),
                            m_env.getString("IDS_NoAgentsWARN"),
                            JOptionPane.WARNING_MESSAGE);
                        ret = false;
                    }
                    m_env.removeUpToDateDevices();
                    if (ret && m_env.getDevices().size() == 0) {
                        OptionPane.showMessageDialog(
                            m_env.getParent(),
                            m_env.getString("IDS_UpToDateINFO"));
                        ret = false;
                    }
                    break;
            }
        }
        catch (DBException e) {
            m_env.handleDBException(m_panel, e);
            ret = false;
        }
        m_env.setLocked(m_panel, false);
        return ret;
    }

    /**
     * Make sure to update the panel fields
     * before it is shown.
     */
    public void beforeDisplay() {
        m_panel.updateFields();
    }

    /**
     * Get the path which the user
     * has chosen.
     * @returns one of the path IDs defined in the environment
     */
    public int getPath() {
        return m_panel.getPath();
    }

    /**
     * Set the current path
     * @param	p the path to select
     */
    public void setPath(int p) {
        m_panel.setPath(p);
    }

    /**
     * This is not the last wizard step.
     * @return	false, this is not the last
     * possible wizard step.
     */
    public boolean finishValid() {
        return false;
    }

    /**
     * Make sure to show help
     */
    public void showHelp() {
        m_env.showHelp("IDS_HLP_PATHPAGE");
    }

    /**
     * Convert a list of BaseApi_DBDeviceType objects into their items, and add them
     * to a destination list.
     * @param	dst a list of Items
     * @param	devTypes a list of BaseApi_DBDeviceType objects
     */
    private void convertToItems(List dst, List devTypes) {
        // Items are appended and dst is not cleared, so callers pass a fresh list.
        for (int i = 0; i < devTypes.size(); ++i) {
            for (Iterator it = ((BaseApi_DBDeviceType) devTypes.get(i)).iterator(); it.hasNext();) {
                dst.add(it.next());
            }
        }
    }
}
