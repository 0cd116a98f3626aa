/*
 * Prints one report's portlet in the XP compliance summary: a named anchor, a header, a table of
 * the report's rules grouped by levels 1 to 3 with scores, and a More link to the XPList view. The
 * report is resolved once in the constructor through the parent view's ScoreRuleHelper and is then
 * shared by the methods, which all print straight to out. For each level that has rules,
 * generateLevelRow prints a collapsible header row with the level score and returns its row id.
 * generateLevelRule then writes the rule's detail page through XPDetailGenerator and prints a
 * linked row carrying the rule's own score.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.view.summaryview.ScoreUtil;
import com.cydevia.report.html.view.summaryview.xpdetail.XPDetailGenerator;
import com.cydevia.report.reports.AbstractReport;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * This class generates table with rules for one report in XP report.
 */
public class ReportRulesGenerator {
	protected IValueFactElement reportInfo;
	
	protected PrintStream out;
	
	/**
	 * Parent view that supplies the image folder, paths, navigation and the ScoreRuleHelper used
	 * by every method.
	 */
	protected XPComplianceReportView reportView;
	
	protected AbstractReport report;
	
	/**
	 * Creates a new instance of reports generator.
	 * @param reportInfo Report value fact element.
	 * @param out Output stream of current HTML page.
	 * @param reportView Instance of the parent view.
	 */
	public ReportRulesGenerator(	IValueFactElement reportInfo,
									PrintStream out,
									XPComplianceReportView reportView
									){
		this.reportInfo = reportInfo;
		this.out = out;
		this.reportView = reportView;
		// The lookup runs during construction, so the view's ScoreRuleHelper must be ready before
		// this generator is created.
		this.report = reportView.getScoreRuleHelper().findReport( reportInfo.getId() );
	}
	
	/**
	 * Generates the table with report rules.
	 * @throws ReportException When exception occurs during HTML generation.
	 */
	public void generate() throws ReportException{
		// The anchor name is the report's display id, the same fragment generateCompleteList
		// appends to the XPList link.
		out.println( "<a name=\"" + report.getDisplayId() + "\"></a>" );

        out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\">");
		String title = report.getNameWithDisplayId();
		// The div, table and row ids all derive from the fact id, so they are unique on a page
		// only if each report's fact id differs.
		String divId = "Report_" + reportInfo.getId();
		out.println("		" + HTMLUtility.getPortletTable(divId, title, reportView.getImageFolder()));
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
		String tableId = "items.table" + reportInfo.getId();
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

	protected void generateCompleteList() throws ReportException {
		IView view = Navigation.getInstance().findView("XPList");
		String anchor = report.getDisplayId();
		// With upPath "/..", down path "list.html" and display id "A", this gives
		// "./../list.html#A".
		String completeListUrl = "." + reportView.getUpPath() + "/" + view.getDownPath() + "#" + anchor;
		String completeListLink = "<a class=\"noneUnderline\" href=\"" + completeListUrl + "\">More</a>";
		out.println("				<tr>");		
		out.println("					<td width=\"100%\">");
		out.println("						" + HTMLUtility.getPortletFooter(completeListLink));
		out.println("					</td>");		
		out.println("				</tr>");
	}

