/*
 * Writes one HTML commit-activity page for a source folder or package, then recursively writes a
 * page for each child package it lists. generate() builds the output file from the project source
 * path and the element's name, opens it as UTF-8, and calls generateHtml, which wraps
 * generate(PrintStream) in the page head and body. The body has a navigation row, the element's
 * artifact metrics, a Packages table whose rows link to the child pages, a Classes table of
 * authors per type, and per-author commit percentages. Every author figure comes from the
 * "author-commit" fact on a structure element, read directly or through AuthorInfoFact.
 */
package com.cydevia.report.html.view.commitactivityview;

import com.cydevia.check.rule.AuthorInfoFact;
import com.cydevia.layout.java.factbase.PackageElement;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.layout.java.factbase.TypeElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.impl.StructureElementDecorator;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.hierarchicalview.HierarchicalLinkGenerator;
import com.cydevia.report.html.view.hierarchicalview.util.ViolationUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Map;

public class AuthorInfoGenerator {
	
	/**
	 * Element whose page is written. Its type decides the file and link name through
	 * getElementName, and its children fill the Packages and Classes tables.
	 */
	protected StructureElementDecorator element; 
	
	/**
	 * Put in front of every css, js and images link and every package URL. Child generators
	 * receive it unchanged.
	 */
	protected String upPath;
	
	/**
	 * Base handed to CommitActivityLinkGenerator.getPackageFilePath, together with the element
	 * name, to place the output file. Child generators reuse it as is.
	 */
	protected String path;

	/**
	 * Passed with factbaseData and isMultiRepositoryMode to
	 * HierarchicalLinkGenerator.getProjectSourcePath, which is called again wherever a file path,
	 * navigation code or URL is built.
	 */
	protected String srcPrefix;

	/**
	 * True selects the single-column overall metrics block. False selects the Direct/Overall
	 * comparison table, and every drilled-down child is created with false.
	 */
	protected boolean isSourceElement;
	
	protected FactbaseData factbaseData;

	protected boolean isMultiRepositoryMode;
	
	/**
	 * Set only by generate(). generate(PrintStream) reads its parent folder to build the
	 * navigation code, so generateHtml depends on generate() having run first on this instance.
	 */
	protected File filePath;

