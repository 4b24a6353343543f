package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.middleware.rmi.RemoteException;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.util.events.middleware.EventAgeing;
import com.calvavex.wsd.tns.util.events.middleware.EventDatabaseAgeing;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.gui.panels.CheckboxPanel;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerField;
import com.calvavex.wsd.tns.util.gui.textFields.IntegerFieldListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.thread.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Dialog for viewing and changing the event ageing policy. The policy is read from the model when
 * the dialog opens and written back on apply, each in a worker thread. The dialog closes itself
 * only after a successful write.
 */
public class EventAgeingDialog extends JDialog
                         implements ButtonPanelListener, ActionListener, IntegerFieldListener {

    static Logger s_logger = Logger.getLogger(EventAgeingDialog.class.getName());

    private static ResourceBundle s_bundle = EventBrowser.getResBundle();

    private boolean            m_okPressed = false;
    
    /** reference to gui model's table model */
    EventTableModel            m_model;
    /**
     * Stays null until the fetch in getCurrentAgeingSetting succeeds. saveAgeingSettings returns
     * false while it is null; showSelectedAgeingSettings dereferences it without a check.
     */
    EventDatabaseAgeing        m_ageingPolicy;
    
    /** overall panel containing all components */
    private JPanel             m_eventAgeing;
    private ButtonGroup        m_bg;
    private JRadioButton       m_ageingOffRadio, m_ageingOnRadio;
    private JComponent []      m_controls;
    private CheckboxPanel      m_options;
    private JPanel             m_keepTimePanel, m_eventCountPanel;
    private IntegerField       m_keepTimeField, m_eventCountField;
    
    /**
     * Only the event count field registers this dialog as its listener, so edits to the keep-time
     * field never set this flag.
     */
    private boolean            m_fieldEdited = false;
    
    /**
     * Creates a new event ageing dialog.
     *
     * @param parent the parent window, used for positioning
     * @param model the table model for the browser table
     */
    
    public EventAgeingDialog(Frame parent, EventTableModel model) {
        super(parent);
        m_model = model;
        /*
            Get the current ageing settings from the data store.
            If it is not possible to retrieve these settings,
            notify the user with an option pane, then disable
            the ageing controls.
        */
        getCurrentAgeingSetting();
        setTitle(ResourceFormatter.get(s_bundle, "EventAgeingTitle"));
        getContentPane().setLayout(new BorderLayout());
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        
        m_eventAgeing = createAgeingPanel();
        mainPanel.add(m_eventAgeing, BorderLayout.CENTER);
        
        // don't use the default border for the leadin
        JPanel topPanel = new JPanel();
        topPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        topPanel.setLayout(new BorderLayout());
        String leadinText = ResourceFormatter.get(s_bundle, "eventAgeingLeadin");
        JTextArea leadinArea = new JTextArea(leadinText, 2, 20);
        Labelize.TextComponent(leadinArea, true, true, true, false);
        leadinArea.setWrapStyleWord(true);
        leadinArea.setLineWrap(true);
        topPanel.add(leadinArea);
        getContentPane().add(topPanel, BorderLayout.NORTH);
        
        ButtonPanel buttPanel = new ButtonPanel(this);
        getContentPane().add(buttPanel, BorderLayout.SOUTH);

        // F1 is consumed here so it opens help once and goes no further.
        addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent e){
                if(e.getKeyCode() == KeyEvent.VK_F1){
                    e.consume();
                    showHelp();
                }
            }
        });
       
        // pack comes before positioning so the dialog's final size is known when it is placed.
        pack();
        DialogPosition.set(this, parent, 10, true, false);
    }

    /**
     * The fetch runs off the event thread, so a slow or failing server does not block
     * construction. A RemoteException is kept so that finished() can report it. The error is
     * logged with its stack trace.
     */
    private void getCurrentAgeingSetting() {
        //
        //  Create a worker thread to poll the
        //  database and get the ageing
        //  settings.
        //
        SwingWorker worker = new SwingWorker() {

            private Exception m_exception = null;

            public Object construct(){
                
                try {
                    // Get the data from the server
                    m_ageingPolicy = m_model.getEventAgeingPolicy();
                } catch (RemoteException e) {
                    m_exception = e;
                    //
                    //  Log it.
                    //
                    if (s_logger.isEnabledFor(Level.ERROR)) {
                        s_logger.log(Level.ERROR, m_exception.toString(), e);
                    }
                }

                return null;
            }
            
            // This touches the radio buttons and option panel built by createAgeingPanel, which
            // the constructor calls after starting this worker. It must not run before that panel
            // exists. On failure, all controls are disabled, so m_ageingPolicy is never read while
            // still null.
            public void finished(){
                /*
                    If the exception was not null, then
                    pop up a dialog and disable the controls.
                    Otherwise show the retrieved settings.
                */
                if(m_exception != null){
                    OptionPane.showMessageDialog(getParent(),
                            ResourceFormatter.get(EventBrowser.getResBundle(), "GetAgeingPolicyFailed"),
                            0);
                    setPanelEnabled(false);
                }
                else{
                    showSelectedAgeingSettings();
                }
            }

        };
        worker.startWorking();
    }

    /**
     * applyAgeingSettings
     * save the ageing settings, then write them in a separate
     * thread.
     * @return whether or not the settings were good
     */
    private boolean applyAgeingSettings(){

        //
        //  Save the settings
        //
        if(!saveAgeingSettings()){
            //
            //  oops, bomb out
            //
            return false;
        }

        //
        //  Create a worker thread to go out to the database.
        //
        SwingWorker worker = new SwingWorker() {

            private Exception m_exception = null;

            public Object construct(){

                try {
                    // The dialog stays open when the write fails, so the user can retry or close
                    // it.
                    m_model.setEventAgeingPolicy(m_ageingPolicy);
                } catch (RemoteException e) {
                    if (s_logger.isEnabledFor(Level.ERROR)){
                        s_logger.log(Level.ERROR, e.toString(), e);        
                    }
                    m_exception = e;
                }

	            return null;
            }

            public void finished(){
                /*
                    If the exception was not null, then
                    pop up a dialog so the user knows it.
                */
                if(m_exception != null){
                    m_okPressed = false;
                    OptionPane.showMessageDialog(getParent(),
                            ResourceFormatter.get(EventBrowser.getResBundle(), "SetAgeingPolicyFailed"),
                            0);
                }
                else{
                    /*
                        Trash the dialog.
                    */
                    dispose();
                }
            }

        };
        worker.startWorking();

        return true;
    }

    /**
     * saveAgeingSettings
     * Get the settings from the dialog and put
     * them into m_ageingPolicy.
     * @return boolean, true if all is ok
     */
    private boolean saveAgeingSettings(){

        //
        //  Set up some stuff
        //
        EventAgeing policy = null;
        if(m_ageingPolicy == null){
            return false;
        }
        // Both zero checks run before any setter. A rejected input leaves m_ageingPolicy
        // unchanged. If both the time and the count are zero, only the time message is shown.
        policy = m_ageingPolicy.getEventAgeingPolicy();
        int age = getKeepTime();
        int num = getMaxEventCount();
        
        // Zero values are rejected only while ageing is on. With ageing off, whatever the fields
        // hold is still written to the policy.
        if(m_ageingOnRadio.isSelected()){
           if(isKeepTimeAgeing() && age == 0){
                OptionPane.showMessageDialog(getParent(),
                        ResourceFormatter.get(EventBrowser.getResBundle(), "EventAgeingTimeSetToZero"),
                        0);
                return false;
           }
           else if(isEventCountAgeing() && num == 0){
                OptionPane.showMessageDialog(getParent(),
                        ResourceFormatter.get(EventBrowser.getResBundle(), "EventAgeingCountSetToZero"),
                        0);
                return false;
           }
        }

        //
        //  Save off the age out stuff from
        //  this dialog. Note, the dialog
        //  widgets enabled state is NOT
        //  evaluated.
        //

        policy.setAgeingByTime(isKeepTimeAgeing());
        policy.setAgeingByNumber(isEventCountAgeing());
        policy.setMaxAgeInDays(age);
        policy.setMaxEvents(num);

        //
        //  Indicate whether or not ageing is
        //  absolutely on or off.
        //
        m_ageingPolicy.setAgeing(m_ageingOnRadio.isSelected());

        return true;
    }

    /**
     * showSelectedAgeingSettings
     * Show the settings from the database.
     */
    final void showSelectedAgeingSettings(){

        //
        //  Set the ON/OFF radios.
        //
        if(m_ageingPolicy.isAgeing()){
            // setSelected does not fire an ActionEvent, so actionPerformed is not called. The
            // ageing panel's enabled state has to be set here explicitly.
            m_ageingOnRadio.setSelected(true);
            setAgeingPanelEnabled(true);
        }
        else{
            m_ageingOffRadio.setSelected(true);
            setAgeingPanelEnabled(false);
        }

        //
        //  Show the selected age stuff
        //
        EventAgeing policy = m_ageingPolicy.getEventAgeingPolicy();
        showSettings(policy);
    }

    /**
     * showWarning
     * if ageing options are enabled and selected,
     * check with the user.
    */
    private boolean showWarning(){
        boolean [] selected = m_options.getSelectedOptions();
        // Index 0 is keep-time and index 1 is event count, in the order given to CheckboxPanel in
        // createAgeingPanel.
        return (m_ageingOnRadio.isSelected() &&
                ((selected[0] || selected[1])));
    }

    /**
     * If no options are selected, tell the user that
     * this is not allowed.
     * @return boolean, true if the selection is ok
    */
    private boolean isSelectionOK(){

        boolean ret = true;

        boolean [] selected = m_options.getSelectedOptions();
        // With ageing on, at least one of the two options must be checked. With ageing off, any
        // selection is accepted.
        if(m_ageingOnRadio.isSelected() &&
           (!selected[0] && !selected[1])){
            ret = false;
            OptionPane.showMessageDialog(getParent(),
                    ResourceFormatter.get(s_bundle, "ageingSelectionError"),
                    0);
        }

        return ret;
    }

    /**
     * If ok was clicked, it means that the user has
     * set and saved all the ageing settings
     * @return boolean, true if the ok button was clicked
     */
    public boolean okPressed(){
        return m_okPressed;
    }

    /**
     * Button click callback
     *
     * @param button the button that was clicked
     */
    public void buttonFired(int button){

        // Case 0 applies, 1 closes, and 2 shows help. These indices must match the button order of
        // ButtonPanel.
        switch(button){

            //
            //  apply ageing settings
            //
            case 0:

                // ask the user to confirm before
                // applying the ageing options.
                if(isSelectionOK()){
                    // isSelectionOK has already ensured an option is checked whenever ageing is
                    // on. So this is true exactly when ageing is on, and the else branch runs only
                    // when ageing is being turned off.
                    if(showWarning()){

                        int result = OptionPane.showConfirmDialog(getParent(),
                                            ResourceFormatter.get(s_bundle, "confirmAgeing"),
                                            OptionPane.OK_CANCEL_OPTION,
                                            OptionPane.WARNING_MESSAGE);
                        // Only OK_OPTION proceeds. Any other answer leaves the dialog open
                        // with nothing saved.
                        if(result == OptionPane.OK_OPTION){
                            if(applyAgeingSettings()){
                                m_okPressed = true;
                            }
                        }
                    }
                    else{
                        if(applyAgeingSettings()){
                            m_okPressed = true;
                        }
                    }
                }
                break;
            //
            //  close dialog
            //
            case 1:
                // Closing does not touch m_okPressed, so okPressed() stays false unless an apply
                // was started earlier and its write has not failed.
                dispose();
                break;
            //
            //  help
            //
            case 2:
                showHelp();
                break;
            default:
                break;
        }
    }

    // brings up help about the ageing dialog
    public void showHelp() {
           HelpUtil.callHelp("com/calvavex/wsd/tns/util/events/client", "eventAgeingDialogHelp");
    }

    /**
    * Ageing radio buttons fired
    */
    public void actionPerformed(ActionEvent e){

        // Both radios call this method. Reading the on radio gives the right state whichever one
        // was clicked.
        setAgeingPanelEnabled(m_ageingOnRadio.isSelected());
    }

    /**
     * createAgeingPanel
     * Create panels for the ageing dialog.
     * @return JPanel
     */
    public JPanel createAgeingPanel(){

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                ResourceFormatter.get(s_bundle, "EventAgeTitle")),
                                       BorderFactory.createEmptyBorder(2, 2, 2, 2)));
        
        m_bg = new ButtonGroup();

        m_ageingOffRadio = new JRadioButton(ResourceFormatter.get(s_bundle, "ageingOff"));
        m_ageingOffRadio.addActionListener(this);
        m_ageingOnRadio = new JRadioButton(ResourceFormatter.get(s_bundle, "ageingOn"));
        m_ageingOnRadio.addActionListener(this);
        m_bg.add(m_ageingOffRadio);
        m_bg.add(m_ageingOnRadio);

        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridLayout(2, 1));
        radioPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        radioPanel.add(m_ageingOffRadio);
        radioPanel.add(m_ageingOnRadio);

        // strings for option panel
        String [] optionNames = {
                                    ResourceFormatter.get(s_bundle, "keepTimeCheckbox"),
                                   ResourceFormatter.get(s_bundle, "eventCountCheckbox")
                                };

        // panel to display time options
        m_keepTimeField = new IntegerField(0,
                            ResourceFormatter.getInteger(s_bundle, "keepTimeFieldWidth"),
                            null,
                            ResourceFormatter.getInteger(s_bundle, "keepTimeMin"),
                            ResourceFormatter.getInteger(s_bundle, "keepTimeMax"));
        
        m_keepTimePanel = new JPanel();
        m_keepTimePanel.setLayout(new BorderLayout(5, 5));
        m_keepTimePanel.add( m_keepTimeField, BorderLayout.WEST );
       
        // panel to display count options        
        m_eventCountField = new IntegerField(0,
                                ResourceFormatter.getInteger(s_bundle, "eventCountFieldWidth"),
                                this,
                                ResourceFormatter.getInteger(s_bundle, "eventCountMin"),
                                ResourceFormatter.getInteger(s_bundle, "eventCountMax"));
        
        m_eventCountPanel = new JPanel();
        m_eventCountPanel.setLayout(new BorderLayout(5, 5));
        m_eventCountPanel.add( m_eventCountField, BorderLayout.WEST);

        // Slot order must match optionNames. isKeepTimeAgeing and isEventCountAgeing read indices
        // 0 and 1 by position.
        m_controls = new JComponent[2];
        m_controls[0] = m_keepTimePanel;
        m_controls[1] = m_eventCountPanel;

        m_options = new CheckboxPanel (optionNames, m_controls);

        panel.add(radioPanel, BorderLayout.NORTH);
        panel.add(m_options, BorderLayout.CENTER);
        // The blank label only indents the options under the radio buttons.
        panel.add(new JLabel("      "), BorderLayout.WEST);
        
        return panel;
    }
    
    /**
     * setPanelEnabled
     * Enable the panels for the ageing dialog.
     * @param b boolean
     */
    public void setPanelEnabled(boolean b){
        // Enabling does not re-enable the option panel. That follows the on radio through
        // setAgeingPanelEnabled.
        setEnabled(b);
        m_ageingOnRadio.setEnabled(b);
        m_ageingOffRadio.setEnabled(b);

        //
        //  If we are setting all of the ageing things
        //  disabled, then go ahead and disable the
        //  ageing policy selection.
        //

        if(b == false){
            setAgeingPanelEnabled(false);
        }
    }

    /**
     * isAgeing
     * Selects the ageing on radio button
     */
    public void isAgeing(boolean b){
        m_ageingOnRadio.setSelected(true);
    }

    /**
     * setAgeingPanelEnabled
     * if ageing is on, enable
     */
    public void setAgeingPanelEnabled(boolean b){
        // The check boxes and both fields are switched together. Nothing here looks at which
        // option is checked.
        m_options.setEnabled(b);
        m_keepTimeField.setEnabled(b);
        m_eventCountField.setEnabled(b);
    }
    
    /**
     * getSelectedOption
     * @return an array of booleans, true if selected:
     * [0] Time based, [1] Event Count
     */
    public boolean [] getSelectedOption(){
        return m_options.getSelectedOptions();
    }

    /**
     * setKeepTimeField
     * Set value of primary survive time field
     */
    public void setKeepTimeField(int days){
        m_keepTimeField.setValue(days);
    }

    /**
     * setMaxEventCountField
     * Set max event field
     */
    public void setMaxEventCountField(int maxCount){
        m_eventCountField.setValue(maxCount);
    }

    /**
     * Get value of primary survive time field
     */
    public int getKeepTime(){
        return m_keepTimeField.getValue();
    }

    /**
     * Get max event field
     */
    public int getMaxEventCount(){
        return m_eventCountField.getValue();
    }

    /**
     * Set fields to given settings
     */

    public void showSettings(EventAgeing e){

        // Index 0 is ageing by time and index 1 is ageing by number, matching getSelectedOptions.
        boolean [] selection = new boolean[2];
        selection[0] = e.isAgeingByTime();
        selection[1] = e.isAgeingByNumber();

        m_options.selectOptions(selection);
        m_keepTimeField.setValue(e.getMaxAgeInDays());
        m_eventCountField.setValue(e.getMaxEvents());

        //
        //  Values set here come from the stored policy,
        //  so they do not count as user edits.
        //

        m_fieldEdited = false;
    }

    /**
     * isKeepTimeAgeing
     * @return this method checks the option panel to
     *         see if keep time ageing is checked
     */
    public boolean isKeepTimeAgeing(){
        boolean [] selectedOptions = m_options.getSelectedOptions();
        return selectedOptions[0];
    }

    /**
     * isEventCountAgeing
     * @return this method checks the option panel to
     *         see if event count ageing is checked
     */
    public boolean isEventCountAgeing(){
        boolean [] selectedOptions = m_options.getSelectedOptions();
        return selectedOptions[1];
    }

    // IntegerFieldListener implementation
    public void valueChanged( int value ) {
        // Any value change counts as an edit, even one equal to the stored count.
        m_fieldEdited = true;
    }

    public boolean eventCountEdited(){
        return m_fieldEdited;
    }
}
