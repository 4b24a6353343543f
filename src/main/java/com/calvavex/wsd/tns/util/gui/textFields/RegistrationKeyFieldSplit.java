/*
 * A Swing component for entering a registration key. It lays out five fixed-width text fields in
 * one row, with read-only "-" fields between them. The first field shows the given prefix and
 * stays disabled. The other fields take only letters and digits, and their document turns 'O' or
 * 'o' into '0'. A shared key listener and the section documents move focus between fields by
 * looking up each field's position in m_sections, so that vector's order is both the on-screen
 * order and the navigation order. getRegistrationKey joins the section texts in that order and
 * upper-cases the result.
 */
package com.calvavex.wsd.tns.util.gui.textFields;

import com.calvavex.wsd.tns.shelf.gui.textFields.CompoundFieldBorder;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextField;
import com.calvavex.wsd.tns.shelf.gui.textFields.FixedLengthTextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.PlainDocument;

/**
 * RegistrationKeyFieldSplit
 *
 * Component for entering registration keys, split into separate section fields
 */

public class RegistrationKeyFieldSplit extends JComponent {
	public static final int NUMBER_OF_SECTIONS	= 5;			// default number of sections
	public static final int PREFIX_NUM_COLUMNS	= 3;			// number of columns for prefix
	public static final int SECTION_NUM_COLUMNS	= 4;			// number of columns for other sections
	protected static final String SEPARATOR	= "-"; 	// Separator between string

	/**
	 * Holds the RegistrationKeySectionField objects in display order, with index 0 as the prefix;
	 * the key listener, the documents and the focus methods all find a field's neighbours through
	 * indexOf on this vector.
	 */
	private Vector m_sections;		// all text fields used for display
	private Vector m_separators; 			// seprator text field

	
	public RegistrationKeyFieldSplit(String prefix){
	   m_sections = new Vector(NUMBER_OF_SECTIONS);   
	   m_separators = new Vector(NUMBER_OF_SECTIONS-1);   
	      
		RegistrationKeySectionField sectionField = null;
		RegistrationSectionKeyListener keyListener = new RegistrationSectionKeyListener(this);

      // Index 0 gets the narrower prefix width of 3 and is disabled and made transparent so it
      // cannot be edited; every other section is 4 columns wide.
      for (int i=0; i<NUMBER_OF_SECTIONS; i++) {
      	if (i == 0) {
   			sectionField = new RegistrationKeySectionField(this, PREFIX_NUM_COLUMNS);
      		sectionField.setText(prefix);
      		sectionField.setEnabled(false);
      		sectionField.setOpaque(false);
      	} else {
   			sectionField = new RegistrationKeySectionField(this, SECTION_NUM_COLUMNS);   			
      	}
      			
   		sectionField.setHorizontalAlignment(JTextField.CENTER);
   		// With traversal keys turned off, Tab and Shift+Tab reach the key listener as ordinary key
   		// presses instead of moving focus by the default order.
   		sectionField.setFocusTraversalKeysEnabled(false); 	// so we can handle everything ourself
   		sectionField.setMargin(new Insets(0,-2,0,-2));
   		
   		m_sections.add(sectionField);
   						
   		sectionField.addKeyListener(keyListener);
   		
   		// Only the first field sets the second border flag and only the last sets the fourth;
   		// middle sections and the separators set neither, so only the two ends of the row differ.
   		switch (i) {
   			case 0:
   				sectionField.setBorder(new CompoundFieldBorder(true, true, true, false));
   				break;
   			case NUMBER_OF_SECTIONS-1:
   				sectionField.setBorder(new CompoundFieldBorder(true, false, true, true));
   				break;
   			default:
   				sectionField.setBorder(new CompoundFieldBorder(true, false, true, false));
   				break;
   		}
   			

   				
   		// There is one separator fewer than there are sections, so five sections get four
   		// separators.
   		if (i<NUMBER_OF_SECTIONS-1) {
   			RegistrationKeySeparator separator = new RegistrationKeySeparator(this, SEPARATOR);
   			m_separators.add(separator);
   		}
      }
   		
   	// Must run after both vectors are filled, because init reads them by index.
   	init();
	}
   
   private void init() {
   	GridBagLayout g = new GridBagLayout();
   	setLayout(g);
   	GridBagConstraints gc = new GridBagConstraints();
   	// gridx advances after every add, so the sections and separators alternate in columns 0 to 8
   	// of a single row: section0, sep0, section1, and so on up to section4.
   	gc.gridx = 0;
   	gc.fill = GridBagConstraints.VERTICAL;
   	gc.anchor = GridBagConstraints.WEST; 
   	
   	for (int i=0; i<NUMBER_OF_SECTIONS; i++) {
   		add((Component) m_sections.get(i), gc);
   		gc.gridx++;
   		if (i < NUMBER_OF_SECTIONS-1) {
   			add((Component) m_separators.get(i), gc);
   			gc.gridx++;
   		}
   	}
   }

