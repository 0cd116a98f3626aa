/*
 * Small replacement, written from its callers, for the maker's configuration provider, which
 * can't be had. It reads the general configuration file:
 *   <general-configuration>
 *     <xp-report-mode>true|false</xp-report-mode>
 *     <provider-settings web-client-url="…" tracker-url="…" tracker-project-name="…"/>
 *     …
 *   </general-configuration>
 */
package com.cydevia.configuration;

import com.cydevia.core.util.xml.DOMHelper;

import java.io.File;

import org.w3c.dom.Element;

public class ConfigurationProvider {

	protected static ConfigurationProvider provider;

	protected boolean isXPReportMode;

	protected ProviderSettings providerSettings = new ProviderSettings();

	/**
	 * The settings of the data provider that links are built from.
	 */
	public static class ProviderSettings {
		protected String webClientUrl;
		protected String trackerUrl;
		protected String trackerProjectName;

		public String getWebClientUrl() {
			return webClientUrl;
		}

		public String getTrackerUrl() {
			return trackerUrl;
		}

		public String getTrackerProjectName() {
			return trackerProjectName;
		}
	}

	/**
	 * Reads the general configuration file and makes it the shared instance.
	 */
	public static void init(File generalConfiguration) throws Exception {
		ConfigurationProvider res = new ConfigurationProvider();
		Element root = DOMHelper.parseDocument(generalConfiguration).getDocumentElement();
		res.isXPReportMode = Boolean.valueOf(DOMHelper.getContainedText(
				DOMHelper.getContainedElement(root, "xp-report-mode"))).booleanValue();
		Element settings = DOMHelper.getContainedElement(root, "provider-settings");
		if (settings != null) {
			res.providerSettings.webClientUrl = settings.getAttribute("web-client-url");
			res.providerSettings.trackerUrl = settings.getAttribute("tracker-url");
			res.providerSettings.trackerProjectName = settings.getAttribute("tracker-project-name");
		}
		provider = res;
	}

	public static ConfigurationProvider getInstance() {
		return provider;
	}

	/**
	 * True: reports show the current facts only; false: they compare them with the previous run.
	 */
	public boolean isXPReportMode() {
		return isXPReportMode;
	}

	public ProviderSettings getExportCydeviaProvidersettings() {
		return providerSettings;
	}
}
