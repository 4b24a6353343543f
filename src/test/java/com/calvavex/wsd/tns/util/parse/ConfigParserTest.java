package com.calvavex.wsd.tns.util.parse;

import static org.junit.Assert.*;

import java.util.Enumeration;

import org.junit.Test;

import com.calvavex.wsd.tns.util.exception.TaskResult;

/**
 * The configuration files of the health aggregates are read through ConfigParser:
 * groups, EXTENDS, qualifiers, comments and the parse errors.
 */
public class ConfigParserTest {

	@Test
	public void parsesGroupsExtendsAndQualifiers() {
		TaskResult result = new TaskResult();
		ParsedConfigFile parsed = ConfigParser.parseFile("/parsetest/child.cfg", "/parsetest", result);
		assertTrue(String.valueOf(result.getExceptions()), result.isSuccessful());

		Enumeration e = parsed.getGroup("COMMON").getInstructions();
		ConfigInstruction poll = (ConfigInstruction)e.nextElement();
		assertEquals("POLL", poll.getCommand());
		assertEquals("ifInOctets", poll.getValue());
		assertEquals(2, poll.getQualifiers().length);
		assertEquals("INTERVAL", poll.getQualifiers()[0].getKey());
		assertEquals("30", poll.getQualifiers()[0].getValue());

		ConfigInstruction name = (ConfigInstruction)parsed.getGroup("DEVICE").getInstructions().nextElement();
		assertEquals("switch", name.getValue());
	}

	@Test
	public void reportsCommandOutsideGroupAndMissingFile() {
		TaskResult result = new TaskResult();
		assertNull(ConfigParser.parseFile("/parsetest/nogroup.cfg", "/parsetest", result));
		assertFalse(result.isSuccessful());
		assertTrue(((Exception)result.getExceptions().elementAt(0)).getMessage().indexOf("not inside a [GROUP]") != -1);

		result = new TaskResult();
		assertNull(ConfigParser.parseFile("/parsetest/none.cfg", "/parsetest", result));
		assertTrue(((Exception)result.getExceptions().elementAt(0)).getMessage().indexOf("could not be found") != -1);
	}

	/** A file that extends a missing file fails on every parse, not only on the first. */
	@Test
	public void missingExtendedFileFailsEachParse() {
		TaskResult result = new TaskResult();
		assertNull(ConfigParser.parseFile("/parsetest/orphan.cfg", "/parsetest", result));
		result = new TaskResult();
		assertNull(ConfigParser.parseFile("/parsetest/orphan.cfg", "/parsetest", result));
		assertFalse(result.isSuccessful());
	}

	/** A command's value is found by its group and command name. */
	@Test
	public void getValueFindsACommandOfAGroup() {
		ParsedConfigFile parsed = ConfigParser.parseFile("/parsetest/child.cfg", "/parsetest", new TaskResult());
		assertEquals("switch", parsed.getValue("DEVICE", "NAME"));
	}
}
