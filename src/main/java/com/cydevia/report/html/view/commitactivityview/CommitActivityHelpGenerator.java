/*
 * Shared pieces of the commit-activity Packages table. AuthorInfoGenerator writes this header once
 * before its package rows, then one row per child package, so the header cells and the row cells
 * must keep the same count and order. The constants label the rows of AuthorInfoGenerator's
 * artifact metric tables.
 */
package com.cydevia.report.html.view.commitactivityview;

import com.cydevia.check.rule.AuthorInfoFact;

import java.io.PrintStream;

/**
 * Contains method, used for generating commit activity view;
 *
 */
public class CommitActivityHelpGenerator {
	
	public static final String NAME_ARTIFACT = "Artifact";
	
	public static final String NAME_AUTHORS_NUMBER = "Authors Number";
	
	public static final String NAME_ACTIVE_AUTHORS_NUMBER = "Active Authors Number";
	
	public static final String NAME_PROCESSED_CLASSES_NUMBER = "Processed Classes Number";
	
	
	/**
	 * Writes four header cells that pair, in order, with the four cells of
	 * generateArtifactTableRow.
	 */
	public static void generateMetricTableHeader(PrintStream out) {
		out.println("              <tr class=\"report\">");
		out.println("                <th width=\"*%\" nowrap=\"true\">");
		out.println("                  Artifact");
		out.println("                </th>");
		out.println("                <th width=\"15%\" nowrap=\"true\">");
		out.println("                  Authors Number");
		out.println("                </th>");
		out.println("                <th width=\"15%\" nowrap=\"true\">");
		out.println("                  Active Authors Number");
		out.println("                </th>");
		out.println("                <th width=\"15%\" nowrap=\"true\">");
		out.println("                  Processed Classes Number");
		out.println("                </th>");
		out.println("              </tr>");
	}
	
	/**
	 * Clicking anywhere in the row loads trUrl. The row id is the artifact name, and every count
	 * is the overall value, since isDirect is false. Neither the name nor the URL is escaped.
	 */
	public static void generateArtifactTableRow(PrintStream out, AuthorInfoFact authorInfo, String artifactName, String trUrl, String trClass) {
		String rowId = artifactName;
		boolean isDirect = false;
		
		out.println("<tr onclick=\"javascript:document.location.href=\'" + trUrl + "';\" onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" id=\"" + rowId + "\" class=\""+ trClass + "\">");
		out.println("\t<td class=\"linkText\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + artifactName);
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + authorInfo.getAuthorsCount(isDirect));
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + authorInfo.getActiveAuthorsCount(isDirect));
		out.println("\t</td>");
		out.println("\t<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
		out.println("\t\t" + authorInfo.getProcessedClassesCount(isDirect));
		out.println("\t</td>");
		out.println("</tr>");
	}
}
