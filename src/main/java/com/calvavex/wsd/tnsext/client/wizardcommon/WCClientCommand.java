/*
 * Base for menu commands that run a wizard. execute creates the wizard through the subclass and
 * runs it, and starts the subclass's progress step only when the wizard reports success; when the
 * package is not active it opens the registration dialog instead. isEnabled decides availability
 * from the open document and the current selection. warnAbout3300s lets subclasses ask for
 * confirmation when selected devices match a list of types read from the wizard's strings.
 */
package com.calvavex.wsd.tnsext.client.wizardcommon;

import com.calvavex.wsd.tns.baseapipublic.datarep.BaseApi_DRItemIDInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandHelperInterface;
import com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerFactory;
import com.calvavex.wsd.tns.baseapipublic.registration.BaseApi_RegistrationHandlerInterface;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tnsext.client.startup.EPStartup;

import java.util.ArrayList;
import java.util.Vector;

/** Base class for running the wizards as commands
 *
 */
public abstract class WCClientCommand implements BaseApi_ClientCommandInterface
{
	////////////////////////////////////////////////////////////////////////////////
	// Protected Data

	protected WCWizardMain m_wizard;

	/**
	 * Set only by execute with an active package, so it stays null until then.
	 */
	protected BaseApi_ClientCommandHelperInterface m_helper;

	////////////////////////////////////////////////////////////////////////////////
	// Public Methods

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface#isToggle()
	 */
	public boolean isToggle()
	{
		return false;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface#isToggleOn()
	 */
	public boolean isToggleOn()
	{
		return false;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface#execute(BaseApi_ClientCommandHelperInterface)
	 */
	public void execute(BaseApi_ClientCommandHelperInterface helper)
	{
		if (EPStartup.isPackageActive())
		{
		   m_helper = helper;
			m_wizard = createWizard();
			if (m_wizard != null)
			{
				if (m_wizard.start())
				{
					// startProgress runs while m_wizard still refers to the finished wizard, so
					// subclasses can read its results there; the field is cleared on both paths
					// afterwards.
					startProgress();
					m_wizard = null;
				}
				else
					m_wizard = null;
			}
		}
		else
		{
			try
			{
				BaseApi_RegistrationHandlerInterface regHandler = BaseApi_RegistrationHandlerFactory.getRegistrationHandler();
				regHandler.launchRegistrationDialog(helper.getParentFrame(),"ADV");
			}
			catch (Throwable e)
			{
				// Failures while opening the registration dialog go to the thread group's uncaught
				// exception handler instead of leaving execute.
				Thread.currentThread().getThreadGroup().uncaughtException(Thread.currentThread(),e);
			}
		}
	}

	protected abstract WCWizardMain createWizard();
	protected abstract void startProgress();

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface#isEnabled(BaseApi_ClientCommandHelperInterface)
	 */
	public boolean isEnabled(BaseApi_ClientCommandHelperInterface helper)
	{
		// Package status is checked on every enablement query, before the selection is looked at.
		EPStartup.checkPackageStatus(helper.getParentFrame());

		boolean retVal = helper.isOpenDocument();
		if (retVal)
		{
			Vector selection = helper.getCurrSelection(true);
			if (selection.size() > 0)
			{
				// An empty selection leaves the command enabled when a document is open; a
				// non-empty one needs at least one device item, so two non-device items plus one
				// device still give true.
				retVal = false;
				// enabled as soon as one selected item is of item type 1
				for (int i=0;i<selection.size();i++)
				{
					BaseApi_DRItemIDInterface itemID = (BaseApi_DRItemIDInterface)selection.get(i);
					if (itemID.getItemType() == BaseApi_DRItemIDInterface.DEVICE)
					{
						retVal = true;
						break;
					}
				}
			}
		}

		return retVal;
	}

	/**
	 * @see com.calvavex.wsd.tns.baseapipublic.menus.BaseApi_ClientCommandInterface#participateInPullRight(BaseApi_ClientCommandHelperInterface, boolean)
	 */
	public boolean participateInPullRight(BaseApi_ClientCommandHelperInterface helper, boolean bNotInCommonSubset)
	{
		return true;
	}

	public BaseApi_ClientCommandHelperInterface getClientCommandHelper()
	{
		return m_helper;
	}

	////////////////////////////////////////////////////////////////////////////////
	// Protected Methods

	protected boolean warnAbout3300s(WCDeviceInfo[] devs)
	{
		boolean bContinue = true;

		ArrayList types = new ArrayList();

		String type = "";
		int num = 1;

		// Reads IDS_WARN_DEV1, IDS_WARN_DEV2 and so on up to the first key whose string is empty,
		// so a gap in the numbering ends the list early.
		do
		{
			String key = "IDS_WARN_DEV" + Integer.toString(num);
			type = m_wizard.getString(key);
			if(type.length() > 0)
			{
				types.add(type);
			}
			num++;
		} while(type.length() > 0);

		String message = m_wizard.getString("IDS_3300_WARNING");

		for(int i = 0; i < devs.length; i++)
		{
			// The dialog is shown at most once, for the first matching device; the command
			// continues only when the dialog returns 0, and with no match it continues without
			// asking.
			if(types.contains(devs[i].getDevStruct().getDBDeviceInterface().get3CNumber()))
			{
				bContinue = (OptionPane.showConfirmDialog(m_helper.getParentFrame().getJFrame(),
					message,
					2,
					2) == 0);
				break;
			}
		}

		return bContinue;
	}
}
