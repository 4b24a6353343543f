package com.calvavex.wsd.tns.server.tools.reporter;

import java.util.Date;
import java.util.Vector;

/**
 * The methods that are present in a report generator class. It is expected that these
 * methods be thread safe, as they may be called from non GUI threads.
 *
 */
public interface ReportGeneratorIfc
{
	/** Id for the HTML form returned from generating a new report */
	public static final int HTML = 0x1;

	/** Id for the text document returned from generating a new report */
	public static final int TEXT = 0x2;

	/** Id for the comma delimited value document returned from generating a new report */
	public static final int CSV = 0x4;

	/**
	 * Unlike the form flags above (HTML 1, TEXT 2, CSV 4), which can be ORed together, for example
	 * HTML | CSV = 5, these report ids are plain strings compared by value. No two may share a
	 * value.
	 */
	public static final String MISCONFIGURATIONS_ID = "misconfig";
	public static final String CAPACITY_ID = "capacity";
	public static final String CHANGES_ID = "changes";
	public static final String DISCO_ID = "disco";
	public static final String INVENTORY_ID = "inventory";
	public static final String TOPOLOGY_ID = "topology";
	/**
	 * The constant name and its value differ here and in the next two lines. Only the string value
	 * is compared, so the value must not be changed to match the name.
	 */
	public static final String PRIORITYCONFIG_ID = "qosconfig";
	public static final String NOPRIORITYCONFIG_ID = "qosnoconfig";
	public static final String UNPRIORITISEDDEVICES_ID = "unpridev";
	public static final String IMPORT_ID = "import";
	public static final String REFRESH_ID = "refresh";
	/**
	 * The two VLAN ids are separate values, so creation and editing are identified as different
	 * reports.
	 */
	public static final String VLAN_CREATE_ID = "vlancreation";
	public static final String VLAN_EDIT_ID = "vlanedit";

  /**
   * Adds a listener for report listener events.
   *
   * @param listener The listener to add.
   */
  public void addListener(ReportListenerIfc listener);

  /**
   * Removes a listener for report listener events.
   *
   * @param listener The listener to remove.
   */
  public void removeListener(ReportListenerIfc listener);

  /**
   * Adds a listener for generation report listener events.
   *
   * @param listener The listener to add.
   */
  public void addGenerateListener(GeneratedReportListener listener);

  /**
   * Removes a listener for generation report listener events.
   *
   * @param listener The listener to remove.
   */
  public void removeGenerateListener(GeneratedReportListener listener);

  /**
   * Adds the specified report descriptor to the report generator.
   *
   * @param rd The new report descriptor.
   */
  public void addReport(ReportDescriptor rd);

  /**
   * Deletes the specified report descriptor from the report generator.
   *
   * @param rd The report descriptor to delete.
   */
  public void deleteReport(ReportDescriptor rd);

  /**
   * Modifies the specified report descriptor.
   *
   * @param rd The report descriptor to modify.
   */
  public void modifyReport(ReportDescriptor rd);

  /**
   * Deletes the specified generated report.
   *
   * @param gr The report to delete.
   */
  public void deleteGeneratedReport(GeneratedReport gr);

  /**
   * Deletes the specified discovery report.
   *
   * @param filename The file name to delete (This is not the full path name - just the
   * filename).
   */
  public void deleteDiscoveryReport(String filename);

  /**
   * Retrieves the list of all reports that can be
   * generated.
   *
   * @param handler The report handler message for return of information.
   */
  public void getReports(ReportHandlerIfc handler);

  /**
   * Retrieves the report descriptor for the specified id.
   *
   * @param id The id of the report to retrieve.
   * @param handler The report handler message for return of information.
   */
  public void getReport(String id, ReportHandlerIfc handler);

  /**
   * Returns true if a report with the given name already exists.
   *
   * @return boolean true if report exists.
   */
  public boolean doesReportExist(String name);

  /**
   * Returns whether the given report is enabled.
   *
   * @param reportId The identifier of the report.
   * @return boolean true if it is enabled.
   */
  public boolean isReportEnabled(String reportId);

  /**
   * Sets whether or not the given report is enabled.
   *
   * @param reportId The identifier of the report.
   * @param enable true to enable, false to disable.
   */
  public void setReportEnabled(String reportId, boolean enable);

  /**
   * Retrieves the list of all generated reports.
   *
   * @param handler The generated report handler message for return of information.
   */
  public void getGeneratedReports(GeneratedReportHandlerIfc handler);

  /**
   * Retrieves the list of all Discovery existing reports.
   *
   * @param handler The discovery report handler message for return of information.
   */
  public void getDiscoveryReports(DiscoveryReportHandlerIfc handler);

  /**
   * Generate a report from the passed ReportDescriptor. Send a ReportHandler message with the id
   * of the generated report.
   * @param id The id of the report descriptor to generate.
   * @param tables The tables that should be used in the report as content.
   * @param requiredForm The form required by the user (compounded int of HTML | TEXT | CSV)
	 * @param previewOnly True if the report should be generated for preview only, false to
	 * preserve the report in the repository.
   * @param handler The report handler message for return of information.
   */
	public void generateReport(String id, Vector[] tables, int requiredForm, boolean previewOnly, ReportHandlerIfc handler);

	/**
   * Generate a report from the passed ReportDescriptor. Send a ReportHandler message with the id
   * of the generated report.
   * @param id The id of the report descriptor to generate.
   * @param tableData the tables to fill in contents with.
   * @param requiredForm The form required by the user (compounded int of HTML | TEXT | CSV)
	 * @param previewOnly True if the report should be generated for preview only, false to
	 * preserve the report in the repository.
   * @param time The time-stamp that should be made to the generated report.
   * @param handler The report handler message for return of information.
   */
	public void generateReport(String id, Vector[] tableData, int requiredForm, boolean previewOnly, Date time, ReportHandlerIfc handler);

  /**
   * Generates a CSV version of the specified generated report.
   *
   * @param gr The GeneratedReport to generate CSV.
   * @param handler The generated report handler message for return of information.
   */
  public void getCSVReport(GeneratedReport gr, GeneratedReportHandlerIfc handler);

  /**
   * Generates an HTML version of the specified generated report.
   *
   * @param gr The GeneratedReport to generate HTML.
   * @param handler The generated report handler message for return of information.
   */
  public void getHTMLReport(GeneratedReport gr, GeneratedReportHandlerIfc handler);

  /**
   * Generates a text version of the specified generated report.
   *
   * @param gr The GeneratedReport to generate text.
   * @param handler The generated report handler message for return of information.
   */
  public void getTextReport(GeneratedReport gr, GeneratedReportHandlerIfc handler);

  /**
   * Retrieves the columns for each table section supported.
   *
   * @param handler The report handler message for return of information.
   */
  public void getAvailableColumns(ReportHandlerIfc handler);
}
