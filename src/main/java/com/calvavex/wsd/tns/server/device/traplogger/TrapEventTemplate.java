package com.calvavex.wsd.tns.server.device.traplogger;

import com.calvavex.wsd.tns.server.framework.datarep.DRDotDecString;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemID;
import com.calvavex.wsd.tns.server.network.NWDateAndTime;
import com.calvavex.wsd.tns.server.network.NWCounter;
import com.calvavex.wsd.tns.server.network.NWDisplayString;
import com.calvavex.wsd.tns.server.network.NWGauge;
import com.calvavex.wsd.tns.server.network.NWInteger;
import com.calvavex.wsd.tns.server.network.NWIpAddress;
import com.calvavex.wsd.tns.server.network.NWMacAddress;
import com.calvavex.wsd.tns.server.network.NWMibVar;
import com.calvavex.wsd.tns.server.network.NWObjectID;
import com.calvavex.wsd.tns.server.network.NWOctetString;
import com.calvavex.wsd.tns.server.network.NWTimeticks;
import com.calvavex.wsd.tns.server.network.NWUInt;
import com.calvavex.wsd.tns.server.trapmgr.TMTrapDataInterface;
import com.calvavex.wsd.tns.util.events.middleware.Event;
import com.calvavex.wsd.tns.util.events.middleware.Severity;
import com.calvavex.wsd.tns.util.events.middleware.TrapFormatter;
import com.calvavex.wsd.tns.util.events.server.ChronicThreshold;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.DateFormat;
import java.text.MessageFormat;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds the template for generating data for an event.
 */
public class TrapEventTemplate
{
    private String m_name = null;
    private String m_description = null;
    private String m_genericDescription = null;
    private String m_explanation = null;
    private String m_severityStr = null;
    private ChronicThreshold m_chronicThreshold = null;
    private String m_chronicDescription = null;
    private String m_chronicExplanation = null;
    private String m_commonExplanation = null;
    /**
     * Only the notifName constructor clears this. It selects the unknown formats for descriptions
     * and explanations.
     */
    private boolean m_isRecognised = true;


    /**
     * Notification names starting with this text are treated as RMON alarms. This picks the RMON
     * display prefix, description flag 1 and explanation type 0.
     */
    private static final String ALARM_OID = "1.3.6.1.2.1.16";

    private final static String KNOWN_DESCR_FMT; // Known
    private final static String UNKN_DESCR_FMT;  // Unknown
    private final static String EXPLANATION_FMT; // Explanation details of unknown

    private final static String UNKN_DETAILS_FMT; // Description details text
    private final static String UNKNOWN; // Description if describing a trap that didn't match. 
    private final static ChronicThreshold UNKN_CHRONIC;
    private final static Severity UNKN_SEVERITY;
    protected final static String EVENT_TYPE_DISPLAY_NAME_TRAP_PREFIX;
    protected final static String EVENT_TYPE_DISPLAY_NAME_RMON_PREFIX;

    static
    {
        ResourceHandler rb = ResourceHandler.getResourceHandler(
        		"com/calvavex/wsd/tns/server/device/traplogger/TrapEventTemplate");
        
        KNOWN_DESCR_FMT = rb.getString("KnownDescr_Format");
        UNKN_DESCR_FMT = rb.getString("UnknownDescr_Format");
        EXPLANATION_FMT = rb.getString("Explanation_Format");
        UNKN_DETAILS_FMT = rb.getString("UnknownDetails_Format");    
        UNKNOWN = rb.getString("Unknown"); 
        UNKN_CHRONIC = new ChronicThreshold(rb.getString("chronicThreshold"));
        UNKN_SEVERITY = Severity.fromValue(rb.getString("severity"));
        EVENT_TYPE_DISPLAY_NAME_TRAP_PREFIX = rb.getString("EventTypeDisplayNameTrapPrefix");
        EVENT_TYPE_DISPLAY_NAME_RMON_PREFIX = rb.getString("EventTypeDisplayNameRMONPrefix");
    }

    /**
     * Simple 'empty' template, to be filled up later.
     */
    public TrapEventTemplate()
    {
        commonInit();
    }

    /**
     * Build a TrapEventTemplate for an unrecognised trap.
     */
    public TrapEventTemplate(String notifName)
    {
        // Must be set before buildUnknownExplanation, which reads isRecognised() and so passes no
        // name to TrapFormatter.
        m_isRecognised = false;
        m_name = notifName;

        // Isolate the notification name and mib name
        int ind = m_name.lastIndexOf('.');

        Object[] pars = { m_name.substring(ind + 1), // e.g. enterpriseSpecific
        				// Mib namespace
                          m_name.substring(0, m_name.lastIndexOf('.', ind - 1)) // e.g. 0.MIB-NAME
                        };

        // Description is much simpler..
        m_description = MessageFormat.format(UNKN_DETAILS_FMT, pars);

        // Explanation is more complex ...
        buildUnknownExplanation(notifName);

        commonInit();
    }

