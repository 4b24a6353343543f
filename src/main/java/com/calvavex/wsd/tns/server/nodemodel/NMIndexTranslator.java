package com.calvavex.wsd.tns.server.nodemodel;

import com.calvavex.wsd.tns.server.network.NWAttribInfo;
import com.calvavex.wsd.tns.server.network.NWRequest;
import com.calvavex.wsd.tns.server.network.NWValueInfo;

/**
 * Abstract factory used to translate indexes from and to MIB management addresses.
 * Subclasses provide the translation between the fake instance index and the MIB index and vice-versa.
 */
public abstract class NMIndexTranslator
{
	/**
	 * Name of the temporary copy used while rewriting indexes. It is removed after each matching
	 * attribute.
	 */
	static final String TMP_ATTRIBUTE = "NMIndexTranslator";
	
    /**
     * Translates the indexes of a given attribute contained in a given NWRequest to the form that has to be used to access the MIB.
     * @param model The element whose index has to be translated
     * @param req The request defining the MIB Variables where the translation has to occur and where to get the mib indexes to translate
     * @param attribute The name of the attribute to be translated
     */
	public void translateToMIB(NMBaseElement model, NWRequest req, String attribute)
	{
		translate(model, req, attribute, true);
	}
	
    /**
     * Translates the MIB indexes of a given attribute contained in a given NWRequest back to the element's form.
     * @param model The element whose index has to be translated
     * @param req The request defining the MIB Variables where the translation has to occur and where to get the mib indexes to translate
     * @param attribute The name of the attribute to be translated
     */
	public void translateFromMIB(NMBaseElement model, NWRequest req, String attribute)
	{
		translate(model, req, attribute, false);
	}
	
    /**
     * Translates the indexes defined in a given MIB Variable contained in a given NWRequest, in the direction given by bToMIB.
     * @param model The element whose index has to be translated
     * @param req The request defining the MIB Variables where the translation has to occur and where to get the mib indexes to translate
     * @param tgtAttribute The name of the MIB Variable containing the MIB indexes to be translated
     * @param bToMIB True if the translation is from a fake index to a real SNMP one and false viceversa
     */
	public void translate(NMBaseElement model, NWRequest req, String tgtAttribute, boolean bToMIB)
	{
		// nextAttribute walks the request by the name and scope of the previous attribute,
		// starting from "" and scope 0.
		int scope = 0;
	    String attribute = "";
	    NWAttribInfo attrInfo = new NWAttribInfo();
	    while ( req.nextAttribute(attribute, scope, attrInfo) == true)
	    {
	    	attribute = attrInfo.getName();
	    	scope = attrInfo.getScope();
	    	
	    	// Attributes with scope -1 are never translated.
	    	if (attribute.equals(tgtAttribute) && scope != -1)
	    	{
	    		//duplicate the supplied attribute:
				req.copyAttribute(attribute, scope, TMP_ATTRIBUTE);
				
				//now go through all the values in the given attribute
				String index = "";
				String newIndex = "";
				NWValueInfo valInfo = new NWValueInfo();
				// The values are walked on the copy, because changeIndex rewrites indexes on the
				// original attribute while the loop runs.
				while (req.nextValue(TMP_ATTRIBUTE, scope, index, valInfo)==true)
				{
			    	// Each value's index is translated with the subclass mapping for the chosen
			    	// direction and then replaced in the original attribute.
			    	index = valInfo.getIndex();
					if (bToMIB)
				    	newIndex = translateToMIB(model, index);
				    else
				    	newIndex = translateFromMIB(model, index);
					//change the index from the actual to the translated one
					req.changeIndex(attribute, scope, index, newIndex);
				}
				
				//now remove the duplicated attribute
				req.removeAttribute(TMP_ATTRIBUTE, scope);
	    	}
	    }
	}
    
	/**
	 * Translates a given fake index to the form which has to be used to access the MIB.
	 * @param model The element whose index has to be translated
	 * @param index The index of the item on the element to be translated.
	 */
	public abstract String translateToMIB(NMBaseElement model, String index);

	/**
	 * Translates a given MIB index back to the element's form.
	 * @param model The element whose index has to be translated
	 * @param index The index of the item on the element to be translated.
	 */
	public abstract String translateFromMIB(NMBaseElement model, String index);
}
