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
	
	private MavenProject project;

	protected MavenSession session;

	private SiteRenderer siteRenderer;

	private File outputDirectory;

	private String configurationPath;

	private String generalConfigurationPath;

	private String ruleSettingsPath;

	private boolean isEnableDebug;

	private boolean hasNavigator;

	private String htmlPath;

	private String permanentStoragePath;

	protected String temporaryStoragePath;
	
	protected String sourceSettingsPath;
	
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
