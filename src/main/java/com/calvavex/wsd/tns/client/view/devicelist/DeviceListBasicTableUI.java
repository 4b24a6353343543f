/*
 * Swing table UI for the device list that replaces BasicTableUI's mouse and focus handling with
 * its own listeners. A press changes the selection with the selection models marked as adjusting,
 * a drag extends it, and the release clears that mark, so listeners that skip adjusting events see
 * one final change. A right click on a row already selected leaves the selection alone. Gaining
 * focus tells the NetworkView's notifier that this view now has focus, and both gaining and losing
 * focus repaint the band of selected rows.
 */
package com.calvavex.wsd.tns.client.view.devicelist;

import com.calvavex.wsd.tns.client.view.NetworkView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.basic.BasicTableUI;

public class DeviceListBasicTableUI extends BasicTableUI
{
	private NetworkView m_networkView;
	
	public DeviceListBasicTableUI(NetworkView networkView) { 
		m_networkView = networkView;
	}
	
	
    protected MouseInputListener createMouseInputListener()
    {
        return new MouseInputListener()
        {
            private Component dispatchComponent;

            public void mouseClicked(MouseEvent e) {}

            // Finds the deepest child of the editor component under the mouse, after converting
            // the point into the editor's coordinates.
            private void setDispatchComponent(MouseEvent e)
            {
                Component editorComponent = table.getEditorComponent();
                Point p = e.getPoint();
                Point p2 = SwingUtilities.convertPoint(table, p, editorComponent);
                dispatchComponent = SwingUtilities.getDeepestComponentAt(editorComponent, 
                                                                         p2.x, p2.y);
            }
    
            // Forwards the event, converted into the dispatch component's coordinates, to that
            // component; with no component set it does nothing and returns false.
            private boolean repostEvent(MouseEvent e)
            {
                if (dispatchComponent == null)
                {
                    return false;
                }
                MouseEvent e2 = SwingUtilities.convertMouseEvent(table, e, dispatchComponent); 
                dispatchComponent.dispatchEvent(e2);
                return true;
            }

            // Marks both the row and the column selection models, so a pending change reaches
            // their listeners as one final event once the flag goes back to false.
            private void setValueIsAdjusting(boolean flag) {
                table.getSelectionModel().setValueIsAdjusting(flag);
                table.getColumnModel().getSelectionModel().setValueIsAdjusting(flag);
            }

            private boolean shouldIgnore() {
                return !table.isEnabled();
            }

            public void mousePressed(MouseEvent e)
            {
                if (shouldIgnore()) {
                    return;
                }

                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    int column = table.columnAtPoint(p);
                    // A press outside any cell, such as below the last row, changes nothing.
                    if (column == -1 || row == -1)
                    {
                    	return;
                    }

                // A right click on an already selected row keeps the current selection
                if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != InputEvent.BUTTON3_MASK || !table.isRowSelected(row))
                {
                    // The condition holds for any left or middle click, or for a right click on an
                    // unselected row; a right click on row 4 while rows 2 and 4 are selected keeps
                    // both rows.
                    setValueIsAdjusting(true);
                    table.changeSelection(row, column, e.isControlDown(), e.isShiftDown()); 		
                }           

                if (!table.hasFocus()) {
                    table.requestFocus();
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (shouldIgnore()) {
                    return;
                }

                // Releasing ends the gesture: the event goes on to any dispatch component, which
                // is then cleared, and the adjusting flag set by the press is dropped.
                repostEvent(e);
                dispatchComponent = null;
                setValueIsAdjusting(false);
            }

            public void mouseEntered(MouseEvent e) {}

            public void mouseExited(MouseEvent e) {}

            public void mouseMoved(MouseEvent e) {}

            public void mouseDragged(MouseEvent e) { 
                if (shouldIgnore()) {
                    return;
                }

                repostEvent(e);
                CellEditor editor = table.getCellEditor();
                // Selection follows the drag only when no editor is active or the editor agrees to
                // cell selection.
                if (editor == null || editor.shouldSelectCell(e)) {
                    Point p = e.getPoint();
                    int row = table.rowAtPoint(p);
                    int column = table.columnAtPoint(p);
                    if (column == -1 || row == -1) {
                        return;
                    }

                    // Passing toggle false and extend true grows the selection from the anchor row
                    // to the row under the mouse, as a shift-click would.
                    table.changeSelection(row, column, false, true); 
                }
            }
        };
    }
	
	
	protected FocusListener createFocusListener()
	{
		return new FocusHandler();
	}
	
	
	public class FocusHandler implements FocusListener {
        private void repaintSelectedCells() {
            int[] selectedRows = table.getSelectedRows();
            if (selectedRows == null || selectedRows.length == 0) {
                return;
            }

            // The first and last entries of getSelectedRows are used as the lowest and highest
            // selected rows.
            int minRow = selectedRows[0];
            int maxRow = selectedRows[selectedRows.length - 1];
            int rc = table.getRowCount();
            int cc = table.getColumnCount(); 

            // Only repaint when the last selected row lies within the table
            if (maxRow < 0 || maxRow >= rc || cc < 0) {
                return;
            }

            // Repaint the area spanning the first selected row to the last selected row

            Rectangle minRowRect = table.getCellRect(minRow, 0, false);
            // For rows 2 and 5 in a table of 4 columns, the area runs from the left edge of cell
            // (2, 0) to the right edge of cell (5, 3).
            Rectangle maxRowRect = table.getCellRect(maxRow, cc-1, false);
                
            table.repaint(minRowRect.x, minRowRect.y,
                          (maxRowRect.x - minRowRect.x) + maxRowRect.width, 
                          (maxRowRect.y - minRowRect.y) + maxRowRect.height);

        }

        public void focusGained(FocusEvent e) {
            // The notifier is told before the repaint, so views hear of the focus change first.
            m_networkView.getNetworkViewNotifier().fireViewFocusChanged(m_networkView);
            repaintSelectedCells();
        }

        public void focusLost(FocusEvent e) {
            repaintSelectedCells();
        }
	}
	
}