	protected void generateReportTable() throws ReportException{
		String tableId = "report.table" + reportInfo.getId();
		out.println("	<table id=\"" + tableId + "\" class=\"summarylist\" height=\"100%\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("		<tr>");
		out.println("			<th width=\"100%\" colspan=\"2\" style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Item");
		out.println("			</th>");
		out.println("			<th style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Score");
		out.println("			</th>");
		out.println("		</tr>");
		
		// The header has three columns, Item spanning two and Score, matching the three cells each
		// level row and rule row prints.
		generateReportTableOnLevels( tableId );
		
		out.println("	</table>");
	}
	
	protected void generateReportTableOnLevels( String tableId ) throws ReportException {
		// Only levels 1, 2 and 3 are queried; a level with no rules prints neither a header row
		// nor rule rows.
		for(int i=0; i<3; i++){
			int level = i+1;
			List levelRules = reportView.getScoreRuleHelper().getLevelRules(reportInfo, level);
			if(levelRules.size() > 0 ){
				String leveRowId = generateLevelRow(level, tableId);
				// Row classes restart from "first" for each level; as in ManualCheckGenerator,
				// generateLevelRule passes its copy through getRowClass once more.
				String trClass = "first";
				Iterator ruleIter = levelRules.iterator();
				while(ruleIter.hasNext()){
					trClass = Utils.getRowClass(trClass);
					IValueFactElement rule = (IValueFactElement)ruleIter.next();
					// The level row id is passed on so that each rule row id starts with it.
					generateLevelRule(rule, trClass, leveRowId);
				}
			}
		}
		
	}
	
	protected void generateLevelRule(IValueFactElement rule, String trClass, String levelRowId) throws ReportException {
		ScoreRuleHelper scoreRuleHelper = reportView.getScoreRuleHelper();
		ReportRuleConfiguration ruleConf = scoreRuleHelper.getReportRuleConfiguration(rule.getId());
		String domainName = scoreRuleHelper.getRuleDomainName(rule);
		String reportName = scoreRuleHelper.getRuleReportNameWithDisplayId(rule);
		String ruleAnchor = ruleConf.getDisplayId();
		String ruleTitle = ruleConf.getNameWithDisplaId();
		// The link to the List view, with the rule's display id as fragment, is used only for the
		// detail page, not for the row printed below.
		String url = reportView.getNavigation().getViewLink(domainName, reportName, "List", reportView);
		url = url + "#" + ruleAnchor;
		
		// create rule page with parameters
		createScoreDetailsPage( rule, url );
		String scorePageUrl = XPDetailGenerator.getXPDetailUrl(rule.getId());

	    // generate rule row
		trClass = Utils.getRowClass(trClass);
        // For fact id "X", level 2 and rule id "R", this gives "X_level2_R".
        String ruleRowId = levelRowId + "_" + rule.getId();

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
		out.println("	<td class=\"right\" align=\"right\">");
		double score = ScoreRuleHelper.getValueFactElementScore(rule);
		// Formatting, including how special score values look, is left entirely to ScoreUtil.
		out.println(ScoreUtil.getStrScore(score));
		out.println("	</td>");
		out.println("</tr>");
	}
		
	protected String generateLevelRow(int level, String tableId) {
		String reportName = reportInfo.getId();
		String anchor = "Level " + level;
		// senderId names the toggle image and rowId the row, and the two differ: for fact "X" at
		// level 2 they are "X_level_2" and "X_level2".
		String senderId = reportName + "_level_" + level;
		String rowId = reportName + "_level" + level;
		String imgPath = reportView.getImageFolder();
		
		String toggleFunction = "javascript:toggleList('"+senderId+"','"+tableId+"','"+rowId+"','"+imgPath+"');";
		out.println("<tr class=\"report\" style=\"cursor: pointer\" onclick=\"" + toggleFunction +"\">");
		out.println("	<td style=\"border-right: 0px;\">");
		// Every level row starts with the minus image, and the toggleList call receives the image
		// folder, sender id, table id and row id.
		out.println("		<img name=\"hideBranch\" border=\"0\" id=\""+senderId+"\" align=\"absmiddle\" src=\""+imgPath + "minus.jpg"+"\"></img>");
		out.println("	</td>");
		out.println("	<td width=\"100%\" style=\"border-right: 0px; border-left:0px;\">");
		out.println("		<b>" + anchor + "</b>");
		out.println("	</td>");
		out.println("	<td class=\"right\">");
		// The two-argument overload gives the report's score for this level alone, not the score
		// of the whole report.
		double score = ScoreRuleHelper.getValueFactElementScore(reportInfo,level);
		out.println("		<b>" + ScoreUtil.getStrScore(score) + "</b>");
		out.println("	</td>");
		out.println("</tr>");
		return rowId;
	}

	protected void createScoreDetailsPage(IValueFactElement fact, String link) throws ReportException {
        String scoreLink = "../" + link;
		ViewRule rule = reportView.getScoreRuleHelper().findRule(fact);
		String detailUpPath = reportView.getUpPath() + "../";
		// A missing rule is still passed on as null, and the flag tells XPDetailGenerator whether
		// the lookup found one.
		boolean isRuleExist = rule != null;
		XPDetailGenerator gen =
            new XPDetailGenerator( fact, reportView.getPath(), scoreLink, rule, detailUpPath, isRuleExist, reportView.getScoreRuleHelper() );
		gen.execute();
	}	
}
