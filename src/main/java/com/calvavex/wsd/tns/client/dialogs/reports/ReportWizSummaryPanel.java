/*
 * Builds a plain-text summary of the report: name, description, content type and the
 * comma-separated titles of the raw columns. doSummary fills a single read-only wrapping text area
 * that takes all the panel's space, and it must run before the text shows anything.
 */
package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportType;
import com.calvavex.wsd.tns.server.tools.reporter.columns.ColumnGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ReportWizSummaryPanel extends JPanel
{
	private ReportWizardEnv	m_env;
	private JTextArea			m_text;

	ReportWizSummaryPanel(ReportWizardEnv env)
	{
		m_env = env;
		initPanel();
	}

	public void doSummary()
	{
		ReportDescriptor rd = m_env.getReportDescriptor();
		String s = ""; //$NON-NLS-1$
		s += m_env.getLocalString("IDS_NameCOL") + "        " + rd.getName() + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		s += m_env.getLocalString("IDS_DescriptionCOL") + " " + rd.getDescription() + "\n\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		s += m_env.getLocalString("IDS_ContentCOL") + "     "  //$NON-NLS-1$
				+ ReportType.tableTypeToString(m_env.getReportType()) + "\n\n"; //$NON-NLS-1$
		s += m_env.getLocalString("IDS_ColumnsCOL") + "     "; //$NON-NLS-1$ //$NON-NLS-2$

		// Expects at least one raw column, each a ColumnGenerator. The first title is written bare
		// and each later one is prefixed with ", ", so titles A, B and C become "A, B, C".
		Vector v = m_env.getRawColumns();
		s += ((ColumnGenerator)v.elementAt(0)).getTitle();
		for(int i = 1; i < v.size(); i++)
		{
			s += ", " + ((ColumnGenerator)v.elementAt(i)).getTitle(); //$NON-NLS-1$
		}

		m_text.setText(s);
	}

	private void initPanel()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.fill = GridBagConstraints.BOTH;

		m_text = new JTextArea();
		m_text.setLineWrap(true);
		m_text.setOpaque(false);
		m_text.setEditable(false);
		m_text.setWrapStyleWord(true);
		m_text.setBorder(BorderFactory.createLoweredBevelBorder());

		add(m_text, gc);
	}
}
