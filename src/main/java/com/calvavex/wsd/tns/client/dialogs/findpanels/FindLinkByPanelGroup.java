package com.calvavex.wsd.tns.client.dialogs.findpanels;

import java.util.MissingResourceException;

/**
 * a panel group containing the panels used for find by operations on links.
 */
public class FindLinkByPanelGroup
		extends FindByPanelGroup
{
	/**
	 * Each entry loads its panel class by name once and stores it in the matching static field
	 * below. Those fields are still null when this initializer runs. A misspelt or missing class
	 * stops this class from initializing with NoClassDefFoundError. The array order is the order
	 * passed to buildGroupPanels.
	 */
	private static final Class[]	s_panelClasses	= new Class[]{
			null == FindLinkByPanelGroup.devicePanelClass ? FindLinkByPanelGroup.devicePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByDevicePanel") : FindLinkByPanelGroup.devicePanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.mediaTypePanelClass ? FindLinkByPanelGroup.mediaTypePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByMediaTypePanel") : FindLinkByPanelGroup.mediaTypePanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.speedPanelClass ? FindLinkByPanelGroup.speedPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkBySpeedPanel") : FindLinkByPanelGroup.speedPanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.duplexModePanelClass ? FindLinkByPanelGroup.duplexModePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByDuplexModePanel") : FindLinkByPanelGroup.duplexModePanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.spanningTreeModePanelClass ? FindLinkByPanelGroup.spanningTreeModePanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkBySpanningTreeModePanel") : FindLinkByPanelGroup.spanningTreeModePanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.aggregatedLinkPanelClass ? FindLinkByPanelGroup.aggregatedLinkPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByAggregatedLinkPanel") : FindLinkByPanelGroup.aggregatedLinkPanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.resilientLinkPanelClass ? FindLinkByPanelGroup.resilientLinkPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByResilientLinkPanel") : FindLinkByPanelGroup.resilientLinkPanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.vlanPanelClass ? FindLinkByPanelGroup.vlanPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByVLANPanel") : FindLinkByPanelGroup.vlanPanelClass, //$NON-NLS-1$
			null == FindLinkByPanelGroup.commentPanelClass ? FindLinkByPanelGroup.commentPanelClass = classForName("com.calvavex.wsd.tns.client.dialogs.findpanels.FindLinkByCommentPanel") : FindLinkByPanelGroup.commentPanelClass //$NON-NLS-1$
	};
	/**
	 * Built per instance on the first getPanels call. The same array is returned after that.
	 */
	private FindByPanel[]			m_panels		= null;
	/**
	 * Assigned only by the s_panelClasses initializer above.
	 */
	static Class					devicePanelClass;
	static Class					mediaTypePanelClass;
	static Class					speedPanelClass;
	static Class					duplexModePanelClass;
	static Class					spanningTreeModePanelClass;
	static Class					aggregatedLinkPanelClass;
	static Class					resilientLinkPanelClass;
	static Class					vlanPanelClass;
	static Class					commentPanelClass;

	/**
	 * returns a String that provides a name for the find by group.
	 * 
	 * @return a String naming the find by group.
	 */
	public String toString()
	{
		try
		{
			return getResourceHandler().getString("IDS_LABEL_FIND_Links"); //$NON-NLS-1$
		} catch (MissingResourceException mrex)
		{
			return "Links"; //$NON-NLS-1$
		}// end of try-catch
	}// end of ()

	/**
	 * returns an array of the panels in this panel group.
	 * 
	 * @return an array of FindByPanel objects, each representing a panel within this panel group.
	 */
	public FindByPanel[] getPanels()
	{
		if (m_panels == null)
		{
			m_panels = buildGroupPanels(s_panelClasses);
		}// end of if (m_panels == null)
		return m_panels;
	}// end of ()

	/**
	 * loads the named class, turning a missing class into a NoClassDefFoundError.
	 */
	static Class classForName(String className)
	{
		try
		{
			// Class.forName also initializes the loaded class. Turning the checked
			// ClassNotFoundException into an Error lets this run inside a static field
			// initializer, which cannot throw checked exceptions.
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}// end of class FindLinkByPanelGroup
