// Stand-in for the maker's kernel library, which can't be had: one section of the configuration.
package com.lansadex.openkernel.config;

public interface IOKContext
{
	// The section's setting under the key, or null where it has none.
	String GetSetting(String sKey);
}
