package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.client.dialogs.bulkconfig.ConfigurationEditorDialog;
import com.calvavex.wsd.tns.server.core.ServerSession;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * This abstract class defines the panes to edit configuration feature
 * templates.
 */
public abstract class FeatureTemplatePane extends JPanel implements FeatureTemplatePaneState {

   /** List of feature templates on the panel. */
   protected ArrayList m_fTemplates = new ArrayList();
   
   /** Pane state. */
   protected int m_paneState = DEFAULT;

   /** List of listeners on the feature template panes. */
   private ArrayList m_listeners = new ArrayList();

   /** The parent dialog. */
   protected ConfigurationEditorDialog m_parentDialog;

   /** Server that panel belongs to. */
   ServerSession m_server;

   /**
    * Creates feature template pane.
    */
   FeatureTemplatePane(ConfigurationEditorDialog p_parent, ServerSession p_server) {
      // The pane starts in state DEFAULT with no listeners.
      m_parentDialog  = p_parent;
      m_server        = p_server;
   }

   /**
    * Init feature template pane.
    */
   public abstract void initPane(FeatureTemplate[] p_featureTemplates);

   /**
    * @return Feature template panes title.
    */
   public abstract String getTitle();

   /**
    * @return Feature template pane group.
    */
   public abstract String getGroup();

   /**
    * @return Feature template:s.
    */
   public abstract FeatureTemplate[] getFeatureTemplates();

   /** Is called when the pane is diplayed. */
   public void paneDisplayed() {}

   /** Is called to validate the content of the pane before transition to next pane. */
   public boolean validatePane() {
      return true;
   }
   
   /** Adds a feature template pane listener. */
   public void addFeatureTemplatePaneListener(FeatureTemplatePaneListener
                                              p_listener) {
      m_listeners.add(p_listener);
   }

   /** Removes a feature template pane listener. */
   public boolean removeFeatureTemplatePaneListener(FeatureTemplatePaneListener
                                                 p_listener) {
      // Removes the first listener equal to the given one and returns false if none was
      // registered.
      return m_listeners.remove(p_listener);
   }

   /** Sets the pane state. */
   public void setPaneState(int p_state) {
      // create event
      FeatureTemplatePaneChangedEvent event =
            new FeatureTemplatePaneChangedEvent(m_paneState, p_state, this);

      // set new state
      m_paneState = p_state;

      // noitfy listeners
      ArrayList listeners = new ArrayList(m_listeners);
      for (int i=0; i<listeners.size(); i++) {
         // The loop walks a copy of the list by index, in registration order.
         FeatureTemplatePaneListener listener = 
               (FeatureTemplatePaneListener)listeners.get(i);
         listener.featureTemplatePaneChanged(event);
      }
   }
 
   /** Returns the pane state. */
   public int getPaneState() {
      return m_paneState;
   }

   /** 
    * Public equals method overriding its default superclass implementation.
    * @param p_obj to be compared with
    * @return <i>true</i> if the given object is of this object's class,
    * <i>false</i> otherwise
    */
   public boolean equals(Object p_obj)
   {
      if (p_obj != null)
      {
         // A pane equals any non-null object of exactly this pane's class. Two panes of the same
         // class are therefore equal whatever their content. ArrayList lookups and removals that
         // rely on equals use this rule.
         return (p_obj.getClass() == this.getClass());
      }
      return false;
   }

   /**
    * Public hashCode method, consistent with equals.
    * @return the hash code of this object's class
    */
   public int hashCode()
   {
      return getClass().hashCode();
   }
}
