/*
 * Builds one HTML summary page, index.html, in the directory given by path. It first has
 * ChartSummaryReportGenerator write its chart output there. The page is one outer table whose rows
 * come in a fixed order: the XP navigator bar, the main navigation code, project information, the
 * summary, one rules table per report, the manual check table and the top items. The
 * ScoreRuleHelper built in the constructor from the reports and the score fact base is shared by
 * the chart, summary and rules steps. The rules and top-items generators receive this view itself.
 * All script and image links are relative, because getUpPath is empty.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.ProjectDetailProvider;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This view generates Summary (grand results) report with graphical results.
 * 
 */
public class XPComplianceReportView implements IView {

	public static final String DOMAIN_NAME_PROPERTY = "domainName";

	public static final String REPORT_NAME_PROPERTY = "groupName";

	public static final String SUMMARY_REPORTS_VIEW_SUMMARY_FILE = "index.html";

	public final static String XP_COMPLIANCE_REPORT_VIEW_ID = "XP Compliance Details";

	public static final String SCORE_PROPERTY = "score";

	/**
	 * Summary report reference to the main navigation
	 */
	protected Navigation navigation;

	/**
	 * Summary report path
	 */
	protected String path;

	/**
	 * Project name for which the summary report was generated
	 */
	protected String reportName;

	/**
	 * Domain name for which the summary report was generated
	 */
	protected String domainName;

	/**
	 * Created once per view and handed to the chart and summary generators;
	 * generateReportRulesTable reads the report list back from it, and subclasses or helpers given
	 * this view reach it through getScoreRuleHelper.
	 */
	protected ScoreRuleHelper scoreRuleHelper;

	public XPComplianceReportView(String path, String domainName,
			String reportName, IFactBase scoreFactbase, List reports) {
		this.path = path;
		this.reportName = reportName;
		this.domainName = domainName;

		// The reports list is kept only inside the helper, so that list is the one iterated later
		// when writing per-report rule tables.
		scoreRuleHelper = new ScoreRuleHelper(reports, scoreFactbase);
	}

