package com.cydevia.report.action.statistic;

import com.cydevia.provider.FactBaseRepositoryProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.report.ReportException;

/**
 * Simple statistic container. Load statistics into container and provides access
 * to it.
 *
 */
public class StatisticProvider {

	/**
	 * Commits statistic factbase id.
	 */
	protected static final String COMMIT_STATISTIC_FACTBASE = "commit-factbse";

	/**
	 * Workitem Statistic factbase id.
	 */
	protected static final String WORKITEM_STATISTIC_FACTBASE = "workitem-factbse";

	/**
	 * Commit statistic factbase.
	 */
	protected IFactBase commitStatistic;

	/**
	 * Workitem Statistic factbase.
	 */
	protected IFactBase workitemStatistic;

	/**
	 * Instance.
	 */
	protected static StatisticProvider statistic;

	/**
	 * Constructor
	 */
	protected StatisticProvider() {
		// no op
	}

	/**
	 * Initialize provider and loads factbases (commit and workitem statistic) to container.
	 */
	public static void init() throws ReportException {
		// The instance is published before loading. If the commit load throws, getInstance returns
		// an instance whose workitem statistic was never loaded. Each call replaces the previous
		// instance.
		statistic = new StatisticProvider();
		statistic.initCommitStatistic();
		statistic.initWorkitemStatistic();
	} 

	/**
	 * Returns initialized statistic container.
	 */
	public static StatisticProvider getInstance() {
		// Null until init has been called.
		return statistic;
	}

	/**
	 * Loads statistic factbase.
	 */
	protected void initCommitStatistic() throws ReportException {
		try {
			String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
			String fbId = COMMIT_STATISTIC_FACTBASE;

			// When the factbase does not exist, the field stays null and no error is raised.
			// Callers check for null.
			if (FactBaseRepositoryProvider.getFactBaseRepository(false).exists(fbId, projectId, null, false)) {
				commitStatistic = FactBaseRepositoryProvider.getFactBaseRepository(false).loadFactBase(fbId, projectId, null, false);
			} else {
				// no operation
			}
		} catch (Exception e) {
			// Any failure, including a lookup of the project id, is wrapped so that callers only
			// handle ReportException.
			throw new ReportException(e);
		}
	}

	/**
	 * Loads workitem statistic factbase.
	 */
	protected void initWorkitemStatistic() throws ReportException {
		try {
			String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
			String fbId = WORKITEM_STATISTIC_FACTBASE;

			// As with the commit statistic, a missing factbase leaves the field null.
			if (FactBaseRepositoryProvider.getFactBaseRepository(false).exists(fbId, projectId, null, false)) {
				workitemStatistic = FactBaseRepositoryProvider.getFactBaseRepository(false).loadFactBase(fbId, projectId, null, false);
			} else {
				// no operation
			}
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	/**
	 * Commit statistic factbase getter.
	 */
	public IFactBase getCommitStatistic() {
		return commitStatistic;
	}

	/**
	 * Workitem statistic factbase getter.
	 */
	public IFactBase getWorkitemStatistic() {
		return workitemStatistic;
	}

}
