/*
 * Event action that passes the source of the first selected event, with the parent frame, to
 * EventClientToolkit.explain.
 */
package com.calvavex.wsd.tns.client.events;

import com.calvavex.wsd.tns.util.events.client.AbstractEventAction;

import java.awt.event.ActionEvent;

public class ExplainAction extends AbstractEventAction
{
  public ExplainAction()
  {
    super(2);
  }

  public void actionPerformed(ActionEvent e)
  {
    EventClientToolkit.explain(m_parentFrame, m_selector.getSelectedEvents()[0].getSource());
  }
}
