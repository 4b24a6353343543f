package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.server.commands.map.AtlasRef;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * A Discovery network report generator that can be used to create or
 * delete reports, or generate reports from report templates.
 *
 */
public class ReportGenerator
{
	/**
	 * The system-dependent line-separator character sequence string,
	 * as returned by the method <code>System.getProperty("line.separator")</code>.
	 */
	private static final String LS = System.getProperty("line.separator");

	/**
	 *	The report data handler used to handle the Discovery
	 *  network reports. The main function of this is to provide a
	 *  centralized location for all data storage so that all classes needing to
	 *  use the report data can obtain it from a central location.
	 */
	private ReportDataHandler m_reports;

	/**
	 * The basepath that is shared by all components of a generator set.
	 */
	private final String BASEPATH = "com/calvavex/wsd/tns/server/tools/reporter/generators/";

	/**
	 * Constructs a new ReportGenerator.
	 */
	public ReportGenerator()
	{
		// All report data lives in the object returned by ReportDataHandler.getInstance(), not in
		// this generator; every query and change below is passed straight to it.
		m_reports = ReportDataHandler.getInstance();
	}

	/**
	 * Generates a report from the given report descriptor, using
	 * some set of table data to fill in tables in the report.
	 *
	 * @param rd The report descriptor for the report to generate.
	 * @param tableData the tables to fill in contents with. May be <code>null</code>.
	 * @param requiredForm The form(s) of report that are required.
	 * @param preserve true to preserve the report in the repository, false otherwise.
	 * @param time The time stamp to use on the generated report. If <code>null</code>,
	 * the current time is used.
	 * @return GenerationData An object encapsulating the various forms the generated
	 * report may be in.
	 */
	public GenerationData generateReport(ReportDescriptor rd, Vector[] tableData, int requiredForm, boolean preserve, Date time)
	{
		// The same Date goes to both the environment and the GeneratedReport, so the body and the
		// header time stamp always agree.
		if(time == null)
			time = new Date();

		// A null table list becomes a one-slot array holding null, so ReportEnvironment never
		// receives a null array.
		if(tableData == null)
			tableData = new Vector[]{null};

		// Even when rd is null this object is returned, with every field left unset, so callers
		// never get null back.
		GenerationData dat = new GenerationData();
		if(rd == null)
		{
			Logger l = Logger.getLogger(ReportGenerator.class.getName());
			if(l.isEnabledFor(Level.ERROR))
				l.log(Level.ERROR, "generateReport called with null report descriptor");
		}
		else
		{
			// The body is rendered into sb first. The header is prepended later with insert(0)
			// because it needs m_gr, which is only built after rendering.
			StringBuffer sb = new StringBuffer();
			Document doc = DRTools.getNewDocument();
			ReportComponent[] comps = rd.getReportComponents();
			ReportEnvironment env = new ReportEnvironment(sb, rd, comps, tableData, requiredForm, time, doc);
			env.generateReportContents();

			dat.m_gr = new GeneratedReport(rd, time);

			//now fill in our buffer with data applicable to the type of
			//report we are generating.
			sb.insert(0, getHeader(rd, dat.m_gr, requiredForm));
			sb.append(getFooter(requiredForm));
			// Only an exact single form value stores the buffer. A combined mask such as HTML |
			// TEXT (1 | 2 = 3) matches no case and leaves all three fields null; getHeader and
			// getFooter also add nothing for it.
			switch(requiredForm)
			{
				case ReportGeneratorIfc.HTML:
					dat.m_html = sb;
					break;
				case ReportGeneratorIfc.TEXT:
					dat.m_text = sb;
					break;
				case ReportGeneratorIfc.CSV:
					dat.m_csv = sb;
					break;
			}

			//only add the report to the repository if it should be preserved.
			//if this is an html generator, autostore it in the html dir
			if(rd.isHTML())
			{
				// HTML descriptors are always written to the environment's file and are never
				// added to the repository, even when preserve is true.
				dat.writeHTML(env.getFile());
			}
			else if(preserve)
				m_reports.addGeneratedReport(doc, dat.m_gr, comps);
		}
		return dat;
	}

