package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.fact.TestMethodFact;
import com.cydevia.check.report.BaseValueFactElement;
import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.util.HierarchicalViewHelper;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the page of one method element, the target of a method row on the class page: the
 * method's line and branch coverage, the results of its three test checks and the test methods
 * that exercise it.
 */
public class TestMethodGenerator {

	protected String path;
	protected String upPath;
	protected String srcPrefix;
	protected MethodElement methodElem;
	protected FactbaseData factbaseData;
	protected boolean isMultiRepositoryMode;
	protected String coberturaLink;
	protected MethodGeneratorHelper helper;
	protected File methodFile;

	/**
	 * @param upPath
	 *            up path of the class page; the method page lies in the same directory
	 * @param coberturaLink
	 *            link to the Cobertura page of the method's outermost class
	 */
	public TestMethodGenerator(String path, String upPath, String srcPrefix, MethodElement methodElem,
			FactbaseData factbaseData, boolean isMultiRepositoryMode, String coberturaLink) {
		this.path = path;
		this.upPath = upPath;
		this.srcPrefix = srcPrefix;
		this.methodElem = methodElem;
		this.factbaseData = factbaseData;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
		this.coberturaLink = coberturaLink;
	}

	/**
	 * Writes the page under the name the class page links to,
	 * "<typeFQN>.<method>_<startLine>-<endLine>.html". Any failure comes out as ReportException.
	 */
	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			String filePath = HierarchicalLinkGenerator.getFilePath(path, projectSourcePath, CoberturaResultsHelpGenerator.getElementName(methodElem));
			methodFile = new File(filePath);
			out = new PrintStream(new FileOutputStream(methodFile), false, "UTF-8");
			helper = new MethodGeneratorHelper(methodElem, upPath);
			generateHtml(out);
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
			// Flush and close errors are ignored, so an exception from the try block is the one
			// that propagates.
			if (out != null) {
				try {
					out.flush();
				} catch (Exception e) {
				}
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Depends on methodFile and helper, which only execute() sets.
	 */
	public void generateHtml(PrintStream out) throws ReportException {
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.println("<html>");
		out.println("  <head>");
		out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		out.println("    <title>");
		out.println("      Unit Test Hierarchical View");
		out.println("    </title>");
		out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + upPath + "css/default.css\"/>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/highlight.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/selection.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/resize.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/popup.js\"></script>");
		out.println("  </head>");
		out.println("  <body onload=\"javascript:highlight()\">");
		out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		generate(out);
		out.println("    </table>");
		out.println("  </body>");
		out.println("</html>");
	}

	protected void generate(PrintStream out) throws ReportException {
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			// The breadcrumb runs root, hierarchical view, source folder, packages, types and ends
			// at this method.
			String xpNavigationCode = HierarchicalLinkGenerator.getXPNavigationCode(methodFile.getParentFile().getAbsolutePath(), projectSourcePath, methodElem);
			out.println("\t\t<tr>");
			out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
			out.println(xpNavigationCode);
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");

			// Cobertura has no page per method, so the link goes to the class page.
			out.println(HierarchicalViewHelper.generateStandardCoberturaLink(coberturaLink));
			generateCurrentArtifactData(out);
			generateTestMethods(out);
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	/**
	 * The method's own metrics: name, line and branch coverage, and one row per test check.
	 */
	protected void generateCurrentArtifactData(PrintStream out) {
		// -1 stays when the method has no test-coverage fact and is shown as N/A.
		double lineCoverage = -1;
		double branchCoverage = -1;
		IFactElement[] facts = methodElem.listFactsOfType(0, "test-coverage", null);
		if (facts != null && facts.length > 0) {
			BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement) facts[0]);
			lineCoverage = fact.getLineRate();
			branchCoverage = fact.getBranchRate();
		}

