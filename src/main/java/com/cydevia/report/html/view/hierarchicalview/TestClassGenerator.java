/*
 * Writes one HTML page per Java type that lists the type's methods with their unit-test coverage
 * and test-check results. execute opens a UTF-8 file whose path comes from the project source path
 * and the type's qualified name. It binds a CoberturaResultsHelpGenerator to that stream, then
 * generateHtml writes the page shell and calls generate, which emits navigation, the Cobertura
 * link, the type's own data and a Metrics table. For each method, a TestMethodGenerator writes
 * that method's own page before the method's row is printed here. helper, typeFile and
 * coberturaLink are filled in during execute and generate, so generateHtml relies on execute
 * having run first.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.report.BaseValueFactElement;
import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.layout.java.factbase.TypeElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.coberturalink.StandardCoberturaLinkResolver;
import com.cydevia.report.html.view.hierarchicalview.util.SquareScoreUtil;
import com.cydevia.report.html.view.hierarchicalview.util.ViolationUtil;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class TestClassGenerator {
	/**
	 * Fact types read by getMethodTestCheckSquare, one per right-hand column of each method row.
	 */
	public static final String TYPE_NOT_COVERED             = "not-covered";
	public static final String TYPE_INDIRECTLY_TESTED_FACTS = "indirectly-tested";
	public static final String TYPE_TEST_FIRST_FACTS        = "test-first";
	public static final String CLASS_PREFIX                 = "class-";

	protected String path;
	protected String upPath;
	protected String srcPrefix;
	protected TypeElement typeElement;
	protected CoberturaResultsHelpGenerator helper;
	protected FactbaseData factbaseData;
	protected boolean isMultiRepositoryMode;
	protected boolean isInnerClass;
	protected TypeElement outerTypeElement;
	/**
	 * Set in execute; generate uses its parent directory to build the navigation code.
	 */
	protected File typeFile;
	/**
	 * Set in generate before the rows are written, then handed to every TestMethodGenerator
	 * created by drillDownMethod.
	 */
	protected String coberturaLink;
	
	public TestClassGenerator(String path, String upPath, String srcPrefix, TypeElement typeElement, boolean isInnerClass, TypeElement outerTypeElement, FactbaseData factbaseData, boolean isMultiRepositoryMode) {
		this.path             = path;
		this.upPath           = upPath;
		this.typeElement      = typeElement;
		this.srcPrefix        = srcPrefix;
		this.isInnerClass     = isInnerClass;
		this.outerTypeElement = outerTypeElement;
		this.factbaseData     = factbaseData;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
	}
	
	/**
	 * Any failure, such as an unwritable path or an unsupported charset, is wrapped in a
	 * ReportException. Errors from the flush and close in the finally block are swallowed so they
	 * cannot replace the original exception.
	 */
	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			String filePath          = HierarchicalLinkGenerator.getFilePath(path, projectSourcePath, typeElement.getFullQalifiedName());
			typeFile = new File(filePath);
			// Autoflush is off, so the page reaches the file through the flush and close in the
			// finally block.
			out = new PrintStream(new FileOutputStream(typeFile), false, "UTF-8");
			// Must be created before generateHtml, because generate and the row methods call
			// helper for links, data and image paths.
			helper = new CoberturaResultsHelpGenerator(out, typeElement, upPath);
			generateHtml(out);
		} catch(Exception ie) {
			throw new ReportException(ie);
		} finally {
			if(out != null) {
				try {
					out.flush();
				}catch(Exception e){}
				try {
					out.close();
				}catch(Exception e){}
			}
		}
	}
	
	public void generateHtml(PrintStream out) throws ReportException {
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.println("<html>");
		out.println("  <head>");
		out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		out.println("    <title>");
		out.println("      Unit Test Hierarchical View");
		out.println("    </title>");
		// upPath is prefixed to every stylesheet and script path, so the assets resolve relative
		// to where this page is written.
		out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + upPath + "css/default.css\"/>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/highlight.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/selection.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/resize.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/popup.js\"></script>");
		out.println("  </head>");
		out.println("  <body onload=\"javascript:highlight()\">");
		out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		// Writes the table rows that go inside the layout table opened just above.
		generate(out);
		out.println("    </table>");
		out.println("  </body>");
		out.println("</html>");
	}
	
	protected void generate(PrintStream out) throws ReportException {
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			// Dereferences typeFile, so this throws if execute has not set it.
			String xpNavigationCode = HierarchicalLinkGenerator.getXPNavigationCode(typeFile.getParentFile().getAbsolutePath(), projectSourcePath, typeElement);
			out.println("\t\t<tr>");
			out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
			out.println(xpNavigationCode);
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");
			
			// The project artifact id is passed only when the factbase holds multiple projects;
			// otherwise the id is an empty string.
			String projectId = factbaseData.isMultiple() ? factbaseData.getLayoutProject().getArtifactId() : "";
			// Uses outerTypeElement rather than typeElement, so an inner class links to its
			// enclosing class's entry; outerTypeElement is dereferenced here and must be non-null
			// even for top-level types.
			coberturaLink = StandardCoberturaLinkResolver.getInstance().getClassLinkUrl(upPath, outerTypeElement.getFullQalifiedName(), projectId);
			helper.generateStandardCoberturaLink(coberturaLink);
			helper.generateCurrentArtifactData(out);
			
			generateSubArtifacts(out);
		} catch (Exception e) {
			throw new ReportException(e);
		}
		
	}
	
	/**
	 * Wraps the method rows in a "Metrics" portlet; the same divId is given to both the portlet
	 * table and its pane.
	 */
	protected void generateSubArtifacts(PrintStream out) throws ReportException {
        String title = "Metrics";
        String imgPath = helper.getImageFolder();
        String divId = "Metrics";
        out.println("<tr>");
        out.println("   <td style=\"padding-top: 15px;\">");
        out.println("    " + HTMLUtility.getPortletTable(divId, title, imgPath));
        out.println("   </td>");
        out.println(" </tr>");
        out.println("<tr>");
        out.println("   <td>");
        out.println("\t     " + HTMLUtility.getPaneDiv(divId));
        out.println("\t\t\t<table class=\"summarylist\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
        CoberturaResultsHelpGenerator.generateMetricTableHeader(out, true, upPath);
        processSubArtifacts(out);
        out.println("\t\t\t</table>");
        out.println("\t\t</div>");
        out.println("   </td>");
        out.println(" </tr>");
	}
	
	protected void processSubArtifacts(PrintStream out) throws ReportException {
		// Utils.getRowClass runs before each row, starting from "first", so every row's class
		// comes from the previous one.
		String trClass = "first";
		IStructureElement[] methodElems = typeElement.listStrucureChildrenOfType("java-method");
		// A null or empty method list gives a single message row spanning 7 columns, matching the
		// seven cells of a method row.
		if (methodElems != null && methodElems.length > 0) {
			for (int i = 0; i < methodElems.length; i++) {
				MethodElement methodElem = new MethodElement(methodElems[i]);
				// The method's page is written before its row; a ReportException there aborts this
				// whole class page.
				drillDownMethod(methodElem);
				trClass = Utils.getRowClass(trClass);
				// Row ids are index based, so the third method gets "2_row".
				String rowId = "" + i + "_" + "row";
				generateMethodsData(out, methodElem, rowId, trClass);
			}
		} else {
			out.println("      <tr>");
			out.println("      \t<td colspan=\"7\" style=\"padding: 0px 5px 0px 5px;\">");
			out.println("      \tNo methods detected");
			out.println("          </td>");
			out.println("      </tr>");
		}
	}
	
	protected void drillDownMethod(MethodElement methodElem) throws ReportException {
		TestMethodGenerator methodGenerator = new TestMethodGenerator(path, upPath, srcPrefix, methodElem, factbaseData, isMultiRepositoryMode, coberturaLink);
		methodGenerator.execute();
	}
	
	protected void generateMethodsData(PrintStream out, MethodElement methodElem, String rowId, String trClass) throws ReportException {
		// A value of -1 marks missing coverage when the method has no test-coverage fact; it is
		// passed unchanged to ViolationUtil.
		double lineCoverage = -1;
		double branchCoverage = -1;
		IFactElement[] facts = methodElem.listFactsOfType(0, "test-coverage", null);
		if (facts != null && facts.length > 0) {
			// Only the first test-coverage fact is used.
			BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement)facts[0]);
			lineCoverage = fact.getLineRate();
			branchCoverage = fact.getBranchRate();
		}
		
		
		// The anchor name is the method name, followed by a colon and its comma-separated
		// parameter types when it has any. For foo(int, String) this gives "foo:int,String"; a
		// method with no parameters gives "foo".
		StringBuffer linkName = new StringBuffer(methodElem.getName());
		List params = methodElem.getParameters();
		if(params != null && !params.isEmpty()) {
			linkName.append(":");
			Iterator paramIter = params.iterator();
			while (paramIter.hasNext()) {
				MethodElement.Parameter parameter = (MethodElement.Parameter) paramIter.next();
				linkName.append(parameter.getType());
				if(paramIter.hasNext()) {
					linkName.append(",");
				}
			}
		}
		// Both the anchor name and its visible text are HTML-encoded.
		String link = "<a name=\"" + HTMLUtil.encode(linkName.toString()) + "\">" + HTMLUtil.encode(methodElem.toString()) + "</a>";
		
		
		
		String name = CoberturaResultsHelpGenerator.getElementName(methodElem);
		String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
		// Clicking anywhere on the row navigates to this URL, which is built from the element name
		// under the project source path.
		String url = HierarchicalLinkGenerator.getUrl(upPath, projectSourcePath, name);
		out.println("<tr onclick=\"javascript:document.location.href='" + url + "';\" "
			       + "onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" "
			       + "id=\"" + rowId + "\" "
				   +"class=\"" + trClass + "\">");
		out.println("\t<td align=\"center\">");
		out.println("\t\t<img src=\"" + helper.getImageFolder() + "artifact_method.gif" + "\"></img>");
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
		out.println("\t\t" + link);
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getViolationPercent(lineCoverage, null));
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getViolationPercent(branchCoverage, null));
		out.println("\t</td>");
      	out.println("\t<td align=\"right\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + getMethodTestCheckSquare(methodElem, TestClassGenerator.TYPE_NOT_COVERED));
		out.println("\t</td>");
      	out.println("\t<td align=\"right\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + getMethodTestCheckSquare(methodElem, TestClassGenerator.TYPE_INDIRECTLY_TESTED_FACTS));
		out.println("\t</td>");
		out.println("\t<td align=\"right\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + getMethodTestCheckSquare(methodElem, TestClassGenerator.TYPE_TEST_FIRST_FACTS));
		out.println("\t</td>");
		out.println("</tr>");
	}
	
	/**
	 * Returns the negation of the first matching fact's value followed by a square. A fact value
	 * of "true" marks a violation and prints "false" with a violation square. With no fact, it
	 * prints "N/A" with the N/A square.
	 */
	protected String getMethodTestCheckSquare(MethodElement methodElem, String testCheckType) {
		String res = null;
		IFactElement[] facts = methodElem.listFactsOfType(-1, testCheckType, null);
		boolean isViolation = false;
		if (facts != null && facts.length > 0) {
			IValueFactElement testCheckFact = (IValueFactElement)facts[0];
			String val = (String)testCheckFact.getValue();
			// Boolean.valueOf yields true only for "true" ignoring case, so null or any other text
			// counts as no violation and prints "true".
			isViolation = Boolean.valueOf(val).booleanValue();
			res = !isViolation + "&nbsp;" + SquareScoreUtil.getViolationSquare(isViolation);
		} else {
			res = "N/A&nbsp;" + SquareScoreUtil.getNASquare();
		}
		return res;
	}
}
