package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.BTPanel;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;

import java.awt.Dimension;

import javax.swing.JLabel;

import org.apache.log4j.Logger;

/**
 * the base class for database item properties panels. It is used to define
 * some required methods for panels and also create a base interface for all
 * panels.
 */
public abstract class PropertiesPanel extends BTPanel {

	/**
	 * logger variable.
	 */
	private static Logger s_logger = Logger.getLogger(PropertiesPanel.class.getName());


	/**
	 * a reference to properties dialog. used to interact with properties dialog.
	 */
	protected PropertiesDialog m_parentDialog;

	/**
	 * tab title.
	 */
	private String m_title;

	/**
	 * overloaded constructor.
	 * 
	 * @param	parent			parent dialog.
	 * @param	resourceFile	resource file.
	 */
	public PropertiesPanel(PropertiesDialog parent, String resourceFile) {
		// m_parentDialog is assigned only after this call returns, so it is still null while the
		// superclass constructor runs.
		super(resourceFile); // does some init stuff.
		// set parent.
		m_parentDialog = parent;

	}

	/**
	 * performs panel processing. Must be implemented in all panels.
	 * 
	 * @param	itemInfo		database item info.
	 */
	public abstract void updatePanelWithData(DRItemInfo[] itemInfo);


	/**
	 * fills in custom info fields if they have changed their values.
	 * 
	 * @param	itemInfo		database item info.
	 */
	public abstract void updateCustomInfo(DRItemInfo[] itemInfo);

	/**
	 * returns the help topic identifier.
	 * 
	 * @return	the help topic id.
	 */
	public abstract String getHelpID();


	/**
	 * used to specify if a panel should be shown based on data passed.
	 * By default will return true. Extending classes should override.
	 * 
	 * @param	itemInfo		database item info.
	 * @return	see description.
	 */
	public boolean shouldShow(DRItemInfo[] itemInfo) {
		// A subclass that does not override this is always added as a tab by
		// PropertiesTabbedPane.updateWithData.
		return true;
	}

	/**
	 * get the tab title.
	 * 
	 * @return	tab title
	 */
	public String getTitle() {
		// Null until setTitle is called. The tabbed pane reads it after updatePanelWithData, so a
		// title set there is the one shown on the tab.
		return m_title;
	}

	/**
	 * set the tab title.
	 * 
	 * @param title		the title string.
	 */
	public void setTitle(String title) {
		m_title = title;
	}


	/**
	 * handle OK button.
	 * 
	 * @param	dlg		properties dialog.
	 */
	public void handleOK(BTDialog dlg) {
		// nothing.
	}
	
	/**
	 * hande cancel button.
	 * 
	 * @param 	dlg		properties dialog.
	 */
	public void handleCancel(BTDialog dlg) {
		// nothing.
	}
	
	
	/**
	 * single panel labels.
	 */
	protected static class PropertiesLabel extends JLabel {

		/**
		 * reference to the parent panel class.
		 */
		final private PropertiesPanel parentPanel;

		/**
		 * overloaded contructor.
		 * 
		 * @param	parent			the parent panel.
		 */
		protected PropertiesLabel(PropertiesPanel parent) {
			this(parent, "");
		}

		/**
		 * overloaded contructor.
		 * 
		 * @param parent			the parent panel.
		 * @param text				text to create label with.
		 */
		protected PropertiesLabel(PropertiesPanel parent, String text) {
			super(text);
			parentPanel = parent;
			// Every label gets the same 150x15 preferred size whatever its text, so longer text
			// may be cut off where the layout honors preferred sizes.
			setPreferredSize(new Dimension(150, 15));
		}
	}



}