	/*
	 * @see com.cydevia.report.html.view.IView#execute(com.cydevia.report.html.Navigation)
	 */
	public void execute(Navigation navigation) throws ReportException {
		// Stored before any output is written; getNavigation returns null until execute has run.
		this.navigation = navigation;

		// mkdirs also creates missing parent directories; its result is not checked, so a failure
		// shows up when the output stream is opened and is wrapped into a ReportException.
		File tmp = new File(path);
		if (!tmp.exists()) {
			tmp.mkdirs();
		}

		// Charts are produced before the page file is opened, so a ReportException here leaves any
		// existing index.html untouched.
		createChart();


		PrintStream out = null;
		try {
			// FileOutputStream truncates an existing page; the UTF-8 encoding given here matches
			// the charset declared in the meta tag below.
			out = new PrintStream(new FileOutputStream(path + "/"
					+ getFileName()), false, "UTF-8");

			out
					.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			out.println("<html>");
			out.println("  <head>");
			out
					.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			out.println("    <title>");
			out.println("      Summary report - Summary view");
			out.println("    </title>");
			out
					.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"css/default.css\"/>");
			
					
			// getUpPath returns an empty string, so each src resolves next to the page, e.g.
			// "js/toggle.js".
			out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/toggle.js\"></script>");
			out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/selection.js\"></script>");
			out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/resize.js\"></script>");
			out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/AC_OETags.js\"></script>");
			out.println("\t <script type=\"text/javascript\" src=\"" + getUpPath() + "js/history.js\"></script>");

			// Flash stuff
			out.println("<script type=\"text/javascript\">");
			out.println("<!--");
			out.println("// -----------------------------------------------------------------------------");
			out.println("// Globals");
			out.println("// Major version of Flash required");
			out.println("var requiredMajorVersion = 9;");
			out.println("// Minor version of Flash required");
			out.println("var requiredMinorVersion = 0;");
			out.println("// Minor version of Flash required");
			out.println("var requiredRevision = 0;");
			out.println("// -----------------------------------------------------------------------------");
			out.println("// -->");
			out.println("</script>");

			out.println("  </head>");
			out.println("  <body>");
			// Outer table opened here and closed just before </body>; every section below adds its
			// own rows into it, so each must emit complete <tr> elements.
			out
					.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
			out.println("\t\t<tr>");
			out
					.println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
			createXPNavigator(out);
			out.println("\t\t\t</td>");
			out.println("\t\t</tr>");

			// The navigation markup is inserted between table rows, after the navigator row and
			// before the project information.
			out.println(this.navigation.getNavigationCode(domainName,
					this.reportName, this));

			out.println(ProjectDetailProvider.getProjectInformation());

			// Writes the summary, per-report rules, manual check and top-items rows, in that
			// order.
			generate(out);

			out.println("    </table>");

			out.println("  </body>");
			out.println("</html>");
		}

		catch (Exception ie) {
			// Any failure, including IO and encoding errors, is rethrown as ReportException; the
			// partly written file is not removed.
			throw new ReportException(ie);
		} finally {
			// Flush and close run even after a failure; errors from them are swallowed so they
			// never replace the exception already being thrown.
			if (out != null) {
				try {
					out.flush();
				} catch (Exception e) {
				} // ignore
				try {
					out.close();
				} catch (Exception e) {
				} // ignore
			}
		}
	}

	/*
	 * Creates XPNavigator in order to get navigation bar at the top of html
	 * page
	 */
	protected void createXPNavigator(PrintStream out) throws ReportException {
		// Only the root element is added, so the bar on this page shows a single entry.
		try {
			XPNavigator xpNavigator = XPNavigator.getInstance();

			List navElements = new ArrayList();

			NavigationElement root = xpNavigator.createRootElement();

			navElements.add(root);

			String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
			/**
			 * Generate part of html page representing navigation bar
			 */
			out.println(xpNaigationCode);

		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	/**
	 * Creates the summary charts
	 * 
	 * @throws ReportException
	 */
	protected void createChart() throws ReportException {
		ChartSummaryReportGenerator chartSummaryReportGenerator = new ChartSummaryReportGenerator(
				path, scoreRuleHelper);

		chartSummaryReportGenerator.execute();
	}

	/*
	 * Delegates generation of summary part
	 */
	protected void generate(PrintStream out) throws ReportException {

		/*
		 * Summary
		 */
		out.println("<tr>");
		out.println("\t<td width=\"100%\" valign=\"top\">");
		// The summary gets the relative image folder "images/" to build its image references.
		SummaryGenerator summaryGenerator = new SummaryGenerator(
				scoreRuleHelper, out, getImageFolder());

		summaryGenerator.generateSummary();

		out.println("\t</td>");
		out.println("</tr>");		

		/*
		 * Report rules (one table per report)
		 */
		generateReportRulesTable(out);

		/*
		 * Manual check 
		 */
		generateManualCheckTable(out);		
		
		/*
		 * Top items
		 */
		out.println("<tr>");
		// The top-items generator receives this view rather than individual values.
		out.println("\t<td style=\"padding-top: 15px;\" width=\"100%\" valign=\"top\">");
		TopItemsGenerator topItemsGenerator = new TopItemsGenerator(out, this);
		topItemsGenerator.generateTopItems();
		out.println("\t</td>");		
		out.println("</tr>");
	}

	protected void generateManualCheckTable(PrintStream out) throws ReportException {
		out.println("<tr>");
		out.println("\t<td valign=\"top\" width=\"100%\" style=\"padding-top: 15px;\">");
		ManualCheckGenerator manualCheckGenerator = new ManualCheckGenerator(
				out, path, getImageFolder(), getUpPath());

		manualCheckGenerator.generate();

		out.println("\t</td>");
		out.println("</tr>");
	}
		
	/**
	 * Emits one row per report in the helper's list order; an empty list writes no rows.
	 */
	protected void generateReportRulesTable(PrintStream out) throws ReportException {
		
		List reports = scoreRuleHelper.getReports();
		
		Iterator reportIter = reports.iterator();
		
		while (reportIter.hasNext()) {
			// Each list entry is cast to IValueFactElement.
			IValueFactElement reportInfo = (IValueFactElement) reportIter.next();
			
			out.println("<tr>");
			out.println("\t<td valign=\"top\" width=\"100%\" style=\"padding-top: 15px;\">");
			ReportRulesGenerator reportRulesGenerator = new ReportRulesGenerator(reportInfo, out, this);
			reportRulesGenerator.generate();			
			out.println("\t</td>");
			out.println("</tr>");
		}
	}
	
	/*
	 * @see com.cydevia.report.html.view.IView#getID()
	 */
	public String getID() {
		return XP_COMPLIANCE_REPORT_VIEW_ID;
	}

	/*
	 * @see com.cydevia.report.html.view.IView#getFileName()
	 */
	public String getFileName() {
		return SUMMARY_REPORTS_VIEW_SUMMARY_FILE;
	}

	/*
	 * @see com.cydevia.report.html.view.IView#getDownPath()
	 */
	public String getDownPath() {
		// The page sits at the root of its directory, so the down path is just "index.html" and
		// the down directory is empty.
		return getFileName();
	}

	/*
	 * @see com.cydevia.report.html.view.IView#getDownDirectory()
	 */
	public String getDownDirectory() {
		return "";
	}

	/*
	 * @see com.cydevia.report.html.view.IView#getUpPath()
	 */
	public String getUpPath() {
		return "";
	}

	/*
	 * @see com.cydevia.report.html.view.IView#canGenerate()
	 */
	public boolean canGenerate() {
		// This view is always generated.
		return true;
	}

	/**
	 * Getter for the property imageFolder.
	 * 
	 * @return Value of the property imageFolder.
	 */
	protected String getImageFolder() {
		// With an empty up path this yields "images/".
		String imgPath = getUpPath() + "images" + "/";

		return imgPath;
	}

	/**
	 * Getter for the property navigation.
	 * 
	 * @return Value of the property navigation.
	 */
	protected Navigation getNavigation() {
		return navigation;
	}

	/**
	 * Getters for protected members
	 */
	protected ScoreRuleHelper getScoreRuleHelper() {
		return scoreRuleHelper;
	}

	/**
	 * @return <code>path</code>
	 */
	protected String getPath() {
		return path;
	}
}
