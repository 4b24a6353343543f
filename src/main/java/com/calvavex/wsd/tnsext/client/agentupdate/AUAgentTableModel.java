/*
 * Swing table model for agent entries of one device type, where each row holds an AUAgentData
 * array identified by the version of its first element. Column 0 repeats the same device type on
 * every row, and column 1 shows that version wrapped in AgentVersion. setContents replaces all
 * rows, addAgents appends one row unless its version is already listed, and findAgent looks a
 * version up. Every change fires the matching table event.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class AUAgentTableModel extends AbstractTableModel {
	private List m_agents;
	private String[] m_headers;
	private String m_deviceType;

	/**
	 * Column headers are resource strings looked up once from the agent-update bundle, in the
	 * order device type, then agent version.
	 */
	public AUAgentTableModel() {
		BaseApi_ResourceHandlerInterface rb = 
			BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
		String[] headers = new String[] {
			"IDS_Device_Type", "IDS_Agent_Version"
		};
		m_headers = new String[headers.length];
		for (int i = 0; i < headers.length; ++i) {
			m_headers[i] = rb.getString(headers[i]);
		}
		m_agents = new ArrayList();
	}

    public void setContents(String deviceType, List agents) {
        // The old rows are dropped before the deletion is fired, so listeners see the row count
        // that matches the event.
        int oldSize = m_agents.size();
        m_agents = new ArrayList();
        if (oldSize > 0) {
            fireTableRowsDeleted(0, oldSize - 1);
        }

        // The caller's list becomes the model's storage, so later addAgents calls append to that
        // same list.
        m_agents = agents;
        m_deviceType = deviceType;

        if (m_agents.size() > 0) {
            fireTableRowsInserted(0, m_agents.size() - 1);
        }
    }

	/**
	 * Only agents[0] is compared, so the array must have at least one element. Example: with three
	 * rows and a new version, the row goes to index 3, rows 3..3 are reported inserted and 3 is
	 * returned; a version already listed returns -1 and changes nothing.
	 */
	public int addAgents(AUAgentData[] agents) {
		boolean add = true;
		for (int i = 0; i < m_agents.size(); ++i) {
			if (getAgent(i).getVersion().equals(agents[0].getVersion())) {
				add = false;
				break;
			}
		}
		if (add) {
			m_agents.add(agents);
			fireTableRowsInserted(m_agents.size() - 1, 
								  m_agents.size() - 1);
		}
		return add ? m_agents.size() - 1 : -1;
	}

	public int findAgent(AUAgentData[] agents) {
		int index = -1;
		if (agents != null && agents.length > 0) {
			for (int i = 0; i < m_agents.size(); ++i) {
				if (getAgent(i).getVersion().equals(agents[0].getVersion())) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	public Class getColumnClass(int column) {
        if (column == 0) {
            return m_deviceType.getClass();
        } else  {
            return new AgentVersion(null).getClass();
        }
	}

	public String getColumnName(int column) {
		return m_headers[column];
	}

	public int getColumnCount() {
		return m_headers.length;
	}

	public int getRowCount() {
		return m_agents.size();
	}

	public Object getValueAt(int row, int column) {
        if (column == 0) { 
            return m_deviceType;
        } else {
            return new AgentVersion(getAgent(row).getVersion());
		}
	}

	public AUAgentData[] getAgents(int row) {
		return (AUAgentData[])m_agents.get(row);
	}

	private AUAgentData getAgent(int row) {
		return getAgents(row)[0];
	}
}