    private void commonInit()
    {
        // Start with the default chronic threshold.
        m_chronicThreshold = UNKN_CHRONIC;
    }

    private String getDescription(boolean isAlarm)
    {
        // {0} is 1 for an RMON alarm, else 0. {1} is m_description, inserted as plain text.
        return MessageFormat.format(
            	m_isRecognised ? KNOWN_DESCR_FMT : UNKN_DESCR_FMT,
            	getDescriptionParameters(isAlarm)
        );
    }

    /**
     * Returns the name of the template.
     */
    public String getName()
    {
        return m_name;
    }

    public boolean isRecognised()
    {
        return m_isRecognised;
    }

    /**
     * Returns the description template for the event.
     */
    public String getDescription(TMTrapDataInterface trapData)
    {
        // Two stages. First m_description is wrapped in the resource format. The result is then
        // used as a pattern, so "$" and "{n}" in the description are filled from this trap's
        // varbinds.
        return formatTemplateText(getDescription(isRMONAlarm(trapData.getNotifName().toString())), trapData, true);
    }

    public String getEventTypeDisplayName(TMTrapDataInterface trapData)
    {
    	String ret=null;
    	
    	if (m_genericDescription != null)
    	{
        	StringBuffer descr = new StringBuffer();
        	// Used only when a generic description is set: "<trap or RMON prefix> <generic
        	// description>". Otherwise the full description is used.
        	if (!isRMONAlarm(trapData.getNotifName().toString()))
        		descr.append(EVENT_TYPE_DISPLAY_NAME_TRAP_PREFIX);
        	else
        		descr.append(EVENT_TYPE_DISPLAY_NAME_RMON_PREFIX);
        	descr.append(" ");
        	descr.append(m_genericDescription);
        
        	ret = descr.toString();
    	}
    	else
    	{
    		ret = getDescription(trapData);
    	}
    	
    	return ret;
    }
    
    /**
     * Statistical-based classes can override this to
     * provide statistically based explanations.
     */
    public String getExplanation(TMTrapDataInterface trap, Event timer)
    {
        return getExplanation(trap, timer, false);
    }

    private String getRawExplanation(TMTrapDataInterface trap)
    {
        // The common explanation is appended with no separator.
        if (m_commonExplanation != null)
        {
            // We have to add some stuff ..
            if (m_explanation != null)
                return new StringBuffer().append(m_explanation).append(m_commonExplanation).toString();
            else return m_commonExplanation;
        }
        else
        {
            // Falls back to the unformatted description pattern. Nothing is kept, so each trap
            // is formatted with its own values.
            if (m_explanation == null)
            {
                // Default to the description.
                return getDescription(isRMONAlarm(trap.getNotifName().toString()));
            }

            return m_explanation;
        }
    }
    
    /**
     * Return the trap to be used for the entity reference instance.
     * Subclasses may override this.
     */
    public TMTrapDataInterface getTrap (TMTrapDataInterface trap)
    {
    	return trap;
    }

    /**
     * The severity of the event when detected based on the
     * trap data passed in.
     */
    public Severity getSeverity(TMTrapDataInterface trapData)
    {
    	// Only {n} varbind formatting applies here, no $ substitution. A value that
    	// Severity.fromValue cannot map gives UNKN_SEVERITY.
    	String severity = formatTemplateText(m_severityStr, trapData, false);
    	Severity sev = Severity.fromValue(severity);

    	if (sev == null)
        	sev = UNKN_SEVERITY;

    	return sev;
    }

    public ChronicThreshold getChronicthreshold()
    {
        return m_chronicThreshold;
    }

    public String getChronicdescription()
    {
        return m_chronicDescription;
    }

    public String getChronicdescription(TMTrapDataInterface trapData)
    {
    	return formatTemplateText(getChronicdescription(), trapData, true);
    }

    /**
     * Retrieve the explanation text for a chronic alarm.
     */
    public String getChronicexplanation(TMTrapDataInterface trapData, Event lastEvent)
    {
        return getExplanation(trapData, lastEvent, true);
    }

    /**
     * The string to return when a trap cannot be found to be used
     * for a substitution in the messages.
     */
    protected String getUnknownString()
    {
        return UNKNOWN;
    }

