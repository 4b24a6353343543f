/*
 * Holder for one update entry: file name, type, date, version, descriptions, size, time estimate,
 * RestartNS value, checksum, three URLs and a list of dependency file names. Every field starts as
 * null, unlike the empty-string defaults in PartRecord and BaseApi_ThirdPartyUpdateRecordFactory.
 * Callers must therefore expect null from any getter whose setter was never called. The dependency
 * Vector is created only when first needed.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.Vector;

public class BaseUpdateRecord {
	private String m_fileName;
	private String m_fileType;
	private String m_date;
	private String m_version;
	private String m_description;
    private String m_fileGroupDescription;
	private String m_fileSize;
	private String m_timeEst;
	private String m_restartNS;
	private String m_fileChksum;
	private String m_featureURL;
	private String m_relNoteURL;
	private String m_bugFixURL;
	/**
	 * Null until addDependency or setDependencies runs; getDependencies hands out this same
	 * Vector, so callers can change it.
	 */
	private Vector m_vDependencies;

	public String getName() { return m_fileName; }
	public void setName(String name) { m_fileName = name; }
	public String getType() { return m_fileType; }
	public void setType(String type) { m_fileType = type; }
	public String getDate() { return m_date; }
	public void setDate(String date) { m_date = date; }
	public String getVersion() { return m_version; }
	public void setVersion(String version) { m_version = version; }
	public String getDescription() { return m_description; }
	public void setDescription(String desc) { m_description = desc; }
    public String getFileGroupDescription() { return m_fileGroupDescription; }
    public void setFileGroupDescription(String desc) { m_fileGroupDescription = desc; }
	public String getSize() { return m_fileSize; }
	public void setSize(String size) { m_fileSize = size; }
	public String getTimeEst() { return m_timeEst; }
	public void setTimeEst(String time) { m_timeEst = time; }
	public String getRestartNS() { return m_restartNS; }
	public void setRestartNS(String restart) { m_restartNS = restart; }
	public String getChecksum() { return m_fileChksum; }
	public void setChecksum(String cs) { m_fileChksum = cs; }
	public String getFeatureURL() { return m_featureURL; }
	public void setFeatureURL(String url) { m_featureURL = url; }
	public String getRelNoteURL() { return m_relNoteURL; }
	public void setRelNoteURL(String url) { m_relNoteURL = url; }
	public String getBugFixURL() { return m_bugFixURL; }
	public void setBugFixURL(String url) { m_bugFixURL = url; }
	public Vector getDependencies() { return m_vDependencies; }
	/**
	 * Stores the given Vector itself, so a later addDependency appends to the caller's Vector.
	 */
	public void setDependencies(Vector depV) { m_vDependencies = depV; }
	/**
	 * Creates the Vector on the first call, which leaves it with one element; a repeated name is
	 * appended again.
	 */
	public void addDependency(String filename) {
		if(m_vDependencies==null)
			m_vDependencies = new Vector();
		m_vDependencies.addElement(filename);
	}
}