		out.println("<tr>");
		out.println("\t<td style=\"padding:2px 5px 2px 5px;\">");
		out.println("\t\t<b>Artifact metrics:</b>");
		out.println("\t</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("   <td width=\"100%\">");
		out.println("       <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		out.println("           <tr>");
		out.println("               <td width=\"20%\" style=\"padding:2px 5px 2px 5px;\">");
		out.println("                   " + CoberturaResultsHelpGenerator.NAME_ARTIFACT);
		out.println("               </td>");
		out.println("\t\t\t\t <td colspan=\"2\" style=\"padding:2px 0px 2px 0px;\">");
		// Parameter types may hold generics such as "List<String>", so the label is escaped.
		out.println("\t\t\t\t\t" + HTMLUtil.encode(methodElem.toString()));
		out.println("\t\t\t\t</td>");
		out.println("\t\t\t</tr>");

		// The coverage rows are the same as on the class and package pages.
		CoberturaResultsHelpGenerator coverageHelper = new CoberturaResultsHelpGenerator(out, methodElem, upPath);
		coverageHelper.generateCurrentArtifactCoverage(out, CoberturaResultsHelpGenerator.NAME_LINE_COVERAGE, lineCoverage);
		coverageHelper.generateCurrentArtifactCoverage(out, CoberturaResultsHelpGenerator.NAME_BRANCH_COVERAGE, branchCoverage);

		generateTestCheck(out, CoberturaResultsHelpGenerator.NAME_NOT_COVERED, TestClassGenerator.TYPE_NOT_COVERED);
		generateTestCheck(out, CoberturaResultsHelpGenerator.NAME_INDIRECTLY_TESTED, TestClassGenerator.TYPE_INDIRECTLY_TESTED_FACTS);
		generateTestCheck(out, CoberturaResultsHelpGenerator.NAME_TEST_FIRST, TestClassGenerator.TYPE_TEST_FIRST_FACTS);

		out.println("       </table>");
		out.println("   </td>");
		out.println("</tr>");
	}

	/**
	 * One row of a test check: "true" when the method passes it, "false" when it violates it,
	 * "N/A" without a fact, each followed by its coloured square.
	 */
	protected void generateTestCheck(PrintStream out, String title, String testCheckType) {
		HierarchicalViewHelper.SquareData data = HierarchicalViewHelper.getMethodTestCheckData(methodElem, testCheckType);
		out.println("<tr>");
		out.println("\t<td align=\"left\" style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t" + title);
		out.println("    </td>");
		out.println("\t <td style=\"padding:2px 0px 2px 0px;\">");
		out.println("\t \t" + data.getTitle() + "&nbsp;");
		out.println("\t </td>");
		out.println("\t <td style=\"padding:2px 0px 2px 0px;\" width=\"100%\" align=\"left\">");
		out.println("\t \t" + data.getSquare());
		out.println("\t</td>");
		out.println("</tr>");
	}

	/**
	 * Portlet listing the test methods recorded for the method, one row each.
	 */
	protected void generateTestMethods(PrintStream out) {
		String divId = "TestMethods";
		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, "Test Methods", helper.getImageFolder()));
		out.println("   </td>");
		out.println(" </tr>");
		out.println("<tr>");
		out.println("   <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("\t\t\t<table class=\"summarylist\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("<tr class=\"report\">");
		out.println("    <th nowrap=\"true\">");
		out.println("        Test Class");
		out.println("    </th>");
		out.println("    <th nowrap=\"true\">");
		out.println("        Test Method");
		out.println("    </th>");
		out.println("</tr>");

		List testMethods = helper.getTestMethods();
		if (!testMethods.isEmpty()) {
			String trClass = "first";
			Iterator iter = testMethods.iterator();
			while (iter.hasNext()) {
				TestMethodFact testMethod = (TestMethodFact) iter.next();
				trClass = Utils.getRowClass(trClass);
				out.println("<tr class=\"" + trClass + "\" onmouseover=\"selectRowWithoutLink(this)\" onmouseout=\"deselectRow(this)\">");
				out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
				out.println("\t\t" + HTMLUtil.encode(testMethod.getTestClass()));
				out.println("\t</td>");
				out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
				out.println("\t\t" + HTMLUtil.encode(testMethod.getName()));
				out.println("\t</td>");
				out.println("</tr>");
			}
		} else {
			out.println("      <tr>");
			out.println("      \t<td colspan=\"2\" style=\"padding: 0px 5px 0px 5px;\">");
			out.println("      \tNo test methods detected");
			out.println("          </td>");
			out.println("      </tr>");
		}

		out.println("\t\t\t</table>");
		out.println("\t\t</div>");
		out.println("   </td>");
		out.println(" </tr>");
	}
}