	/**
	 * Returns an HTML formatted version of a generated report.
	 *
	 * @param gr The generated report to represent in HTML.
	 * @return StringBuffer The HTML report data.
	 */
	public StringBuffer getHTMLReport(GeneratedReport gr)
	{
		return getReport(gr, ReportGeneratorIfc.HTML);
	}

	/**
	 * Returns a formatted text version of a generated report.
	 *
	 * @param gr The generated report to represent in text.
	 * @return StringBuffer The text report data.
	 */
	public StringBuffer getTextReport(GeneratedReport gr)
	{
		return getReport(gr, ReportGeneratorIfc.TEXT);
	}

	/**
	 * Returns a comma delimited version of a generated report.
	 *
	 * @param gr The generated report to represent in a comma delimited data.
	 * @return StringBuffer The comma delimited report data.
	 */
	public StringBuffer getCSVReport(GeneratedReport gr)
	{
		return getReport(gr, ReportGeneratorIfc.CSV);
	}

	/**
	 * Returns a version of a generated report in the given form.
	 *
	 * @param gr The generated report to represent.
	 * @param form The form of report required.
	 * @return StringBuffer The report data.
	 */
	private StringBuffer getReport(GeneratedReport gr, int form)
	{
		// A null report yields an empty buffer with no header or footer.
		if(gr == null)
			return new StringBuffer();

		ReportDescriptor rd = gr.getReportDescriptor();

		// Here the report already exists, so the header can be written first and the body appended
		// after it.
		StringBuffer sb = new StringBuffer(getHeader(rd, gr, form));

		ReportComponent[] comps = getComponents(gr);

		// This constructor takes no table data, time or document; the body is rebuilt only from
		// the components stored for gr.
		ReportEnvironment env = new ReportEnvironment(sb, comps, form, rd);

		env.generateReportContents();

		sb.append(getFooter(form));

		return sb;
	}

	/**
	 * Returns the header for the given report based on the passed in format.
	 *
	 * @param rd The ReportDescriptor for the system.
	 * @param gr The generated report class.
	 * @param form The format to get the header for.
	 * @return String The header for the specified report.
	 */
	private String getHeader(ReportDescriptor rd, GeneratedReport gr, int form)
	{
		String s;
		// TEXT and CSV share a plain title followed by two line separators. Any other value,
		// including combined masks, gets no header. rd must be non-null for the three known forms.
		switch(form)
		{
			case ReportGeneratorIfc.HTML:
				s = getHTMLHeader(rd, gr);
				break;
			case ReportGeneratorIfc.TEXT:
			case ReportGeneratorIfc.CSV:
				s = getTitle(rd.getName()) + LS + LS;
				break;
			default:
				s = "";
				break;
		}
		return s;
	}

	/**
	 * Returns the footer for the given format.
	 *
	 * @param form The form to retrieve the footer for.
	 * @return String The footer.
	 */
	private String getFooter(int form)
	{
		String s;
		// Only HTML has a footer. It closes the tags left open by getHTMLHeader.
		if(form == ReportGeneratorIfc.HTML)
			s = getHTMLFooter();
		else
			s = "";

		return s;
	}

	/**
	 * Returns all Discovery network generation templates known to the generator.
	 *
	 * @return Vector A list of all known report templates.
	 */
	public Vector getReports()
	{
		return m_reports.getReports();
	}

	/**
	 * Returns true if a report with the given name already exists.
	 *
	 * @param name The name to search for.
	 * @return boolean true if exists, false otherwise.
	 */
	public boolean doesReportExist(String name)
	{
		return m_reports.doesReportExist(name);
	}

	/**
	 * Returns an existing report descriptor template corresponding to the specified id,
	 * or null if none is found.
	 *
	 * @param id the id to search for.
	 * @return ReportDescriptor a descriptor corresponding to the specified id.
	 */
	public ReportDescriptor getReport(String id)
	{
		return m_reports.getReportById(id);
	}

	/**
	 * Returns whether the given report is enabled.
	 *
	 * @param reportId The identifier of the report.
	 * @return boolean true if it is enabled.
	 */
	public boolean isReportEnabled(String reportId)
	{
		return m_reports.isReportEnabled(reportId);
	}

