// Stand-in for the maker's portal server, which can't be had: the upgrade manager's interface.
package com.lansadex.server;

import com.lansadex.openfoundation.util.XPException;

public interface IPTUpgradeManager
{
	// Logs in as the portal's administrator.
	void Connect(String sUsername, String sPassword) throws XPException;

	// Column-major: [0] keys, [1] prompts, [2] Integer datatypes (0 string, 1 file path),
	// [3] current values or null.
	Object[][] QueryParametersRequiredForUpgrade() throws XPException;

	// Asks for a SQL script of the upgrade's work at the path.
	void SetSQLLoggingFile(String sSQLFilePath);

	// Runs the upgrade with column 3 of the params as its values, logging to the file.
	void PerformUpgrade(Object[][] arrParams, String sLogFilePath) throws XPException;
}
