package com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx;

import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ResourceWarningGenerator;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.resource.VersionUtils;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Generates a resource warning message if resource constraints would be
 * violated in implementing the prioritisation configuration
 * on the 44xx network devices.
 */
public class Sw44xxResourceWarningGenerator extends ResourceWarningGenerator
{
    /*
     * Minimum agent version supporting Cyclone.
     */
    protected String m_minimumCycloneAgent;

    /*
     * Additional agent versions that also support Cyclone.
     */
    protected String[] m_extraCycloneAgents;

    /**
     * IRULE calculations tool used for devices of this family.
     */
    protected static Sw44xxIRULEsCalculator s_calc = Sw44xxIRULEsCalculator.getInstance();

    /**
     * The number of RTSP applications selected for prioritising.
     */
    protected int m_rtspApplicationsSelected;

    /**
     * Whether any of the RTSP applications selected are to be prioritised.
     */
    protected boolean m_rtspApplicationsPrioritised;

    /**
     * Whether any of the RTSP applications selected are to be blocked.
     */
    protected boolean m_rtspApplicationsBlocked;

    /**
     * Whether the NBX application is selected.
     */
    protected boolean m_nbxSelected;


    /**
     * Creates an instance of this class.
     *
     * @param devices the devices to group for comparison of their prioritisation
     * resource warnings and generate the warnings.
     * @param settings prioritisation configuration settings to be applied.
     */
    public Sw44xxResourceWarningGenerator(ExtendedPrioritisationNodeInfo[] devices,
                                          HashMap settings)
    {
        super(devices,settings);
    }

