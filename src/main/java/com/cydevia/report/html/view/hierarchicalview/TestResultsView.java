/*
 * Writes testSuite.html, a page listing every test suite found in the loaded test-result factbases
 * with their test, error and failure counts and time, and exposes the file name, id and paths that
 * IView needs. execute opens the file, generateHtml writes the head, and generate adds a
 * navigation row and a portlet holding the suite table. generateTestResult loads the factbases,
 * which also sets isMultiRepositoryMode, then for each factbase with suites it first has
 * TestCaseGenerator write the test-case pages and then adds one row per suite linking to that
 * suite's anchor. A single "No items detected" row is written when no factbase has any suite.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.layout.ProjectLayoutProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.FactBaseRepositoryHelper;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.util.file.HTMLUtility;
import com.cydevia.surefire.test.report.model.TestSuiteElement;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TestResultsView implements IView
{
	/**
	 * Structure type looked up among the children of each factbase root element.
	 */
	public static final String TYPE_TEST_SUITE = "test-suite";	
	public static final String TEST_SUITE_FILE_NAME = "testSuite.html";	
	public static final String TEST_RESULTS_VIEW_ID = "TestResults";

	protected String path;
	
	protected String reportName;
	
	protected String domainName;
	
	/**
	 * Only loadTestResultFactbase assigns this, so it is false until generateTestResult has loaded
	 * the factbases; processTestFb and generateTestCase read it after that.
	 */
	protected boolean isMultiRepositoryMode;

	protected Navigation navigation;

	public TestResultsView(String path, String domainName, String reportName)
	{
		this.path = path;
		this.domainName = domainName;
		this.reportName = reportName;
	}


	public void execute(Navigation navigation) throws ReportException
	{
		this.navigation = navigation;
		PrintStream out = null;

		try
		{
			// The page is always named testSuite.html and placed directly under path.
			out = new PrintStream(new FileOutputStream(this.path + "/" + TEST_SUITE_FILE_NAME), false, "UTF-8");
			generateHtml(out);
		}
		catch(Exception ie)
		{
			throw new ReportException(ie);
		}
		finally
		{
			// out is still null when opening the file failed, so the stream is only released when
			// it was actually opened.
			if (out!=null)
			{
				try
				{
					out.flush();
					out.close();
				}
				catch(Exception e)
				{
					//can be ignored!
				}
			}
		} 
	}	

	protected void generateHtml(PrintStream out) throws ReportException
	{		
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.println("<html>");
		out.println("  <head>");
		out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		out.println("    <title>");
		out.println("      Report - Unit Test Hierarchical view");
		out.println("    </title>");
		out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + getUpPath() + "css/default.css\"/>");
		out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/highlight.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/selection.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/resize.js\"></script>");
		out.println("  </head>");
		out.println("  <body onload=\"javascript:highlight()\">");
		out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		generate(out);
		out.println("    </table>");
		out.println("  </body>");
		out.println("</html>");
	}

	protected void generate(PrintStream out) throws ReportException
	{
		out.println("\t\t<tr>");
		out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
		createXPNavigator(out);
		out.println("\t\t\t</td>");
		out.println("\t\t</tr>");
		
		String title = "Unit tests results";
		String imgPath = getImageFolder();	
		String divId = "UnitTestsResults";
				
		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, title, imgPath));
		out.println("   </td>");
		out.println(" </tr>");
		out.println("      <tr>");
		out.println("        <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");		
			
		generateTestSuiteTableHeader(out);
		generateTestResult(out);
	
		out.println("          </table>");
		out.println("\t\t</div>");
		out.println("        </td>");
		out.println("      </tr>");
	}

	/**
	 * Writes five column headers whose widths add up to 100%; showEmptySuiteRow spans the same
	 * five columns.
	 */
	protected void generateTestSuiteTableHeader(PrintStream out)
	{
		out.println("            <thead>");
		out.println("              <tr class=\"report\">");
		out.println("                <th width=\"40%\" nowrap=\"true\">");
		out.println("                  Test Suite");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Tests");
		out.println("                </th>");		
		out.println("                <th width=\"15%\">");
		out.println("                  Errors");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Failures");
		out.println("                </th>");
		out.println("                <th width=\"15%\">");
		out.println("                  Time");
		out.println("                </th>");
		out.println("              </tr>");
		out.println("            </thead>");
	}

	/**
	 * With the fixed up path this yields "../../images/".
	 */
	protected String getImageFolder()
	{
		String imgPath = getUpPath() + "images" + "/";
		return imgPath;
	}

	protected void generateTestResult(PrintStream out) throws ReportException
	{
		List testFbs = loadTestResultFactbase();
		if (testFbs != null && !testFbs.isEmpty())
		{
			Iterator fbIter = testFbs.iterator();			
			// trClass is carried across factbases so row classes continue as one sequence over all
			// suites.
			String trClass = "first";
			// Records whether any factbase produced rows; factbases that exist but hold no suites
			// still lead to the empty row.
			boolean hasTestSuites = false;
			while(fbIter.hasNext())
			{
				FactbaseData fbData = (FactbaseData)fbIter.next();
				
				if (hasTestSuites(fbData))
				{
					trClass = processTestFb(fbData, out, trClass);
					hasTestSuites = true;
				}
			}
			if (!hasTestSuites)
			{
				showEmptySuiteRow(out);
			}			
		}
		else 
		{
			showEmptySuiteRow(out);
		}
	}

	/**
	 * Returns true when the factbase root has at least one test-suite child; a null or empty child
	 * list gives false.
	 */
	protected boolean hasTestSuites(FactbaseData fbData)
	{
		IFactBase testResult = fbData.getFactbase();
		boolean hasSuites = false;
		IStructureElement[] testSuites = testResult.getRootElement().listStrucureChildrenOfType(TYPE_TEST_SUITE);
		if (testSuites!=null&&testSuites.length>0)
		{
			hasSuites = true;
		}
		return hasSuites;
	}

	protected void showEmptySuiteRow(PrintStream out)
	{
		out.println("\t<tr>");
		out.println("\t\t<td colspan=\"5\">");
		out.println("       \tNo items detected");
		out.println("       </td>");
		out.println("   </tr>");
	}

	protected String processTestFb(FactbaseData fbData, PrintStream out, String trClass) throws ReportException
	{
		IFactBase testResult = fbData.getFactbase();
		IStructureElement[] testSuites = testResult.getRootElement().listStrucureChildrenOfType(TYPE_TEST_SUITE);
		
		// Test-case pages are generated before the rows that link to them are written.
		generateTestCase(testSuites, fbData);
		
		for(int i = 0; i < testSuites.length; i++)
		{
			TestSuiteElement testSuite = new TestSuiteElement(testSuites[i]);
			
			String linkTitle = null;
			String url = null;
			
			// In multi-repository mode the displayed title is prefixed with the project's artifact
			// id, for example "moduleA/SuiteX" instead of "SuiteX"; both branches build the same
			// URL, which points to the suite's anchor in the test-case page.
			if (isMultiRepositoryMode)
			{
				String artifactId = fbData.getLayoutProject().getArtifactId(); 
				linkTitle = artifactId + "/" + testSuite.getName();
				url = TestCaseFilePathGenerator.getPath(isMultiRepositoryMode, fbData) + "#" + testSuite.getName();
 			}
			else
			{
				linkTitle = testSuite.getName();
				url = TestCaseFilePathGenerator.getPath(isMultiRepositoryMode, fbData) + "#" + testSuite.getName();
			}
			
			linkTitle = Utils.normalizePath(linkTitle);
			
			// The row id is the normalized title shown in the first cell.
			String ruleRowId = linkTitle; 
			
			trClass = Utils.getRowClass(trClass);
				
			out.println("<tr onclick=\"javascript:document.location.href='" + url + "';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\"" + ruleRowId + "\" class=\"" + trClass + "\">");		
				
			out.println("\t<td class=\"linkText\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\t" + linkTitle);
			out.println("\t</td>");		
				
			out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\t" + testSuite.getTests());
			out.println("\t</td>");
				
			out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\t" + testSuite.getErrors());
			out.println("\t</td>");
				
			out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\t" + testSuite.getFailures());
			out.println("\t</td>");				
			
			out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("\t\t" + testSuite.getTime());
			out.println("\t</td>");		
				
			out.println("</tr>");
		}
		// Returns the last row class so the next factbase continues the sequence.
		return trClass;
	}	
	
	protected void createXPNavigator(PrintStream out) throws ReportException
	{
		try
		{
			XPNavigator xpNavigator = XPNavigator.getInstance();
			List navElements = new ArrayList();
			// Breadcrumb order matters: the root element first, then the test results element.
			NavigationElement root = xpNavigator.createRootElement();
			navElements.add(root);
			
			NavigationElement testResultsElement = xpNavigator.createTestResultsElement();
			navElements.add(testResultsElement);
			
			String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
			out.println(xpNaigationCode);
		}
		catch(Exception e)
		{
			throw new ReportException(e);
		}
	}
	
	protected void generateTestCase(IStructureElement[] testSuites, FactbaseData fbData) throws ReportException
	{
		TestCaseGenerator testCaseGen = new TestCaseGenerator(path, 
				testSuites, getUpPath(), fbData, isMultiRepositoryMode);
		testCaseGen.execute();
	}
	
	protected List loadTestResultFactbase() throws ReportException
	{
		try
		{
			List res = new ArrayList();
			// Loads every factbase with id "test-result" for the current project as a list of
			// FactbaseData.
			String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
			String factbaseId = "test-result";
			res.addAll(FactBaseRepositoryHelper.getInstance().loadFactbases(factbaseId, projectId, 
					null, true));			
			// Sets the repository mode as a side effect; callers must load the factbases before
			// building rows or test-case pages.
			isMultiRepositoryMode = ProjectLayoutProvider.getInstance().isMultiRepositoryMode();
			return res;
		}
		catch(Exception ie)
		{
			throw new ReportException(ie);
		}
	}

	public boolean canGenerate()
	{
		// The view is always generated, whether or not any test results exist.
		return true;
	}

	public String getFileName()
	{
		return TEST_SUITE_FILE_NAME;
	}

	public String getID()
	{
		return TEST_RESULTS_VIEW_ID;
	}

	public String getDownPath()
	{
		// Resolves to domainName/reportName/testSuite.html relative to the report root.
		String res = getDownDirectory() + "/" + getFileName();
		return res;
	}

	public String getDownDirectory()
	{
		return this.domainName + "/" + this.reportName;
	}

	public String getUpPath()
	{
		// Two levels up, matching the two-segment down directory domainName/reportName, so
		// "../../" leads back to the report root.
		String res = "../../";
		return res;
	}
}
