/*
 * Small replacement, written from its callers, for the maker's data provider factory, which
 * can't be had. It holds the providers that Executor.init sets up.
 */
package com.cydevia.provider;

import com.cydevia.logger.ILogger;
import com.cydevia.qcentreinteraction.polarioninteraction.model.ICydeviaDataProvider;
import com.cydevia.svn.SVNDataProvider;

public class DataProviderFactory {

	protected ICydeviaDataProvider cydeviaDataProvider;
	protected SVNDataProvider svnDataProvider;
	protected ILogger logger;

	public DataProviderFactory(ICydeviaDataProvider cydeviaDataProvider, SVNDataProvider svnDataProvider,
			ILogger logger) {
		this.cydeviaDataProvider = cydeviaDataProvider;
		this.svnDataProvider = svnDataProvider;
		this.logger = logger;
	}

	public ICydeviaDataProvider getCydeviaDataProvider() {
		return cydeviaDataProvider;
	}

	public SVNDataProvider getSVNDataProvider() {
		return svnDataProvider;
	}

	public ILogger getLogger() {
		return logger;
	}
}
