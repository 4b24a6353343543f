/*
 * Shows export progress as a dialog holding a task label and a progress bar from 0 to MAX_VALUE,
 * driven by the export through the progress interface. The exporter is expected to call
 * exportStarted, then setNodeLinkCount, then exportedNodeOrLink once per node or link, and finally
 * exportFinished; exportError may come at any point after exportStarted. Counters are updated on
 * the calling thread, while every change to the bar or dialog is handed to the Swing event thread.
 */
package com.calvavex.wsd.tns.client.commands.exporttovisio;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * This class implements the dialog showing the progress of the export.
 */
public class ExportToVisioProgressDlg extends BTDialog implements ExportToVisioProgressIfc {
	private static final int MAX_VALUE = 100;
	private Container m_contentPane;
	private JLabel m_currentTaskTextLabel;
	/**
	 * Kept as float so the ratio in exportedNodeOrLink divides without truncating to zero.
	 */
	private float m_totalNodeLinkCount, m_currentNodeLinkCount;
	private JProgressBar m_progressBar;
	private File m_exportFile;
	
	/**
	 * Constructs the progress dialog.
	 * 
	 * @param frame owning frame
	 * @param parent parent component
	 */
	public ExportToVisioProgressDlg(BVCFrame frame, Component parent) {
		super(frame, parent, "com.calvavex.wsd.tns.client.commands.exporttovisio.ExportToVisioProgress");
		setTitle(getLocalString("IDS_TITLE_Dialog"));

		String currentTaskLabel = getLocalString("IDS_CURRENTTASKLABEL_Initialise");

		JPanel center = getCenter(currentTaskLabel);
		m_contentPane = getContentPane();
		m_contentPane.add(center, BorderLayout.CENTER);

		// The title-bar close button does nothing, so the dialog disappears only through
		// exportFinished.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		packDialog();
		
	}

	public void exportStarted(File f) {
		// Kept only so exportError can put the file path into its messages, so this must run
		// before any error is reported.
		m_exportFile = f;
	}
	
	public void setNodeLinkCount(int count) {
		m_totalNodeLinkCount = count;
	}
	
	public void exportedNodeOrLink() {
		// Each call adds one and posts the rounded percentage; for example 3 done out of 8 gives
		// 3/8*100 = 37.5, shown as 38. While the total is zero or less, the count still rises but
		// no update is posted.
		m_currentNodeLinkCount++;
		if (m_totalNodeLinkCount > 0) {
			final int percentDone = Math.round((m_currentNodeLinkCount/m_totalNodeLinkCount)*100);
			SwingUtilities.invokeLater(
					new Runnable() {
						public void run() {
							m_progressBar.setValue(percentDone);
						}
					});
		}
	}
	
	public void exportError(int error) {
		final String errStr;
		// Unknown error codes fall back to the file-creation message.
		switch (error) {
			case ERR_FILE_CREATION_FAILED:
				errStr = getLocalString("IDS_MESSAGE_ErrorFileCreationFailed", 
						new Object[] {m_exportFile.getPath()});
				break;
			case ERR_FILE_WRITE_FAILED:
				errStr = getLocalString("IDS_MESSAGE_ErrorFileWriteFailed", 
						new Object[] {m_exportFile.getPath()});
				break;
			case ERR_FILE_PERMISSION_DENIED:
				errStr = getLocalString("IDS_MESSAGE_ErrorFilePermissionDenied", 
						new Object[] {m_exportFile.getPath()});
				break;
			default:
				errStr = getLocalString("IDS_MESSAGE_ErrorFileCreationFailed", 
						new Object[] {m_exportFile.getPath()});
				break;
		}
		try {
			// invokeAndWait blocks the exporting thread until the user dismisses the error dialog,
			// so the export does not continue past the error meanwhile.
			SwingUtilities.invokeAndWait(
					new Runnable() {
						public void run() {
							// 0 = error message type
							OptionPane.showMessageDialog(ExportToVisioProgressDlg.this, errStr, OptionPane.ERROR_MESSAGE);
						}
					});
		} catch (InterruptedException e) {
		} catch (InvocationTargetException e) {
		}
	}
	
	public void exportFinished() {
		SwingUtilities.invokeLater(
				new Runnable() {
					public void run() {
						// Filling the bar to MAX_VALUE covers any rounding shortfall before the
						// dialog is hidden and disposed.
						m_progressBar.setValue(MAX_VALUE);
						setVisible(false);
						dispose();
					}
				});
	}
	
	/**
	 * Creates a panel for a dialog box.
	 * 
	 * @param currentTaskLabel text of the current task label
	 * @return JPanel
	 */
	private JPanel getCenter(String currentTaskLabel) {
		// Builds the task label above the progress bar, each 300 by 20 inside a 320 by 70 panel;
		// the constructor calls this, so m_progressBar exists before any progress callback uses
		// it.
		JPanel centerPanel = new JPanel();
		int labelWidth = 300;
		int labelHeight = 20;
		centerPanel.setPreferredSize(new Dimension(320, 70));

		JPanel labelPanel = new JPanel();
		m_currentTaskTextLabel = new JLabel();
		
		m_currentTaskTextLabel.setText(currentTaskLabel);
		m_currentTaskTextLabel.setPreferredSize(new Dimension(labelWidth, labelHeight));
		labelPanel.add(m_currentTaskTextLabel);
		centerPanel.add(labelPanel);

		m_progressBar = new JProgressBar();
		m_progressBar.setMinimum(0);
		m_progressBar.setMaximum(MAX_VALUE);
		m_progressBar.setValue(0);
		m_progressBar.setStringPainted(false);
		
		JPanel progressBarPanel = new JPanel(new BorderLayout(10, 10));
		m_progressBar.setPreferredSize(new Dimension(labelWidth, labelHeight));
		progressBarPanel.add(m_progressBar);
		centerPanel.add(progressBarPanel);
		return centerPanel;
	}
}
