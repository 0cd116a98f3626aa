/*
 * Small replacement, written from its callers, for the maker's audit executor, which can't be
 * had: it keeps the run's settings and Maven data and sets up the configuration and the data
 * providers that the report reads.
 */
package com.cydevia.qcentreinteraction.audit.model;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.layout.ProjectLayoutProvider;
import com.cydevia.logger.MavenLogger;
import com.cydevia.provider.DataProviderFactory;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.polarioninteraction.model.ICydeviaDataProvider;
import com.cydevia.qcentreinteraction.polarioninteraction.model.StandaloneCydeviaDataProvider;
import com.cydevia.svn.SVNDataProvider;

import java.io.File;
import java.util.Date;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.logging.Log;
import org.apache.maven.project.MavenProject;

public class Executor {

	protected String generalConfigurationPath;
	protected String sourceSettingsPath;
	protected String temporaryStorage;
	protected String cydeviaProviderMode;

	protected MavenProject project;
	protected Log log;
	protected Date startTime;

	protected SVNDataProvider svnDataProvider;

	/**
	 * cleanTemporaryStorage is not read: the temporary storage holds the trend history and stays.
	 */
	public Executor(String generalConfigurationPath, boolean cleanTemporaryStorage, String sourceSettingsPath,
			String temporaryStorage, String cydeviaProviderMode) {
		this.generalConfigurationPath = generalConfigurationPath;
		this.sourceSettingsPath = sourceSettingsPath;
		this.temporaryStorage = temporaryStorage;
		this.cydeviaProviderMode = cydeviaProviderMode;
	}

	public void setMavenData(MavenProject project, MavenSession session, Log log, Date startTime) {
		this.project = project;
		this.log = log;
		this.startTime = startTime;
	}

	/**
	 * The goal is an aggregator: it runs once, for the project the build started in.
	 */
	public boolean canExecute() {
		return project.isExecutionRoot();
	}

	/**
	 * Reads the general configuration and the source settings, sets up the data providers of the
	 * provider mode and makes the temporary storage.
	 */
	public void init() throws Exception {
		File generalConfiguration = resolve(generalConfigurationPath);
		ConfigurationProvider.init(generalConfiguration);
		ICydeviaDataProvider cydeviaDataProvider;
		if (StandaloneCydeviaDataProvider.MODE.equals(cydeviaProviderMode)) {
			cydeviaDataProvider = new StandaloneCydeviaDataProvider(generalConfiguration);
		} else {
			throw new Exception("Unknown Cydevia provider mode: " + cydeviaProviderMode);
		}
		svnDataProvider = new SVNDataProvider(new File(getProjectBaseDirectory()));
		FactoryProvider.setDataProviderFactory(new DataProviderFactory(cydeviaDataProvider, svnDataProvider,
				new MavenLogger(log)));
		ProjectLayoutProvider.init(sourceSettingsPath == null ? null : resolve(sourceSettingsPath));
		getTemporaryStorageFile().mkdirs();
	}

	/**
	 * The HTML output folder: the given path, taken from the project base directory when relative.
	 */
	public String getHtmlPath(String rawHtmlPath) {
		return resolve(rawHtmlPath).getPath();
	}

	public File getTemporaryStorageFile() {
		return resolve(temporaryStorage);
	}

	public String getProjectBaseDirectory() {
		return project.getBasedir().getAbsolutePath();
	}

	/**
	 * Releases the data providers; safe also when init never ran.
	 */
	public void close() {
		if (svnDataProvider != null) {
			svnDataProvider.dispose();
			svnDataProvider = null;
		}
		FactoryProvider.setDataProviderFactory(null);
	}

	protected File resolve(String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(getProjectBaseDirectory(), path);
	}
}
