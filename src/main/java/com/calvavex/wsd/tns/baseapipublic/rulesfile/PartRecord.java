/*
 * Holds the text fields of one part record, each starting as the empty string. Most getters return
 * the stored string. getFileName, getFileSize and getFileChksum instead treat their field as a
 * comma-separated list and split it into a Vector with the same scan. Setters store their argument
 * as given, so "a.bin,b.bin" is set as one string and read back as two entries.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

import java.util.Vector;

/**
 * It holds the fields of a part record.
 */

public class PartRecord {
	
	private String PartNo="";
	private String Date = "";
	private String Version="";
	private String Description="";
	private String FileGroupDescription="";
	private String FileName = "";
	private String FileSize = "";
	private String FileChksum="";
	private String CompVer="";
	private String PreVer="";
	private String Features="";
	private String FeaturesURL="";
	private String RelNoteURL="";
	private String BugFixURL="";
	private String TimeEst="";
	private String BackUp="";
	private String MemMin="";
	private String ConstraintPlugIn="";
	private String DevicePlugIn="";
	private String CTempName="";
	private String CTempDescr="";
	

	public String getPartNo() {
		return PartNo;
	}
	public String getDate() {
		return Date;
	}
	
	public String getVersion() {
		return Version;
	}
	public String getDescription() {
		return Description;
	}
	public String getFileGroupDescription() {
		return FileGroupDescription;
	}
	/**
	 * The scan keeps temp one character behind j. When temp is a comma at step j, the comma sits
	 * at j-1, so substring(i, j-1) takes the entry before it, and i=j starts the next entry just
	 * after the comma. For "ab,cd" the comma is seen at j=3, giving "ab", and the substring(3,5)
	 * after the loop gives "cd". Spaces are kept, so "a, b" gives "a" and " b", and "a,,b" gives
	 * an empty middle entry. On the empty default, charAt(0) throws
	 * StringIndexOutOfBoundsException, so a value must be set first.
	 */
	public Vector getFileName() {
			Vector v = new Vector();
			String strFile="";
			int i=0;
			char temp = FileName.charAt(i);
			int j=0;
			for (j=0; j < FileName.length();j++)
			{
				if(temp==',')
				{
					strFile = FileName.substring(i,(j-1));
					v.add(new String(strFile));
					i=j;
				}
				temp = FileName.charAt(j);
			}
			strFile=FileName.substring(i,j);
			v.add(new String(strFile));
			return v;
	}
	/**
	 * Same comma split as getFileName, applied to FileSize, and it also throws on the empty
	 * default.
	 */
	public Vector getFileSize() {
		Vector v = new Vector();
		String strFile="";
		int i=0;
		char temp = FileSize.charAt(i);
		int j=0;
		for (j=0; j < FileSize.length();j++)
		{
			if(temp==',')
			{
				strFile = FileSize.substring(i,(j-1));
				v.add(new String(strFile));
				i=j;
			}
			temp = FileSize.charAt(j);
		}
		strFile=FileSize.substring(i,j);
		v.add(new String(strFile));
		return v;
	}
	/**
	 * Same split for FileChksum, which likewise needs a non-empty value.
	 */
	public Vector getFileChksum() {
		Vector v = new Vector();
		String strFile="";
		int i=0;
		char temp = FileChksum.charAt(i);
		int j=0;
		for (j=0; j < FileChksum.length();j++)
		{
			if(temp==',')
			{
				strFile = FileChksum.substring(i,(j-1));
				v.add(new String(strFile));
				i=j;
			}
			temp = FileChksum.charAt(j);
		}
		strFile=FileChksum.substring(i,j);
		v.add(new String(strFile));
		return v;

	}
	public String getCompVer() {
		return CompVer;
	}
	public String getPreVer() {
		return PreVer;
	}
	public String getFeatures() {
		return Features;
	}
	public String getFeaturesURL() {
		return FeaturesURL;
	}
	public String getRelNoteURL() {
		return RelNoteURL;
	}
	public String getBugFixURL() {
		return BugFixURL;
	}
	public String getTimeEst() {
		return TimeEst;
	}
	public String getBackUp() {
		return BackUp;
	}
	public String getMemMin() {
		return MemMin;
	}
	public String getConstraintPlugIn() {
		return ConstraintPlugIn;
	}
	public String getDevicePlugIn() {
		return DevicePlugIn;
	}
	public String getCTempName() {
		return CTempName;
	}
	public String getCTempDescr() {
		return CTempDescr;
	}

	
	public void setPartNo(String arg) {
		PartNo= arg;
	}
	public void setDate(String arg) {
		Date = arg;
	}
	public void setVersion(String arg){
		Version=arg;
	}
	public void setDescription(String arg){
		Description=arg;
	}
	public void setFileGroupDescription(String arg){
			FileGroupDescription=arg;
		}
	/**
	 * Takes the whole comma-separated list; getFileName splits it when it is read.
	 */
	public void setFileName(String arg){
		FileName=arg;
	}
	public void setFileSize(String arg){
		FileSize=arg;
	}
	public void setFileChksum(String arg){
			FileChksum=arg;
			}
	public void setCompVer(String arg){
		CompVer=arg;
	}
	public void setPreVer(String arg){
			PreVer=arg;
	}
	public void setFeatures(String arg){
		Features=arg;
	}
	public void setFeaturesURL(String arg){
		FeaturesURL=arg;
	}
	public void setRelNoteURL(String arg){
		RelNoteURL=arg;
	}
	public void setBugFixURL(String arg){
		BugFixURL=arg;
	}
	public void setTimeEst(String arg){
			TimeEst=arg;
	}
	public void setBackUp(String arg){
		BackUp=arg;
	}
	public void setMemMin(String arg){
		MemMin=arg;
	}
	public void setConstraintPlugIn(String arg){
			ConstraintPlugIn=arg;
	}
	public void setDevicePlugIn(String arg){
		DevicePlugIn=arg;
	}
	public void setCTempName(String arg){
		CTempName=arg;
	}
	public void setCTempDescr(String arg){
		CTempDescr=arg;
	}
}
