// Stand-in for the maker's portal server, whose database upgrade is a host program and is not rebuilt.
// It checks the login against the context's settings, asks for a plain set of values, and "performs"
// the upgrade by logging each value and, where asked, writing a SQL script that records it.
package com.lansadex.server;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKContext;

public class PTUpgradeManager implements IPTUpgradeManager
{
	private static final String[] KEYS = { "PORTAL_NAME", "LEGACY_DATA_PATH" };
	private static final String[] PROMPTS = {
		"Enter the name of the portal to upgrade.",
		"Enter the path to the folder that holds the 4.5ws portal data." };
	private static final Integer[] DATATYPES = { 0, 1 }; // string, file path

	private final IOKContext m_context;
	private String m_sUsername;
	private String m_sSQLFilePath;

	PTUpgradeManager(IOKContext context)
	{
		m_context = context;
	}

	public void Connect(String sUsername, String sPassword) throws XPException
	{
		String sAdminPassword = m_context.GetSetting("ADMIN_PASSWORD");
		if (!sUsername.equals(m_context.GetSetting("ADMIN_USERNAME"))
			|| !sPassword.equals(null == sAdminPassword ? "" : sAdminPassword)) {
			throw new XPException("Login failed for user " + sUsername + ".");
		}
		m_sUsername = sUsername;
	}

	public Object[][] QueryParametersRequiredForUpgrade()
	{
		Object[] arrValues = new Object[KEYS.length];
		for (int iRowIndex = 0; iRowIndex < KEYS.length; iRowIndex++)
			arrValues[iRowIndex] = m_context.GetSetting(KEYS[iRowIndex]);
		return new Object[][] { KEYS.clone(), PROMPTS.clone(), DATATYPES.clone(), arrValues };
	}

	public void SetSQLLoggingFile(String sSQLFilePath)
	{
		m_sSQLFilePath = sSQLFilePath;
	}

	public void PerformUpgrade(Object[][] arrParams, String sLogFilePath) throws XPException
	{
		XPFileWriter log = new XPFile(sLogFilePath).CreateText();
		XPFileWriter sql = (null == m_sSQLFilePath) ? null : new XPFile(m_sSQLFilePath).CreateText();
		log.Write("Upgrade performed by user " + m_sUsername + XPSystem.NewLine());
		for (int iRowIndex = 0; iRowIndex < arrParams[0].length; iRowIndex++) {
			String sKey = (String)arrParams[0][iRowIndex];
			String sValue = (String)arrParams[3][iRowIndex];
			log.Write(sKey + " = " + sValue + ": recorded" + XPSystem.NewLine());
			if (null != sql) {
				sql.Write("INSERT INTO PTUPGRADEDATA (DATAKEY, DATAVALUE) VALUES (" + Quote(sKey) + ", "
					+ Quote(sValue) + ");" + XPSystem.NewLine());
			}
		}
		if (null != sql) {
			log.Write("SQL script written to " + m_sSQLFilePath + XPSystem.NewLine());
			sql.Close();
		}
		log.Write("Upgrade finished" + XPSystem.NewLine());
		log.Close();
	}

	// A SQL string literal, with its quotes doubled.
	private static String Quote(String sValue)
	{
		return "'" + sValue.replace("'", "''") + "'";
	}
}
