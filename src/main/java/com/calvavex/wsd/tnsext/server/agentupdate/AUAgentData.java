/*
 * Holds the descriptive fields of one agent update file. The fields are filled through setters,
 * some of which parse strings, or copied from another instance. Two instances are equal when file
 * name and version match ignoring case, and hashCode folds case the same way, so the objects can
 * serve as hash keys. Ordering looks only at the version through VersionUtils, so sorting groups
 * agents by version regardless of file name.
 */
package com.calvavex.wsd.tnsext.server.agentupdate;

import com.calvavex.wsd.tns.shelf.resource.VersionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is used to store the data associated with an agent update file.
 */

public class AUAgentData implements Comparable
{
  private static Logger s_logger = 
    Logger.getLogger(AUAgentData.class.getName());

  private String m_fileName;
  private String m_version;
  private String m_featureDescr;
  private String m_featureDescrURL;
  private boolean m_availableLocally;
  private int m_updateTimeEstimate;
  private String m_checksum;
  private String m_relNotesFile;
  private String m_bugFixURL;
  private boolean m_isMultiPart;
  private int m_numberOfParts;
  private int m_partNum;
  private String m_versionReplaces;
  /**
   * When set from a string, this holds String tokens; either setter replaces it wholesale.
   */
  private Vector m_versionCompatible;
  private String m_minFlashMem;
  private String m_hardwareRev;
  
  /**
   * This has no initializer, so it stays null until set3CPartNumbers or copy assigns it.
   */
  private ArrayList m_3CPartNumbers; 
  
  // MetaData
  private static StringBuffer m_agentDataTableMetaData;


/**
 * An object of another type falls back to Object.equals, which is identity and so gives false for
 * it and for null.
 */
public boolean equals(Object obj)
{
  boolean isEqual = false;

  if (obj instanceof AUAgentData)
  {
    isEqual = equals((AUAgentData)obj);
  }
  else
  {
    isEqual = super.equals(obj);
  }

  return isEqual;
}


/**
 * Hash code consistent with equals: built from file name and version, ignoring case.
 */
public int hashCode()
{
  // Both keys are folded the way equalsIgnoreCase folds them, so "Agent.bin"/"1.0" and
  // "AGENT.BIN"/"1.0" hash alike; a null field contributes 0.
  return 31 * caseInsensitiveHash(m_fileName) + caseInsensitiveHash(m_version);
}

private static int caseInsensitiveHash(String s)
{
  int h = 0;
  if (s != null)
  {
    for (int i = 0; i < s.length(); )
    {
      // Walks the string by code point, stepping two chars over a surrogate pair, and upper- then
      // lower-cases each code point to match equalsIgnoreCase.
      int cp = s.codePointAt(i);
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(cp));
      i += Character.charCount(cp);
    }
  }
  return h;
}


/**
 * Compares two AUAgentData objects for equality. 
 * @param agentData The AUAgentData object for comparison
 * @return if both objects are equal
 */

public boolean equals(AUAgentData agentData)
{
  boolean isMatched = false;

  // This object's file name and version must be non-null because they are dereferenced directly; a
  // null on the other side simply fails to match.
  if ( (m_fileName.equalsIgnoreCase(agentData.getFileName()))
      && (m_version.equalsIgnoreCase(agentData.getVersion())))
  {
    isMatched = true;
  }
  return isMatched;
}

/*
 * Copy all fields from the given agent
 */
