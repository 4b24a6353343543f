/*
 * Builds the threshold dialog's panel that shows the high stress value field and a derived warning
 * stress text, both with the monitored object's units. The constructor reads the warning
 * percentage from the health object once and turns it into an absolute warning value from the
 * dialog's current threshold setting, floored at the monitor's minimum threshold. The high stress
 * field is the DoubleField owned by the sensitivity panel's threshold slider, not a new one.
 * updateLabel recomputes the warning text with the same formula from the dialog's current setting.
 */
package com.calvavex.wsd.tns.client.health.threshold;

import com.calvavex.wsd.tns.middleware.health.ClientHealthObjectIfc;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.textFields.DoubleField;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.Component;
import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * <br>Title: ThresholdPanel</br>
 * <br>Description: This class supplies the panel of the
 * ThresholdDialog which contains the text field for the warning stress
 * and high stress thresholds.</br>
 */
public class ThresholdPanel extends JPanel{

    private DoubleField m_textField;
    private JTextArea m_unitsLabelWarning;
    private JLabel m_unitsLabelHigh;
    private ClientHealthObjectIfc m_ho;
    private Component m_parent;
    private ResourceBundle m_rb;
    private ThresholdDialog m_dialog;

    /**
     * Warning percentage read once in the constructor; updateLabel reuses this stored value
     * instead of asking the health object again.
     */
    private int m_warningValue;

    public ThresholdPanel(Component parent, ClientHealthObjectIfc monitor, ThresholdDialog dialog)
    {
        m_parent = parent;
        m_ho = monitor;
        m_dialog = dialog;
        // Must run before any ResourceFormatter lookup below, since every label text comes from
        // m_rb.
        openResourceBundle();

        m_warningValue = m_ho.getWarningThreshold();

        int range = 100;
        int threshold = (int)monitor.getThreshold();

        // Integer percentage of the dialog's threshold setting, truncated: warning 80 and setting
        // 55.5 give (int)4440.0 / 100 = 44.
        int warningThreshold =  ( (int) (m_warningValue * m_dialog.getThresholdSetting()))/100;
        // The warning value never drops below the monitor's minimum threshold; with a minimum of
        // 50 the 44 above becomes 50.
        if(warningThreshold < (int)monitor.getMinimumThreshold()){
            warningThreshold = (int)monitor.getMinimumThreshold();
        }


        m_unitsLabelWarning = new JTextArea( ResourceFormatter.get(m_rb,"percentOfThreshold", Formatter.format(warningThreshold), m_ho.getUnitsString()),
                                             1,10);
        Labelize.TextComponent(m_unitsLabelWarning,true,true,true,false);
        m_unitsLabelWarning.setWrapStyleWord(true);
        m_unitsLabelWarning.setLineWrap(true);

        // This panel shows and edits the slider's own field; a Swing component has only one
        // parent, so adding it below moves it into this panel.
        m_textField = m_dialog.getSensitivityPanel().getThresholdSlider().getDoubleField();

        m_unitsLabelHigh = new JLabel(monitor.getUnitsString());


        // Two rows of label and value: high stress with the field and its units, then warning
        // stress with the wrapped text.
        setLayout(new GridLayout(2,2));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

        JPanel highThresholdPanel = new JPanel();
        GridLayout layout= new GridLayout(1,2);
        layout.setHgap(5);
        highThresholdPanel.setLayout(layout);
        add(new JLabel(ResourceFormatter.get(m_rb,"highStressLabel")));
        highThresholdPanel.add(m_textField);
        highThresholdPanel.add(m_unitsLabelHigh);
        add(highThresholdPanel);

        add(new JLabel(ResourceFormatter.get(m_rb,"warningStressLabel")));
        add(m_unitsLabelWarning);

    }

    /**
     * Change the label for the percentage of the threshold which is
     * displayed based on the current value of the dialog slider
     * value.
     */
    public void updateLabel(){
        // Does nothing if the health object or the warning text is missing.
        if(m_ho != null && m_unitsLabelWarning != null){
            int warningThreshold =  ( (int) (m_warningValue * m_dialog.getThresholdSetting()))/100;

            if(warningThreshold < (int)m_ho.getMinimumThreshold()){
                warningThreshold = (int)m_ho.getMinimumThreshold();
            }

            m_unitsLabelWarning.setText( ResourceFormatter.get(m_rb,"percentOfThreshold", Formatter.format(warningThreshold), m_ho.getUnitsString()));
            m_unitsLabelWarning.repaint();
        }
    }

    private void openResourceBundle()
    {
        TaskResult r = new TaskResult();
        m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/threshold/ThresholdDialogResources", r);
    }


}
