/*
 * Searches the event table for rows in which any column, read as text, contains the user's
 * wildcard pattern, and moves the selection to the match. The Find Next and Find Previous buttons,
 * or Enter in the text field, call findNext or findPrev. Both turn the field into a
 * case-insensitive ORO pattern through getSearchText and stringToRegExp, then scan rows outward
 * from the current selection with rowMatches. When no row matches, the selection is cleared and a
 * reached-end or reached-start message appears. Close and help come from a ButtonPanel that
 * reports clicks to buttonFired.
 */
package com.calvavex.wsd.tns.util.events.client;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.shelf.gui.dialogs.DialogPosition;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.PatternCompiler;
import org.apache.oro.text.regex.PatternMatcher;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * Dialog to search the event list for rows containing a text.
 */
public class FindDialog extends JDialog implements ButtonPanelListener, LayoutConstantsIfc {

    /**
     * Shared by every FindDialog instance. Its matches() requires the whole column string to fit
     * the pattern, which is why stringToRegExp wraps the text in ".*".
     */
    static PatternMatcher s_matcher = new Perl5Matcher();

    private static ResourceBundle s_bundle = EventBrowser.getResBundle();

    private JTextField m_text;
    private EventTableModel m_eventList;
    private EventSelector m_eventSelector;

    public FindDialog(Frame parent, EventTableModel eventList,
        EventSelector selector) {

        super(parent);

        m_eventList = eventList;
        m_eventSelector = selector;

        setTitle(ResourceFormatter.get(s_bundle, "findTitle"));

        getContentPane().setLayout(new BorderLayout());

        // the innermost content pane
        JPanel mainPanel = new JPanel(new GridBagLayout());

        JPanel textPanel = new JPanel(new BorderLayout(5, 0));

        textPanel.add(new JLabel(ResourceFormatter.get(s_bundle, "findTextLabel")),
            BorderLayout.WEST);

        // The field's width in columns is read from the bundle entry findTextLength.
        m_text = new JTextField(ResourceFormatter.getInteger(s_bundle, "findTextLength"));

        textPanel.add(m_text);

        // add text edit field to main panel
        LayoutUtil.constrain(mainPanel, textPanel, 0, 0,
            1, 2,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH,
            1.0, 1.0, 5, 5, 5, 5);

        JButton findNext = new JButton(ResourceFormatter.get(s_bundle, "findNext"));
        JButton findPrev = new JButton(ResourceFormatter.get(s_bundle, "findPrevious"));

        LayoutUtil.constrain(mainPanel, findNext, 1,
            0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTH,
            0, 0, 5, 5, 5, 5);

        LayoutUtil.constrain(mainPanel, findPrev, 1,
            1, 1, 1, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.NORTH, 0, 1.0, 0, 5, 5, 5);

        findNext.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        });

        findPrev.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findPrev();
            }
        });

        // Pressing Enter in the text field searches forward, just like the Find Next button.
        m_text.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                findNext();
            }
        });

        getContentPane().add(BorderLayout.CENTER, mainPanel);

        String[] buttons = new String[2];
        buttons[0] = ResourceFormatter.get(s_bundle, "findCloseButton");
        buttons[1] = ResourceFormatter.get(s_bundle, "findHelpButton");

        // ButtonPanel reports clicks by index in this array's order, so buttonFired's case 0 is
        // Close and case 1 is Help; reordering the array requires changing the switch.
        ButtonPanel buttPanel = new ButtonPanel(buttons, this);

        getContentPane().add(BorderLayout.SOUTH, buttPanel);

        DialogPosition.set(this, parent, 10,
            false, false);

        // to trap the F1 help key
        addKeyListener(new KeyAdapter() {
            // F1 is consumed so it is not handled further, then it opens the same help as the Help
            // button.
            public void keyPressed(KeyEvent e) {

                // check whether the help key has been pressed
                if (e.getKeyCode() == KeyEvent.VK_F1) {
                    // consume the event
                    e.consume();
                    showHelp();
                }
            }
        });

        pack();
    }

    public void show() {

        // Focus goes to the search field each time the dialog is shown, so the user can type
        // straight away.
        m_text.requestFocus();

        super.show();
    }

    /**
     * Redefined inherited method.
     */
    public void buttonFired(int button) {

        switch (button) {

            case 0 :
                // Close disposes the dialog, but FindAction keeps its reference and shows it again
                // later.
                this.dispose();
                break;

            case 1 :
                showHelp();
                break;

            default :
                break;
        }
    }

    public void showHelp() {

        HelpUtil.callHelp("com/calvavex/wsd/tns/util/events/client", "findDialogHelp");
    }

    /*
     * PRIVATE
     */

    /**
     * Searches for the next row which selects to fulfill the criteria.
     * Showes appropriate dialog if it could not find anything.
     */
    private void findNext() {

        Pattern searchPattern = getSearchText();

        if (searchPattern == null)
            return;

        // Starts one row past the first selected row. For example, with row 4 selected in a 10-row
        // table, rows 5 to 9 are checked, so a repeated search moves past the current match.
        int row = m_eventSelector.getFirstSelectedIndex() +1;
        int maxRows = m_eventList.getRowCount();

        for (; row < maxRows; row ++) {

            if (rowMatches(row, searchPattern)) {

                m_eventSelector.selectIndex(row);

                return;
            }
        }

        // not found, message
        m_eventSelector.selectIndex(-1);
        // No row after the start matched, so the selection has been cleared with index -1 before
        // the reached-end message.
        OptionPane.showMessageDialog(
            this.getParent(),
            ResourceFormatter.get(s_bundle, "findReachedEndText"));
    }

    /**
     * Searches for the previous row which selects to fulfill the criteria.
     * Showes appropriate dialog if it could not find anything.
     */
    private void findPrev() {

        Pattern searchPattern = getSearchText();

        if (searchPattern == null)
            return;

        // Scans backwards from one row above the last selected row down to row 0, so a repeated
        // search steps upward past the current match.
        for (int row = m_eventSelector.getLastSelectedIndex() -1; row >= 0;
             row --) {

            if (rowMatches(row, searchPattern)) {

                m_eventSelector.selectIndex(row);

                return;
            }
        }

        // not found, message
        m_eventSelector.selectIndex(-1);
        OptionPane.showMessageDialog(
            this.getParent(), ResourceFormatter.get(s_bundle, "findReachedStartText"));
    }

    /**
     * Returns true at the first column whose lowercased string form matches. Lowercasing here
     * pairs with stringToRegExp lowercasing the search text, which makes the search
     * case-insensitive.
     */
    private boolean rowMatches(int rowIndex, Pattern pattern) {

        int colCount = m_eventList.getColumnCount();

        // loop over columns
        for (int i = 0; i < colCount; i ++) {
            // compare as String no matter what data type this
            // column actually represents
            String colValue = m_eventList.getAsStringValueAt(rowIndex, i);

            // disregard case
            colValue = colValue.toLowerCase();

            if (s_matcher.matches(colValue, pattern)) {

                return true;
            }
        }

        return false;
    }

    private Pattern getSearchText() {

        // Surrounding spaces are trimmed, so a field holding only spaces counts as empty and shows
        // the please-enter message instead of searching.
        String text = m_text.getText().trim();

        if (text.equals("")) {

            // message
            OptionPane.showMessageDialog(
                this.getParent(),
                ResourceFormatter.get(s_bundle, "findPleaseEnterSomethingText"));

            return null;
        }

        // A null result from stringToRegExp makes both find methods stop without scanning.
        return stringToRegExp(text);
    }

    /**
     * Converts search string to regular expression.
     * Will mostly try to do wildcards replacement.
     */
    private Pattern stringToRegExp(String text) {

        // Builds a Perl5 pattern from wildcard text: the listed metacharacters are escaped, '*'
        // becomes ".*", '?' becomes '.', and all other characters are copied. For example,
        // "Disk*full?" becomes ".*disk.*full..*", which matches any column containing "disk",
        // later "full", and at least one character after it.
        Pattern ret = null;

        // disregard case
        text = text.toLowerCase();

        StringBuffer regExp = new StringBuffer();

        // This leading ".*" and the one appended after the loop turn the whole-string match into a
        // contains test.
        regExp.append(".*");

        for (int i = 0; i < text.length(); i ++) {

            char c = text.charAt(i);

            switch (c) {

                // escape regexp meta characters
                case '.' :
                case '\\' :
                case '+' :
                case '(' :
                case ')' :
                case '[' :
                case ']' :
                case '{' :
                case '}' :
                case '$' :
                case '^' :
                case '|' :
                    regExp.append('\\');
                    regExp.append(c);
                    break;

                // replace all with .*
                case '*' :
                    regExp.append(".*");
                    break;

                // replace with dot, matches any single character
                case '?' :
                    regExp.append('.');
                    break;

                // default, just add
                default :
                    regExp.append(c);
            }
        }

        // we have a contains operation due to ".*" at beginning and end
        regExp.append(".*");

        try {

            PatternCompiler compiler = new Perl5Compiler();

            String re = regExp.toString();

            // A MalformedPatternException is swallowed here, leaving null as the result.
            ret = compiler.compile(re);

        } catch (MalformedPatternException mpe) {

            // should never happen
        }

        return ret;
    }
}