	/**
	 * Copies each field's preferred size into its minimum size so a layout cannot shrink a field
	 * below what its columns need; the constructor does not call this.
	 */
	public void setMinimumSize() {
		Iterator iterator = m_sections.iterator();
		while (iterator.hasNext()) {
			JTextField jTextField = (JTextField) iterator.next();
			jTextField.setMinimumSize(jTextField.getPreferredSize());		
		}

		Iterator iterator1 = m_separators.iterator();
		while (iterator1.hasNext()) {
			JTextField jTextField = (JTextField) iterator1.next();
			jTextField.setMinimumSize(jTextField.getPreferredSize());		
		}
	}

	//-----------------------------------------------------------------
	// methods
	//-----------------------------------------------------------------
	/**
	 * getExpectedLength
	 *
	 * Returns the expected length of registration key
	 */
	public int getExpectedLength(boolean includeSeparators) {
		// 19 is the 3 prefix characters plus four sections of 4 (3 + 16); with separators, 4 × 1
		// is added, giving 23, the length of xxx-xxxx-xxxx-xxxx-xxxx.
		int expectedLength = 19;
		
		if (includeSeparators) {
			expectedLength += ((NUMBER_OF_SECTIONS - 1) * SEPARATOR.length());
		}
		return expectedLength;
	}

	/**
	 * isKeyLengthCorrect
	 *
	 * Checks the key without separators against the expected length
	 */
	public boolean isKeyLengthCorrect() {
		// The prefix counts toward the length, so "3NA" plus four full sections gives 19 and
		// returns true.
		return (getRegistrationKey(false).length() == getExpectedLength(false));
	}

	/**
	 * getRegistrationKey
	 *
	 *	gets key in String format ex: xxx-xxxx-xxxx-xxxx-xxxx
	 */
	public String getRegistrationKey(boolean includeSeparators) {
		StringBuffer sb = new StringBuffer();
      String s = null;
      
		// The separator goes before every section except the first, so the result has no leading
		// or trailing "-".
		for(int i=0; i<NUMBER_OF_SECTIONS; i++){
			if (includeSeparators && (i!= 0)) {
				sb.append(SEPARATOR);
			}
			
			s = getSectionAt(i); 
			
			if (s == null) {
				sb.append("");
			}
			else {
				sb.append(s);
			}
		}
		
		// Upper-casing happens only on the joined string; the fields themselves keep whatever case
		// was typed.
		return sb.toString().toUpperCase();
	}

	/**
	 * getSectionAt
	 */
	public String getSectionAt(int index){
		String s = new String();
		// get throws for any index outside 0..4; the null check covers only a null element.
		RegistrationKeySectionField section = (RegistrationKeySectionField) m_sections.get(index);
		if(section != null) {
			s = section.getText();
		}
		
		return s; 
	}

	/**
	 * setSectionAt
	 */
	public void setSectionAt(int index, String newString){
		RegistrationKeySectionField section = (RegistrationKeySectionField) m_sections.get(index);
		if(section != null) {
			section.setText(newString);
		}
	}
	
	public JTextField getSectionTextFieldAt(int index){
		return (JTextField) m_sections.get(index);
	}
		
	public JTextField getSeparatorFieldAt(int index){
		JTextField jTextField = null;
		// Separators are looked up as 2-index: index 0 gives separator 2, index 2 gives separator
		// 0, and any index above 2 returns null without touching the vector.
		if(2-index >= 0) 
			jTextField = (JTextField) m_separators.get(2-index);
		
		return jTextField; 
	} 

	//-----------------------------------------------------------------
	// public methods 
	//-----------------------------------------------------------------
	/**
	 * setEnabled
	 */
	public void setEnabled(boolean bEnabled){
		// Section 0 is skipped so the prefix stays disabled; opacity follows the enabled state, so
		// disabled fields show the parent's background.
		for (int i=0; i<NUMBER_OF_SECTIONS; i++){
			RegistrationKeySectionField section = (RegistrationKeySectionField) m_sections.elementAt(i); 

			if (i!=0) {
				section.setEnabled(bEnabled);
				section.setOpaque(bEnabled);
			}
		}
		
		Iterator iterator = m_separators.iterator();
		while (iterator.hasNext()) {
			JTextField jTextField = (JTextField) iterator.next();
			jTextField.setEnabled(bEnabled);
			jTextField.setOpaque(bEnabled);		
		}
	}


