package com.calvavex.wsd.tns.client.map.bvc;

/**
 * This interface is used to allow objects other than BVCFrame to set a portion of 
 * the MainFrame title.  This is most useful in the case where multiple Views can 
 * be open at the same time and their titles need to be displayed as part of the 
 * frame title. This method allows objects to support a getFrameTitle() method in 
 * lieu of BVCFrame gobbling up all of the different responsibilities associated 
 * with parsing the current frame state and updating the title correctly.  
 * Objects should register and remove themselves through BVCFrame add/remove methods.
 * 
 */
public interface FrameTitleSupplier {

	/**
	 * Answer the frame title.  The entire title will be displayed as 
	 * "Application" - "Atlas Name" :: "FrameTitle1" :: "FrameTitle2"
	 * 
	 * As an example, if we were just looking at two different views called 
	 * "LAN" and "WAN" for Atlas named "MyAtlas", the title would look like this: 
	 * "MapperTool - MyAtlas :: LAN :: WAN"
	 * 
	 * @return the frame title, Answer null if you do not wish to supply a title.
	 */
	public abstract String getFrameTitle();

	/**
	 * Answer the frame title preferred placement (order within the frame title).
	 * 
	 * @return { Integer } the preferred placement; lower values appear first.
	 */
	public abstract Integer getPreferredFrameTitleOrder();

}
