/*
 * Status bar panel that shows a text message on the left and, on demand, a progress panel on the
 * right. At most one progress provider owns the progress display at a time: addProgress claims it,
 * and showProgress, updateProgress, hideProgress and removeProgress act only when given that same
 * provider, returning false otherwise. Provider ownership is guarded by the bar's monitor, while
 * component changes are posted to the Swing event thread with invokeLater. The progress panel's
 * cancel and restore buttons, and left clicks on its bar or stage label, call back into the bar,
 * which forwards them to the current provider.
 */
package com.calvavex.wsd.tns.client.map.gui;

import com.calvavex.wsd.tns.client.map.common.App;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BTStatusBar extends JPanel {
	/**
	 * Extra pixels added to the font height for each control in the row; the bar itself adds it
	 * twice, so a 15-pixel font gives 21-pixel controls and a 27-pixel bar.
	 */
	private static final int HEIGHT_INCREASE = 6;
	private static final int WIDTH_INCREASE = 4;

	/**
	 * The provider that currently owns the progress display, or null when it is free; read and
	 * written only while holding this object's lock.
	 */
	private StatusProgressProvider m_provider;

	private ProgressPanel m_progressPanel;

	private JLabel m_statusLabel;

	private Component m_separator;

	/**
	 * Checked inside the posted runnables, so repeated show or hide calls add or remove the
	 * components only once.
	 */
	private boolean m_bProgressHidden;

	private ResourceHandler m_rb;

	public BTStatusBar() {
		m_rb = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.client.map.gui.StatusBar");

		setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
		setLayout(new GridBagLayout());
		initControls();

		// Starts true because initControls creates the separator and progress panel but never adds
		// them.
		m_bProgressHidden = true;
	}

	/**
	 * Only the status label is placed here, at column 0 with all the spare space; the separator
	 * and progress panel are built and sized now but added later by showProgress.
	 */
	public void initControls() {
		App theApp = App.GetInstance();
		Font statusFont = theApp.getDefaultFont();
		FontMetrics fm = getFontMetrics(statusFont);

		m_statusLabel = new JLabel();
		m_statusLabel.setFont(statusFont);
		m_statusLabel.setPreferredSize(new Dimension(400, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
		m_statusLabel.setMinimumSize(new Dimension(100, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
		m_statusLabel.setBorder(new StatusBorder());

		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;
		gc.gridx = 0;
		gc.gridy = 0;
		gc.fill = GridBagConstraints.BOTH;
		gc.weightx = 1;
		gc.weighty = 1;
		add(m_statusLabel, gc);

		// *** Progress bar ********************************************************
		m_progressPanel = new ProgressPanel(this);
		// Same height as the label, so the row height does not change when the panel appears.
		m_progressPanel.setPreferredSize(new Dimension(400, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
		m_progressPanel.setMinimumSize(new Dimension(200, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
		m_progressPanel.setBorder(new StatusBorder());
		// *************************************************************************

		m_separator = Box.createHorizontalStrut(2);

		// The maximum width lets a container stretch the bar across its full width.
		setPreferredSize(new Dimension(Integer.MAX_VALUE, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE * 2));
	}

	/**
	 * May be called from any thread; the label text changes only once the event thread runs the
	 * posted runnable.
	 */
	public void displayText(String msg) {
		// The anonymous Runnable can capture only a final local.
		final String finalMsg = msg;

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				m_statusLabel.setText(finalMsg);
			}
		});
	}

	/**
	 * Shows only the model's message; a null model throws NullPointerException.
	 */
	public void displayStatus(StatusModel newStatus) {
		String curMsg = newStatus.getStatusMsg();
		displayText(curMsg);
	}

	public void displayScaleFactor(float scaleFactor) {
		// The scale factor is not displayed.
	}

	/**
	 * First caller wins: while any provider holds the display, every other call returns false,
	 * including a second call by the current owner.
	 */
	public synchronized boolean addProgress(StatusProgressProvider provider) {
		boolean retVal = false;

		if (m_provider == null) {
			m_provider = provider;

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Returns true as soon as the change is queued, not when the panel is visible.
	 */
	public synchronized boolean showProgress(StatusProgressProvider provider) {
		boolean retVal = false;

		if (provider == m_provider) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (m_bProgressHidden) {
						m_bProgressHidden = false;

						GridBagConstraints gc = new GridBagConstraints();
						gc.anchor = GridBagConstraints.NORTH;
						gc.fill = GridBagConstraints.NONE;
						// RELATIVE places the separator and panel after the label, in columns 1
						// and 2; the panel's weight of 1 splits spare width evenly with the label.
						gc.gridx = GridBagConstraints.RELATIVE;
						gc.gridy = 0;
						gc.weightx = 0;
						gc.weighty = 1;
						add(m_separator, gc);

						gc.anchor = GridBagConstraints.NORTHEAST;
						gc.fill = GridBagConstraints.BOTH;
						gc.gridx = GridBagConstraints.RELATIVE;
						gc.gridy = 0;
						gc.weightx = 1;
						gc.weighty = 1;
						add(m_progressPanel, gc);

						revalidate();
						repaint();
					}
				}
			});

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Works even while the panel is hidden; the panel keeps the latest values, so showing it later
	 * displays them.
	 */
	public synchronized boolean updateProgress(StatusProgressProvider provider, StatusProgressModel statusProgress) {
		boolean retVal = false;

		if (provider == m_provider) {
			m_progressPanel.updateStatus(statusProgress);

			retVal = true;
		}

		return retVal;
	}

	/**
	 * Hides the panel but keeps ownership; only removeProgress frees the display for another
	 * provider.
	 */
	public synchronized boolean hideProgress(StatusProgressProvider provider) {
		boolean retVal = false;

		if (provider == m_provider) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (!m_bProgressHidden) {
						m_bProgressHidden = true;

						remove(m_progressPanel);
						remove(m_separator);

						revalidate();
						repaint();
					}
				}
			});

			retVal = true;
		}

		return retVal;
	}

	public synchronized boolean removeProgress(StatusProgressProvider provider) {
		boolean retVal = false;

		if (provider == m_provider) {
			m_provider = null;
			// Clears the stored stage and value so the next provider starts from 0 and an empty
			// stage.
			m_progressPanel.reset();

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					if (!m_bProgressHidden) {
						m_bProgressHidden = true;

						remove(m_progressPanel);
						remove(m_separator);

						revalidate();
						repaint();
					}
				}
			});

			retVal = true;
		}

		return retVal;
	}

	// The two methods below are used to cancel/restore the current
	// progress by calling cancel() or restore() on the provider.
	//
	// We take a separate look at m_provider for both, because it can be null at
	// the point where these methods are called. If we just called the method,
	// without
	// checking for null, we'd risk crashes.

	// Cancels the current progress
	public void providerCancelled() {
		// The reference is copied under the lock and cancel is then called outside it, so the
		// provider's code never runs while this bar's monitor is held.
		StatusProgressProvider providerCopy = null;

		synchronized (this) {
			if (m_provider != null) // This is what needs to be checked here
			{
				providerCopy = m_provider;
			}
		}

		if (providerCopy != null) {
			providerCopy.cancel();
		}
	}

	// Restores the current progress.
	public void providerRestored() {
		// Same pattern as providerCancelled, but calls restore.
		StatusProgressProvider providerCopy = null;

		synchronized (this) {
			if (m_provider != null) // This is what needs to be checked here
			{
				providerCopy = m_provider;
			}
		}

		if (providerCopy != null) {
			providerCopy.restore();
		}
	}

	/**
	 * One row holding a stage label, a progress bar and cancel and restore buttons; the values to
	 * show are kept in fields and copied into the components on the event thread.
	 */
	static class ProgressPanel extends JPanel {
		/**
		 * A single shared runnable; posting it several times is harmless because each run copies
		 * whatever the fields hold at that moment.
		 */
		private Runnable m_eventCb;

		JLabel m_stage;

		JProgressBar m_progress;

		private JButton m_cancel;

		private JButton m_restore;

		String m_stageText;

		int m_progressValue;

		final BTStatusBar statusBar;

		/**
		 * statusBar must be assigned before initProgressControls, which reads its resource handler
		 * for the button icons.
		 */
		public ProgressPanel(final BTStatusBar statusBar) {
			this.statusBar = statusBar;
			m_eventCb = new Runnable() {
				public void run() {
					m_progress.setValue(m_progressValue);
					m_stage.setText(m_stageText);
				}
			};

			initProgressControls();
		}

		public void initProgressControls() {
			App theApp = App.GetInstance();
			Font progressFont = theApp.getDefaultFont();
			FontMetrics fm = getFontMetrics(progressFont);

			m_stage = new JLabel();
			m_progress = new JProgressBar();
			m_cancel = new JButton();
			m_restore = new JButton();
			m_stageText = new String();
			m_progressValue = 0;

			Icon cancelIcon = statusBar.m_rb.getImage("IDS_IMG_Stop");
			m_cancel.setIcon(cancelIcon);
			m_cancel.setFocusPainted(false);
			// Each button is four pixels wider than the font height and as tall as the other row
			// controls; preferred, minimum and maximum are set equal.
			m_cancel.setPreferredSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_cancel.setMaximumSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_cancel.setMinimumSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_cancel.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					statusBar.providerCancelled();
				}
			});

			// Restore progress button
			Icon restoreIcon = statusBar.m_rb.getImage("IDS_IMG_Restore");
			m_restore.setIcon(restoreIcon);
			m_restore.setFocusPainted(false);
			m_restore.setPreferredSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_restore.setMaximumSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_restore.setMinimumSize(new Dimension(fm.getHeight() + 4, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_restore.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					statusBar.providerRestored();
				}
			});

			// With a preferred width of 0 for both, GridBag divides spare width by weight only:
			// the stage label (0.5) gets one third and the bar (1) two thirds.
			m_progress.setPreferredSize(new Dimension(0, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_progress.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					// Equality with the mask means only a plain left click restores; holding a
					// modifier key adds its bit and fails the test.
					if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
						statusBar.providerRestored(); // Restore the progress bar
					}
				}
			});

			// Make sure there's some room
			// between the stage label & the progress bar
			m_stage.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			m_stage.setFont(progressFont);
			m_stage.setHorizontalAlignment(SwingConstants.RIGHT);
			m_stage.setPreferredSize(new Dimension(0, fm.getHeight() + BTStatusBar.HEIGHT_INCREASE));
			m_stage.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
						statusBar.providerRestored(); // Restore the progress bar's "stage"
					}
				}
			});

			setLayout(new GridBagLayout());

			GridBagConstraints gc = new GridBagConstraints();
			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = 0;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 0.5;
			gc.weighty = 1;
			add(m_stage, gc);

			gc.anchor = GridBagConstraints.NORTH;
			gc.gridx = GridBagConstraints.RELATIVE;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1;
			gc.weighty = 1;
			add(m_progress, gc);

			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = GridBagConstraints.RELATIVE;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.NONE;
			gc.weightx = 0;
			gc.weighty = 1;
			// Insets stay set on the shared constraints, so the restore button below overrides
			// them with its own 1-pixel gap.
			gc.insets = new Insets(0, 2, 0, 0);
			add(m_cancel, gc);

			gc.anchor = GridBagConstraints.NORTHWEST;
			gc.gridx = GridBagConstraints.RELATIVE;
			gc.gridy = 0;
			gc.fill = GridBagConstraints.NONE;
			gc.weightx = 0;
			gc.weighty = 1;
			gc.insets = new Insets(0, 1, 0, 0);
			add(m_restore, gc);
		}

		/**
		 * An out-of-range value such as -1 or 150 keeps the previous value, and a null stage keeps
		 * the previous text, so a caller can update one without the other.
		 */
		public void updateStatus(StatusProgressModel status) {
			int progress;
			String stage;

			progress = status.getValue();
			stage = status.getStage();

			if ((progress >= 0) && (progress <= 100)) {
				m_progressValue = progress;
			}

			if (stage != null) {
				m_stageText = stage;
			}

			SwingUtilities.invokeLater(m_eventCb);
		}

		/**
		 * Posts the shared runnable, so the bar shows 0 and the stage label empties on the event
		 * thread.
		 */
		public void reset() {
			m_stageText = new String();
			m_progressValue = 0;

			SwingUtilities.invokeLater(m_eventCb);
		}
	}
}