	/**
	 * 
	 * Move focus to the right text field
	 */
	private void focusRight(int index, boolean selectAll) {
		RegistrationKeySectionField section;
		
		// move focus right
		if (index < (NUMBER_OF_SECTIONS - 1)) {
			// Does nothing from the last section. With selectAll the target's text is selected if
			// it has any; without it the caret goes to the start, so arrow movement continues from
			// the left edge.
			section = (RegistrationKeySectionField) m_sections.get(++index);
			section.requestFocus(); 
			if (selectAll && section.getText().length() > 0) {
				section.selectAll();
			}
			if (!selectAll) {
				section.setCaretPosition(0);
			}
		} 
	}

	/**
	 * Move focus to the left text field
	 */
	private void focusLeft(int index, boolean selectAll) {
		RegistrationKeySectionField section;
		
		// move focus left
		if (index > 1) {
			// The index > 1 test stops focus from ever entering the disabled prefix, so from
			// section 1 nothing happens; without selectAll the caret lands at the end of the text.
			section = (RegistrationKeySectionField) m_sections.get(--index);
			section.requestFocus(); 
			if (selectAll && section.getText().length() > 0) {
				section.selectAll();
			}
			if (!selectAll) {
				section.setCaretPosition(section.getText().length());
			}
		}
	}

	/**
	 * Handles navigation keys between the section fields
	 */
	private static class RegistrationSectionKeyListener extends KeyAdapter {
		/**
		 * owner is saved so the focus methods can reference private
		 * members on the owner. 
		 */
		private final RegistrationKeyFieldSplit owner; 

		private RegistrationSectionKeyListener(RegistrationKeyFieldSplit owner) {
			super();
			this.owner = owner;
		}

		public void keyPressed(KeyEvent e) {
			RegistrationKeySectionField section = (RegistrationKeySectionField) e.getSource();
			// The listener is attached only to section fields, so the source is normally found and
			// its index is at least 1.
			int index = owner.m_sections.indexOf(section);
			
			if (index >= 0 && section != null) {
				int pos = section.getCaretPosition();
				
				// User pressed the right arrow?
				// If the caret is at end of text field, then move focus right. Otherwise ignore.
				if ((e.getKeyCode() == KeyEvent.VK_RIGHT) && (e.getModifiers() == 0)) {
					// Only a plain right arrow with the caret at the end of the text jumps; the
					// event is consumed so the default caret move is not applied in the new field
					// as well.
					if (pos >= section.getText().length()) {
						owner.focusRight(index, false);
    					e.consume();
					}
				} else
				// User pressed the left arrow?
				// If the caret is at beginning of text field, then move focus left. Otherwise ignore.
					if ((e.getKeyCode() == KeyEvent.VK_LEFT) && (e.getModifiers() == 0)){
						if (pos <= 0) {
							owner.focusLeft(index, false);
    						e.consume();
						}
				} else
				// User typed period, hyphen, space or decimal point.
					if (((e.getKeyCode() == KeyEvent.VK_PERIOD) || (e.getKeyCode() == KeyEvent.VK_MINUS) || 
												(e.getKeyCode() == KeyEvent.VK_SPACE) || (e.getKeyCode() == KeyEvent.VK_DECIMAL)) && (e.getModifiers() == 0)) {
						// These keys are always consumed, so they never insert text. They advance
						// only when the field has text, the caret is at its end and not all of the
						// text is selected: "AB" with the caret at 2 jumps, but an empty field
						// stays put.
						boolean allTextSelected = false;
						String selectedText = section.getSelectedText();
						String text = section.getText();
						
						// is all text selected?
						if ((selectedText != null) && (text != null)) {
							allTextSelected = selectedText.length() == text.length();
						}

						// is text field empty?
						boolean emptyField = true;
						if (text != null) {
							emptyField = text.length() == 0;
						}
													
    					// text field not blank && text field caret at end of text field && not all text selected
						boolean caretAtEnd = (pos == section.getText().length());
						if (!allTextSelected && !emptyField && caretAtEnd) {
							owner.focusRight(index, true);
						} 
						 
    					// consume event
    					e.consume();		
    				} else
    				// User pressed tab.
    					if (e.getKeyCode() == KeyEvent.VK_TAB) {
    						// The event is not consumed. Shift+Tab from section 1 does nothing
    						// because focusLeft stops there, and Tab from the last section does
    						// nothing because focusRight stops there.
    						boolean shiftPressed = (e.getModifiers() & InputEvent.SHIFT_MASK) != 0;
    						if (shiftPressed) {
    							owner.focusLeft(index, true); 
    						}
    						else {
    							owner.focusRight(index, true); 
    						}
    				}
			} 
		}
	}
 	
