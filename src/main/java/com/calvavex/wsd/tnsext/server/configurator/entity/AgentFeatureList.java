/*
 * Loads, for one device type and agent version, the feature definitions listed in an XML file that
 * the agent template inventory locates. The constructor looks up the file name and calls
 * loadFeatureList only when a file is found. That method walks TEMPLATE, then FEATURE_LIST, then
 * FEATURE elements, builds an AgentFeature from each one with the help of FeatureManager, and
 * files each feature in hashtables keyed by name and by spec. The lookup methods read those tables
 * and throw FeatureNotFoundException instead of returning null, so a list with no file answers
 * every lookup with that exception.
 */
package com.calvavex.wsd.tnsext.server.configurator.entity;

import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventory;
import com.calvavex.wsd.tnsext.server.configurator.agentinventory.AgentTemplateInventoryFactory;
import com.calvavex.wsd.tnsext.server.configurator.util.Pathnames;
import com.calvavex.wsd.tnsext.server.configurator.util.XMLUtils;

import java.util.Hashtable;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * AgentFeatureList defines an entire list of AgentFeatures.
 */
public class AgentFeatureList {
    /**
	 * object for logging
	 */
	private static Logger	s_logger = Logger.getLogger(AgentFeatureList.class.getName());

    /**
     * Stays null when the inventory has no file for the device type and version, and then no
     * features are loaded.
     */
    protected String      m_filename;// the filename where the feature list is stored
    /**
     * Maps feature name to AgentFeature; m_featureSpecs maps the same names to their SPEC strings,
     * and m_featuresBySpec maps SPEC strings back to features. A later FEATURE with an already
     * used name or spec replaces the earlier entry.
     */
    protected Hashtable   m_featureList =  new Hashtable(); //this list contains this list's features
    protected Hashtable   m_featureSpecs = new Hashtable(); //key is feature name
    protected Hashtable   m_featuresBySpec = new Hashtable(); //key is spec
    protected Hashtable   m_featureWeights = new Hashtable(); 
    private String m_devType;
    private String m_agentVersion;
    /**
     * Gains one line per feature that failed to initialize; a non-empty value makes
     * loadFeatureList throw FeatureException.
     */
    private String m_errors="";

    public static final String TAG_TEMPLATE = "TEMPLATE";
    public static final String TAG_FEATURELIST = "FEATURE_LIST";
    public static final String TAG_FEATURE = "FEATURE";
    public static final String ATTRIBUTE_SPEC = "SPEC";
    public static final String ATTRIBUTE_PULL_WEIGHT = "PULL_WEIGHT";
    public static final String ATTRIBUTE_PUSH_WEIGHT = "PUSH_WEIGHT";
    public static final String FEATURELIST_SUFFIX = "features.xml";

