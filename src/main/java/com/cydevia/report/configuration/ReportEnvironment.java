package com.cydevia.report.configuration;

import com.cydevia.configuration.Environment;

import java.util.Date;
import java.util.List;

/**
 * The report specific environmet.
 * <p>
 * Contains instance with information about current report run.
 * 
 */
public class ReportEnvironment extends Environment {

	/**
	 * List with current repository information.
	 */
	protected List currentReposInfo;

	/**
	 * Previous date.
	 */
	protected Date prevDate;

	/**
	 * List with previous repository information.
	 */
	protected List prevRepositoryInfo;

	/**
	 * Contains true if report has debug information.
	 */
	protected boolean isEnableDebug;

	/**
	 * Contains html path.
	 */
	protected String htmlPath;

	/**
	 * Flag shows that there are navigator panel on the left.
	 */
	protected boolean hasNavigator;

	/**
	 * Initializes the environment.
	 * 
	 * @param basedir -
	 *            directory where report will be written.
	 * @param currentDate -
	 *            the current date.
	 * @param currentReposInfo -
	 *            the current repository info.
	 */
	public static void init(String basedir, Date currentDate, List currentReposInfo) {
		// Replaces the shared env on each call. getReportInstance casts env, so it must have been
		// set by this init.
		env = new ReportEnvironment(basedir, currentDate, currentReposInfo);
	}

	/**
	 * Report specific environment.
	 */
	public static ReportEnvironment getReportInstance() {
		// Null before init, and a ClassCastException if env was set through another initializer.
		return (ReportEnvironment) env;
	}

	/**
	 * Constructor for child class.
	 * 
	 * @param basedir
	 * @param currentDate
	 * @param currentReposInfo
	 */
	protected ReportEnvironment(String basedir, Date currentDate, List currentReposInfo) {
		super(basedir, currentDate);
		this.currentReposInfo = currentReposInfo;
	}

	// -- GENERAL

	/**
	 * Initialize previos information.
	 */
	public void initPreviosInfo(Date prevDate, List prevRepositoryInfo) {
		// Until this is called, the previous date and repository info are null.
		this.prevDate = prevDate;
		this.prevRepositoryInfo = prevRepositoryInfo;
	}

	/**
	 * Initialize enable debug flag.
	 */
	public void initIsEnableDebug(boolean isEnableDebug) {
		// Defaults to false until set.
		this.isEnableDebug = isEnableDebug;
	}

	/**
	 * Initialize HTML path.
	 */
	public void initHTMLPath(String htmlPath) {
		this.htmlPath = htmlPath;
	}

	/**
	 * Returns folder for HTML.
	 */
	public String getHtmlPath() {
		return htmlPath;
	}

	/**
	 * Returns current reposition info.
	 */
	public List getCurrentRepositoryInfo() {
		return currentReposInfo;
	}

	/**
	 * Returns previous reposition info.
	 */
	public List getPreviousRepositoryInfo() {
		return prevRepositoryInfo;
	}

	/**
	 * Return previous date.
	 */
	public Date getPreviousDate() {
		return prevDate;
	}

	/**
	 * Returns true if debug enable.
	 */
	public boolean isEnableDebug() {
		return isEnableDebug;
	}

	/**
	 * Sets flag for navigation panel.
	 */
	public void setNavigator(boolean hasNavigator) {
		// Defaults to false, meaning no navigator panel, until set.
		this.hasNavigator = hasNavigator;
	}

	/**
	 * Returns true if there is a navigation panel.
	 */
	public boolean hasNavigator() {
		return hasNavigator;
	}

}