    private String getExplanation(TMTrapDataInterface trap, Event event, boolean isChronic)
    {
        // For an unrecognised template with no chronic explanation this is the common explanation,
        // so both kinds share one pattern.
        String text = isChronic ? getRawChronicExplanation() : getRawExplanation(trap);

        if (m_isRecognised)
        {
            return formatTemplateText(text, trap, true);
        }
        else
        {
            // format the explanation using the date & trap type.
            int type;

            // {1} is 0 for an RMON alarm and 1 for other traps, plus 1 when chronic, giving 0 to
            // 2. event must not be null; its time gives {0}.
            if (isRMONAlarm(trap.getNotifName().toString()))
                type = 0;
            else type = 1;

            if (isChronic)
                type++;

            Object[] pars = {
            		DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(event.getTime()),
                    new Integer(type)
            };

            return MessageFormat.format(text, pars);
        }
    }

    /**
     * The name of the trap template to use within the rule set.
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * The description of the event in some nice form.
     */
    public void setDescription(String s)
    {
        m_description = s;
    }

    /**
     * The explanation for the event.
     */
    public void setExplanation(String s)
    {
        m_explanation = s;
    }

    /**
     * The severity of the event.
     */
    public void setSeverity(String s)
    {
        m_severityStr = s;
    }

    /**
     * The threshold above which the event is considered to be chronic.
     */
    public void setChronicthreshold(String s)
    {
        m_chronicThreshold = new ChronicThreshold(s);
    }

    /**
     * The description to use if the event is considered to be chronic.
     */
    public void setChronicdescription(String s)
    {
        m_chronicDescription = s;
    }

    /**
     * The explanation to use if the event is considered to be chronic.
     */
    public void setChronicexplanation(String s)
    {
        m_chronicExplanation = s;
    }

    /**
     * The explanation appended to both the normal and the chronic explanation.
     */
    public void setCommonexplanation(String s)
    {
        m_commonExplanation = s;
    }

    /**
     * The description to use if the event is considered to be Generic
     */
    public void setGenericdescription(String s)
    {
        m_genericDescription = s;
    }

    /**
     * Get the context this event happened for, based on the trap data
     * passed in.
     */
    public DRItemID getTargetId(TMTrapDataInterface trapData)
    {
        return trapData.getNodeID();
    }

    /**
     * Get the source address (represented as a string) of the device
     * the trap came from.
     */
    public String getSourceId(TMTrapDataInterface trapData)
    {
        return ((trapData.getNodeID() == null) ? trapData.getSourceAddr().toString() : trapData.getNodeID().toIDString());
    }

    /**
     * The event type to be classified as from the alarm.
     */
    public String getEventType(TMTrapDataInterface trapData)
    {
        return trapData.getNotifName().toString();
    }

    public boolean canBeChronic()
    {
        return m_chronicThreshold != null;
    }

    ///////////////////////////////////////////////////////////
    // Support for formatting the text fields.

    private static class VarType
    {
        static final int NONE = 0;
        static final int STRING = 1;
        static final int NUMBER = 2;
        static final int DATE = 3;
        private Class m_nwType;
        private int m_javaType;

        VarType(Class nwType, int javaType)
        {
            m_nwType = nwType;
            m_javaType = javaType;
        }

        Class getNWType()
        {
            return m_nwType;
        }

        int getJavaType()
        {
            return m_javaType;
        }
    }

    /**
     * Checked in order with isInstance and the first match wins. A subclass listed after its
     * superclass therefore takes the superclass's type.
     */
    private final static VarType[] s_varTypes = {
        new VarType(NWIpAddress.class, VarType.STRING),
        new VarType(NWMacAddress.class, VarType.STRING),
        new VarType(NWOctetString.class, VarType.STRING),
        new VarType(NWDisplayString.class, VarType.STRING),
        new VarType(NWObjectID.class, VarType.STRING),
        new VarType(NWUInt.class, VarType.NUMBER),
        new VarType(NWCounter.class, VarType.NUMBER),
        new VarType(NWGauge.class, VarType.NUMBER),
        new VarType(NWTimeticks.class, VarType.NUMBER),
        new VarType(NWInteger.class, VarType.NUMBER),
        new VarType(NWDateAndTime.class, VarType.DATE)
    };

