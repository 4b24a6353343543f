/*
 * Lays out threshold editors for one health monitor: a single slider row when the monitor has one
 * threshold, or a high row above a low row when it has a fuzzy band. Each row pairs an integer
 * JSlider with a DoubleField, keeps the two in step, and sends every change to the owning
 * ThresholdDialog when one is present. The suggestions button opens ThresholdOptionsDialog, which
 * writes its choice back through setThresholdValue or setFuzzyThreshold. The outer panel is passed
 * into each row twice: once as the owner of the resource bundle and dialog, and once so that
 * setFuzzyThreshold can find both rows.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleField;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleFieldListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ThresholdValuePanel extends JPanel {
    
    static final int                    MODE_THRESHOLD = 1;
    public static final int             MODE_FUZZY_LOW = 2;
    public static final int             MODE_FUZZY_HIGH = 3;
    
    private SliderPanel                 m_sliderLow;
    private SliderPanel                 m_sliderHigh;
    private ClientHealthObjectIfc       m_ho;
    private Component                   m_parent;
    ThresholdDialog                     m_dialog;
    ResourceBundle                      m_rb;
    
    public ThresholdValuePanel(Component relativeTo, ClientHealthObjectIfc ho, double currentValue, ThresholdDialog dialog) {
        m_parent = relativeTo;
        m_ho = ho;
        m_sliderLow = null;
        m_sliderHigh = null;
        m_dialog = dialog;
        
        openResourceBundle();
        
        double minThreshold = ho.getMinimumThreshold();
        // The range used for every slider and field starts at zero.
        minThreshold = 0;
        double maxThreshold = ho.getMaximumThreshold();
        if (ho.hasFuzzyThresholds()) {
            setLayout(new BorderLayout());
            JPanel fuzzyPanel = new JPanel();
            fuzzyPanel.setLayout(new GridLayout(2,1));
            ClientHealthObjectIfc.FuzzyThreshold ft = ho.getCustomFuzzyThreshold();
            // Created before the low row so that it sits on top in the 2-by-1 grid.
            m_sliderHigh = new SliderPanel(this, this, minThreshold, maxThreshold, ft.thresholdHigh, MODE_FUZZY_HIGH, ho);
            fuzzyPanel.add(m_sliderHigh);
            m_sliderLow = new SliderPanel(this, this, minThreshold, maxThreshold, ft.thresholdLow, MODE_FUZZY_LOW, ho);
            fuzzyPanel.add(m_sliderLow);   
            fuzzyPanel.setBorder(BorderFactory.createEtchedBorder());
            add(fuzzyPanel, BorderLayout.CENTER);
            // In fuzzy mode, the high row's suggestions button is placed below both rows instead
            // of inside the high row, because that row's constructor does not add it to itself.
            add(m_sliderHigh.getSuggestionsButton(), BorderLayout.SOUTH);
        } 
        else {
            setLayout(new GridLayout(1,1));
            // The single slider is stored in m_sliderHigh, which is why getThresholdSlider returns
            // that field; m_sliderLow stays null in this mode.
            m_sliderHigh = new SliderPanel(this, this, minThreshold, maxThreshold, ho.getThreshold(), MODE_THRESHOLD, ho);
            m_sliderLow = null;
            add(m_sliderHigh);
        }
    }
    
    private void openResourceBundle() {
        TaskResult result = new TaskResult();
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", result); 
    }
        
    public SliderPanel getThresholdSlider() {
        return m_sliderHigh;
    }
    
    /**
     * Any mode other than MODE_FUZZY_LOW, including MODE_THRESHOLD, returns the high slider; in
     * single-threshold mode the low slider is null.
     */
    public SliderPanel getFuzzySlider(int mode) {
        if (mode == MODE_FUZZY_LOW) {
            return m_sliderLow;
        } else {
            return m_sliderHigh;
        }
    }
    
    //-----------------INNER CLASS-----------------//
    public static class SliderPanel extends JPanel  implements ChangeListener, DoubleFieldListener {
 
        private JSlider                     m_slider;
        private DoubleField                 m_textField;
        private JLabel                      m_unitsLabel;
        JButton                             m_suggestionsButton;
        private ClientHealthObjectIfc       m_ho;
        private Component                   m_parent;
        /**
         * Used by setFuzzyThreshold to locate both fuzzy rows, and returned by getTvPanel.
         */
        private ThresholdValuePanel         m_tvPanel;
        // panel whose dialog receives the threshold updates
        final ThresholdValuePanel           m_owner;
        
        public SliderPanel(ThresholdValuePanel tvp, ThresholdValuePanel tvpanel, double minimum, double maximum, 
                double current, int mode, ClientHealthObjectIfc ho) {
        
            m_owner = tvp;
            m_ho = ho;
            m_tvPanel = tvpanel;
            this.setLayout(new FlowLayout(FlowLayout.LEFT));
            
            // Slider bounds are truncated to int, while the text field keeps the exact doubles.
            // Example: a maximum of 250.7 gives a slider of 0 to 250 but a field limit of 250.7.
            int imin = (int)minimum;
            int imax = (int)maximum;
            int icurrent = (int)current;
            int idiff = imax - imin;
            
            m_slider = new JSlider(imin, imax, icurrent);
            // A major spacing equal to the whole span labels only the two ends; the minor spacing
            // is a tenth of the span, so a span under 10 gives a minor spacing of zero.
            m_slider.setMajorTickSpacing(idiff);
            m_slider.setMinorTickSpacing(idiff / 10);
            m_slider.setPaintLabels(true);
            m_slider.addChangeListener(this);
  
            m_textField = new DoubleField(current, ResUtil.getInteger(tvp.m_rb,"textFieldSize"), this, minimum, maximum);
            m_unitsLabel = new JLabel(m_ho.getUnitsString());
            m_textField.setFont(m_unitsLabel.getFont());
            
            add(m_slider);
            add(m_textField);
            add(m_unitsLabel);
            
            // Single-threshold rows and fuzzy high rows both get a suggestions button, but only
            // the single-threshold row adds it to itself; fuzzy low rows leave the field null.
            if (mode == MODE_THRESHOLD) {
                m_suggestionsButton = new JButton(ResUtil.get(tvp.m_rb, "suggestedSettings"));
                m_suggestionsButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed (ActionEvent e){
                                // The button is disabled while displaySuggestions runs and
                                // re-enabled when it returns.
                                m_suggestionsButton.setEnabled(false);
                                displaySuggestions();
                                m_suggestionsButton.setEnabled(true);
                        }            
                    }
                );
                add(m_suggestionsButton);
            }
            else if (mode == MODE_FUZZY_HIGH) {
                m_suggestionsButton = new JButton(ResUtil.get(tvp.m_rb, "suggestedSettings"));
                m_suggestionsButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed (ActionEvent e){
                                m_suggestionsButton.setEnabled(false);
                                displaySuggestions();
                                m_suggestionsButton.setEnabled(true);
                        }            
                    }
                );
            }
            
            else if (mode == MODE_FUZZY_LOW) {
                m_suggestionsButton = null;
            }

        }
  
        /**
         * Slider moves produce whole numbers, so the field and the dialog receive the truncated
         * value, for example 42.0.
         */
        public void stateChanged(ChangeEvent e) {
            JSlider sourceSlider = (JSlider)e.getSource();
            double donkey = (double)((JSlider)e.getSource()).getValue();
            m_textField.setValue(donkey);
            // The owner may have been built without a ThresholdDialog; in that case only this row
            // updates.
            if (m_owner.m_dialog != null) {
                m_owner.m_dialog.setThresholdSetting(donkey);
            }
        }
        
        /**
         * Called with the field's value. For example, 42.7 moves the slider to 42, while the field
         * and the dialog keep 42.7.
         */
        public void valueChanged(double value) {
            m_slider.removeChangeListener(this);
            m_slider.setValue((int)value);
            if (m_owner.m_dialog != null) {
                m_owner.m_dialog.setThresholdSetting(value);
            }
            m_slider.addChangeListener(this);
        }
        
        public double getValue() {
            return m_textField.getValue();
        }
        
        public DoubleField getDoubleField() {
            return m_textField;
        }
        
        public ThresholdValuePanel getTvPanel() {
            return m_tvPanel;
        }
        
        public void displaySuggestions() {
            // This row serves as both the position anchor and the panel that receives the chosen
            // value.
            new ThresholdOptionsDialog(this, 10, this, m_ho);        
        }
        
        /**
         * The field tells valueChanged of its new text, and valueChanged then moves the slider
         * with its listener detached, so stateChanged does not overwrite the field with the
         * truncated value. The dialog receives the exact chosen value.
         */
        public void setThresholdValue(double noticedValue) {
            m_textField.setValue(noticedValue);
            valueChanged(noticedValue);
        }
        
        public void setFuzzyThreshold(ClientHealthObjectIfc.FuzzyThreshold ft) {
            // Goes through the outer panel so that either row can apply a band; the low edge is
            // written first, then the high edge.
            m_tvPanel.getFuzzySlider(MODE_FUZZY_LOW).setThresholdValue(ft.thresholdLow);
            m_tvPanel.getFuzzySlider(MODE_FUZZY_HIGH).setThresholdValue(ft.thresholdHigh);
        }
        
        public JButton getSuggestionsButton() {
            return m_suggestionsButton;
        }
        
        /**
         * Overrides JPanel's setEnabled so that the slider, field and label change state together.
         */
        public void setEnabled(boolean b) {
            m_slider.setEnabled(b);
            m_textField.setEnabled(b);
            m_unitsLabel.setEnabled(b);
            // the low fuzzy slider has no suggestions button
            if (m_suggestionsButton != null) {
                m_suggestionsButton.setEnabled(b);
            }
            repaint();
        }
        
    }
    

}
