/*
 * Redraws the frame's active view when there is one; it extends Command rather than ClientCommand,
 * keeps the frame in its own field, and its checkState returns true unconditionally.
 */
package com.calvavex.wsd.tns.client.map.commands;

import com.calvavex.wsd.tns.client.map.bvc.BVCFactory;
import com.calvavex.wsd.tns.client.map.bvc.BVCFrame;
import com.calvavex.wsd.tns.client.view.map.MapView;
import com.calvavex.wsd.tns.client.map.common.Command;

import java.awt.Point;

public class RedrawCommand extends Command{
	private BVCFrame cmdReceiver;

	public RedrawCommand(BVCFactory factory,BVCFrame frame){
		super(5);
		cmdReceiver = frame;
	}

	public void execute(Point mousePos) {
		MapView currView = cmdReceiver.getActiveView();
		if (currView != null)
			currView.redraw();
	}

	public boolean checkState() {
		return true;
	}
}
