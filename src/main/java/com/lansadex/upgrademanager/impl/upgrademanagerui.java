package com.lansadex.upgrademanager.impl;

import com.lansadex.openfoundation.io.XPFile;
import com.lansadex.openfoundation.io.XPFileInputStream;
import com.lansadex.openfoundation.io.XPFileSystemObject;
import com.lansadex.openfoundation.io.XPFileWriter;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPStringUtility;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKContext;
import com.lansadex.openkernel.factory.OKConfigFactory;
import com.lansadex.server.IPTUpgradeManager;
import com.lansadex.server.PortalObjectsFactory;
import com.lansadex.xpshared.config.ConfigPathResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Console tool that runs in two passes. If the upgrade data file is absent, it writes a template
 * and exits. If it is present, it reads the values from it and runs the upgrade.
 */
public class upgrademanagerui
{
	// Private constants.
	private static final String SQL_FILE_PATH_KEY = "SQL_FILE_PATH";
	private static final String LOG_FILE_PATH_KEY = "LOG_FILE_PATH";
	private static final String UPGRADE_PROPFILE = "upgradedata";

	public static void main(String[] args)
	{
		try {
		// Verify that the context and user name (and optionally the password) are present.
		String sConfigContext = "";
		String sUsername = "";
		String sPassword = "";
		// Exactly 2 or 3 arguments are accepted. With only 2, the password stays "", so a blank
		// password is sent to Connect.
		if ((2 == args.length)) {
			sConfigContext = args[0]; // first arg is context
			sUsername = args[1];	// 2nd arg is user name
		}
		else if ((3 == args.length)) {
			sConfigContext = args[0]; // first arg is context
			sUsername = args[1];	// 2nd arg is user name
			sPassword = args[2];	// 3rd arg is user password
		}
		else {
			PrintHelpMessage();
			return;
		}

        String myConfigpath = ConfigPathResolver.GetOpenConfigPath();
        IOKContext myConfigContext = OKConfigFactory.createInstance(myConfigpath, sConfigContext);

		// Create the Upgrade Manager.
		PortalObjectsFactory.InitLight(myConfigContext);
		IPTUpgradeManager mgr = PortalObjectsFactory.CreateUpgradeManager();
		
		// Log in.
		mgr.Connect(sUsername, sPassword);

		// See if the resource file (properties file) exists.  If yes, then read the upgrade
		// data from it.  If not, then create it so the user can fill in data.
		ResourceBundle upgradedata = null;
		boolean bResourceBundleFound = true;
		// The file location ignores the context argument. It is always <open config
		// path>/portal/upgradedata.properties.
		String sResourcePath = GetPropertiesFileLoc(); 
		XPFile fileResources = new XPFile(sResourcePath);
		// The full path is used both in messages and as the target when the template is created.
		sResourcePath = fileResources.GetFullPath();
		if (!fileResources.Exists()) {
			bResourceBundleFound = false;
		}
		else {
			XPFileInputStream fis = new XPFileInputStream(sResourcePath);
			try (InputStream isResources = fis.GetUnderlyingObject()) {
				upgradedata = new PropertyResourceBundle(isResources);
			} catch (IOException ioe) {
				XPSystem.Out.WriteLine("Failed to open resource file " + sResourcePath + " due to error "
							+ ioe.getMessage() + ".");
				XPSystem.Out.WriteLine("Please correct any errors and re-run upgrade");
				return;
			}
		}

		// Queried in both branches. The template is built from these rows, and the upgrade
		// consumes the same array once FillInUpgradeParams has filled column 3.
		Object[][] arrUpgradeParams = mgr.QueryParametersRequiredForUpgrade();

		if (bResourceBundleFound) {
			// Read in the required parameters from the resource file.
			if (!FillInUpgradeParams(arrUpgradeParams, upgradedata)) {
				XPSystem.Out.WriteLine("Failed to read all necessary data from resource file "
					+ sResourcePath + ".");
				XPSystem.Out.WriteLine("Please correct any errors and re-run upgrade");
				return;
			}

			// Read in some other params from the resource file, which are not Upgrade Manager-
			// specific
			String sLogFilePath = upgradedata.containsKey(LOG_FILE_PATH_KEY)
				? upgradedata.getString(LOG_FILE_PATH_KEY) : "";
			// LOG_FILE_PATH has no default, so a missing or empty value aborts before anything is changed.
			if (0 == sLogFilePath.length()) {
				XPSystem.Out.WriteLine("Failed to read log file path (with key "
					+ LOG_FILE_PATH_KEY + ") from resource file " + sResourcePath + ".");
				XPSystem.Out.WriteLine("Please correct and re-run upgrade");
				return;
			}

			// Read the SQL file path, from which will be created a SQL database script.
			String sSQLFilePath = upgradedata.containsKey(SQL_FILE_PATH_KEY)
				? upgradedata.getString(SQL_FILE_PATH_KEY) : "";
			// SQL_FILE_PATH is optional. A missing or empty value means no SQL script is requested.
			if (0 < sSQLFilePath.length()) {
				mgr.SetSQLLoggingFile(sSQLFilePath);
			}

			// The UM is now fully configured.  Perform the upgrade.
			XPSystem.Out.WriteLine("Upgrade will be performed using data from the "
										+ sResourcePath + " resource file.");
			XPSystem.Out.WriteLine("Press return to continue");
			// Pauses so the user can read which file is used before the upgrade starts. Only the
			// Enter keypress matters; the byte read is discarded.
			try {
				System.in.read();
			} catch (IOException ioe) {

			}

			XPSystem.Out.WriteLine("Performing upgrade, please wait");
			mgr.PerformUpgrade(arrUpgradeParams, sLogFilePath);
			XPSystem.Out.WriteLine("Upgrade finished, see log file " + sLogFilePath + " for details.");
		}
		else {
			// Create the resource file
			boolean bSuccess = MakeResourceFile(arrUpgradeParams, sResourcePath);
			if (bSuccess) {
				XPSystem.Out.WriteLine("No upgrade data file found, created upgrade data file at "
							+ sResourcePath);
				XPSystem.Out.WriteLine("Fill in the upgrade data file and run this application again.");
			}
			else {
				XPSystem.Out.WriteLine("No upgrade data file found, and this application FAILED to "
					+ "create a data file at " + sResourcePath + ", aborting upgrade.");
			}
		}
	} catch (XPException xpe) {
		XPSystem.Out.WriteLine("An error occurred during upgrade: " + xpe.getMessage());
	}
	}

