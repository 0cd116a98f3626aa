/*
 * Prints an HTML portlet that lists a fixed set of manual check rules to the given PrintStream,
 * and writes a detail page for each rule along the way. generate opens the outer portlet table and
 * pane, generateCommonTable nests the rule table and a footer row, and generateRules walks
 * manualRuleIds in insertion order. For each id, generateRule first runs ManualDetailGenerator and
 * then prints a clickable row that points to XPDetailGenerator's URL for that rule. Everything is
 * printed line by line, so the order of calls alone sets the nesting of the markup and where each
 * closing tag lands.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.summaryview.xpdetail.ManualDetailGenerator;
import com.cydevia.report.html.view.summaryview.xpdetail.XPDetailGenerator;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class generates manual check rules table.
 */
public class ManualCheckGenerator {
	/**
	 * Shared by every method; all markup goes straight to this stream, and nothing here closes or
	 * flushes it.
	 */
	protected PrintStream out;
	
	protected String imageFolder;
	
	/**
	 * Relative prefix to the upper folder; createScoreDetailsPage adds one "../" to it for detail
	 * pages, and generateCompleteList builds the More link from it.
	 */
	protected String upPath;

	protected String path;
	
	/**
	 * Rule id strings in display order; each id is used unchanged for the configuration lookup,
	 * the detail page, the detail URL and the row id.
	 */
	protected List manualRuleIds;
	
	/**
	 * Appended to the table ids, giving "items.tableMC" and "report.tableMC", and used as the
	 * start of the portlet title.
	 */
	protected String reportId = "MC";
	
	/**
	 * Creates new instance of this object.
	 * @param out Print stream of the output HTML page.
	 * @param path Output path.
	 * @param imageFolder Image folder name.
	 * @param upPath Path to the upper folder.
	 */
	public ManualCheckGenerator(	PrintStream out,
									String path,
									String imageFolder,
									String upPath){
		this.out = out;
		this.path = path;
		this.imageFolder = imageFolder;
		this.upPath = upPath;
		this.manualRuleIds = new ArrayList();
		
		manualRuleIds.add("UseSimpleDesign");
		manualRuleIds.add("UseRefactor");
		manualRuleIds.add("CRCCards");
		manualRuleIds.add("NoAddedFunctionality");
		manualRuleIds.add("OptimizeLast");
		manualRuleIds.add("DailyStandupMeetings");
		manualRuleIds.add("PairProgrammimg");
		manualRuleIds.add("SequentialIntegration");
		manualRuleIds.add("NoOvertime");
	}
	
	/**
	 * Executes HTML generation.
	 * @throws ReportException When exception occurs during HTML generation.
	 */
	public void generate() throws ReportException{
		out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\">");
		String title = reportId + " - Manual Check";
		// One fixed id shared by the portlet header and the pane, so this portlet can appear only
		// once on a page without duplicate ids.
		String divId = "Report_MC";
		out.println("		" + HTMLUtility.getPortletTable(divId, title, imageFolder));
		out.println("		</td>"); 
		out.println("	</tr>");
		out.println("	<tr>");
		out.println("		<td width=\"100%\" style=\"height: 100%;\">");
		out.println("				" + HTMLUtility.getPaneDiv(divId));
		generateCommonTable();
		out.println("			</div>");
		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
	}

	protected void generateCommonTable() throws ReportException{
		String tableId = "items.table" + reportId;
		out.println("			<table id=\""+ tableId + "\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("				<tr>");		
		out.println("					<td width=\"100%\">");
		generateReportTable();
		out.println("					</td>");
		out.println("				</tr>");
		out.println("				<tr>");		
		out.println("					<td width=\"100%\">");		
		generateCompleteList();
		out.println("					</td>");		
		out.println("				</tr>");
		out.println("			</table>");
	}

	protected void generateReportTable() throws ReportException{
		String tableId = "report.table" + reportId;
		out.println("	<table id=\"" + tableId + "\" class=\"summarylist\" height=\"100%\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("		<tr>");
		out.println("			<th width=\"100%\" colspan=\"2\" style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Item");
		out.println("			</th>");
		out.println("		</tr>");
		
		generateRules( tableId );
		
		out.println("	</table>");
	}
	
	protected void generateRules(String tableId) throws ReportException {
		Iterator iter = manualRuleIds.iterator();
		// The loop passes trClass through Utils.getRowClass once per rule; generateRule changes
		// only its own copy of the parameter, so each printed row's class results from two calls
		// to getRowClass.
		String trClass = "first";
		while (iter.hasNext()) {
			String ruleId = (String)iter.next();
			trClass = Utils.getRowClass(trClass);
			generateRule(ruleId, trClass);
		}		
	}
	
	protected void generateRule(String ruleId, String trClass) throws ReportException {
		// The configuration is used without a check, so every id in manualRuleIds needs a rule
		// configuration.
		ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration(ruleId);
		String ruleTitle = ruleConf.getNameWithDisplaId();
		
		// create rule page with parameters
		createScoreDetailsPage( ruleId );
		String scorePageUrl = XPDetailGenerator.getXPDetailUrl( ruleId );

	    // generate rule row
		trClass = Utils.getRowClass(trClass);
        // The bare rule id becomes the row id, so the ids in manualRuleIds must be distinct for
        // the row ids to be unique.
        String ruleRowId = ruleId;

        out.println( "<tr onclick=\"javascript:document.location.href='" + scorePageUrl
                + "';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\"" + ruleRowId
                + "\" class=\"" + trClass + "\">" );

		out.println("	<td style=\"border-right: 0px;\">");
		out.println("		&nbsp;");
		out.println("	</td>");
		out.println("	<td width=\"100%\" class=\"linkText\" nowrap=\"true\" style=\"border-right: 0px;border-left: 0px;\">");
		String title = ruleTitle; 
		out.println("		" + title);
		out.println("	</td>");
		out.println("</tr>");
	}
	
	protected void createScoreDetailsPage(String ruleId) throws ReportException {
		// Detail pages sit one folder deeper, so one "../" is added; an upPath of "../" becomes
		// "../../".
		String detailUpPath = upPath + "../";
		ManualDetailGenerator detailGenerator = new ManualDetailGenerator(ruleId, path, detailUpPath);
		detailGenerator.execute();
	}
	
	protected void generateCompleteList() throws ReportException {
		// The "XPList" view must be registered with Navigation, since its down path is used
		// without a check.
		IView view = Navigation.getInstance().findView("XPList");
		// The link is "." followed by upPath, "/" and the view's down path; for example, "/.." and
		// "list.html" give "./../list.html".
		String completeListUrl = "." + upPath + "/" + view.getDownPath();
		String completeListLink = "<a class=\"noneUnderline\" href=\"" + completeListUrl + "\">More</a>";
		out.println("				<tr>");		
		out.println("					<td width=\"100%\">");
		// The footer with the More link goes in its own row, placed below the rule table by
		// generateCommonTable.
		out.println("						" + HTMLUtility.getPortletFooter(completeListLink));
		out.println("					</td>");		
		out.println("				</tr>");
	}


}
