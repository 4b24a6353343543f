/*
 * Builds a fixed-size Swing card that shows a health explanation: scrollable description text with
 * clickable links, an optional recurring-event section, and an optional data section with value,
 * threshold and event counts. The constructor loads the resource bundle first, builds every widget
 * once, lays them out on a grid and then fills them through changeContent, which can be called
 * again later to show another explainer or, with null, to clear the card. Link clicks are parsed
 * in linkClicked and turned into calls on the ExplanationCardListener. The two buttons also
 * forward to that listener, and a null listener makes every such action do nothing.
 */
package com.calvavex.wsd.tns.client.health.explain;

import com.calvavex.wsd.tns.middleware.health.ClientDataExplainerPanelIfc;
import com.calvavex.wsd.tns.middleware.health.ClientHealthExplainerIfc;
import com.calvavex.wsd.tns.middleware.health.ClientRecurringExplainerPanelIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutConstantsIfc;
import com.calvavex.wsd.tns.shelf.gui.layout.LayoutUtil;
import com.calvavex.wsd.tns.shelf.gui.textFields.DisplayOnlyTextArea;
import com.calvavex.wsd.tns.util.exception.TaskResult;
import com.calvavex.wsd.tns.util.format.Formatter;
import com.calvavex.wsd.tns.util.gui.dialogs.Labelize;
import com.calvavex.wsd.tns.util.resource.ResourceFormatter;
import com.calvavex.wsd.tns.util.resource.ResourceHandler;
import com.calvavex.wsd.tns.util.y2k.Y2kTools;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/*******************************************************************************
 This displays health explanation details, including the text describing the 
 condition, details about the data (if there is any), and other information
 such as data history.
 
 */

