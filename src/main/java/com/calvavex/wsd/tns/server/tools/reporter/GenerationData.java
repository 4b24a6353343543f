/*
 * Holds the HTML, text and CSV output of one report run and supplies a URL for the HTML. writeHTML
 * saves the HTML to a file and points the URL there. If writeHTML was never called, getURL lazily
 * wraps the in-memory HTML in a temporary URL and keeps it.
 */
package com.calvavex.wsd.tns.server.tools.reporter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class GenerationData
{
	public GeneratedReport m_gr;
	public StringBuffer m_html;
	public StringBuffer m_text;
	public StringBuffer m_csv;
	public boolean m_hasContent;
	private ReportURL m_url;
	
	public GenerationData()
	{
	}
	
	public GenerationData(StringBuffer html,
						  StringBuffer text,
						  StringBuffer csv)
	{
		m_html = html;
		m_text = text;
		m_csv = csv;
		// True if at least one buffer is non-null and non-empty; for example, empty HTML with text
		// "a" gives true.
		m_hasContent = (html != null && html.length() > 0) ||
					   (text != null && text.length() > 0) ||
					   (csv != null && csv.length() > 0);				  
	}
	
	public void writeHTML(String file)
	{
		try
		{
			// Registered before writing, so the file is deleted when the JVM exits.
			new File(file).deleteOnExit();
			
			FileWriter w = new FileWriter(file);
			try
			{
				w.write(m_html.toString());
			}
			finally
			{
				// Closing in finally releases the writer even when the write throws.
				w.close();
			}
		}
		catch(IOException e)
		{
			Logger l = Logger.getLogger(getClass());
			
			if(l.isEnabledFor(Level.ERROR))
			{
				l.log(Level.ERROR,
				      new StringBuffer().append("Error writing HTML to file ").append(file)
						.toString(),
				      e);
			}
		}
		
		// Set after the catch, so the URL points at the file even when writing failed.
		m_url = new ServerReportURL(file);
	}
	
	public ReportURL getURL()
	{
		if(m_url == null)
		{
			m_url = new TemporaryReportURL(m_html);
		}
		
		return m_url;
	}
}
