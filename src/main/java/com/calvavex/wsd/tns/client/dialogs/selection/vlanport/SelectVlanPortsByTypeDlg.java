/*
 * Extends the select-ports-by-type dialog with a tagged or untagged radio choice for VLAN ports.
 * getOptionsComponent stacks the inherited options above an instruction text and the two radio
 * buttons. getTagOptionsComponent creates those buttons, and selectDefaultTagState dereferences
 * them, so initDialog calls it only after super.initDialog(). The choice is kept in m_appGuiSet
 * under the key "tagged", scoped to this class. It is read when the dialog is set up, and it is
 * written and saved on OK before the superclass OK runs. Strings and icons come first from the
 * optional bundle and fall back to the superclass when a key is missing.
 */
package com.calvavex.wsd.tns.client.dialogs.selection.vlanport;

import com.calvavex.wsd.tns.client.dialogs.FakeResourceHandler;
import com.calvavex.wsd.tns.client.dialogs.selection.port.SelectPortsByTypeDlg;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

public class SelectVlanPortsByTypeDlg extends SelectPortsByTypeDlg {
    /**
     * Key under which the last tag choice is stored; it is read with a default of false, so
     * untagged is preselected until a choice has been saved.
     */
    protected static final String TAG_STATE_SETTING = "tagged";

    /* Dialog Controls */
    protected JRadioButton m_taggedButton;
    protected JRadioButton m_untaggedButton;
    /**
     * Consulted before the superclass for strings and images.
     */
    private ResourceHandler m_rb;

    /** Creates a new instance of SelectVlanPortsByTypeDlg. */
    public SelectVlanPortsByTypeDlg(JDialog parent) {
        this(parent, null);
    }
    
    /**
     * bundle names extra resources that getLocalString and getImageIcon check first; when it is
     * null a FakeResourceHandler is used instead.
     */
    protected SelectVlanPortsByTypeDlg(JDialog parent, String bundle) {
        super(parent, "com.calvavex.wsd.tns.client.dialogs.selection.vlanport.SelectVlanPortsByTypeDialog");
        m_rb = (bundle != null) 
            ? ResourceHandler.getResourceHandler(bundle)
            : new FakeResourceHandler();
    }
    
    /** Initialize the dialog. */
    public void initDialog() {
        super.initDialog();
        
        selectDefaultTagState();
    }
    
    /**
     * Select the default tag state based on the user's settings of a
     * previous dialog.
     */
    protected void selectDefaultTagState() {
        // The setting is scoped to this class object, which is loaded once and cached in
        // selectVlanPortsByTypeDlgClass; a missing value yields false.
        boolean tagged = m_appGuiSet.getBooleanValue(selectVlanPortsByTypeDlgClass == null ? (selectVlanPortsByTypeDlgClass = loadClass("com.calvavex.wsd.tns.client.dialogs.selection.vlanport.SelectVlanPortsByTypeDlg")) : selectVlanPortsByTypeDlgClass, 
                                                     TAG_STATE_SETTING,
                                                     false);

        // One button is always selected here, so isTagged returns the saved choice until the user
        // changes it.
        if (tagged)
            m_taggedButton.setSelected(true);
        else
            m_untaggedButton.setSelected(true);
    }

    /** Returns the options panel component. */
    protected Component getOptionsComponent() {
        // BorderLayout places the inherited options at the top, the instructions in the middle and
        // the radio buttons at the bottom.
        JPanel optionsPanel = new JPanel(new BorderLayout());

        optionsPanel.add(super.getOptionsComponent(), BorderLayout.NORTH);
        optionsPanel.add(getTagInstructionsComponent(), BorderLayout.CENTER);
        optionsPanel.add(getTagOptionsComponent(), BorderLayout.SOUTH);
        
        return optionsPanel;
    }
    
    /** Instructions for the tag state. */
    protected Component getTagInstructionsComponent() {
        JTextArea tagInstructions = new DisplayOnlyTextArea(
            getLocalString("IDS_LABEL_TagInstructions"));
        JPanel tagInstructionsPanel = new JPanel(new GridLayout(1, 1));
        
        tagInstructionsPanel.setBorder(
            BorderFactory.createEmptyBorder(6, 3, 3, 3));
        tagInstructionsPanel.add(tagInstructions);

        return tagInstructionsPanel;
    }
    
    /** Tag state options. */
    protected Component getTagOptionsComponent() {
        // New buttons are created on each call and replace the fields, so selectDefaultTagState
        // and isTagged act on whichever pair was built last.
        m_taggedButton = new JRadioButton(getLocalString("IDS_BTN_Tagged"));
        m_untaggedButton = 
            new JRadioButton(getLocalString("IDS_BTN_Untagged"));
        // The ButtonGroup makes the two buttons mutually exclusive, so isTagged alone tells the
        // choice.
        ButtonGroup tagOptions = new ButtonGroup();

        tagOptions.add(m_taggedButton);
        tagOptions.add(m_untaggedButton);

        // Two rows with a 5-pixel vertical gap; the 20-pixel left border indents the options
        // beneath the instructions.
        JPanel tagOptionsPanel = new JPanel(new GridLayout(2, 1, 0, 5));

        tagOptionsPanel.setBorder(
            BorderFactory.createEmptyBorder(3, 20, 3, 3));
        tagOptionsPanel.add(m_taggedButton);
        tagOptionsPanel.add(m_untaggedButton);

        return tagOptionsPanel;
    }
    
    /** User clicked OK. */
    protected void onOK() {
        // Stores the choice before super.onOK, and saveProperties persists it, so
        // selectDefaultTagState preselects it the next time the dialog is set up.
        m_appGuiSet.setBooleanValue(selectVlanPortsByTypeDlgClass == null ? (selectVlanPortsByTypeDlgClass = loadClass("com.calvavex.wsd.tns.client.dialogs.selection.vlanport.SelectVlanPortsByTypeDlg")) : selectVlanPortsByTypeDlgClass, 
                                    TAG_STATE_SETTING, 
                                    isTagged());
        m_appGuiSet.saveProperties();

        super.onOK();
    }
    
    public boolean isTagged() {
        return m_taggedButton.isSelected();
    }

    // Dialog Overrides ----------------------------------------------------

    public String getLocalString(String key) {
        // m_rb is tried first; on MissingResourceException the superclass lookup is used, so the
        // bundle can override individual keys.
        String value = null;
        try {
            value = m_rb.getString(key);
        } catch (MissingResourceException e) {
            value = super.getLocalString(key);
        }
        return value;
    }
    
    public ImageIcon getImageIcon(String key) {
        ImageIcon image = null;
        try {
            image = m_rb.getImage(key);
        } catch (MissingResourceException e) {
            image = super.getImageIcon(key);
        }
        return image;
    }
    
    // Static Methods ------------------------------------------------------
    
    static Class selectVlanPortsByTypeDlgClass = null;
    
    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so the inline caching
     * expressions need no try block.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
