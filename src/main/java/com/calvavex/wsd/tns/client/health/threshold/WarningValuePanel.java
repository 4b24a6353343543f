/*
 * Edits a warning level as a whole percentage, from 0 to 100, of the current threshold, using a
 * slider and an integer field kept in step. Both inputs update m_warningValue and refresh a
 * wrapped text label that shows the same level in absolute units, based on the threshold dialog's
 * current setting. The constructor reads the dialog's setting, so a non-null dialog is required.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerField;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerFieldListener;
import com.calvavex.wsd.tns.util.resource.ResUtil;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class WarningValuePanel extends JPanel implements ChangeListener, IntegerFieldListener{
    
    private JSlider                     m_slider;
    private IntegerField                m_textField;
    private JTextArea                   m_unitsLabel;
    private ClientHealthObjectIfc       m_ho;
    private Component                   m_parent;
    private ResourceBundle              m_rb;
    private ThresholdDialog             m_dialog;
    /**
     * The percentage most recently set by the slider, the field or setValue; updateLabel reads it.
     */
    private int                         m_warningValue;
    
    public int getValue() {
        return m_textField.getValue();
    }
    
    /**
     * Called by the field; the slider listener is removed while the slider moves, so stateChanged
     * does not run for the same change.
     */
    public void valueChanged(int noticedValue) {
        m_slider.removeChangeListener(this);
        m_slider.setValue(noticedValue);
        m_warningValue = noticedValue;
        updateLabel();
        m_slider.addChangeListener(this); 
    }
    
    /**
     * Sets the slider with its listener attached, so stateChanged may also run and repeat these
     * assignments with the same value.
     */
    public void setValue(int value) {
        m_warningValue = value;
        m_textField.setValue(value);
        m_slider.setValue(value);
        updateLabel();  
    }
    
    public WarningValuePanel(Component relativeTo, ClientHealthObjectIfc ho, ThresholdDialog dialog) {
        m_parent = relativeTo;
        m_ho = ho;
        m_dialog = dialog;
        
        openResourceBundle();
        
        m_warningValue = m_ho.getWarningThreshold();
        int minThreshold = 0;
        int maxThreshold = 100;
        
        // The span is 100, so the labels mark 0 and 100, with minor ticks every 10.
        int idiff = maxThreshold;
        this.setLayout(new FlowLayout(FlowLayout.LEFT));
        m_slider = new JSlider(minThreshold, maxThreshold, m_warningValue);
        m_slider.setMajorTickSpacing(idiff);
        m_slider.setMinorTickSpacing(idiff / 10);
        m_slider.setPaintLabels(true);
        m_slider.addChangeListener(this);
        
        double ttt = ho.getThreshold();
        m_textField = new IntegerField(m_warningValue, ResUtil.getInteger(m_rb,"textFieldSize"), this, minThreshold, maxThreshold);
        // The absolute level is the percentage times the threshold setting, divided by 100; for
        // example, 80 percent of a setting of 50 shows 40.
        m_unitsLabel = new JTextArea(ResUtil.get(m_rb, "percentOfThreshold", 
                                     Formatter.format(m_warningValue * m_dialog.getThresholdSetting()/100.0), m_ho.getUnitsString()), 2, 25);
        Labelize.TextComponent(m_unitsLabel, true,true,true,false);
        m_unitsLabel.setWrapStyleWord(true);
        m_unitsLabel.setLineWrap(true);
        
        m_textField.setFont(m_unitsLabel.getFont());
        
        add(m_slider);
        add(m_textField);
        add(m_unitsLabel);   
    }
    
    public void stateChanged(ChangeEvent e) {
       int donkey = ((JSlider)e.getSource()).getValue();
       m_textField.setValue(donkey);
       m_warningValue = donkey;
       updateLabel();
    }
    
    public IntegerField getIntegerField() {
        return m_textField;
    }
    
    /**
     * Does nothing until both the monitor and the label exist.
     */
    public void updateLabel() {
        if (m_ho != null && m_unitsLabel != null) {
            m_unitsLabel.setText(ResUtil.get(m_rb, "percentOfThreshold",
                    Formatter.format(m_warningValue * m_dialog.getThresholdSetting()/100.0), m_ho.getUnitsString()));
            m_unitsLabel.repaint();
        } 
    }
    
    private void openResourceBundle() {
        TaskResult result = new TaskResult();
        m_rb = ResUtil.getBundle("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", result); 
    }
      
    /**
     * Enabling the panel restores a slider left at 100 to 80, and disabling it forces 100, so
     * getValue reports 100 right after the panel is disabled.
     */
    public void setEnabled(boolean b) {
        m_slider.setEnabled(b);
        m_textField.setEnabled(b);
        m_unitsLabel.setEnabled(b);
        if (b == true) {
            if (m_slider.getValue() == 100) {
                setValue(80);
            }
        } else {
            setValue(100);
        }
        repaint();
    }

    
}
