/*
 * Renders a test-check finding for a package as a link into the artifact metrics table of the
 * hierarchical view. The table column is chosen from the rule name. The source path and displayed
 * title follow the same multi-repository logic as the other package-level facts. No isValid is
 * defined here, so validity comes from BaseViewViolationFact.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.html.view.hierarchicalview.HierarchicalLinkGenerator;

/**
 * This class represents TestCheck violation for view.
 */
public class TestCheckViewFact extends BaseViewViolationFact {
	protected static final String PROPERTY_SOURCE_FOLDER = "source folder";
	protected static final String PROPERTY_PERCENT_THRESHOLD = "threshold";
	protected static final String PROPERTY_VIOLATION_PERCENT = "violation percent";
	protected static final String PROPERTY_PACKAGE_NAME = "package name";	
	protected final static String PROPERTY_PROJECT_ARTIFACT_ID = "project-artifact-id";
	protected final static String PROPERTY_IS_MULTIREPOSITORY = "is multi-repository";

	public TestCheckViewFact(IViolationFactElement violation) {
		super(violation);
	}

	protected String getPackage() {
		return (String) getPropertyValue(PROPERTY_PACKAGE_NAME);
	}
	
	protected String getSrcPrefix() {
		return (String) getPropertyValue(PROPERTY_SOURCE_FOLDER);
	}

	/* (non-Javadoc)
	 * @see com.cydevia.report.fact.BaseViewViolationFact#getDescriptionConcretePart(java.lang.String, com.cydevia.report.ViewRule)
	 */
	public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) throws ReportException {
		String descr = super.getDescriptionConcretePart(pathToRoot, factRule);
		
		// The rule name comes from the base class and selects the metrics-table column id that is
		// appended to the link.
		String ruleName = getRule();
		
		String tdId = null;
		if ("not-covered".equals(ruleName)) {
			tdId = "notcovered";
		}
		else if ("indirectly-tested".equals(ruleName)) {
			tdId = "indirectlytested";
		}
		else if ("test-first".equals(ruleName)) {
			tdId = "testfirst";
		}
		else {
			// Any other rule name leaves the column id empty, so the link ends in "&tdid=".
			tdId = "";
		}

		String sourceFolderTitle = null;
		String projectSourcePath = null;

		boolean isMultiRepository = isMultiRepository();
		String srcPrefix = getSrcPrefix();
		// In multi-repository mode the source folder is put under the project artifact id with the
		// platform separator. Only the displayed title is normalized.
		if (isMultiRepository) {
			String prArtifactId = getProjectArtifactId();
			projectSourcePath = prArtifactId + System.getProperty("file.separator") + srcPrefix;
			sourceFolderTitle = prArtifactId + System.getProperty("file.separator") + srcPrefix;
		}
		else {
			projectSourcePath = srcPrefix;
			sourceFolderTitle = srcPrefix;
		}
		sourceFolderTitle = Utils.normalizePath(sourceFolderTitle);

		// The raw projectSourcePath is used here, not the normalized title.
		String packageUrl = HierarchicalLinkGenerator.getUrl(pathToRoot, projectSourcePath, getPackage());
		
		// add extra part according to Artifact Metrics View logic.
		packageUrl += "?tableid=artifact_metrics_table";	
		// Example: rule "test-first" gives the suffix
		// "?tableid=artifact_metrics_table&tdid=testfirst".
		packageUrl += "&tdid=" + tdId;
		
		// The package name goes into the anchor text without HTML encoding.
		String link = "<a href=\"" + packageUrl + "\">"+ getPackage() + "</a>";
		
		descr = descr.replaceAll("\\$\\{package link\\}", StringUtil.encodeReplacement(link));
		descr = descr.replaceAll("\\$\\{project-source-prefix\\}", StringUtil.encodeReplacement(sourceFolderTitle));
		
		return descr;
	}

	protected boolean isMultiRepository() {
		String str = (String) getPropertyValue(PROPERTY_IS_MULTIREPOSITORY);
		// Only "true", in any letter case, enables multi-repository mode; null gives false.
		return Boolean.valueOf(str);
	}

	protected String getProjectArtifactId() {
		return (String) getPropertyValue(PROPERTY_PROJECT_ARTIFACT_ID);
	}
}
