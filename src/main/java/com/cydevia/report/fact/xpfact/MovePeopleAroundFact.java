/*
 * Renders a package-level finding as a link to the commit activity page of that package. The
 * description starts from the base template; a package link and a source-folder title are then
 * filled in. Both come from the source prefix, prefixed by the project artifact id when the
 * multi-repository flag is set. isValid derives a .java path from the source prefix and the
 * package name and checks that it exists under the report base directory.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.html.view.commitactivityview.CommitActivityLinkGenerator;

import java.io.File;

/**
 * This class represents MovePeopleAround fact member of component.
 */
public class MovePeopleAroundFact extends BaseViewViolationFact {
	protected static final String PROPERTY_PACKAGE = "package";
	protected final static String PROPERTY_SOURCE_PREFIX = "source prefix";
	protected final static String PROPERTY_PROJECT_ARTIFACT_ID = "project-artifact-id";
	protected final static String PROPERTY_IS_MULTIREPOSITORY = "is multi-repository";

	public MovePeopleAroundFact(IViolationFactElement violation) {
		super(violation);
	}

	public String getPackage() {
		return (String) getPropertyValue(PROPERTY_PACKAGE);
	}

	public String getSrcPrefix() {
		return (String) getPropertyValue(PROPERTY_SOURCE_PREFIX);
	}

	/* (non-Javadoc)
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

			// Example with a "/" separator: artifact "core" and prefix "src/main/java" give
			// "core/src/main/java". The link path keeps this raw form.
			projectSourcePath = prArtifactId + System.getProperty("file.separator") + srcPrefix;
			sourceFolderTitle = prArtifactId + System.getProperty("file.separator") + srcPrefix;
		}
		else {
			projectSourcePath = srcPrefix;
			sourceFolderTitle = srcPrefix;
		}
		
		// Only the displayed title is normalized; projectSourcePath goes to the link generator
		// unchanged.
		sourceFolderTitle = Utils.normalizePath(sourceFolderTitle);

		String packageUrl = CommitActivityLinkGenerator.getPackageUrl(pathToRoot, projectSourcePath, getPackage());
		// The package name is inserted into the anchor as is, without HTML encoding.
		String link = "<a href=\"" + packageUrl + "\">"+ getPackage() + "</a>";

		descr = descr.replaceAll("\\$\\{package link\\}", StringUtil.encodeReplacement(link));
		descr = descr.replaceAll("\\$\\{project-source-prefix\\}", StringUtil.encodeReplacement(sourceFolderTitle) );

		return descr;
	}
	
	protected boolean isMultiRepository() {
		String str = (String) getPropertyValue(PROPERTY_IS_MULTIREPOSITORY);

		// Boolean.valueOf gives true only for "true" in any letter case; a null or any other value
		// means single-repository.
		return Boolean.valueOf(str);
	}

	protected String getProjectArtifactId() {
		return (String) getPropertyValue(PROPERTY_PROJECT_ARTIFACT_ID);
	}
	
	public boolean isValid() {
		boolean isValid = false;
		
		String srcPrefix = getSrcPrefix();
		
		String packageName = getPackage();
		// Example: package "com.acme.util" becomes "com/acme/util", and the checked path is
		// srcPrefix joined with "com/acme/util.java".
		String packPath = packageName.replaceAll("\\.", "/");
		
		String relativePath = Utils.appendFilePaths(srcPrefix, packPath + ".java");
		
		// check existence of file in file system.
		File file = new File(ReportEnvironment.getReportInstance().getBasedir(), relativePath);
		if (file.exists()) {
			isValid = true;
		}
		
		return isValid;
	}
}
