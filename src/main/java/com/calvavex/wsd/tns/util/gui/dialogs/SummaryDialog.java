package com.calvavex.wsd.tns.util.gui.dialogs;

import com.calvavex.wsd.tns.client.commands.LaunchReportCommand;
import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * This dialog simply gives the user feedback on an action. It has an ok button and a check box to
 * launch the report. The text used for this dialog should be set in the resource bundle.
 */
public class SummaryDialog extends BTDialog
{
	private JCheckBox m_launchReport;
	private JButton m_okBtn;
	private SummaryDialogData m_summaryData;
	private ResourceHandler m_extResources;
	/**
	 * Set only by the constructors that take a BVCFrame. onOK reads it when it is set and the
	 * report check box is selected, and the box starts selected.
	 */
	private BVCFrame m_bvcFrame;

	/**
	 * Constructor.
	 *
	 * @param bvcFrame The component launching this dialog.
	 * @param parent The parent dialog.
	 * @param modal The modality of this dialog.
	 */
	public SummaryDialog(BVCFrame bvcFrame, JDialog parent, boolean modal)
	{
		// The dialog's own bundle. It is the only one consulted while m_extResources is null.
		super(parent, "com/calvavex/wsd/tns/util/gui/dialogs/SummaryDialogResources", modal);
		m_bvcFrame = bvcFrame;
	}

	/**
	 * Constructor to allow for outside resource bundle. If a resource cannot be found in it,
	 * the default is used.
	 *
	 * @param bvcFrame The component launching this dialog.
	 * @param parent The parent dialog.
	 * @param bundle A String containing the name of the bundle containing
	 * the key/value resource pairs.
	 * @param modal The modality of this dialog.
	 */
	public SummaryDialog(BVCFrame bvcFrame, JDialog parent, String bundle, boolean modal)
	{
		this(bvcFrame, parent, modal);
		// Assigned after the delegated constructor returns. From then on getLocalString tries this
		// bundle before the default one.
		m_extResources = ResourceHandler.getResourceHandler(bundle);
	}

	/**
	 * Constructor.
	 *
	 * @param parent The parent frame.
	 * @param modal The modality of this dialog.
	 */
	public SummaryDialog(JFrame parent, boolean modal)
	{
		super(parent, parent, "com/calvavex/wsd/tns/util/gui/dialogs/SummaryDialogResources", modal);
	}

	/**
	 * Constructor to allow for outside resource bundle.
	 *
	 * @param parent The parent frame, also used to launch the report.
	 * @param bundle A String containing the name of the bundle containing
	 * the key/value resource pairs.
	 * @param modal The modality of this dialog.
	 */
	public SummaryDialog(BVCFrame parent, String bundle, boolean modal)
	{
		// Delegates to the JFrame constructor, which leaves m_bvcFrame unset, so it is assigned on
		// the next line.
		this(parent, modal);
		m_bvcFrame = parent;
		m_extResources = ResourceHandler.getResourceHandler(bundle);
	}

	/**
	 * Shows the dialog.
	 *
	 * @param summaryData The data that the dialog will read to determine the text displayed
	 * to the user and to know what to do when the Ok button is selected.
	 */
	public void launch(SummaryDialogData summaryData)
	{
		// Must be assigned before initDialog, because createMainPanel reads it through
		// getSummaryText to choose the success or failure text.
		m_summaryData = summaryData;

		initDialog();

		// Packs only after initDialog has filled the content pane, so the size fits the summary
		// text, check box and button.
		packDialog(isModal(), false);

		show();
	}

