/*
 * Writes the top-items panel as HTML. generateTopItems fetches the top-items list from the view's
 * ScoreRuleHelper, prints the portlet header and pane, and hands the list to
 * generateTopItemsTable, which prints the column headers and calls generateTopRules for the rows.
 * Each row shows a rule's title, report name, level and score, and clicking it opens the page
 * given by XPDetailGenerator.getXPDetailUrl for that rule. The view supplies the helper, the image
 * folder and the navigation, and the helper is fetched from it again for each row rather than kept
 * in a field.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.view.summaryview.ScoreUtil;
import com.cydevia.report.html.view.summaryview.xpdetail.XPDetailGenerator;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class TopItemsGenerator {

	protected PrintStream out;
	protected XPComplianceReportView reportView;

	public TopItemsGenerator( PrintStream out, XPComplianceReportView reportView ) {
		this.out = out;
		this.reportView = reportView;
	}

	/**
	 * The list is fetched before anything is printed, so a failure there leaves the stream
	 * untouched.
	 */
	protected void generateTopItems() throws ReportException {
		List topItems = reportView.getScoreRuleHelper().getTopItems();

		out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\">");

		String title = "Top Items To Resolve";
		String divId = "Top_Items";
		
		out.println( "		" + HTMLUtility.getPortletTable( divId, title, reportView.getImageFolder()) );

		out.println("		</td>");
		out.println("	</tr>");
		out.println("	<tr>");
		out.println("		<td width=\"100%\" style=\"height: 100%;\">");

		out.println("			" + HTMLUtility.getPaneDiv( divId ) );
		out.println("				<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("					<tr>");
		out.println("						<td width=\"100%\" valign=\"top\">");
		generateTopItemsTable(topItems, out);
		out.println("						</td>");
		out.println("					</tr>");
		out.println("				</table>");
		out.println("			</div>");

		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
	}

	protected void generateTopItemsTable(List topItems, PrintStream out) throws ReportException {
		// The id is fixed, so a page holding two of these tables would repeat it.
		String tableId = "top.items.table";
		out.println("<table id=\"" + tableId + "\" class=\"summarylist\" height=\"100%\" width=\"100%\">");
		out.println("	<tbody>");
		out.println("		<tr>");
		// Item spans two columns to cover the blank spacer cell and the title cell that each row
		// starts with, so the four header labels line up over five data cells.
		out.println("			<th colspan=\"2\" width=\"70%\" style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Item");
		out.println("			</th>");
		out.println("			<th width=\"20%\" style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Discipline");
		out.println("			</th>");
		out.println("			<th width=\"10%\" style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Level");
		out.println("			</th>");
		out.println("			<th style=\"padding: 0px 5px 0px 5px;\" align=\"left\">");
		out.println("				Score");
		out.println("			</th>");
		out.println("		</tr>");

		String rowId = "top.row";
		generateTopRules(out, topItems, rowId);

		out.println("      </tbody>");
		out.println("</table>");
	}

	protected void generateTopRules(PrintStream out, List rules, String rowId) throws ReportException {
		// Each row's class is computed from the previous row's class by Utils.getRowClass,
		// starting from "first".
		String trClass = "first";
		// An empty list prints no rows, leaving only the header row.
		if (!rules.isEmpty()) {
			Iterator ruleIter = rules.iterator();
			int j = 0;
			while (ruleIter.hasNext()) {
				// The raw list is cast element by element, so any element that is not an
				// IValueFactElement throws ClassCastException partway through the table.
				IValueFactElement rule = (IValueFactElement) ruleIter.next();
				ScoreRuleHelper scoreRuleHelper = reportView.getScoreRuleHelper();
				String domainName = scoreRuleHelper.getRuleDomainName(rule);
				String reportName = scoreRuleHelper.getRuleReportNameWithDisplayId(rule);
				int ruleLevel = scoreRuleHelper.getRuleLevel(rule);
				ReportRuleConfiguration ruleConf = scoreRuleHelper.getReportRuleConfiguration(rule.getId());
				String ruleTitle = ruleConf.getNameWithDisplaId();
				 String ruleAnchor = ruleConf.getDisplayId();
				 
				 String url = reportView.getNavigation().getViewLink(domainName, reportName, "List", reportView);
				 url += "#" + ruleAnchor;
				 
				 String scorePageUrl = XPDetailGenerator.getXPDetailUrl(rule.getId());

				/* generate rule row */
				trClass = Utils.getRowClass(trClass);
				// Row ids number from zero in list order, for example top.row_0 and then
				// top.row_1, because j advances after it is used.
				String ruleRowId = rowId + "_" + j++;
				// The mouse handlers call selectRow and deselectRow, which the page must define.
				out.println("<tr onclick=\"javascript:document.location.href=\'" + scorePageUrl + "\';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\"" + ruleRowId + "\" class=\"" + trClass + "\">");

				out.println("	<td style=\"border-right: 0px;\">");
				out.println("		&nbsp;");
				out.println("	</td>");
				out.println("	<td width=\"70%\" class=\"linkText\" nowrap=\"true\" style=\"border-right: 0px;border-left: 0px;\">");
				out.println("		" + ruleTitle);
				out.println("	</td>");
				out.println("	<td nowrap=\"true\" style=\"border-right: 0px;border-left: 0px;\">");
				out.println("		" + reportName);
				out.println("	</td>");
				out.println("	<td nowrap=\"true\" style=\"border-right: 0px;border-left: 0px;\">");
				out.println("		" + ruleLevel);
				out.println("	</td>");
				out.println("	<td class=\"right\" align=\"right\">");

				// This uses the one-argument getStrScore, unlike the scorecard panel's
				// three-argument calls.
				double score = ScoreRuleHelper.getValueFactElementScore(rule);
				out.println(ScoreUtil.getStrScore(score));

				out.println("	</td>");
				out.println("</tr>");
			}
		}
	}
}
