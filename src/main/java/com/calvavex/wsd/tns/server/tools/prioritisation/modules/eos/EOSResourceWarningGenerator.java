package com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos;

import com.calvavex.wsd.tns.server.tools.prioritisation.DeviceConfiguration;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.ResourceWarningGenerator;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ExtendedPrioritisationNodeInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.RTSPApplicationInfo;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class determines the resource warning messages to display
 * regarding devices and resources.
 */
public class EOSResourceWarningGenerator extends ResourceWarningGenerator
{
    // String parameters used when formatting resource requirements
    protected Object[] m_parameters;

    /**
     * Constructor passing the devices and settings to the superclass.
     */
    public EOSResourceWarningGenerator(ExtendedPrioritisationNodeInfo[] devices, HashMap settings)
    {
        super(devices, settings);
    }

    // see superclass
    public void initialiseModule(ExtendedPrioritisationNodeInfo[] devices)
    {
        // Set before the getGeneratorBundleString calls below.
        m_generatorBundleName = "com.calvavex.wsd.tns.server.tools.prioritisation.modules.eos.EOS";
        m_generatorResourcePrefix = "eos.";

        // The settings must map KEY_APPLICATIONS to a Vector of ApplicationInfo; a missing entry
        // gives a NullPointerException here.
        Iterator iterator = ((Vector) m_settings.get(DeviceConfiguration.KEY_APPLICATIONS)).iterator();
        // Once both flags are true the chosen message cannot change, so the loop stops early.
        boolean rtspApplicationsSelected = false;
        boolean l2ClassifiersSelected = false;

        // Loop while there are more applications to check and we haven't yet worked out what message to use
        while (iterator.hasNext() && !(rtspApplicationsSelected && l2ClassifiersSelected))
        {
            // RTSP applications are not scanned for classifiers, so their classifiers never set
            // l2ClassifiersSelected.
            ApplicationInfo app = (ApplicationInfo) iterator.next();

            // Consider only those applications that have been selected for use with the device
            if (app.getPriorityLevel() == PriorityLevelIfc.NOT_PRIORITISED)
            {
                // Do nothing
            }

            // Is the application an RTSP application?
            else if (app instanceof RTSPApplicationInfo)
            {
                // Set flag
                rtspApplicationsSelected = true;
            }

            // Otherwise check application's classifiers to see if any specify layer 2
            else
            {
                Iterator classifierIterator = app.getClassifiers().iterator();

                // Loop while we have more classifiers to check
                while (classifierIterator.hasNext())
                {
                    // The inner loop keeps scanning after the flag is set; later classifiers
                    // cannot clear it.
                    ApplicationClassifier classifier = (ApplicationClassifier) classifierIterator.next();

                    // Specifies layer 2?
                    if (classifier.getProtocol() == 3)
                    {
                        // Set flag
                        l2ClassifiersSelected = true;
                    }
                }
            }
        }

        // if no RTSP Applications or L2 Classifiers set message to null to show all is OK
        if (!rtspApplicationsSelected && !l2ClassifiersSelected)
        {
            // A null m_parameters is exactly what isResourceWarningRequired treats as "no
            // warning".
            m_parameters = null;
        }
        // Otherwise generate message...
        else
        {
            // so resource warning will be displayed
            m_totalPercentageResourceRequirements = -1.0;
            // All three totals are set to -1.0 together; the comment above ties this value to
            // showing the warning.
            m_totalPercentageResourceRequirementsForApplications = -1.0;
            m_totalPercentageResourceRequirementsForServers = -1.0;

            // No standard actions required
            m_resolutionActionsText = "";

            // Ensure there is one parameter
            m_parameters = new Object[1];

            // Generate message based on resource string dependent upon contents of profile
            // Apps with RTSPServer in the same profile
            if (rtspApplicationsSelected)
            {
                // including L2 classifiers as well
                if (l2ClassifiersSelected)
                {
                    // Exactly one of three texts fills the single parameter, depending on the
                    // combination of flags.
                    m_parameters[0] = getGeneratorBundleString("resourceWarning.addApp.rtspAndL2");
                }
                // not including L2 classifiers
                else
                {
                    m_parameters[0] = getGeneratorBundleString("resourceWarning.addApp.rtsp");
                }
            }
            // Apps with Layer 2 classifiers
            else
            {
                m_parameters[0] = getGeneratorBundleString("resourceWarning.addApp.l2");
            }
        }
    }

    // see superclass
    protected boolean isResourceWarningRequired()
    {
        // True only when initialiseModule built m_parameters.
        boolean warningRequired = (m_parameters != null);

        // Construct message about application resource requirements when a warning is required
        if (warningRequired)
        {
            // The plural key is used when more than one current device is present. m_parameters[0]
            // fills the {0} placeholder of the chosen pattern through MessageFormat.
            m_additionalApplicationResourceRequirementsText =
                    MessageFormat.format(getGeneratorBundleString(m_currentDevices.size() > 1
                            ? "resourceWarning.addApp.plural"
                            : "resourceWarning.addApp.single"), m_parameters);
        }

        return warningRequired;
    }
}
