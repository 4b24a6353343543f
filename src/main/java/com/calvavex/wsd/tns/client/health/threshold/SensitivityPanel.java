/*
 * Builds the sensitivity control of the threshold dialog: a slider whose position runs opposite to
 * the monitor's threshold, next to a numeric field that holds the threshold itself. The outer
 * panel loads the resource bundle, reads the monitor's minimum, maximum and current threshold, and
 * wraps one SliderPanel. A slider move or a typed value updates the other control and pushes the
 * new threshold into the owning ThresholdDialog through setThresholdSetting. The suggestions
 * button takes a value from the dialog's event estimate panel and feeds it through the same path.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.server.health.monitors.DeviceServiceMonitor;
import com.calvavex.wsd.tns.server.models.health.monitors.PingMonitor;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleField;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleFieldListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SensitivityPanel extends JPanel
{
    private SliderPanel     m_sliderHigh;
    private ClientHealthObjectIfc  m_ho;
    private ThresholdDialog m_dialog;
    
    private ResourceBundle m_rb;
    
    public SensitivityPanel(ClientHealthObjectIfc monitor, ThresholdDialog d)
    {
        m_ho = monitor;
        m_sliderHigh = null;
        m_dialog = d;
        
        // Must run before the SliderPanel is built, because its constructor reads the labels,
        // field size and button text from the owner's m_rb.
        this.openResourceBundle();
        
        double min = m_ho.getMinimumThreshold();
        double max = m_ho.getMaximumThreshold();
        
        setLayout(new GridLayout(1,1));
        
        //
        // Sensitivity Panel
        //
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        
        // The same panel is passed as both owner and sPanel: owner supplies the bundle and the
        // dialog, and sPanel is only handed back by getSensitivityPanel.
        m_sliderHigh = new SliderPanel(this, this, min, max,monitor.getThreshold(),monitor);
    
        add(m_sliderHigh);
    }
    
    public SliderPanel getThresholdSlider(){return m_sliderHigh;}
    
    private void openResourceBundle()
    {
        
        TaskResult r = new TaskResult();
        
        m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", r);
    }
    
   /**************************************************************************/
    
    
    
    public static class SliderPanel extends JPanel implements ChangeListener, DoubleFieldListener
    {
        /**
         * The slider holds the mirrored threshold from ThresholdDialog.toSensitivity, so a higher
         * slider value means a lower threshold. The text field holds the real threshold.
         */
        private JSlider     m_slider;
        private DoubleField    m_textField;
        private JLabel m_unitsLabel;
        
        JButton m_suggestionsButton;
        
        private ClientHealthObjectIfc   m_ho;
        private SensitivityPanel    m_sPanel;
        
        public SliderPanel(SensitivityPanel owner, SensitivityPanel sPanel,double min, double max, double initial,ClientHealthObjectIfc ho)
        {
            super();
            this.owner = owner;
            
            m_ho = ho;
            
            this.m_sPanel = sPanel;
            
            setLayout(new FlowLayout(FlowLayout.LEFT));
     
            JLabel lessLabel = new JLabel(ResourceFormatter.get(owner.m_rb, "lessSensitiveLabel"));
            JLabel moreLabel = new JLabel(ResourceFormatter.get(owner.m_rb, "moreSensitiveLabel"));
          
            // if the initial value is bigger than the displayed max, change
            // max, otherwise just return initially passed max
            double newMax = max;
            // For example, min 0, max 100 and initial 150 give a slider range of 0 to 150; the int
            // casts below drop any fraction from both ends.
            if (initial > max)
                newMax = initial;
            
            m_slider = new JSlider();
            
            m_slider.setMajorTickSpacing(0);
            m_slider.setMinorTickSpacing(0);
            m_slider.setMinimum((int)min);
            m_slider.setMaximum((int)newMax);
            // With min 0, max 100 and initial 30 the slider starts at 100 + 0 - 30 = 70. The
            // listener is added only after this, so this first setValue reaches neither
            // stateChanged nor the dialog.
            m_slider.setValue((int)ThresholdDialog.toSensitivity(initial,
                    m_slider.getMaximum(), m_ho.getMinimumThreshold()));
            m_slider.setPaintLabels(true);
            m_slider.addChangeListener(this);

            m_slider.setPaintLabels(false);
            // Ping and device-service monitors cap the field at the monitor's maximum threshold;
            // the lower bound is min for every monitor.
            if( !(ho instanceof PingMonitor) && 
                !(ho instanceof DeviceServiceMonitor) )
            	// other monitors accept values up to Integer.MAX_VALUE
            	m_textField = new DoubleField(initial, 
                    ResourceFormatter.getInteger(owner.m_rb, "textFieldSize"), 
                    this, min, Integer.MAX_VALUE);
            else
            	m_textField = new DoubleField(initial, 
                        ResourceFormatter.getInteger(owner.m_rb, "textFieldSize"), 
                        this, min, ho.getMaximumThreshold());

            m_unitsLabel = new JLabel(m_ho.getUnitsString());
            m_textField.setFont(m_unitsLabel.getFont());
            
            add(lessLabel);
            add(m_slider);
            add(moreLabel);
            
            // Add a button to allow the user to autofill the ideal values for the current sensitivity.
            
            m_suggestionsButton = new JButton(ResourceFormatter.get(owner.m_rb, "suggestedSettings"));
                       
            m_suggestionsButton.addActionListener( new ActionListener()
            {
                
                public void actionPerformed(ActionEvent e)
                {
                    // Disable the button until we have done all our work. 
                    m_suggestionsButton.setEnabled(false);
                    
                    displaySuggestions();
                    // we are done....
                    m_suggestionsButton.setEnabled(true);
                }
            });
        }
        
        /**
         * A suggestion of exactly 0 counts as none and changes nothing. Otherwise, setting the
         * slider fires stateChanged, which fills the text field and sends the whole-number
         * threshold derived from the slider to the dialog. The setThresholdSetting call that
         * follows then replaces it with the exact suggestion.
         */
        public void displaySuggestions()
        {
            double suggestion = owner.m_dialog.getEventEstimatePanel().getSuggestedThreshold();
            if(suggestion != 0)
            {
                m_slider.setValue((int)(ThresholdDialog.toSensitivity(suggestion,
                        m_slider.getMaximum(), m_ho.getMinimumThreshold())));
                owner.m_dialog.setThresholdSetting(suggestion);
            }
        }
        
        public JButton getSuggestionsButton(){return m_suggestionsButton;}
        
        public double getValue(){return m_textField.getValue();}
        public JTextField getTextField(){return m_textField;}
        
        /**
         * The maximum grows first so the mirrored position stays in range: with max 100, min 0 and
         * val 250, max becomes 250 and the slider 0. The listener stays attached, so a changed
         * position runs stateChanged, which rewrites the field from the whole-number slider value
         * and updates the dialog.
         */
        public void setThresholdValue(double val)
        { 
            m_textField.setValue(val);
            // reset slider max to bigger since we changed this. The user can always readjust their
            // slider ...and the text field will change anyway.....
            if(val > m_slider.getMaximum())
            {
                m_slider.setMaximum((int)val);
            }
            m_slider.setValue((int)ThresholdDialog.toSensitivity(val,m_slider.getMaximum(),m_ho.getMinimumThreshold()));
        }
        
        /**
         * Uses the same mirror in reverse: slider 70 with min 0 and max 100 gives 30. Slider
         * positions are whole numbers, so thresholds set from the slider are whole numbers too.
         */
        public void stateChanged(ChangeEvent e)
        {
            JSlider source = (JSlider) e.getSource();
            double val = source.getValue();
            m_textField.setValue(ThresholdDialog.toSensitivity(val,
                    m_slider.getMaximum(),m_ho.getMinimumThreshold()));
            
            // the dialog may be null
            if(owner.m_dialog != null)
            {
                //update suggested based on text field display
                owner.m_dialog.setThresholdSetting(ThresholdDialog.toSensitivity(
                        val, m_slider.getMaximum(),
                        m_ho.getMinimumThreshold()));
            }
        }
        
        public SensitivityPanel getSensitivityPanel()
        {
            return m_sPanel;
        }
     
        // if the value is above the max, then reset the max, and reset the
        // slider position without notifying this listener, so the text
        // field keeps the typed value.
        public void valueChanged(double value)
        {
            m_slider.removeChangeListener(this);
            if (value > m_slider.getMaximum()) {
                m_slider.setMaximum((int)value);
            }
            m_slider.setValue((int)ThresholdDialog.toSensitivity(value,
                    m_slider.getMaximum(), m_ho.getMinimumThreshold()));
            
            // update suggested based on text field value
            if(owner.m_dialog != null)
            	owner.m_dialog.setThresholdSetting(value);
            // The listener is restored only after both the maximum and the position have changed,
            // so neither change echoes back into the field; the dialog gets the typed value, not
            // the rounded slider value.
            m_slider.addChangeListener(this);
        }
        
        public DoubleField getDoubleField() { return m_textField; }
        
        public JLabel getUnitsLabel(){return m_unitsLabel;}
        
        /**
         * Set once in the constructor; gives access to the bundle and to the dialog, which may be
         * null.
         */
        private final SensitivityPanel owner;
    }
}
