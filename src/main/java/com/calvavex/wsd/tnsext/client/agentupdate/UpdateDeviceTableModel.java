/*
 * Shows, as a five-column Swing table, a list of update-device records, each row one
 * AUUpdateDeviceInfo. The model keeps its own copies of the rows: setContents replaces all of
 * them, add appends only entries not already held, and getContents hands back new copies. After
 * each change it fires the matching row or cell event so that an attached JTable repaints. Column
 * titles, "not available" texts and preferred widths are read once from a resource bundle when the
 * class loads.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.server.agentupdate.AUAgentData;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class UpdateDeviceTableModel extends AbstractTableModel{

  /**
   * Holds only AUUpdateDeviceInfo objects that this model built from caller entries. Row index
   * equals list index.
   */
  private ArrayList m_contents;

  /**
   * Both arrays are filled in the same order, so index i gives the title and width of column i.
   */
  private static String[] s_headers;
  private static int[] s_widths;

  private static String s_noavailStr;
  private static String s_nosuppStr;
  private static String s_naStr;

  static{
    BaseApi_ResourceHandlerInterface rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
    s_noavailStr = rb.getString("IDS_SW_Not_Available");
    s_nosuppStr = rb.getString("IDS_Not_Supported");
    s_naStr = rb.getString("IDS_NA");

    String[] headers = new String[]{"IDS_Name", "IDS_Type", "IDS_Units", "IDS_Current", "IDS_New"};
    s_headers = new String[headers.length];
    s_widths = new int[headers.length];
    for (int i = 0; i < headers.length; ++i) {
      s_headers[i] = rb.getString(headers[i]);
      // Each width comes from the header key plus "WIDTH", e.g. "IDS_Name" becomes
      // "IDS_NameWIDTH". If that value is not an integer, class loading fails.
      s_widths[i] = new Integer(rb.getString(headers[i] + "WIDTH")).intValue();
    }

  }

  public UpdateDeviceTableModel(){
    m_contents = new ArrayList();
  }

  public void setContents(List contents) {
    // Old rows are cleared and reported before the new ones are reported. For example, going from
    // 3 rows to 5 fires deleted(0,2) and then inserted(0,4). An empty list fires no insert.
    if(m_contents.size() > 0){
      int oldSize = m_contents.size();
      m_contents.clear();
      fireTableRowsDeleted(0, oldSize - 1);
    }
    copyAll(contents, m_contents);
    if(m_contents.size() > 0){
      fireTableRowsInserted(0, m_contents.size() - 1);
    }
  }

  public void add(List contents) {
    if(contents.size() > 0){
      int csize = m_contents.size();
      // Skips entries already present by equals, including repeats within the same batch. For
      // example, with 4 rows and 3 entries, one of them a duplicate, inserted(4,5) is fired.
      copyAllWithChecks(contents, m_contents);
      if(m_contents.size() > csize){
        fireTableRowsInserted(csize, m_contents.size() - 1);
      }
    }
  }

  public void changeAgents(int row, AUAgentData[] agents){
    getUpdateDevice(row).setAgents(agents);
    // Only the New column is told to refresh.
    fireTableCellUpdated(row, 4);
  }

  public void remove(int index){
    m_contents.remove(index);
    fireTableRowsDeleted(index, index);
  }

  public ArrayList getContents() {
    // Returns copies, so changes by callers leave the table's rows alone.
    ArrayList ret = new ArrayList(m_contents.size());
    copyAll(m_contents, ret);
    return ret;
  }


  public Class getColumnClass(int column) {
    if(column < 2){
      return s_naStr.getClass();
    } else{
      return new AgentVersion(null).getClass();
    }
  }

  public String getColumnName(int column) {
    return s_headers[column];
  }

  public int getColumnCount() {
    return s_headers.length;
  }

  public int getRowCount() {
    return m_contents.size();
  }

  public Object getValueAt(int row, int column) {
    AUUpdateDeviceInfo dev = getUpdateDevice(row);
    Object ret;
    switch (column) {
      case 0: ret = dev.getDevice().getDisplayName(); break;
      case 1: ret = dev.getSpecificType(true); break;
      case 2: ret = dev.getDevice().getUnitInformation() == null ||
                                       dev.getDevice().getUnitInformation().length < 1 ?
          "" : String.valueOf(dev.getDevice().getUnitInformation().length); break;
      // Shows the NA text when no version is known.
      case 3: ret = new AgentVersion(dev.getVersion() == null ? s_naStr : dev.getVersion()); break;
      case 4: {
        // An unsupported device shows the not-supported text. A supported one with no new version
        // shows the not-available text.
        String ver = dev.isSupported() ? dev.getNewVersion() : s_nosuppStr;
        if(ver == null){
          ver = s_noavailStr;
        }
        ret = new AgentVersion(ver);
        break;
      }
      default: ret = null;
    }
    return ret;
  }


  public AUUpdateDeviceInfo getUpdateDevice(int row){
    return (AUUpdateDeviceInfo) m_contents.get(row);
  }
  /**
   * Needs at least five columns in the column model, in header order.
   */
  public void initColumns(TableColumnModel columnModel){
    for (int i = 0; i < s_widths.length; i++) {
      columnModel.getColumn(i).setPreferredWidth(s_widths[i]);
    }
  }

  private void copyAll(List src, List dst){
    for (int i = 0; i < src.size(); i++) {
      dst.add(new AUUpdateDeviceInfo((AUUpdateDeviceInfo)src.get(i)));
    }
  }
  private void copyAllWithChecks(List src, List dst){
    for (int i = 0; i < src.size(); i++) {
      AUUpdateDeviceInfo ud = (AUUpdateDeviceInfo)src.get(i);
      if(!dst.contains(ud)){
        dst.add(new AUUpdateDeviceInfo(ud));
      }
    }
  }

}
