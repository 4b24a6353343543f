package com.calvavex.wsd.tns.client.dialogs.properties.panels;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.PropertiesDialog;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomCommentAndName;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomInfoTester;
import com.calvavex.wsd.tns.client.dialogs.properties.data.CustomPropertiesInterface;
import com.calvavex.wsd.tns.server.framework.datarep.DRCloudInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRItemInfo;
import com.calvavex.wsd.tns.server.framework.datarep.DRMapItemInfo;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;
import com.calvavex.wsd.tns.util.data.DataStringizer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class is the container for the General tab of the <CODE>PropertiesDialog</CODE>
 * for a cloud and for multiple selections of cloud.
 *
 */
public class CloudGeneralPanel extends GeneralPanel {

    private static Logger s_logger = Logger.getLogger(CloudGeneralPanel.class.getName());

    /** The border for the information frame. */
    TitledBorder m_informationTitledBorder;

    /** The custom name of the cloud. */
    FixedLengthTextField m_customNameField;

    /** Displays the type of the cloud. */
    JLabel m_typeField;

    /** The maximum custom name length. */
    private static final int CUSTOM_NAME_LENGTH = 32;
    /** The number of "columns" representing the length of the custom name. */
    private static final int CUSTOM_NAME_COLUMNS = 15;

    /**
     * Constructor.
     *
     * @param parent the popup's parent.
     * @param cpi this tab's <CODE>CustomPropertiesInterface</CODE>.
     */
    public CloudGeneralPanel(PropertiesDialog parent, CustomPropertiesInterface cpi) {
        super(parent, cpi);
    }

    /**
     * Builds the two frames of the tab.
     */
    protected void constructGui() {
        setLayout(new GridBagLayout());

        // Information frame goes in row 0 and comments in row 1, both with zero vertical weight.
        // The filler in row 2 takes weighty 1.0 and absorbs extra height, so both frames stay at
        // the top.
        LayoutUtil.constrain(this, getInformationFrame(), 0, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 5, 0, 2, 0);

        LayoutUtil.constrain(this, getCommentsFrame(), 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 2, 0, 5, 0);

        // Space filler
        JPanel spaceFiller = new JPanel();

        LayoutUtil.constrain(this, spaceFiller, 0, 2, 1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.NORTHWEST,
                1.0, 1.0, 0, 0, 0, 0);
    }

    /**
     * Build the "Information" frame
     */
    private JPanel getInformationFrame() {

        JPanel informationPanel = new JPanel(new GridBagLayout());

        // The border is kept in a field so updateInformationFrameTitle can retitle it when the
        // selection changes.
        m_informationTitledBorder =
                BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_CloudInformation")); //NON-NLS

        informationPanel.setBorder(BorderFactory.createCompoundBorder(m_informationTitledBorder,
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Custom name
        JLabel customNameLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_CustomName"));
        LayoutUtil.constrain(informationPanel, customNameLabel, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 0, 2, 5);

        // The same limit is formatted into the error text, so the message quotes the length
        // actually enforced, for example 32.
        String[] params = new String[]{Integer.toString(CUSTOM_NAME_LENGTH)};
        String errMsg = MessageFormat.format(getLocalString("IDS_MSG_CustomNameTooManyChars"), params); //NON-NLS
        // Input is limited to CUSTOM_NAME_LENGTH (32) characters, while the field is sized to
        // CUSTOM_NAME_COLUMNS (15) columns.
        m_customNameField = new FixedLengthTextField("", CUSTOM_NAME_LENGTH, CUSTOM_NAME_COLUMNS, errMsg); //NON-NLS

        LayoutUtil.constrain(informationPanel, m_customNameField, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 5, 5, 2, 0);

        // Type
        JLabel typeLabel = new PropertiesPanel.PropertiesLabel(this, getLocalString("IDS_LABEL_CloudType"));
        LayoutUtil.constrain(informationPanel, typeLabel, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 2, 0, 5, 5);

        m_typeField = new JLabel();
        LayoutUtil.constrain(informationPanel, m_typeField, 1, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 0.0, 2, 5, 5, 0);

        return informationPanel;
    }

    /**
     * Updates the information frame title to reflect the name of the cloud if
     * only one cloud is in the selection, and uses a generic title otherwise.
     *
     * @param clouds the cloud to base the title on.
     */
    private void updateInformationFrameTitle(DRCloudInfo[] clouds) {
        String frameTitle;

        // Only a single cloud has its base name put into the title. An empty or multiple selection
        // gets the generic title.
        if (clouds.length == 1) {
            String cloudName = clouds[0].getBaseName();

            String[] params = new String[]{cloudName};
            frameTitle = getLocalString("IDS_TITLE_CloudInformation"); //NON-NLS
            frameTitle = MessageFormat.format(frameTitle, params);
        } else {
            frameTitle = getLocalString("IDS_TITLE_Information"); //NON-NLS
        }

        m_informationTitledBorder.setTitle(frameTitle);
    }

    /**
     * Updates the information panel with the right information for the clouds
     * in the selection.
     *
     * @param clouds the cloud in the selection.
     */
    private void updateInfoFrame(DRCloudInfo[] clouds) {
        updateInformationFrameTitle(clouds);

        // Custom name field
        String customName = null;

        if (clouds.length > 0) {

            // Try to get the custom name from the custom info
            customName = null;
            // Custom info already pending for the first cloud is checked first, so a name edited
            // earlier in this dialog is shown in place of the stored one.
            CustomCommentAndName customInfo = (CustomCommentAndName) m_cpi.getCustomProperties(clouds[0].getId());

            if (customInfo != null)
                customName = customInfo.getCustomName();

            // Get the custom name from DataStringizer if the custom info does
            // not contain a name
            if (customName == null)
                customName = DataStringizer.getCustomName(clouds);
        } else if (s_logger.isEnabledFor(Level.ERROR))
            s_logger.log(Level.ERROR, "No cloud in selection"); // NON-NLS

        m_customNameField.setText(customName);
        // The name can be edited only when exactly one cloud is selected.
        m_customNameField.setEnabled(clouds.length == 1);
        // Type field
        String cloudType = DataStringizer.getTypeForClouds(clouds);
        // The type label is disabled when the clouds report different types, which DataStringizer
        // marks with s_multipleString.
        m_typeField.setEnabled(!cloudType.equals(DataStringizer.s_multipleString));
        m_typeField.setText(cloudType);
    }

    /**
     * Updates all the fields to reflect the change in selection that occurred
     * in the map.
     *
     * @param items the items in the current selection.
     */
    public void updatePanelWithData(DRItemInfo[] items) {
        Vector vClouds = new Vector();

        // A null selection is treated as empty, and non-cloud items are dropped. Both frames are
        // still updated, with an empty array.
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                if (items[i] instanceof DRCloudInfo)
                    vClouds.addElement(items[i]);
            }
        }

        DRCloudInfo[] clouds = (DRCloudInfo[]) vClouds.toArray(new DRCloudInfo[0]);

        updateInfoFrame(clouds);
        updateUserCommentFrame(clouds);
    }

