/*
 * Abstract base for one wizard page, holding its title, lead-in text, image, family number and
 * action panel, while subclasses decide field checks, family completion and the change made on
 * finish. The controller skips ahead past following steps with the same family when familyComplete
 * is true.
 */
package com.calvavex.wsd.tns.util.gui.wizard;

import com.calvavex.wsd.tns.help.HelpUtil;
import com.calvavex.wsd.tns.util.resource.FileFind;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public abstract class WizardStep {
	private String m_title;
	private String m_leadin;
	private ImageIcon m_image;
	private int m_family;
	private JPanel m_panel;
public JPanel getActionPanel()
{
	return m_panel;
}
public void setActionPanel(JPanel panel)
{
	m_panel = panel;
}
/**
 * Image and panel stay null until setImage and setActionPanel are called.
 */
public WizardStep(int fam) {
	super();
	m_title = new String("");
	m_leadin = new String("");
	m_family = fam;
	m_image = null;
}
public WizardStep(String title, String leadin, String image, int family) {
	m_title = title;
	m_leadin = leadin;
	// Loads the image straight from the path, unlike setImage(String), which goes through
	// FileFind.
	m_image = new ImageIcon(image);
	m_family = family;
}
public abstract boolean familyComplete();
/**
 * @return boolean
 */
public boolean finishValid()
{
	// Enables Finish on every step unless a subclass overrides this.
	return true;
}
public abstract void makeChange();
/**
 * @return int
 */
public int getFamily() {
	return m_family;
}
public void callHelp()
{
	HelpUtil.callHelp("com/calvavex/wsd/tns/util/gui/wizard", "wizardHelp");
}

public String getTitle() {
	return m_title;
}
public void setTitle(String s) {
	m_title = s;
}
public ImageIcon getImage() {
	return m_image;
}
public void setImage(String s) {
	m_image = FileFind.getImageIcon(s);
}
public void setImage(ImageIcon image) {
	m_image = image;
}
public abstract boolean checkFields();
public String getLeadin() {
	return m_leadin;
}
public void setLeadin(String s) {
	m_leadin = s;
}
}