	/**
	 * This method should create and initialize whatever child componentry the dialog needs.
	 */
	private void initDialog()
	{
		// Set the title of the dialog.
		setTitle(getLocalString("IDS_TITLE_Dialog"));

		// The listener focuses m_okBtn when the window opens. The button is created below, well
		// before show().
		addWindowListener(new SummaryWindowListener(this));

		m_okBtn = new JButton(getDialogString("IDS_BTN_OK"));
		m_okBtn.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				onOK();
			}
		});

		// Create a panel to hold the button(s) and add the buttons.
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(m_okBtn);
		buttonPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		JPanel mainPanel = createMainPanel();

		// Get the content pane and layout the content.
		Container cp = getContentPane();
		cp.setLayout(new BorderLayout());
		// The summary text and check box go at the top, then a separator, then the centred OK
		// button at the bottom.
		cp.add(mainPanel, BorderLayout.NORTH);
		cp.add(new JSeparator(), BorderLayout.CENTER);
		cp.add(buttonPanel, BorderLayout.SOUTH);
	}

	/**
	 * Creates a JPanel that will contain the components that display the main body of the dialog.
	 *
	 * @return A JPanel that will contain the components that display the main body of the dialogs.
	 */
	private JPanel createMainPanel()
	{
		String summaryText = getSummaryText();
		DisplayOnlyTextArea dialogText = new DisplayOnlyTextArea(summaryText);
		dialogText.setSize(300, 120);

		m_launchReport = new JCheckBox(getLocalString("IDS_RADIO_ShowReport"));
		// Selected by default, so OK launches the report unless the user clears the box.
		m_launchReport.setSelected(true);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(dialogText, BorderLayout.NORTH);
		mainPanel.add(m_launchReport, BorderLayout.SOUTH);
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		return mainPanel;
	}

	/**
	 * Returns the text to display for the summary.
	 *
	 * @return The text to display for the summary.
	 */
	protected String getSummaryText()
	{
		String summaryText = null;

		// A SummaryDialogData that was never changed reports success, so the success text is
		// shown.
		if (m_summaryData.isSuccess())
		{
			summaryText = getLocalString("IDS_LABEL_Success");
		}
		else
		{
			summaryText = getLocalString("IDS_LABEL_Fail");
		}

		return summaryText;
	}

	/**
	 * Called when the ok button is selected. Launches the report if the check box is selected
	 * and a BVCFrame was given, then closes the dialog.
	 */
	public void onOK()
	{
		if (m_launchReport.isSelected() && m_bvcFrame != null)
		{
			BVCFactory factory = m_bvcFrame.getFactory();
			// The report comes from m_summaryData and may be null if setReport was never called.
			LaunchReportCommand cmd = new LaunchReportCommand(factory, m_bvcFrame, m_summaryData.getReport());
			cmd.execute(null);
		}

		// Runs only after the report command returns. If execute throws, the dialog stays open.
		dispose();
	}

	/**
	 * Returns the String from the outside resource bundle if one was given and it has the
	 * <code>key</code>; otherwise the String from this (or child) classes resource bundle.
	 *
	 * @param key The id of the String to retrieve.
	 *
	 * @return The localized String.
	 */
	public String getLocalString(String key)
	{
		String value = null;

		// With no outside bundle, every key goes straight to the default bundle.
		if (m_extResources != null)
		{
			try
			{
				// A key missing here falls back to the default bundle instead of failing.
				value = m_extResources.getString(key);
			}
			catch (MissingResourceException e)
			{
				// Just default to the default resource bundle.
				value = super.getLocalString(key);
			}
		}
		else
		{
			value = super.getLocalString(key);
		}

		return value;
	}

	/**
	 * Returns the summaryData.
	 *
	 * @return SummaryDialogData
	 */
	protected SummaryDialogData getSummaryData()
	{
		return m_summaryData;
	}

	/**
	 * Listens for window events within a SummaryDialog.
	 */
	private static class SummaryWindowListener extends WindowAdapter
	{
		/**
		 * SummaryDialog used with the listener.
		 */
		private final SummaryDialog dialog;

		private SummaryWindowListener(SummaryDialog dialog)
		{
			this.dialog = dialog;
		}

		/**
		  * Gives the ok button the focus when the dialog opens.
		  */
		public void windowOpened(WindowEvent e)
		{
			// m_okBtn is never null here, because initDialog runs before show() opens the window.
			dialog.m_okBtn.requestFocus();
		}

	}
}
