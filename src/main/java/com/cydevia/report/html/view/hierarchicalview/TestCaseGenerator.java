/*
 * Writes one XHTML page listing test suites and their test cases. execute opens the output file,
 * named by TestCaseFilePathGenerator, and keeps it in filePath before generateHtml writes the page
 * head, a breadcrumb and then the rows for each suite. Each suite gets a title row, with a link to
 * the standard report, and a portlet table of its test cases. Any failed or erroring case first
 * has a detail page written by StackTraceGenerator, and its row then links to that page. Failures
 * at any stage are raised as ReportException.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.testlink.TestResultFactory;
import com.cydevia.report.html.view.hierarchicalview.util.SquareScoreUtil;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.util.file.HTMLUtility;
import com.cydevia.surefire.test.report.model.TestCaseElement;
import com.cydevia.surefire.test.report.model.TestSuiteElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestCaseGenerator {
	protected final static String TYPE_TEST_CASE = "test-case";
		
	protected String path;
	protected IStructureElement[] testSuites;
	protected String upPath;
	protected boolean isMultiRepositoryMode;
	protected FactbaseData factbaseData;
	/**
	 * Set only by execute and read by createXPNavigator as the breadcrumb target, so it stays null
	 * if generateHtml is called without execute.
	 */
	protected File filePath;
	
	public TestCaseGenerator(String path, IStructureElement[] testSuites, String upPath, FactbaseData factbaseData, boolean isMultiRepositoryMode) {
		this.path = path;
		this.testSuites = testSuites;
		this.upPath = upPath;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
		this.factbaseData = factbaseData;
	}
	
	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			// Assigned before generateHtml runs because the breadcrumb needs it; e.g. path
			// "out/report" in single mode gives out/report/testCase.html.
			filePath = new File(path + "/" + TestCaseFilePathGenerator.getPath(isMultiRepositoryMode, factbaseData));
			// Autoflush is off, so the flush in the finally block is what pushes buffered output
			// to the file; UTF-8 matches the charset declared in the page head.
			out = new PrintStream(new FileOutputStream(filePath), false, "UTF-8");
			generateHtml(out);
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
	        // Flush and close are guarded separately, so a problem in one still lets the other run
	        // and cannot replace the exception already being thrown.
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
	 * upPath is the relative route from this page back to the report root and prefixes every
	 * stylesheet and script link. The breadcrumb fills the outer table's first row, and the suite
	 * rows follow in the same table.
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
	
	protected void createXPNavigator(PrintStream out) throws ReportException {
		try {
			XPNavigator xpNavigator = XPNavigator.getInstance();
			
			List navElements = new ArrayList();
			
			NavigationElement root = xpNavigator.createRootElement();
			navElements.add(root);

			NavigationElement testResultsElement = xpNavigator.createTestResultsElement();
			navElements.add(testResultsElement);
			
			// The last breadcrumb entry points back at this page through filePath.
			NavigationElement testSuiteElement = new NavigationElement("Test Suite", filePath);	
			navElements.add(testSuiteElement);
			
			String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
			
			out.println(xpNaigationCode);

		} catch (Exception e) {
			throw new ReportException(e);
		}
	}
	
	protected void generate(PrintStream out) throws ReportException {
		try {
			for (int i = 0; i < testSuites.length; i++) {
				TestSuiteElement testSuite = new TestSuiteElement(testSuites[i]);
		        
		        String projectArtifactId = null;
		        String titleName;
		        // In multi-repository mode the visible title is prefixed with the artifact id,
		        // e.g. "core/MySuite", and the same id selects the summary report link; in single
		        // mode the id is empty.
		        if(isMultiRepositoryMode) {
	        		final String artifactId = factbaseData.getLayoutProject().getArtifactId();
	        		titleName = artifactId + "/" + testSuite.getName();
	        		projectArtifactId = factbaseData.getLayoutProject().getArtifactId();
		        } else {
		        	titleName = testSuite.getName();
		        	projectArtifactId = "";
		        }
		        
		        // The id is normalized before it is used to resolve the summary link.
		        projectArtifactId = Utils.normalizePath(projectArtifactId);
		        final String linkUrl = TestResultFactory.getTestResultLinkResolver().getSummaryResultsLinkUrl(upPath, projectArtifactId);
		        final String link = "<a href=\"" + linkUrl + "\" style=\"color: rgb(166, 166, 166);\" target=\"_blank\">[standard report]</a>";
				// The anchor name is always the bare suite name, so anchors stay the same with or
				// without the artifact prefix.
				final String title = "Test suite: <a name=\"" + testSuite.getName() + "\">" + titleName + "</a>&nbsp;" + link;
				out.println("      <tr>");
				out.println("        <td class=\"message\" style=\"padding-bottom:10px;padding-top:20px;\">");
				out.println("          " + title);
				out.println("        </td>");
				out.println("      </tr>");
				
				final String testCaseTitle = "Test Cases";
				final String imgPath = getImageFolder();
				//generate portlet table style
			    final String divId = "TestCases" + i;
			    out.println("<tr>");
                out.println("   <td>");
                out.println("    " + HTMLUtility.getPortletTable(divId, testCaseTitle, imgPath));
                out.println("   </td>");
                out.println(" </tr>");
				
				out.println("      <tr>");
			 	out.println("        <td>");
			 	// The pane div opened here is closed by the literal closing div written after the
			 	// inner table.
			 	out.println("\t     " + HTMLUtility.getPaneDiv(divId));
			 	out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
			 	generateTestCaseTableHeader(out);
			 	generateTestSuiteData(out, testSuite);
				out.println("          </table>");
				out.println("\t\t</div>");
			 	out.println("        </td>");
				out.println("      </tr>");
			}
			
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}
	
	protected String getImageFolder() {
		final String imgPath = upPath + "images" + "/";
		
		return imgPath;
	}
	
	/**
	 * Writes five columns whose widths add up to 100%, matching the colspan of 5 in the no-data
	 * row.
	 */
	protected void generateTestCaseTableHeader(PrintStream out) {
		out.println("            <thead>");
		out.println("              <tr class=\"report\">");
		out.println("                <th width=\"40%\" nowrap=\"true\">");
		out.println("                  Test Case");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Failure");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Error");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Success");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Time");
		out.println("                </th>");
		out.println("              </tr>");
		out.println("            </thead>");
	}
	
	protected void generateTestSuiteData(PrintStream out, TestSuiteElement testSuite) throws ReportException {
		
		List testCases = testSuite.getTestCases();
		// A suite with no test cases gets a single "There's no data" row spanning all five
		// columns.
		if(!testCases.isEmpty()) {
			Iterator iter = testCases.iterator();
			
			// Each row's class comes from passing the previous class to Utils.getRowClass,
			// starting from "first".
			String trClass = "first";
			while (iter.hasNext()) {
				trClass = Utils.getRowClass(trClass);
				TestCaseElement testCase = (TestCaseElement) iter.next();
				
				final boolean isFailure = testCase.isFailure();
				final boolean isError = testCase.isError();
				final boolean isSuccess = testCase.isSuccess();
				
				// Each cell shows the boolean text and then the square from SquareScoreUtil, e.g.
				// "true&nbsp;" followed by the square markup.
				String strFailure = "" + isFailure + "&nbsp;" + SquareScoreUtil.getViolationSquare(isFailure);
				
				String strError = "" + isError + "&nbsp;" + SquareScoreUtil.getViolationSquare(isError);
				
				
				// The detail page is written before the link to it is built. When a case is both a
				// failure and an error, the else-if puts the link only in the Failure cell.
				if(isFailure || isError) {
					drillDownTestCase(testCase);
					final String url = StackTraceGenerator.getFileName(testCase);
					final String link = "<a href=\"" + url + "\">[&nbsp;Detail&nbsp;]</a>";
					if (isFailure) {
						strFailure = link + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + strFailure;
					} else if(isError) {
						strError = link + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + strError;
					}
				}
				
				out.println("<tr class=\"" + trClass + "\" onmouseover=\"selectRowWithoutLink(this)\" onmouseout=\"deselectRow(this)\">");
				out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println("\t\t" + testCase.getName());
				out.println("\t</td>");
				
				
				out.println("\t<td align=\"right\"  style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println("\t\t" + strFailure);
				out.println("\t</td>");
				
				out.println("\t<td align=\"right\"  style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println("\t\t" + strError);
				out.println("\t</td>");
				
				out.println("\t<td align=\"right\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				// The flag is negated so that a passing case gets the same square as a case that
				// did not fail or error.
				out.println("\t\t" + isSuccess + "&nbsp;" + SquareScoreUtil.getViolationSquare(!isSuccess));
				out.println("\t</td>");
				
				
				out.println("\t<td align=\"right\"  style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println("\t\t" + testCase.getTime());
				out.println("\t</td>");
				out.println("</tr>");
				
			}
			
		} else {
			out.println("<tr class=\"second\">");
			out.println("\t<td colspan=\"5\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\tThere's no data");
			out.println("\t</td>");
			out.println("</tr>");
		}
	}
	
	/**
	 * Writes one detail page per call. A ReportException from it passes up into generate, which
	 * wraps it in another ReportException.
	 */
	protected void drillDownTestCase(TestCaseElement testCase) throws ReportException {
		StackTraceGenerator gen = new StackTraceGenerator(path, upPath, testCase, isMultiRepositoryMode, factbaseData);
		gen.execute();
	}
	
}
