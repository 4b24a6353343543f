package com.calvavex.wsd.tns.server.tools.reporter.generators;

/**
* This class is a descriptor object for a generator. Contains the generators name, description
* and the fully qualified classname used to generate the object. The generator must implement
* the RPGenerator interface.
*/
public class GeneratorDescriptor
{
	/**
	 * Set only in the constructor and never changed; null values are stored as given.
	 */
	private String m_title;
	private String m_desc;
	private String m_classname;
	
	//=========================================================================
	// METHOD: GeneratorDescriptor
	//=========================================================================
	/**
	* Create a GeneratorDescriptor object.
	* 
	* @param title <CODE>String</CODE>. The descriptors title.
	* @param desc <CODE>String</CODE>. The descriptors description.
	* @param classname <CODE>String</CODE>. The descriptors fully qualified classname.
	*/
	public GeneratorDescriptor(String title, String desc, String classname) {
		m_title = title;
		m_desc = desc;
		// The class name is expected to name an RPGenerator implementation, but nothing here
		// checks it.
		m_classname = classname;
	}//end method GeneratorDescriptor
	
	//=========================================================================
	// METHOD: getTitle
	//=========================================================================
	/**
	* Return the title.
	* 
	* @return String The title.
	*/
	public String getTitle() {
		return m_title;
	}//end method getTitle
	
	//=========================================================================
	// METHOD: getDesc
	//=========================================================================
	/**
	* Return the description.
	* 
	* @return String The description.
	*/
	public String getDesc() {
		return m_desc;
	}//end method getDesc
	
	//=========================================================================
	// METHOD: getClassname
	//=========================================================================
	/**
	* Return the fully qualified class name used to create the generator object.
	* 
	* @return String The fully qualified class name.
	*/
	public String getClassname() {
		return m_classname;
	}//end method getClassname
}//end class GeneratorDescriptor
