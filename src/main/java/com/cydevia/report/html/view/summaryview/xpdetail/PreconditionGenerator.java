/*
 * Writes a collapsible "Preconditions" section listing the precondition rules named in the rule
 * configuration. Each row links to that rule's detail page and shows its score. generate writes
 * the portlet frame and calls generatePreconditionsTable. That method resolves each configured ID
 * through the score rule helper and writes one row per rule found via generatePreconditionRule.
 * All output goes to the caller's stream in call order, and the stream is never closed here.
 */
package com.cydevia.report.html.view.summaryview.xpdetail;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.view.summaryview.ScoreUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class PreconditionGenerator {

	protected ScoreRuleHelper scoreRuleHelper;
	/**
	 * Configuration of the rule whose preconditions are listed; generatePreconditionRule declares
	 * a local with the same name for each precondition.
	 */
	protected ReportRuleConfiguration ruleConf;
	protected PrintStream out;
	protected String imageFolder;

	public PreconditionGenerator(ScoreRuleHelper scoreRuleHelper,
			ReportRuleConfiguration ruleConf, PrintStream out, String imageFolder) {
		this.scoreRuleHelper = scoreRuleHelper;
		this.ruleConf = ruleConf;
		this.out = out;
		this.imageFolder = imageFolder;
	}

	protected void generate() throws ReportException {
		String title = "Preconditions";
		String divId = "preconditions_table_div";

		out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");

		out.println("\t<tr>");
		out.println("\t\t<td width=\"100%\">");
		// The same divId is given to the portlet header and to the pane div opened below, which is
		// closed by the explicit </div> further down.
		out.println(HTMLUtility.getPortletTable(divId, title, imageFolder));
		out.println("\t\t</td>");
		out.println("\t</tr>");
		out.println("\t<tr>");
		out.println("\t\t<td>");
		out.println("\t\t\t" + HTMLUtility.getPaneDiv(divId));
		out.println("\t\t\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		out.println("\t\t\t\t<tr>");
		out.println("\t\t\t\t\t<td width=\"100%\">");
		generatePreconditionsTable();

		out.println("\t\t\t\t\t</td>");
		out.println("\t\t\t\t</tr>");
		out.println("\t\t\t</table>");
		out.println("\t\t\t</div>");
		out.println("\t\t</td>");
		out.println("\t</tr>");
		out.println("</table>");

	}

	protected void generatePreconditionsTable() throws ReportException {
		// Entries are cast to String rule IDs in the loop below.
		List preconditions = ruleConf.getPreconditions();

		String tableId = "precondition_table";
		out
				.println("\t\t\t<table id=\"" + tableId
						+ "\" class=\"summarylist\" width=\"100%\">");
		out.println("           \t<tbody>");
		out.println("\t\t\t\t\t<tr>");
		out
				.println("\t\t\t\t\t\t<th width=\"100%\" align=\"left\" style=\"padding: 0px 5px 0px 5px;\">");
		out.println("\t\t\t\t\t\t\tItem");
		out.println("\t\t\t\t\t\t</th>");
		out
				.println("\t\t\t\t\t\t<th align=\"left\" style=\"padding: 0px 5px 0px 5px;\">");
		out.println("\t\t\t\t\t\t\tScore");
		out.println("\t\t\t\t\t\t</th>");
		out.println("\t\t\t\t\t</tr>");

		// A non-empty list whose IDs all fail to resolve writes only the header row, without the
		// "no preconditions" message.
		if (!preconditions.isEmpty()) {
			// Toggled before each written row, so rows get "second", "first", "second" and so on.
			String trClass = "first";

			Iterator iter = preconditions.iterator();
			while (iter.hasNext()) {
				String preconditionRuleId = (String) iter.next();

				IValueFactElement preconditionRule = scoreRuleHelper
						.findScoreRule(preconditionRuleId);

				// IDs with no score rule are skipped and do not advance the row alternation.
				if (preconditionRule != null) {
					trClass = getOrder(trClass);
					generatePreconditionRule(preconditionRule, trClass);
				}
			}
		} else {
			out.println("\t\t\t\t<tr class=\"first\">");
			out.println("\t\t\t\t\t<td colspan=\"2\">");
			out.println("\t\t\t\t\t\tThere are no preconditions");
			out.println("\t\t\t\t\t</td>");
			out.println("\t\t\t\t</tr>");
		}

		out.println("\t\t\t\t</tbody>");
		out.println("\t\t\t</table>");
	}

	protected void generatePreconditionRule(
			IValueFactElement preconditionRule, String trClass)
			throws ReportException {

		// Looked up by the precondition's own ID, so the title is that rule's name, not the parent
		// rule's.
		ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider
				.getInstance().getRuleConfiguration(
						preconditionRule.getId());

		String ruleTitle = ruleConf.getNameWithDisplaId();
		// Passing true yields "<id>.html" without the xp-details prefix.
		String scorePageUrl = DetailHelper.getXPDetailUrl(preconditionRule.getId(), true);

		// Example: rule ID "R7" gives row id "precondition_R7".
		String ruleRowId = "precondition_"
				+ preconditionRule.getId();

		// The whole row is clickable; selectRow and deselectRow must be defined by scripts on the
		// enclosing page.
		out
				.println("<tr onclick=\"javascript:document.location.href='"
						+ scorePageUrl
						+ "';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\""
						+ ruleRowId + "\" class=\"" + trClass + "\">");

		out
				.println("\t<td width=\"100%\" class=\"linkText\" nowrap=\"true\" style=\"border-right: 0px;border-left: 0px;\">");
		out.println("\t\t" + ruleTitle);
		out.println("\t</td>");
		out.println("\t<td class=\"right\" align=\"right\">");
		double score = ScoreRuleHelper.getValueFactElementScore(preconditionRule);
		out.println(ScoreUtil.getStrScore(score));
		out.println("\t</td>");
		out.println("</tr>");
	}

	protected String getOrder(String current) {
		// Any value other than "first", including null, yields "first".
		return "first".equals(current) ? "second" : "first";
	}

}
