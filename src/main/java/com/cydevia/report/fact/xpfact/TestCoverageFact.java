/*
 * Describes one package whose test coverage is below a threshold. getViolationDescription fills
 * the coverage, package name and threshold into the base description, with both numbers rounded by
 * Utils.roundToHundreds. The concrete part links the package to the "linecoverage" column of the
 * artifact metrics table in the hierarchical view, and the source path follows the
 * multi-repository flag. isValid checks that a .java file derived from the source prefix and the
 * package name exists under the report base directory.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.html.view.hierarchicalview.HierarchicalLinkGenerator;

import java.io.File;

/**
 * This fact represents test coverage per package.
 */
public class TestCoverageFact extends BaseViewViolationFact {
	public static final String TEST_COVERAGE_FACT = "TestCoverage";

	protected final static String PROPERTY_PACKAGE_NAME = "package-name";
	protected final static String PROPERTY_TEST_COVERAGE = "test-coverage";
	/**
	 * Property holding the minimum allowed coverage that this package fell below.
	 */
	protected final static String PROPERTY_MINIMAL_ALLOWED_TEST_COVERAGE = "coverage-threshold";
	protected final static String PROPERTY_SOURCE_PREFIX = "source-prefix";	
	protected final static String PROPERTY_PROJECT_ARTIFACT_ID = "project-artifact-id";
	protected final static String PROPERTY_IS_MULTIREPOSITORY = "is multi-repository";

	/**
	 * @param violation
	 */
	public TestCoverageFact(IViolationFactElement violation) {
		super(violation);
	}

	public String getViolationDescription() {
		String res = getDescription();

		// Both numbers are parsed from string properties: a missing value throws
		// NullPointerException and a malformed one throws NumberFormatException.
		double coverage = getTestCoverage();
		double roundedCov = Utils.roundToHundreds(coverage);

		double coverageThreshold = getCoverageThreshold();
		double roundedThreshold = Utils.roundToHundreds(coverageThreshold);

		// Each rounded double is turned into text with String.valueOf, so the text follows Java's
		// double formatting, and the package name is guarded for replaceAll.
		res = res.replaceAll("\\$\\{test-coverage\\}", StringUtil.encodeReplacement(String.valueOf(roundedCov)));
		res = res.replaceAll("\\$\\{package-name\\}", StringUtil.encodeReplacement(getPackageName()));
		res = res.replaceAll("\\$\\{coverage-threshold\\}", StringUtil.encodeReplacement(String.valueOf(roundedThreshold)));
				
		return res;	
	}

	/* 
	 * (non-Javadoc)
	 * @see com.cydevia.report.fact.BaseViewViolationFact#getDescriptionConcretePart(java.lang.String, com.cydevia.report.ViewRule)
	 */
	public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) throws ReportException {
		String descr = super.getDescriptionConcretePart(pathToRoot, factRule);

		String projectSourcePath = null;
		String sourceFolderTitle = null;

		boolean isMultiRepository = isMultiRepository();
		String srcPrefix = getSrcPrefix();
		if (isMultiRepository) {
			String prArtifactId = getProjectArtifactId();
			// Example with "/": artifact "core" and prefix "src" give "core/src" for both the link
			// path and the title before it is normalized.
			projectSourcePath = prArtifactId + System.getProperty("file.separator") + srcPrefix;
			sourceFolderTitle = prArtifactId + System.getProperty("file.separator") + srcPrefix;
		}
		else {
			projectSourcePath = srcPrefix;
			sourceFolderTitle = srcPrefix;
		}

		sourceFolderTitle = Utils.normalizePath(sourceFolderTitle);

		// Coverage findings always open the line-coverage column, unlike TestCheckViewFact, which
		// chooses the column by rule.
		String tdId = "linecoverage";
		String packageUrl = HierarchicalLinkGenerator.getUrl(pathToRoot, projectSourcePath, getPackageName());

		// add extra part according to Artifact Metrics View logic.
		packageUrl += "?tableid=artifact_metrics_table";
		// Resulting suffix: "?tableid=artifact_metrics_table&tdid=linecoverage".
		packageUrl += "&tdid=" + tdId;
		
		String link = "<a href=\"" + packageUrl + "\">"+ getPackageName() + "</a>";

		descr = descr.replaceAll("\\$\\{package link\\}", StringUtil.encodeReplacement(link));
		descr = descr.replaceAll("\\$\\{project-source-prefix\\}", StringUtil.encodeReplacement(sourceFolderTitle));
		
		return descr;		
	}

	protected String getSrcPrefix() {
		String str = (String) getPropertyValue(PROPERTY_SOURCE_PREFIX);
		
		return str;
	}

	protected String getPackageName() {
		String str = (String) getPropertyValue(PROPERTY_PACKAGE_NAME);
		
		return str;
	}

	protected double getTestCoverage() {
		String str = (String) getPropertyValue(PROPERTY_TEST_COVERAGE);
		
		return Double.parseDouble(str);
	}

	protected double getCoverageThreshold() {
		String str = (String) getPropertyValue(PROPERTY_MINIMAL_ALLOWED_TEST_COVERAGE);
		
		return Double.parseDouble(str);
	}

	protected boolean isMultiRepository() {
		String str = (String) getPropertyValue(PROPERTY_IS_MULTIREPOSITORY);
		
		// Only "true", in any letter case, yields true; a missing property gives false.
		return Boolean.valueOf(str);
	}

	protected String getProjectArtifactId() {
		return (String) getPropertyValue(PROPERTY_PROJECT_ARTIFACT_ID);
	}
	
	public boolean isValid() {
		boolean isValid = false;
		
		String srcPrefix = getSrcPrefix();	
		String packageName = getPackageName();	
		// Example: package "org.x" gives "org/x", and the file checked is srcPrefix joined with
		// "org/x.java", resolved against the base directory.
		String packPath = packageName.replaceAll("\\.", "/");
		
		String relativePath = Utils.appendFilePaths(srcPrefix, packPath + ".java");
		
		File file = new File(ReportEnvironment.getReportInstance().getBasedir(), relativePath);
		if (file.exists()) {
			isValid = true;
		}
		
		return isValid;
	}
}