public class ExplanationCard extends JPanel
                             implements LayoutConstantsIfc
   {
   //Constants specifying the type of explanation being displayed
   
   static final Integer MONITOR = new Integer(0);
   /**
    * These are Integer objects rather than ints so they can be passed straight into the
    * MessageFormat argument arrays used for the button and description text.
    */
   static final Integer EVENT   = new Integer(1);
   
   //Constants specifying the type of item (network/device/link) the
   //explanation is about.
   
   static final Integer NETWORK = new Integer(0);
   static final Integer DEVICE  = new Integer(1);
   static final Integer LINK    = new Integer(2);
   
   //GUI
   
   private JPanel          m_explainPanel;
   /**
    * Holds m_explainDisplay so long descriptions scroll vertically; horizontal scrolling is turned
    * off, so the text has to fit the card width.
    */
   private JScrollPane     m_explainScroll;
   private ExplanationDisplay m_explainDisplay;
   private JPanel          m_contentPanel;
   private JPanel          m_recurringPanel;
   private JLabel          m_recurringValue;
   private JLabel          m_recurringLastOccurance;
   /**
    * Along with m_recurringLastThreshold, this sits in the recurring section but is filled by the
    * data half of changeContent, because the event data panel is hidden whenever a recurring panel
    * is shown.
    */
   private JLabel          m_recurringLastValue;
   private JLabel          m_recurringLastThreshold;
   private JLabel          m_recurringLastThresholdTitle;
   private JPanel          m_eventDataPanel;
   private JLabel          m_eventDataValue;
   private JLabel          m_eventDataThresholdTitle;
   private JLabel          m_eventDataThreshold;
   private JLabel          m_eventDataEventsIn24HoursTitle;
   private JLabel          m_eventDataEventsIn24Hours;
   private JLabel          m_eventDataEventsIn7DaysTitle;
   private JLabel          m_eventDataEventsIn7Days;
   private JButton m_disableInFutureButton;
   private JButton m_thresholdsButton;

   /**
    * May be null; every action handler checks it before use.
    */
   private ExplanationCardListener m_listener;
   
   /**
    * Must be loaded before any widget is built, since nearly every label, size and title is read
    * from it.
    */
   private ResourceBundle  m_rb;
   
   /**
    * Shared by every card: medium date with short time in the default time zone, used for the
    * first and last event times.
    */
   private static DateFormat s_dateFormatter;
   /**
    * Formats numeric raw values with at most two fraction digits and no grouping, so 1234.567
    * shows as "1234.57".
    */
   private static NumberFormat s_nf;
   
   static
      {
      s_dateFormatter = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.SHORT);
      s_dateFormatter.setTimeZone(TimeZone.getDefault());
      s_nf = NumberFormat.getInstance();
      s_nf.setMaximumFractionDigits(2);
      s_nf.setGroupingUsed(false);
      Y2kTools.dateFormatAdjust(s_dateFormatter);
      }
      
   public ExplanationCard(ClientHealthExplainerIfc healthExplainer,
                          ExplanationCardListener listener,
                          boolean showButtons,
                          Integer explanationType,
                          Integer explanationSourceType)
      {   
      m_listener = listener;
      // Comes before anything else because the size and all texts below read from m_rb.
      openResourceBundle();
      
      setLayout(new BorderLayout());
      setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
      // Width and height come from the bundle, and min and preferred sizes are pinned to the same
      // value so the layout keeps the card at that size.
      setSize(ResourceFormatter.getInteger(m_rb,"explainCardWidth"),
              ResourceFormatter.getInteger(m_rb,"explainCardHeight"));
      setMinimumSize(getSize());
      setPreferredSize(getSize());
      
      
      m_explainPanel = new JPanel(new BorderLayout());
      add(m_explainPanel);
      m_explainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                   ResourceFormatter.get(m_rb,"descrPanelTitle")));
      
      m_contentPanel = new JPanel(new GridBagLayout());
      m_explainPanel.add(m_contentPanel);
      
      m_explainDisplay = new ExplanationDisplay();
      // Makes the explanation text component look like a label instead of an editable field.
      Labelize.TextComponent(m_explainDisplay.getTextComponent(),true,true,true,false);
      m_explainDisplay.addListener(new ExplanationDisplay.Listener()
         {
         public void hyperlinkClicked(String hyperlinkText)
            {
            linkClicked(hyperlinkText);
            }
         });
      m_explainScroll = new JScrollPane(m_explainDisplay,
                                        JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                        JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      
      constructEventDataPanel();
      constructRecurringPanel();
      
      m_disableInFutureButton = new JButton(
         MessageFormat.format(ResourceFormatter.get(m_rb,"disableInFuture"),new Object[] { explanationType, explanationSourceType }));
      m_disableInFutureButton.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            // The button is greyed out while the listener handles the click and enabled again once
            // disableClicked returns.
            m_disableInFutureButton.setEnabled(false);
            disableClicked();
            m_disableInFutureButton.setEnabled(true);
            }
         });
         
      m_thresholdsButton = new JButton(ResourceFormatter.get(m_rb,"thresholds"));
      m_thresholdsButton.addActionListener(new ActionListener()
         {
         public void actionPerformed(ActionEvent e)
            {
            m_thresholdsButton.setEnabled(false);
            thresholdsClicked();
            m_thresholdsButton.setEnabled(true);
            }
         });
      
         
      // The description spans all three columns and is the only row with vertical weight 1.0, so
      // it takes any spare height while the recurring and data rows stay at their natural size.
      LayoutUtil.constrain(m_contentPanel,m_explainScroll,
                           0,0,3,1,
                           GridBagConstraints.BOTH,
                           GridBagConstraints.NORTH,
                           0.0,1.0,
                           5,5,5,5);
                           
                           
      LayoutUtil.constrain(m_contentPanel,m_recurringPanel,
                           0,1,3,1,
                           GridBagConstraints.BOTH,
                           GridBagConstraints.NORTH,
                           0.0,0.0,
                           0,0,5,0);


      LayoutUtil.constrain(m_contentPanel,m_eventDataPanel,
                           0,2,3,1,
                           GridBagConstraints.BOTH,
                           GridBagConstraints.NORTH,
                           0.0,0.0,
                           0,0,5,0);
         
      // Without buttons, rows 3 and 4 hold only the strut below, and m_thresholdsButton and
      // m_disableInFutureButton are built but never added.
      if (showButtons)
         {
         DisplayOnlyTextArea thresholdsDescription = 
           new DisplayOnlyTextArea(MessageFormat.format(ResourceFormatter.get(m_rb,"thresholdsDescription"),
                                   new Object[] { explanationType, explanationSourceType }));
         DisplayOnlyTextArea disableInFutureDescription = 
           new DisplayOnlyTextArea(MessageFormat.format(ResourceFormatter.get(m_rb,"disableInFutureDescription"),
                                   new Object[] { explanationType, explanationSourceType }));
  
         // Buttons go in column 1 and their descriptions in column 2; the descriptions have
         // horizontal weight 1.0, so they take up all extra width.
         LayoutUtil.constrain(m_contentPanel, m_thresholdsButton,
                              1,3,1,1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.NORTH,
                              0.0,0.0,
                              10,5,5,0);
         LayoutUtil.constrain(m_contentPanel, thresholdsDescription,
                              2,3,1,1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.NORTH,
                              1.0,0.0,
                              14,15,5,0);
                              
         LayoutUtil.constrain(m_contentPanel, m_disableInFutureButton,
                              1,4,1,1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.NORTH,
                              0.0,0.0,
                              0,5,5,0);
         LayoutUtil.constrain(m_contentPanel, disableInFutureDescription,
                              2,4,1,1,
                              GridBagConstraints.HORIZONTAL,
                              GridBagConstraints.NORTH,
                              1.0,0.0,
                              4,15,5,0);
         }
      // A zero-width strut fills column 0 across rows 3 and 4 so the button rows start in column 1
      // and line up under the spanning panels above.
      LayoutUtil.constrain(m_contentPanel,Box.createHorizontalStrut(0),
                           0,3,1,2,
                           GridBagConstraints.BOTH,
                           GridBagConstraints.NORTH,
                           0.0,0.0,
                           0,0,5,0);
      
      // Fills the widgets for the first time; a null explainer here gives a card with empty text
      // and both sections hidden.
      changeContent(healthExplainer);
      }
      
   /**
    * Lays out a four-column grid: value and threshold titles and values on the left, 24-hour and
    * 7-day counts on the right.
    */
   private void constructEventDataPanel()
      {
      m_eventDataPanel = new JPanel(new GridBagLayout());
            
      // Labels start as "X" and are overwritten by changeContent; the threshold title likewise
      // gets its warning or error wording there.
      m_eventDataValue = new JLabel("X");
      m_eventDataThresholdTitle = new JLabel("X");
      m_eventDataThreshold = new JLabel("X");
      m_eventDataEventsIn24HoursTitle = 
         new JLabel(ResourceFormatter.get(m_rb,"eventDataEventsIn24Title"));
      m_eventDataEventsIn24Hours = new JLabel("X");
      m_eventDataEventsIn7DaysTitle = 
         new JLabel(ResourceFormatter.get(m_rb,"eventDataEventsIn7Title"));
      m_eventDataEventsIn7Days = new JLabel("X");
      JLabel eventDataValueTitle = new JLabel(ResourceFormatter.get(m_rb,"eventDataValueTitle"));

         
      // left side
      
      LayoutUtil.constrain(m_eventDataPanel,eventDataValueTitle,
                           0,0,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataThresholdTitle,
                           0,1,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
                                                      
      // Only the value column has horizontal weight, so spare width goes between the left pair and
      // the count columns.
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataValue,
                           1,0,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           1.0,0.0,
                           2,2,2,2);
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataThreshold,
                           1,1,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           1.0,0.0,
                           2,2,2,2);
                           
      
      // right side
                           
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataEventsIn24HoursTitle,
                           2,0,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,2);
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataEventsIn7DaysTitle,
                           2,1,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,2);
                           
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataEventsIn24Hours,
                           3,0,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,7);
      LayoutUtil.constrain(m_eventDataPanel,m_eventDataEventsIn7Days,
                           3,1,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,7);                           
                           
      // A 20-pixel strut in an otherwise empty third row gives the count column a minimum width
      // even while the counts are hidden.
      LayoutUtil.constrain(m_eventDataPanel,Box.createHorizontalStrut(20),
                           3,2,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           0,2,0,7);
      }

   /**
    * Lays out title and value rows for event count, last occurrence, last value and last
    * threshold, under a titled top rule.
    */
   private void constructRecurringPanel()
      {
      m_recurringPanel = new JPanel(new GridBagLayout());
      
      JLabel recurringValueTitle = new JLabel(ResourceFormatter.get(m_rb,"recurringValueTitle"));
      JLabel recurringLastOccuranceTitle = new JLabel(ResourceFormatter.get(m_rb,"recurringLastOccurranceTitle"));
      JLabel recurringLastValueTitle = new JLabel(ResourceFormatter.get(m_rb,"recurringLastValueTitle"));
            
      m_recurringValue = new JLabel();
      m_recurringLastOccurance = new JLabel();
      m_recurringLastValue = new JLabel();
      m_recurringLastThreshold = new JLabel();
      // Stays empty until changeContent picks the warning or error wording.
      m_recurringLastThresholdTitle = new JLabel();
            
      // Values
      
      LayoutUtil.constrain(m_recurringPanel,recurringValueTitle,
                           0,0,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
      
      // The count and last-occurrence values span four columns, as these strings are longer than
      // the value and threshold cells below.
      LayoutUtil.constrain(m_recurringPanel,m_recurringValue,
                           1,0,4,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,7);
                 
      
      LayoutUtil.constrain(m_recurringPanel,recurringLastOccuranceTitle,
                           0,1,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
      
      LayoutUtil.constrain(m_recurringPanel,m_recurringLastOccurance,
                           1,1,4,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,2,2,7);
                 
      
      LayoutUtil.constrain(m_recurringPanel,recurringLastValueTitle,
                           0,2,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
      
      LayoutUtil.constrain(m_recurringPanel,m_recurringLastValue,
                           1,2,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           1.0,0.0,
                           2,2,2,2);
      
      
      LayoutUtil.constrain(m_recurringPanel,m_recurringLastThresholdTitle,
                           0,3,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           0.0,0.0,
                           2,7,2,2);
      
      LayoutUtil.constrain(m_recurringPanel,m_recurringLastThreshold,
                           1,3,1,1,
                           GridBagConstraints.VERTICAL,
                           GridBagConstraints.WEST,
                           1.0,0.0,
                           2,2,2,7);
      
      
      // The strut shares cell (0,0) with the first title; its bundle-defined width sets a minimum
      // width for the title column so the values line up across cards.
      LayoutUtil.constrain(m_recurringPanel,
                           Box.createHorizontalStrut(
                              ResourceFormatter.getInteger(m_rb,"explainLhColumnMinLength")),
                           0,0,1,1,
                           GridBagConstraints.BOTH,
                           GridBagConstraints.NORTH,
                           0.0,0.0,
                           0,0,0,0);

      
      m_recurringPanel.setBorder(
         BorderFactory.createTitledBorder(
            BorderFactory.createMatteBorder(1,0,0,0,Color.black),ResourceFormatter.get(m_rb,"recurringPanelTitle")));
      }
      
   /**
    * Refreshes all three parts from the explainer: the description, the recurring section, and the
    * data section with its button state. Each part is hidden or reset when its source is missing,
    * so the method can be called repeatedly with different explainers or null.
    */
   public void changeContent(ClientHealthExplainerIfc healthExplainer)
      {
      //Handle the case that there is no explanation yet (null healthExplainer),
      //in which case the description would be cleared and the recurring and
      //data panels would both be hidden.
      
      if (healthExplainer != null)
         {
         // The border title is rebuilt with the explainer's panel title as a format argument; in
         // the null case the previous title stays.
         m_explainPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                   ResourceFormatter.get(m_rb,"descrPanelTitle",healthExplainer.getExplainPanelTitle())));
         m_explainDisplay.setExplainText(healthExplainer.getExplainText().toString());
         // Moves the caret to the start so the new text is shown from the top instead of wherever
         // the last text left it.
         m_explainDisplay.setCaretPosition(0);
         }
      else
         {
         m_explainDisplay.clear();
         }
         
      if (healthExplainer == null || healthExplainer.getRecurringPanel() == null)
      	{
         m_recurringPanel.setVisible(false);
      	}
      else
      	{
	      ClientRecurringExplainerPanelIfc explainer = healthExplainer.getRecurringPanel();
	      
	      // The recurring summary combines the contributing event count with the first logged
	      // time, formatted through s_dateFormatter.
	      String value = ResourceFormatter.get(
	         m_rb,
	         "recurringValue",
	         new Integer(explainer.getContributingEventCount()),
	         s_dateFormatter.format(explainer.getFirstLoggedEventTime()));
	      // A resolved last event and an unresolved one use different resource keys, and both get
	      // the last logged time as their argument.
	      String lastEvent = ResourceFormatter.get(m_rb,explainer.isLastEventResolved() ? "recurringLastOccurrance" : "recurringLastOccurranceUnresolved",
	                                s_dateFormatter.format(
	                                   explainer.getLastLoggedEventTime()));
	      
	      m_recurringValue.setText(value);
	      m_recurringLastOccurance.setText(lastEvent);
	      
	      m_recurringPanel.setVisible(true);
         }
         
      // The data section is handled when there is a data panel or a recurring panel, because the
      // recurring section's last value and threshold labels are filled here too.
      if (healthExplainer == null || (healthExplainer.getDataPanel() == null &&
      	 healthExplainer.getRecurringPanel() == null))
      	{
      	m_thresholdsButton.setEnabled(false);
   		m_eventDataPanel.setVisible(false);
      	}
      else
      	{
      	ClientDataExplainerPanelIfc dataExplainer = healthExplainer.getDataPanel();
	      // With no data explainer, the panel type falls back to PANELTYPE_BOOL_OK, so a
	      // recurring-only explainer is treated as a boolean OK panel.
	      int panelType = (dataExplainer == null ? 
	                       ClientDataExplainerPanelIfc.PANELTYPE_BOOL_OK : 
	                       dataExplainer.getPanelType());
	                       
	      // only panel types 1, 3 and 4 carry a numeric value and threshold
	      if (panelType == ClientDataExplainerPanelIfc.PANELTYPE_ERROR ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_WARNING ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_OK)
	         {
	         String unitsText = dataExplainer.getUnitsString();
	      	 // Strings are shown as they are, numbers are formatted with units, and anything else
	      	 // uses its own toString.
	      	 Object rawValue = dataExplainer.getRawValue(true);
	         String valueText;
	         if (rawValue instanceof String)
	         	{
	         	valueText = (String)rawValue;
	         	}
	         else if (rawValue instanceof Number)
	         	{
	         	// NaN floats and doubles show the bundle's N/A text with no units, so an
	         	// unmeasured value never appears as "NaN".
	         	if (((rawValue instanceof Float) && Float.isNaN(((Float)rawValue).floatValue())) ||
	         	    ((rawValue instanceof Double) && Double.isNaN(((Double)rawValue).doubleValue())))
	         	   {
	         	   valueText = m_rb.getString("eventDataPanelNA");
	         	   }
	         	else
	         		{
		         	// For example, a Double of 12.3456 with units "ms" becomes "12.35 ms".
		         	valueText = new StringBuffer(s_nf.format((Number)rawValue)).append(" ").
		            append(unitsText).toString();
	         		}
	         	}
	         else
	         	{
	         	valueText = rawValue.toString();
	         	}
	         	
	         m_eventDataValue.setText(valueText);
	         // The same text goes into both the data section and the recurring section, because
	         // only one of them will be visible.
	         m_recurringLastValue.setText(valueText);
	         
	         // The threshold is formatted by Formatter, not s_nf, and always has the units
	         // appended.
	         String threshText = new StringBuffer().append(Formatter.format(dataExplainer.getThreshold())).
	            append(" ").append(unitsText).toString();
	         
	         m_eventDataThreshold.setText(threshText);
	         m_recurringLastThreshold.setText(threshText);
	         }
	      else
         	{
         	// Non-numeric panel types show N/A for the value and the threshold in both sections.
         	m_eventDataValue.setText(ResourceFormatter.get(m_rb,"eventDataPanelNA"));
         	m_recurringLastValue.setText(ResourceFormatter.get(m_rb,"eventDataPanelNA"));
         	m_eventDataThreshold.setText(ResourceFormatter.get(m_rb,"eventDataPanelNA"));
         	m_recurringLastThreshold.setText(ResourceFormatter.get(m_rb,"eventDataPanelNA"));
         	}
      
	      // Only the warning type uses warning threshold titles; every other type, including the
	      // boolean ones, gets the error titles.
	      if (panelType == ClientDataExplainerPanelIfc.PANELTYPE_WARNING)
	         {
	         m_eventDataThresholdTitle.setText(ResourceFormatter.get(m_rb,"eventDataWarningThresh"));
	         m_recurringLastThresholdTitle.setText(ResourceFormatter.get(m_rb,"recurringLastWarningThresh"));
	         }
	      else
	         {
	         m_eventDataThresholdTitle.setText(ResourceFormatter.get(m_rb,"eventDataErrorThresh"));
	         m_recurringLastThresholdTitle.setText(ResourceFormatter.get(m_rb,"recurringLastErrorThresh"));
	         }
	      
	      // Event counts are shown for error, warning and boolean-error panels, but hidden for the
	      // OK types.
	      boolean showNumEvents =
	         (panelType == ClientDataExplainerPanelIfc.PANELTYPE_ERROR ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_WARNING ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_BOOL_ERROR);
	   
	      m_eventDataEventsIn24HoursTitle.setVisible(showNumEvents);
	      m_eventDataEventsIn24Hours.setVisible(showNumEvents);
	      m_eventDataEventsIn7DaysTitle.setVisible(showNumEvents);
	      m_eventDataEventsIn7Days.setVisible(showNumEvents);
	                                                                                       
	      // Without a data explainer the count labels keep their earlier text.
	      if (dataExplainer != null)
	         {
	         m_eventDataEventsIn24Hours.setText(""+ dataExplainer.get24hourEventCount());
	         m_eventDataEventsIn7Days.setText(""+ dataExplainer.get7dayEventCount());
	         }
	
	      m_eventDataPanel.setBorder(
	                    BorderFactory.createTitledBorder(
	                       BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black), 
	                       ResourceFormatter.get(m_rb,"eventDataPanelTitle")));

	      // Only one of the two lower sections is visible: the data panel when there is no
	      // recurring panel, and the recurring panel otherwise.
	      m_eventDataPanel.setVisible(healthExplainer.getRecurringPanel() == null);
	   
	      // Thresholds can be edited only for the numeric types, which are the same three that get
	      // a value and threshold above.
	      boolean editThresholds = 
	         (panelType == ClientDataExplainerPanelIfc.PANELTYPE_ERROR ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_WARNING ||
	          panelType == ClientDataExplainerPanelIfc.PANELTYPE_OK);
	      
	      m_thresholdsButton.setEnabled(editThresholds);            
	         
	      }
      }
      
   /**
    * A link has been clicked.
    */ 
   private void linkClicked(String url)
      {
      if (m_listener == null) return;
      
      int colon = url.indexOf(':');
      
      // don't do anything if the URL doesn't have a colon for some reason
      
      if (colon == -1) return;
      
      String protocol = url.substring(0,colon);
      
      // if we have a TNS link, delegate the action according to the command
      
      if (protocol.equals("tns"))
         {
         // Drops the protocol and colon, so only the slash-separated command path is tokenized.
         url = url.substring(colon + 1,url.length());
         StringTokenizer tokenizer = new StringTokenizer(url,"/");
         
         // if we didn't get any more tokens, that's an invalid TNS URI
         
         if (!tokenizer.hasMoreTokens()) return;
         
         // get the TNS action command and delegate based on it
         
         String token = tokenizer.nextToken();
         
         if (token.equals("showmonitor"))
            {
            m_listener.showMonitor();
            }
         else if (token.equals("eventlist"))
            {
            // Only "eventlist/voice" is acted on; any other list name is ignored.
            if (!tokenizer.hasMoreTokens()) return;
            
            token = tokenizer.nextToken();
               
            if (token.equals("voice"))
               {
               m_listener.showVoiceEventList();
               }
            }
         else if (token.equals("report"))
            {
            if (!tokenizer.hasMoreTokens()) return;
               
            token = tokenizer.nextToken();
               
            if (token.equals("misconfig"))
               {
               m_listener.runMisconfigurationReport();
               }
               
            else if (token.equals("freeports10"))
               {
               m_listener.runFreePortsReport(10);
               }
               
            else if (token.equals("freeports100"))
               {
               m_listener.runFreePortsReport(100);
               }
               
            else if (!token.equals(""))
               {
               // Any report name other than the three known ones is passed through as a generated
               // report ID.
               m_listener.runGeneratedReport(token);
               }
            
            }
         else if (token.equals("gotodevice"))
            {
            if (!tokenizer.hasMoreTokens()) return;
               
            m_listener.gotoDevice(tokenizer.nextToken());
            }   
         }
      
      // otherwise, http links ask the listener to go to the web site
      // identified by the URI
      
      else if (protocol.equals("http"))
         {
         // The full URL, protocol included, is passed to the listener.
         m_listener.jumpToWebSite(url);
         }
      }
   
   private void thresholdsClicked()
      {
      if (m_listener != null) m_listener.editThresholds();
      }
   
   private void disableClicked()
      {
      if (m_listener != null)
         {
         // The listener reports back through the callback; on success the button is disabled so
         // the same item cannot be disabled twice from this card.
         m_listener.disableInFuture(new DisableInFutureCompleteIfc()
            {
            public void disableInFutureComplete(boolean success)
               {              
               if (success)
                  {
                  m_disableInFutureButton.setEnabled(false);
                  }
               }
            });
         }
      }      
   
   private void openResourceBundle()
      {
      TaskResult r = new TaskResult();
      // The TaskResult collects the loader's outcome; m_rb is what the rest of the card reads
      // from.
      m_rb = ResourceHandler.getResourceHandler("com/calvavex/wsd/tns/client/health/explain/explainDialog",r);
      }            
   
   /**
    * Callback handed to ExplanationCardListener.disableInFuture. A true result disables the card's
    * disable button, and false leaves it as it is.
    */
   public interface DisableInFutureCompleteIfc
   	{
      void disableInFutureComplete(boolean success);
      }
   
   }
