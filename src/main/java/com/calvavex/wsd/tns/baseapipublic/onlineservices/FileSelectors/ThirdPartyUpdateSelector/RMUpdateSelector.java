/*
 * Supplies the settings that ThirdPartyUpdateSelector asks its subclasses for, all read from this
 * class's own resource bundle once, when the class is initialized. These cover the group title and
 * descriptions, the delimiter, the rules file prefix, the update type and the download directory.
 * showUpdate accepts every record, so the base class builds a FileSelect for each record in the
 * fetched list.
 */
package com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.ThirdPartyUpdateSelector;

import com.calvavex.wsd.tns.baseapipublic.rulesfile.BaseApi_ThirdPartyUpdateRecordFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemInterface;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.io.File;
import java.text.MessageFormat;

public class RMUpdateSelector extends ThirdPartyUpdateSelector
                                     
{
  private static ResourceHandler s_bundle = ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.baseapipublic.onlineservices.FileSelectors.ThirdPartyUpdateSelector.RMUpdateSelector");

  // constants
  private static final String DOWNLOAD_DIR;
  protected static final String GROUP_TITLE;
  protected static final String DEFAULT_GROUP_DESCR;
  protected static final String GROUP_DESCR_INTRO;
  protected static final StringBuffer DELIMITER;
  protected static final String RULES_FILE_PREFIX;
  protected static final String UPDATE_TYPE;
  
  static
  {
		BaseApi_SystemInterface si = BaseApi_SystemFactory.getSystemInterface();

		// create the download directory path
    	DOWNLOAD_DIR = new StringBuffer().append(si.getInstallDir()).append(File.separator).append(
    								s_bundle.getString("IDS_FS_DownloadDir")).toString();
    
		GROUP_TITLE = s_bundle.getString("IDS_FS_Group_Title");
		DEFAULT_GROUP_DESCR = s_bundle.getString("IDS_FS_Group_Description");
		Object[] params = {si.getAppName(true), DOWNLOAD_DIR};
		// The intro is formatted with the application name and the download directory as its two
		// arguments.
		GROUP_DESCR_INTRO = MessageFormat.format(s_bundle.getString("IDS_FS_Group_DescrIntro"), params);
		// One StringBuffer is shared by every instance; the base class appends its contents to the
		// description rather than changing it.
		DELIMITER = new StringBuffer(s_bundle.getString("IDS_FS_Group_DescrDelim"));
		RULES_FILE_PREFIX = s_bundle.getString("IDS_FS_Rulesfile_Prefix");
		UPDATE_TYPE = s_bundle.getString("IDS_FS_Type");
  }
  
  protected String getTitle()
  {
  		return GROUP_TITLE;
  }
  
  protected String getDefaultGroupDescription()
  {
	  return DEFAULT_GROUP_DESCR;
  }
  
  protected String getGroupDescriptionIntro()
  {
  		return GROUP_DESCR_INTRO;
  }
  protected StringBuffer getDelimiter()
  {
  	return DELIMITER;
  }
  protected String getRulesFilesPrefix()
  {
  	return RULES_FILE_PREFIX;
  }
  protected String getUpdateType()
  {
  	return UPDATE_TYPE;
  }
  protected String getDownloadDir()
  {
  	return DOWNLOAD_DIR;
  }
  
  /**
   * Because every record is accepted, the base class adds an entry to both the file list and the
   * group description for each record.
   */
  protected boolean showUpdate(BaseApi_ThirdPartyUpdateRecordFactory record)
  {
    return true;
  }

  
}
