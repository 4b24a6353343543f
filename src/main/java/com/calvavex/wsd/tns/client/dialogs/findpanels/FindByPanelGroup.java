package com.calvavex.wsd.tns.client.dialogs.findpanels;

import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Over time the set of find-by panels will grow so we define a group hierarchy.
 *
 */
public abstract class FindByPanelGroup
{

	private static Logger   s_logger          = Logger.getLogger( FindByPanelGroup.class.getName() );
	private static ResourceHandler s_resourceHandler       = null;

	/**
	 * This is the text that will be displayed in the panel group combo box.
	 *
	 * @return the display text
	 */
	public abstract String  toString();

	/**
	 * Each sub-class provides the find-by panels of its group.
	 *
	 * @return The Panels value
	 */
	public abstract FindByPanel[] getPanels();

	/**
	 * Find-by panels need access to the resource bundle.
	 *
	 * @return The ResourceHandler value
	 */
	protected static ResourceHandler getResourceHandler() {

		if ( s_resourceHandler == null ) {
			s_resourceHandler = ResourceHandler.getResourceHandler(
					"com/calvavex/wsd/tns/client/dialogs/findpanels/FindByPanels"
			);
		}
		return s_resourceHandler;
	}

	/**
	 * Instantiate one find-by panel per class; failures are logged and leave
	 * an empty slot.
	 *
	 * @param findByPanelClassList  the find-by panel classes
	 * @return                      the constructed panels
	 */
	protected FindByPanel[] buildGroupPanels( Class findByPanelClassList[] ) {
		// The index is evaluated before newInstance runs, so a failing class leaves null at its
		// own position and the array always has the input length. Anything a panel constructor
		// throws is not caught here.
		FindByPanel[] buffer = new FindByPanel[ findByPanelClassList.length ];
		int j = 0;
		for (int i=0; i < findByPanelClassList.length; i++) {
			try{
				buffer[ j++ ] = (FindByPanel) findByPanelClassList[ i ].newInstance();
			}
			catch (ClassCastException cex) {
				if(s_logger.isEnabledFor(Level.ERROR )) {
					s_logger.log( Level.ERROR, "Bad class in buildGroupPanels array", cex );
				}
			}
			catch (InstantiationException iex) {
				if(s_logger.isEnabledFor(Level.ERROR )) {
					s_logger.log( Level.ERROR, "Interface or abstract class in buildGroupPanels array", iex );
				}
			}
			catch (IllegalAccessException aex) {
				if(s_logger.isEnabledFor(Level.ERROR )) {
					s_logger.log( Level.ERROR, "No default constructor for class in buildGroupPanels array", aex );
				}
			}
		}
		return buffer;
	}
	/**
	 * Check-the-class types only. Do not bother looking at the members.
	 *
	 * @param o
	 * @return true if o is of the same class
	 */
	public boolean equals( Object o ) {
		// Two groups of the same class are equal whatever their state, and null is never equal.
		// JComboBox compares items with equals, so a new instance of a group class matches the
		// existing entry.
		return ( (o == null) ? false : o.getClass().getName().equals(this.getClass().getName()) );
	}
}
