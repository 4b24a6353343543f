/*
 * Checks that the Create VLAN ports table keeps the ports of the device set last when a lookup for
 * an earlier device finishes later. The subclass's untagged lookup blocks on a latch for the first
 * device, so the second device can be set and its row seen first. The first lookup is then
 * released, and the row must be unchanged. Latches and the event thread set the order of these
 * steps across threads.
 */
package com.calvavex.wsd.tns.client.dialogs.vlan.configuration.create;

import static org.junit.Assert.*;

import com.calvavex.wsd.tns.client.dialogs.vlan.configuration.PortDetails;
import com.calvavex.wsd.tns.server.framework.datarep.DRNodeID;

import java.util.concurrent.CountDownLatch;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

/**
 * The ports table of the Create VLAN wizard shows the ports of the device chosen last, even when
 * the lookup for an earlier device answers after it.
 */
public class AbstractCreateVLANPortsTableModelTest {

	@Test
	public void lateAnswerForAnEarlierDeviceIsNotShown() throws Exception {
		final DRNodeID first = new DRNodeID(1);
		final DRNodeID second = new DRNodeID(2);
		final CountDownLatch firstStarted = new CountDownLatch(1);
		final CountDownLatch releaseFirst = new CountDownLatch(1);
		// Holds the thread running the first lookup so it can be joined after its release; it is
		// an array because the anonymous class can only write through a final reference.
		final Thread[] firstLookup = new Thread[1];

		final AbstractCreateVLANPortsTableModel table = new AbstractCreateVLANPortsTableModel(null, null) {
			protected PortDetails[] getUntaggedPortsForCurrentDevice() {
				// Read once at the start, because m_currentDevice becomes the second device while
				// this lookup waits, and the row must name the device the lookup began with.
				DRNodeID device = m_currentDevice;
				if (device.equals(first)) {
					firstLookup[0] = Thread.currentThread();
					firstStarted.countDown();
					try {
						// Blocks until releaseFirst is counted down, which happens only after the
						// second device's row is shown.
						releaseFirst.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				// The row text names its device, so the assertion can tell which lookup filled the
				// table.
				return new PortDetails[] { new PortDetails(null, null, null, "port of " + device, null, null) };
			}

			protected PortDetails[] getTaggedPortsForCurrentDevice() {
				return new PortDetails[0];
			}
		};
		final CountDownLatch secondShown = new CountDownLatch(1);
		table.addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				// Any change that leaves rows counts, and only the second lookup can make one
				// here, since the first is still blocked.
				if (table.getRowCount() > 0) {
					secondShown.countDown();
				}
			}
		});

		SwingUtilities.invokeAndWait(new Runnable() { public void run() { table.setDevice(first); } });
		// Waiting here makes sure the first lookup has started and read the first device before
		// the second is set.
		firstStarted.await();
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { table.setDevice(second); } });
		secondShown.await();

		// The first device's lookup answers only now; its result is posted to the event thread.
		releaseFirst.countDown();
		firstLookup[0].join();
		// The event queue runs tasks in order, so this empty task returns only after any update
		// the first lookup posted has run.
		SwingUtilities.invokeAndWait(new Runnable() { public void run() { } });

		assertEquals(1, table.getRowCount());
		// PORT_COLUMN shows the port text built by the lookup above.
		assertEquals("port of " + second, table.getValueAt(0, AbstractCreateVLANPortsTableModel.PORT_COLUMN));
	}
}