	private static boolean MakeResourceFile(Object[][] arrParams, String sFile)
	{
		try {
			XPFile fileResource = new XPFile(sFile);
			XPFileWriter fw = fileResource.CreateText();
			fw.Write("# This is the resource file for the Lansadex upgrade application.");
			fw.Write(XPSystem.NewLine());
			fw.Write("# Fill in all parameters with the correct values, and run the upgrade application.");
			fw.Write(XPSystem.NewLine());
			// Properties files treat '\' as an escape character. On platforms whose separator is
			// '\', the template tells users to double it, or their paths are mangled on load.
			if (0 == XPStringUtility.Compare("\\", XPFileSystemObject.GetPathSeparator())) {
				// Write a special note about how to handle '\' characters in file paths.
				fw.Write("#");
				fw.Write(XPSystem.NewLine());
				fw.Write("# NOTE: The file path separator is '\\', but the '\\' character must be escaped");
				fw.Write(XPSystem.NewLine());
				fw.Write("# by repeating it.  For example, to indicate the file 'myfolder\\myfile.pte'");
				fw.Write(XPSystem.NewLine());
				fw.Write("# enter 'myfolder\\\\myfile.pte' into this file.");
				fw.Write(XPSystem.NewLine());
			}
			fw.Flush();

			// Write the parameter to indicate the log file path.
			fw.Write(XPSystem.NewLine());
			fw.Write("# Enter the path to the log file to be created by the upgrade.  The upgrade will");
			fw.Write(XPSystem.NewLine());
			fw.Write("# write status information to this file.");
			fw.Write(XPSystem.NewLine());
			fw.Write("# " + CreateDatatypeString(new Integer(1))); // file path type
			fw.Write(XPSystem.NewLine());
			fw.Write(LOG_FILE_PATH_KEY + " = ");
			fw.Write(XPSystem.NewLine());
			fw.Flush();

			// Write the parameter to indicate the SQL file path.
			fw.Write(XPSystem.NewLine());
			fw.Write("# Enter the path to the SQL file to be created by the upgrade.  The upgrade will");
			fw.Write(XPSystem.NewLine());
			fw.Write("# create a SQL script in this file that corresponds to the work done by the upgrade.");
			fw.Write(XPSystem.NewLine());
			fw.Write("# This parameter is optional.  Leave it blank to indicate that no SQL file should be");
			fw.Write(XPSystem.NewLine());
			fw.Write("# generated.");
			fw.Write(XPSystem.NewLine());
			fw.Write("# " + CreateDatatypeString(new Integer(1))); // file path type
			fw.Write(XPSystem.NewLine());
			fw.Write(SQL_FILE_PATH_KEY + " = ");
			fw.Write(XPSystem.NewLine());
			fw.Flush();

			// Write the UM params.
			if ((null != arrParams) && (0 != arrParams.length))
			{
				// arrParams is column-major. [0] holds keys, [1] prompts, [2] Integer datatypes
				// and [3] current values (or null). The row count comes from column 0, so every
				// column must be at least that long.
				int iNumRows = arrParams[0].length;
				
				for (int iRowIndex = 0; iRowIndex < iNumRows; iRowIndex++)
				{
					String sPrompt = (String)arrParams[1][iRowIndex];
					String sKey = (String)arrParams[0][iRowIndex];
					Integer intDatatype = (Integer)arrParams[2][iRowIndex];
					// If the user has previously entered a value for this prop, then write it out.
					String sValue = "";
					// A value from an earlier query is written back so the user does not retype
					// it. Null becomes an empty value.
					Object objValue = arrParams[3][iRowIndex];
					if (null != objValue)
						sValue = (String)objValue;

					fw.Write(XPSystem.NewLine());
					fw.Write("# " + sPrompt);
					fw.Write(XPSystem.NewLine());
					fw.Write("# " + CreateDatatypeString(intDatatype));
					fw.Write(XPSystem.NewLine());
					// Each row yields "key = value", preceded by its prompt and type hint as '#'
					// comments. These comments are ignored on load.
					fw.Write(sKey + " = " + sValue);
					fw.Write(XPSystem.NewLine());
					fw.Flush();
				}
			}
			fw.Close();
			return true;
		} catch (XPException xpe) {
			XPSystem.Out.WriteLine("ERROR making resource file " + sFile + ": "
						+ xpe.getMessage());
			return false;
		}
	}

