package com.calvavex.wsd.tns.client.dialogs.vpnmeshgenerator;

import com.calvavex.wsd.tns.client.dialogs.BTDialog;
import com.calvavex.wsd.tns.client.director.NetworkViewDirector;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.server.commands.vpnmeshgenerator.VPNMeshGeneratorInterface;
import com.calvavex.wsd.tns.server.core.ServerException;
import com.calvavex.wsd.tns.shelf.gui.dialogs.OptionPane;
import com.calvavex.wsd.tns.shelf.gui.textFields.IntegerTextField;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/********
 * VPNMeshGeneratorDlg class
 * A dialog that has the server generate a VPN mesh.
 */
public class VPNMeshGeneratorDlg extends BTDialog implements ActionListener
{
	/********************** Instance variables! ***************************/

	// The text fields
	private IntegerTextField m_realTerminators,
				 m_ghostTerminators,
				 m_maxVPNTunnels;
	private JCheckBox m_generateGRE,
			  m_generateGREIPSec,
			  m_generateIPSec;
	private IntegerTextField m_l2tpTunnels,
				 m_pptpTunnels;

	/********************** Constructors! ***************************/
    public VPNMeshGeneratorDlg(JFrame frame, Component parent)
    {
	    super(frame, parent, "com.calvavex.wsd.tns.client.dialogs.vpnmeshgenerator.VPNMeshGeneratorDlg", false);

	    setTitle(getLocalString("title"));

	    buildDialog();
	    packDialog(true, false);
    }