    /**  Constructor which loads the feature list for the given device type and agent version */
    public AgentFeatureList(String devType, String agentVersion) {
      AgentTemplateInventory ati = AgentTemplateInventoryFactory.getAgentTemplateInventory();
      m_devType = devType;
      m_agentVersion = agentVersion;
      m_filename = ati.getFeatureFilename(devType, agentVersion);
      
      // Without a file the tables stay empty, so getFeature and getFeatureBySpec throw for any
      // key.
      if (m_filename != null)
    	 loadFeatureList();
      else {
    	  if (s_logger.isEnabledFor(Level.DEBUG))
    		  s_logger.log(Level.DEBUG, "WARNING: Couldn't create this AgentFeatureList because a feature file couldn't be found for "+devType+", "+agentVersion);
      }
    }

    
    /**
     * Matches element names ignoring case, so "feature" and "FEATURE" are both accepted.
     */
    protected void loadFeatureList() {
        try {
	// Get the feature manager instance
        
        FeatureManager fm = FeatureManager.theFeatureManager();
        Document d = null;
        // A parse failure and a null document both surface as FeatureNotFoundException naming the
        // file.
        try {  d = XMLUtils.getDocument(m_filename); }
        catch (Exception e) {
        	throw new FeatureNotFoundException("Feature list "+m_filename+" doesn't exist");
        }
        if (d == null) {
            throw new FeatureNotFoundException("Feature list "+m_filename+" doesn't exist for "+m_devType+"\\"+m_agentVersion);
        }

        // Only the document's own children are scanned, so TEMPLATE has to be the root element to
        // be found.
        NodeList nl = d.getChildNodes();
        // Look for the TEMPLATE elements
        for (int i=0; i<nl.getLength();i++) {
            Node n = nl.item(i);
            if (n.getNodeName().equalsIgnoreCase(TAG_TEMPLATE)) {
                NodeList nl2 = n.getChildNodes();
                for (int j=0; j<nl2.getLength(); j++) {
                    Node n2 = nl2.item(j);
                    if (n2.getNodeName().equalsIgnoreCase(TAG_FEATURELIST)) {
                        NodeList nl3 = n2.getChildNodes();
                        // Need to add additional information to the feature
                        for (int k=0;k<nl3.getLength(); k++) {
                            Node n3 = nl3.item(k);
                            if (n3.getNodeName().equalsIgnoreCase(TAG_FEATURE)) {

                                // A FEATURE without SPEC gets the empty string, which is still
                                // passed to fm.getFilename.
                                String featureSpec = XMLUtils.getAttribute(ATTRIBUTE_SPEC,n3,"");
                                AgentFeature gene = new AgentFeature();
                                
                                // A failing feature is recorded and skipped, so it never reaches
                                // the tables, and the loop goes on so that every failure is
                                // reported together.
                                try{
                                	gene.initialize(null, fm.getFilename(featureSpec), n3);
                                }
                                catch (Exception fne) {
                                	m_errors = m_errors + "\n"+m_devType+", "+m_agentVersion+", "+m_filename+": "+fne.getMessage();
                                	continue;
                                }
                                
                                // Add in the weights
                                String pullWeight = XMLUtils.getAttribute(ATTRIBUTE_PULL_WEIGHT, n3, "");
                                String pushWeight = XMLUtils.getAttribute(ATTRIBUTE_PUSH_WEIGHT, n3, "");

                                // Both weights are optional and empty values are ignored. If
                                // PULL_WEIGHT is not numeric, the exception also skips the push
                                // weight: with PULL_WEIGHT="x" and PUSH_WEIGHT="2", neither is
                                // set, but the feature is still added.
                                try {
                                    if ( pullWeight != null && pullWeight.length() > 0)
                                        gene.setPullWeight(Double.parseDouble(pullWeight));
                                    if ( pushWeight != null && pushWeight.length() > 0)
                                        gene.setPushWeight(Double.parseDouble(pushWeight));
                                } catch (NumberFormatException nf) {
                                	if (s_logger.isEnabledFor(Level.DEBUG))
                                		s_logger.log(Level.DEBUG, "Bad feature weight for "+gene.getName()+" in "+m_filename);
                                }
                                m_featureSpecs.put(gene.getName(), featureSpec);
                                m_featureList.put(gene.getName(),gene);
                                m_featuresBySpec.put(featureSpec, gene);
                            }
                        }
                    }
                }
            }
            // Checked after each top-level node, so errors found under TEMPLATE throw before any
            // later top-level node is scanned; the message holds one error per line.
            if (m_errors.length()>0){
            	throw new FeatureException(m_errors);	
            }
        }
        } catch(Exception e) { 
        	// Runtime exceptions reach the constructor's caller; checked exceptions are only
        	// logged at DEBUG, leaving the tables as filled so far.
        	if (e instanceof RuntimeException)
         		throw (RuntimeException) e;
         	else
         	if (s_logger.isEnabledFor(Level.DEBUG))
         			s_logger.log(Level.DEBUG, e.getMessage(), e);
        }
    }

    /**
     * Looks up by feature name.
     */
    public AgentFeature getFeature(String featureName) {
        FeatureManager.theFeatureManager();
        AgentFeature af = (AgentFeature)m_featureList.get(featureName);
        
        if (af == null) {
            throw new FeatureNotFoundException("Feature "+featureName+" doesn't exist for "+m_devType+"\\"+m_agentVersion);
        }
        return af;
    }
    
    /**
     * Looks up by the SPEC string exactly as it appeared in the file.
     */
    public AgentFeature getFeatureBySpec(String featureSpec) {
        FeatureManager.theFeatureManager();
        AgentFeature af = (AgentFeature)m_featuresBySpec.get(featureSpec);
        
        if (af == null) {
            throw new FeatureNotFoundException("Feature "+featureSpec+" doesn't exist for "+m_devType+"\\"+m_agentVersion);
        }
        return af;
    }    

    /**
     * Delegates to Pathnames for the template directory.
     */
    public static String getAgentsPath() {
        return Pathnames.getTemplateDirPath();
    }

    /**
     * @return Returns the m_featureList.
     */
    public Hashtable getFeatures() {
        // Returns the live table, so a caller's changes alter this list.
        return m_featureList;
    }
    
    /**
     * Returns the live name-to-spec table.
     */
    public Hashtable getFeatureSpecs(){
    	return m_featureSpecs;
    }

}
