package com.calvavex.wsd.tns.client.dialogs.reports;

import com.calvavex.wsd.tns.server.tools.reporter.ReportDescriptor;
import com.calvavex.wsd.tns.server.tools.reporter.ReportHandlerIfc;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
  * The report environment interface
  */
public interface ReportWizardEnv
{
	/**
	  * Get a localized string.
	  */
	public String getLocalString(String key);

	/**
	  * Get an image.
	  */
	public ImageIcon getImage(String key);

	/**
	  * Get the report descriptor
	  * @return the report descriptor for this report.
	  */
	public ReportDescriptor getReportDescriptor();

	/**
	  * Get a list of columns
	  */
	public void getColumns(ReportHandlerIfc handler);

	/**
	  * Get the parent frame
	  */
	public Frame getParent();

	/**
	  * See if a given name matches an existing report
	  */
	public boolean reportExists(String name);

	/**
	  * See if we are editing a report
	  */
	public boolean editing();

	/**
	  * Save the columns
	  */
	public void setRawColumns(Vector columns);

	/**
	  * Get the current list of columns
	  */
	public Vector getRawColumns();

	/**
	  * Set the type for the columns
	  */
	public void setReportType(int type);

	/**
	  * Get the current columns type.
	  */
	public int getReportType();
}
