package com.calvavex.wsd.tns.client.dialogs.printoptions;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanel;
import com.calvavex.wsd.tns.util.gui.panels.ButtonPanelListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Print Options dialog.
 */
public class PrintOptionsDlg extends BTDialog implements ButtonPanelListener
{
   private JRadioButton m_printViewOnly;
   private JRadioButton m_printAll;
   private JCheckBox    m_showBackgroundImage;
   private boolean      m_closedUsingOK;
   
   /**
    * Constructor.
    * <p>
    * @param parent Parent BVCFrame.
    * @param canPrintBackground If true, indicates a loaded section can print a background image.
    * @param selectPrintBackground If true, then background printing should be initially selected.
    */
   public PrintOptionsDlg(BVCFrame parent, boolean canPrintBackground, boolean selectPrintBackground)
   {
      // The title and contents are set before packDialog because packing sizes the dialog to
      // whatever it already holds.
      super(parent, parent, "com.calvavex.wsd.tns.client.dialogs.printoptions.PrintOptionsDlg");
      setTitle(getLocalString("IDS_TITLE"));
      buildDialogContents(canPrintBackground, selectPrintBackground);
      packDialog();
      setResizable(false);
   }
   
   /**
    * Builds the dialog content.
    * <p>
    * @param canPrintBackground If true, indicates a loaded section can print a background image.
    * @param selectPrintBackground If true, then background printing should be initially selected.
    */
   private void buildDialogContents(boolean canPrintBackground, boolean selectPrintBackground)
   {
      GridBagConstraints constraints = new GridBagConstraints();
      // With gridx fixed at 0 and gridy left at its RELATIVE default, each added component goes
      // below the last: print area, then background image, then buttons.
      constraints.gridx = 0;
      constraints.fill = GridBagConstraints.BOTH;
      
      Container pane = getContentPane();
      pane.setLayout(new GridBagLayout());
      
      pane.add(getPrintAreaComponent(), constraints);
      pane.add(getBackgroundImageComponent(canPrintBackground, selectPrintBackground), constraints);
      pane.add(new ButtonPanel(this), constraints);
   }
   
   /**
    * @return A component to display the Print Area properties and options.
    */
   private Component getPrintAreaComponent()
   {
      JPanel panel = new JPanel(new GridLayout(2, 1));
      ButtonGroup group = new ButtonGroup();
      // The margin is read from a localised string, so a non-numeric value throws
      // NumberFormatException and the dialog is never built.
      int margin = Integer.parseInt(getLocalString("IDS_MEASUREMENT_Margin"));
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_PrintArea")), BorderFactory.createEmptyBorder(margin, margin, margin, margin)));

      m_printViewOnly = new JRadioButton(getLocalString("IDS_LABEL_PrintViewOnly"));
      m_printAll = new JRadioButton(getLocalString("IDS_LABEL_PrintAll"));
      panel.add(m_printViewOnly);
      // The group keeps the two options mutually exclusive, so exactly one is selected once the
      // default below is applied.
      group.add(m_printViewOnly);
      panel.add(m_printAll);
      group.add(m_printAll);

      // Select PVO as default option
      m_printViewOnly.setSelected(true);

      return panel;
   }
   
   /**
    * @param canPrintBackground If true, indicates a loaded section can print a background image.
    * @param selectPrintBackground If true, then background printing should be initially selected.
    */
   private Component getBackgroundImageComponent(boolean canPrintBackground, boolean selectPrintBackground)
   {
      JPanel panel = new JPanel(new GridLayout(1, 1));
      int margin = Integer.parseInt(getLocalString("IDS_MEASUREMENT_Margin"));
      panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(getLocalString("IDS_TITLE_BackgroundImage")), BorderFactory.createEmptyBorder(margin, margin, margin, margin)));
      
      m_showBackgroundImage = new JCheckBox(getLocalString("IDS_LABEL_BackgroundImageShow"));
      panel.add(m_showBackgroundImage);
      
      // The checkbox keeps selectPrintBackground even when it is disabled, so
      // isPrintBackgroundImage can return true when canPrintBackground is false.
      m_showBackgroundImage.setSelected(selectPrintBackground);
      if (!canPrintBackground)
      {
         m_showBackgroundImage.setEnabled(false);
      }
      
      return panel;
   }

   public void show()
   {
	   // This resets on every show, so a dialog shown again does not report an earlier OK. Closing
	   // through the window frame leaves it false.
	   m_closedUsingOK = false;
	   super.show();
   }

   /**
    * @param button Button fired: 0 = OK, 1 = Cancel, 2 = Help.
    */
   public void buttonFired(int button)
   {
      // Any button value other than 0, 1 or 2 is ignored.
      switch (button)
      {
      case 0:
    	  doOK();
    	  break;
      case 1:
    	  doCancel();
    	  break;
      case 2:
    	  showHelp();
    	  break;
      }
   }
   
   private void doOK()
   {
	   // The flag is set before hiding, so it is already true when any code reacting to the hide
	   // reads it.
	   m_closedUsingOK = true;
	   hideDialog();
   }

   private void doCancel()
   {
	   hideDialog();
   }

   private void hideDialog()
   {
      this.setVisible(false);
      // After dispose the Swing components can still be read, so the getters keep returning the
      // user's choices.
      this.dispose();
   }

   /**
    * Are we closed via the OK button.
    * @return true if the OK button was pressed.
    */
public boolean isClosedUsingOK()
   {
	   return m_closedUsingOK;
   }

   public boolean isPrintViewOnly()
   {
      return m_printViewOnly.isSelected();
   }

   public boolean isPrintBackgroundImage()
   {
      // The constructor always sets this field; the check covers calls made before it has done so.
      if (m_showBackgroundImage != null)
      {
         return m_showBackgroundImage.isSelected();
      }
      return false;
   }
}