	/**
	 * Sets whether or not the given report is enabled.
	 *
	 * @param reportId The identifier of the report.
	 * @param enable true to enable, false to disable.
	 */
	public void setReportEnabled(String reportId, boolean enable)
	{
		m_reports.setReportEnabled(reportId, enable);
	}

	/**
	 * Returns a vector of GeneratedReport instances generated using this factory.
	 *
	 * @return Vector A list of all generated report instances.
	 */
	public Vector getGeneratedReports()
	{
		return m_reports.getGeneratedReports();
	}

	/**
	 * Returns a vector of Discovery network report files available.
	 *
	 * @return Vector A list of all discovery report files.
	 */
	public Vector getDiscoveryReports()
	{
		return m_reports.getDiscoveryReports();
	}

	/**
	 * Adds the specified report descriptor to the repository.
	 *
	 * @param rd The new template to create the report from.
	 * @return boolean true if the report was successfully added.
	 */
	public boolean addReport(ReportDescriptor rd)
	{
		// This always returns true; nothing from the handler call affects the result. The same
		// holds for deleteReport and modifyReport.
		m_reports.addReport(rd);
		return true;
	}

	/**
	 * Removes the specified report from the list of known report templates.
	 * @param rd The report descriptor template to delete.
	 * @return boolean true if successfully deleted.
	 */
	public boolean deleteReport(ReportDescriptor rd)
	{
		m_reports.deleteReport(rd);
		return true;
	}

	/**
	 * Modifies the properties of the specified report.
	 * @param rd The new template.
	 * @return boolean true if successfully modified.
	 */
	public boolean modifyReport(ReportDescriptor rd)
	{
		m_reports.modifyReport(rd);
		return true;
	}

	/**
	 * Deletes the specified generated report from the repository.
	 *
	 * @param gr The GeneratedReport to delete.
	 */
	public void deleteGeneratedReport(GeneratedReport gr)
	{
		m_reports.deleteGeneratedReport(gr);
	}

	/**
	 * Deletes the specified discovery report from the repository.
	 * @param filename The identifying filename associated with this report instance.
	 */
	public void deleteDiscoveryReport(String filename)
	{
		m_reports.deleteDiscoveryReport(filename);
	}

	/**
	 * Adds a listener for report listener events.
	 *
	 * @param listener The listener to add.
	 */
	public void addReportListener(ReportListenerIfc listener)
	{
		m_reports.addRDListener(listener);
	}

	/**
	 * Removes a listener from report listener events.
	 *
	 * @param listener The listener to remove.
	 */
	public void removeReportListener(ReportListenerIfc listener)
	{
		m_reports.removeRDListener(listener);
	}

	/**
	 * Adds a listener for generated report listener events.
	 *
	 * @param listener The listener to add.
	 */
	public void addGeneratedReportListener(GeneratedReportListener listener)
	{
		m_reports.addGRListener(listener);
	}

	/**
	 * Removes a listener from generated report listener events.
	 *
	 * @param listener The listener to remove.
	 */
	public void removeGeneratedReportListener(GeneratedReportListener listener)
	{
		m_reports.removeGRListener(listener);
	}

