// Stand-in for the maker's shared configuration library, which can't be had: finds the open config path.
package com.lansadex.xpshared.config;

public class ConfigPathResolver
{
	// The Java system property that holds the open config path.
	public static final String OPEN_CONFIG_PATH_PROPERTY = "openconfig.path";

	// The folder named by the property, or the current folder when it is unset.
	public static String GetOpenConfigPath()
	{
		return System.getProperty(OPEN_CONFIG_PATH_PROPERTY, ".");
	}
}
