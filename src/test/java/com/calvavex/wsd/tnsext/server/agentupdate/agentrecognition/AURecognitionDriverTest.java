package com.calvavex.wsd.tnsext.server.agentupdate.agentrecognition;

import static org.junit.Assert.*;

import com.calvavex.wsd.tnsext.server.agentupdate.pluginloader.AUPluginLoader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Agent recognition as an import runs it: the driver is handed the agent file's path and a plug-in
 * loader, runs the recognition plug-ins in turn until one knows the file, and keeps the part
 * numbers and software version that plug-in read from the image.
 */
public class AURecognitionDriverTest {

	@Rule
	public TemporaryFolder m_dir = new TemporaryFolder();

	/** A WSD image: a P record (part number, hardware version) and an I record (version text). */
	@Test
	public void recognisesAWsdImageFromItsRecords() throws Exception {
		AURecognitionDriver driver = recognise("agent.bin", wsdImage(false));

		assertEquals(AURecognitionEvent.AU_R_SUCCESS_EVENT, driver.getStatusCode());
		assertEquals(Arrays.asList(new String[] { "3C17300" }), driver.get3cPartNumber());
		assertEquals("2.61", driver.getSwVersion());
	}

	/** The first plug-in in the list that knows the file decides: an Accton image named by version. */
	@Test
	public void recognisesAnAcctonImageFromItsName() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeInt(439041101);
		AURecognitionDriver driver = recognise("s430108_0006.bin", bytes.toByteArray());

		assertEquals(AURecognitionEvent.AU_R_SUCCESS_EVENT, driver.getStatusCode());
		assertEquals(Arrays.asList(new String[] { "3C17100" }), driver.get3cPartNumber());
		assertEquals("108.0006", driver.getSwVersion());
	}

	/** A record whose checksum does not match is refused, and no later plug-in claims the file. */
	@Test
	public void refusesAnImageWithABadRecordChecksum() throws Exception {
		AURecognitionDriver driver = recognise("agent.bin", wsdImage(true));

		assertEquals(AURecognitionEvent.AU_R_FAILURE_EVENT, driver.getStatusCode());
		assertNull(driver.getSwVersion());
	}

	private AURecognitionDriver recognise(String name, byte[] content) throws Exception {
		File file = new File(m_dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(content);
		out.close();
		AURecognitionDriver driver = new AURecognitionDriver(file.getAbsolutePath(), new AUPluginLoader(null));
		driver.start();
		return driver;
	}

	private static byte[] wsdImage(boolean badChecksum) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		record(out, 'P', "3C17300\u0000A\u0000".getBytes("US-ASCII"), false);
		record(out, 'I', "\u0001\u0000\u00002.61\u0000".getBytes("US-ASCII"), badChecksum);
		return out.toByteArray();
	}

	/** Type, length (data + 1), data, then the complement of the byte sum of length and data. */
	private static void record(ByteArrayOutputStream out, char type, byte[] data, boolean bad) {
		int len = data.length + 1;
		byte sum = (byte) len;
		for (int i = 0; i < data.length; i++)
			sum += data[i];
		out.write(type);
		out.write(len);
		out.write(data, 0, data.length);
		out.write(bad ? sum : ~sum);
	}
}
