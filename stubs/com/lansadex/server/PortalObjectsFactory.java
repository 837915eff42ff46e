// Stand-in for the maker's portal server, which can't be had: creates the portal's objects over
// one configuration context.
package com.lansadex.server;

import com.lansadex.openkernel.config.IOKContext;

public class PortalObjectsFactory
{
	private static IOKContext s_context;

	public static void InitLight(IOKContext context)
	{
		s_context = context;
	}

	public static IPTUpgradeManager CreateUpgradeManager()
	{
		return new PTUpgradeManager(s_context);
	}
}
