/*
 * Bundles one stack unit's index with decoders built from that unit's layer 1, layer 2 and stack
 * summary strings, so a single object carries everything known about the unit's accelerated
 * tables.
 */
package com.calvavex.wsd.tns.server.models.sizing.switch4400Derivative;

import com.calvavex.wsd.tns.server.models.util.accdec.layer1.Layer1AccelDecoder;
import com.calvavex.wsd.tns.server.models.util.accdec.layer2.Layer2AccelDecoder;
import com.calvavex.wsd.tns.server.models.util.accdec.stack.StackAccelDecoder;

/**
 * Description: class AccelInfo. This class is used to transfer complete information about accelerated tables.
 */

public class AccelInfo
{
	/**
	 * Kept beside the decoders so whoever receives this object knows which unit the three
	 * summaries describe.
	 */
	public String						m_unitIndex;
	public Layer1AccelDecoder			m_layer1Decoder;
	public Layer2AccelDecoder			m_layer2Decoder;
	public StackAccelDecoder			m_stackDecoder;


	/**
	 * Each decoder is built at once from its own summary string; nothing is checked here, so each
	 * summary reaches its decoder constructor unchanged.
	 */
	public AccelInfo(String unitIndex, String layer1Summary, String layer2Summary, String stackSummary)
	{
		m_unitIndex = unitIndex;
		m_layer1Decoder = new Layer1AccelDecoder(layer1Summary);
		m_layer2Decoder = new Layer2AccelDecoder(layer2Summary);
		m_stackDecoder = new StackAccelDecoder(stackSummary);
	}
}
