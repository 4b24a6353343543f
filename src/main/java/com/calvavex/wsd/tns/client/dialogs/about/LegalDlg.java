package com.calvavex.wsd.tns.client.dialogs.about;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.shelf.resource.FileFind;
import com.calvavex.wsd.tns.util.systeminfo.SISystemInfo;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * This dialog presents copyright and also any third-party information
 * as required. This dialog consists of a scrollable text pane which
 * contains the text. The text can be specified in any form required because it
 * is based on resorces for formatting.
 * 
 */
class LegalDlg extends BTDialog {
    private static final String TYPE_BASE_TEXT = "text";
    private static final String TYPE_BASE_SEPARATOR = "separator";
    private static final String TYPE_BASE_IMAGE = "image";
    private static final String TYPE_BASE_FILE = "file";

    private static final String STYLE_FONT_KEY = "font";
    private static final String STYLE_FONT_SIZE_KEY = "size";
    private static final String STYLE_ALIGNMENT_KEY = "align";
    private static final String STYLE_SAME_LINE_KEY = "sameline";

    private static final String STYLE_ALIGNMENT_LEFT = "left";
    private static final String STYLE_ALIGNMENT_RIGHT = "right";
    private static final String STYLE_ALIGNMENT_CENTER = "center";
    private static final String STYLE_ALIGNMENT_JUSTIFY = "justify";

    private static final char STYLE_DATA_SEPARATOR = ' ';
    private static final String STYLE_PARAMETER_SEPARATOR = ":";

    private int m_nextSeparatorIndex = 0;
    /**
     * This JLabel font supplies the family and size while the default key is built, and is
     * replaced once IDS_SIZE_LegalDefaults has been parsed.
     */
    private Font m_defaultFont = new JLabel().getFont();
    private String m_defaultStyleKey;

    /**
     * Constructor. The dialog is in fact built by processing resource files.
     * 
     * @param parentFrame
     *            parent frame providing resources.
     * @param helpOwner
     *            parent component (for help purposes)
     */
    public LegalDlg(JFrame parentFrame, Component helpOwner) {
        super(parentFrame, helpOwner, "com.calvavex.wsd.tns.client.dialogs.about.About");

        // The content must exist before packDialog so the packed size fits the scroll pane's
        // preferred size.
        constructDialog();
        packDialog();
    }

