package com.cydevia.report.maven;

import com.cydevia.report.Main;

import java.io.File;
import java.util.Locale;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.project.MavenProject;
import org.apache.maven.reporting.AbstractMavenReport;
import org.apache.maven.reporting.MavenReportException;
import org.codehaus.doxia.sink.Sink;
import org.codehaus.doxia.site.renderer.SiteRenderer;

/**
 * @goal html
 * @phase test
 * @aggregator
 * @requiresProject true
 * @requiresDependencyResolution runtime
 * @requiresTestCompilation false
 */
public class QCentreRenderReportMojo extends AbstractMavenReport {

	protected static final String REPORT_FOLDER = "processaudit";

	protected static final String PROCESS_AUDIT_STORAGE_DIRECTORY = "processAuditStorage";
	
	/**
	 * The project the report is made for.
	 * @parameter default-value="${project}"
	 * @required
	 * @readonly
	 */
	private MavenProject project;

	/**
	 * The Maven session; its start time is the date of the run.
	 * @parameter default-value="${session}"
	 * @required
	 * @readonly
	 */
	protected MavenSession session;

	/**
	 * Site renderer of the reporting API.
	 * @component
	 */
	private SiteRenderer siteRenderer;

	/**
	 * The site output directory.
	 * @parameter default-value="${project.reporting.outputDirectory}"
	 * @required
	 */
	private File outputDirectory;

	/**
	 * Folder of report-settings.xml; empty for the copy that ships with the plugin.
	 * @parameter property="processaudit.configurationPath"
	 */
	private String configurationPath;

	/**
	 * The general configuration file: project, XP report mode and data provider settings.
	 * @parameter property="processaudit.generalConfigurationPath" default-value="${basedir}/general-configuration.xml"
	 */
	private String generalConfigurationPath;

	/**
	 * Folder of rule-settings.xml, whose values fill the rule texts; empty for the copy that ships
	 * with the plugin.
	 * @parameter property="processaudit.ruleSettingsPath"
	 */
	private String ruleSettingsPath;

	/**
	 * Debug mode: the pages also show the rules' configuration and debug lines.
	 * @parameter property="processaudit.debug" default-value="false"
	 */
	private boolean isEnableDebug;

	/**
	 * Navigator mode: pages show the Domains / Reports / Views bar.
	 * @parameter property="processaudit.navigator" default-value="false"
	 */
	private boolean hasNavigator;

	/**
	 * Folder the HTML report is written to.
	 * @parameter property="processaudit.htmlPath" default-value="${project.reporting.outputDirectory}/processaudit"
	 */
	private String htmlPath;

	/**
	 * Folder of the stored factbases that the project's checks left.
	 * @parameter property="processaudit.permanentStoragePath" default-value="${basedir}/processAuditStorage"
	 */
	private String permanentStoragePath;

	/**
	 * Folder of the report's own files: trend history and e-mail pages.
	 * @parameter property="processaudit.temporaryStoragePath" default-value="${project.build.directory}/processAuditTemp"
	 */
	protected String temporaryStoragePath;
	
	/**
	 * The source settings file naming the project's layout projects; unset for a single repository.
	 * @parameter property="processaudit.sourceSettingsPath"
	 */
	protected String sourceSettingsPath;
	
	/**
	 * Where project and work item data come from; "standalone" reads it from the general configuration.
	 * @parameter property="processaudit.providerMode" default-value="standalone"
	 */
	protected String cydeviaProviderMode;
	
	/**
	 * Main is closed in finally, also when canExecute is false or when init or execute throws. Any
	 * exception is rethrown as MavenReportException, with the original as cause.
	 */
	protected void executeReport(Locale locale) throws MavenReportException {		
		Main main = null;
		try {
			main = new Main(permanentStoragePath, temporaryStoragePath,
					ruleSettingsPath, configurationPath, htmlPath,
					generalConfigurationPath, hasNavigator,
					sourceSettingsPath, cydeviaProviderMode);
			main.setEnableDebug(isEnableDebug);
			main.setMavenData(project, session, getLog(), session.getStartTime());							
			if (main.canExecute()) {
				main.init();				
				main.execute();
			}
		} catch (Exception pe) {
			throw new MavenReportException(pe.getMessage(), pe);
		} finally {
			if (main != null) {
				main.close();
			}
		}
	}

	protected String getOutputDirectory() {
		return outputDirectory.getAbsolutePath();
	}

	protected MavenProject getProject() {
		return project;
	}

	protected SiteRenderer getSiteRenderer() {		
		return siteRenderer;
	}

	public String getDescription(Locale locale) {
		return "QCentre Render Report";
	}

	public String getName(Locale locale) {
		return "QCentre Render";
	}

	/**
	 * Relative to the site output directory: "processaudit/index".
	 */
	public String getOutputName() {
		return REPORT_FOLDER + "/" + "index";
	}

	/**
	 * The sink and locale are unused; Main writes its own HTML files.
	 */
	public void generate(Sink sink, Locale locale) throws MavenReportException {
		executeReport(locale);
	}

	/**
	 * As an external report, its output is linked from the site rather than rendered through the
	 * sink.
	 */
	public boolean isExternalReport() {
		return true;
	}

	/**
	 * Always true; whether anything runs is decided by Main.canExecute inside executeReport.
	 */
	public boolean canGenerateReport() {
		return true;
	}
}