public void copy(AUAgentData src)
{
  this.m_fileName = src.m_fileName;
  this.m_version = src.m_version;
  this.m_featureDescr = src.m_featureDescr;
  this.m_featureDescrURL  = src.m_featureDescrURL;
  this.m_availableLocally  = src.m_availableLocally ;
  this.m_updateTimeEstimate  = src.m_updateTimeEstimate ;
  this.m_checksum  = src.m_checksum ;
  this.m_relNotesFile  = src.m_relNotesFile ;
  this.m_bugFixURL  = src.m_bugFixURL ;
  this.m_isMultiPart  = src.m_isMultiPart ;
  this.m_numberOfParts  = src.m_numberOfParts ;
  this.m_partNum  = src.m_partNum ;
  this.m_versionReplaces  = src.m_versionReplaces ;
  this.m_minFlashMem  = src.m_minFlashMem ;
  this.m_hardwareRev  = src.m_hardwareRev ;
  // Both lists are cloned shallowly, so their elements stay shared; when the source list is null,
  // this object keeps its own list rather than being cleared.
  if (src.m_3CPartNumbers != null)
    this.m_3CPartNumbers  = (ArrayList)src.m_3CPartNumbers.clone() ;
  if (src.m_versionCompatible != null)
    this.m_versionCompatible = (Vector)src.m_versionCompatible.clone();
}

  public String getVersion()
  {
    return this.m_version;
  }


  public String getFileName()
  {
    return this.m_fileName;
  }


  public String getFeatureDescr()
  {
    return this.m_featureDescr;
  }


  public String getFeatureDescrURL()
  {
    return this.m_featureDescrURL;
  }


  public boolean isLocallyAvailable()
  {
    return this.m_availableLocally;
  }


  public int getUpdateTimeEstimate()
  {
    return this.m_updateTimeEstimate;
  }

  public String getChecksum()
  {
    return this.m_checksum;
  }


  public String getReleaseNotesFilename()
  {
    return this.m_relNotesFile;
  }

  public String getBugFixURL()
  {
    return this.m_bugFixURL;
  }


  public boolean isMultiPart()
  {
    return this.m_isMultiPart;
  }


  public int getNumberOfParts()
  {
    return this.m_numberOfParts;
  }


  public int getPartNumber()
  {
    return this.m_partNum;
  }


  public String getVersionReplaces()
  {
    return this.m_versionReplaces;
  }


  public Vector getVersionCompatible()
  {
    return this.m_versionCompatible;
  }


  public String getMinFlashMem()
  {
    return this.m_minFlashMem;
  }


  public String getHardwareRev()
  {
    return this.m_hardwareRev;
  }


  public List get3CPartNumbers()
  {
    // Returns the internal list, so changes made by the caller alter this agent.
    return m_3CPartNumbers;
  }


  public void set3CPartNumbers(List partNumbers)
  {
    // Copies the given list, so later changes to that list do not reach this agent; a null
    // argument throws.
    m_3CPartNumbers = new ArrayList(partNumbers);
  }

  public void setFileName(String fileName)
  {
    m_fileName = fileName;
  }

  public void setVersion(String version)
  {
    m_version = version;
  }

  public void setFeatureDescr(String fDescr)
  {
    m_featureDescr = fDescr;
  }

  public void setFeatureDescrURL(String fDescrURL)
  {
    m_featureDescrURL = fDescrURL;
  }

  public void setLocallyAvailable(boolean locallyAvailable)
  {
    m_availableLocally = locallyAvailable;
  }

  public void setUpdateTimeEstimate(String updateTimeEst)
  {
    // Throws NumberFormatException unless the string is a decimal int; for example, "157" becomes
    // 157.
    m_updateTimeEstimate = Integer.parseInt(updateTimeEst);
  }

  public void setUpdateTimeEstimate(int updateTimeEst)
  {
    m_updateTimeEstimate = updateTimeEst;
  }

  public void setChecksum(String checksum)
  {
    m_checksum = checksum;
  }

  public void setReleaseNotesFilename(String filename)
  {
    // An empty name is stored as null, so readers only need to test for null.
    if (filename == null || filename.length() == 0)
    {
      m_relNotesFile = null;
    }
    else
      m_relNotesFile = filename;
  }

  public void setBugFixURL(String bugFixURL)
  {
    m_bugFixURL = bugFixURL;
  }

  public void setIsMultiPart(boolean isMultiPart)
  {
    m_isMultiPart = isMultiPart;
  }

  public void setIsMultiPart(String isMultiPart)
  {
    // Only "true", in any case, yields true; null and every other string yield false.
    m_isMultiPart = (Boolean.valueOf(isMultiPart).booleanValue());
  }

  public void setPartNum(int partNum)
  {
    m_partNum = partNum;
  }

  public void setNumberOfParts(int numberOfParts)
  {
    m_numberOfParts = numberOfParts;
  }

  public void setVersionReplaces(String versionReplaces)
  {
    m_versionReplaces = versionReplaces;
  }

  public void setMinFlashMem(String minFlashMem)
  {
    m_minFlashMem = minFlashMem;
  }

  public void setHardwareRev(String hardwareRev)
  {
    m_hardwareRev = hardwareRev;
  }

  public void setVersionCompatible(Vector versionCompatible)
  {
    // Stores the caller's Vector itself, whereas copy clones it.
    m_versionCompatible = versionCompatible;
  }

  public void setVersionCompatible(String versionCompatible)
  {
    Vector      versions = new Vector();

    // Splits on whitespace only, so "1.0 1.1" gives two entries and "1.0,1.1" gives one; an empty
    // string yields an empty Vector.
    StringTokenizer st = new StringTokenizer(versionCompatible);

    while (st.hasMoreTokens())
    {
      String      version = st.nextToken();

      if (s_logger.isEnabledFor(Level.DEBUG))
        s_logger.log(Level.DEBUG, 
          "AUAgentData setVersionCompatible: adding version " + version);
      versions.addElement(version);
    }

    m_versionCompatible = versions;
  }

	// Compares two agents based on version fields.
	public int compareTo(Object obj)
  {
    // Orders by version alone, so two agents with different file names can compare as 0 without
    // being equal; the argument must be an AUAgentData.
    return (VersionUtils.compare( this.getVersion(), 
      ((AUAgentData)obj).getVersion() ) );
  }

}
