package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.LinkGenerator;

import java.io.File;

/**
 * This class represents Checkstyle violation for view.
 */
public class CheckStyleViewFact extends BaseViewViolationFact {
	protected static final String PROPERTY_LINE = "line";
	protected static final String PROPERTY_PATH = "path";
	protected static final String PROPERTY_PACKAGE = "package";
	protected static final String PROPERTY_CLASS = "class";
	/**
	 * The key is "line content"; getLineContent reads it.
	 */
	protected static final String PROPERTY_LINE_CONENT = "line content";
	protected static final String PROPERTY_COLUMN = "column";

	/**
	 * @param violation
	 */
	public CheckStyleViewFact(IViolationFactElement violation) {
		super(violation);
	}

	/* (non-Javadoc)
	 * @see com.cydevia.report.fact.BaseViewViolationFact#getDescriptionConcretePart(java.lang.String, com.cydevia.report.ViewRule)
	 */
	public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) {
		try {
			String res = super.getDescriptionConcretePart(pathToRoot, factRule);

			// The line is parsed for the link; a missing or non-numeric value throws
			// NumberFormatException.
			int line = Integer.parseInt(getLine());
			
			String webClientUrl = LinkGenerator.getWebClientUrl(getPath(), line);
			
			String strColumn = getColumn();
			// Column is optional, and a missing one is substituted as an empty string.
			strColumn = strColumn == null ? "" : strColumn;
			
			// The label always joins package and class with a dot, with no fallback to the path,
			// so a null package shows as "null".
			String link = "<a target=\"top\" href=\"" + webClientUrl + "\">"+ getPackage() + "." + getClassName() + "</a>";
			
			// Replacements run in sequence on the growing result, so a placeholder carried in by
			// an earlier inserted value would also be replaced by a later step.
			res = res.replaceAll("\\$\\{class\\}", StringUtil.encodeReplacement(link));
			res = res.replaceAll("\\$\\{line\\}", StringUtil.encodeReplacement(getLine()));
			res = res.replaceAll("\\$\\{column\\}", StringUtil.encodeReplacement(strColumn));
			// The literal "<br>" needs no replacement encoding because it contains no '$' or
			// backslash.
			res = res.replaceAll("\\$\\{br\\}", "<br>");
			
			// getLineContent is read twice; a missing value becomes an empty string, and the
			// content is HTML-encoded before it is guarded for replaceAll.
			String content = getLineContent() == null ? "" : getLineContent();
			content = HTMLUtil.encode(content);			
			res = res.replaceAll("\\$\\{line content\\}", StringUtil.encodeReplacement(content));
			
			return res;
		} catch (ReportException re) {
			throw new RuntimeException(re);
		}
	}
			
	protected String getLine() {
		return (String) getPropertyValue(PROPERTY_LINE);
	}

	protected String getPath() {
		return (String) getPropertyValue(PROPERTY_PATH);
	}

	protected String getPackage() {
		return (String) getPropertyValue(PROPERTY_PACKAGE);
	}

	protected String getClassName() {
		return (String) getPropertyValue(PROPERTY_CLASS);
	}
	
	protected String getLineContent() {
		return (String) getPropertyValue(PROPERTY_LINE_CONENT);
	}
	
	protected String getColumn() {
		return (String) getPropertyValue(PROPERTY_COLUMN);
	}

	@Override
	public boolean isValid() {
		boolean isValid = false;
		
		String fileName = getPath();

		// check existence of file in file system.
		File file = new File(ReportEnvironment.getReportInstance().getBasedir(), fileName);
		if (file.exists()) {
			isValid = true;
		}
		
		return isValid;
	}
}
