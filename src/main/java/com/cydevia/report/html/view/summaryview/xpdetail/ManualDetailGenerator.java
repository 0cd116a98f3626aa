/*
 * Writes one HTML detail page for a manual check rule into the xp-details folder under path. The
 * constructor looks up the rule's report settings once. execute then creates the folder, opens the
 * page as UTF-8, and prints a single table whose rows come from DetailHelper's breadcrumb and from
 * generateTitle, generateHowToFix and generateDescription, in that order. Those three methods read
 * only the stored ReportRuleConfiguration and print its texts as given. upPath prefixes every
 * stylesheet, script and image reference.
 */
package com.cydevia.report.html.view.summaryview.xpdetail;

import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes the detail page of a manual check rule. The page is built like the XPDetailGenerator
 * page from the rule's report settings only: a manual check has no score, no violations and no
 * score settings.
 */
public class ManualDetailGenerator {

	protected String ruleID;
	protected String path;
	protected String upPath;
	protected ReportRuleConfiguration ruleConf;
	protected DetailHelper detailHelper;

	/**
	 * @param ruleId Manual rule id; it must be configured in report-settings.xml.
	 * @param path Output path; the page is written to its xp-details folder.
	 * @param upPath Path from the detail page to the folder holding css, js and images.
	 */
	public ManualDetailGenerator(String ruleId, String path, String upPath) throws ReportException {
		this.ruleID = ruleId;
		this.path = path;
		this.upPath = upPath;
		// The settings are read once here, so every section printed by execute comes from the same
		// ReportRuleConfiguration.
		this.ruleConf = ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration(ruleId);
		this.detailHelper = new DetailHelper();
	}

	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			// The storage folder is created first because FileOutputStream does not create missing
			// parent folders. mkdirs also creates any missing parents of path.
			File tmpFile = new File(path, DetailHelper.STORAGE_DIR);
			if (!tmpFile.exists()) tmpFile.mkdirs();
			// The name comes from XPDetailGenerator.getXPDetailUrl, so links built with that
			// method for this rule id reach this page.
			File detailFile = new File(path, XPDetailGenerator.getXPDetailUrl(ruleID));
			out = new PrintStream(new FileOutputStream(detailFile), false, "UTF-8");

			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			out.println("<html>");
			out.println("  <head>");
			out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			out.println("    <title>");
			out.println("      XP Details");
			out.println("    </title>");
			out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\""+upPath+"css/default.css\"/>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/toggle.js\"></script>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/resize.js\"></script>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/selection.js\"></script>");
			out.println("  </head>");
			out.println("  <body>");

			// The outer table holds the breadcrumb, title, how-to-fix and description rows in that
			// order. The generate methods print only the content of a cell, and execute adds each
			// row and cell around it.
			out.println("		<table class=\"detailTable\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");

			out.println("		<tr>");
			out.println("			<td width=\"100%\" style=\"padding-bottom:10px;\">");
			detailHelper.createXPNavigator(out, detailFile);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr style=\"background: #D9E6FF\">");
			out.println("			<td width=\"100%\">");
			generateTitle(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr>");
			out.println("			<td style=\"padding-top: 15px;\" width=\"100%\">");
			generateHowToFix(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr>");
			out.println("			<td style=\"padding-top: 15px; padding-left: 10px;\">");
			generateDescription(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("    </table>");

			out.println("  </body>");
			out.println("</html>");
		} catch (Exception ie) {
			// Any exception while creating the folder, opening the file or writing the page comes
			// out as a ReportException carrying the cause's message.
			throw new ReportException(ie);
		} finally {
			if (out != null) {
				out.flush();
				out.close();
			}
		}
	}

	protected void generateTitle(PrintStream out) {
		out.println("<table cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" style=\"border: 1px solid #C0DAEA;\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\" style=\"padding-left:10px; padding-top: 3px; padding-bottom: 3px;\">");
		// The name is printed as given, not escaped, like every settings text on this page.
		out.println("			<b>"+ruleConf.getNameWithDisplaId()+"</b>");
		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
	}

	protected void generateHowToFix(PrintStream out) {
		out.println("<table style=\"background: #F0FFE6; border: 7px solid #CBF6AE\" width=\"100%\">");
		out.println("	<tr>");
		out.println("		<td style=\"padding-right: 20px; padding-left: 16px;\">");
		out.println("			<img src=\""+upPath+"images/howToFix.jpg"+"\"/>");
		out.println("		</td>");
		out.println("		<td align=\"left\" width=\"100%\" style=\"line-height: 20px;\">");
		out.println("			<b>How To Fix</b>");
		out.println("			<br>");
		out.println(text(ruleConf.getHowToFix()));
		out.println("		</td>");
		out.println("</tr>");
		out.println("</table>");
	}

	protected void generateDescription(PrintStream out) {
		out.println("<span style=\"line-height: 20px;\">");
		out.println("<b>XP Theory</b>");
		out.println("<br>");
		out.println(text(ruleConf.getXpTheory()));
		out.println("	<br><br>");
		out.println("<b>Instructions</b>");
		out.println("<br>");
		out.println("	"+text(ruleConf.getInstruction()));
		out.println("	<br><br>");
		out.println("<b>How it works</b>");
		out.println("<br>");
		out.println("	"+text(ruleConf.getHowItWorks()));
		out.println("	<br><br>");
		out.println("</span>");

		// A null reference leaves out the whole section, while an empty one still prints the
		// heading and an empty link. The same text serves as both href and link text, unescaped.
		String reference = ruleConf.getReference();
		if (reference != null) {
			out.println("<b>Reference</b>");
			out.println("<br>");
			out.println("<span style=\"font-style: italic; color: #A6A6A6;\">");
			out.println("	<a style=\"color: #A6A6A6;\" href=\""+reference+"\">"+reference+"</a>");
			out.println("</span>");
		}
	}

	/**
	 * Settings text is HTML already; a missing element gives an empty text rather than "null".
	 */
	protected String text(String settingsText) {
		return settingsText == null ? "" : settingsText;
	}

}