    /**
     * Constructs dialog including legal text and an OK button.
     */
    private void constructDialog() {
        setTitle(getLocalString("IDS_TITLE_Legal"));

        Container cp = getContentPane();
        cp.setLayout(new GridBagLayout());

        // configure the grid bag layout.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5, 5, 0, 5);

        // add legal component
        cp.add(constructLegalComponent(), gbc);

        // adjust the constraints for the button row.
        gbc.weightx = 0.0;
        gbc.insets = new Insets(5, 5, 5, 5);
        cp.add(constructButtonComponent(), gbc);

        // add keyboard accelerators
        addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                char key = e.getKeyChar();
                // VK_ENTER and VK_ESCAPE equal the newline and escape character codes, so
                // comparing the key char works; both keys close the dialog.
                if ( key == KeyEvent.VK_ENTER || key == KeyEvent.VK_ESCAPE ) {
                    e.consume();
                    doOK();
                }
            }
        });
    }

    /**
     * Creates the scrolling legal text pane containing the legal document.
     */
    private Component constructLegalComponent() {
        // create a panel for the scroll pane to be added to
        JPanel panel = new JPanel();

        // create a non-editable styled text component
        JTextPane legalPane = new JTextPane();
        JScrollPane scrollPane = new JScrollPane(legalPane);
        // A missing resource returns "" or "ERROR", neither of which parses, so the size falls
        // back to 500 x 300.
        scrollPane.setPreferredSize(new Dimension(
                getLocalInt("IDS_SIZE_LegalWidth", 500),
                getLocalInt("IDS_SIZE_LegalHeight", 300)));

        StyledDocument doc = legalPane.getStyledDocument();
        constructLegalText(doc);

        // the following allows the non-panel background to show through the text area
        legalPane.setOpaque(false);

        legalPane.setEditable(false);
        // The caret is placed at offset 0 after all insertions, so the view opens at the top of
        // the text.
        legalPane.setCaretPosition(0);

        panel.add(scrollPane);

        return panel;
    }

    /**
     * Utility function which attemps to retreive an integer from the text of a resource.
     */
    private int getLocalInt(String resourceName, int defaultValue) {
        int value;

        try {
            // Missing or non-numeric text, including the "" and "ERROR" placeholders, yields
            // defaultValue.
            value = Integer.parseInt(getLocalString(resourceName));
        }
        catch (NumberFormatException nfe) {
            value = defaultValue;
        }

        return value;
    }

    /**
     * Creates a styled text document based on resource data.
     *
     * @param doc   styled text document for legal text
     */
    private void constructLegalText(StyledDocument doc) {
        // obtain default style, which may have been customized
        StringBuffer key = new StringBuffer(TYPE_BASE_TEXT);
        key.append(STYLE_DATA_SEPARATOR);
        // This is built from the JLabel font, before m_defaultFont is reassigned below. For
        // example, "size 14" with a Dialog 12 label gives "text Dialog:14:0:false".
        key.append(convertTypeParametersToKey(getLocalString("IDS_SIZE_LegalDefaults")));
        m_defaultStyleKey = key.toString();

        // construct font corresponding to default style
        StringTokenizer st = new StringTokenizer(getStyleKeyParameters(m_defaultStyleKey),
                                                                STYLE_PARAMETER_SEPARATOR);
        // The family and size are the first two ":" fields of the default key; the style is always
        // plain.
        m_defaultFont = new Font(st.nextToken(), Font.PLAIN, Integer.parseInt(st.nextToken()));

        // access the resource data
        String type[] = m_resourceHandler.getMultiStringArray("IDS_LegalType");
        String data[] = m_resourceHandler.getMultiStringArray("IDS_LegalData");

        for ( int i = 0 ; i < data.length ; i++ ) {
            // obtain data type
            String typeString = ( i < type.length) ? type[i] : m_defaultStyleKey;
            String dataString = data[i];

            // obtain style key from data string
            String styleKey = getStyleKey(typeString, dataString);

            // if data is file contents, read the file
            String styleKeyType  = getStyleKeyType(styleKey);
            // For "file" entries the data is a file name and is replaced by the file's contents,
            // or left as the name if it cannot be read.
            if ( styleKeyType.equals(TYPE_BASE_FILE) ) {
                 dataString = readFile(dataString);
            }

            // add a style to the document based on the style key
            addStyleToDocument(doc, styleKey);

            // add data to document without changing the style
            addDataToDocument(doc, styleKey, dataString);
        }
    }

    /**
     * Returns the style name based on the data type and parameters found in a typeString.
     * This is specific to the dialog. The key format is "basetype style [filename|index]".
     *
     * @param typeString   string specifying the type and style of data
     * @param dataString   string specifying the data
     */
    private String getStyleKey(String typeString, String dataString) {
        // basetype constant is specific to dialog
        String styleKeyType = getStyleKeyType(typeString);

        StringBuffer key = new StringBuffer(styleKeyType);
        key.append(STYLE_DATA_SEPARATOR);

        // style parameters
        key.append(convertTypeParametersToKey(getTypeParameters(typeString)));

        // Images and separators get a distinct key each, so each style carries its own icon or
        // JSeparator. A Swing component can sit in only one container, so separators cannot share
        // a style.
        if ( styleKeyType.equals(TYPE_BASE_IMAGE) ) {
            // for images, the image data (file name) is used
            key.append(STYLE_DATA_SEPARATOR);
            key.append(dataString);
        }
        else if ( styleKeyType.equals(TYPE_BASE_SEPARATOR) ) {
            // for separators, a unique index is used
            key.append(STYLE_DATA_SEPARATOR);
            // The counter only grows, so every separator style key is unique within this dialog.
            key.append(m_nextSeparatorIndex++);
        }

        return key.toString();
    }

    /**
     * Returns the style key type from a style key.
     *
     * @param styleKey the style key.
     */
    private String getStyleKeyType(String styleKey) {
        // The type is the text before the first space, e.g. "image" from "image align center".
        int index = styleKey.indexOf(STYLE_DATA_SEPARATOR);
        if ( index != -1 ) {
            return styleKey.substring(0, index);
        } else {
            return styleKey;
        }
    }

    /**
     * Returns the style key parameters from a type string in string form.
     *
     * @param typeString   the type string present in the resource data
     */
    private String getTypeParameters(String typeString) {
        // Everything after the first space is the parameter text; a bare type gives "".
        int index = typeString.indexOf(STYLE_DATA_SEPARATOR);
        if ( index != -1 ) {
            return typeString.substring(index + 1, typeString.length());
        } else {
            return "";
        }
    }

    /**
     * Returns a key based on the style parameters in string form.
     *
     * @param parameters   the style parameters from the resource data
     */
    private String convertTypeParametersToKey(String parameters) {
        // Parameters are lowercased, so a font family given with "font" is stored in lowercase.
        // Tokens are split on whitespace, so a family name must be a single word.
        StringTokenizer st = new StringTokenizer(parameters.toLowerCase());

        String fontFamily = m_defaultFont.getFamily();
        int fontSize = m_defaultFont.getSize();
        // Zero is StyleConstants.ALIGN_LEFT.
        int fontAlignment = 0;
        boolean sameLine = false;

        // Unknown tokens are skipped. A keyword repeated later overrides the earlier value. The
        // key is "family:size:alignment:sameline", e.g. "Dialog:14:1:false" for center.
        while ( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if ( token.equals(STYLE_FONT_KEY) ) {
                fontFamily = parseFont(st, fontFamily);
            }
            else if ( token.equals(STYLE_FONT_SIZE_KEY) ) {
                fontSize = parseFontSize(st, fontSize);
            }
            else if ( token.equals(STYLE_ALIGNMENT_KEY) ) {
                fontAlignment = parseAlignment(st, fontAlignment);
            }
            else if ( token.equals(STYLE_SAME_LINE_KEY) ) {
               // "sameline" takes no argument; it only ever sets the flag.
               sameLine = true;
            }
        }

        StringBuffer key = new StringBuffer();
        key.append(fontFamily);
        key.append(STYLE_PARAMETER_SEPARATOR);
        key.append(fontSize);
        key.append(STYLE_PARAMETER_SEPARATOR);
        key.append(fontAlignment);
        key.append(STYLE_PARAMETER_SEPARATOR);
        key.append(sameLine);

        return key.toString();
    }

    /**
     * Parses the font family from the parameter list. If it can't parse the font
     * family, it returns the default font family.
     */
    private String parseFont(StringTokenizer st, String defaultFontFamily) {
        String fontFamily = defaultFontFamily;

        if ( st.hasMoreTokens() ) {
            fontFamily = st.nextToken();
        }

        return fontFamily;
    }

    /**
     * Parses the absolute or incremental font size from the parameter list. If it can't
     * parse the font size, it returns the default font size.
     */
    private int parseFontSize(StringTokenizer st, int defaultFontSize) {
        int fontSize = defaultFontSize;

        if ( st.hasMoreTokens() ) {
            String sizeString = st.nextToken();

            boolean incremental = false;
            // A leading "+" is stripped. A leading "-" is kept so parseInt yields a negative
            // increment.
            if ( sizeString.startsWith("+") ) {
                incremental = true;
                sizeString = sizeString.substring(1);
            }
            else if ( sizeString.startsWith("-") ) {
                incremental = true;
            }

            try {
                int incrementPt = Integer.parseInt(sizeString);

                // check to ensure that the font size is not less than the minimum
                int minFontSizePt = getLocalInt("IDS_SIZE_LegalMinFontPt", 6);

                // With a default of 12: "+2" gives 14, "-3" gives 9 and "20" gives an absolute 20.
                // A result of "-10" is 2, which is raised to the minimum, 6 by default.
                fontSize = ( incremental ) ? defaultFontSize + incrementPt : incrementPt;
                if ( fontSize < minFontSizePt ) {
                    fontSize = minFontSizePt;
                }
            }
            catch (NumberFormatException nfex) {
                // do nothing
            }
        }

        return fontSize;
    }

    /**
     * Parses the font alignment from the parameter list. If it can't parse the
     * font alignment, it returns the default font alignment.
     */
    private int parseAlignment(StringTokenizer st, int defaultAlignment) {
        // An unrecognised alignment word or a missing argument keeps the previous alignment.
        int alignment = defaultAlignment;

        if ( st.hasMoreTokens() ) {
            String align = st.nextToken();
            if ( align.equals(STYLE_ALIGNMENT_LEFT) ) {
                alignment = StyleConstants.ALIGN_LEFT;
            }
            else if ( align.equals(STYLE_ALIGNMENT_RIGHT) ) {
                alignment = StyleConstants.ALIGN_RIGHT;
            }
            else if ( align.equals(STYLE_ALIGNMENT_CENTER) ) {
                alignment = StyleConstants.ALIGN_CENTER;
            }
            else if ( align.equals(STYLE_ALIGNMENT_JUSTIFY) ) {
                alignment = StyleConstants.ALIGN_JUSTIFIED;
            }
        }

        return alignment;
    }

    /**
     * Adds a style to the document corresponding to the style key.
     */
    private void addStyleToDocument(StyledDocument doc, String styleKey) {
        // ensure a style for the default type exists
        Style defaultDocStyle = doc.getStyle(m_defaultStyleKey);
        // The default style is created once per document from the context's default style, and
        // every other style inherits from it.
        if ( defaultDocStyle == null ) {
            Style defaultContextStyle = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
            defaultDocStyle =  doc.addStyle(m_defaultStyleKey, defaultContextStyle);
            processStyleParameters(defaultDocStyle, getStyleKeyParameters(m_defaultStyleKey));
        }

        // add style to document if it doesn't exist
        Style docStyle = doc.getStyle(styleKey);
        // An existing style is reused, so entries with identical keys share one style; only the
        // first creation sets its attributes.
        if ( docStyle == null ) {
            // add style based on type
            String styleKeyType = getStyleKeyType(styleKey);
            if ( styleKeyType.equals(TYPE_BASE_TEXT) ) {
                addTextStyleToDocument(doc, styleKey, defaultDocStyle);
            }
            else if ( styleKeyType.equals(TYPE_BASE_SEPARATOR) ) {
                addSeparatorStyleToDocument(doc, styleKey, defaultDocStyle);
            }
            else if ( styleKeyType.equals(TYPE_BASE_IMAGE) ) {
                addImageStyleToDocument(doc, styleKey, defaultDocStyle);
            }

            // add style as if a file
            if ( styleKeyType.equals(TYPE_BASE_FILE) ) {
                addFileStyleToDocument(doc, styleKey, defaultDocStyle);
            }
        }
    }

    /**
     * Process the style parameters from the parameter string, updating the
     * style with the results.
     *
     * @param style    the style to be updated.
     * @param parameters   the style type parameters.
     */
    private void processStyleParameters(Style style, String parameters) {
        // Only family, size and alignment become attributes. The fourth field, sameline, controls
        // line breaks in addDataToDocument. Empty parameters leave the style as inherited.
        if ( parameters.length() > 0 ) {
            StringTokenizer st = new StringTokenizer(parameters, STYLE_PARAMETER_SEPARATOR);
            StyleConstants.setFontFamily(style, st.nextToken());
            StyleConstants.setFontSize(style, Integer.parseInt(st.nextToken()));
            StyleConstants.setAlignment(style, Integer.parseInt(st.nextToken()));
        }
    }

    /**
     * Adds a text style to the document given the style key and default style.
     *
     * @param doc   styled text document for legal text
     * @param styleKey   style specification
     * @param defaultDocStyle   default document style
     */
    private void addTextStyleToDocument(StyledDocument doc, String styleKey, Style defaultDocStyle) {
        Style style = doc.addStyle(styleKey, defaultDocStyle);

        // find style parameters from key and process.
        processStyleParameters(style, getStyleKeyParameters(styleKey));
    }

    /**
     * Adds a sperator style to the document given the style key and style.
     *
     * @param doc   styled text document for legal text
     * @param styleKey   style specification
     * @param defaultDocStyle   default document style
     */
    private void addSeparatorStyleToDocument(StyledDocument doc, String styleKey, Style defaultDocStyle) {
        Style style = doc.addStyle(styleKey, defaultDocStyle);

        // find style parameters from key and process.
        processStyleParameters(style, getStyleKeyParameters(styleKey));

        // indicate that the style contains a separator component
        JSeparator separator = new JSeparator();
        StyleConstants.setComponent(style, separator);
    }

    /**
     * Adds an image style to the document given the style key and style.
     *
     * @param doc   styled text document for legal text
     * @param styleKey   style specification
     * @param defaultDocStyle   default document style
     */
    private void addImageStyleToDocument(StyledDocument doc, String styleKey, Style defaultDocStyle) {
        Style style = doc.addStyle(styleKey, defaultDocStyle);

        // find style parameters from key and process.
        processStyleParameters(style, getStyleKeyParameters(styleKey));

        // add icon to the style
        int last = styleKey.lastIndexOf(STYLE_DATA_SEPARATOR);
        // The file name is the text after the last space, and is used only when at least one
        // character follows it.
        if ( last != -1 && last < styleKey.length() - 1 ) {
            // only the filename is specified
            String fileName = styleKey.substring(last + 1, styleKey.length());

            URL imageURL = FileFind.getURL(fileName);
            ImageIcon imageIcon = new ImageIcon(imageURL);
            if ( imageIcon != null ) {
                StyleConstants.setIcon(style, imageIcon);
            }
        }
    }

    /**
     * Adds a file style to the document given the style key and style.
     *
     * @param doc   styled text document for legal text
     * @param styleKey   style specification
     * @param defaultDocStyle   default document style
     */
    private void addFileStyleToDocument(StyledDocument doc, String styleKey, Style defaultDocStyle) {
        addTextStyleToDocument(doc, styleKey, defaultDocStyle);
    }

    /**
     * Returns the style key parameters from a style key in string form.
     *
     * @param styleKey   the style key
     */
    private String getStyleKeyParameters(String styleKey) {
        // The parameters start after the first space and end at the first space following the
        // family's ":", or run to the end. For example, "image Dialog:12:0:false logo.png" gives
        // "Dialog:12:0:false".
        int first = styleKey.indexOf(STYLE_DATA_SEPARATOR);
        if ( first != -1 ) {
            int colon = styleKey.indexOf(STYLE_PARAMETER_SEPARATOR, first);
            int last = styleKey.indexOf(STYLE_DATA_SEPARATOR, ( colon == -1 ) ? first + 1 : colon);
            if ( last == -1 ) {
                last = styleKey.length();
            }

            return styleKey.substring(first + 1, last);
        }
        else {
            return "";
        }
    }

    /**
     * Adds the data from the data string to the document based on the style key. The
     * style key specifies the style, and also whether the data joins the previous data
     * on a line or not.
     *
     * @param doc   styled text document for legal text
     * @param styleKey   style specification
     * @param dataString   data string
     */
    private void addDataToDocument(StyledDocument doc, String styleKey, String dataString) {
        try {
            // No break precedes the first entry. Later entries start a new line unless their
            // sameline flag is true.
            if ( doc.getLength() > 0 ) {
                // determine whether data goes onto a new line or not by looking at sameline flag
                String parameters = getStyleKeyParameters(styleKey);
                // The sameline flag is the last ":" field of the parameters, "true" or "false".
                String onSameLineString = parameters.substring(parameters.lastIndexOf(STYLE_PARAMETER_SEPARATOR) + 1, parameters.length());
                boolean onSameLine = Boolean.valueOf(onSameLineString).booleanValue();

                // put data on new line if it isn't on the same line
                if ( !onSameLine ) {
                    // The line break is inserted in the default style so it takes no icon,
                    // component or entry-specific font.
                    doc.insertString(doc.getLength(), "\n", doc.getStyle(m_defaultStyleKey));
                }
            }

            // insert text into document with the correct style
            doc.insertString(doc.getLength(), dataString, doc.getStyle(styleKey));
        }
        catch ( BadLocationException ble ) {
            // do nothing
        }
    }

    /**
     * Returns the string contents of a file given the file name. The file name is resolved
     * relative to the Bottle Top base directory.
     *
     * @param fileName   file name
     */
    private String readFile(String fileName) {
        // The name is resolved against the base directory, not the working directory.
        File file = new File(SISystemInfo.getSystemInfo().getBottletopBaseDir() + File.separator + fileName);
        if ( file.exists() && file.canRead() ) {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new FileReader(file));
                StringBuffer sb = new StringBuffer();

                String text;
                while ( (text = br.readLine()) != null ) {
                    // Lines are rejoined with '\n', so original line terminators are normalised
                    // and a trailing newline is dropped.
                    if ( sb.length() > 0 ) {
                        sb.append('\n');
                    }
                    sb.append(text);
                }

                return sb.toString();
            }
            catch (FileNotFoundException fnfe) {
                // return this string if file not found
                return fileName;
            }
            catch (IOException ioe) {
                // return this string if io has problems
                return fileName;
            }
            finally {
                if ( br != null ) {
                    try {
                        br.close();
                    }
                    catch (IOException ioe) {
                        // ignore failure to close
                    }
                }
            }
        }
        else {
            // return this string if the file doesn't exist
            return fileName;
        }
    }

    /**
     * Creates a panel containing the "OK" button.
     */
    private Component constructButtonComponent() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        JButton okButton = new JButton(getDialogString("IDS_BTN_OK"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });

        buttonPanel.add(okButton, new GridBagConstraints());

        return buttonPanel;
    }

    /**
     * Dismiss this dialog.
     */
    final void doOK() {
        setVisible(false);
        dispose();
    }
}
