package com.calvavex.wsd.tns.server.tools.reporter;

import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.MissingResourceException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class will build a long remedy string from a short remedy string by using
 * resource files to map a key to the short string. Each remedy is preceded by <remedy>.
 */
public class RemedyBuilder {
	// Logger
	private static Logger s_logger = Logger.getLogger(RemedyBuilder.class.getName());

	/** The resource handler */
	private ResourceHandler m_rb;

	/** The remedy list format */
	private static String	s_remedyFormat;

	/** The constants */
	private static final String	REMEDY_OPEN		= "<remedy>";
	private static final String REMEDY_CLOSE	= "</remedy>";
	private static final String LS				= System.getProperty("line.separator");
	private static final String	HELP_LOC		= "com/calvavex/wsd/tns/server/tools/reporter/help/";

	static {
		try {
			// The format is loaded once for the class, and every instance uses it.
			ResourceHandler rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/server/tools/reporter/Reporter");
			s_remedyFormat = rb.getString("RemedyFormat");
		} catch (MissingResourceException me) {
			if (s_logger.isEnabledFor(Level.DEBUG)) {
				s_logger.log(Level.DEBUG, "ERROR: Couldn't find resource file for remedy builder", me);
			}
			// With an empty format, getRemedies returns an empty string for every key.
			s_remedyFormat = "";
		}
	}

	/**
	 * Constructor. Takes in the resource bundle handle
	 */
	public RemedyBuilder(String properties) {
		m_rb = ResourceHandler.getResourceHandler(properties);
	}

	/**
	 * Get the remedy string. For simple list (full desc list). Generates consistent
	 * remedy list.
	 * @param key	Lookup key for the remedy.
	 * @return The remedy string.
	 */
	public String getRemedies(String key) {
		StringBuffer ret = new StringBuffer(64);
		String remedies = null;

		// If unable to find this entry, it isn't a problem, just don't
		// include a remedy section at all.
		try {
			// A missing key leaves remedies null, and the method returns an empty string.
			remedies = m_rb.getString(key);
		} catch (MissingResourceException me) {}

		if (remedies != null) {
			// Collect each <remedy></remedy> block as a list item.
			int eInd = -REMEDY_CLOSE.length();
			int ind;
			// The loop stops at the first opening tag that has no closing tag after it, and later
			// text is dropped. Each item holds only the text between the tags, so "<remedy>A</remedy>"
			// becomes "<LI>A</LI>".
			while ((ind = remedies.indexOf(REMEDY_OPEN, eInd + REMEDY_CLOSE.length())) >= 0 &&
					(eInd = remedies.indexOf(REMEDY_CLOSE, ind + REMEDY_OPEN.length())) >= 0) {
				ret.append("<LI>");
				ret.append(remedies.substring(ind + REMEDY_OPEN.length(), eInd));
				ret.append("</LI>");
				ret.append(LS);
			}
			// The remedy format's pattern receives the item list as its argument.
			remedies = MessageFormat.format(s_remedyFormat, ret);
			SISystemInfo si = SISystemInfo.getSystemInfo();
			// Fill in the full application name and two application name formats
			ret = new StringBuffer(MessageFormat.format(remedies, si.getFullAppName(), si.getAppName(2),
							si.getAppName(0)));
		}

		return ret.toString();
	}

	/**
	 * Get the links string. For simple list. Generates consistent link list.
	 * @param key	Lookup key for the links.
	 * @return The links string.
	 */
	public String getLinks(String key) {
		// The keys are numbered from 1. For key "k" they are k1_link, k1_1_page, k1_2_page, then
		// k2_link, and so on. The first missing kN_link ends the loop.
		int linkIndex = 1;
		StringBuffer ret = new StringBuffer(32);
		ArrayList refs = new ArrayList(1);

		try {
			while (true) {
				// Prepend newline after first entry
				if (linkIndex > 1) {
					// This is appended before the next link is looked up, so any result with at
					// least one link ends with a trailing <BR> and line separator.
					ret.append("<BR>");
					ret.append(LS);
				}

				// Get link
				String link = m_rb.getString(key + linkIndex + "_link");

				// Get references. Loop until fail
				refs.clear();
				try {
					int refIndex = 1;
					while (true) {
						String page = m_rb.getString(key + linkIndex + "_" + refIndex + "_page");

						// Add reference for format insert
						refs.add(getHTMLHelpLink(page));
						refIndex ++;
					}
				} catch (MissingResourceException me) {
					// When we get to missing one, format from the list of references we built
					Object[] params = new Object[refs.size()];
					refs.toArray(params);
					// Page N fills placeholder {N-1} of the link. A link with no pages is
					// formatted with no arguments.
					ret.append(MessageFormat.format(link, params));

					// Move onto next link
					linkIndex ++;
				}
			}
		} catch (MissingResourceException me) {}

		return ret.toString();
	}

	/**
	 * Get a simple link string, such as "for <code></code> problems, click <html about.html#blah></HTML>." that is
	 * only on one line (no pre or ending <BR>).
	 * @param key	Lookup key for the links.
	 * @return The links string.
	 */
	public String getLink(String key) {
		// If either key_link or key_page is missing, the result is an empty string.
		try {
			// Get link
			String link = m_rb.getString(key + "_link");

			// Get page
			String page = m_rb.getString(key + "_page");

			// Append that sucker
			return MessageFormat.format(link, getHTMLHelpLink(page));
		} catch (MissingResourceException me) {
			return "";
		}
	}

	/**
	 * Convert help link location (which supports either "page.htm" or "page.htm#link" format)
	 * to a "file://" URL.
	 */
	private String getHTMLHelpLink(String link) {
		int index = link.indexOf('#');
		String page, book;
		if (index == -1) {
			page = link;
			book = "";
		} else {
			page = link.substring(0, index);
			// For "about.htm#top", page is "about.htm" and book is "#top", with the '#' kept.
			book = link.substring(index);
		}

		return "file://" + FileFind.findFile(HELP_LOC + page) + book;
	}

} // end RemedyBuilder
