/*
 * Writes the commit activity summary page, with one row per Java source folder in each loaded
 * layout factbase, and triggers the per-package pages for folders that carry author-commit facts.
 * execute first loads the factbases and the multi-repository flag into fields. It then calls
 * generateHtml, which writes the page shell, breadcrumb, navigation and project details. generate
 * fills the table through processFactbases, processFactbase and generateSorceElement. generateHtml
 * relies on the fields that execute sets, so it must not be called on its own first.
 */
package com.cydevia.report.html.view.commitactivityview;

import com.cydevia.check.rule.AuthorInfoFact;
import com.cydevia.layout.ProjectLayoutProvider;
import com.cydevia.layout.java.factbase.FactbaseForTestingIdGenerator;
import com.cydevia.layout.java.factbase.SourceFolderElement;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.FactBaseRepositoryHelper;
import com.cydevia.qcentreinteraction.FactbaseData;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.ProjectDetailProvider;
import com.cydevia.report.html.view.hierarchicalview.HierarchicalLinkGenerator;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewCommitActivity implements IView {

	public static final String COMMIT_ACTIVITY_HTML_REPORT_FILE = "commit-activity.html";
	public static final String COMMIT_ACTIVITY_VIEW_ID = "Commit Activity";
	
	/**
	 * Output directory of this page, and also the base that drillDownPackage measures the package
	 * pages' up path from.
	 */
	protected String path = null;
	protected String reportName = null;
	protected String domainName = null;
	/**
	 * Set by execute and read by generateHtml, so it stays null until execute runs.
	 */
	protected Navigation navigation = null;
	/**
	 * FactbaseData entries filled by loadLayoutFactbases; when this is null or empty, generate
	 * prints a single no-data row instead of folder rows.
	 */
	protected List layoutFactbases = null;
	/**
	 * When true, source folder rows are labelled with the artifact id before the folder path, and
	 * project source paths are computed in that mode.
	 */
	protected boolean isMultiRepositoryMode = false;

	public ViewCommitActivity(String path,String domainName,String reportName) {
		this.path = path;
		this.reportName = reportName;	// for report title
		this.domainName = domainName;	// for breadcumbs
	}

	public void execute(Navigation navigation) throws ReportException {
		this.navigation = navigation;
		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}
		PrintStream out = null;
		try {
			// Loaded before the output file is opened, so a load failure opens no page file;
			// generate also needs the factbases and the mode flag set here.
			loadLayoutFactbases();
			out = new PrintStream(new FileOutputStream(path + "/" + getFileName()), false, "UTF-8");
			generateHtml(out);
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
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

	protected void generateHtml(PrintStream out) throws ReportException {

		out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        out.println("<html>");
        out.println("  <head>");
        out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + reportName + " Report - " +COMMIT_ACTIVITY_VIEW_ID +" view");
        out.println("    </title>");
        out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + getUpPath() + "css/default.css\"/>");
        out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/highlight.js\"></script>");
        out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/selection.js\"></script>");
        out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/resize.js\"></script>");
        out.println("  </head>");
        out.println("  <body>");
        out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        out.println("\t\t<tr>");
        out.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
        createXPNavigator(out);
        out.println("\t\t\t</td>");
        out.println("\t\t</tr>");
        
		out.println(navigation.getNavigationCode(domainName, reportName,this));
		out.println(ProjectDetailProvider.getProjectInformation());
		generate(out);
		out.println("    </table>");
        out.println("  </body>");
        out.println("</html>");

	}

	/**
	 * The breadcrumb on this page has two entries, root then commit activity; package pages extend
	 * it through CommitActivityLinkGenerator.getXPNavigationCode.
	 */
	protected void createXPNavigator(PrintStream out) throws ReportException {
		try {
			XPNavigator xpNavigator = XPNavigator.getInstance();
			List navElements = new ArrayList();
			NavigationElement root = xpNavigator.createRootElement();
			navElements.add(root);
			
			NavigationElement commitActivityElement = xpNavigator.createCommitActivityElement();
			navElements.add(commitActivityElement);
			
			String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
			out.println(xpNaigationCode);
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}
	
	protected void generate(PrintStream out) throws ReportException {
		String title = "Source Folders";
		String imgPath = getImageFolder();
		String divId = "Source_Folders";
		out.println("<tr>");
		out.println("   <td style=\"padding-top: 15px;\">");
		out.println("    " + HTMLUtility.getPortletTable(divId, title, imgPath));
		out.println("   </td>");
		out.println(" </tr>");
		out.println("      <tr>");
		out.println("        <td>");
		out.println("\t     " + HTMLUtility.getPaneDiv(divId));
		out.println("          <table class=\"summarylist\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
		CommitActivityHelpGenerator.generateMetricTableHeader(out);
		// With no loaded factbases, a single no-data row replaces all source folder rows.
		if(layoutFactbases == null || layoutFactbases.isEmpty()) {
			out.println("      <tr>");
			out.println("        <td colspan=\"4\" class=\"rule\" align=\"left\" style=\"padding: 0px 5px 0px 5px;\">");
			out.println("\t\t\tThere's no data");
			out.println("        </td>");
			out.println("      </tr>");
		} else {
			processFactbases(out);
		}
		
		out.println("          </table>");
		out.println("\t\t</div>");
		out.println("        </td>");
		out.println("      </tr>");
	}

	protected String getImageFolder() {
		String imgPath = getUpPath() + "images" + "/" ;
		return imgPath;
	}

	protected void processFactbases(PrintStream out) throws ReportException {
		
		Iterator fbIter = layoutFactbases.iterator();
		String trClass = "first";
		
		while (fbIter.hasNext()) {
			// The row class advances once per factbase, not once per source folder, so every
			// source folder row of one factbase gets the same class.
			trClass = Utils.getRowClass(trClass);
			FactbaseData layoutFactbase = (FactbaseData) fbIter.next();
			processFactbase(layoutFactbase, out, trClass);
		}
	}
	
	protected void processFactbase(FactbaseData factbaseData, PrintStream out, String trClass) throws ReportException {
		
		// Source folders are taken from the factbase root element, and each one yields one summary
		// row.
		IStructureElement[] sources = factbaseData.getFactbase().getRootElement().listStrucureChildrenOfType("java-source-folder");
		
		for (int j = 0; j < sources.length; j++) {
			IStructureElement source = sources[j];
			SourceFolderElement srcElem = new SourceFolderElement(source);
			boolean genereted = generateSorceElement(out, srcElem, factbaseData, trClass);
			// Package pages are generated only for folders that produced a data row, so folders
			// without author-commit facts get no sub-pages.
			if (genereted) {
				drillDownPackage(srcElem, factbaseData, srcElem.getPath());
			}
		}
	}

	protected void drillDownPackage(SourceFolderElement srcElem, FactbaseData factbaseData, String srcPrefix) throws ReportException {
		String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
		// Package pages live at path/commit/projectSourcePath, so their prefix climbs back to path
		// and then up this page's two levels; for projectSourcePath "src" this is "../../" plus
		// "../../".
		String packageUpPath = getUpPath() + CommitActivityLinkGenerator.getUpPath(path, projectSourcePath);
		AuthorInfoGenerator packageAuthorInfoGenerator = new AuthorInfoGenerator(path, packageUpPath, srcPrefix, srcElem, true, factbaseData, isMultiRepositoryMode);
		packageAuthorInfoGenerator.generate();
	}
	
	protected boolean generateSorceElement(PrintStream out, SourceFolderElement srcElem, FactbaseData factbaseData, String trClass) throws ReportException {
		
		boolean canGenerate = false;
		String srcPrefix = srcElem.getPath();
		// Only the first author-commit fact is used for the row; any further facts are ignored.
		IFactElement[] facts = srcElem.listFactsOfType(0, "author-commit", null);
		
		if (facts != null && facts.length > 0) {
			canGenerate = true;
			IValueFactElement fact = (IValueFactElement)facts[0];
			AuthorInfoFact authorInfo = new AuthorInfoFact(fact);
			String projectSourcePath = HierarchicalLinkGenerator.getProjectSourcePath(factbaseData, isMultiRepositoryMode, srcPrefix);
			// The link is relative to this page, so getUpPath is passed as the root prefix that
			// goes before the hierarchical view's directory.
			String url = CommitActivityLinkGenerator.getPackageUrl(getUpPath(), projectSourcePath, srcPrefix);
			// In multi-repository mode the label is artifactId/srcPrefix, for example
			// "core/src/main/java", which tells folders of different repositories apart.
			String artifactName = isMultiRepositoryMode ? (factbaseData.getLayoutProject().getArtifactId() + "/" + srcPrefix) : srcPrefix; 
			CommitActivityHelpGenerator.generateArtifactTableRow(out, authorInfo, artifactName, url, trClass);
		} else {
			out.println("<tr>");
			out.println("<td colspan=\"4\" class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
			out.println("There's no commit activity data");
			out.println("</td>");
			out.println("</tr>");
		}		
		
		return canGenerate;
	}
		
	public String getID() {
		return COMMIT_ACTIVITY_VIEW_ID;
	}

	public String getFileName() {
		return COMMIT_ACTIVITY_HTML_REPORT_FILE;
	}

	public String getUpPath() {
		String res = "../../";
		return res;
	}
	
	public String getDownPath() {
		String res = getDownDirectory() + "/" + getFileName();
		return res;
	}
	
	/**
	 * Two path segments, matching the two levels climbed by getUpPath, so css, js and images are
	 * resolved from the report root; getDownPath appends the file name to this.
	 */
	public String getDownDirectory() {
		return domainName + "/" + reportName;
	}

	public boolean canGenerate() {
		return true;
	}
	
	protected void loadLayoutFactbases() throws ReportException {
		try {
			boolean isTestFactbase = false;
			String projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
			// The factbase id is requested with isTestFactbase fixed to false.
			String factbaseId = FactbaseForTestingIdGenerator.getFactbaseID(isTestFactbase);
			layoutFactbases = FactBaseRepositoryHelper.getInstance().loadFactbases(factbaseId, projectId, null, true);
			// The mode flag is read once per execute and then drives the row labels and project
			// source paths for the whole page.
			isMultiRepositoryMode = ProjectLayoutProvider.getInstance().isMultiRepositoryMode();
		} catch (Exception ie) {
			throw new ReportException(ie);
		}
	}

}
