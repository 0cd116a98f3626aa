/*
 * Builds the HTML detail for a PMD violation. The base template gets a web-client link labelled
 * package.class for the file and line, the line number, a line-break marker and the code fragment.
 * The fragment is HTML-encoded and then passed through HTMLFormatter. isValid checks that the
 * fileName property exists under the report base directory.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.util.HTMLFormatter;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.LinkGenerator;

import java.io.File;

/**
 * This class represents PMD violation for view.
 */
public class PMDViewFact extends BaseViewViolationFact {
	protected static final String PROPERTY_FILE_NAME = "fileName";
	protected static final String PROPERTY_PACKAGE = "package";
	protected static final String PROPERTY_CLASS = "class";
	protected static final String PROPERTY_LINE = "line";
	protected static final String PROPERTY_CODEFRAGMENT = "codefragment";

	public PMDViewFact(IViolationFactElement violation) {
		super(violation);
	}

	public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) {
		try {
			String res = super.getDescriptionConcretePart(pathToRoot, factRule);

			int lineNum = getLine();
			
			String webClientUrl = LinkGenerator.getWebClientUrl(getFileName(), lineNum);
			String link = "<a target=\"top\" href=\"" + webClientUrl + "\">"+ getPackage() + "." + getClassName() + "</a>";
			
			res = res.replaceAll("\\$\\{pmd-link\\}", StringUtil.encodeReplacement(link));
			// getLine is called again and parses the property a second time, giving the same value
			// as lineNum.
			res = res.replaceAll("\\$\\{line\\}", StringUtil.encodeReplacement(Integer.toString(getLine())));
			res = res.replaceAll("\\$\\{br\\}", "<br>");
			
			String code = getCodeFragment();
			// Encoding runs before the formatter, so only the raw code is encoded and the
			// formatter's output is inserted without further HTML encoding.
			code = HTMLUtil.encode(code);

			HTMLFormatter formater = new HTMLFormatter();
			String fragm = formater.getFormattedCodeFragment(code);
			
			res = res.replaceAll("\\$\\{codefragment\\}", StringUtil.encodeReplacement(fragm));

			return res;
		} catch (ReportException re) {
			throw new RuntimeException(re);
		}
	}

	protected String getCodeFragment() {
		return (String) getPropertyValue(PROPERTY_CODEFRAGMENT);
	}

	protected String getFileName() {
		return (String) getPropertyValue(PROPERTY_FILE_NAME);
	}

	protected String getPackage() {
		return (String) getPropertyValue(PROPERTY_PACKAGE);
	}

	/**
	 * Returns 0 for a missing line, but a present non-numeric value throws NumberFormatException.
	 */
	protected int getLine() {
		int res = 0;
		
		String strLine = (String) getPropertyValue(PROPERTY_LINE);
		if (strLine != null) {
			res = Integer.parseInt(strLine);
		}
		
		return res;
	}

	protected String getClassName() {
		return (String) getPropertyValue(PROPERTY_CLASS);
	}

	@Override
	public boolean isValid() {
		boolean isValid = false;
		
		String fileName = getFileName();

		// check existence of file in file system.
		File file = new File(ReportEnvironment.getReportInstance().getBasedir(), fileName);
		if (file.exists()) {
			isValid = true;
		}
		
		return isValid;
	}
}
