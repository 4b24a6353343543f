/*
 * Walks a Swing or AWT component tree and replaces each component's placeholder text with strings
 * from a ResourceBundle, and also sets tips, icons, mnemonics and accelerators found under keys
 * made by appending configured suffixes to that placeholder. A constructor loads the bundle
 * through ResUtil.getBundle, then init reads the suffix keys and at once runs assignResources over
 * the given component. getText resolves each placeholder by its first character, and getFeature
 * gives null when a suffix or key is absent, so that feature is just skipped. Icons that are found
 * are cached in a static table shared by every instance.
 */
package com.calvavex.wsd.tns.util.resource;

import com.calvavex.wsd.tns.util.exception.TaskResult;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ResourceController {

  /**
   * Keyed by the image jar prefix plus the file name, so one icon is loaded once across all
   * controllers.
   */
  private static Hashtable m_loadedImages = new Hashtable();

  private String m_imagesJarFile = null;

  private ResourceBundle m_resource = null;

  /**
   * Read from the bundle in init; a null suffix makes getFeature return null, turning that feature
   * off.
   */
  private String m_imagePostpend = null;
  private String m_tipPostpend = null;
  private String m_acceleratorPostpend = null;
  private String m_mnemonicPostpend = null;
  private String m_actionPostpend = null;

  private Component m_component;

  /**
   * Called from any object to conveniently access resources, this function will
   * resolve the text from the initial character. ^ means that the text should
   * NOT be resolved, _ means that the text should be resolved, and ~ means that
   * there is NO text for this component.
   */
  public String getText(String initialText){

    String text = initialText;

    // Empty text is returned unchanged; null text throws here, and assignResource's catch swallows
    // it.
    if(text.length() > 0){
      if(text.charAt(0) == '^'){
        text = text.substring(1, text.length());
      }else if(text.charAt(0) == '_'){
        // The whole text, leading '_' included, is the key: "_ok" is looked up as "_ok", not "ok".
        String rText = getStringOrNull(text);
        text = (rText == null) ?"Not found in Resources: " + text : rText;
      }else if(text.charAt(0) == '~'){
        text = "";
      }else{
        text = "Invalid initial char: " + text;
      }
    }
    return text;
  }

  private String getAction(String text){
	    return getFeature(m_actionPostpend, text);
  }

  private char getMnemonic(String text){
    // Stays '\0' when no mnemonic key exists, so setMnemonic receives zero.
    char result = '\0';
    String mnemonic = getFeature(m_mnemonicPostpend, text);
    if(mnemonic != null && mnemonic.length() > 0) result = mnemonic.charAt(0);
    return result;
  }

  /**
   * Return a key stroke from a ResourceBundle string for a menu item
   */
  private KeyStroke getKeyStroke(String text){
    KeyStroke result = null;

    // The accelerator key is the placeholder plus the accelerator suffix, e.g. "_save" with "_acc"
    // gives "_save_acc".
    String rep = getFeature(m_acceleratorPostpend, text);
    if(rep != null){

      // Whitespace-separated; only the last token is the key and only its first char is used,
      // upper-cased. "CTRL SHIFT s" gives 'S' with CTRL|SHIFT. Unknown modifier words are ignored.
      // An empty value leaves key null and throws, which the caller at 705 catches.
      StringTokenizer tok = new StringTokenizer(rep);

      String key = null;
      String subString = null;
      int mod = 0;

      // all tokens but the last are modifiers, the last one is the key
      while(tok.hasMoreTokens()){
        subString = tok.nextToken();
        if(tok.hasMoreTokens()){

          if(subString.equals("SHIFT")){
            mod = mod|InputEvent.SHIFT_MASK;
          }else if(subString.equals("CTRL")){
            mod = mod|InputEvent.CTRL_MASK;
          }else if(subString.equals("ALT")){
            mod = mod|InputEvent.ALT_MASK;
          }else if(subString.equals("META")){
            mod = mod|InputEvent.META_MASK;
          }


        }else{
          key = subString;
        }

      }

      result = KeyStroke.getKeyStroke( Character.toUpperCase(key.charAt(0)), mod);
    }

    return result;
  }

  public ResourceController(Component mainComponent, String resourcePath){
    // With a null component, init still reads the suffixes, and assignResources(null) matches no
    // instanceof test, so the controller serves text lookups only.
    ResourceBundle res = getBundle(resourcePath);
    if(res != null){
      init(mainComponent, res);
    }else{
      System.err.println("Missing Resource: " + resourcePath);
    }
  }

  public ResourceController(Component mainComponent, ResourceBundle resource){
    init(mainComponent, resource);
  }

  public ResourceController(String resourcePath){
    this(null, resourcePath);
  }

  private void assignResources(){
    assignResources(m_component);
  }

  private void assignResources(Component component){
    // The border is handled before the component itself, and children are visited depth first
    // after their parent.
    if(component instanceof JComponent) assignResource(((JComponent)component).getBorder());
    assignResource(component);

    if(component instanceof Container){
      Component[] kids;

      // A JMenu's items live in its popup, not in its container children, so getMenuComponents is
      // needed to reach them.
      if(component instanceof JMenu){
        kids =  ((JMenu) component).getMenuComponents();
      }else{
        kids = ((Container) component).getComponents();
      }

      for(int i=0; i<kids.length; i++){
        assignResources(kids[i]);
      }
    }
  }

  private void assignResource(Border partOfAssignedComponent){
    try{
      // Only titled borders carry placeholder text; other border types are left alone.
      if(partOfAssignedComponent instanceof TitledBorder){
        TitledBorder tb = (TitledBorder) partOfAssignedComponent;
        tb.setTitle(getText(tb.getTitle()));
      }
    }catch(Exception e){
      // problem assigning one of many resources.
    }
  }

  /** This function assigns all properties to component from resource bundle.
   */
  private void assignResource(Component component){

    // Every failure, such as a null or empty placeholder, is swallowed here, so one bad component
    // never stops the walk over its siblings.
    try{
      if(component instanceof JButton){

        JButton b = (JButton) component;

        // The raw placeholder is kept before setText, because the tip, image and mnemonic keys are
        // built from it, not from the resolved text.
        String text = b.getText();

        b.setText(getText(text));

        ImageIcon image = getImage(text);

        if(image != null){
          b.setIcon(image);
        }

        String tip = getTip(text);
        if(tip != null){
          b.setToolTipText(tip);
        }

        b.setMnemonic(getMnemonic(text));

  	    addActionListener(b, text);

      }else if(component instanceof JCheckBox){

        JCheckBox b = (JCheckBox) component;

        String text = b.getText();

        b.setText(getText(text));

        String tip = getTip(text);
        if(tip != null){
          b.setToolTipText(tip);
        }

        b.setMnemonic(getMnemonic(text));

      }else if(component instanceof JRadioButton){

        JRadioButton b = (JRadioButton) component;

        String text = b.getText();

        b.setText(getText(text));

        String tip = getTip(text);
        if(tip != null){
          b.setToolTipText(tip);
        }

        b.setMnemonic(getMnemonic(text));

      }else if(component instanceof JLabel){

        JLabel label = (JLabel) component;
        label.setText(getText(label.getText()));

      }else if(component instanceof JComboBox){

        JComboBox b = (JComboBox) component;

        // Combo boxes take their placeholder from the component name, since they have no text.
        String text = b.getName();

        if(text == null)return;

        String itemList = getText(text);

        // items are separated by '&'; the last one is the selected item
        StringTokenizer toks = new StringTokenizer(itemList,"&");

        String selectedItem = null;

        while(toks.hasMoreTokens()){
          selectedItem = toks.nextToken().trim();
          if(toks.hasMoreTokens()) b.addItem(selectedItem);
        }

        if(selectedItem != null) b.setSelectedItem(selectedItem);

      }else if(component instanceof JTextArea){

        JTextArea ta = (JTextArea) component;
        String text = ta.getText();
        ta.setText(getText(text));

        // A missing tip key gives null, which clears any earlier tool tip.
        ta.setToolTipText(getTip(text));

      }else if(component instanceof JMenuItem){ // put last, since JMenus and JButtons, would qualify

        JMenuItem b = (JMenuItem) component;

        String text = b.getText();

        b.setText(getText(text));

        // A JMenu gets only its text and mnemonic; icons, accelerators and listeners apply to leaf
        // items.
        if(!(component instanceof JMenu)){

          // Image is optional
          if(getImage(text) != null){
            b.setIcon(getImage(text));
          }

          // Accelerator is optional
          try{
            b.setAccelerator(getKeyStroke(text));
          }catch(Exception e){
            // not significant, just cannot assign an accelerator
          }

          // The item is disabled whenever addActionListener reports false.
          if(!addActionListener(b, text)) b.setEnabled(false);
        }

        b.setMnemonic(getMnemonic(text));

      }else if(component instanceof Dialog){
        Dialog d = (Dialog) component;
        // Titles may hold several placeholders, so they go through getCompoundText rather than
        // getText.
        d.setTitle(getCompoundText(d.getTitle()));

      }else if(component instanceof Frame){
        Frame f = (Frame) component;
        f.setTitle(getCompoundText(f.getTitle()));
      }

    }catch(Exception e){
      // problem assigning one of many resources.
    }

  }



  private String getTip(String text){
    // remove ~
    text = initialTildaToUnderscore(text);
    return getFeature(m_tipPostpend, text);
  }

  /**
  * @param key - the key to be used to get the resource
  * @param params - the parameters, separated by the message format delimiter
  */
  public String getFormattedText(String key, String params){

    // The bundle can override the delimiter; otherwise "$" is used, so "a$b" fills {0} with a and
    // {1} with b.
    String delimiter =  getStringOrNull("_MESSAGE_FORMAT_DELIM");

    if(delimiter == null) delimiter = ResUtil.getDelimiter();

    return getFormattedText(key, params, delimiter);
  }


  public String getFormattedText(String key, String params, String delimiter){
    // This call resolves to the two-Object overload, so the message is formatted with null as {0}
    // and the delimiter as {1}.
    if(params == null) return ResUtil.get(m_resource, key, (Object) null, delimiter);
    return ResUtil.getFormattedString(m_resource, key, params, delimiter);
  }

  private boolean addActionListener(JComponent comp, String action){

    return false;
  }

  private String getStringOrNull(String key){
		return (String) ResUtil.getObjectOrNull(m_resource, key, true);
  }

  private String initialTildaToUnderscore(String text){
    // Text must be non-empty; an empty string makes charAt throw.
    if(text.charAt(0) == '~'){
      text = "_" + text.substring(1);
    }
    return text;
  }

  private String getFeature(String postpend, String text){

    String feature = null;
    // The key is the text plus the suffix; null comes back when either the suffix or that key is
    // missing.
    if(postpend != null) feature = getStringOrNull(text + postpend);

    return feature;
  }

  /**
   * Get an image and add it to a Buttons's or Item's icon.
   */
  public ImageIcon getImage(String text){

    ImageIcon result = null;

    String fileName = getFeature(m_imagePostpend, initialTildaToUnderscore(text));

    if(fileName != null){

      // With no image jar configured, the cache id is just the file name.
      String pathToJar = (m_imagesJarFile == null) ? "" : m_imagesJarFile;

      String id = pathToJar + fileName;
      result = (ImageIcon)m_loadedImages.get(id);

      // Only a non-null icon is cached, so a failed load is tried again on the next call.
      if(result == null){
        result = getImagePrivate(pathToJar, fileName);

        if(result != null){
          m_loadedImages.put(id, result);
        }
      }
    }

    return result;
  }

  private void init(Component component, ResourceBundle rb){

    m_component = component;
    // m_resource must be set first, since every getStringOrNull below reads it, and
    // assignResources runs last so that all suffixes are ready.
    m_resource = rb;

    m_imagePostpend = getStringOrNull("image_postpend");
    m_tipPostpend = getStringOrNull("tip_postpend");

    m_acceleratorPostpend = getStringOrNull("accelerator_postpend");

    m_mnemonicPostpend = getStringOrNull("mnemonic_postpend");

    m_imagesJarFile =   getStringOrNull("image_jar");

    assignResources();
  }

  private ImageIcon getImagePrivate(String jarFile, String pictureName){
    return null;
  }

	private ResourceBundle getBundle(String fileName) throws MissingResourceException{
      // The TaskResult is created and dropped here, so load errors reach only ResUtil's debug log.
      return ResUtil.getBundle(fileName, new TaskResult());
	}

  public String getCompoundText(String title) {

    // Splits on whitespace and resolves each token on its own, joining the results with no space:
    // "_app ^Editor" gives the app text followed directly by "Editor".
    StringTokenizer toks = new StringTokenizer(title);
    String result = "";

    while(toks.hasMoreTokens()){
      result += getText(toks.nextToken());
    }
    return result;
  }
}