	/**
	 * Returns an HTML header for the given generated report.
	 *
	 * @param rd The report descriptor for the current system, for the
	 * sake of this method should be non-null.
	 * @param gr The generated report being created.
	 * @return String The header corresponding to the given generated report.
	 */
	private String getHTMLHeader(ReportDescriptor rd, GeneratedReport gr)
	{
		StringBuffer s = new StringBuffer();
		// The HTML 4.0 Transitional doctype permits the FONT tags and align attributes used below.
		s.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.0 Transitional//EN\">" + LS);
		s.append("<HTML>" + LS + "<HEAD>" + LS + "<TITLE>");
		s.append(getTitle(rd.getName()));
		s.append("</TITLE>" + LS + "</HEAD>" + LS + "<BODY>" + LS + LS);
		s.append("<P align=left>" + LS);
		s.append("<A href=\"http://www.vendor.example\" target=\"_new\">");
		s.append("<IMG alt=\"www.vendor.example\" border=0 src=\"file:///");
		s.append(getHeaderImage() + "\"></A>" + LS + LS);
		s.append("<FONT color=black face=arial size=5>" + LS);
		s.append("<B>" + SISystemInfo.getSystemInfo().getFullAppName() + "<BR>");
		s.append("<BR>" + getTitle(rd.getName()) + "</B>" + LS);
		s.append("</FONT></P>" + LS + LS);
		// getDescription() must not return null. An empty description omits the whole description
		// table and its image.
		if(rd.getDescription().length() > 0)
		{
			s.append("<TABLE border=0 cellPadding=5 cellSpacing=2>" + LS);
			s.append("<TR>" + LS + "<TD valign=top> <IMG src=\"file:///");
			s.append(getDescriptionImage() + "\">" + LS);
			s.append("<TD valign=top>" + LS);
			s.append("<FONT color=black face=arial size=2>" + LS);
			s.append(rd.getDescription() + LS);
			s.append("</FONT>" + LS + "</TD>" + LS + "</TR>" + LS + "</TABLE><BR>" + LS + LS);
		}

		s.append("<FONT color=black face=arial size=2>" + LS);
		// The date uses the LONG style and the time the SHORT style, both in the default locale.
		String timestamp = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(gr.getDate());
		s.append("<B>" + getTimeStampPrefix() + "</B> " + timestamp + "<BR>" + LS);
		// A null report atlas prints the localized "untitled" string instead of a map name.
		String mapName = getMapName(m_reports.getReportAtlas());
		s.append("<B>" + getMapNamePrefix() + "</B> " + mapName + LS);
		s.append("</FONT><BR><BR>" + LS + LS);

		// This FONT tag stays open around the body and is closed by getHTMLFooter, so the two
		// methods must change together.
		s.append("<FONT color=black face=arial size=2>" + LS + LS);
		return s.toString();
	}

	/**
	 * Returns an HTML footer for the given generated report.
	 *
	 * @return String The footer corresponding to the given generated report.
	 */
	private String getHTMLFooter()
	{
		return LS + "</FONT>" + LS + "</BODY></HTML>" + LS;
	}

	/**
	 * Returns the title for a report.
	 *
	 * @param name The name of the report to return a title for
	 * @return String A title for the report.
	 */
	private String getTitle(String name)
	{
		Object[] args = new Object[1];
		args[0] = name;
		// The report name is passed as argument {0} of the localized pattern, so braces or quotes
		// inside the name are not parsed as format syntax.
		return MessageFormat.format(getString("IDS_ReportTitle"), args);
	}

	/**
	 * Returns the prefix for a report time stamp.
	 *
	 * @return String A prefix.
	 */
	private String getTimeStampPrefix()
	{
		return getString("IDS_ReportTimeStampPrefix");
	}

	/**
	 * Returns the name of a map.
	 *
	 * @param atlas The atlas to return the name for.
	 * @return String The name for the given map.
	 */
	private String getMapName(AtlasRef atlas)
	{
		return (atlas == null) ? getString("IDS_ReportMapUntitled") : atlas.getName();
	}

	/**
	 * Returns the prefix for a map name display.
	 *
	 * @return String The prefix for HTML display.
	 */
	private String getMapNamePrefix()
	{
		return getString("IDS_ReportMapPrefix");
	}

	/**
	 * The image used as the header of HTML reports.
	 *
	 * @return String A string image path.
	 */
	private String getHeaderImage()
	{
		// Both images are resolved through FileFind relative to BASEPATH. The resulting path is
		// embedded directly in the HTML.
		return FileFind.findFileName(BASEPATH + "3com.gif");
	}

	/**
	 * The image used as the description title of an HTML report.
	 *
	 * @return String A string image path.
	 */
	private String getDescriptionImage()
	{
		return FileFind.findFileName(BASEPATH + "descr.gif");
	}

	/**
	 * Returns the components represented by this generated report.
	 *
	 * @param gr The generated report to return the components from. May not be null.
	 * @return ReportComponent[] the components that make up the given report.
	 */
	private ReportComponent[] getComponents(GeneratedReport gr)
	{
		return m_reports.getComponents(gr);
	}

	/**
	 * Obtains the localized version of a string.
	 *
	 * @param key The key to get the string for.
	 * @return String the resource.
	 */
	private static String getString(String key)
	{
		return DRTools.getString(key);
	}
}
