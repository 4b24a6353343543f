/*
 * Drives a six-step agent update wizard over a list of device records, and also serves as the
 * environment its step pages call back into for strings, images, help, the device list and the
 * update client. The constructor builds the steps and records any database error. start then
 * checks for agents, presets the path and opens the dialog. nextStep and previousStep move the
 * step index held in m_logIndex. They skip the custom page unless path choice 2 is active, and
 * skip the telnet page when no selected device needs a login. wizardFinished prunes the device
 * list before callers read it through getDevices.
 */
package com.calvavex.wsd.tnsext.client.agentupdate;

import com.calvavex.wsd.tns.baseapipublic.bvcframe.BaseApi_BVCFrameInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDatabaseAccessInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBDeviceInterface;
import com.calvavex.wsd.tns.baseapipublic.database.BaseApi_DBFactory;
import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.dialogs.findnode.BaseApi_FindNodeDlg;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.util.resource.BaseApi_ResourceHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardGUI;
import com.calvavex.wsd.tns.shelf.gui.wizard.WizardStepController;
import com.calvavex.wsd.tns.shelf.help.HelpUtility;
import com.calvavex.wsd.tnsext.server.agentupdate.versionlookup.DBException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class UpdateWizard extends WizardStepController implements AUWizardEnvironment
{
	static Class s_wizardClass;
    /**
     * The logger name comes from the class object that classForName loads once into s_wizardClass;
     * if that load fails, class initialization ends with NoClassDefFoundError.
     */
    private static Logger s_logger = Logger.getLogger((s_wizardClass==null?(s_wizardClass=classForName("com.calvavex.wsd.tnsext.client.agentupdate.UpdateWizard")):s_wizardClass).getName());

    private WizardGUI m_gui;
    private BaseApi_BVCFrameInterface m_bvc;
    private BaseApi_ResourceHandlerInterface m_rb;
    private HelpUtility m_help;
    private AgentUpdateClient m_client;
    private ArrayList m_devices;
    /**
     * Selection restored by revertSelection; it holds the same list object as m_devices when
     * assigned, not a copy.
     */
    private ArrayList m_custSelection = null;
    private boolean m_finished;
    private boolean m_bIsScheduled;
    private Date m_scheduledDate;
    
    // wizard steps
    private static final int INTRO = 0;
    private static final int PATH = 1;
    private static final int CUSTOM = 2;
    private static final int TELNET = 3;
    private static final int SCHEDULE = 4;
    private static final int SUMMARY = 5;
    
    /**
     * Set when building the steps throws DBException; start then returns false without showing the
     * wizard.
     */
    private boolean m_dbError = false;
    /**
     * Cleared by every start call, so an ignoreFinish request lasts only until the wizard is
     * started again.
     */
    private boolean m_bIgnoreFinish;

    public UpdateWizard(BaseApi_BVCFrameInterface bvcframe)
    {
        m_bvc = bvcframe;
        m_client = new AgentUpdateClient(bvcframe);
        try
        {
            // If loading fails, m_rb stays null, and getString and getImage then fall back to an
            // empty string and null through their catch blocks.
            m_rb = BaseApi_ResourceHandlerFactory.getResourceHandler("com/calvavex/wsd/tnsext/client/agentupdate/AUBundle");
        }
        catch (Exception e)
        {
            if (s_logger.isEnabledFor(Level.DEBUG))
                s_logger.log(Level.DEBUG, "UpdateWizard: Missing resources ", e);
        }

        m_help = new HelpUtility();
        try
        {
            // The indexes given here must match INTRO through SUMMARY, which nextStep and
            // previousStep use to decide which pages to skip.
            setStepCount(6);
            setStep(INTRO, new UpdateWizIntro(this));
            setStep(PATH, new UpdateWizPath(this));
            setStep(CUSTOM, new UpdateWizCustom(this));
            setStep(TELNET, new UpdateWizTelnetLogin(this));
            setStep(SCHEDULE, new UpdateWizSchedule(this));
            setStep(SUMMARY, new UpdateWizSummary(this));
        }
        catch (DBException e)
        {
            handleDBException(m_bvc.getJFrame(), e);
            m_dbError = true;
        }
        m_devices = new ArrayList();
    }

    public void setDevicesByItemId(List itemIds)
    {
        m_devices = convertItems(itemIds);
        // Only the first non-null list is saved as the custom selection; later calls replace
        // m_devices but keep the saved one.
        if (m_custSelection == null)
            m_custSelection = m_devices;
    }
    
    public int getLogIndex(){
    	return m_logIndex;
    }

    public boolean start()
    {
        boolean ret = false;
        m_bIgnoreFinish = false;
        try
        {
            // Steps were not built, so the wizard cannot run and false is returned.
            if (m_dbError)
                return ret;
            // When no agents exist and the user does not confirm the warning, start returns true
            // without building the dialog.
            if (checkForAgents())
                return true;

            // preselect the path choice depending on whether devices were given
            if (m_devices.size() == 0)
                ((UpdateWizPath) getStep(PATH)).setPath(UpdateWizPathPanel.ALL);
            else
                ((UpdateWizPath) getStep(PATH)).setPath(UpdateWizPathPanel.CUSTOM);

            m_gui = new UpdateWizardGUI(this, m_bvc.getJFrame(), 10, getString("IDS_WizTitle"), this, false);
            ret = true;
        }
        catch (DBException e)
        {
            handleDBException(m_bvc.getJFrame(), e);
        }
        return ret;
    }

    public void wizardFinished()
    {
        if( m_bIgnoreFinish)
            return;
        m_finished = true;
        // remove devices without agents to apply, and downgrades unless allowed
        for (int i = m_devices.size() - 1; i >= 0; i--)
        {
            AUUpdateDeviceInfo udi = (AUUpdateDeviceInfo) m_devices.get(i);
            // A device is dropped when it has no agents, or when it is a downgrade and
            // allowDowngrades is false; under a path choice other than 2, a downgrade is removed
            // even if it has agents.
            if (udi.getAgents().length == 0 || ((!allowDowngrades()) && udi.isDowngrade()))
                m_devices.remove(i);
        }
    }

    public boolean isSucessful()
    {
        return m_finished;
    }
    
    public boolean isRunning(){
        // Reads the shared AUBaseEvents state, not m_finished.
        return AUBaseEvents.getInstance().isUpdating();
    }
    
    private void revertSelection(){
        m_devices = m_custSelection;
    }
    
    public void setScheduled(boolean bIsScheduled)
    {
    	m_bIsScheduled = bIsScheduled;
    }
    
    public boolean isScheduled()
    {
    	return m_bIsScheduled;
    }
    
    public void setScheduledDate(Date date)
    {
    	m_scheduledDate = date;
    }
    
    public Date getScheduledDate()
    {
    	return m_scheduledDate;
    }

    // AUWizardEnvironment interface
    public String getString(String key)
    {
        String s = "";
        try
        {
            // Any exception, including one from a null m_rb, leaves s as the empty string.
            s = m_rb.getString(key);
        }
        catch (Exception e)
        {
        }
        return s;
    }

    public ImageIcon getImage(String key)
    {
        ImageIcon icon = null;
        try
        {
            icon = m_rb.getImage(key);
        }
        catch (Exception e)
        {
        }
        return icon;
    }

    public Frame getParent()
    {
        return m_bvc.getJFrame();
    }

    public void setLocked(Component comp, boolean locked)
    {
        Cursor c = Cursor.getPredefinedCursor(locked ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR);
        // A component not yet inside a window leaves every cursor and enabled state unchanged.
        Window w = SwingUtilities.getWindowAncestor(comp);
        if (w != null)
            setEnabled(w, c, !locked);
    }

    // recursively set the cursor on all the components and disable/enable
    // all the buttons and combo boxes
    private void setEnabled(Container c, Cursor cursor, boolean enable)
    {
        // Each container gets the cursor, and if it is a button or combo box its enabled state,
        // before its children are visited. Swing components are Containers, so most children take
        // the recursive branch; the else branch covers plain AWT components.
        c.setCursor(cursor);
        if (c instanceof AbstractButton || c instanceof JComboBox)
            c.setEnabled(enable);

        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++)
        {
            if (cs[i] instanceof Container)
                setEnabled((Container) cs[i], cursor, enable);
            else
            {
                if (cs[i] instanceof AbstractButton || cs[i] instanceof JComboBox)
                    cs[i].setEnabled(enable);
                cs[i].setCursor(cursor);
            }
        }
    }

    public void showHelp(String topic)
    {
        // The package key and the topic key are both resolved through getString before the help
        // call.
        m_help.callHelp(getString("IDS_HLP_AGENTUPDATEPKG"), getString(topic),
                        0);
    }

    public HelpUtility getHelp()
    {
        return m_help;
    }

    public List showFind(Component parent)
    {
        List items = BaseApi_FindNodeDlg.showModal(m_bvc, parent, false, null, null, null);
        // A null result from the find dialog becomes an empty list through convertItems.
        return convertItems(items);
    }
    
    public ArrayList getDevices()
    {
        return m_devices;
    }
    
    public void setDevices(ArrayList devices)
    {
        m_devices = devices;
        // The list also becomes the saved custom selection only under path choice 2, so
        // revertSelection can later restore it.
        if (getPathChoice() == 2)
            m_custSelection = devices;
    }
    
    public boolean allowDowngrades() {
        return getPathChoice() == 2;
    }
        
    // makes wizardFinished ignore the finish until the wizard is started again
    public void ignoreFinish()
    {
        m_bIgnoreFinish = true;
    }
    
    public AgentUpdateClient getClient(){
    	return m_client;
    }

    @Override
	public int nextStep(int currentStep) {
    	// Trace, with m_logIndex equal to currentStep: from PATH (1) it becomes 2; if path choice
    	// is not 2 it moves to 3; and if no device needs a telnet login it moves to 4, the
    	// schedule page. At SUMMARY the index is returned unchanged.
    	if(currentStep < SUMMARY){
    		m_logIndex++;
    	}else{
    		return m_logIndex;
    	}
    	    	
    	//if next clicked from the path page with the custom path chosen,
    	//restore the custom selection.
        if(currentStep == PATH){        	
        	// The revert must run before the telnet check below, because that check reads the
        	// current device list.
        	if(getPathChoice() == 2){
        		revertSelection();
        	}
        }
    	    	
    	if(m_logIndex == CUSTOM && getPathChoice() != 2){    		
    		m_logIndex++;
    	}
    	
        if(m_logIndex == TELNET && !isTelnetLoginRequired()){
        	m_logIndex++;
        }
        
		return m_logIndex; 
    }
    
    
    @Override
	public int previousStep(int currentStep) {    	
    	if(currentStep <= INTRO){    		
    		return m_logIndex;
    	}
    	m_logIndex--;
    	
    	// Leaving the custom page backward stores its device list through setDevices, which also
    	// saves it as the custom selection under path choice 2.
    	if(currentStep == CUSTOM){
    		//create temporary selection from custom page.
    		setDevices(((UpdateWizCustom)getStep(CUSTOM)).getDevices());
    	}
    	

        // Skips are tested in the reverse order of nextStep: from SCHEDULE (4) the index goes to
        // 3, to 2 if no login is needed, then to 1 if path choice is not 2.
        if(m_logIndex == TELNET && !isTelnetLoginRequired()){
        	m_logIndex--;
        }

    	if(m_logIndex == CUSTOM && getPathChoice() != 2){
    		m_logIndex--;
    	}
    	
        return  m_logIndex;
    }
    
    // Convert a list of BaseApi_DRItemIDInterface objects to a list of
    // AUUpdateDeviceInfo objects
    private ArrayList convertItems(List itemIds)
    {
        ArrayList ret;
        // A null list gives an empty result rather than an exception.
        if (itemIds == null)
            ret = new ArrayList();
        else
        {
            ret = new ArrayList(itemIds.size());
            BaseApi_DBDatabaseAccessInterface db = BaseApi_DBFactory.getDatabaseAccess();
            try
            {
                for (int i = 0; i < itemIds.size(); i++)
                {
                    BaseApi_DBDeviceInterface dev = db.getDeviceInfo((BaseApi_DRItemIDInterface) itemIds.get(i));
                    // Items with no device record in the database are skipped.
                    if (dev == null)
                        continue;
                    
                    // only add unique items
                    AUUpdateDeviceInfo ud = new AUUpdateDeviceInfo(dev, m_client.get3CNumbers(dev), m_client.isDeviceSupported(dev), 
                                                                    m_client.getLatestAgents(dev));
                    // Duplicates are found through contains, so they depend on the equals method
                    // of AUUpdateDeviceInfo.
                    if (!ret.contains(ud)){
                        ret.add(ud);
                    }
                }
            }
            catch (DBException e)
            {
                // A DBException ends the loop; the devices converted before it are still returned.
                handleDBException(m_gui, e);
            }
        }
        return ret;
    }
    
    public void removeUpToDateDevices()
    {
        if (m_devices.size() <= 0)
            return;
        BaseApi_DBFactory.getDatabaseAccess();
        for (int i = m_devices.size() - 1; i >= 0; i--)
        {
            // Backward walk again, so removals do not skip entries.
            if(((AUUpdateDeviceInfo)m_devices.get(i)).isUpToDate())
            {
                m_devices.remove(i);
            }
        }
    }

    public boolean doesMapContainSupportedDevices()
    {
        boolean containsSupportedDevices = false;
        BaseApi_DBDatabaseAccessInterface db = BaseApi_DBFactory.getDatabaseAccess();
        BaseApi_DRItemIDInterface[] ids = db.getDevices(true);
        try
        {
            // Stops at the first supported device; a DBException can only arise before one is
            // found, so the method then shows the error and returns false.
            for (int i = 0; i < ids.length; i++)
                if (m_client.isDeviceSupported(db.getDeviceInfo(ids[i])))
                {
                    containsSupportedDevices = true;
                    break;
                }
        }
        catch (DBException e)
        {
            handleDBException(m_bvc.getJFrame(), e);
        }
        return containsSupportedDevices;
    }

    private boolean checkForAgents() throws DBException
    {
        boolean ret = false;
        if (!m_client.areAgentsPresent())
        {
            int opt = OptionPane.showConfirmDialog(getParent(), getString("IDS_NoAgentsIntroWARN"), OptionPane.OK_CANCEL_OPTION, OptionPane.INFORMATION_MESSAGE);
            // True whenever the user picks anything other than OK, which makes start return
            // without opening the wizard.
            ret = (opt != OptionPane.OK_OPTION);
        }
        return ret;
    }
    
    public void handleDBException(Component parent, DBException e)
    {
        if (s_logger.isEnabledFor(Level.DEBUG))
            s_logger.log(Level.DEBUG, "UpdateWizard: DB Exception code " + e.getSQLState(), e);

        String errType;
        // Only CONNECT failures get the connection message; every other operation gets the general
        // one.
        switch (e.getOperation())
        {
            case DBException.CONNECT:
                errType = "IDS_DBConnectionERROR";
                break;
            default:
                errType = "IDS_DBGeneralERROR";
                break;
        }
        // The exception message is passed as the single format argument of the chosen resource
        // string.
        String msg = MessageFormat.format(getString(errType), e.getMessage());
        OptionPane.showMessageDialog(parent, msg, OptionPane.ERROR_MESSAGE);    
    }
    
    private int getPathChoice(){
    	return ((UpdateWizPath)getStep(PATH)).getPath();
    }
    
    private boolean isTelnetLoginRequired(){
    	// Delegates to the telnet page, which checks the current device list against its
    	// configured SKU set.
    	return ((UpdateWizTelnetLogin)getStep(TELNET)).isTelnetLoginRequired();
    }
    
    static class UpdateWizardGUI extends WizardGUI
    {
    	private final UpdateWizard wizard;
    	// true from a Next click until its step change is done
    	private volatile boolean m_nextRunning;
    	
		public UpdateWizardGUI(UpdateWizard wizard, Frame parent, int position, String title,
				WizardStepController stepControl, boolean resizable) {
			super(parent, position, title, stepControl, resizable);
			this.wizard = wizard;
		}
		

		public void doNext() {

			// Each Next click starts a new thread that runs the inherited doNext, so this method
			// returns at once. A click while an earlier one is still running is ignored, so only
			// one thread moves the step at a time.
			if (m_nextRunning)
				return;
			m_nextRunning = true;
			Thread t = new Thread() {

				public void run() {					
					try {
						// The inherited step change runs on this new thread, not on the thread
						// that handled the click.
						UpdateWizardGUI.super.doNext();
					}
					finally {
						// Cleared in finally so that a failing step change does not leave every
						// later Next click ignored.
						m_nextRunning = false;
					}
				}

			};
			t.start();
		}
    }
    

    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
    	catch (ClassNotFoundException e) {
            // Rethrown as an Error because the static logger initializer that calls this cannot
            // handle a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
