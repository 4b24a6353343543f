/*
 * Builds the severity, title, explanation and summary shown for a device operation's outcome by
 * looking up resource strings under a key built from the operation and its status bits.
 * constructMessage assembles the key prefix, reads four suffixed keys, maps the severity word to a
 * number and replaces the label, device and application-name tokens. getString serves every lookup
 * from a resource handler that is loaded lazily.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.systeminfo.BaseApi_SystemFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tnsext.client.common.DeviceStruct;
import com.calvavex.wsd.tnsext.shelf.util.StringHelper;

/**
 * This class encapsulates information about events in such a way as to simplify their presentation to the user.
 * The information is obtained & any parameter matching is done through custom resource bundles.
 */

public class WCMessageInfo
{
	////////////////////////////////////////////////////////////////////////////////
	// Private Members

	private int    m_eventSeverity;
	private String m_eventTitle;
	private String m_eventExplanation;
	private String m_summaryText;

	/**
	 * Shared by all lookups and loaded on the first getString call.
	 */
	private static BaseApi_ResourceHandlerInterface s_rb;

	private static final String SOURCE_TOK       = "{{LIVE}}";
	private static final String LABEL_TOK        = "{{BACKUP}}";
	private static final String TNS_APPNAME_TOK     = "{{3NS_APPNAME}}";
	private static final String NS_APPNAME_TOK   = "{{NS_APPNAME}}";
	private static final String AP_APPNAME_TOK = "{{AP_APPNAME}}";


	////////////////////////////////////////////////////////////////////////////////
	// Constructors

	WCMessageInfo (int eventSeverity, String eventTitle, String eventExplanation, String summaryText)
	{
		m_eventSeverity = eventSeverity;
		m_eventTitle = eventTitle;
		m_eventExplanation = eventExplanation;
		m_summaryText = summaryText;
	}

	public static WCMessageInfo constructMessage(DeviceStruct devStruct, String backupLabel, String srcDevice)
	{
		String append = getString("DEBUG_STRINGS");
		// When the DEBUG_STRINGS resource reads TRUE in any letter case, key names are appended to
		// the texts so that each text's source key can be seen.
		boolean bAppendCodes = append.equalsIgnoreCase("TRUE");

		StringBuffer keyBuffer = new StringBuffer(50);

		keyBuffer.append("IDS_");

		switch (devStruct.getAction())
		{
			case DeviceStruct.ACT_BACKUP:
				keyBuffer.append("BAK_");
				break;

			case DeviceStruct.ACT_RESTORE:
				keyBuffer.append("RES_");
				break;


			case DeviceStruct.ACT_SETUP:
				keyBuffer.append("SET_");
				break;

			// Other actions add no action part, so the prefix goes straight from IDS_ to the
			// status bits.
			default:
				break;
		}

		int errors = devStruct.getOpStatusReason();
		int mask = 0x00000001;
		// Appends the index of each set bit, from lowest to highest: a backup with reason 0x5
		// gives IDS_BAK_0_2_, and reason 0 gives IDS_BAK_.
		for (int bit = 0; bit < 32; ++bit)
		{
			if ((errors & mask) != 0)
			{
				keyBuffer.append(Integer.toString(bit));
				keyBuffer.append("_");
			}
			mask <<= 1;
		}

		String keyPrefix = keyBuffer.toString();

		// Suffixes S, T, E and R select severity, title, explanation and summary under the same
		// prefix, for example IDS_BAK_0_2_T for the title.
		String sevKey = new String(new StringBuffer().append(keyPrefix).append("S").toString() );
		String sevStr = getString(sevKey);

		// Any severity word other than WARNING, HIGH or CRITICAL, including the empty string from
		// a missing key, stays at 1.
		int severity = 1; // errors are informational (ie. normal) until proven guilty
		if (sevStr.equals("WARNING" ) )
		{
			severity = 2;
		}
		else if (sevStr.equals("HIGH" ) )
		{
			severity = 3;
		}
		else if (sevStr.equals("CRITICAL" ) )
		{
			severity = 4;
		}

		String titleKey = new String(new StringBuffer().append(keyPrefix).append("T").toString() );
		String title = getString(titleKey);

		String explKey  = new String(new StringBuffer().append(keyPrefix).append("E").toString() );
		String expl  = getString(explKey);

		String summaryKey  = new String(new StringBuffer().append(keyPrefix).append("R").toString() );
		String summary = getString(summaryKey);

		// Tokens are replaced only in the explanation and the summary; the title is used as read.
		expl = StringHelper.replaceTag(expl, LABEL_TOK, backupLabel);
		expl = StringHelper.replaceTag(expl, SOURCE_TOK, srcDevice);

		summary = StringHelper.replaceTag(summary, LABEL_TOK, backupLabel);
		summary = StringHelper.replaceTag(summary, SOURCE_TOK, srcDevice);

		String tnsAppname = BaseApi_SystemFactory.getSystemInterface().getAppName(true);
		String nsAppname = BaseApi_SystemFactory.getSystemInterface().getAppName(false);
		String apAppname = BaseApi_SystemFactory.getSystemInterface().getAdvancedPackageName();

		expl = StringHelper.replaceTag(expl, TNS_APPNAME_TOK, tnsAppname);
		expl = StringHelper.replaceTag(expl, NS_APPNAME_TOK,   nsAppname);
		expl = StringHelper.replaceTag(expl, AP_APPNAME_TOK, apAppname);

		summary = StringHelper.replaceTag(summary, TNS_APPNAME_TOK, tnsAppname);
		summary = StringHelper.replaceTag(summary, NS_APPNAME_TOK,   nsAppname);
		summary = StringHelper.replaceTag(summary, AP_APPNAME_TOK, apAppname);

		if (bAppendCodes)
		{
			// Title and explanation get key names only when a title exists, while the summary
			// always gets its key.
			if (title != null && title.length() > 0)
			{
				title = new StringBuffer().append(title).append("(key = ").append(titleKey).append(")").toString();
				expl = new StringBuffer().append(expl).append("(key = ").append(explKey).append(")").toString();
			}

			summary = new StringBuffer().append(summary).append("(key = ").append(summaryKey).append(")").toString();
		}

		return new WCMessageInfo(severity, title, expl, summary);
	}

	////////////////////////////////////////////////////////////////////////////////
	// Public Accessors

	public int getSeverity()
	{
		return m_eventSeverity;
	}

	public String getTitle()
	{
		return m_eventTitle;
	}

	public String getExplanation()
	{
		return m_eventExplanation;
	}

	public String getSummaryText()
	{
		return m_summaryText;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Internal Methods

	/**
	 * @return associated string for input key from the associated resourcebundle
	 */
	static String getString(String key)
	{
		String s = "";
		if (s_rb == null)
		{
			try
			{
				// If loading fails, s_rb stays null, so each later call tries to load it again.
				s_rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com.calvavex.wsd.tnsext.client.wizardcommon.messageInfo");
			}
			catch (Exception e)
			{ /* nothing */ }
		}
		if (s_rb != null)
		{
			try
			{
				// Any exception from the lookup is swallowed, leaving the empty string as the
				// result.
				s = s_rb.getString(key);
			}
			catch (Exception e)
			{ /* nothing */ }
		}
		return s;
	}
}
