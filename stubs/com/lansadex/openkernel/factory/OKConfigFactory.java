// Stand-in for the maker's kernel library, which can't be had: reads the configuration in the open
// config path. The configuration is the properties file openconfig.properties there; a key
// "<section>.<name>" is the setting <name> of that section.
package com.lansadex.openkernel.factory;

import com.lansadex.openfoundation.io.XPFileInputStream;
import com.lansadex.openfoundation.util.XPException;
import com.lansadex.openfoundation.util.XPSystem;
import com.lansadex.openkernel.config.IOKContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class OKConfigFactory
{
	private static final String CONFIG_FILE = "openconfig.properties";

	public static IOKContext createInstance(String sConfigPath, String sContext) throws XPException
	{
		Properties config = new Properties();
		String sFile = sConfigPath + XPSystem.GetDirectorySeparator() + CONFIG_FILE;
		try (InputStream is = new XPFileInputStream(sFile).GetUnderlyingObject()) {
			config.load(is);
		} catch (IOException ioe) {
			throw new XPException("Failed to read configuration " + sFile + ": " + ioe.getMessage());
		}
		String sPrefix = sContext + ".";
		if (config.stringPropertyNames().stream().noneMatch(sName -> sName.startsWith(sPrefix))) {
			throw new XPException("Context " + sContext + " not found in configuration " + sFile);
		}
		return sKey -> config.getProperty(sPrefix + sKey);
	}
}
