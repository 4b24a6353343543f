package com.calvavex.wsd.tnsext.client.backupwizard;

import com.calvavex.wsd.tnsext.client.wizardcommon.WCWizardStep;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class BWStepLabelComments extends WCWizardStep
{
	private BWBackupWizardData m_backupData;
	private JTextField m_labelField;
	private JTextArea m_descrField;
	/**
	 * These are defaults. Because the fields are static, a value parsed from resources in
	 * createPanel also applies to every later instance and to any other user of these fields.
	 */
	public static int s_maxLabelChars = 15;
	public static int s_maxCommentChars = 150;

	// ~ CONSTRUCTION =============================================================

	/**
	 * Creates the comments and label step
	 * 
	 * @param wizard
	 * @param wizardData
	 */
	public BWStepLabelComments(BWBackupWizard wizard, BWBackupWizardData wizardData)
	{
		super(wizard, wizardData, "IDS_HLP_STEP4");
		m_backupData = wizardData;
		setImage(m_wizard.getImage("IDS_WIZ_IMAGE"));
		setTitle(m_wizard.getString("IDS_LABEL_COMMENTS_TITLE"));
		setLeadin(m_wizard.getString("IDS_LABEL_COMMENTS_TEXT"));
		setActionPanel(createPanel());
	}

	// ~ PRIVATE METHODS ==========================================================

	/**
	 * Creates the panel used for entering label and comments
	 * 
	 * @return the panel that was created
	 */
	private JPanel createPanel()
	{
		// The main inner panel that contains the label and desc.
		JPanel mainPanel = new JPanel(new BorderLayout());

		// Now the panel for the description
		JPanel southPanel = new JPanel(new BorderLayout());

		// Now the middle panel
		JPanel northPanel = new JPanel(new GridLayout(3, 1, 0, 0));

		// Get the size limit on the label from our string resource
		try
		{
			// A resource value that is not a number is ignored, and the current limit is kept.
			// This parsing must happen before the text fields are built, because each field
			// creates its document, and reads the limit, when it is constructed.
			String val = m_wizard.getString("IDS_MAX_LABEL_VAL");
			s_maxLabelChars = Integer.parseInt(val);
		}
		catch (NumberFormatException e)
		{
		}

		// Get the size limit on the comment from our string resource
		try
		{
			String val = m_wizard.getString("IDS_MAX_COMMENT_VAL");
			s_maxCommentChars = Integer.parseInt(val);
		}
		catch (NumberFormatException e)
		{
		}

		// Add the leadin for the label
		JLabel labelText = new JLabel(m_wizard.getString("IDS_LABEL_TEXT"));
		northPanel.add(labelText);

		// add the panel that holds the label and the max chars
		JPanel labelValuePanel = new JPanel(new GridLayout(1, 2, 5, 0));
		labelValuePanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 4, 0));
		// createDefaultModel runs inside the JTextField constructor, so the limit used is the
		// value of s_maxLabelChars at that moment. Changing the field later does not resize an
		// existing document.
		m_labelField = new JTextField()
		{
			// When building the document for the filed, return our limited
			// documents instead
			protected Document createDefaultModel()
			{
				return new LimitedCharsDocument(s_maxLabelChars);
			}
		};

		labelValuePanel.add(m_labelField);
		labelValuePanel.add(new JLabel(m_wizard.getString("IDS_MAX_CHARS")));
		northPanel.add(labelValuePanel);

		// Add the panel that holds the comments and the text next to it.
		JPanel descrTextPanel = new JPanel(new GridLayout(1, 1, 0, 0));
		JLabel comments = new JLabel(m_wizard.getString("IDS_COMMENTS_TEXT"));
		descrTextPanel.add(comments);
		northPanel.add(descrTextPanel);

		// finally add the multi-line field for the comments
		m_descrField = new JTextArea()
		{
			// When building the document for the filed, return our limited
			// documents instead
			protected Document createDefaultModel()
			{
				return new LimitedCharsDocument(s_maxCommentChars);
			}
		};

		// The comment area uses the label field's font, so both inputs look the same.
		m_descrField.setFont(m_labelField.getFont());
		m_descrField.setLineWrap(true);

		// Finally wrap things up in a scroll pane
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(m_descrField);
		scrollPane.getViewport().setPreferredSize(new Dimension(300, 160));
		southPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));

		// Add the scroll pane to the panel
		southPanel.add(scrollPane, BorderLayout.NORTH);

		// Finally pull it all together
		mainPanel.add(northPanel, BorderLayout.NORTH);
		mainPanel.add(southPanel, BorderLayout.CENTER);
		return mainPanel;
	}

	// ~ PUBLIC METHODS ===========================================================

	/**
	 * Used to init stuff for just after it becomes visible
	 */
	public void startActions()
	{
		// This runs after the step is visible, because focus requests on a component that is not
		// yet shown can be ignored.
		m_labelField.requestFocus();
	}

	public boolean checkFields()
	{
		boolean bContinue = true;
		boolean bLabelEmpty = true;

		// Get the label text and compare characters to space. If none, then
		// user must provide a valid label.
		String label = m_labelField.getText();
		// Only the space character counts as blank. An empty label, or one made only of spaces, is
		// rejected, while a label holding only tabs is accepted.
		for (int i = 0; i < label.length(); i++)
		{
			if (label.charAt(i) != ' ')
			{
				bLabelEmpty = false;
				break;
			}
		}

		if (bLabelEmpty)
		{
			// Show a warning. User will stay on this page
			m_wizard.showWarning(getActionPanel(), m_wizard.getString("IDS_ERROR_MUST_GIVE_LABEL"));

			// Prevent wizard from continuing
			bContinue = false;
		}
		else
		{
			// Label isn't blank, so save the label and comments
			m_backupData.setBackupLabel(m_labelField.getText());
			m_backupData.setBackupComments(m_descrField.getText());
		}

		return bContinue;
	}

	/**
	 * overridden to control when the wozard can complete
	 * 
	 * @return false to not allow the wizard to complete.
	 */
	public boolean finishValid()
	{
		return false;
	}

	// ~ INNER CLASSES ============================================================

	/**
	 * Just used to limit the input of character for the document associated with the text
	 * field or comment field. This just helps keep the strings within valid limits.
	 */
	static class LimitedCharsDocument extends PlainDocument
	{
		protected int m_maxChars;

		/**
		 * constructs the document
		 * 
		 * @param maxChars
		 */
		public LimitedCharsDocument(int maxChars)
		{
			m_maxChars = maxChars;
		}

		/**
		 * called when inserting a string. This makes sure the string doesn't exceed the
		 * maximum characters.
		 */
		public void insertString(int offs, String str, AttributeSet attributes) throws BadLocationException
		{
			// Caluclate how many characters we can allow in the operaion
			int maxNewChars = m_maxChars - getLength();

			// If the string is going to overrun us, truncate it.
			if (str != null && str.length() > maxNewChars)
				str = str.substring(0, maxNewChars);

			// Call the super class to complete the operation with what's
			// left.
			super.insertString(offs, str, attributes);
		}
	}
}
