package com.cydevia.report;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.apache.maven.model.Model;
import org.apache.maven.plugin.logging.SystemStreamLog;
import org.apache.maven.project.MavenProject;

/**
 * A project folder for tests: general configuration, stored factbases by run, and a report run
 * made the way the mojo makes it.
 */
public class ReportFixture {

	public static final String PROJECT = "demo";

	public final File base;

	public String sourceSettings;

	private Main main;

	public ReportFixture(File base) throws Exception {
		this.base = base;
		configuration(false);
	}

	/**
	 * Writes general-configuration.xml: project "demo", its portal, work item options.
	 */
	public ReportFixture configuration(boolean xpMode) throws Exception {
		write("general-configuration.xml", "<general-configuration>"
				+ "<xp-report-mode>" + xpMode + "</xp-report-mode>"
				+ "<project id=\"" + PROJECT + "\" portal-url=\"http://localhost/portal\"/>"
				+ "<work-item-types><option id=\"userstory\" name=\"User Story\"/>"
				+ "<option id=\"task\" name=\"Task\"/></work-item-types>"
				+ "<resolutions><option id=\"done\" name=\"Done\"/></resolutions>"
				+ "</general-configuration>");
		return this;
	}

	/**
	 * Stores the factbase file name.xml of a run; body is what the factbase element holds.
	 */
	public ReportFixture factbase(String run, String name, String body) throws Exception {
		return factbase(run, name, "", body);
	}

	public ReportFixture factbase(String run, String name, String attributes, String body) throws Exception {
		write("storage/" + PROJECT + "/" + run + "/" + name + ".xml",
				"<factbase" + attributes + ">" + body + "</factbase>");
		return this;
	}

	/**
	 * A score factbase whose five reports each score the given rules, "rule=score" at level 1.
	 */
	public ReportFixture score(String run, String[][] reportRules) throws Exception {
		String[] reports = { "Release Planning", "Iteration Planning", "Schedule Control", "Quality Control",
				"Process Organization" };
		StringBuffer body = new StringBuffer("<value id=\"Total\" value=\"0.5\">");
		for (int i = 0; i < reports.length; i++) {
			body.append("<value id=\"" + reports[i] + "\" value=\"0.5\">" + property("level-score1", "0.5")
					+ property("domainName", reports[i]));
			for (int j = 0; i < reportRules.length && j < reportRules[i].length; j++) {
				String[] rule = reportRules[i][j].split("=");
				body.append("<value id=\"" + rule[0] + "\" type=\"execution\" value=\"" + rule[1] + "\">"
						+ property("level", "1") + "</value>");
			}
			body.append("</value>");
		}
		return factbase(run, "score-check", body.append("</value>").toString());
	}

	public static String property(String name, String value) {
		return "<property name=\"" + name + "\" value=\"" + value + "\"/>";
	}

	/**
	 * A violation fact of the rule, with author and date, and more "name=value" properties.
	 */
	public static String violation(String id, String rule, String author, String... properties) {
		StringBuffer res = new StringBuffer("<violation id=\"" + id + "\" rule=\"" + rule + "\" severity=\"2\">");
		res.append(property("author", author)).append(property("date", "2026-12-01 10:00"));
		for (int i = 0; i < properties.length; i++) {
			String[] pair = properties[i].split("=", 2);
			res.append(property(pair[0], pair[1]));
		}
		return res.append("</violation>").toString();
	}

	/**
	 * Main on this folder, set up as the mojo sets it up; close() releases it.
	 */
	public Main start(boolean debug, boolean navigator) throws Exception {
		main = new Main(new File(base, "storage").getPath(), "temp", null, null, "site", "general-configuration.xml", navigator,
				sourceSettings, "standalone");
		main.setEnableDebug(debug);
		MavenProject project = new MavenProject(new Model());
		project.setFile(new File(base, "pom.xml"));
		main.setMavenData(project, null, new SystemStreamLog(), new Date());
		main.init();
		return main;
	}

	public void close() {
		if (main != null) {
			main.close();
			main = null;
		}
	}

	/**
	 * Runs the report as the mojo does and returns the HTML folder.
	 */
	public File run(boolean debug, boolean navigator) throws Exception {
		try {
			start(debug, navigator).execute();
		} finally {
			close();
		}
		return new File(base, "site");
	}

	public String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(base, path).toPath()), StandardCharsets.UTF_8);
	}

	public void write(String path, String content) throws Exception {
		File file = new File(base, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
