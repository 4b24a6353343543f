/*
 * Builds readable resource warnings for groups of devices that share the same node description.
 * The constructor stores the settings, runs the initialiseModule hook and groups the devices. Each
 * getNextResourceWarning call then advances a shared iterator over those groups and sets
 * m_currentDevices. For each group that isResourceWarningRequired accepts, it joins up to six text
 * sections, separated by blank lines. Subclasses shape the output by overriding hooks or by
 * filling the protected text and percentage fields, where null or a negative value means use the
 * default text or leave the section out.
 */
package com.calvavex.wsd.tns.server.tools.prioritisation;

import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;


public abstract class ResourceWarningGenerator
{
    private ResourceWarningGenerator() {
	//Do nothing. Ensure constructor is not called except from derived classes.
    }
    
    /**
     * m_settings is assigned before initialiseModule so an override can already read the settings;
     * because this runs inside the superclass constructor, a subclass's own field initialisers
     * have not yet run when initialiseModule executes, and grouping happens only afterwards.
     */
    public ResourceWarningGenerator(ExtendedPrioritisationNodeInfo[] devices, HashMap settings) {
	m_settings = settings;
	initialiseModule(devices);
	m_devices = groupDevicesByTypeAndConfigurationToBeApplied(devices);
	m_iterator = m_devices.iterator();
    }
    
    
    /**
     * Returns null once every group has been visited, so callers loop until null; each call
     * resumes the shared iterator. isResourceWarningRequired runs with m_currentDevices already
     * set and before any section getter, so it is the point where per-group values can be
     * prepared. Groups it rejects are skipped silently.
     */
    public String getNextResourceWarning() {
	String warning = null;
	
	while (m_iterator.hasNext() && warning == null) {
	    m_currentDevices = (Vector)m_iterator.next();
	    if (isResourceWarningRequired()) {
		//The order in which the components are added determines where resource warning components appear.
		StringBuffer buf = new StringBuffer();
		addTextToBuffer(buf, getLeadText());
		addTextToBuffer(buf, getDeviceListText());
		addTextToBuffer(buf, getConfigurationThatWillBeAppliedText());
		addTextToBuffer(buf, getResolutionActionsText());
		addTextToBuffer(buf, getApplicationResourceUtilisationText());
		addTextToBuffer(buf, getServerResourceUtilisationText());
		warning = buf.toString();
	    }
	}
	return warning;
    }
    
    
    protected void initialiseModule(ExtendedPrioritisationNodeInfo[] devices) {
	//Do nothing. May be overridden to perform additional module specific initialisation
    }
    
    
    /**
     * Devices whose getNodeInfoDescription results are equal land in one Vector, so every group
     * has at least one element and get(0) on a group is safe. The groups come out in HashMap
     * order, not input order. An empty array yields no groups, and the first
     * getNextResourceWarning call then returns null.
     */
    protected Vector groupDevicesByTypeAndConfigurationToBeApplied(ExtendedPrioritisationNodeInfo[] devices) {
	HashMap groups = new HashMap();
	
	for (int j=0; j<devices.length; j++) {
	    String key = s_ifc.getNodeInfoDescription(devices[j]);
	    Vector entry = (Vector)groups.get(key);
	    if (entry == null) {
		entry = new Vector();
		groups.put(key, entry);
	    }
	    entry.add(devices[j]);
	}
	return new Vector(groups.values());
    }
    
    
    /**
     * The base class never asks for a warning, so without an override getNextResourceWarning
     * always returns null.
     */
    protected boolean isResourceWarningRequired() {
	return false;
    }
    
    
    /**
     * A preset m_leadText (for example from generateVersionedLeadText) wins; otherwise the first
     * device's description fills the single or plural message, e.g. a group of 3 devices uses
     * "lead.plural".
     */
    protected String getLeadText() {
	String text = m_leadText;
	
	if (text == null) {
	    Object[] params = new Object[1];
	    params[0] = s_ifc.getNodeInfoDescription((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0));
	    String base = getResourceBundleString(m_currentDevices.size() > 1 ? "lead.plural" : "lead.single");
	    text = MessageFormat.format(base, params);
	}
	return text;
    }
    
    
    /**
     * The header key is built from two choices: a negative total selects "nopercent.", and the
     * group size selects "plural" or "single". For example, 2 devices at 12.345 give
     * "deviceList.percent.plural" with "12.3" (in locale formatting), followed by one indented
     * display name per line.
     */
    protected String getDeviceListText() {
	String text = m_deviceListText;
	
	if (m_deviceListText == null) {
	    StringBuffer buf = new StringBuffer();
	    double percent = getTotalPercentageResourceRequirements();
	    Object[] params = new Object[1];
	    params[0] = s_percentFormatter.format(percent);
	    String base = getResourceBundleString("deviceList." + (percent < 0 ? "nopercent." : "percent.") + (m_currentDevices.size() > 1 ? "plural" : "single"));
	    buf.append(MessageFormat.format(base, params));
	    
	    Iterator iterator = m_currentDevices.iterator();
	    String indent = getResourceBundleString("deviceList.indent");
	    while (iterator.hasNext()) {
		ExtendedPrioritisationNodeInfo node = (ExtendedPrioritisationNodeInfo)iterator.next();
		buf.append("\n");
		buf.append(indent); 
		buf.append(s_ifc.getNodeInfoDisplayName(node));
	    }
	    text = buf.toString();
	}
	return text;
    }
    
    
    protected String getConfigurationThatWillBeAppliedText() {
	return m_configurationThatWillBeAppliedText;
    }
    
    
    /**
     * Priority -1 counts as blocked and 1 as prioritised; 0 contributes nothing. When no
     * application is flagged, the "srvs" phrase is chosen, and when nothing is prioritised, the
     * "block" phrase is chosen. For example, one blocked application and one prioritised server
     * give "appsAndSrvs" and "priAndBlock". Both settings keys must map to a Vector, otherwise
     * calling iterator() on the null result throws NullPointerException.
     */
    protected String getResolutionActionsText() {
	String text = m_resolutionActionsText;
	
	if (text == null) {
	    boolean applications = false;
	    boolean servers = false;
	    boolean prioritised = false;
	    boolean blocked = false;
	    
	    // The application scan stops early once both prioritised and blocked are known, since
	    // further applications cannot change either flag or the already-set applications flag.
	    for (Iterator iterator = ((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator(); iterator.hasNext() && (!prioritised || !blocked);) {
		ApplicationInfo app = (ApplicationInfo)iterator.next();
		switch (app.getPriorityLevel()) {
		    case -1 : {
			blocked = true;
			applications = true;
			break;
		    }
		    case 0 : {
			//Intentionally blank
			break;
		    }
		    case 1 : {
			prioritised = true;
			applications = true;
			break;
		    }
		}
	    }
	    
	    // This condition also waits for servers, so the server scan continues until a flagged
	    // server is found even when the application scan already settled both priority flags.
	    for (Iterator iterator = ((Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS)).iterator(); iterator.hasNext() && (!prioritised || !blocked || !servers);) {
		ServerInfo srv = (ServerInfo)iterator.next();
		switch (srv.getPriorityLevel()) {
		    case -1 : {
			blocked = true;
			servers = true;
			break;
		    }
		    case 0 : {
			//Intentionally blank
			break;
		    }
		    case 1 : {
			prioritised = true;
			servers = true;
			break;
		    }
		}
	    }
	    
	    Object[] params = new Object[2];
	    params[0] = getResourceBundleString(applications ? (servers ? "resolutionActions.appsAndSrvs" : "resolutionActions.apps") : "resolutionActions.srvs");
	    params[1] = getResourceBundleString(prioritised ? (blocked ? "resolutionActions.priAndBlock" : "resolutionActions.pri") : "resolutionActions.block");
	    
	    text = MessageFormat.format(getResourceBundleString("resolutionActions.base"), params);
	}
	return text;
    }
    
    
    /**
     * The header and per-application lines appear only when the total is non-negative, but the
     * additional text is appended regardless. params is reused: params[0] holds the total for the
     * header and then each application's label. An application appears only if its own percentage
     * is non-negative, which the base implementation never returns.
     */
    protected String getApplicationResourceUtilisationText() {
	StringBuffer buf = new StringBuffer();
	double percent = getTotalPercentageResourceRequirementsForApplications();
	
	if (percent >= 0) {
	    Object[] params = new Object[3];
	    params[0] = s_percentFormatter.format(percent);
	    buf.append(MessageFormat.format(getResourceBundleString("appUtilisation.base"), params));
	    
	    Iterator iterator = ((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
	    String indent = getResourceBundleString("appUtilisation.indent");
	    String prioritise = getResourceBundleString("appUtilisation.pri");
	    String block = getResourceBundleString("appUtilisation.block");
	    String base = getResourceBundleString("appUtilisation.app");
	    while (iterator.hasNext()) {
		ApplicationInfo app = (ApplicationInfo)iterator.next();
		// percent is reused here for the per-application value; the total is no longer needed
		// after the header.
		if ((percent = getPercentageResourceRequirementsForApplication(app)) >= 0) {
		    switch (app.getPriorityLevel()) {
			case -1 : {
			    params[0] = block;
			    break;
			}
			case 0 : {
			    params[0] = "";
			    break;
			}
			case 1 : {
			    params[0] = prioritise;
			    break;
			}
		    }
		    params[1] = app.getName();
		    params[2] = s_percentFormatter.format(percent);
		    buf.append("\n");
		    buf.append(indent);
		    buf.append(MessageFormat.format(base, params));
		}
	    }
	}
	addTextToBuffer(buf, getAdditionalApplicationResourceRequirementsText());
	return buf.toString();
    }
    
    
    /**
     * Mirrors the application section for the servers list, with the same rules for non-negative
     * totals and per-server percentages.
     */
    protected String getServerResourceUtilisationText() {
	StringBuffer buf = new StringBuffer();
	double percent = getTotalPercentageResourceRequirementsForServers();
	
	if (percent >= 0) {
	    Object[] params = new Object[3];
	    params[0] = s_percentFormatter.format(percent);
	    buf.append(MessageFormat.format(getResourceBundleString("srvUtilisation.base"), params));
	    
	    Iterator iterator = ((Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS)).iterator();
	    String indent = getResourceBundleString("srvUtilisation.indent");
	    String prioritise = getResourceBundleString("srvUtilisation.pri");
	    String block = getResourceBundleString("srvUtilisation.block");
	    String base = getResourceBundleString("srvUtilisation.srv");
	    while (iterator.hasNext()) {
		ServerInfo srv = (ServerInfo)iterator.next();
		if ((percent = getPercentageResourceRequirementsForServer(srv)) >= 0) {
		    switch (srv.getPriorityLevel()) {
			case -1 : {
			    params[0] = block;
			    break;
			}
			case 0 : {
			    params[0] = "";
			    break;
			}
			case 1 : {
			    params[0] = prioritise;
			    break;
			}
		    }
		    params[1] = srv.getName();
		    params[2] = s_percentFormatter.format(percent);
		    buf.append("\n");
		    buf.append(indent);
		    buf.append(MessageFormat.format(base, params));
		}
	    }
	}
	addTextToBuffer(buf, getAdditionalServerResourceRequirementsText());
	return buf.toString();
    }
    
    
    protected double getTotalPercentageResourceRequirements() {
	return m_totalPercentageResourceRequirements;
    }
    
    
    protected double getTotalPercentageResourceRequirementsForApplications() {
	return m_totalPercentageResourceRequirementsForApplications;
    }
    
    
    /**
     * Returning -1 hides the application from the utilisation list; subclasses override this to
     * list it.
     */
    protected double getPercentageResourceRequirementsForApplication(ApplicationInfo app) {
	return -1;
    }
    
    
    protected String getAdditionalApplicationResourceRequirementsText() {
	return m_additionalApplicationResourceRequirementsText;
    }
    
    
    protected double getTotalPercentageResourceRequirementsForServers() {
	return m_totalPercentageResourceRequirementsForServers;
    }
    
    
    /**
     * Returning -1 hides the server from the utilisation list; subclasses override this to list
     * it.
     */
    protected double getPercentageResourceRequirementsForServer(ServerInfo srv) {
	return -1;
    }
    
    
    protected String getAdditionalServerResourceRequirementsText() {
	return m_additionalServerResourceRequirementsText;
    }
    
    
    /**
     * Stores the result in m_leadText so getLeadText uses it instead of the default. With
     * afterVersion true the earliest version is shown with "andLater", otherwise the latest with
     * "andEarlier"; equal ends use "exact". For example, versions 2.1 to 3.0 with afterVersion
     * true give "2.1" and "lead.versioned.andLater". At least one current device needs agent
     * versions, or the null earliest version makes equals throw NullPointerException.
     */
    protected void generateVersionedLeadText(boolean afterVersion) {
	VersionRangeDetails details = getCurrentDevicesAgentVersionRange();
	
	Object[] params = new Object[3];
	params[0] = s_ifc.getNodeInfoDescription((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0));
	params[1] = afterVersion ? details.m_earliestVersion : details.m_latestVersion;
	params[2] = getResourceBundleString(details.m_earliestVersion.equals(details.m_latestVersion) ? "lead.versioned.exact" : (afterVersion ? "lead.versioned.andLater" : "lead.versioned.andEarlier"));
	
	m_leadText = MessageFormat.format(getResourceBundleString(m_currentDevices.size() > 1 ? "lead.versioned.plural" : "lead.versioned.single"), params);
    }
    
    
    /**
     * When the earliest and latest versions are equal, the single-version message is used;
     * otherwise the versionRange message receives both ends, earliest as {1} and latest as {2}.
     */
    protected void generateVersionRangeLeadText() {
	VersionRangeDetails details = getCurrentDevicesAgentVersionRange();
	
	Object[] params = new Object[3];
	params[0] = s_ifc.getNodeInfoDescription((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0));
	params[1] = details.m_earliestVersion;
	if (details.m_earliestVersion.equals(details.m_latestVersion)) {
	    params[2] = getResourceBundleString("lead.versioned.exact");
	    m_leadText = MessageFormat.format(getResourceBundleString(m_currentDevices.size() > 1 ? "lead.versioned.plural" : "lead.versioned.single"), params);
	}
	else {
	    params[2] = details.m_latestVersion;
	    m_leadText = MessageFormat.format(getResourceBundleString(m_currentDevices.size() > 1 ? "lead.versionRange.plural" : "lead.versionRange.single"), params);
	}
    }
    
    
    /**
     * All shared strings live under the "resourceWarning." prefix in the class-wide bundle.
     */
    protected String getResourceBundleString(String key) {
	return s_bundle.getString(s_resourcePrefix + key);
    }
    
    
    /**
     * The handler is created lazily from m_generatorBundleName, which a subclass must set before
     * the first call.
     */
    protected ResourceHandler getGeneratorResourceHandler() {
	if (m_generatorResourceHandler == null) {
	    m_generatorResourceHandler = ResourceHandler.getResourceHandler(m_generatorBundleName);
	}
	return m_generatorResourceHandler;
    }
    
    
    protected String getGeneratorBundleString(String key) {
	return getGeneratorResourceHandler().getString(m_generatorResourcePrefix + key);
    }
    
    
    /**
     * This reads m_generatorResourceHandler directly, so the handler must already exist from an
     * earlier getGeneratorResourceHandler or getGeneratorBundleString call.
     */
    protected String[] getGeneratorBundleMultiStringArray(String key) {
	return m_generatorResourceHandler.getMultiStringArray(m_generatorResourcePrefix + key);
    }
    
    
    /**
     * Like the multi-array variant, this needs the handler to have been created first.
     */
    protected String[] getGeneratorBundleSingleStringArray(String key) {
	return m_generatorResourceHandler.getSingleStringArray(m_generatorResourcePrefix + key);
    }
    
    
    /**
     * Null or empty sections are dropped without leaving a gap. A blank line is inserted only
     * between sections, never before the first one.
     */
    protected void addTextToBuffer(StringBuffer buffer, String text) {
	if (text != null && text.length() > 0) {
	    if (buffer.length() > 0) {
		buffer.append("\n\n");
	    }
	    buffer.append(text);
	}
    }
    
    
    /**
     * Picks the version that VersionUtils.compare ranks lowest, e.g. ["3.0","2.5","2.7"] gives
     * "2.5". It returns "" when the node reports no versions.
     */
    public String getDeviceAgentVersion(ExtendedPrioritisationNodeInfo node) {
	Vector versions = s_ifc.getNodeInfoAgentVersions(node);
	if (versions == null || versions.size() == 0) {
	    return "";
	}
	String ret = (String)versions.get(0);
	for (int j=1; j<versions.size(); j++) {
	    if (VersionUtils.compare((String)versions.get(j), ret) < 0) {
		ret = (String)versions.get(j);
	    }
	}
	return ret;
    }
    
    
    /**
     * Spans the versions of every device in the current group; devices with no versions are
     * ignored. Both ends stay null if no device has any.
     */
    public VersionRangeDetails getCurrentDevicesAgentVersionRange() {
	VersionRangeDetails ret = new VersionRangeDetails();
	
	
	
	for (Iterator iterator = m_currentDevices.iterator(); iterator.hasNext();) {
	    
	    Vector versions = s_ifc.getNodeInfoAgentVersions((ExtendedPrioritisationNodeInfo)iterator.next());
	    if (versions != null && versions.size() > 0) {
		int j = 0;
		if (ret.m_earliestVersion == null) {
		    // The first version seen seeds both ends, and j++ skips comparing it with itself.
		    ret.m_earliestVersion = ret.m_latestVersion = (String)versions.get(j++);
		}
		for (; j<versions.size(); j++) {
		    if (VersionUtils.compare((String)versions.get(j), ret.m_earliestVersion) < 0) {
			ret.m_earliestVersion = (String)versions.get(j);
		    }
		    if (VersionUtils.compare((String)versions.get(j), ret.m_latestVersion) > 0) {
			ret.m_latestVersion = (String)versions.get(j);
		    }
		}
	    }
	}
	return ret;
    }
    
    
    
    /**
     * The null and -1 defaults mean use generated text or omit the section; subclasses assign
     * these fields to override a section. The fields are not reset between groups.
     */
    protected String m_leadText = null;
    protected String m_deviceListText = null;
    /**
     * A negative value means no percentage is known and selects the "nopercent" device-list text.
     */
    protected double m_totalPercentageResourceRequirements = -1;
    protected String m_configurationThatWillBeAppliedText = null;
    protected String m_resolutionActionsText = null;
    protected double m_totalPercentageResourceRequirementsForApplications = -1;
    protected String m_additionalApplicationResourceRequirementsText = null;
    protected double m_totalPercentageResourceRequirementsForServers = -1;
    protected String m_additionalServerResourceRequirementsText = null;
    protected HashMap m_settings;
    protected Vector m_devices;
    protected Iterator m_iterator;
    protected Vector m_currentDevices;
    protected static String s_bundleName = "com.calvavex.wsd.tns.server.tools.prioritisation.ResourceWarning";
    protected static String s_resourcePrefix = "resourceWarning.";
    protected static ResourceHandler s_bundle = ResourceHandler.getResourceHandler(s_bundleName);
    protected String m_generatorBundleName = null;
    protected String m_generatorResourcePrefix = null;
    protected ResourceHandler m_generatorResourceHandler = null;
    protected static PrioritisationTNSInterface s_ifc = PrioritisationTNSInterface.getInterface();
    /**
     * This is read only in the static block below, so changing it later does not alter the
     * formatter.
     */
    protected static int s_decimalPlaces = 1;
    /**
     * Formats every percentage with exactly one fraction digit.
     */
    protected static NumberFormat s_percentFormatter = DecimalFormat.getInstance();
    static {
	s_percentFormatter.setMinimumFractionDigits(s_decimalPlaces);
	s_percentFormatter.setMaximumFractionDigits(s_decimalPlaces);
    }
    /**
     * Both fields stay null when no current device reports an agent version.
     */
    protected class VersionRangeDetails {
	public String m_earliestVersion = null;
	public String m_latestVersion = null;
    }
}
