package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.testlink.TestResultFactory;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.file.HTMLUtility;
import com.cydevia.surefire.test.report.model.TestCaseElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the detail page of a failed or erroring test case, the target of its "[ Detail ]" link
 * on the test case page: the case, its suite, whether it failed or erred, the exception type, the
 * message and the stack trace. The page lies next to the test case page.
 */
public class StackTraceGenerator {

	protected String path;
	protected String upPath;
	protected TestCaseElement testCase;
	protected boolean isMultiRepositoryMode;
	protected FactbaseData factbaseData;
	protected File filePath;

	public StackTraceGenerator(String path, String upPath, TestCaseElement testCase, boolean isMultiRepositoryMode, FactbaseData factbaseData) {
		this.path = path;
		this.upPath = upPath;
		this.testCase = testCase;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
		this.factbaseData = factbaseData;
	}

	/**
	 * The page's file name relative to path:
	 * "stackTrace~[<artifactId>~]<suite>~<case>~<n>.html", where n is 1 for the first case of its
	 * name in the suite, 2 for the next one and so on. The artifact id, present in a
	 * multi-repository project, keeps apart equal suites of two projects, whose pages share path.
	 * Each name is encoded so that it is a plain file name and two names never give the same
	 * text: letters, digits, '.' and '-' stay, any other character becomes '_' and four hex
	 * digits, so "test[1]" gives "test_005b1_005d". The encoded names hold no '~'.
	 */
	public static String getFileName(TestCaseElement testCase) {
		StringBuffer res = new StringBuffer("stackTrace~");
		if (testCase.getArtifactId() != null) {
			res.append(encodeName(testCase.getArtifactId())).append("~");
		}
		res.append(encodeName(testCase.getSuiteName())).append("~")
			.append(encodeName(testCase.getName())).append("~")
			.append(testCase.getNumber()).append(".html");
		return res.toString();
	}

	protected static String encodeName(String name) {
		StringBuffer res = new StringBuffer();
		String text = name == null ? "" : name;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '-') {
				res.append(c);
			} else {
				String hex = Integer.toHexString(c);
				res.append("_").append("0000".substring(hex.length())).append(hex);
			}
		}
		return res.toString();
	}

	/**
	 * Any failure comes out as ReportException.
	 */
	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			filePath = new File(path, getFileName(testCase));
			out = new PrintStream(new FileOutputStream(filePath), false, "UTF-8");
			generateHtml(out);
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
			// Flush and close errors are swallowed so they cannot replace an exception already
			// being thrown from the try block.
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
	 * The same frame as the test case page. Depends on filePath, which only execute() sets.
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
		out.println("  </head>");
		out.println("  <body>");
		out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		out.println("\t\t<tr>");
		out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
		createXPNavigator(out);
		out.println("\t\t\t</td>");
		out.println("\t\t</tr>");
		generate(out);
		out.println("    </table>");
		out.println("  </body>");
		out.println("</html>");
	}

	/**
	 * Overview / Test Results / Test Suite / the case; "Test Suite" is the test case page of the
	 * factbase.
	 */
	protected void createXPNavigator(PrintStream out) throws ReportException {
		try {
			XPNavigator xpNavigator = XPNavigator.getInstance();
			List navElements = new ArrayList();
			navElements.add(xpNavigator.createRootElement());
			navElements.add(xpNavigator.createTestResultsElement());
			File testCaseFile = new File(path, TestCaseFilePathGenerator.getPath(isMultiRepositoryMode, factbaseData));
			navElements.add(new NavigationElement("Test Suite", testCaseFile));
			navElements.add(new NavigationElement(HTMLUtil.encode(testCase.getName()), filePath));
			out.println(xpNavigator.getNavigationCode(navElements));
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	protected void generate(PrintStream out) throws ReportException {
		try {
			// As on the test case page, the suite is prefixed with the artifact id in
			// multi-repository mode, and the id is empty otherwise.
			String projectArtifactId = "";
			String suiteTitle = testCase.getSuiteName();
			if (isMultiRepositoryMode) {
				projectArtifactId = factbaseData.getLayoutProject().getArtifactId();
				suiteTitle = projectArtifactId + "/" + suiteTitle;
			}
			projectArtifactId = Utils.normalizePath(projectArtifactId);
			String linkUrl = TestResultFactory.getTestResultLinkResolver().getFailureLinkUrl(upPath, projectArtifactId);
			String link = "<a href=\"" + linkUrl + "\" style=\"color: rgb(166, 166, 166);\" target=\"_blank\">[standard report]</a>";
			String kind = testCase.isFailure() ? "Failure" : "Error";

			out.println("      <tr>");
			out.println("        <td class=\"message\" style=\"padding-bottom:10px;padding-top:20px;\">");
			out.println("          Test case: " + HTMLUtil.encode(testCase.getName()) + "&nbsp;" + link);
			out.println("        </td>");
			out.println("      </tr>");

			String divId = "StackTrace";
			out.println("<tr>");
			out.println("   <td>");
			out.println("    " + HTMLUtility.getPortletTable(divId, kind + " Details", upPath + "images/"));
			out.println("   </td>");
			out.println(" </tr>");
			out.println("      <tr>");
			out.println("        <td>");
			out.println("\t     " + HTMLUtility.getPaneDiv(divId));
			out.println("          <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
			generateDetailRow(out, "Test Case", HTMLUtil.encode(testCase.getName()));
			generateDetailRow(out, "Test Suite", HTMLUtil.encode(suiteTitle));
			generateDetailRow(out, "Result", kind);
			generateDetailRow(out, "Type", HTMLUtil.encode(testCase.getExceptionType()));
			generateDetailRow(out, "Message", HTMLUtil.encode(testCase.getMessage()));
			generateDetailRow(out, "Time", HTMLUtil.encode(testCase.getTime()));
			if (testCase.getStackTrace() != null) {
				out.println("            <tr>");
				out.println("              <td colspan=\"2\" style=\"padding:10px 5px 2px 5px;\">");
				out.println("<pre>" + HTMLUtil.encode(testCase.getStackTrace()) + "</pre>");
				out.println("              </td>");
				out.println("            </tr>");
			}
			out.println("          </table>");
			out.println("\t\t</div>");
			out.println("        </td>");
			out.println("      </tr>");
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	/**
	 * value is written as given, so it must already be escaped.
	 */
	protected void generateDetailRow(PrintStream out, String title, String value) {
		out.println("            <tr>");
		out.println("              <td width=\"20%\" style=\"padding:2px 5px 2px 5px;\" valign=\"top\">");
		out.println("                " + title);
		out.println("              </td>");
		out.println("              <td style=\"padding:2px 5px 2px 5px;\">");
		out.println("                " + value);
		out.println("              </td>");
		out.println("            </tr>");
	}
}