	public AuthorInfoGenerator(String path, String upPath, String srcPrefix, StructureElementDecorator element, 
			boolean isSourceElement, FactbaseData factbaseData, boolean isMultiRepositoryMode) {
		this.upPath = upPath;
		this.element = element;
		this.path = path;
		this.srcPrefix = srcPrefix;
		this.isSourceElement = isSourceElement;
		this.factbaseData = factbaseData;
		this.isMultiRepositoryMode = isMultiRepositoryMode;
	}

	
	/**
	 * Any failure in finding, opening or writing the file is rethrown as ReportException.
	 */
	public void generate() throws ReportException {
		PrintStream out = null;
		
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			String strFilePath = CommitActivityLinkGenerator.getPackageFilePath(path, projectSourcePath, getElementName(element));
			
			filePath = new File(strFilePath);
			// UTF-8 here matches the charset that generateHtml declares in the page's meta tag.
			out = new PrintStream(new FileOutputStream(filePath), false, "UTF-8");
			
			generateHtml(out);
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
			// out is null only when building the path or opening the file failed. Flush and close
			// each swallow their own exception, so a close failure cannot replace the exception
			// already on its way out.
			if (out != null) {
				try {
					out.flush();
				} catch (Exception e) {}
				try {
					out.close();
				} catch (Exception e) {}
			}
		}
	}
	
	
	/**
	 * Writes the fixed document head, with the stylesheet and scripts resolved under upPath. It
	 * then opens the body table whose rows generate(PrintStream) fills, and closes it afterwards.
	 */
	public void generateHtml(PrintStream out) throws ReportException {
		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
		out.println("<html>");
		out.println("  <head>");
		out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
		out.println("    <title>");
		out.println("      Commit Activity view");
		out.println("    </title>");
		out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + upPath + "css/default.css\"/>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/highlight.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/selection.js\"></script>");
		out.println("\t <script type=\"text/javascript\" src=\"" + upPath + "js/resize.js\"></script>");
		out.println("  </head>");
		out.println("  <body>");
		out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		
		generate(out);
		
		out.println("    </table>");
		out.println("  </body>");
		out.println("</html>");
	}
	
	
	/**
	 * Sections come out in a fixed order: navigation, artifact metrics, Packages, Classes, author
	 * percentages. Any exception from them is rewrapped in ReportException.
	 */
	protected void generate(PrintStream out) throws ReportException {
		try {
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			String xpNavigationCode = CommitActivityLinkGenerator.getXPNavigationCode(filePath.getParentFile().getAbsolutePath(), projectSourcePath, element);
							
			out.println("\t\t<tr>");
			out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
			out.println(xpNavigationCode);
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");
			
			out.println("\t\t<tr>");
			out.println("\t\t\t<td>");
			
			// A source element shows overall counts only, while a package shows its direct and
			// overall counts side by side.
			if (!isSourceElement) {
				generatePackageArtifactData(out);
			} else {
				generateCurrentArtifactData(out);
			}
			
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");	
			
			// Before its row is printed, each child package also gets its own page written here.
			generatePackages(out);
			
			generateClassesInfo(out);
			
			generateAuhtorsCommitInfo(out);
			
		} catch (Exception e) {
			throw new ReportException(e);
		}
		
	}
	
	
	/**
	 * The Packages section is a portlet header row followed by a pane holding one metrics row per
	 * child package. If there are none, it holds a single placeholder row.
	 */
	protected void generatePackages(PrintStream out) throws ReportException {
		String title = "Packages";
		String imgPath = getImageFolder();
		String divId = "Packages";

		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, title,imgPath));
		out.println("   </td>");
		out.println(" </tr>");

		// workspace divs
		out.println("      <tr>");
		out.println("        <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		
		CommitActivityHelpGenerator.generateMetricTableHeader(out);

		// A null or empty result both lead to the "No packages" row.
		IStructureElement[] packages = element.listStrucureChildrenOfType("java-package");
		String trClass = "first";
		if (packages != null && packages.length > 0) {
			for (int i = 0; i < packages.length; i++) {
				trClass = Utils.getRowClass(trClass);
				// Wrapping the child in PackageElement is what lets getElementName's cast succeed
				// later for this row's name.
				PackageElement subPackage = new PackageElement(packages[i]);  
				AuthorInfoFact subPackageAuthorInfo = getAuthorInfo(subPackage); 
				
				// The child's page, and recursively the pages of its own sub-packages, is written
				// in full before this row is printed. Each goes to a separate file while this
				// page's stream stays open.
				drillDownPackage(subPackage);

				generatePackage(out, subPackage, subPackageAuthorInfo, trClass);
			}
		} else {
			// colspan 4 spans the four columns that generateMetricTableHeader wrote.
			out.println("<tr>");
			out.println("\t<td colspan=\"4\" class=\"rule\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
			out.println("\t\tNo packages");
			out.println("\t</td>");
			out.println("</tr>");
		}
		
		out.println("          </table>");
		out.println("\t\t</div>");
		out.println("        </td>");
		out.println("      </tr>");
	}
	
	
	/**
	 * Only types that carry an author-commit fact get a row. If none do, a single placeholder row
	 * spans both columns.
	 */
	protected void generateClassesInfo(PrintStream out) {
		String title = "Classes";
		String imgPath = getImageFolder();
		String divId = "Classes";

		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, title,imgPath));
		out.println("   </td>");
		out.println(" </tr>");

		// workspace divs
		out.println("      <tr>");
		out.println("        <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		
		generateAuthorInfoTableHead(out);
		
		boolean hasClassAuthorInfo = false;
		IStructureElement[] types = element.listStrucureChildrenOfType("java-type");
		String trClass = "first";
		// Needs a non-null array. An empty one goes straight to the placeholder row.
		for (int i = 0; i < types.length; i++) {
			// The row class advances even for types that are skipped below. The class sequence
			// therefore follows each type's position among all children, not the rows actually
			// printed.
			trClass = Utils.getRowClass(trClass);
			TypeElement typeElem = new TypeElement(types[i]);		
			IValueFactElement classCommitInfo = getClassAuthorInfo(typeElem); 
			if (classCommitInfo != null) {
				hasClassAuthorInfo = true;
				generateClass(out, typeElem, classCommitInfo, trClass);
			}
		}
		
		if (!hasClassAuthorInfo) {
			out.println("      <tr>");
			out.println("      \t<td class=\"rule\" colspan=\"2\" style=\"padding: 2px 5px 2px 5px;\">");
			out.println("      \tNo classes commit info detected");
			out.println("          </td>");
			out.println("      </tr>");
		}
		
		out.println("          </table>");
		out.println("\t\t</div>");
		out.println("        </td>");
		out.println("      </tr>");
	}
	
	/**
	 * Emits the author-percentage section: a two-column header, then one row per author from
	 * generatePackageCommitSummary.
	 */
	protected void generateAuhtorsCommitInfo(PrintStream out) {
		String title = "Authors Commit Info";
		String imgPath = getImageFolder();
		String divId = "AuthorsCommitInfo";

		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, title,imgPath));
		out.println("   </td>");
		out.println(" </tr>");

		// workspace divs
		out.println("      <tr>");
		out.println("        <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		
		generateAuthorCommitInfoTableHead(out);
		
		generatePackageCommitSummary(out);
		
		out.println("          </table>");
		out.println("\t\t</div>");
		out.println("        </td>");
		out.println("      </tr>");
	}
	
	
	protected String getImageFolder() {
		// For example, an upPath of "../../" gives "../../images/".
		final String imgPath = upPath + "images" + "/";
		return imgPath;
	}
	
	
	/**
	 * Shows the element's name and its overall author, active-author and processed-class counts.
	 * isDirect is false for all of them.
	 */
	protected void generateCurrentArtifactData(PrintStream out) throws ReportException {
		// Requires the element to carry an author-commit fact; see getAuthorInfo.
		AuthorInfoFact info = getAuthorInfo(element);
		
		out.println("<tr>");
		out.println("\t<td style=\"padding:2px 5px 2px 5px;\">");	
		out.println("\t\t<b>Artifact metrics:</b>");
		out.println("\t</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("   <td width=\"100%\">");
		out.println("       <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		
		boolean isDirect = false;
		generateArtifactDataElement(out, CommitActivityHelpGenerator.NAME_ARTIFACT, info.getName());
		generateArtifactDataElement(out, CommitActivityHelpGenerator.NAME_AUTHORS_NUMBER, String.valueOf(info.getAuthorsCount(isDirect)));
		generateArtifactDataElement(out, CommitActivityHelpGenerator.NAME_ACTIVE_AUTHORS_NUMBER, String.valueOf(info.getActiveAuthorsCount(isDirect)));
		generateArtifactDataElement(out, CommitActivityHelpGenerator.NAME_PROCESSED_CLASSES_NUMBER, String.valueOf(info.getProcessedClassesCount(isDirect)));
		
		out.println("       </table>");
		out.println("   </td>");
		out.println("</tr>");
	}
	
	
	protected void generatePackageArtifactData(PrintStream out) throws ReportException {
		// Same fact as the source layout, but every count is shown twice: direct (true) and
		// overall (false).
		AuthorInfoFact info = getAuthorInfo(element);		
		
		out.println("<table>");
		out.println("\t<tr>");
		out.println("\t\t<td style=\"padding:2px 5px 2px 5px;\">");	
		out.println("\t\t\t<b>Artifact metrics:</b>");
		out.println("\t\t</td>");
		out.println("\t</tr>");
		out.println("\t<tr>");
		out.println("   \t<td width=\"100%\">");
		out.println("      \t <table class=\"detailTable\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
		
		out.println("\t\t\t<tr>");
		out.println("\t\t\t\t<td style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t\t\t\tArtifact");
		out.println("    \t\t\t</td>");
		out.println("    \t\t\t<td style=\"padding:2px 0px 2px 0px;\" align=\"right\">");
		out.println("    \t\t\t\t" + info.getName());
		out.println("    \t\t\t</td>");
		out.println("\t\t\t</tr> ");	
						
		out.println("       \t</table>");
		out.println("  \t </td>");
		out.println("\t</tr>");
		
		out.println("\t\t<tr>");
		out.println("   \t\t<td style=\"padding-top: 10px;\">");
		out.println("       \t\t<table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("           \t\t<tr>");
		out.println("               \t\t<th>");
		out.println("                   \t\tName");
		out.println("               \t\t</th>");
		out.println("               \t\t<th>");
		out.println("                   \t\tDirect");
		out.println("               \t\t</th>");
		out.println("               \t\t<th>");
		out.println("                   \t\tOverall");
		out.println("               \t\t</th>");
		out.println("           \t\t</tr>");
		
		// Each of the three rows takes its class from Utils.getRowClass applied to the previous
		// row's class, starting from "first".
		String trClass = "first";
		generatePackageArtifactDataElement(out, CommitActivityHelpGenerator.NAME_AUTHORS_NUMBER, info.getAuthorsCount(true), info.getAuthorsCount(false), trClass);		
		
		trClass = Utils.getRowClass(trClass);
		generatePackageArtifactDataElement(out, CommitActivityHelpGenerator.NAME_ACTIVE_AUTHORS_NUMBER, info.getActiveAuthorsCount(true), info.getActiveAuthorsCount(false), trClass);						
	
		trClass = Utils.getRowClass(trClass);
		generatePackageArtifactDataElement(out, CommitActivityHelpGenerator.NAME_PROCESSED_CLASSES_NUMBER, info.getProcessedClassesCount(true), info.getProcessedClassesCount(false), trClass);	
		
		out.println("       \t\t</table>");
		out.println("   \t\t</td>");
		out.println("\t\t</tr>");
		
		out.println("       </table>");
		out.println("   </td>");
		out.println("</tr>");
	}
	
	
	/**
	 * Two-column label/value row with a 20%/80% split. The value is printed without escaping.
	 */
	protected void generateArtifactDataElement(PrintStream out, final String title, final String value) {
		out.println("\t\t\t<tr>");
		out.println("\t\t\t\t<td width=\"20%\"  style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t\t\t\t" + title);
		out.println("    \t\t\t</td>");
		out.println("    \t\t\t<td width=\"80%\"  style=\"padding:2px 0px 2px 0px;\">");
		out.println("    \t\t\t\t" + value);
		out.println("    \t\t\t</td>");
		out.println("\t\t\t</tr> ");
	}
	
	
	/**
	 * Its three cells line up with the Name, Direct and Overall headers that
	 * generatePackageArtifactData writes.
	 */
	protected void generatePackageArtifactDataElement(PrintStream out, final String title, final int directValue, final int overallValue, final String trClass) {
		out.println("\t\t\t<tr class=\"" + trClass + "\">");
		out.println("\t\t\t\t<td style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t\t\t\t" + title);
		out.println("    \t\t\t</td>");
		out.println("    \t\t\t<td style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t\t\t\t" + directValue);
		out.println("    \t\t\t</td>");
		out.println("    \t\t\t<td style=\"padding:2px 5px 2px 5px;\">");
		out.println("    \t\t\t\t" + overallValue);
		out.println("    \t\t\t</td>");
		out.println("\t\t\t</tr> ");
	}
	
	
	/**
	 * Its two columns match the cells generatePackageCommitSummary writes. The Author column takes
	 * the full width and the percentage column stays unwrapped.
	 */
	protected void generateAuthorCommitInfoTableHead(PrintStream out) {
		out.println("            <thead>");
		out.println("              <tr class=\"report\">");
		out.println("                <th width=\"100%\" nowrap=\"true\">");
		out.println("                  Author");
		out.println("                </th>");
		out.println("                <th nowrap=\"true\">");
		out.println("                  Commit Percentage");
		out.println("                </th>");
		out.println("              </tr>");
		out.println("            </thead>");
	}
	
	
	/**
	 * Prints one row per author in the element's overall authors map, showing that author's share
	 * of the processed classes. Rows follow the map's iteration order.
	 */
	protected void generatePackageCommitSummary(PrintStream out) {
		AuthorInfoFact packInfo = getAuthorInfo(element); 
		int processedClasses = packInfo.getProcessedClassesCount(false);
		Map auhtorsInfo = packInfo.getAuthorsInfo(false);
		Iterator infoIter = auhtorsInfo.entrySet().iterator();
			
		String trClass = "first";
		while (infoIter.hasNext()) {
			Map.Entry entry = (Map.Entry)(infoIter.next());
			
			String author = (String)entry.getKey();
			// Keys must be Strings and values Integers, or these casts throw ClassCastException.
			int authorClasses = ((Integer)entry.getValue()).intValue();
			 
			// For example, 3 of 12 processed classes gives 0.25, which is passed to
			// generatePercentResult. With processedClasses at 0, double division yields Infinity,
			// or NaN when authorClasses is also 0, rather than throwing.
			double percent = (double)authorClasses / (double)processedClasses;
			
			trClass = Utils.getRowClass(trClass);
			
			out.println("<tr class=\"" + trClass + "\" onmouseover=\"selectRowWithoutLink(this)\" onmouseout=\"deselectRow(this)\">");
			out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
			// Author names are HTML-escaped before output.
			out.println("\t\t" + escapeHtml(author));
			out.println("\t</td>");
			out.println("\t<td align=\"left\" style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
			out.println("\t\t" + ViolationUtil.generatePercentResult(percent, null));
			out.println("\t</td>");
			out.println("</tr>");
		}
	}
	
	
	/**
	 * The fact's value must be a String listing the type's authors, or the cast throws. The type
	 * name is printed as is, while the authors string is escaped.
	 */
	protected void generateClass(PrintStream out, TypeElement typeElem, IValueFactElement classCommitInfo, String trClass) {
		String authors = (String)(classCommitInfo.getValue());
		
		out.println("<tr class=\"" + trClass + "\" onmouseover=\"selectRowWithoutLink(this)\" onmouseout=\"deselectRow(this)\">");
		out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
		out.println("\t\t" + typeElem.getName());
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 2px 5px 2px 5px;\" valign=\"top\">");
		out.println("\t\t" + escapeHtml(authors));
		out.println("\t</td>");
		out.println("</tr>");
	}
	
	
	/**
	 * Replaces the five HTML-special characters with entities, so a<b & 'c' becomes a&lt;b &amp;
	 * &#39;c&#39;. Null input returns null. The buffer starts at the input length and grows as
	 * entities are added.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	
	/**
	 * Its two header cells split 20%/80% to match the Class and authors cells of generateClass.
	 */
	protected void generateAuthorInfoTableHead(PrintStream out) {
		out.println("            <thead>");
		out.println("              <tr class=\"report\">");
		out.println("                <th class=\"head\" width=\"20%\" nowrap=\"true\">");
		out.println("                  Class");
		out.println("                </th>");
		out.println("                <th class=\"head\" width=\"80%\" nowrap=\"true\">");
		out.println("                  Commited Authors");
		out.println("                </th>");
		out.println("              </tr>");
		out.println("            </thead>");
	}
	
	
	/**
	 * Builds a generator for the child package with the same path, upPath, srcPrefix and
	 * repository settings. Passing false gives it the package layout. Calling generate() on it
	 * opens and fills its own file, and recursion happens through that page's own Packages
	 * section.
	 */
	protected void drillDownPackage(PackageElement packElem) throws ReportException {
		AuthorInfoGenerator packageAuthorInfoGenerator = new AuthorInfoGenerator(path, upPath, srcPrefix, packElem, false, factbaseData, isMultiRepositoryMode);
		packageAuthorInfoGenerator.generate();
	}
	
	
	/**
	 * The package's name feeds both the link URL from getPackageUrl and the row text.
	 * CommitActivityHelpGenerator draws the row.
	 */
	protected void generatePackage(PrintStream out, StructureElementDecorator structureElement, AuthorInfoFact authorInfo, String trClass) throws ReportException{
		String projectSourcePath;
			
		String name = getElementName(structureElement);
			
		projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
		String url = CommitActivityLinkGenerator.getPackageUrl(upPath, projectSourcePath, name);
			
		CommitActivityHelpGenerator.generateArtifactTableRow(out, authorInfo, name, url, trClass);
	}
	
	
	/**
	 * Takes the first author-commit fact without checking. The element must carry at least one, or
	 * facts[0] fails with an exception.
	 */
	protected AuthorInfoFact getAuthorInfo(StructureElementDecorator structureElement) {
		IFactElement[] facts = structureElement.listFactsOfType(0, "author-commit", null);
		IValueFactElement fact = (IValueFactElement)facts[0];
		AuthorInfoFact authorInfo = new AuthorInfoFact(fact);
		
		return authorInfo;
	}
	
	
	/**
	 * Returns the type's first author-commit fact, or null when the list is null or empty.
	 * generateClassesInfo relies on that null to skip the type.
	 */
	protected IValueFactElement getClassAuthorInfo(TypeElement typeElem) {
		IValueFactElement res = null;
		IFactElement[] facts = typeElem.listFactsOfType(-1, "author-commit", null);
		if (facts != null && facts.length > 0) {
			res = (IValueFactElement)facts[0];
		}
		
		return res;
	}
	
	
	/**
	 * A source folder gives its path and a package its full name; any other type gives null. The
	 * casts need the element to actually be a SourceFolderElement or PackageElement instance.
	 */
	protected String getElementName(StructureElementDecorator structureElement) {
		String name = null;
		if ("java-source-folder".equals(structureElement.getType())) {
			SourceFolderElement source = (SourceFolderElement) structureElement;
			name = source.getPath();
		} else if ("java-package".equals(structureElement.getType())) {
			PackageElement packElem = (PackageElement) structureElement;
			name = packElem.getFullName();
		}
		
		return name;
	}
}