    /**
     * Formats a template text with the varbind values of the trap.
     * @param format The format string. The communication with the template relating to
     * trap variable contents is formatted using java.text.MessageFormat.
     * Basically, {0} will represent the first varbind
     * value and so on. Optionally you can supply float numberformats as in e.g.
     * <code>{1,number,#.##}</code> or <code>{2,number,###,###,###}</code>
     * @param trapData The trap data to be used.
     * @param replaceHPOVVars Whether $-type substitutions are done after the {n} formatting.
     *
     * @return The string with the formatting text substituted for values.
     */
    protected String formatTemplateText(String format, TMTrapDataInterface trapData, boolean replaceHPOVVars)
    {
        Object[] pars;

        try
        {
            pars = createMessageFormatParams(trapData);
        }
        catch (Exception e)
        {
        	// Parameter extraction failure, e.g. a NUMBER varbind whose text is not a decimal
        	// long, is logged. Formatting then continues with no arguments, so "{n}" stays literal
        	// in the output.
        	Logger l = Logger.getLogger(this.getClass());
        	if (l.isEnabledFor(Level.ERROR))
        		l.error("Could extract params for trap from "
        				+ trapData.getSourceAddr() + ": " + trapData.getNotifName(), e);

            pars = new Object[0];
        }

        String result = null;

        // A null format gives a null result.
        if (format != null && pars != null)
        {
            // $-type substitutions are applied
            // to the formatted text
            result = MessageFormat.format(format, pars);
            if (replaceHPOVVars)
            {
                // $ substitution runs last, so braces or single quotes in the substituted values
                // are kept as plain text.
                result = HPOVTrapFormatter.substituteVariables(result, trapData);
            }
        }

        return result;
    }

    /**
     * Create the list of parameters for use in the <code>MessageFormat.format</code>
     * method. Attempts to create the parameters made up from the trap data.
     * @return The list of arguments as indexed object types.
     */
    protected Object[] createMessageFormatParams(TMTrapDataInterface trapData)
    {
        int numVars = trapData.getNumVars();
        Object[] result = new Object[numVars];

        for (int i = 0; i < numVars; i++)
        {
            NWMibVar mibVar = trapData.getVarValue(i);
            // A null varbind matches no entry and becomes "???".
            int javaType = VarType.NONE;

            for (int j = 0; j < s_varTypes.length; j++)
            {
                if (s_varTypes[j].getNWType().isInstance(mibVar))
                {
                    javaType = s_varTypes[j].getJavaType();
                    break;
                }
            }

            switch(javaType)
            {
                case VarType.STRING:
                    result[i] = mibVar.toString();
                    break;
                case VarType.NUMBER:
                    // Long so that number patterns such as {1,number,#.##} apply.
                    result[i] = new Long(mibVar.toString());
                    break;
                case VarType.DATE:
                    // Date so that date patterns apply in MessageFormat.
                    result[i] = ((NWDateAndTime)mibVar).getGregorianCalendarDate().getTime();
                    break;
                default:
                    result[i] = "???";
                    break;
            }
        }

        return result;
    }

    /**
     * Decimal megabits, truncated: 1,999,999 gives 1. The result is cast to int.
     */
    protected static int convertBpsToMbps(long bps)
    {
        return (int)(bps / 1000000L);
    }

    public String toString()
    {
        // Uses the non-alarm description with no trap values substituted.
        return new StringBuffer()
                .append("\nDescription: ").append(getDescription(false))
                .append("\nSeverity: ").append(m_severityStr)
                .append("\nChronic Threshold: ").append(getChronicthreshold())
                .append("\nChronic Description: ").append(getChronicdescription())
                .append("\nChronic Explanation: ").append(getRawChronicExplanation())
                .toString();
    }

    private String getRawChronicExplanation()
    {
        // Same rule as getRawExplanation, but with no fallback when both are null.
        if (m_commonExplanation != null)
        {
            // We have to add some stuff ..
            if (m_chronicExplanation != null)
                return new StringBuffer().append(m_chronicExplanation).append(m_commonExplanation).toString();
            else return m_commonExplanation;
        }
        else
        {
            return m_chronicExplanation;
        }
    }

    ////////////////////////////////
    // Stuff for building up descriptions.

    private Object[] getDescriptionParameters(boolean isAlarm)
    {
        // 1 marks an RMON alarm, 0 any other trap, as {0} of the description format.
        Integer i = new Integer(isAlarm ? 1 : 0);

        Object[] pars = {
        		i,
                m_description
        };

        return pars;
    }

    ///////////////////////////////////////////
    // Explanation building for unknown traps.

    private void buildUnknownExplanation(String notifName)
    {
        // Must run after m_name and m_isRecognised are set.
        m_commonExplanation = MessageFormat.format(EXPLANATION_FMT, getExplanationParameters(notifName));
    }

    private Object[] getExplanationParameters(String notifName)
    {
        DRDotDecString notif = new DRDotDecString(notifName);
        TrapFormatter tf = new TrapFormatter(notif,
                                                new NWObjectID(notif.getLongArray(),
                                                               notif.getLongArray().length - 2),
                                                isRecognised() ? m_name : null);

        // {0} enterprise, {1} generic and {2} specific description for EXPLANATION_FMT.
        Object[] pars = {
        		tf.getEnterpriseDescription(), tf.getGenericDescription(), tf.getSpecificDescription()
        };

        return pars;
    }

    private boolean isRMONAlarm(String notifName)
    {
        return notifName.startsWith(ALARM_OID);
    }
}
