package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

/**
 * This class describes the the occurrence when pane state has been changed.
 */
public class FeatureTemplatePaneChangedEvent implements FeatureTemplatePaneState {

   /** The pane that has changed. */
   private FeatureTemplatePane m_pane;
  
   /** The old pane state. */
   private int m_oldState;
   
   /** The new pane state. */
   private int m_newState;

   /** Flags that pane state has changed. */
   private boolean m_stateChanged;
  
   /**
    * Creates this event.
    */
   public FeatureTemplatePaneChangedEvent(FeatureTemplatePane p_pane) {
      // This form reports no change, and both states read -1.
      m_stateChanged = false;
      m_oldState     = -1;
      m_newState     = -1;
      m_pane         = p_pane;
   }

   /**
    * Creates this event.
    */
   public FeatureTemplatePaneChangedEvent(int              p_oldState,
                                          int              p_newState,
                                          FeatureTemplatePane p_pane) {
      // This form always reports a change, even when both states are equal.
      m_stateChanged = true;
      m_oldState     = p_oldState;
      m_newState     = p_newState;
      m_pane         = p_pane;
   }

   /** 
    * Returns old pane state. 
    * @return old state as int or -1 if not available.
    */
   public int getOldState() {
      return m_oldState;
   }
   
   /** 
    * Returns new pane state.
    * @return new state as int or -1 if not available.
    */
   public int getNewState() {
      return m_newState;
   }
   
   /** 
    * Returns pane which state has changed.
    */
   public FeatureTemplatePane getFeatureTemplatePane() {
      return m_pane;
   }
  
   /** 
    * Tells whether the pane state has changed or not.
    * @return true if state has changed.
    */
   public boolean isStateChanged() {
      return m_stateChanged;
   }
}

/* EOF */
