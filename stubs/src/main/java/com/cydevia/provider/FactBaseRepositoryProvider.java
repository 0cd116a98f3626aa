/*
 * Small replacement, written from its callers, for the maker's factbase repository, which can't
 * be had.
 */
package com.cydevia.provider;

public class FactBaseRepositoryProvider {

	/**
	 * The factbases of the latest run in the permanent storage, or with previous of the run
	 * before it.
	 */
	public static FactBaseRepository getFactBaseRepository(boolean previous) {
		return new FactBaseRepository(FactoryProvider.getPermanentStorage(), previous);
	}
}