    /**
     * Initialises this module when it is constructed with target
     * devices and settings, so that unnecessary calculation does not
     * need to be performed.
     */
    protected void initialiseModule(ExtendedPrioritisationNodeInfo[] devices)
    {
        m_generatorBundleName="com.calvavex.wsd.tns.server.tools.prioritisation.modules.sw44xx.Sw44xx";
        m_generatorResourcePrefix="sw44xx.";
        m_minimumCycloneAgent=getGeneratorBundleString("cyclone.minimum");
        m_extraCycloneAgents=getGeneratorBundleMultiStringArray("cyclone.extra");

        // Count the selected RTSP applications and determine whether they are
        // blocked, prioritised or a mixture of both, and whether NBX is selected.
        ResourceHandler bundle=ResourceHandler.getResourceHandler("com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");
        // NBX is recognised by comparing the application name with this bundle text, so both must
        // come from the same resource.
        String nbxName=bundle.getString("App_NBX"); 
        // Reset before counting so the results reflect only the current settings.
        m_rtspApplicationsSelected=0;
        m_rtspApplicationsPrioritised=false;
        m_rtspApplicationsBlocked=false;
        m_nbxSelected=false;

        // The settings must hold a Vector under KEY_APPLICATIONS. A missing entry throws
        // NullPointerException here.
        Iterator iterator=((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
        while(iterator.hasNext())
        {
            ApplicationInfo app=(ApplicationInfo)iterator.next();
            // Level 0 means not selected. Such applications, RTSP or NBX, are not counted.
            if(app.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED)
            {
                if(app instanceof RTSPApplicationInfo)
                {
                    m_rtspApplicationsSelected++;
                    // Only -1 and 1 set a flag. An RTSP application at any other nonzero level is
                    // counted but sets neither.
                    switch(app.getPriorityLevel())
                    {
                        case -1:
                        {
                            m_rtspApplicationsBlocked=true;
                            break;
                        }
                        case 1:
                        {
                            m_rtspApplicationsPrioritised=true;
                            break;
                        }
                    }
                }
                else if(app.getName().equals(nbxName))
                {
                    m_nbxSelected=true;
                }
            }
        }
    }

    /**
     * Groups devices of like type by their configuration to be applied
     * based on the IRULE resource warnings that apply to specific device
     * configurations.
     *
     * @param devices the devices to group.
     * @return a vector of vectors, where each sub Vector hold devices of the
     * same type and that have the same configuration to be applied.
     */
    protected Vector groupDevicesByTypeAndConfigurationToBeApplied(ExtendedPrioritisationNodeInfo[] devices)
    {
        // If RTSP applications are selected, then the version of the agent running on the device becomes a
        // factor when grouping (devices with or without the agent supporting Cyclone are grouped
        // separately).
        //
        // If there are no RTSP application selections we revert to the standard grouping behaviour for devices. 
        Vector groupings=null;
        // Agent version affects the result only when RTSP applications are selected, so only then
        // does grouping split by Cyclone support.
        if(m_rtspApplicationsSelected>0)
        {
            HashMap groups=new HashMap();

            // The 2 types of potential data key that are used for grouping.
            String preCyclone="-PreCyclone";
            String cyclone="-Cyclone";

            // Group them into those that support Cyclone and those that don't.
            for(int i=0;(i<devices.length);i++)
            {
                boolean cycloneSupported=VersionUtils.isSupported(getDeviceAgentVersion(devices[i]),m_minimumCycloneAgent,m_extraCycloneAgents);
                String versionKey=(cycloneSupported) ? cyclone : preCyclone;

                // The key is the node description plus a suffix, for example a description "X"
                // gives "X-Cyclone" or "X-PreCyclone". Devices of one type end up in separate
                // groups when their agents differ.
                String key=new StringBuffer().append(s_ifc.getNodeInfoDescription(devices[i])).append(versionKey).toString();
                Vector entry=(Vector)groups.get(key);
                if(entry==null)
                {
                    entry=new Vector();
                    groups.put(key,entry);
                }

                entry.add(devices[i]);
            }

            // HashMap gives no defined order, so the order of the groups can vary from run to run.
            groupings=new Vector(groups.values());
        }
        else
        {
            // Standard behaviour.
            groupings=super.groupDevicesByTypeAndConfigurationToBeApplied(devices);
        }

        return(groupings);
    }

    /**
     * Determines whether a warning is required.
     *
     * @return true if a warning is required, otherwise false.
     */
    protected boolean isResourceWarningRequired()
    {
        boolean warningRequired=false;

        int totalIRULEs=0;
        // Stays true when no RTSP application is selected. RTSP entries are then not cut from the
        // application count, and they all sit at level 0, so they cost nothing.
        boolean cyclone=true;

        // If we have RTSP priorities or blockers selected, and the version
        // supports Cyclone, then we add IRULEs to support streaming
        // media.
        if(m_rtspApplicationsSelected>0)
        {
            // All devices must meet the same version "rules".
            cyclone=VersionUtils.isSupported(getDeviceAgentVersion((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0)),m_minimumCycloneAgent,m_extraCycloneAgents);
            // Only the first device is checked. The RTSP grouping above never puts supported and
            // unsupported agents in the same group.
            if(cyclone)
            {
                // The enabling cost is added here, so the application count below is made with
                // includeRTSPEnable false to avoid charging it twice.
                totalIRULEs=totalIRULEs+s_calc.getIRULEsUsedToEnableStreamingMedia();
            }
        }

        // Count applications and servers separately so that their
        // percentages can be reported. RTSP applications are only counted
        // on Cyclone agents, and the enabling IRULEs were added above.
        int appIRULEs=s_calc.getIRULEsUsedByApplications((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS),cyclone,false);
        int srvIRULEs=s_calc.getIRULEsUsedByServers((Vector)m_settings.get(DeviceConfiguration.KEY_SERVERS));
        // Example: 2 enabling + 20 application + 6 server IRULEs = 28, which is over the 26 limit.
        totalIRULEs=totalIRULEs+appIRULEs+srvIRULEs;

        // Is warning required?
        if(totalIRULEs>s_calc.getMaximumPerPortIRULEs())
        {
            // The test is strictly greater, so using exactly 26 IRULEs gives no warning.
            warningRequired=true;

            // The various percentages for entities that can contribute
            // to the requirements.
            m_totalPercentageResourceRequirements=s_calc.convertIRULEsToPercentage(totalIRULEs);
            // The application and server percentages exclude the enabling IRULEs, so they need not
            // add up to the total percentage.
            m_totalPercentageResourceRequirementsForApplications=s_calc.convertIRULEsToPercentage(appIRULEs);
            m_totalPercentageResourceRequirementsForServers=s_calc.convertIRULEsToPercentage(srvIRULEs);

            // Determine the configuration to be applied to the devices.
            StringBuffer buf=new StringBuffer("resourceWarning.config.");
            buf.append((m_nbxSelected) ? "nbx." : "nonbx.");
            // Builds keys such as "resourceWarning.config.nbx.plural".
            buf.append((m_currentDevices.size()>1) ? "plural" : "single");
            m_configurationThatWillBeAppliedText=getGeneratorBundleString(buf.toString());

            m_resolutionActionsText=null;

            // If we are trying to implement RTSP application selections on a pre-Cyclone device then
            // temporarily set them to not prioritised while the resolution text is generated, so that
            // it reflects what will be applied to the device.
            m_additionalApplicationResourceRequirementsText=null;
            if(m_rtspApplicationsSelected>0)
            {
                if(!cyclone)
                {
                    // Temporarily clear the RTSP application priorities, remembering them.
                    HashMap map=new HashMap();
                    Iterator iterator=((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
                    while(iterator.hasNext())
                    {
                        ApplicationInfo app=(ApplicationInfo)iterator.next();
                        if(app instanceof RTSPApplicationInfo)
                        {
                            // Saved by name. Two RTSP applications with the same name would share
                            // one saved level.
                            map.put(app.getName(),new Integer(app.getPriorityLevel()));
                            // Level 0 makes the base class treat these applications as unselected,
                            // so the resolution text matches what a pre-Cyclone device receives.
                            app.setPriorityLevel(PriorityLevelIfc.NOT_PRIORITISED);
                        }
                    }

                    // Do the text before restoring the RTSP priorities.
                    m_resolutionActionsText=super.getResolutionActionsText();

                    // The levels are put back after the text is built. The applications belong to
                    // the shared settings, so skipping this would leave the caller's selections
                    // changed.
                    iterator=((Vector)m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
                    while(iterator.hasNext())
                    {
                        ApplicationInfo app=(ApplicationInfo)iterator.next();
                        if(app instanceof RTSPApplicationInfo)
                        {
                            Integer priorityLevel=(Integer)map.get(app.getName());
                            if(priorityLevel!=null)
                            {
                                app.setPriorityLevel(priorityLevel.intValue());
                            }
                        }
                    }

                    Object[] params=new Object[2];
                    // Placeholder 0 is the application name and placeholder 1 the minimum Cyclone
                    // agent version.
                    params[0]=SISystemInfo.getSystemInfo().getAppName(0);
                    params[1]=m_minimumCycloneAgent;

                    m_additionalApplicationResourceRequirementsText=MessageFormat.format(getGeneratorBundleString((m_currentDevices.size()>1) ? "resourceWarning.addApp.preCyclone.plural" : "resourceWarning.addApp.preCyclone.single"),params);
                }
                else
                {
                    // Report the percentage used to enable streaming media.
                    Object[] params=new Object[1];
                    // This is the enabling cost alone, 2 of 26 IRULEs, about 7.69%.
                    params[0]=s_percentFormatter.format(s_calc.convertIRULEsToPercentage(s_calc.getIRULEsUsedToEnableStreamingMedia()));

                    m_additionalApplicationResourceRequirementsText=MessageFormat.format(getGeneratorBundleString("resourceWarning.addApp.cyclone"),params);
                }
            }
        }
        else if((m_rtspApplicationsSelected>0) && (!cyclone))
        {
            // No IRULEs problem, but RTSP application selections are being applied to a
            // pre-Cyclone device, so warn the user about what will be applied.
            warningRequired=true;

            // Not applicable for this type of warning.
            m_totalPercentageResourceRequirements=-1.0;
            // -1.0 marks not applicable, the same value the per-application and per-server methods
            // return.
            m_totalPercentageResourceRequirementsForApplications=-1.0;
            m_totalPercentageResourceRequirementsForServers=-1.0;

            // The text picked depends on the number of devices and on what
            // the user was trying to do with the RTSP applications.
            String plurality=(m_currentDevices.size()>1) ? ".plural" : ".single";

            Object[] params=new Object[2];
            // Singular or plural wording follows the number of selected RTSP applications, not the
            // number of devices.
            params[0]=getGeneratorBundleString((m_rtspApplicationsSelected>1) ? "resourceWarning.config.preCyclone.rtsp.plural" : "resourceWarning.config.preCyclone.rtsp.single");
            // Both flags give priAndBlock and prioritised only gives pri. Every other case gives
            // block, including RTSP selections whose levels are neither 1 nor -1.
            params[1]=getGeneratorBundleString((m_rtspApplicationsPrioritised) ?  ((m_rtspApplicationsBlocked) ? "resourceWarning.config.preCyclone.priAndBlock" : "resourceWarning.config.preCyclone.pri") : "resourceWarning.config.preCyclone.block");

            m_configurationThatWillBeAppliedText=MessageFormat.format(getGeneratorBundleString("resourceWarning.config.preCyclone"+plurality),params);
 
            // This isn't able to do anything to fix the problem.
            m_resolutionActionsText="";

            // The params array is reused for the second message once the first has been formatted.
            params[0]=SISystemInfo.getSystemInfo().getAppName(0);
            params[1]=m_minimumCycloneAgent;

            m_additionalApplicationResourceRequirementsText=MessageFormat.format(getGeneratorBundleString("resourceWarning.addApp.preCyclone"+plurality),params);            
        }

        // If a warning is required, clear the lead text field.
        if(warningRequired)
        {
            // Cleared so that the base class's default lead text is used, unless the versioned
            // text below replaces it.
            m_leadText=null;

            // With RTSP applications selected and several devices, the lead
            // text depends on the agent versions.
            if((m_rtspApplicationsSelected>0) && (m_devices.size()>1))
            {
                // This tests m_devices, all the devices, rather than the current group, so the
                // versioned text is used whenever several devices take part.
                generateVersionedLeadText(cyclone);
            }
        }

        return(warningRequired);
    }

    /**
     * Returns the percentage requirement of resources for the specified
     * application to be prioritised.
     *
     * @param app the application to evaluate.
     * @return percentage resource requirement or -1.0 if not applicable.
     */
    protected double getPercentageResourceRequirementsForApplication(ApplicationInfo app)
    {
        // -1.0 is returned when the application is unselected, or is an RTSP application on a
        // pre-Cyclone agent.
        double percent=-1.0;

        // Only do it if selected and not an RTSP application on a pre-Cyclone device.
        if((app.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED) &&
           ((!(app instanceof RTSPApplicationInfo)) ||
            (VersionUtils.isSupported(getDeviceAgentVersion((ExtendedPrioritisationNodeInfo)m_currentDevices.get(0)),m_minimumCycloneAgent,m_extraCycloneAgents))))
        {
            // Costed on its own with a fresh table, so ports shared with other applications are
            // charged to each of them.
            percent=s_calc.convertIRULEsToPercentage(s_calc.getIRULEsUsedByApplication(app));
        }

        return(percent);
    }

    /**
     * Returns the percentage requirement of resources for the specified
     * server to be prioritised.
     *
     * @param srv the server to evaluate.
     * @return percentage resource requirement or -1.0 if not applicable.
     */
    protected double getPercentageResourceRequirementsForServer(ServerInfo srv)
    {
        double percent=-1.0;

        if(srv.getPriorityLevel()!=PriorityLevelIfc.NOT_PRIORITISED)
        {
            // A server at level 0 keeps -1.0.
            percent=s_calc.convertIRULEsToPercentage(s_calc.getIRULEsUsedByServer(srv));
        }

        return(percent);
    }
}
