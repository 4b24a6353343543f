package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.shelf.gui.table.JTableWithClickableHeader;
import com.calvavex.wsd.tns.shelf.gui.table.TableHeaderClickListener;
import com.calvavex.wsd.tns.shelf.gui.table.TableSorter;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * DeviceListTable is the main JTable Component of the DeviceListView. 
 * It changes the default table sorting behavior
 * 
 */
public class DeviceListTable extends JTableWithClickableHeader
{
  private DeviceListView m_deviceListView;

  public DeviceListTable (DeviceListView deviceListView)
  {
    super();

    m_deviceListView = deviceListView;

    // Columns keep their widths, and the table scrolls horizontally instead of shrinking them.
    setAutoResizeMode(JTableWithClickableHeader.AUTO_RESIZE_OFF);
  }

  public void setModel(TableModel m){
    super.setModel(m);

    // Drops the header listener of any previous sorter so that one click does not sort twice.
    removeSorterListener();

    if (m instanceof TableSorter) {
      m_sorter = (TableSorter)m;

      m_sorterListener = new MyTableHeaderClickListener();

      addTableHeaderClickListener(m_sorterListener);
    }
  }

  private class MyTableHeaderClickListener implements TableHeaderClickListener
  {
    DeviceListTable table;

    public MyTableHeaderClickListener()
    {

      // The table is read from the view, so the view must already hold this table when setModel is
      // called with a sorter.
      table = m_deviceListView.getDeviceListTable();
    }

    public void tableHeaderClicked(MouseEvent e, int modelIndex, int colIndex)
    {
      // Get an array of the model rows which are selected before the sort.
      // Do it using the table view indices and then convert to the 
      // model indices of the base model.
      //
      int[] underlyingModelRows = m_sorter.translateRows(table.getSelectedRows());

      // sort by clicked column
      if (modelIndex != -1)
      {
        int shiftPressed = e.getModifiers() & InputEvent.SHIFT_MASK; 

        if (shiftPressed != 0) {
          // shift pressed, so we are adding to the sort criteria
          m_sorter.addSortColumn(modelIndex);
        } else {
          // shift not pressed, so we are replacing sort criteria
          m_sorter.sortByColumn(modelIndex);
        }
      }

      // The cache is rebuilt after the sort and before the selection is restored, because view
      // rows now map to different model rows.
      m_deviceListView.updateViewItemsCache();

      // Reselect which rows were selected before the click.
      //
      int row = -1;
      for(int i=0; i<underlyingModelRows.length; i++) {
        // Selected rows were saved as model rows before the sort. Mapping them back to their new
        // view rows keeps the same items selected.
        row = m_sorter.translateRowFromOriginal(underlyingModelRows[i]);
        table.getSelectionModel().addSelectionInterval(row, row);
      }
    }
  }

  public TableCellRenderer getDefaultRenderer(Class columnClass)
  {
    return super.getDefaultRenderer(columnClass); 
  }

}
