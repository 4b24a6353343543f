/*
 * Builds switch feature templates, loads them into their panes, makes changes through the panes'
 * own Swing controls and checks what the template or controls then hold. Private controls are
 * pulled out by name with the field helper. getFeatureTemplates is called after each change so the
 * pane writes its state back into the template before the template is read.
 */
package com.calvavex.wsd.tns.client.dialogs.bulkconfig.features;

import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.FeatureTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.IntegerAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SSHKeysAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.StringAttribute;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchPortAutonegotiationFTemplate;
import com.calvavex.wsd.tns.server.framework.datarep.bulkconfig.SwitchUserAccountsFTemplate;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import org.junit.Test;

/**
 * Tools > Configure Switches and Configure Switch Ports: what a feature pane keeps for its
 * template after the user's changes.
 */
public class FeatureTemplatePanesTest
{
	/**
	 * getDeclaredField looks only at the object's own runtime class, so a control declared in a
	 * superclass is not found.
	 */
	private static Object field(Object pane, String name) throws Exception
	{
		Field f = pane.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(pane);
	}

	@Test
	public void removingAdjacentUserAccountsRemovesEachOfThem() throws Exception
	{
		SwitchUserAccountsFTemplate template = new SwitchUserAccountsFTemplate();
		String[] names = {"admin", "manager", "monitor", "security", "user1", "user2", "user3"};
		for (int i = 0; i < names.length; i++)
		{
			Map user = new HashMap();
			user.put(SwitchUserAccountsFTemplate.USER_NAME, new StringAttribute(names[i]));
			user.put(SwitchUserAccountsFTemplate.PASSWORD, new StringAttribute(""));
			user.put(SwitchUserAccountsFTemplate.ACCESS_LEVEL, new IntegerAttribute(3));
			user.put(SwitchUserAccountsFTemplate.COMMUNITY, new StringAttribute("c" + i));
			user.put(SwitchUserAccountsFTemplate.PUBLIC_KEYS, new SSHKeysAttribute());
			template.getUserTable().addRow(user);
		}
		template.getUserTable().setEnabled(true);
		SwitchUserAccountsPane pane = new SwitchUserAccountsPane(null, null);
		// With seven rows, selecting rows 4 to 5 below picks user1 and user2. Removing both leaves
		// five rows, with user3 moved up to row 4.
		pane.initPane(new FeatureTemplate[] {template});

		((JTable) field(pane, "m_userTable")).setRowSelectionInterval(4, 5);
		((JButton) field(pane, "m_removeBtn")).doClick();

		pane.getFeatureTemplates();
		assertEquals(5, template.getUserTable().getRowCount());
		assertEquals("user3", template.getUserTable().getRow(4).get(SwitchUserAccountsFTemplate.USER_NAME).toString());
	}

	@Test
	public void loadingATemplateClearsTheUserTableSelection() throws Exception
	{
		SwitchUserAccountsFTemplate template = new SwitchUserAccountsFTemplate();
		String[] names = {"admin", "security", "manager", "monitor"};
		for (int i = 0; i < names.length; i++)
		{
			Map user = new HashMap();
			user.put(SwitchUserAccountsFTemplate.USER_NAME, new StringAttribute(names[i]));
			user.put(SwitchUserAccountsFTemplate.PASSWORD, new StringAttribute(""));
			user.put(SwitchUserAccountsFTemplate.ACCESS_LEVEL, new IntegerAttribute(3));
			user.put(SwitchUserAccountsFTemplate.COMMUNITY, new StringAttribute("c" + i));
			user.put(SwitchUserAccountsFTemplate.PUBLIC_KEYS, new SSHKeysAttribute());
			template.getUserTable().addRow(user);
		}
		SwitchUserAccountsPane pane = new SwitchUserAccountsPane(null, null);
		JTable table = (JTable) field(pane, "m_userTable");
		// Row 3 is selected before the template is loaded; loading must leave no row selected,
		// which getSelectedRow reports as -1.
		table.setRowSelectionInterval(3, 3);

		pane.initPane(new FeatureTemplate[] {template});

		assertEquals(4, table.getRowCount());
		assertEquals(-1, table.getSelectedRow());
	}

	@Test
	public void deselectingEveryAdvertisedCapabilityIsSaved() throws Exception
	{
		SwitchPortAutonegotiationFTemplate template = new SwitchPortAutonegotiationFTemplate();
		template.getAutonegotiationMode().setEnabled(true);
		template.getAdvertisedCapabilitiesList().setEnabled(true);
		// One capability starts selected, so clearing the list's selection is a real change the
		// template must take on.
		template.getAdvertisedCapabilitiesList().selectItem(SwitchPortAutonegotiationFTemplate.CAPS_FD_100MBPS);
		SwitchPortAutonegotiationPane pane = new SwitchPortAutonegotiationPane(null, null);
		pane.initPane(new FeatureTemplate[] {template});

		((JList) field(pane, "m_advertisedCapabilitiesTable")).clearSelection();

		pane.getFeatureTemplates();
		// An empty selection array shows that the cleared list was saved, rather than the earlier
		// selection being kept.
		assertEquals(0, template.getAdvertisedCapabilitiesList().getSelection().length);
	}

	@Test
	public void anOddMaxAgeRaisesTheForwardDelayToAValidTimerSet() throws Exception
	{
		SwitchSpanningTreePane pane = new SwitchSpanningTreePane(null, null);
		CheckedSpinner maxAge = (CheckedSpinner) field(pane, "m_maxAge");
		CheckedSpinner forwardDelay = (CheckedSpinner) field(pane, "m_forwardDelay");
		// as the hello time check box applies the three timers
		((CheckedSpinner) field(pane, "m_helloTime")).setApply(true);
		maxAge.setApply(true);
		forwardDelay.setApply(true);
		// Forward delay 11 allows a max age of at most 2 * (11 - 1) = 20. Setting 21 next forces
		// the delay up to 12, where 2 * (12 - 1) = 22 covers 21.
		forwardDelay.setValue(11);

		maxAge.setValue(21);

		// max age may be at most twice (forward delay - 1)
		assertEquals(12, ((Integer) forwardDelay.getValue()).intValue());
	}

	@Test
	public void removingAPaneFromItsHolderLeavesThePanelBesideIt()
	{
		JPanel holder = new JPanel();
		JPanel other = new JPanel();
		SwitchIGMPPane pane = new SwitchIGMPPane(null, null);
		holder.add(other);
		holder.add(pane);

		holder.remove(pane);

		// After the removal, the other panel is alone at index 0.
		assertSame(other, holder.getComponent(0));
		// The removed pane's hash code equals that of a fresh pane built the same way, so being
		// added and removed left it unchanged.
		assertEquals(new SwitchIGMPPane(null, null).hashCode(), pane.hashCode());
	}
}
