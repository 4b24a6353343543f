/*
 * Discovers and polls a per-slot environment table on an SNMP agent, keeping one row object per
 * three-part index in m_rowData. find records the agent and queues the caller. If an equal source
 * is already known, it finishes at once; otherwise it starts a TableFinder over four integer
 * columns, and tableFindCompleted builds rows from the returned varbinds. Later poll responses go
 * through responseReceived, which finds the pending request, updates values of existing rows in
 * place and hands the refreshed result set to that request's listeners.
 */
package com.calvavex.wsd.tns.server.network.NetworkDataSources;

import com.calvavex.wsd.tns.server.framework.datarep.DRIpAddress;
import com.calvavex.wsd.tns.server.framework.datarep.DRMgmtInfo;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWObjectID;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public class HwdevMSlotEnvironmentTable extends MIBDataSource implements HwdevMSlotEnvironmentTableHome, TableFinderClient {

  /**
   * Finder for the current discovery; it reports back through tableFindCompleted because this
   * object registers itself as its client.
   */
  private TableFinder m_tableFinder;

  public void find(DRIpAddress agentAddr, DRMgmtInfo agentMgmtInfo, NetworkDataSourceHomeCallback client) {
    initializeFindOperation();
    m_address = agentAddr;
    m_mgmtInfo = agentMgmtInfo;

    // Queued before the known-source check, so the client is recorded on both the early-return
    // path and the table-walk path.
    m_homeClients.addElement(client);

    if (matchingDataSourceAlreadyKnown()) {
      finishedFindOperation(null);
      return;
    }

    // One varbind per column, each paired with an empty integer holder; the column OIDs tell the
    // finder which columns to read.
    SNMPVarBind[] vb = new SNMPVarBind[4];

    NWInteger hwDevMSlotEnvironmentLowerLimitInteger = new NWInteger();
    NWInteger hwDevMSlotEnvironmentStatusInteger = new NWInteger();
    NWInteger hwDevMSlotEnvironmentUpperLimitInteger = new NWInteger();
    NWInteger hwDevMSlotEnvironmentValueInteger = new NWInteger();

    vb[0] = new SNMPVarBind(HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentLowerLimit.getOID(), 
                            hwDevMSlotEnvironmentLowerLimitInteger);
    vb[1] = new SNMPVarBind(HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentStatus.getOID(), 
                            hwDevMSlotEnvironmentStatusInteger);
    vb[2] = new SNMPVarBind(HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentUpperLimit.getOID(), 
                            hwDevMSlotEnvironmentUpperLimitInteger);
    vb[3] = new SNMPVarBind(HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentValue.getOID(), 
                            hwDevMSlotEnvironmentValueInteger);

    m_tableFinder = new TableFinder(vb, m_address, m_mgmtInfo, false, true);
    m_tableFinder.addClient(this);
    m_tableFinder.ignoreValues(true);
    m_tableFinder.go();
  }

  public void tableFindCompleted(Vector matchingTableRows, Exception error) {
    SNMPVarBind[] snmpVarBinds;
    SNMPVarBind snmpVarBind;

    // A null or empty result adds nothing to m_dataSourcesFound, yet finishedFindOperation still
    // runs with the error.
    if ((matchingTableRows != null) && (matchingTableRows.size() > 0)) {

      Iterator i = matchingTableRows.iterator();
      while (i.hasNext()) { // loop through each row in response table
        snmpVarBinds = (SNMPVarBind[]) i.next();
        // Every varbind is offered to all four columns; createRowData keeps it only for the column
        // whose OID it starts with.
        for (int j=0; j < snmpVarBinds.length; j++) {
          snmpVarBind = snmpVarBinds[j];
          createRowData(snmpVarBind, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentLowerLimit);
          createRowData(snmpVarBind, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentStatus);
          createRowData(snmpVarBind, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentUpperLimit);
          createRowData(snmpVarBind, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentValue);
        } // end for loop for each column/index
      } // end while loop for each row index
      // Registered once after all rows are built, not once per row.
      m_dataSourcesFound.add(this);
    }
    finishedFindOperation(error);
  }

  private void createRowData(SNMPVarBind snmpVarBind, MIBColumnDesc columnDesc) {
    NWObjectID oid = snmpVarBind.getOID();

    if (oid.startsWith(columnDesc.getOID())) {
      SNMPOID index = getIndex(snmpVarBind);
      // only take into account rows whose last index component is 1
      if (index.getLongArray()[2] == 1) {
	HwdevMSlotEnvironmentEntryImpl row = (HwdevMSlotEnvironmentEntryImpl) m_rowData.get(index);

	if (row == null) { // first column for this index
	  row = new HwdevMSlotEnvironmentEntryImpl(this, index);
	  m_rowData.put(index, row);
	}
	// The new value holds only the column descriptor; the varbind's value is not read here, and
	// values arrive later through updateRowData.
	MIBInteger value = new MIBInteger(columnDesc);
	row.add(value);
      }
    }
  }

  /**
   * Takes the last three OID components as the row index, e.g. a varbind OID ending .3.2.1 gives
   * SNMPOID 3.2.1; an OID with fewer than three components makes arraycopy throw.
   */
  private SNMPOID getIndex(SNMPVarBind vb) {
    long[] index = new long[3];
    long[] vbOid = vb.getOID().getLongArray();
    System.arraycopy(vbOid, vbOid.length - 3, index, 0, 3);
    return new SNMPOID(index);
  }

  public boolean equals(Object obj) {
    if (obj instanceof HwdevMSlotEnvironmentTable) {
      HwdevMSlotEnvironmentTable dataSource = (HwdevMSlotEnvironmentTable) obj;
      // Two sources are equal when they target the same agent address with matching management
      // info, whatever rows they hold.
      return m_address.equals(dataSource.m_address) && mgmtInfoEqual(dataSource.m_mgmtInfo);
    }
    return false;
  }

  public void responseReceived(SNMPPDU response, SNMPPDU nextRequest) {
    MIBDataSource.PendingRequest pendingReq = null;

    // Find our pending request object and its corresponding listeners
    Enumeration e = m_pendingRequests.elements();
    // Matches the response to its request by object reference, not by content.
    while (e.hasMoreElements()) {
      pendingReq = (MIBDataSource.PendingRequest)e.nextElement();
      if (pendingReq.m_request == response) {
        break;
      }
    }

    // On a reported error the request is dropped here without touching rows or notifying
    // listeners.
    if (processAnyResponseErrors(response, pendingReq.m_listeners)) {
      m_pendingRequests.removeElement(pendingReq);
      return;
    }

    Vector vbs = response.getVarBinds();
    Iterator i = vbs.iterator();
    SNMPVarBind vb;
    while (i.hasNext()) {
      vb = (SNMPVarBind) i.next(); 
      
      // The same agent uptime stamps every value updated from this response.
      long sysUpTime = response.getSysUpTime();
      updateRowData(vb, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentLowerLimit, sysUpTime);
      updateRowData(vb, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentStatus, sysUpTime);
      updateRowData(vb, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentUpperLimit, sysUpTime);
      updateRowData(vb, HwdevMSlotEnvironmentEntry.hwDevMSlotEnvironmentValue, sysUpTime);
    }
    // The result set is repointed at all known rows, not only those this response touched.
    m_resultSet.setIterator(m_rowData.elements());

    // Send new data to the listeners and remove the pending request
    Enumeration e1 = pendingReq.m_listeners.elements();
    while (e1.hasMoreElements()) {
      PolledDataListener listener = (PolledDataListener)e1.nextElement();
      listener.newData(m_resultSet);
    }

    m_pendingRequests.removeElement(pendingReq);
  }


  private void updateRowData(SNMPVarBind snmpVarBind, MIBColumnDesc columnDesc, long sysUpTime) {
    if (snmpVarBind.getOID().startsWith(columnDesc.getOID())) {
      HwdevMSlotEnvironmentEntryImpl row = (HwdevMSlotEnvironmentEntryImpl) m_rowData.get(getIndex(snmpVarBind));
      // Indices not found during discovery are ignored, so polling never adds rows.
      if (row == null) return;
  	
      Enumeration rowVals = row.elements();
      while (rowVals.hasMoreElements()) { // loop through the columns of a row
        Object nextVal = rowVals.nextElement();
        // Only the value whose descriptor equals this column is updated; other row entries are
        // skipped.
        if (!(nextVal instanceof MIBDataValue)) continue;
        MIBDataValue val = (MIBDataValue) nextVal;
        if (val.getDescriptor().equals(columnDesc)) {
          val.update(snmpVarBind, sysUpTime);
        }
      } 
    }

  }



  /**
   * Returns every known row index whatever the client, copied through a Vector into an array in
   * the order the key enumeration yields them.
   */
  protected SNMPOID[] getIndicesForClient(PolledDataListener client) {
    Enumeration e = m_rowData.keys();
    Vector snmpoids = new Vector();
    while (e.hasMoreElements()) {
      SNMPOID snmpoid = (SNMPOID) e.nextElement();
      snmpoids.add(snmpoid);
    }
    SNMPOID[] snmpOidArray = new SNMPOID[snmpoids.size()];
    int j=0;
    Iterator i = snmpoids.iterator();
    while (i.hasNext()) {
      SNMPOID snmpoid = (SNMPOID) i.next();
      snmpOidArray[j] = snmpoid;
      j++;
    }
    return snmpOidArray;
  }

  private void debugPrint() {
    Enumeration e = m_rowData.keys();
    System.out.println("Index, Status, Lower Limit, Upper Limit, Value\n");
    while (e.hasMoreElements()) {
      SNMPOID snmpoid = (SNMPOID) e.nextElement();
      HwdevMSlotEnvironmentEntry entry = (HwdevMSlotEnvironmentEntry) m_rowData.get(snmpoid);
      // Any exception while reading a row's columns is swallowed and that row's line is not
      // printed.
      try {
        System.out.println(snmpoid+", "+
			   entry.getHwDevMSlotEnvironmentStatus()+", "+ 
			   entry.getHwDevMSlotEnvironmentLowerLimit()+", "+
      			   entry.getHwDevMSlotEnvironmentUpperLimit()+", "+
      			   entry.getHwDevMSlotEnvironmentValue()+"\n");
      } catch (Exception ex) {}
    }
  }

  /**
   * Row for one index; its columns are MIBInteger values added during discovery and read back by
   * descriptor.
   */
  class HwdevMSlotEnvironmentEntryImpl extends NetworkDataRowImpl implements HwdevMSlotEnvironmentEntry {
    SNMPOID m_index;

    HwdevMSlotEnvironmentEntryImpl (NetworkDataSource source, SNMPOID index) {
      super(source);
      m_index = index;
    }

    public short getHwDevMSlotEnvironmentStatus() {
      // Each getter narrows the integer value to short, so values outside the short range wrap.
      return (short) ((MIBInteger)getValue(hwDevMSlotEnvironmentStatus)).getValue();
    }		

    public short getHwDevMSlotEnvironmentValue() {
      return (short) ((MIBInteger)getValue(hwDevMSlotEnvironmentValue)).getValue();
    }

    public short getHwDevMSlotEnvironmentUpperLimit() {
      return (short) ((MIBInteger)getValue(hwDevMSlotEnvironmentUpperLimit)).getValue();
    }

    public short getHwDevMSlotEnvironmentLowerLimit() {
      return (short) ((MIBInteger)getValue(hwDevMSlotEnvironmentLowerLimit)).getValue();
    }

     public SNMPOID getIndex() {
      return m_index;
    }

  }

}
