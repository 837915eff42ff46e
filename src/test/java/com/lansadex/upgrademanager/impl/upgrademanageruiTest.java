/*
 * Runs upgrademanagerui.main end to end against a temporary configuration whose portal section
 * holds the admin login. Run swaps standard input and output around each call so the printed text
 * can be checked. A first run with no data file writes a template. A later run reads the filled-in
 * file back, performs the upgrade, and writes the log and SQL files that the tests then read.
 */
package com.lansadex.upgrademanager.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the tool's main with the open config path pointed at a temporary folder.
 */
class upgrademanageruiTest
{
	/**
	 * JUnit gives each test a new empty folder, so data, log and SQL files never carry over
	 * between tests.
	 */
	@TempDir
	Path m_dir;
	private Path m_dataFile;
	/**
	 * Captured before Run replaces the streams, so TearDown can put them back even when an
	 * assertion fails midway.
	 */
	private final PrintStream m_out = System.out;
	private final InputStream m_in = System.in;

	@BeforeEach
	void SetUp() throws Exception
	{
		System.setProperty("openconfig.path", m_dir.toString());
		Files.writeString(m_dir.resolve("openconfig.properties"), "portal.ADMIN_USERNAME = admin\n"
			+ "portal.ADMIN_PASSWORD = pw\nportal.PORTAL_NAME = Main portal\n");
		// The data file sits under a folder named after the context, so deleting this folder makes
		// creating the template fail.
		Files.createDirectory(m_dir.resolve("portal"));
		m_dataFile = m_dir.resolve("portal").resolve("upgradedata.properties");
	}

	@AfterEach
	void TearDown()
	{
		System.setOut(m_out);
		System.setIn(m_in);
	}

	// Runs main with Enter on standard input and returns what it printed.
	private String Run(String... args)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		// A new stream for each call, since a stream read by one run is left at its end.
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		upgrademanagerui.main(args);
		System.setOut(m_out);
		return out.toString();
	}

	// Writes a data file with the given log and SQL paths and the two rows' values.
	private void WriteData(String sLog, String sSQL, String sRows) throws Exception
	{
		// sRows follows the two path lines directly, so each row must end with its own newline.
		Files.writeString(m_dataFile, "LOG_FILE_PATH = " + sLog + "\nSQL_FILE_PATH = " + sSQL + "\n" + sRows);
	}

	@Test
	void WrongArgumentCountPrintsHelp()
	{
		assertTrue(Run("portal").contains("UPGRADE <context> <username> <password>"));
	}

	@Test
	void FirstRunWritesTemplate() throws Exception
	{
		String sOut = Run("portal", "admin", "pw");
		assertTrue(sOut.contains("created upgrade data file at " + m_dataFile.toAbsolutePath()), sOut);
		String sTemplate = Files.readString(m_dataFile);
		assertTrue(sTemplate.contains("LOG_FILE_PATH = "));
		assertTrue(sTemplate.contains("SQL_FILE_PATH = "));
		// PORTAL_NAME is filled in from the portal section's setting, Main portal, while
		// LEGACY_DATA_PATH has no setting and is left blank.
		assertTrue(sTemplate.contains("# Enter the name of the portal to upgrade.\n# (enter a string value)\n"
			+ "PORTAL_NAME = Main portal\n"), sTemplate);
		assertTrue(sTemplate.contains("# (enter a file path)\nLEGACY_DATA_PATH = \n"), sTemplate);
	}

	@Test
	void WrongPasswordWritesNoTemplate()
	{
		// With only two arguments main does not print help, but the login against password pw
		// fails before any file is written.
		assertTrue(Run("portal", "admin").contains("An error occurred during upgrade: Login failed"));
		assertFalse(Files.exists(m_dataFile));
	}

	@Test
	void TemplateThatCannotBeCreatedIsReported() throws Exception
	{
		Files.delete(m_dir.resolve("portal"));
		assertTrue(Run("portal", "admin", "pw").contains("FAILED to create a data file"));
	}

	@Test
	void SecondRunPerformsUpgradeWithFileValues() throws Exception
	{
		Path log = m_dir.resolve("up.log");
		Path sql = m_dir.resolve("up.sql");
		String sRows = "PORTAL_NAME = Bob's portal\nLEGACY_DATA_PATH = /old/data\n";
		WriteData(log.toString(), sql.toString(), sRows);
		assertTrue(Run("portal", "admin", "pw").contains("Upgrade finished, see log file " + log));
		String sLog = Files.readString(log);
		assertTrue(sLog.contains("admin") && sLog.contains("PORTAL_NAME = Bob's portal")
			&& sLog.contains("LEGACY_DATA_PATH = /old/data"), sLog);
		String sSQL = Files.readString(sql);
		// The apostrophe in Bob's is doubled inside the SQL string literal.
		assertTrue(sSQL.contains("'Bob''s portal'") && sSQL.contains("'/old/data'"), sSQL);

		// A blank SQL_FILE_PATH asks for no script.
		Files.delete(sql);
		WriteData(log.toString(), "", sRows);
		Run("portal", "admin", "pw");
		assertFalse(Files.exists(sql));
		assertFalse(Files.readString(log).contains("SQL script"));
	}

	@Test
	void IncompleteDataFilePerformsNothing() throws Exception
	{
		Path log = m_dir.resolve("up.log");
		WriteData(log.toString(), "", "PORTAL_NAME = x\n");
		// A missing row is reported by its key, and a blank log path also stops the run, so
		// neither run creates the log file.
		assertTrue(Run("portal", "admin", "pw").contains("item with key LEGACY_DATA_PATH not found"));
		WriteData("", "", "PORTAL_NAME = x\nLEGACY_DATA_PATH = y\n");
		assertTrue(Run("portal", "admin", "pw").contains("Failed to read log file path"));
		assertFalse(Files.exists(log));
	}
}