	// Create the string that indicates how to enter data
	// of the specified type in the resource file.
	// Example:  "(enter a file path)"
	// If there are no instructions necessary, then simply
	// return blank string.
	private static String CreateDatatypeString(Integer intDatatype)
	{
		// A null datatype throws here, so every entry in column 2 must be set.
		int iDatatype = intDatatype.intValue();

		// 0 means string and 1 means file path. Any other code gets no hint, leaving a bare "# "
		// line.
		switch (iDatatype) {
			case 0 : // string type
				return "(enter a string value)";

			case 1 : // file path type
				return "(enter a file path)";

			default :
				return "";
		}
	}

	// Return true if all data was read successfully.
	private static boolean FillInUpgradeParams(Object[][] arrParams,
								ResourceBundle upgradedata)
	{
		// A null or empty array counts as success: nothing is needed, so nothing is read.
		if ((null != arrParams) && (0 != arrParams.length))
		{
			int iNumRows = arrParams[0].length;
			
			for (int iRowIndex = 0; iRowIndex < iNumRows; iRowIndex++)
			{
				String sKey = (String)arrParams[0][iRowIndex];
				// Read in the property from the resource file.
				String sValue = "";
				try {
					// Every key must be present in the file. An empty value is accepted here and
					// passed on as "".
					sValue = upgradedata.getString(sKey);
				} catch (MissingResourceException mre) {
					XPSystem.Out.WriteLine("ERROR reading resource file, item with key " + sKey + " not found.");
					return false;
				}

				// Filling column 3 in place is how the values reach PerformUpgrade.
				arrParams[3][iRowIndex] = sValue;
			}
		}
		// Aborts on the first missing key, so rows before it may already have been filled in.
		return true;
	}

	private static void PrintHelpMessage()
	{
		XPSystem.Out.WriteLine("Upgrade the Lansadex database from version 4.5ws to the current version.");
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("UPGRADE <context> <username> <password>");
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("  <context> The name of the relevant section in the Portal configuration files (this is normally the string 'portal')");
		XPSystem.Out.WriteLine("  <username> The name of the Lansadex Administrator user");
		XPSystem.Out.WriteLine("  <password> The password for the Lansadex Administrator user, or blank");
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("To successfully perform an upgrade, you must supply data needed by the upgrade");
		XPSystem.Out.WriteLine("process (such as the location of various files, etc.)  You supply this");
		XPSystem.Out.WriteLine("data through a text file.");
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("The first time you run UPGRADE, it creates a text file that");
		XPSystem.Out.WriteLine("contains descriptions of the required data.  You edit that file in");
		XPSystem.Out.WriteLine("a text editor.  After entering all necessary parameters, you run");
		XPSystem.Out.WriteLine("UPGRADE a second time.  UPGRADE reads the parameters from the");
		XPSystem.Out.WriteLine("text file, and performs the upgrade.");
		XPSystem.Out.WriteLine("");
		XPSystem.Out.WriteLine("NOTE:  Your system MUST be properly configured to run Lansadex in order to ");
		XPSystem.Out.WriteLine("use this application, as it relies on your Lansadex configuration to know");
		XPSystem.Out.WriteLine("how to connect to the database, etc.");
	}

    private static String GetPropertiesFileLoc() 
    {
        String myPortalhome = ConfigPathResolver.GetOpenConfigPath();
        // Example: with open config path "/opt/cfg" and separator "/", the result is
        // "/opt/cfg/portal/upgradedata.properties".
        String myConfigpath = myPortalhome + XPSystem.GetDirectorySeparator() + "portal" + XPSystem.GetDirectorySeparator();
        String sLoc = myConfigpath + UPGRADE_PROPFILE + ".properties";
        return sLoc;
    }
}
