/*
 * Summarizes switch user-account settings as a table of per-user rows followed by a list of SSH
 * and RADIUS authentication settings. The table is built only when the user table attribute is
 * enabled. It has a heading row built from column resource tags, then one row for each account
 * whose user name is enabled. Passwords and community strings are reduced to changed or no-change
 * labels, and SSH keys are reduced to their file names. The list is always formatted and appended
 * after any table text, even when it is empty.
 */
package com.calvavex.wsd.tns.server.tools.bulkconfig.summary;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.AttributeInterface;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.ColumnType;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.TableAttribute;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The feature summary data for switch UserAccounts feature.
 */
public class SwitchUserAccountsSummary extends FeatureSummary
{

    /** 
     * Create an instance of this class.
     *
     */
    public SwitchUserAccountsSummary()
    {
		super("com/calvavex/wsd/tns/server/tools/bulkconfig/summary/switchuseraccounts");
    }


    /** 
     * Gets a summary for this feature.
     * @param format One of ConfigurationSummary.HTML_FORMAT, etc.  
     * @see ConfigurationSummary
     * @param listFormatter The formatter for any lists contained in this summary.
     * @param tableFormatter The formatter for any tables contained in this summary.
     * @return The summary for this feature, in the requested format.  
     *
     */
    public String getFeatureSummary(
           int format
         , FeatureSummaryListFormatter listFormatter
         , FeatureSummaryTableFormatter tableFormatter
         )
    {
        // m_feature must hold a SwitchUserAccountsFTemplate, or this cast throws
        // ClassCastException.
        SwitchUserAccountsFTemplate feature = (SwitchUserAccountsFTemplate) m_feature;
        StringBuffer buf = new StringBuffer();
        TableAttribute featureTable = feature.getUserTable();

        if (featureTable.isEnabled()) {

            ColumnType[] columns = featureTable.getColumns();
            int rows = featureTable.getRowCount();
            ArrayList tmpTable = new ArrayList(rows + 1);
            String[] headings = new String[columns.length];
            // String res constants have a prefix of "IDS_"
            // Translate strings

            for (int i = 0; i < headings.length; i++) {
                headings[i] = m_rb.getString("IDS_" + columns[i].getResourceTag());
            }
            // The heading row always comes first, so the formatter receives it even when every
            // account row is skipped.
            tmpTable.add(headings);
            // The label lets the inner column loop abandon the whole row rather than just the
            // current cell.
            nextRow:
            for (int i = 0; i < rows; i++) {
                String[] row = new String[columns.length];
                for (int j = 0; j < columns.length; j++) {
                    ColumnType column = columns[j];
                    AttributeInterface attrIfc = featureTable.getValueAt(column, i);

                    // Only include rows with data
                    if (column.equals(SwitchUserAccountsFTemplate.USER_NAME) && (attrIfc.isEnabled() == false)) {
                        continue nextRow;
                    }

                    if (column.equals(SwitchUserAccountsFTemplate.ACCESS_LEVEL)) {
                        IntegerAttribute accessLevel = (IntegerAttribute) attrIfc;
                        if (accessLevel.isEnabled()) {
                            // Levels 2, 3 and 5 map to the manager, monitor and security labels.
                            switch (accessLevel.getValue()) {
                                 case 2:
                                     row[j] = m_rb.getString("IDS_Manager");
                                     break;
                                 case 3:
                                    row[j] = m_rb.getString("IDS_Monitor");
                                    break;
                                 case 5:
                                    row[j] = m_rb.getString("IDS_Security");
                                    break;
                                default:
                                    // Any other enabled level throws Error, which ends the whole
                                    // summary. For example, level 4 gives the message "Unknown
                                    // access level used4", with no space before the number.
                                    throw new Error("Unknown access level used"
                                                     + accessLevel.getValue());
                            }
                        } else {
                            row[j] = m_rb.getString("IDS_NoChange");
                        }
                    } else if (column.equals(SwitchUserAccountsFTemplate.COMMUNITY)
                            || column.equals(SwitchUserAccountsFTemplate.PASSWORD)) {

                        // Password and community values are never printed; the cell only says
                        // whether the value will change.
                        StringAttribute strAttr = (StringAttribute) attrIfc;
                        if (strAttr.isEnabled()) {
                            row[j] = m_rb.getString("IDS_Changed");
                        } else {
                            row[j] = m_rb.getString("IDS_NoChange");
                        }
                    } else if (column.equals(SwitchUserAccountsFTemplate.PUBLIC_KEYS)) {
                        SSHKeysAttribute sshKeys = (SSHKeysAttribute) attrIfc;
                        if (sshKeys.isEnabled()) {
                            int numFiles = sshKeys.getKeyCount();
                            if (numFiles > 0) {
                                // Names are cut to their last path element and collected in a
                                // HashSet, so duplicates collapse: "/a/id.pub" and "/b/id.pub"
                                // give one "id.pub". HashSet order is unspecified, so the listed
                                // order may differ from the key order.
                                Set fileSet = new HashSet();
                                for (int k = 0; k < numFiles; k++) {
                                    String filename = sshKeys.getFilename(k);
                                    fileSet.add(new File(filename).getName());
                                }

                                StringBuffer fileList = new StringBuffer();
                                // Names are joined with ", " and nothing follows the last one, so
                                // two names give "x.pub, y.pub".
                                for (Iterator it = fileSet.iterator(); it.hasNext();) {
                                    fileList.append(it.next());
                                    if (it.hasNext()) {
                                        fileList.append(", ");
                                    }
                                }
                                row[j] = fileList.toString();
                            } else {
                                // An enabled attribute with zero keys shows the none label, which
                                // differs from no change.
                                row[j] = m_rb.getString("IDS_None");
                            }
                        } else {
                            row[j] = m_rb.getString("IDS_NoChange");
                        }
                    } else {
                        // Every column not matched above is cast to StringAttribute, and any other
                        // type throws ClassCastException.
                        StringAttribute strAttr = (StringAttribute) attrIfc;
                        if (strAttr.isEnabled()) {
                            row[j] = strAttr.getValue();
                        } else {
                            row[j] = m_rb.getString("IDS_NoChange");
                        }
                    }
                }
                tmpTable.add(row);
            }
            String[][] outTable = (String[][]) tmpTable.toArray(new String[tmpTable.size()][]);
            buf.append(tableFormatter.formatTable(outTable));
        }
        // The SSH and RADIUS settings both go into this one list, which is formatted once at the
        // end.
        ArrayList bullets = new ArrayList();
        // format 0 is HTML
        if (feature.getSshAuthentication().isEnabled()) {
            // For formats other than HTML, a newline separates earlier text from the list. The
            // RADIUS block repeats this check, so two newlines may be added when both settings are
            // enabled.
            if ((buf.length() > 0) && (format != 0)) {
                buf.append("\n");
            }
            String attrib = m_rb.getString("IDS_SSHAuthentication");
            String value;
            switch (feature.getSshAuthentication().getValue()) {
                 case 1:
                    value = m_rb.getString("IDS_Password");
                    break;
                 case 2:
                    value = m_rb.getString("IDS_PublicKey");
                    break;
                 case 3:
                    value = m_rb.getString("IDS_Both");
                    break;
                 default:
                    // Values outside 1 to 3 leave the value empty and give "label = ", with no
                    // error.
                    value = "";
                    break;
            }
            bullets.add(attrib + " = " + value);
        }

        if (feature.getRadiusAuthentication().isEnabled()) {
            if ((buf.length() > 0) && (format != 0)) {
                buf.append("\n");
            }
            String attrib = m_rb.getString("IDS_RADIUSAuthentication");
            String value;
            if (feature.getRadiusAuthentication().getValue()) {
                value = m_rb.getString("IDS_Enabled");
            }
            else {
                value = m_rb.getString("IDS_Disabled");
            }
            bullets.add(attrib + " = " + value);
        }
        String[] list = (String[]) bullets.toArray(new String[bullets.size()]);
        // formatList is called even with an empty array, and its output for no items is still
        // appended.
        buf.append(listFormatter.formatList(list));

        return buf.toString();
    }


}
