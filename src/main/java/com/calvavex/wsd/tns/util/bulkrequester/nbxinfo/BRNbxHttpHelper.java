package com.calvavex.wsd.tns.util.bulkrequester.nbxinfo;

import com.calvavex.wsd.tns.server.framework.datarep.DRATAPortInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRDSSInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRPhoneInfo;
import com.calvavex.wsd.tns.server.network.NWHttpEvent;
import com.calvavex.wsd.tns.util.bulkrequester.BRHttpHelper;

import java.util.Vector;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Parses an HTTP reply body into sections. The version section must come first; every other
 * section starts with a tag line followed by data lines.
 */
class BRNbxHttpHelper 
extends BRHttpHelper 
implements BRNbxHttpFlags
{
	private static Logger s_logger = Logger.getLogger(BRNbxHttpHelper.class.getName());

	private String m_version;
	private boolean m_bIsVersionSupported;
	private int m_majorVersion;
	private int m_minorVersion;
	private String m_ipTos;
	private String m_vlanPriority;
	private String m_agentVersion;
	/**
	 * One shared list for the Phones, 10-100 Business Sets, PCXSets, DssBlf and ATA Ports
	 * sections, so it holds DRPhoneInfo, DRDSSInfo and DRATAPortInfo objects together.
	 */
	private Vector m_phones;
	private Vector m_consoles;
	private Vector m_cards;
	private Vector m_connextions;
	/**
	 * Set when any data line is malformed. That entry is dropped and the remaining lines are still
	 * parsed.
	 */
	private boolean m_bParseError = false;

	BRNbxHttpHelper(NWHttpEvent e)
	{
		super(e);
		// This stays true when the version cannot be read. In that case nothing is extracted and
		// every list getter returns null.
		m_bIsVersionSupported=true; // well, let's be optimistic
		if(extractVersionInfo())
		{
			// Major versions up to 2 are parsed; "3.0", for example, is rejected.
			if(2<m_majorVersion)
			{
				m_bIsVersionSupported= false;
			}
			else
			{
				extractPhoneInfo();
			}
		}
	}

	public boolean isVersionSupported()
	{
		return m_bIsVersionSupported;
	}
	
	/**
	 * Null when the reply had none of the phone, DSS or ATA sections.
	 */
	Vector getPhoneList()
	{
		return m_phones;
	}

	Vector getConnextionsList()
	{
		return m_connextions;
	}

	String getVersion()
	{
		return m_version;
	}

	String getAgentVersion()
	{
		return m_agentVersion;
	}
	
	String getIpTos()
	{
		return m_ipTos;
	}
	
	String getPriority()
	{
		return m_vlanPriority;
	}
	
	Vector getCards()
	{
		return m_cards;
	}
	
	boolean getIsParseError()
	{
		return m_bParseError;
	}
	
	/**
	 * Maps a line to its section ID, or 0 for a data line or null. Matching is by prefix, so "ATA
	 * Ports" matches with or without a colon.
	 */
	private int getTagID(String s)
	{
		int nRet = 0; // not a tag
		
		if(null != s)
		{
			if(s.startsWith("Version:"))
			{
				nRet = 1;
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found version tag");
				}
			}
			else if(s.startsWith("Agent Version:"))
			{
				nRet = 7; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found agent version tag");
				}
			}
			else if(s.startsWith("System:"))
			{
				nRet = 2; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found system tag");
				}
			}
			else if(s.startsWith("Phones:"))
			{
				nRet = 3; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found phones tag");
				}
			}
			else if(s.startsWith("10-100 Business Sets:"))
			{
				nRet = 9; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found 10/100 bizSet tag");
				}
			}
			else if(s.startsWith("PCXSets:"))
			{
				nRet = 10; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found 10/100 bizSet tag");
				}
			}
			else if(s.startsWith("ConneXtions:"))
			{
				nRet = 8; 
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found ConneXtions tag");
				}
			}
			else if(s.startsWith("Other Devices:"))
			{
				nRet = 4;
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found cards tag");
				}
			}
			else if(s.startsWith("DssBlf:"))
			{
				nRet = 5;
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found DSS tag");
				}
			}
			else if(s.startsWith("ATA Ports"))
			{
				nRet = 6;
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "found ATA ports tag");
				}
			}
		}
		return nRet;
	}
	
	/**
	 * The first line after the HTTP header must be the "Version:" tag and the next line the
	 * version text; otherwise this returns false.
	 */
	private boolean extractVersionInfo()
	{
		boolean bSuccess = false;
		if(null!=removeHttpHeader())
		{
			String s = getFirstLine();
			int tagID = getTagID(s);
			if(tagID==1)
			{
				s = getNextLine(); // s = version
				if(null!=s)
				{
					m_version = s;
					bSuccess = parseVersion(m_version);
				}
			}
		}
		return bSuccess;
	}

	private void extractPhoneInfo()
	{
		if (s_logger.isEnabledFor((Level.DEBUG)))
		{
			s_logger.log(Level.DEBUG, "Extracting phone info...");
		}
		String s=getNextLine();
		int tagID=getTagID(s);
		while(0!=tagID) // each section starts with a tag; stop at the first line that is none
		{
			// Every case must leave s on the first unread line, a tag or null, because the loop
			// end looks up the next section from it.
			switch(tagID)
			{
				case 1:
				{
					s=getNextLine();
				}
				break;
				case 2:
				{
					s=getNextLine();
					while(null!=s)
					{
						tagID=getTagID(s);
						if(0==tagID) // if we encounter a tag, we are done here
						{
							// Other System lines are ignored. A value is kept only when something
							// follows the comma.
							if(s.startsWith("IP TOS,") && s.length()>"IP TOS,".length())
							{
								m_ipTos=s.substring("IP TOS,".length(), s.length());
							}
							else if(s.startsWith("VLAN priority,") && s.length()>"VLAN priority,".length())
							{
								m_vlanPriority=s.substring("VLAN priority,".length(), s.length());
							}
							s=getNextLine();
						}
						else
						{
							break; // here's where we are done
						}
					}
				}
				break;
				case 7:
				{
					// The agent version is the single line after the tag. The line after that is
					// read too and must be the next tag.
					s=getNextLine();
					if(null!=s)
					{
						m_agentVersion=s;
					}
					s=getNextLine();
				}
				break;
				case 3:
				case 9:
				case 10:
				{
					// Created lazily so later sections append to entries from earlier ones.
					if(null==m_phones)
					{
						m_phones = new Vector();
					}
					int phoneType= -1;
					if(3==tagID)
					{
						phoneType= 1;
					}
					else if(10==tagID)
					{
						phoneType= 3;
					}
					else if(9==tagID)
					{
						phoneType= 2;
					}
					// Reset so a stale tag ID cannot end the loop when the section has no data
					// lines.
					tagID=0;
					s=getNextLine();
					while(null!=s)
					{
						tagID=getTagID(s);
						if(0==tagID) // if we encounter a tag, we are done here
						{
							DRPhoneInfo pi=new DRPhoneInfo(phoneType);
							boolean bBypassEntry=false;
							int k=0;
							// Nine comma-separated fields. A backslash makes the next character
							// literal, so "\," keeps a comma inside a value.
							// "mac,ip,Ann,Lee,100,up,Eng,R&D" (eight fields) is accepted with an
							// empty location.
							for(int j=1;j<=9;j++)
							{
								String data=null;
								StringBuffer buff=new StringBuffer(s.length());
								boolean bTags=false;
								int i=0;
								while(!bTags)
								{
									if(k>=s.length())
									{
										bTags=true;
										if(j!=9)
										{
											m_bParseError=true; // problem here, but let's keep on. Only the *LAST* part can be missing
											bBypassEntry=true; // there is no point inserting this incomplete entry. Continue to next entry
										}
									}
									else if(s.charAt(k)==',')
									{
										bTags=true;
										k++; // the comma does not show up in the value
										if(j==9) // this one should be the last one
										{
											m_bParseError=true;
											bBypassEntry=true; // entry line too long, does not follow the defined format.
										}
									}
									else
									{
										if(s.charAt(k)=='\\')
										{
											k++;
										}
									}
									if(!bTags)
									{
										if(k<s.length())
										{
											buff.insert(i++, s.charAt(k++));
										}
									}
								}
								data=new String(buff);
								switch(j)
								{
									case 1:
									{
										pi.setMacAddress(data);
									}
									break;
									case 2:
									{
										pi.setStaticIp(data);
									}
									break;
									case 3:
									{
										pi.setUserFirstName(data);
									}
									break;
									case 4:
									{
										pi.setUserLastName(data);
									}
									break;
									case 5:
									{
										pi.setExtNum(data);
									}
									break;
									case 6:
									{
										pi.setStatus(data);
									}
									break;
									case 7:
									{
										pi.setUserTitle(data);
									}
									break;
									case 8:
									{
										pi.setUserDept(data);
									}
									break;
									case 9:
									{
										pi.setUserLocation(data);
									}
									break;
								}
								// A line that ends after field 7 or sooner lacks field 8. Only
								// field 9 may be missing.
								if(j<8)
								{
									if(k==s.length())
									{
										// should not be the end of the line yet.
										// Only the trailing 'location' information may be missing.
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
								else if(j==9) // here we are handling the very last expected iteration
								{
									// A comma after field 9 means too many fields.
									if(k!=s.length()) // should NOT NOT NOT be present!
									{
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
							}
							if(!bBypassEntry) // got a complete entry
							{
								m_phones.addElement(pi);
							}
							s=getNextLine();
						}
						else
						{
							break;// here's where we are done
						}
					}
				}
				break;
				case 4: // Other Devices:
				{
					// Major version 0 or 1 uses the old card layout. That branch returns the line
					// that stopped it, so the outer loop resumes there.
					if(m_majorVersion<2) // it is an m1 format
					{
						s=handleOldCards();
					}
					else
					{
						if (s_logger.isEnabledFor((Level.DEBUG)))
						{
							s_logger.log(Level.DEBUG, "\nHandling new version card info...");
						}
						// Replaced on every "Other Devices:" section, so a repeated section
						// discards the cards of the earlier one.
						m_cards=new Vector();
						s=getNextLine();
						while(null!=s)
						{
							tagID=getTagID(s);
							if(0==tagID) // if we encounter a tag, we are done here
							{
								// The first field gives the card type. Unlike phone lines, card
								// lines have no backslash escapes.
								BRNbxCardInfo ci=null;
								boolean bAddress=true;
								boolean bCard=true;
								boolean bPosToggle=true; // for trunks, denotes whether the next value is a name or an address.
								int i=0;
								while(i<s.length())
								{
									String data=null;
									StringBuffer buff=new StringBuffer(s.length());
									boolean bTags=false;
									int z=0;
									while(!bTags)
									{
										if(i>=s.length())
										{
											bTags=true;
										}
										else if(s.charAt(i)==',')
										{
											bTags=true;
											i++; // the comma does not show up in the value
										}

										if(!bTags)
										{
											if(i<s.length())
											{
												buff.insert(z++, s.charAt(i++));
											}
										}
									}
									if(null==ci)
									{
										ci=new BRNbxCardInfo((new String(buff)));
									}
									else
									{
										if(ci.getCardType()==BRNbxCardInfo.TLIM_TYPE) // for Trunks, we use the "Name"-array to store the user names.
										{
											if(bPosToggle) // for trunks, names come first
											{
												ci.addName(new String(buff));
												bPosToggle=false;
												bCard=false;
											}
											else // then come addresses
											{
												ci.addAddress(new String(buff));
												bPosToggle=true;
												bAddress=false;
											}
										}
										else if(bCard)
										{
											ci.setCardName(new String(buff));
											bCard=false;
										}
										else if(bAddress)
										{
											ci.setCardAddress(new String(buff));
											bAddress=false;
										}
										else
										{
											// Additional addresses get an empty name, so the two
											// lists stay the same length.
											ci.addAddress(new String(buff));
											ci.addName("");
										}
									}
								}
								// A card is kept only once it has both a name and an address. For
								// a trunk that means at least one name and one address.
								if(null!=ci&&!(bCard||bAddress)) // card is complete
								{
									m_cards.addElement(ci);
								}
								s=getNextLine();
							}
							else
							{
								break;// whoops, there it goes again
							}
						}
					}
				}
				break;
				case 5:
				{
					if(null==m_phones)
					{
						m_phones = new Vector();
					}
					// Reset for the same reason as in the phone sections.
					tagID=0;
					s=getNextLine();
					while(null!=s)
					{
						tagID=getTagID(s);
						if(0==tagID) // if we encounter a tag, we are done here
						{
							DRDSSInfo dssi=new DRDSSInfo();
							boolean bBypassEntry=false;
							int k=0;
							// Four fields: MAC, device name, extension and status. "mac,name,100"
							// is accepted with an empty status, but a line ending after field 2 or
							// sooner is dropped.
							for(int j=1;j<=4;j++)
							{
								String data=null;
								StringBuffer buff=new StringBuffer(s.length());
								boolean bTags=false;
								int i=0;
								while(!bTags)
								{
									if(k>=s.length())
									{
										bTags=true;
										if(j!=4)
										{
											m_bParseError=true; // problem here, but let's keep on. Only the *LAST* part can be missing
											bBypassEntry=true; // there is no point inserting this incomplete entry. Continue to next entry
										}
									}
									else if(s.charAt(k)==',')
									{
										bTags=true;
										k++; // the comma does not show up in the value
										if(j==4) // this one should be the last one
										{
											m_bParseError=true;
											bBypassEntry=true; // entry line too long, does not follow the defined format.
										}
									}
									else
									{
										if(s.charAt(k)=='\\')
										{
											k++;
										}
									}
									if(!bTags)
									{
										if(k<s.length())
										{
											buff.insert(i++, s.charAt(k++));
										}
									}
								}
								data=new String(buff);
								switch(j)
								{
									case 1:
									{
										dssi.setMacAddress(data);
									}
									break;
									case 2:
									{
										dssi.setDeviceName(data);
									}
									break;
									case 3:
									{
										dssi.setExtNum(data);
									}
									break;
									case 4:
									{
										dssi.setStatus(data);
									}
									break;
								}
								if(j<3)
								{
									if(k==s.length())
									{
										// should not be the end of the line yet
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
								else if(j==4) // here we are handling the very last expected iteration
								{
									if(k!=s.length()) // should NOT NOT NOT be present!
									{
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
							}
							if(!bBypassEntry) // got a complete entry
							{
								m_phones.addElement(dssi);
							}
							s=getNextLine();
						}
						else
						{
							break;// here's where we are done
						}
					}
				}
				break;
				case 6:
				{
					if(null==m_phones)
					{
						m_phones = new Vector();
					}
					tagID=0;
					s=getNextLine();
					while(null!=s)
					{
						tagID=getTagID(s);
						if(0==tagID)
						{
							DRATAPortInfo atai= new DRATAPortInfo();
							boolean bBypassEntry= false;
							int k= 0;
							// Eleven fields. The first nine match the phone layout, field 10 is
							// the fax flag and field 11, the device name, is the only one that may
							// be missing.
							for(int j= 1; j<= 11; j++)
							{
								String attrib= null;
								StringBuffer buff= new StringBuffer(s.length());
								boolean bTags= false;
								int i= 0;
								while(! bTags)
								{
									if(k>=s.length())
									{
										bTags= true;
										if(j!= 11)
										{
											m_bParseError= true; // problem here, but let's keep on. Only the *LAST* part can be missing												
											bBypassEntry=true; // there is no point inserting this incomplete entry. Continue to next entry
										}
									}
									else if(s.charAt(k)==',')
									{
										bTags= true;
										k++; // the comma does not show up in the value
										if(j== 11) // this one should be the last one
										{
											m_bParseError=true;
											bBypassEntry=true; // entry line too long, does not follow the defined format.
										}
									}
									else
									{
										if(s.charAt(k)=='\\')
										{
											k++;
										}
									}
									if(!bTags)
									{
										if(k<s.length())
										{
											buff.insert(i++, s.charAt(k++));
										}
									}
								}
								attrib= new String(buff);
								switch(j)
								{
									case 1:
									{
										atai.setMacAddress(attrib);
									}
									break;
									case 2:
									{
										atai.setStaticIp(attrib);
									}
									break;
									case 3:
									{
										atai.setUserFirstName(attrib);
									}
									break;
									case 4:
									{
										atai.setUserLastName(attrib);
									}
									break;
									case 5:
									{
										atai.setExtNum(attrib);
									}
									break;
									case 6:
									{
										atai.setStatus(attrib);
									}
									break;
									case 7:
									{
										atai.setUserTitle(attrib);
									}
									break;
									case 8:
									{
										atai.setUserDept(attrib);
									}
									break;
									case 9:
									{
										atai.setUserLocation(attrib);
									}
									break;
									case 10:
									{
										// Any text other than "Fax", in any case, including an
										// empty field, means no fax.
										if(attrib.equalsIgnoreCase("Fax"))
										{
											atai.setFaxAttached(true);
										}
										else
										{
											atai.setFaxAttached(false);
										}
									}
									break;
									case 11:
									{
										atai.setDeviceName(attrib);
									}
									break;
								}
								if(j< 10)
								{
									if(k==s.length())
									{
										// should not be the end of the line yet
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
								else if(j== 11) // here we are handling the very last expected iteration
								{
									if(k!=s.length()) // should NOT NOT NOT be present!
									{
										m_bParseError=true;
										bBypassEntry=true;
									}
								}
							}
							if(!bBypassEntry) // got a complete entry
							{
								m_phones.addElement(atai);
							}
							s=getNextLine();
						}
						else
						{
							break;// here's where we are done
						}
					}
				}
				break;
				case 8:
				{
					// Replaced on every "ConneXtions:" section.
					m_connextions= new Vector();
					tagID=0;
					s=getNextLine();
					while(null!= s)
					{
						tagID= getTagID(s);
						if(0== tagID)
						{
							int k= 0;
							// Every comma-separated value is stored as a MAC. "a,,b" stores "a",
							// "" and "b". A trailing comma adds nothing, and an empty line adds
							// nothing.
							while(k< s.length())
							{
								String macAddr= null;
								StringBuffer buff= new StringBuffer(s.length());
								boolean bTags= false;
								int i= 0;
								while(! bTags)
								{
									if(k>= s.length())
									{
										bTags= true;
									}
									else if(s.charAt(k)==',')
									{
										bTags= true;
										k++; // the comma does not show up in the value
									}
									if(!bTags)
									{
										if(k<s.length())
										{
											buff.insert(i++, s.charAt(k++));
										}
									}
								}
								macAddr= new String(buff);
								m_connextions.addElement(macAddr);
								if (s_logger.isEnabledFor((Level.DEBUG)))
								{
									s_logger.log(Level.DEBUG, new StringBuffer().append("MAC ").append(macAddr).append(" added to list of ConneXtions PCs.").toString());
								}
							}
						}
						else
						{
							break;
						}
						s= getNextLine();
					}
				}
				break;
				default:
				{
					s=getNextLine();
				}
				break;
			}
			// A data line here (0) ends parsing. Any lines that follow it are ignored.
			tagID=getTagID(s);
		}
	}

	// handle old/default cards display.
	private String handleOldCards()
	{
		if (s_logger.isEnabledFor((Level.DEBUG)))
		{
			s_logger.log(Level.DEBUG, "\nHandling old version card info...");
		}
		// Old layout: the first field is the card type and each later field is one address.
		m_cards=new Vector();
		String s=getNextLine();
		while(null!=s)
		{
			int tagID=getTagID(s);
			if(0==tagID) // if we encounter a tag, we are done here
			{
				BRNbxCardInfo ci=null;
				int i=0;
				while(i<s.length())
				{
					String data=null;
					StringBuffer buff=new StringBuffer(s.length());
					boolean bTags=false;
					int z=0;
					while(!bTags)
					{
						if(i>=s.length())
						{
							bTags=true;
						}
						else if(s.charAt(i)==',')
						{
							bTags=true;
							i++; // the comma does not show up in the value
						}
						if(!bTags)
						{
							if(i<s.length())
							{
								buff.insert(z++, s.charAt(i++));
							}
						}
					}
					if(null==ci)
					{
						ci=new BRNbxCardInfo((new String(buff)));
					}
					else
					{
						// A type 0 card takes only the next value. It is then stored, and the rest
						// of the line goes to a card created from "Trunk".
						if(ci.getCardType()==BRNbxCardInfo.TRUNK_TYPE)
						{
							ci.addAddress(new String(buff));
							// skip null or empty phone lists
							if(null!=ci&&null!=ci.getAddresses()&&0!=ci.getAddresses().size())
							{
								m_cards.addElement(ci);
							}
							ci= new BRNbxCardInfo("Trunk"); // no value is reported for trunks in the old format
						}
						else
						{
							ci.addAddress(new String(buff));
						}
					}
				}
				// skip null or empty phone lists
				if(null!=ci&&null!=ci.getAddresses()&&0!=ci.getAddresses().size())
				{
					m_cards.addElement(ci);
				}
				s=getNextLine();
			}
			else
			{
				break;// here's where we are done
			}
		}
		// The tag or null that ended the section.
		return s;
	}
	
	/**
	 * Splits "major.minor" at the first dot, e.g. "2.1" gives major 2 and minor 1. Only one
	 * trailing line-break or form-feed character is stripped.
	 */
	private boolean parseVersion(String version)
	{
		// Taking the index before stripping is harmless because only the last character can be
		// removed.
		int sepIndex= version.indexOf(".");
		boolean bSucceeded = true;
		try
		{
			// sometimes a line terminator gets stuck here, let's strip it.
			if(version.endsWith("\n"))
			{
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "Last char is Newline. Removing last char.");
				}
				version= version.substring(0, version.length()- 1);
			}
			else if(version.endsWith("\f"))
			{
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "Last char is Form feed. Removing last char.");
				}
				version= version.substring(0, version.length()- 1);
			}
			else if(version.endsWith("\r"))
			{
				if (s_logger.isEnabledFor((Level.DEBUG)))
				{
					s_logger.log(Level.DEBUG, "Last char is Carriage return. Removing last char.");
				}
				version= version.substring(0, version.length()- 1);
			}
			if(sepIndex<0)
			{
				throw new NumberFormatException("No separator in version: "+version);
			}
			m_majorVersion= Integer.parseInt(version.substring(0,sepIndex));
			m_minorVersion= Integer.parseInt(version.substring(sepIndex+1));
		}
		catch(NumberFormatException nfe)
		{
			if (s_logger.isEnabledFor((Level.ERROR)))
			{
				s_logger.log(Level.ERROR, "Cannot parse version number", nfe);
			}
			// The major version may already be set when only the minor part fails.
			bSucceeded = false;
		}
		return bSucceeded;
	}

}