	private void buildDialog()
	{
		// Gotta add the different sections of the dialog.
		GridBagLayout gbl = new GridBagLayout();
		getContentPane().setLayout(gbl);

		// The basic constraints, for later.
		GridBagConstraints c = new GridBagConstraints();
		// gridx 0 with the default relative gridy puts each added panel in its own row, in the
		// order added.
		c.ipadx = 2;
		c.ipady = 2;
		c.weightx = 1.0; // Allows fill to stretch out the panels.
		c.weighty = 1.0; // We don't want them to stay all at the top.
		c.gridx = 0;
		c.fill = GridBagConstraints.BOTH;

		// Add the panel that configures the numbers of terminators
		// to be added.
		getContentPane().add(getTerminatorNumbersPanel(), c);

		// The one that configures the number of tunnels to be added.
		getContentPane().add(getTunnelNumbersPanel(), c);

		// The one that configures which protocols to use for the VPNs.
		getContentPane().add(getProtocolsPanel(), c);

		// The one that configures the numbers for the ARP proxies.
		getContentPane().add(getARPProxyNumbersPanel(), c);

		// The button.
		JButton refreshButton	= new JButton(getLocalString("goButton"));

		refreshButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent aev){
				generateMesh();
			}
		});

		// The button row takes no extra height and stretches only horizontally. GridBagLayout
		// copies the constraints on each add, so changing c here does not affect the panels
		// already added.
		c.weighty = 0.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		getContentPane().add(refreshButton, c);
	}


	private JPanel getTerminatorNumbersPanel()
	{
		JPanel returnMe = new JPanel(new GridLayout(2,2));

		// Here comes the border.
		returnMe.setBorder(BorderFactory.createTitledBorder( getLocalString("terminatorsTitle")));

		// Here be the textfields!
		m_realTerminators = new IntegerTextField(5, false, 1, 100);
		m_ghostTerminators = new IntegerTextField(5, false, 0, 100);

		m_realTerminators.setText("10");
		m_ghostTerminators.setText("5");

		returnMe.add(new JLabel(getLocalString("numRealTerminators")));
		returnMe.add(m_realTerminators);
		returnMe.add(new JLabel(getLocalString("numGhostTerminators")));
		returnMe.add(m_ghostTerminators);

		// And here be the return.
		return returnMe;
	}


	private JPanel getTunnelNumbersPanel()
	{
		JPanel returnMe = new JPanel(new GridLayout(1,2));

		// Here comes the border. 
		returnMe.setBorder(BorderFactory.createTitledBorder(getLocalString("tunnelsTitle")));

		// Here be the textfields!
		m_maxVPNTunnels		= new IntegerTextField(5, false, 1, 10);
		m_maxVPNTunnels.setText("2");

		returnMe.add(new JLabel(getLocalString("maxVPNs")));
		returnMe.add(m_maxVPNTunnels);

		// And here be the return.
		return returnMe;
	}


	private JPanel getProtocolsPanel()
	{
		JPanel returnMe = new JPanel(new GridLayout(3,1));

		// Here comes the border.
		returnMe.setBorder(BorderFactory.createTitledBorder(getLocalString("protocolsTitle")));

		// The checkboxes!
		m_generateGRE		= new JCheckBox(getLocalString("generateGRE"), true);
		m_generateGREIPSec	= new JCheckBox(getLocalString("generateGREIPSec"), true);
		m_generateIPSec		= new JCheckBox(getLocalString("generateIPSec"), true);

		returnMe.add(m_generateGRE);
		returnMe.add(m_generateGREIPSec);
		returnMe.add(m_generateIPSec);

		// All three boxes share this listener, so the at-least-one rule in actionPerformed covers
		// each of them.
		m_generateGRE.addActionListener(this);
		m_generateGREIPSec.addActionListener(this);
		m_generateIPSec.addActionListener(this);

		// And here be the return.
		return returnMe;
	}


	private JPanel getARPProxyNumbersPanel()
	{
		JPanel returnMe = new JPanel(new GridLayout(2,2));

		// Here comes the border.
		returnMe.setBorder(BorderFactory.createTitledBorder(getLocalString("arpProxyTitle")));

		// Here be the textfields!
		m_l2tpTunnels = new IntegerTextField(5, false, 0, 100);
		m_pptpTunnels = new IntegerTextField(5, false, 0, 100);

		m_l2tpTunnels.setText("5");
		m_pptpTunnels.setText("5");

		returnMe.add(new JLabel(getLocalString("numL2TPTunnelsToGenerate")));
		returnMe.add(m_l2tpTunnels);
		returnMe.add(new JLabel(getLocalString("numPPTPTunnelsToGenerate")));
		returnMe.add(m_pptpTunnels);

		// And here be the return.
		return returnMe;
	}

	/**
	 * Calls the server command to create the specified VPNs.
	 */
	private void generateMesh()
	{
		try
		{
			// The server command is looked up by its class name. m_frame must be a BVCFrame, or
			// the cast throws.
			VPNMeshGeneratorInterface vpnMeshGenerator = (VPNMeshGeneratorInterface)((BVCFrame)m_frame).getServer().getServerCmdObj("com.calvavex.wsd.tns.server.commands.vpnmeshgenerator.VPNMeshGeneratorSrvCommand");
			vpnMeshGenerator.generateVPNMesh(m_realTerminators.getValue(),
							 m_ghostTerminators.getValue(),
							 m_maxVPNTunnels.getValue(),
							 m_generateGRE.isSelected(),
							 m_generateGREIPSec.isSelected(),
							 m_generateIPSec.isSelected(),
							 m_l2tpTunnels.getValue(),
							 m_pptpTunnels.getValue());
		}
		catch(ServerException svex)
		{
			// Server errors are reported and the dialog stays open.
			OptionPane.showMessageDialog(this, svex.getMessage(), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// And make sure we go away.
		setVisible(false);
		// The dialog stays open after a ServerException. Any other exception propagates before
		// this point, leaving the dialog open.
		dispose();

		// And update the display.
		NetworkViewDirector activeViewDirector = ((BVCFrame)m_frame).
			getActiveViewDirector();
		// Views are repopulated only after the server call has returned.
		activeViewDirector.populateViews();
	}

	/**
	 * Keeps at least one protocol selected.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// A click that would clear the last selected box is undone by reselecting its source. For
		// example, with only GRE checked, unchecking GRE checks it again.
		if(!m_generateGRE.isSelected() && !m_generateGREIPSec.isSelected()
			&& !m_generateIPSec.isSelected())
		{
			((JCheckBox)e.getSource()).setSelected(true);
		}
	}

}
