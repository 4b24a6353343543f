package com.calvavex.wsd.tns.client.map.bvc;

import com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryFactory;
import com.calvavex.wsd.tns.baseapipublic.util.interfaceregistry.BaseApi_InterfaceRegistryInterface;
import com.calvavex.wsd.tns.client.map.common.Command;
import com.calvavex.wsd.tns.client.view.SelectionInfo;
import com.calvavex.wsd.tns.server.framework.command.CMCommand;
import com.calvavex.wsd.tns.server.framework.command.CMCommandQueue;

import java.awt.Component;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Base class for frame commands. It holds an active flag, optional explicit target items, and a
 * queue shared by all client commands.
 */
public abstract class ClientCommand extends Command {
    
	public BVCFrame m_parentFrame=null;
    protected BVCFactory m_factory=null;

    /**
     * Static, so one queue instance serves every client command in the process.
     */
    private static CMCommandQueue s_queue = new CMCommandQueue("BT - ClientCmdQueue");
    
    protected boolean m_autoSetCursor=true;
    
    /**
     * Denotes whether this command is active. Inactive commands stay disabled
     * when the command state is updated.
     */
    protected boolean m_bIsActive = true;

    /**
     * Component used as the parent of this command; when not set, the parent
     * frame is used.
     */
    protected Component m_parentComponent;     

	/**
	* Creates a new Command.
	* 
	* @param factory
	*            The factory that created the parent frame.
	* @param parentFrame
	*            The frame this command belongs to.
	* @param cmdType
	*            The command type for this command.
	*/
    public ClientCommand(BVCFactory factory, BVCFrame parentFrame,int cmdType) {
        super(cmdType);
        
        this.m_parentFrame=parentFrame;
        this.m_factory=factory;
    }

	/**
	 * Creates a new Command.
	 * 
	 * @param factory
	 *            The factory that created the parent frame.
	 * @param parentFrame
	 *            The frame this command belongs to.
	 * @param cmdType
	 *            The command type for this command.
	 * @param displayResErrs
	 *            Whether resource errors are displayed.
	 */
	public ClientCommand(BVCFactory factory, BVCFrame parentFrame, int cmdType, boolean displayResErrs) {
	   super(cmdType, displayResErrs);
        
	   this.m_parentFrame = parentFrame;
	   this.m_factory = factory;
	}
	
	public SelectionInfo getCurrentSelection() {
		// Subclasses choose an expanded selection through requiresExpandedSelectionList. A frame
		// without a view director (3RMA, 3RMC) has nothing selected.
		if (m_parentFrame.getActiveViewDirector() == null)
			return new SelectionInfo(new Vector());
		return m_parentFrame.getActiveViewDirector().getSelection(requiresExpandedSelectionList());
	}

	/**
	 * The items selected in the view (map objects in a map view), as the older commands take them.
	 */
	public Vector getCurrSelectionList() {
		return getCurrentSelection().getSelection();
	}

	/**
	 * Extracts an appropriate selection list.
	 * 
	 * If the target database items have been explicitely set, they are returned
	 * verbatim. Otherwise the database selection of the current selection in
	 * the view is returned.
	 * 
	 * @return a list of database items based either on the explicitely set 
	 *         target database items or based on the current selection in the
	 *         view.
	 */
	public Vector getTargetDatabaseItems() {
		// An explicitly set list wins even when empty; setting null falls back to the view
		// selection.
		if (m_targetDatabaseItems != null)
			return m_targetDatabaseItems;
		return getCurrentSelection().getDatabaseSelection();
	}

	/* Explicitly set database items to operate on */
	protected Vector m_targetDatabaseItems = null;

	/**
	 * Sets a list of explicit database items to operate on. By default if this
	 * is not set the selected items in the view will be used.
	 *  
	 * @param targetDatabaseItems
	 */
		
	public void setTargetDatabaseItems(Vector targetDatabaseItems) {
		m_targetDatabaseItems = targetDatabaseItems;
	}
    
	public static CMCommandQueue getClientCmdQ() {
		return s_queue;
	}

	 /*
	  * Returns the parent component if set, otherwise the parent frame.
	  */ 
    protected Component getParentComponent()
    {
    	if (m_parentComponent != null)
			return m_parentComponent;
		
		return m_parentFrame;
    };

    public void setParentComponent(Component parentComponent)
    {
    	m_parentComponent = parentComponent;
    };

