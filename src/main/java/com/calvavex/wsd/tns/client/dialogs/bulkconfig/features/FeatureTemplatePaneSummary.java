package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

/**
 * This class describes the panes to edit configuration feature
 * templates.
 */
public class FeatureTemplatePaneSummary  {
   
   /** The title of the pane. */
   private String m_title = null;
   
   /** The group of the pane. */
   private String m_group = null;
   
   /** The pane state. */
   private int m_state;

   /**
    * Creates feature template pane summary.
    */
   public FeatureTemplatePaneSummary(String  p_title,
                                     String  p_group) {
      // The state stays 0 until setState is called. That is the same value as
      // FeatureTemplatePaneState.DEFAULT.
      m_title = p_title;
      m_group = p_group;
   }

   /**
    * Returns the title.
    */
   public String getTitle() {
      return m_title;
   }

   /**
    * Returns the group.
    */
   public String getGroup() {
      return m_group;
   }
   
   /**
    * Set the group.
    */
   public void setGroup(String  p_group) {
      m_group = p_group;
   }

   /**
    * Returns the state.
    */
   public int getState() {
      return m_state;
   }

   /**
    * Set the state.
    */
   public void setState(int  p_state) {
      m_state = p_state;
   }
   
   /**
    * Returns the title as string.
    */
   public String toString() {
      // Returns the title unchanged, so it is null when the summary was created with a null title.
      return m_title;
   }
}
