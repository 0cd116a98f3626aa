package com.cydevia.report.html.view.summaryview.xpdetail;

import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ScoreConfiguration;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

/**
 * Writes the "Settings" portlet of a detail page: the score formula of the rule and, for each
 * score parameter, its description and the value the score fact holds for it.
 */
public class SettingsGenerator {

	protected XPDetailGenerator detailGenerator;
	protected PrintStream out;

	public SettingsGenerator(XPDetailGenerator detailGenerator, PrintStream out) {
		this.detailGenerator = detailGenerator;
		this.out = out;
	}

	/**
	 * Prints whole rows of the outer detail table, so it can sit between the violation list and
	 * the preconditions. Prints nothing when the rule has no score settings.
	 */
	public void generateSettings() throws ReportException {
		ScoreConfiguration scoreConf = detailGenerator.getReportRuleConfiguration().getScoreConfigiration();
		if (scoreConf == null) {
			return;
		}

		String formula = scoreConf.getFormula();
		boolean hasFormula = formula != null && formula.length() > 0;
		List parameters = scoreConf.getParameters();
		if (!hasFormula && parameters.isEmpty()) {
			return;
		}

		String title = "Settings";
		String divId = "settings_table_div";

		out.println("		<tr>");
		out.println("			<td style=\"padding-top: 15px;\" width=\"100%\">");
		out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\">");
		out.println(HTMLUtility.getPortletTable(divId, title, detailGenerator.getImageFolder()));
		out.println("		</td>");
		out.println("	</tr>");
		out.println("	<tr>");
		out.println("		<td>");
		out.println("			" + HTMLUtility.getPaneDiv(divId));

		if (hasFormula) {
			detailGenerator.generateSubTable(out, "Formula", HTMLUtil.encode(formula));
		}
		generateParameters(parameters);

		out.println("			</div>");
		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
		out.println("			</td>");
		out.println("		</tr>");
	}

	/**
	 * One sub table per parameter: "name - description" as title, the fact's value as content.
	 * A value the fact does not hold is shown as "N/A".
	 */
	protected void generateParameters(List parameters) {
		Iterator iter = parameters.iterator();
		while (iter.hasNext()) {
			ScoreConfiguration.Parameter parameter = (ScoreConfiguration.Parameter) iter.next();
			String name = parameter.getName();
			String description = parameter.getDescription();

			String title = HTMLUtil.encode(name);
			if (description != null && description.length() > 0) {
				title += " - " + HTMLUtil.encode(description);
			}

			String value = name == null ? "" : detailGenerator.getScoreParameterValue(name);
			String content = value.length() == 0 ? "N/A" : HTMLUtil.encode(value);

			detailGenerator.generateSubTable(out, title, content);
		}
	}

}