	 /* 
	  * Runs the callback on the given command queue. While it runs, the busy
	  * cursor is shown if automatic cursor setting is turned on.
	  */
    public void callbackInThread(CMCommandQueue q, final ClientCommandCallbackIf command)
    {
    	// Both the start and end signals are queued on the event dispatch thread, and the start is
    	// queued before the command executes. Each signal reads m_autoSetCursor separately, so
    	// toggling it while a callback is pending leaves the busy counter unbalanced.
    	SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// this call gives the user a visual cue that there is a potentially long operation
				if (m_autoSetCursor) m_parentFrame.signalOpStart("");
			}
    	});

    	// Runs on the queue passed in, not necessarily the shared client queue.
    	InnerCommand ic = new InnerCommand(q, command);
    	
    	ic.execute();
    }
    
    /** Turn on or off the automatic setting of hourglass */
    public void setAutoSetCursor(boolean setCursor) {
    	m_autoSetCursor = setCursor;
    }

    private class InnerCommand extends CMCommand {
    		/** The callback defined outside to execute */
    		protected ClientCommandCallbackIf m_command;

    		public InnerCommand(CMCommandQueue q, ClientCommandCallbackIf command) {
    			super(q);
    			m_command = command;
    		}

    		@Override
			public void runCommand() {
    			// Run the callback
    			try {
    				m_command.threadCallback();
    			} finally {
    						
    			// OK, now we can put the status message back in place.
    			SwingUtilities.invokeLater(new Runnable() {
    				public void run() {
    					if (m_autoSetCursor) m_parentFrame.signalOpEnd();
    				}
    			});
    			}
    		}
    	}

	/**
	 * Answer whether this command is currently active
	 * 
	 * @return { boolean } whether this command is currently active state.
	 */
	public boolean isActive() {
		return m_bIsActive;
	}

	/**
	 * Turn on or off the active flag.
	 * 
	 * By default all commands are active. If this flag is turned off the
	 * command is also disabled.
	 * 
	 * @param b -
	 *            whether the command is active.
	 */
	public void setActive(boolean b) {
		// Reactivating does not re-enable; the command stays disabled until checkState runs.
		this.m_bIsActive = b;
		if (!b) {
			setEnabled(false);
		}
	}

	/**
	 * Enables this command.
	 * 
	 * @return always true
	 */
	public boolean checkState() {
		// Subclasses override this to enable conditionally.
		setEnabled(true);
		return true;
	}

	/**
	 * Answer whether this command requires an expanded selection list
	 * 
	 * @return { boolean } whether this command requires on expanded selection
	 *         list
	 */
	public boolean requiresExpandedSelectionList() {
		return false;
	}

	static Class baseApiLockoutInterfaceClass;

    /**
     * Called to check whether the passed in command type has been locked out.  
     * Asks every registered implementation of the CommandLockout Interface
     * whether the specific command type specified as a parameter is locked out.
     * If it is and a reason was given, the reason is displayed as an error message.
     *
     * @param { int } commandID is the ID of the command trying to be executed. 
     * @return { boolean } whether the command is locked out.
     *
     * @see com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface
     *
     */
	protected boolean checkForCommandLockout( int commandID ) {
		boolean isLockedOut = false;
		StringBuffer failReason = new StringBuffer();
		BaseApi_InterfaceRegistryInterface ir = BaseApi_InterfaceRegistryFactory.getInterfaceRegistry();
		// Providers are asked in registry order and the first lockout stops the loop. The same
		// reason buffer is passed to each, and with no providers nothing is locked out.
		Object[] extendedPkgs = ir.getInterfaceProviders((baseApiLockoutInterfaceClass == null ? (baseApiLockoutInterfaceClass = loadClass("com.calvavex.wsd.tns.baseapipublic.command.BaseApi_CommandLockoutInterface")) : baseApiLockoutInterfaceClass).getName());
		for (int i = 0; i < extendedPkgs.length; i++)
		 {
			BaseApi_CommandLockoutInterface lockout = (BaseApi_CommandLockoutInterface) extendedPkgs[i];
			isLockedOut = lockout.isCommandLockedOut(commandID, failReason);
			if (isLockedOut)
				break;
		}
		// A lockout with an empty reason is reported silently.
		if (isLockedOut && failReason.length() != 0)
			m_parentFrame.displayErrorMessage(failReason.toString());
		return isLockedOut;
	}
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
