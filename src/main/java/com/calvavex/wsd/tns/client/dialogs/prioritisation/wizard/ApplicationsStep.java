package com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard;

import com.calvavex.wsd.tns.server.commands.prioritisation.PrioritisationEventHandler;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisGetApplicationListEvent;
import com.calvavex.wsd.tns.server.commands.prioritisation.PriorityAnalysisSrvCommand;
import com.calvavex.wsd.tns.server.core.ServerEvent;
import com.calvavex.wsd.tns.server.tools.prioritisation.PriorityLevelIfc;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationClassifier;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ApplicationInfo;
import com.calvavex.wsd.tns.server.tools.prioritisation.database.ServerInfo;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

// Edit list of apps to be prioritised/ blocked etc.
//
public class ApplicationsStep extends PrioritisationWizardStep
    implements LayoutConstantsIfc,
    PrioritisationEventHandler,
    ActionListener,
    DragDropPriorityListChangeVetoerIfc
{
    private static Logger s_logger = Logger.getLogger(ApplicationsStep.class.getName());
    //
    // ->->->->->->->->->->->->-> constants -<-<-<-<-<-<-<-<-<-<-<-<-<-<-<-<-<-<-
    //
    private static final String HELP_TOPIC_ID = "IDS_HLP_ApplicationsStep";

    //
    // ------------------------> instance data <-------------------------------
    //
    PrioritisationWizard m_wizard;

    // main panel of gui
    private DragDropListPanel m_listsPanel;

    // button to pop up edit papp dialog
    private JButton m_setupApplications;

    // vector to which app list in vector is copied
    private Vector m_dragAndDropLabelVectorVector;

    // panel containing the gui
    private JPanel m_panel;

    // command used to read and write the application list
    private PriorityAnalysisSrvCommand m_databaseBuffer;

    // list of applications
    private Vector m_applicationVector = null;

    // list of applications in priority order
    private Vector m_storedApplicationVector;

    // dialog used to edit applications and their priorities
    private EditApplicationsDlg m_editApplicationsDlg = null;

    // list for non showable applications
    private Vector m_nonShowables;

    //
    // --------------------> Static data and methods <-------------------------
    //

    private static final int SNMP_PROTOCOL = 1;
    private static final int SNMP_MIN_PORT = 161;
    private static final int SNMP_MAX_PORT = 162;

    private static final int HTTP_PROTOCOL = 0;
    private static final int HTTP_PORT = 80;

    private static final int TELNET_PROTOCOL = 0;
    private static final int TELNET_PORT = 23;

    /**
     * These are bit flags combined with OR, so each must keep its own bit.
     */
    public static final int SNMP_OVERLAP = 0x0001;
    public static final int HTTP_OVERLAP = 0x0002;
    public static final int TELNET_OVERLAP = 0x0004;
    /**
     * This is the OR of the three flags. The scans in isPriorityListChangeAllowed stop once it is
     * reached, since no further flag can be added.
     */
    private static final int FULL_OVERLAP = 0x0007;


    /**
     * Each row holds a protocol code, the lowest port, the highest port and the flag reported on a
     * clash, in that column order as checkClassifierOverlap reads them.
     */
    private static int[][] s_overlapTable =
    {
        {
            SNMP_PROTOCOL, SNMP_MIN_PORT, SNMP_MAX_PORT,
            SNMP_OVERLAP
        },
        {
            HTTP_PROTOCOL, HTTP_PORT, HTTP_PORT,
            HTTP_OVERLAP
        },
        {
            TELNET_PROTOCOL, TELNET_PORT, TELNET_PORT,
            TELNET_OVERLAP
        }
    };

    //
    // ------------------------> constructor <--------------------------
    //
    public ApplicationsStep(PrioritisationWizard wizard,
        ResourceBundle bundle,
        String title,
        String leadin,
        ImageIcon image)
    {
        super(bundle, title, leadin, image, 1);

        m_wizard = wizard;

        m_storedApplicationVector = new Vector();

        m_nonShowables = new Vector();

        m_dragAndDropLabelVectorVector = new Vector();

        // see if we can pick up the database buffer
        try
        {
            // If this throws OutOfMemoryError, the user is told and construction carries on
            // without a command, so the panel is still built.
            m_databaseBuffer = PriorityAnalysisSrvCommand.getCommand();
        }
        catch (OutOfMemoryError e)
        {
            OptionPane.showMessageDialog(m_wizard.getFrame(),
                SISystemInfo.getSystemInfo().formatFullAppName(bundle.getString(
                    "IDS_MSG_PRIOWIZARD_OutOfMemory")),
                OptionPane.ERROR_MESSAGE);
        }

        // now the panel
        setupPanel();
    }


    //
    // -------------------> implement PrioritisationWizardStep <----------------
    //
    public String getHelpTopicName()
    {
        return m_bundle.getString(HELP_TOPIC_ID);
    }

    //
    // -------------------------> private methods <------------------------------
    //

    //
    // Method:  createListsVector
    //
    // To create a vector of vectors of labels from the m_applicationVector
    //
    private void createListsVector()
    {
        // create some data for the lists
        DragAndDropLabelVector prioritisedLabels;
        DragAndDropLabelVector normalLabels;
        DragAndDropLabelVector blockedLabels;

        // and temporary vectors
        Vector prioritisedLabelVector = new Vector();
        Vector normalLabelVector = new Vector();
        Vector blockedLabelVector = new Vector();

        for (int i = 0; i < m_applicationVector.size(); i++)
        {
            ApplicationInfo application = (ApplicationInfo)m_applicationVector.
                elementAt(i);

            // only do this if the application is showable
            if (application.isShowable())
            {
                // Priority levels map to lists: 1 is prioritised, 0 is normal and -1 is blocked.
                // Any other level gets no label and appears in no list.
                switch (application.getPriorityLevel())
                {
                    case PriorityLevelIfc.DROP:
                        blockedLabelVector.addElement(
                            new JLabel(application.getName()));
                        break;
                    case PriorityLevelIfc.NOT_PRIORITISED:
                        normalLabelVector.addElement(
                            new JLabel(application.getName()));
                        break;
                    case PriorityLevelIfc.PRIORITISED:
                        prioritisedLabelVector.addElement(
                            new JLabel(application.getName()));
                        break;
                    default:
                        break;
                }
            }
        }

        // make the DragAndDropLabelVectors
        prioritisedLabels = new DragAndDropLabelVector(prioritisedLabelVector,
            PriorityLevelIfc.PRIORITISED);

        normalLabels = new DragAndDropLabelVector(normalLabelVector,
            PriorityLevelIfc.NOT_PRIORITISED);

        blockedLabels = new DragAndDropLabelVector(blockedLabelVector,
            PriorityLevelIfc.DROP);

        // sort each list alphabetically
        prioritisedLabels.sort();
        normalLabels.sort();
        blockedLabels.sort();

        // then add them to the main list
        m_dragAndDropLabelVectorVector = new Vector();
        // The order prioritised, normal, blocked must match the label and title order handed to
        // DragDropListPanel in setupPanel.
        m_dragAndDropLabelVectorVector.addElement(prioritisedLabels);
        m_dragAndDropLabelVectorVector.addElement(normalLabels);
        m_dragAndDropLabelVectorVector.addElement(blockedLabels);
    }

    //
    // Method: updatePriorityLevels
    //
    // To run through the lists of application names in the m_listsPanel
    // and rebuild m_storedApplicationVector with copies of the ApplicationInfo
    // objects held in m_applicationVector that have the right priority level
    //
    public void updatePriorityLevels()
    {
        // The first task is to get hold of all the items in the drag and drop lists
        Vector itemLists = m_listsPanel.getItemLists();

        // get a places to put the new list
        Vector newApplicationVector = new Vector();

        // go through each vector item
        for (int i = 0; i < m_storedApplicationVector.size(); i++)
        {
            // Before the lists are read, every stored application is merged into
            // m_applicationVector by name. m_applicationVector must already be set, which
            // handleServerEvent does.
            ApplicationInfo storedApplication = (ApplicationInfo)
                m_storedApplicationVector.elementAt(i);

            // set up a cross searching mechanism
            boolean applicationFound = false;
            int j;
            ApplicationInfo thisApplication;
            // After a break, j indexes the match. Otherwise j equals the size and the stored entry
            // is appended as a new application.
            for (j = 0; j < m_applicationVector.size(); j++)
            {
                thisApplication = (ApplicationInfo)m_applicationVector.elementAt(j);

                if (thisApplication.getName().equals(storedApplication.getName()))
                {
                    applicationFound = true;
                    break;
                }
            }

            if (!applicationFound)
            {
                m_applicationVector.addElement(storedApplication);
            }
            else
            {
                // A known application takes the classifiers of its stored copy, so classifier
                // changes made on the stored entries carry over into m_applicationVector.
                ApplicationInfo appInfo = (ApplicationInfo)m_applicationVector.elementAt(j);
                appInfo.setClassifiers(
                    ((ApplicationInfo)m_storedApplicationVector.elementAt(i)).
                        getClassifiers());
            }
        }
        // The stored vector is emptied and refilled from the panel lists, so its order follows the
        // lists: prioritised, normal, then blocked.
        m_storedApplicationVector.clear();

        // go through each JList
        for (int i = 0; i < itemLists.size(); i++)
        {
            DragAndDropLabelVector thisList = (DragAndDropLabelVector)itemLists.
                elementAt(i);

            // go through each item in the list
            for (int j = 0; j < thisList.size(); j++)
            {
                JLabel thisItem = thisList.elementAt(j);

                // go through each element on the application vector to see if we can match it up
                // with apps in the thisItem
                ApplicationInfo original;
                for (int k = 0; k < m_applicationVector.size(); k++)
                {
                    original = (ApplicationInfo)m_applicationVector.elementAt(k);

                    ApplicationInfo thisApplication;
                    if (thisItem.getText().equals(original.getName()))
                    {
                        // we've found the original object , we'll take a copy
                        // and change the priority level
                        thisApplication = ApplicationInfo.copy(original);
                        // The copy gets the level of the list holding the label. The original in
                        // m_applicationVector keeps its old level until makeChange replaces it.
                        thisApplication.setPriorityLevel(
                            thisList.getPriorityLevel());

                        m_storedApplicationVector.addElement(thisApplication);

                        // Each label takes only the first application with its name. A label that
                        // matches no application is dropped.
                        break;
                    }
                }
            }
        }
    }

    //
    // ------------------------> private methods <------------------------------
    //

    //
    // Method:  setupPanel
    //
    private void setupPanel()
    {
        // panel with borders upon which everything is built
        m_panel = new JPanel(new GridBagLayout());

        Vector componentLabels = new Vector();
        // setup labels
        componentLabels.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_PrioritisedComponentText"));
        componentLabels.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_NormalComponentText"));
        componentLabels.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_BlockedComponentText"));


        // setup list titles
        Vector listTitles = new Vector();
        listTitles.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_PrioritisedListTitle"));
        listTitles.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_NormalListTitle"));
        listTitles.addElement(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_DroppedListTitle"));


        // The lists are titled prioritised, normal, blocked, the order used for their data
        // vectors. At construction the data vector is still empty; setApplications fills the lists
        // later through repopulateLists.
        m_listsPanel = new DragDropListPanel(m_dragAndDropLabelVectorVector,
            m_panel,
            componentLabels,
            listTitles,
            false,
            true,
            true,
            this,
            this);

        m_setupApplications = new JButton(m_bundle.getString(
            "IDS_LABEL_PRIOWIZARD_ApplicationSetupButton"));
        m_setupApplications.addActionListener(this);
        LayoutUtil.constrain(m_listsPanel,
            m_setupApplications,
            1,
            2,
            1,
            1,
            2,
            14,
            1.0,
            0.0,
            5,
            0,
            0,
            0);

        setActionPanel(m_panel);
    }

    //
    // Method: getApplications
    //
    // To return the vector of showable applications with their current
    // priority levels
    //
    public Vector getApplications()
    {
        // This returns the live vector, not a copy, and updatePriorityLevels clears and refills
        // it.
        return m_storedApplicationVector;
    }

    //
    // Method: getAllApplications
    //
    // To return a vector of all defined applications, including the
    // Non showable ones
    //
    public Vector getAllApplications()
    {
        // The stored vector is copied so that adding the non-showables leaves it unchanged.
        Vector returnedVector = new Vector(m_storedApplicationVector);

        return addNonShowables(returnedVector);
    }

    //
    // Method: getApplicationInfoByName
    //
    // To return the application information associated with a certain application
    // name
    //
    public ApplicationInfo getApplicationInfoByName(String appName)
    {
        // Returns the first application with exactly this name, or null if none matches.
        boolean applicationFound = false;
        ApplicationInfo thisApplication = null;
        for (int i = 0; i < m_applicationVector.size(); i++)
        {
            thisApplication = (ApplicationInfo)m_applicationVector.elementAt(
                i);

            if (thisApplication.getName().equals(appName))
            {
                applicationFound = true;
                break;
            }
        }

        if (!applicationFound)
        {
            thisApplication = null;
        }

        return thisApplication;
    }

    //
    // Method: setApplications
    //
    // To set the application lists up
    //
    public void setApplications(Vector applications)
    {
        // first of all, just make the storedApplicationVector to equal
        // what was sent in
        // create some data for the lists
        DragAndDropLabelVector prioritisedLabels;
        DragAndDropLabelVector normalLabels;
        DragAndDropLabelVector blockedLabels;

        // and temporary vectors
        Vector prioritisedLabelVector = new Vector();
        Vector normalLabelVector = new Vector();
        Vector blockedLabelVector = new Vector();

        // copy the applications into the private vector
        m_storedApplicationVector.clear();

        for (int i = 0; i < applications.size(); i++)
        {
            ApplicationInfo application =
                (ApplicationInfo)applications.elementAt(i);

            // only bother with the priority list, if the
            // application is showable
            if (application.isShowable())
            {
                // Showable applications go to the stored vector and a label list. The others are
                // kept in m_nonShowables so addNonShowables can add them back when the list is
                // saved.
                m_storedApplicationVector.add(application);

                // only bother with the priority list, if the
                // application is showable
                if (application.isShowable())
                {
                    // now use the new vectors that we just created
                    switch (application.getPriorityLevel())
                    {
                        case PriorityLevelIfc.DROP:
                            blockedLabelVector.addElement(
                                new JLabel(application.getName()));
                            break;
                        case PriorityLevelIfc.NOT_PRIORITISED:
                            normalLabelVector.addElement(
                                new JLabel(application.getName()));
                            break;
                        case PriorityLevelIfc.PRIORITISED:
                            prioritisedLabelVector.addElement(
                                new JLabel(application.getName()));
                            break;
                        default:
                            break;
                    }
                }
            }
            else
            {
                // this is one of the applications (such as the NBX) that
                // the user can't set overt priority for, so put it o
                // the list of ones that we know about
                m_nonShowables.add(application);
            }
        }

        // make the DragAndDropLabelVectors
        prioritisedLabels = new DragAndDropLabelVector(prioritisedLabelVector,
            PriorityLevelIfc.PRIORITISED);

        normalLabels = new DragAndDropLabelVector(normalLabelVector,
            PriorityLevelIfc.NOT_PRIORITISED);

        blockedLabels = new DragAndDropLabelVector(blockedLabelVector,
            PriorityLevelIfc.DROP);

        // sort each list alphabetically
        prioritisedLabels.sort();
        normalLabels.sort();
        blockedLabels.sort();

        // then add them to the main list
        m_dragAndDropLabelVectorVector = new Vector();
        // This uses the same order as createListsVector, matching the titles set up in setupPanel.
        m_dragAndDropLabelVectorVector.addElement(prioritisedLabels);
        m_dragAndDropLabelVectorVector.addElement(normalLabels);
        m_dragAndDropLabelVectorVector.addElement(blockedLabels);

        // send the vector of vector of lists back into the drag and drop list panel
        m_listsPanel.repopulateLists(m_dragAndDropLabelVectorVector);

        // This rebuilds the stored vector from the freshly filled lists. It ends up holding copies
        // carrying their list's level rather than the objects passed in.
        updatePriorityLevels();
    }

    //
    // Method: addNonShowables
    //
    // To add hidden apps to applications list: we need to know these apps even if
    // the user can't deal directly with them
    //
    private Vector addNonShowables(Vector currentVector)
    {
        // first we take the resource bundle for the prioritisation database
        ResourceHandler bundle = ResourceHandler.getResourceHandler(
            "com.calvavex.wsd.tns.server.tools.prioritisation.database.PrioritisationDatabase");

        // we need the name for the NBX
        String nbxName = bundle.getString("App_NBX");

        for (int i = 0; i < m_nonShowables.size(); i++)
        {
            ApplicationInfo nonShowable =
                (ApplicationInfo)m_nonShowables.elementAt(i);

            // Only the NBX entry has its level set here: 1 when NBX devices are present, otherwise
            // 0. The object held in m_nonShowables is changed itself, so the new level persists
            // between calls.
            if (nonShowable.getName().equals(nbxName))
            {
                if (m_wizard.areNBXDevicesPresent())
                {
                    nonShowable.setPriorityLevel(PriorityLevelIfc.PRIORITISED);
                }
                else
                {
                    nonShowable.setPriorityLevel(PriorityLevelIfc.NOT_PRIORITISED);

                }
            }

            // The vector passed in is extended and returned, so callers pass one they own, as
            // getAllApplications and makeChange do.
            currentVector.addElement(nonShowable);
        }

        return currentVector;
    }

    //
    // -----------------------> implement PrioritisationWizardStep <------------
    //

    //
    // ... beforeDisplay
    //
    public synchronized void beforeDisplay()
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
        {
            s_logger.log(Level.DEBUG, "change lead-in text");
        }

        // we see if we have
        // some NBX entries that we should prioritise on
        if (m_wizard.areNBXDevicesPresent())
        {
            // The lead-in changes only when NBX devices are present; nothing here sets it back.
            setLeadin(m_bundle.getString(
                "IDS_LEADIN_PRIOWIZARD_ApplicationsLeadinTextOther"));
        }

        // The list is fetched from the server only on the first display. Later displays keep
        // whatever the user has changed in the lists.
        if (m_applicationVector == null)
        {
            m_databaseBuffer.getApplicationList(this);

            // wait for the results to return
            try
            {
                // The monitor is released while waiting, which lets the synchronized
                // handleServerEvent deliver the list and call notify. An interrupt ends the wait
                // without a list, so m_applicationVector stays null and the next display asks the
                // server again.
                wait();
            }
            catch (InterruptedException e)
            {
            }
        }
    }


    //
    // ... finishValid
    //
    public boolean finishValid()
    {
        // This is always false, so this step can never finish the wizard.
        return false; // this isn't the last tab ever
    }


    //
    // -----------------------> implement ActionListener <---------------------
    //

    //
    // ... actionPerformed
    //
    public void actionPerformed(ActionEvent event)
    {
        if (event.getSource() == m_setupApplications)
        {
            // The dialog is created on first use and reused after that. Later clicks refresh it
            // with update().
            if (m_editApplicationsDlg == null)
            {
                // This brings the stored vector in line with the lists before the dialog reads it.
                updatePriorityLevels();
                m_editApplicationsDlg = new EditApplicationsDlg(this,
                    m_wizard.getFrame(),
                    getWizardGUI(),
                    m_bundle.getString(
                        "IDS_TITLE_PRIOWIZARD_EditApplicationsDlg"),
                    "com.calvavex.wsd.tns.client.dialogs.prioritisation.wizard.PrioritisationWizardProperties",
                    true,
                    true);
            }
            else
            {
                updatePriorityLevels();
                m_editApplicationsDlg.update();
            }

            m_editApplicationsDlg.packDialog();
            m_editApplicationsDlg.setVisible(true);
        }
    }


    //
    // ... makeChange
    //
    public void makeChange()
    {
        // remove all apps from vector
        Vector vectorToSet = new Vector();
        // m_applicationVector is refilled in place with the same objects as the stored vector. The
        // non-showables go only into the vector sent to the server.
        m_applicationVector.clear();

        for (int i = 0; i < m_storedApplicationVector.size(); i++)
        {
            vectorToSet.addElement(
                (ApplicationInfo)m_storedApplicationVector.elementAt(i));
            m_applicationVector.addElement(
                (ApplicationInfo)m_storedApplicationVector.elementAt(i));
        }

        // make a new one
        Vector completedVector = addNonShowables(vectorToSet);
        m_databaseBuffer.setApplicationList(m_wizard.getLaunchedFrom(),
            completedVector);
    }


    //
    // -----------------------> implement PrioritisationEventHandler <---------
    //

    //
    // ... handleServerEvent
    //
    public synchronized void handleServerEvent(ServerEvent ev)
    {
        boolean loggingDebug = s_logger.isEnabledFor(Level.DEBUG);
        if (loggingDebug)
        {
            s_logger.log(Level.DEBUG,
                "ApplicationsStep - in handleServerEvent");
        }

        // Other event types are ignored and leave beforeDisplay still waiting.
        if (ev instanceof PriorityAnalysisGetApplicationListEvent)
        {
            if (loggingDebug)
            {
                s_logger.log(Level.DEBUG,
                    "ApplicationsStep - in handleServerEvent");
            }

            // The event's list is copied into a new Vector, so later edits to m_applicationVector
            // do not touch the event's collection.
            m_applicationVector
                = new Vector(((PriorityAnalysisGetApplicationListEvent)ev).
                getApplicationList());

            // setApplications fills the stored vector and repopulates the panel lists.
            // createListsVector then rebuilds the label vectors from m_applicationVector.
            setApplications(m_applicationVector);
            createListsVector();
            // This wakes the thread blocked in beforeDisplay. It comes after the lists are built
            // so the step is complete by the time it is shown.
            notify();

        }

    }

    public PrioritisationWizard getWizard()
    {
        return m_wizard;
    }

    public void startActions()
    {
        // The lists are sized to the wizard's current size each time the step starts.
        m_listsPanel.sizePanelToDialog(getWizardGUI().getSize());
    }




    //
    // -----------------------> implement DragDropPriorityListChangeVetoerIfc <---------
    //

    //
    // ... isPriorityListChangeAllowed
    //
    public boolean isPriorityListChangeAllowed(int fromList, int toList, Vector names)
    {
        // for dropping  on to blocked, can't be SNMP with nms already; be additionally blocked,
        // can't be SNMP with me without being prioritised
        // can't be http or telnet with nms already, be additionally blocked
        boolean allowChange = true;

        // Only moves onto the blocked list are checked. Every other move is allowed without
        // asking.
        if (toList == -1)
        {
            int overlap = 0x0000;

            Iterator appIterator = names.iterator();

            // Flags are gathered across all the names being moved, and both loops stop once every
            // flag is set. Applications with null classifiers add nothing.
            while (appIterator.hasNext() && overlap != FULL_OVERLAP)
            {
                ApplicationInfo app = getApplicationInfoByName(
                        (String)appIterator.next());

                // get the classifier of this application
                Vector classifiers = app.getClassifiers();
                if (classifiers != null)
                {

                    Iterator classIterator = classifiers.iterator();
                    while (classIterator.hasNext() && overlap != FULL_OVERLAP)
                    {
                        ApplicationClassifier classifier = (ApplicationClassifier)classIterator.next();
                        overlap |= checkClassifierOverlap(classifier);
                    }
                }
            }

            ServersStep serversStep = (ServersStep)m_wizard.getStep(
                    8);
            // if we are going to block snmp but are not prioritised on this device, stop it dead
            if ((overlap & SNMP_OVERLAP) == SNMP_OVERLAP &&
                !serversStep.isThisPCPrioritized())
            {
                // A block that clashes with SNMP is refused outright unless this PC is prioritised
                // on the servers step. The user is shown a message instead of a confirmation.
                allowChange = false;

                Object params[] = new Object[1];
                // our block will result in LAN user instability, stop now
                params[0] = SISystemInfo.getSystemInfo().getAppName(0);

                OptionPane.showMessageDialog(getWizardGUI().getOwner(),
                    MessageFormat.format(
                    (names.size() > 1)
                  ? m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockDisallowedPluralText")
                  : m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockDisallowedSingularText"), params),
                    m_bundle.getString("IDS_TITLE_PRIOWIZARD_AppsBlockDisallowedTitle"),
                    OptionPane.WARNING_MESSAGE);
                m_listsPanel.repaint();
            }
            else
            {
                // the blocking of this application will have implications
                // for the NMS and also for the blocking of HTTP and telnet services, go throuigh
                // these one by one


                // dynamic values for dialog
                Object params[] = new Object[3];

                // list up line items for application blocked warning dialog.
                StringBuffer list = new StringBuffer();

                // where we put each line
                String indent = m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningAppIndent");

                Iterator iterator = names.iterator();
                while (iterator.hasNext())
                {
                    list.append(indent);
                    list.append((String)iterator.next());
                    list.append("\n");
                }

                params[0] = list.toString();

                // now check which servers/ gateways, if any are configured as prioritised.
                // If so need to display a line saying that these servers will be unreachable
                // until this server is restarted.

                // get iterator for all the importnat servers/ gateways on the NMS we are
                // importing priority informatyion from
                iterator = serversStep.getImportantDevices().values().iterator();
                list = new StringBuffer();

                // as we run through the list of servers, show by name
                while (iterator.hasNext())
                {
                    ServerInfo server = (ServerInfo)iterator.next();
                    // Only servers at priority level 1 are listed in the warning.
                    if (server.getPriorityLevel() == PriorityLevelIfc.PRIORITISED)
                    {
                        list.append(indent);
                        list.append(serversStep.generateDisplayName(server));
                        list.append("\n");
                    }
                }

                // if we have got any servers, so put them in the second
                // field of the dialog,
                if (list.length() > 0)
                {
                    Object[] srvParams = new Object[1];
                    srvParams[0]  = list.toString();
                    params[1] = MessageFormat.format(
                        m_bundle.getString(
                        "IDS_MSG_PRIOWIZARD_AppsBlockWarningServersText"),
                        srvParams);
                }
                else
                                {
                                        // With no prioritised servers, the second field is a bare
                                        // line break.
                                        params[1] = "\n";
                                }
                // now if we have selected to block Telnet, SNMP or HTTP traffic, list
                // these out on a line so that everyone will understand that these are
                // going to be blocked too
                if (overlap != 0)
                {
                    // create a enumeration of non-fixed messages
                    Vector overlapNames = new Vector();

                    if ((overlap & SNMP_OVERLAP ) == SNMP_OVERLAP)
                    {
                        overlapNames.add(m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementSNMPText"));
                    }

                    if ((overlap & HTTP_OVERLAP) == HTTP_OVERLAP)
                    {
                        overlapNames.add(m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementHTTPText"));
                    }

                    if ((overlap & TELNET_OVERLAP) == TELNET_OVERLAP)
                    {
                        overlapNames.add(m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementTelnetText"));
                    }

                    // fill in parms for last paragraph of text
                    Object manParams[] = overlapNames.toArray();
                    // The key is suffixed with the number of clashing services. For example,
                    // moving two applications that clash with SNMP and HTTP gives overlap 0x0003
                    // and the key IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementPluralText2. The
                    // bundle therefore needs a key for each count from 1 to 3, singular and
                    // plural.
                    params[2] = MessageFormat.format(m_bundle.getString(
                            ((names.size() > 1)
                            ? "IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementPluralText"
                            : "IDS_MSG_PRIOWIZARD_AppsBlockWarningManagementSingularText") + overlapNames.size()), manParams);
                }
                else
                {
                    params[2] = "";
                }

                // The move goes ahead only if the user picks the first option, which returns 0.
                // Any other choice vetoes it.
                allowChange = OptionPane.showConfirmDialog(
                        getWizardGUI().getOwner(),
                        MessageFormat.format(
                        ((names.size() > 1)
                        ? m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningPluralText")
                        : m_bundle.getString("IDS_MSG_PRIOWIZARD_AppsBlockWarningSingularText")), params),
                        OptionPane.YES_NO_OPTION,
                        OptionPane.WARNING_MESSAGE) == OptionPane.YES_OPTION;

                m_listsPanel.repaint();
            }


        }

        return allowChange;
    }


    //
    // Method:  checkClassifierOverlap
    //
    // To return the overlap flags for the management services whose
    // protocol and port range clash with those of the classifier
    //
    public int checkClassifierOverlap(ApplicationClassifier classifier)
    {
        // For example, a classifier with protocol 2 and ports 20 to 100 clashes with the HTTP row
        // (80) and the Telnet row (23). It misses the SNMP row because 100 is below 161, so the
        // result is 0x0006.
        int overlap = 0x0000;

        // get port data from the classifier
        int protocol = classifier.getProtocol();
        int minPort = classifier.getMinPort();
        int maxPort = classifier.getMaxPort();

        // get from other, possibly clashing port information from constants
        // table
        for (int i = 0; i < s_overlapTable.length; i++)
        {
            if (protocolPortRangeOverlaps(protocol, minPort, maxPort,
                    s_overlapTable[i][0], s_overlapTable[i][1],
                                          s_overlapTable[i][2]))
            {
                overlap |= s_overlapTable[i][3];
            }

        }

        return overlap;
    }

    //
    // Method: isSNMPBlocked
    //
    // To return true if we've been given a list of applications that block SNMP UDP ports
    //
    public boolean isSNMPBlocked()
    {
        // first of all: we have to make sure that the user hasn't just
        // made changes in the Applications panel - obtain new application data
        updatePriorityLevels();

        // we have a vector of applications with various priority levels,
        // run through this list, telling which are blocked and which aren't
        Iterator appIterator = m_storedApplicationVector.iterator();
        // The updatePriorityLevels call above rebuilds the stored vector as a side effect, so this
        // also refreshes what getApplications returns. The scan stops at the first blocked
        // application with a classifier clashing with SNMP.
        boolean snmpBlocked = false;

        // we have run through the applications and have found ourselves with
        // something that is blocked and that uses snmp
        while (appIterator.hasNext() && !snmpBlocked)
        {
            ApplicationInfo app = (ApplicationInfo)appIterator.next();

            // check to see if we are blocked
            if (app.getPriorityLevel() ==
                -1 && app.getClassifiers() != null)
            {
                // then we check to see whether the classifiers for this application
                // will have SNMP overlap
                Iterator classIterator = app.getClassifiers().iterator();

                // go through all the application classifiers until we have found
                // SMNP overlap
                while (classIterator.hasNext() && !snmpBlocked)
                {
                    ApplicationClassifier classifier =
                        (ApplicationClassifier)classIterator.next();

                    // check whether is an overlap
                    if (protocolPortRangeOverlaps(classifier.getProtocol(),
                        classifier.getMinPort(),
                        classifier.getMaxPort(),
                        SNMP_PROTOCOL,
                        SNMP_MIN_PORT,
                        SNMP_MAX_PORT))
                    {
                        // set flag for UI to tell user to make sure SNMP is reinstated
                        // in the firewall
                        snmpBlocked = true;
                    }
                }
            }
        }

        return snmpBlocked;
    }

    //
    // Method: protocolPortRangeOverlaps
    //
    // To return true if the protocol and port range allocated to the application
    // overlap the given figures
    private boolean protocolPortRangeOverlaps(int protocol1,
        int minPort1,
        int maxPort1,
        int protocol2,
        int minPort2,
        int maxPort2)
    {
        boolean overlap;
        // Protocol code 2 clashes with 0, 1 and 2. Codes 0 and 1 each clash with themselves and
        // with 2. Any other code clashes only with itself.
        switch (protocol1)
        {
            case 0:
                overlap = (protocol2 == 2) ||
                    (protocol2 == 0);
                break;
            case 1:
                overlap = (protocol2 == 2) ||
                    (protocol2 == 1);
                break;
            case 2:
                overlap = (protocol2 == 2) ||
                    (protocol2 == 0) ||
                    (protocol2 == 1);
                break;
            default:
                overlap = (protocol1 == protocol2);
                break;

        }

        if (overlap)
        {
            // Port ranges are inclusive at both ends. For example, 150 to 161 against 161 to 162
            // overlaps at 161, while 100 to 160 does not.
            overlap = (minPort1 <= maxPort2) && (maxPort1 >= minPort2);
        }

        return overlap;
    }
}
