/*
 * Writes one UTF-8 HTML page per Java package listing unit-test coverage metrics for that
 * package's child packages and types, and generates a page for each of those children. execute
 * opens the page file and builds the helper, then generateHtml writes the head, and generate
 * writes the navigation bar, the Cobertura link and the element's own data before
 * processSubArtifacts adds one metrics row per child. Child packages get their own
 * TestPackageGenerator and types a TestClassGenerator, so the whole package tree is written
 * depth-first. generateHtml and generate rely on packageFile and helper, which only execute sets.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.check.report.BaseValueFactElement;
import com.cydevia.layout.java.factbase.PackageElement;
import com.cydevia.layout.java.factbase.TypeElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.coberturalink.StandardCoberturaLinkResolver;
import com.cydevia.report.html.view.hierarchicalview.util.ViolationUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

public class TestPackageGenerator
{
	/**
	 * Package or other structure element this page describes; its java-package and java-type
	 * children become the table rows.
	 */
	protected StructureElementDecorator element;

	/**
	 * Relative prefix from this page back to the report root, put in front of every css, js, image
	 * and row link URL.
	 */
	protected String upPath;

	protected String path;
	
	protected String srcPrefix;

	/**
	 * Chooses between the helper's current-artifact and package-artifact summaries; generators
	 * created by drillDownPackage always pass false.
	 */
	protected boolean isSourceElement;

	protected FactbaseData factbaseData;

	protected boolean isMultiRepositoryMode;

	/**
	 * Stays null until execute creates it, so calling generateHtml on a fresh instance fails in
	 * generate.
	 */
	protected CoberturaResultsHelpGenerator helper;
	
	/**
	 * Counts the rows written so far on this page only, because each child package page has its
	 * own generator starting at zero.
	 */
	protected int elementsCount;
	
	/**
	 * Set by execute; generate builds the navigation code relative to this file's parent
	 * directory.
	 */
	protected File packageFile;	
	
	public TestPackageGenerator(String path, String upPath, String srcPrefix, StructureElementDecorator element, 
			boolean isSourceElement, FactbaseData factbaseData, boolean isMultiRepositoryMode)
	{
		this.upPath = upPath;
		this.element = element;
		this.path = path;
		this.srcPrefix = srcPrefix;
		this.isSourceElement = isSourceElement;
		this.factbaseData = factbaseData;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
	}

	/**
	 * Derives the page file from path, the project source path and the element name, then writes
	 * the whole page into it; any failure is rethrown wrapped in ReportException.
	 */
	public void execute() throws ReportException
	{
		PrintStream out = null;
		try
		{
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			String filePath = HierarchicalLinkGenerator.getFilePath(path, projectSourcePath, CoberturaResultsHelpGenerator.getElementName(element));
			packageFile = new File(filePath);
			// Autoflush is off, so buffered output reaches the file through the flush and close in
			// the finally block.
			out = new PrintStream(new FileOutputStream(packageFile), false, "UTF-8");
			// The helper is given the same stream, which lets its generate methods write into this
			// page without taking out as a parameter.
			helper = new CoberturaResultsHelpGenerator(out, element, upPath);
			generateHtml(out);
		}
		catch(Exception ie)
		{
			throw new ReportException(ie);
		}
		finally
		{
			// out is still null when the failure happened before the file was opened, and then
			// there is nothing to release.
			if (out!=null)
			{
				try
				{
					out.flush();
				}
				catch(Exception e)
				{
					//can be ignored!
				}
				
				// Close has its own try block so that it still runs when the flush above has
				// thrown.
				try
				{
					out.close();
				}
				catch(Exception e)
				{
					//can be ignored!
				}
			}
		} 		
	}

	public void generateHtml(PrintStream out) throws ReportException
	{		
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.println("<html>");
		out.println("  <head>");
		out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		out.println("    <title>");
		out.println("      Unit Test Hierarchical View");
		out.println("    </title>");
		out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + this.upPath + "css/default.css\"/>");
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

	protected void generate(PrintStream out) throws ReportException
	{
		try
		{
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			// Needs packageFile, so this only works after execute has set it.
			String xpNavigationCode = HierarchicalLinkGenerator.getXPNavigationCode(packageFile.getParentFile().getAbsolutePath(), 
					projectSourcePath, element);
			out.println("\t\t<tr>");
			out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
			out.println(xpNavigationCode);
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");
			
			// The artifact id is passed only when the factbase data covers several projects;
			// otherwise the id is an empty string.
			String projectId = factbaseData.isMultiple() ? factbaseData.getLayoutProject().getArtifactId() : "";
			String url = StandardCoberturaLinkResolver.getInstance().getPackageLinkUrl(upPath, 
					CoberturaResultsHelpGenerator.getElementName(element), projectId);

			// The helper writes this link into the stream it was built with, placing it after the
			// navigation row.
			helper.generateStandardCoberturaLink(url);
			
			if (isSourceElement)
			{
				helper.generateCurrentArtifactData(out);				
			}
			else
			{
				helper.generatePackageArtifactData(out);
			}
			
			generateSubArtifacts(out);
		}
		catch(Exception e)
		{
			throw new ReportException(e);
		}
	}



	/**
	 * Wraps the rows in a collapsible "Metrics" portlet; the same divId ties the portlet title
	 * table to the pane div that holds the table.
	 */
	protected void generateSubArtifacts(PrintStream out) throws ReportException
	{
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
		out.println("\t\t\t<table id=\"metrics_table\" class=\"summarylist\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		CoberturaResultsHelpGenerator.generateMetricTableHeader(out, false, this.upPath);
		
		// Rows must fall between the header and the closing table tag written below.
		processSubArtifacts(out);
		out.println("\t\t\t</table>");
		out.println("\t\t</div>");
		out.println("   </td>");
		out.println(" </tr>");
		
	}

	/**
	 * Lists child packages before types, and threads trClass through both loops so row classes
	 * continue as one sequence across them.
	 */
	protected void processSubArtifacts(PrintStream out) throws ReportException
	{
		String trClass = "first";
		IStructureElement[] packageElems = element.listStrucureChildrenOfType("java-package");
		if (packageElems != null && packageElems.length > 0)
		{
			for(int i = 0; i < packageElems.length; i++)
			{
				PackageElement packElem = new PackageElement(packageElems[i]);
				trClass = Utils.getRowClass(trClass);
				// The child's row is written to this page before drillDownPackage writes the
				// child's own page to a separate file; out is not touched by the recursion.
				processArtifact(out, packElem, true, trClass);
				drillDownPackage(packElem);				
			}
		}
		IStructureElement[] typeElems = element.listStrucureChildrenOfType("java-type");
		if (typeElems != null && typeElems.length > 0)
		{
			for(int i = 0; i < typeElems.length; i++)
			{
				TypeElement typeElem = new TypeElement(typeElems[i]);
				// A top-level type passes itself as its own outer type.
				trClass = processTypeElement(out, typeElem, trClass, false, typeElem); 
			}
		}
	}

	/**
	 * Writes the type's row, generates its class page, then recurses into its nested types
	 * depth-first and returns the last row class so the caller's sequence continues. For type A
	 * holding B, which holds C, the rows come out as A, B, C, with B and C flagged as inner and
	 * all three given A as the outer type.
	 */
	protected String processTypeElement(PrintStream out, TypeElement typeElem, String trClass, 
			boolean isInnerClass, TypeElement outerTypeElement) throws ReportException
	{
		trClass = Utils.getRowClass(trClass);
		processArtifact(out, typeElem, false, trClass);
		drillDownClass(typeElem, isInnerClass, outerTypeElement);
		
		IStructureElement[] typeElems = typeElem.listStrucureChildrenOfType("java-type");
		for(int i = 0; i < typeElems.length; i++)
		{
			TypeElement innerTypeElem = new TypeElement(typeElems[i]);
			// The outer type is passed on unchanged, so nested types at any depth refer to the
			// top-level type.
			trClass = processTypeElement(out, innerTypeElem, trClass, true, outerTypeElement);
		}	
		return trClass;
	}

	protected void drillDownClass(TypeElement typeElem, boolean isInnerClass,
			TypeElement outerTypeElement) throws ReportException
	{
		TestClassGenerator classGenerator = new TestClassGenerator(path, upPath, srcPrefix, typeElem, isInnerClass, outerTypeElement, 
				factbaseData, isMultiRepositoryMode);
		classGenerator.execute();		
	}


	protected void drillDownPackage(PackageElement packElem) throws ReportException
	{			
		// Child pages always pass false for isSourceElement, so they show the package artifact
		// summary.
		TestPackageGenerator packageGenerator = new TestPackageGenerator(path, upPath, srcPrefix, packElem, false, 
				factbaseData, isMultiRepositoryMode);
		packageGenerator.execute();
	}


	/**
	 * Writes one clickable table row for a package or type with line coverage, branch coverage,
	 * complexity and three test-check cells.
	 */
	protected void processArtifact(PrintStream out, StructureElementDecorator layoutElement, boolean isPackage, String trClass) throws ReportException
	{
		elementsCount++;
		IFactElement[] facts = layoutElement.listFactsOfType(0, "test-coverage", null);
		// -1 marks a missing value when the element has no test-coverage fact, and it is passed on
		// unchanged to the ViolationUtil formatters.
		double lineCoverage = -1;
		double branchCoverage = -1;			
		double complexity = -1;
		if (facts != null && facts.length > 0)
		{
			// Only the first test-coverage fact is read; any further ones are ignored.
			BaseValueFactElement fact = new BaseValueFactElement((IValueFactElement)facts[0]);
			lineCoverage = fact.getLineRate();
			branchCoverage = fact.getBranchRate();
			complexity = fact.getComplexity();
		}
		
		String name = CoberturaResultsHelpGenerator.getElementName(layoutElement);
		String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
		String url = HierarchicalLinkGenerator.getUrl(upPath, projectSourcePath, name);					
		
		String ruleRowId = name + "_row"; 
		out.println("<tr onclick=\"javascript:document.location.href='" + url + "';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\"" + ruleRowId + "\" class=\"" + trClass + "\">");		
		out.println("\t<td align=\"center\">");
		out.println("\t\t" + getArtifactImage(isPackage));
		out.println("\t</td>");
		
		out.println("\t<td class=\"linkText\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
		out.println("\t\t" + name);
		out.println("\t</td>");		
		
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getViolationPercent(lineCoverage, null));
		out.println("\t</td>");
		
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getViolationPercent(branchCoverage, null));
		out.println("\t</td>");			
		
		out.println("\t<td align=\"right\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getCoberturaMetricValue(complexity));			
		out.println("\t</td>");
		
		// elementsCount gives each check cell a unique id within the page, which is also passed to
		// getTestCheckStr; the third row, for example, gets notcovered_3, indirectlytested_3 and
		// testfirst_3.
		String notCovId = "notcovered_" + elementsCount;
		out.println("\t<td id=\"" + notCovId + "\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getTestCheckStr(layoutElement, "not-covered", notCovId));			
		out.println("\t</td>");
		
		String indirId = "indirectlytested_" + elementsCount;
		out.println("\t<td id=\"" + indirId + "\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getTestCheckStr(layoutElement, "indirectly-tested", indirId));			
		out.println("\t</td>");
		
		String testFirstId = "testfirst_" + elementsCount; 
		out.println("\t<td id=\"" + testFirstId + "\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + ViolationUtil.getTestCheckStr(layoutElement, "test-first", testFirstId));			
		out.println("\t</td>");
		
		out.println("</tr>");
	}
	
	/**
	 * Builds an img tag pointing to the package or type icon inside the helper's image folder.
	 */
	protected String getArtifactImage(boolean isPackage)
	{
		String image = isPackage ? "artifact_package.gif" : "artifact_type.gif";
		String res = "<img src=\"" + helper.getImageFolder() + image + "\"></img>";
		return res;
	}	
}