    /**
     * Commits the changes in the panel's fields to the
     * <CODE>CustomPropertiesInterface</CODE> associated to the panel. A change
     * is committed if, and only if, it is different from the value in
     * <CODE>DRItemInfo</CODE>.
     *
     * @param items the current selection.
     */
    public void updateCustomInfo(DRItemInfo[] items) {
        // items[0] is read before any check, so items must be non-null and non-empty.
        CustomCommentAndName customInfo =
                (CustomCommentAndName) m_cpi.getCustomProperties(items[0].getId());

        // Verify if Custom Name needs to be updated
        String customName = m_customNameField.getText();
        boolean bUpdateName = false;

        // A custom name is considered only for a single map item. The comment is checked for any
        // selection.
        if (items.length == 1 && items[0] instanceof DRMapItemInfo)
            bUpdateName = CustomInfoTester.isCustomNameUpdateRequired(customInfo,
                    customName, (DRMapItemInfo) items[0]);

        // Verify if user comment needs to be updated
        String userComment = m_userComment.getText();
        boolean bUpdateComment =
                CustomInfoTester.isCustomCommentUpdateRequired(customInfo,
                        userComment, items);

        if (bUpdateComment || bUpdateName) {

            // Create custom info if necessary
            if (customInfo == null) {
                // Custom info is created and registered only when something changed, so an
                // untouched tab adds nothing to the interface.
                customInfo = new CustomCommentAndName();
                customInfo.setItemInfos(items);
                m_cpi.addCustomProperties(customInfo);
            }

            if (bUpdateName) {
                customInfo.setCustomName(customName);
                // The tab title and field are stored with the name, matching the tab title and
                // offender that a PreValidationEvent carries.
                customInfo.setTabTitleForCustomName(getTitle());
                customInfo.setComponentForCustomName(m_customNameField);
            }

            if (bUpdateComment)
                customInfo.setComment(userComment);
        }
    }

    /** Cancels the changes through the parent <CODE>PropertiesDialog</CODE>. */
    public void handleCancel(BTDialog dlg) {
        ((PropertiesDialog) dlg).doneCancel();
    }

    /**
     * Returns the Help page associated to the cloud general tab.
     *
     * @return the Help page associated to the cloud general tab.
     */
    public String getHelpID() {
        return getLocalString("IDS_HLP_TOPIC_GeneralCloud");
    }
}
