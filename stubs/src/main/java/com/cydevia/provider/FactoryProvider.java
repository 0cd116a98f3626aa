/*
 * Small replacement, written from its callers, for the maker's provider registry, which can't be
 * had: the permanent storage folder and the data provider factory of the run.
 */
package com.cydevia.provider;

import java.io.File;

public class FactoryProvider {

	protected static File permanentStorage;

	protected static DataProviderFactory dataProviderFactory;

	/**
	 * The folder that holds the stored factbases: one folder per project id, one folder per run.
	 */
	public static void initPermanentStorage(String path) {
		permanentStorage = new File(path).getAbsoluteFile();
	}

	public static File getPermanentStorage() {
		return permanentStorage;
	}

	public static DataProviderFactory getDataProviderFactory() {
		return dataProviderFactory;
	}

	public static void setDataProviderFactory(DataProviderFactory factory) {
		dataProviderFactory = factory;
	}
}
