/*
 * Small replacement, written from its callers, for the maker's factbase loading helper, which
 * can't be had.
 */
package com.cydevia.qcentreinteraction;

import com.cydevia.provider.FactBaseRepositoryProvider;

import java.util.List;

public class FactBaseRepositoryHelper {

	protected static FactBaseRepositoryHelper helper = new FactBaseRepositoryHelper();

	public static FactBaseRepositoryHelper getInstance() {
		return helper;
	}

	/**
	 * The current factbases (FactbaseData) named factbaseId, or starting with it when byPrefix.
	 */
	public List loadFactbases(String factbaseId, String projectId, String layoutProjectId, boolean byPrefix)
			throws Exception {
		return loadFactbases(factbaseId, projectId, layoutProjectId, byPrefix, true);
	}

	/**
	 * As above, from the current run or, when current is false, the previous one.
	 */
	public List loadFactbases(String factbaseId, String projectId, String layoutProjectId, boolean byPrefix,
			boolean current) throws Exception {
		return FactBaseRepositoryProvider.getFactBaseRepository(!current).load(factbaseId, projectId,
				layoutProjectId, byPrefix);
	}
}
