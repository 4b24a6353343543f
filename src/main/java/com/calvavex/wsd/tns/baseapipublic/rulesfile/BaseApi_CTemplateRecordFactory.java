/*
 * Holds the string fields of one rules-file template record, with getters, setters and separate
 * verify methods; no setter calls a verifier, so a caller must check values before setting them.
 * Part number, checksum and component version are stored upper-cased. Only verifyPartNo and
 * verifyDate reject anything.
 */
package com.calvavex.wsd.tns.baseapipublic.rulesfile;

/**
* BaseApi_CTemplateRecordFactory is responsible for managing all fields
* associated with a template record of the rules file
*/
public class BaseApi_CTemplateRecordFactory
{

  /**
   * Every field starts as an empty string, so each getter returns "" until a setter stores
   * something else.
   */
  private String m_partNo  = "";
  private String m_date                 = "";
  private String m_version              = "";
  private String m_description          = "";
  private String m_fileGroupDescription = "";
  private String m_fileName             = "";
  private String m_fileSize             = "";
  private String m_fileChksum           = "";
  private String m_compVer              = "";

  //--- get functions
  public String getPartNo()
  {
    return m_partNo;
  }
  public String getDate()
  {
    return m_date;
  }
  public String getVersion()
  {
    return m_version;
  }
  public String getDescription()
  {
    return m_description;
  }
  public String getFileGroupDescription()
  {
    return m_fileGroupDescription;
  }
  public String getFileName()
  {
    return m_fileName;
  }
  public String getFileSize()
  {
    return m_fileSize;
  }
  public String getFileChksum()
  {
    return m_fileChksum;
  }
  public String getCompVer()
  {
    return m_compVer;
  }
  
  //--- set functions
  public void setPartNo(String arg)
  {
    // "ab12" is kept as "AB12"; a null argument throws NullPointerException here, unlike setDate,
    // which stores null as given.
    m_partNo = arg.toUpperCase();
  }
  public void setDate(String arg)
  {
    m_date = arg;
  }
  public void setVersion(String arg)
  {
    m_version = arg;
  }
  public void setDescription(String arg)
  {
    m_description = arg;
  }
  public void setFileGroupDescription(String arg)
  {
    m_fileGroupDescription = arg;
  }
  public void setFileName(String arg)
  {
    m_fileName = arg;
  }
  public void setFileSize(String arg)
  {
    m_fileSize = arg;
  }
  public void setFileChksum(String arg)
  {
    m_fileChksum = arg.toUpperCase();
  }
  public void setCompVer(String arg)
  {
    m_compVer = arg.toUpperCase();
  }

  //--- Verification functions
  public boolean verifyPartNo(String arg)
  {
    boolean good = true;
    // Accepts up to 15 characters, the empty string included; a null argument throws.
    if( arg.length() > 15 ) good = false;
    return( good );
  }

  /**
   * Expects MM/DD/YYYY; a non-digit in a number field makes Integer.valueOf throw
   * NumberFormatException instead of returning false.
   */
  public boolean verifyDate(String arg)
  {
    boolean good = true;
    int month = 0;

    if( arg.length() != 10 ) return( false );
    // Fields are parsed before the separators are checked, so "01-15-2024" parses and is then
    // rejected at the slash check.
    month          = Integer.valueOf(arg.substring(0, 2));
    int day        = Integer.valueOf(arg.substring(3, 5));
    // The year splits into two leading and two trailing digits: for "2024", hyear is 20 and lyear
    // is 24, and years before 2000 fail the hyear check.
    int hyear      = Integer.valueOf(arg.substring(6, 8));
    int lyear      = Integer.valueOf(arg.substring(8, 10));
    if((arg.charAt(2) != '/') || (arg.charAt(5) != '/')) good = false;
    else if(hyear < 20) good = false;
    else if((lyear < 0) || (lyear>99)) good = false;
    else {
      switch (month) {
        case 1:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 12: if((day < 1) || (day>31)) good = false;
                 break;
        case 4:
        case 6:
        case 9:
        case 11: if((day < 1) || (day>30)) good = false;
                 break;
        // February 29 passes only when lyear is a multiple of four: "02/29/2024" passes,
        // "02/29/2023" fails since 23 % 4 is 3.
        case 2:  if( ((day) == 29) && ((lyear % 4)!=0) ) good = false;
                 else if ((day<1) || (day>29)) good = false;
                 break;
        // Months outside 1 to 12, such as "13/01/2024", fail here.
        default: good = false; break;
      }
    }
    return( good );
  }

  /**
   * This and the following verifiers accept every input, null included.
   */
  public boolean verifyVersion(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyDescription(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyFileGroupDescription(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyFileName(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyFileSize(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyFileChksum(String arg)
  {
    boolean good = true;
    return( good );
  }
  public boolean verifyCompVer(String arg)
  {
    boolean good = true;
    return( good );
  }

  /**
   * False for null or empty input, true otherwise, so " " counts as a value.
   */
  public boolean hasValue(String arg)
  {
    if( (arg == null) || (arg.length() <= 0) ) 
    return( false );
    else
    return( true );
  }

} // eof BaseApi_CTemplateRecordFactory class