	/**
	 * RegistrationKeySectionField
	 */
	private static class RegistrationKeySectionField extends FixedLengthTextField {
		private final RegistrationKeyFieldSplit owner; 
		
		public RegistrationKeySectionField(RegistrationKeyFieldSplit owner, int numChars) {
			super(numChars, numChars);
			this.owner = owner;
			// Every insertion, including setText through AbstractDocument.replace, passes through
			// this document's filter, so the prefix passed to the constructor is filtered too.
			setDocument(new RegistrationKeySectionFieldDocument(this));
   	}

   	/**
   	 * Typed characters arrive here. Null is passed through, a single letter or digit is accepted,
   	 * and anything else, including a multi-character paste, is dropped.
   	 */
   	public void replaceSelection(String content) {
   		if(content == null) {
   			super.replaceSelection(content);
   			return;
   		}
   		
   		if (content.length() == 1) {
   			char ch = content.charAt(0);
				if (Character.isLetterOrDigit(ch)) {
					super.replaceSelection(content);
				}
			}
		}

		/**
		* validateContent
		*
		*/
		protected boolean validateContent(String content) {
			boolean retVal = false;
		
			// Accepts lengths from 1 up to the column count, so a 4-column section refuses a fifth
			// character and the prefix refuses a fourth.
			if (content.length() <= getColumns() && content.length() > 0) {
				retVal = true;
			}
			
			return retVal;
		}
		
		//
		// RegistrationKeySectionFieldDocument
		//
		private static class RegistrationKeySectionFieldDocument  extends PlainDocument  {
			private final RegistrationKeySectionField field; 

			private RegistrationKeySectionFieldDocument(RegistrationKeySectionField field) {
				super();
				this.field = field;
			}
		
			public void insertString(int offs, String str, AttributeSet a) throws BadLocationException{
				// make sure we do not have anything selected in the text field
				if (field.getSelectedText() != null && field.getSelectedText().length() > 0) {
					return;
				}

				// do not allow empty strings
				if (str == null || str.length() <= 0){
					return;
				} 
				
				// PlainDocument content always ends with a newline, so length - 1 is the visible
				// text; an offset equal to the text length still counts as an append.
				int contentLength = getContent().length();
				String currentContent = getContent().getString(0, contentLength - 1);
				
				// make sure start index is in the range
				if (offs >= contentLength) {
					throw new BadLocationException("Invalid range", currentContent.length());
				}
					
				// remove everything but letters and digits and convert letter 'O' to digit '0'
				StringBuffer sb = new StringBuffer();
				for (int i=0; i<str.length(); i++) {
					char c = str.charAt(i);
					if (Character.isLetterOrDigit(c)) {
						// For example, "o1-O" becomes "010".
						c = ((c=='O') || (c=='o')) ? '0' : c;
						sb.append(c);
					}
				}
				str = sb.toString();

				// check the updated content
				StringBuffer newContent = new StringBuffer(currentContent);
				newContent.insert(offs, str);

				String newContentString = newContent.toString();
				
				// insert string if content valid
				if (field.validateContent(newContentString)) {
					super.insertString(offs, str, a);
				
        			// if field is full, then move focus to next field
					if (newContentString.length() == SECTION_NUM_COLUMNS
						 && field.getCaretPosition() >= str.length()) {
						int index = field.owner.m_sections.indexOf(field);
						field.owner.focusRight(index, true);
					}
				}
			}
		}
	}

	/**
	 * KeySeparator
	 */
	protected static class RegistrationKeySeparator extends DisplayOnlyTextField {
		private final RegistrationKeyFieldSplit owner; 
		
		public RegistrationKeySeparator(RegistrationKeyFieldSplit owner, String separator){
			super(separator);
			this.owner = owner;

			// Takes the default background of a plain JTextField and paints it opaquely so the
			// separator blends in with the sections beside it.
			setBackground((new JTextField()).getBackground());
			setOpaque(true);

			setHorizontalAlignment(JTextField.CENTER);
			// A caret that never shows itself or a selection, so the "-" looks like static text
			// even when clicked.
			setCaret(new DefaultCaret() {
				public void setVisible(boolean b){}
				public void setSelectionVisible(boolean b){}
				public boolean isVisible() { return false; }
				public boolean isSelectionVisible() {return false; }		
			});
			setBorder(new CompoundFieldBorder(true, false, true, false));
		}
	}


	//-----------------------------------------------------------------

	public static void main(String[] args){
		JFrame jFrame = new JFrame("Test");
		jFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);   

		// Shows the component in a frame with the prefix "3NA" and four empty sections.
		jFrame.getContentPane().add(new RegistrationKeyFieldSplit("3NA")); 
		jFrame.pack();
		jFrame.show();
	}
}
