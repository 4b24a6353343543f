package com.calvavex.wsd.tns.client.dialogs.liveupdate.progress;

import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileGroup;
import com.calvavex.wsd.tns.baseapipublic.onlineservices.util.FileSelect;
import com.calvavex.wsd.tns.baseapipublic.shutdown.BaseApi_ShutdownInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.liveupdate.LUData;
import com.calvavex.wsd.tns.client.fetch.download.FileRetriever;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Live Update progress dialog: downloads the files selected in the file groups of the LUData into
 * the live update directory, one after the other, and shows how far it got. The dialog is modal,
 * so show() returns when the downloads are over or cancelled. While it downloads, the application
 * may not shut down (see FetchShutdown).
 */
public class ProgressDlg extends BTDialog
{
	private static Logger s_logger = Logger.getLogger(ProgressDlg.class.getName());

	private static final String BUNDLE = "com/calvavex/wsd/tns/client/fetch/progress/Progress";

	/** the file groups and the frame */
	private LUData m_fetchData;

	/** counts the files downloaded */
	private JProgressBar m_progressBar;

	/** names the file being downloaded */
	private JLabel m_fileLabel;

	/** true while the download thread runs */
	private volatile boolean m_downloading = false;

	/** set by the Cancel button; the download stops after the current file */
	private volatile boolean m_cancelled = false;

	/** refuses shutdown while downloading */
	private FetchShutdown m_fetchShutdown;

	/**
	 * @param fetchData the file groups to download from, and the frame
	 */
	public ProgressDlg(LUData fetchData)
	{
		super(fetchData.getFrame(), fetchData.getFrame(), BUNDLE);
		m_fetchData = fetchData;
		m_fetchShutdown = new FetchShutdown(this);

		setTitle(getLocalString("IDS_TITLE"));
		m_fileLabel = new JLabel(" ");
		m_progressBar = new JProgressBar(0, countSelectedFiles());
		m_progressBar.setStringPainted(true);
		JButton cancelButton = new JButton(getDialogString("IDS_BTN_Cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				m_cancelled = true;
			}
		});

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(m_fileLabel, BorderLayout.NORTH);
		panel.add(m_progressBar, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(panel);

		// The downloads start once the dialog is on screen, so the closing dispose cannot come
		// before the modal show.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				startDownload();
			}
			public void windowClosing(WindowEvent e) {
				m_cancelled = true;
			}
		});
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		packDialog(true, false);
	}

	/**
	 * Tells the shutdown process whether the application may close now.
	 * @return false while files are being downloaded
	 */
	public boolean shutdown()
	{
		return !m_downloading;
	}

	/** the number of files requested for download in all groups */
	private int countSelectedFiles()
	{
		int count = 0;
		Iterator groups = m_fetchData.getFileGroupList().iterator();
		while (groups.hasNext())
		{
			count += ((FileGroup)groups.next()).numberOfFilesSelectedForDownload();
		}
		return count;
	}

	/**
	 * Downloads the requested files on a thread of their own, marking each file complete, in error,
	 * or (after a cancel) not downloaded and telling its selector, then closes the dialog and says
	 * where the files were saved and which failed.
	 */
	private void startDownload()
	{
		m_downloading = true;
		final BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		ir.registerInterface(BaseApi_ShutdownInterface.class.getName(), m_fetchShutdown);

		Thread downloader = new Thread("Live Update - Download Thread") {
			public void run() {
				final StringBuffer downloaded = new StringBuffer();
				final StringBuffer failed = new StringBuffer();
				try
				{
					FileRetriever retriever = new FileRetriever();
					int done = 0;
					Iterator groups = m_fetchData.getFileGroupList().iterator();
					while (groups.hasNext())
					{
						List files = ((FileGroup)groups.next()).getFilesToBeDownloaded();
						for (int i = 0; i < files.size(); i++)
						{
							FileSelect file = (FileSelect)files.get(i);
							if (m_cancelled)
							{
								file.setDownloadStatus(FileSelect.NOT_DOWNLOADED);
								file.notifyApp(new StringBuffer());
								continue;
							}
							showProgress(file.getFileName(), done);
							File retrieved = retriever.retrieveFile(file.getFileLocation(), file.getFileName());
							if (retrieved != null)
							{
								file.setDownloadStatus(FileSelect.DOWNLOAD_COMPLETE);
								downloaded.append('\n').append(retrieved.getAbsolutePath());
							}
							else
							{
								file.setDownloadStatus(FileSelect.DOWNLOAD_ERROR);
								failed.append('\n').append(file.getFileName());
								if (s_logger.isEnabledFor(Level.WARN))
									s_logger.log(Level.WARN, "Live Update could not download " + file.getFileName());
							}
							file.notifyApp(new StringBuffer());
							done++;
						}
					}
					showProgress(" ", done);
				}
				finally
				{
					m_downloading = false;
					ir.deregisterInterface(BaseApi_ShutdownInterface.class.getName(), m_fetchShutdown);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dispose();
							StringBuffer text = new StringBuffer();
							if (downloaded.length() > 0)
								text.append(getLocalString("IDS_MSG_Downloaded")).append(downloaded);
							if (failed.length() > 0)
								text.append(text.length() > 0 ? "\n\n" : "").append(getLocalString("IDS_MSG_NotDownloaded")).append(failed);
							if (text.length() > 0)
								OptionPane.showMessageDialog(m_fetchData.getFrame(), text.toString(), JOptionPane.INFORMATION_MESSAGE);
						}
					});
				}
			}
		};
		downloader.start();
	}

	/** shows the file name and the count on the event thread */
	private void showProgress(final String fileName, final int done)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_fileLabel.setText(fileName);
				m_progressBar.setValue(done);
			}
		});
	}
}
