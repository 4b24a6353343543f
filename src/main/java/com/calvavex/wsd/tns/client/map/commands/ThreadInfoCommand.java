/*
 * Builds a debugging dialog listing every live thread in the JVM. execute climbs from the current
 * thread's group to the root group, enumerates all threads beneath it, and wraps each thread's
 * name, priority and group name in a TableData row. The rows go into a ThreadTableModel backed by
 * a DRSortedList, and a TableMessage dialog displays that model in a JTable. The dialog is modal
 * to nothing here and is closed only by its OK button.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.map.bvc.ClientCommand;
import com.calvavex.wsd.tns.server.framework.datarep.DRComparable;
import com.calvavex.wsd.tns.server.framework.datarep.DRSortedList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 
 * A debugging command that displays all the current threads running
 *
 */
public class ThreadInfoCommand extends ClientCommand {

	/**
	 * Frame kept for use as the dialog's owner and parent in execute.
	 */
	BVCFrame m_myFrame;
	
	public ThreadInfoCommand(BVCFactory fac, BVCFrame fr) {
		super(fac, fr, APPLICATION_COMMAND);
		m_myFrame = fr;
	}
	/**
	 * Lists the threads of the root thread group in a dialog
	 * @param screenPt starting point
	 */
	public void execute(Point screenPt) {
		Thread[] threads;
		ThreadGroup rootThreadGroup;

		// Stepping to getParent until it returns null reaches the root group, so threads from
		// every group are listed, not only the caller's.
		rootThreadGroup = Thread.currentThread().getThreadGroup();
		boolean bTraverse = false;

		while (!bTraverse)
		{
		  ThreadGroup nextGroup = rootThreadGroup.getParent();
		  if (nextGroup == null)
			 bTraverse = true;
		  else
			 rootThreadGroup = nextGroup;
		}

		// activeCount is only an estimate, so the array may be too large or too small by the time
		// enumerate runs.
		int nIntialEnum = rootThreadGroup.activeCount();
		threads = new Thread [nIntialEnum];

		// Passing true enumerates subgroups recursively; threads that do not fit in the array are
		// silently dropped, and the return value is how many slots were actually filled.
		int nArrayCount = rootThreadGroup.enumerate(threads, true);

		ThreadTableModel ttModel = new ThreadTableModel(this);
		// The loop stops at nArrayCount rather than threads.length, because the trailing slots can
		// still be null.
		for (int ii = 0; ii < nArrayCount; ii++)
		{
		   Thread myThread = threads[ii];
		   TableData myData = new TableData(myThread.getName(), myThread.getPriority(),
										 myThread.getThreadGroup().getName());
		   ttModel.addRow(myData);

		}

		TableMessage myColorBox = new TableMessage(this, ttModel, m_myFrame);
		myColorBox.show();
	}
	/**
	 * class implements DRComparable since a
	 * DRSortedList is used to hold the
	 * row data.
	 */
	protected class TableData implements DRComparable {
	   public String m_name;
	   public int m_priority;
	   public String m_group;

	   public TableData(String name, int pri, String group)
	   {
		  m_name = name;
		  m_priority = pri;
		  m_group = group;
	   }

	   //Change the default comparison to be alphabetically based
	   public int compareTo(Object compareMe)
	   {
		  // Negating other.compareTo(this) gives the same sign as this.compareTo(other), so names
		  // compare case-insensitively via upper case, e.g. "main" against "Finalizer" compares
		  // "MAIN" with "FINALIZER" and yields a positive value.
		  return -1 * ((TableData)compareMe).m_name.toUpperCase().compareTo(m_name.toUpperCase());
	   }
	}
	/**
	 * Dialog showing the thread table with an OK button
	 */
	protected static class TableMessage extends BTDialog {
	   final ThreadInfoCommand owner;
	   public TableMessage(ThreadInfoCommand owner, ThreadTableModel ttm, BVCFrame parent)
	   {
		  super(parent, parent, "");
		  this.owner = owner;

		  setTitle("Thread Info");
 
		  JTable myTable = new JTable(ttm);
		  myTable.setRowSelectionAllowed(true);
		  myTable.setShowGrid(false);
		  // The 500 by 300 viewport size is what packDialog uses to size the scroll area.
		  myTable.setPreferredScrollableViewportSize(new Dimension(500, 300));

		  JScrollPane scrollPane = new JScrollPane(myTable);

		  Container contentPane = new JPanel();
		  JButton okb = new JButton("OK");
		  okb.addActionListener (new ButtonActionListener());
		  contentPane.add(okb);

		  getContentPane().add(scrollPane, BorderLayout.CENTER);
		  getContentPane().add(contentPane, BorderLayout.SOUTH);

		  // Packing after both components are added sizes the dialog to fit them.
		  packDialog();

	   }

	   protected class ButtonActionListener implements ActionListener {
		  /**
		   * Hides and then releases the dialog's native resources.
		   */
		  public void actionPerformed(ActionEvent event) {
			 setVisible(false);
			 dispose();
		  }
	   }
	}
	/**
	 * ThreadTableModel describes the data format
	 * for the thread table: name, priority and group
	 *
	 */
	protected static class ThreadTableModel extends AbstractTableModel {

	   DRSortedList m_items;
	   final ThreadInfoCommand owner;

	   public void removeRow(int position)
	   {
		  m_items.removeElementAt(position);
	   }

	   public int getRowCount()
	   {
		  return m_items.size();
	   }

	   public ThreadTableModel(ThreadInfoCommand owner)
	   {
		  this.owner = owner;
		  m_items = new DRSortedList();
	   }
	   public int getColumnCount()
	   {
		  // Must match the cases handled in getColumnName and getValueAt.
		  return 3;
	   }

	   public String getColumnName(int column)
	   {
		  // Any column outside 0 to 2 yields a null header.
		  String result = null;
		  switch (column)
		  {
			case 0:
			  result =  "Name";
			  break;
			case 1:
			  result = "Priority";
			  break;
			case 2:
			  result = "Group";
			  break;
		  }
		  return result;
	   }

		/**
		 * Adds this table data row to the table model.
		 */
	   public void addRow(TableData sm)
	   {
		  m_items.addElement(sm);
	   }


	   public Object getValueAt(int row, int column)
	   {
		  Object result = null;
		  switch (column)
		  {

			case 0:
			   result = ((TableData)m_items.elementAt(row)).m_name;
			   break;
			case 1:
			   // The primitive priority is boxed because getValueAt returns an Object.
			   result = new Integer(((TableData)m_items.elementAt(row)).m_priority);
			   break;
			case 2:
			   result = ((TableData)m_items.elementAt(row)).m_group;
			   break;
		  }
		  return result;
	   }
	}
}
