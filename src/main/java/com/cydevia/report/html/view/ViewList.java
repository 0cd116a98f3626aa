/*
 * Writes one HTML page that lists every rule with its violation count and priority, followed by a
 * detail table for each rule with its violations grouped. executeView opens list.html in the
 * report path as UTF-8 and passes the stream to generateHtml. generateHtml writes the page head,
 * navigation and project information, then generateRuleSummary and generateViolations, in that
 * order. Both of those call sortRulesByPriority on the shared allRules list before they iterate,
 * so the numbered summary entries and the detail tables come out in the same order. Each summary
 * link targets the anchor that generateViolationTableHeader writes for the same rule.
 */
package com.cydevia.report.html.view;

import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.ViolationGroup;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.util.HTMLUtil;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * View listing all rules together with their violations.
 *
 */
public class ViewList extends BaseView {

    /**
     * getID returns this identifier, and getFileName returns the file name below, which
     * executeView uses for the output file inside path.
     */
    public static final String LIST_VIEW_ID = "List";
    public static final String LIST_HTML_REPORT_FILE = "list.html";

    // The list of all rules shown in this view. The rule objects contain the information needed to generate the report.
    protected List allRules;

    /**
     * Creates this view.
     * @param path The output directory of the report.
     * @param domainName The domain name used in the navigation.
     * @param reportName A name of the report to be used in the report header.
     * @param allRules The list of all rules shown in this view.
     */
    public ViewList(String path, String domainName, String reportName, List allRules) {
        super(path, domainName, reportName);
        // Only the reference is stored, so the list is shared with the caller. Both
        // generateRulesData and generateViolations pass this same list to sortRulesByPriority.
        this.allRules = allRules;

    }

    /**
     * Executes the view and writes the HTML output to the view's file in the report path.
     */
    protected void executeView() throws ReportException {
        PrintStream out = null;
        try {
            // The file name is joined to path with a "/" separator. Autoflush is off, so output is
            // written out by the flush and close in the finally block. UTF-8 here matches the
            // charset declared in the page's meta tag.
            out = new PrintStream(new FileOutputStream(path + "/" + getFileName()), false, "UTF-8");

            generateHtml(out);
        }
        catch (Exception ie) {
            // Every exception, including a ReportException from generateHtml, is wrapped in a new
            // ReportException.
            throw new ReportException(ie);
        }
        finally {
            // out stays null if opening the file failed. Any exception from flush or close is
            // discarded, so an exception already thrown in the try block still reaches the caller.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * The outer table opened below is closed only after generateViolations. The summary and the
     * violation sections therefore both write their rows as tr elements inside that table.
     */
    protected void generateHtml(PrintStream out) throws ReportException {

        out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");

        out.println("<html>");
        out.println("  <head>");
        out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + reportName + " Report - List view");
        out.println("    </title>");
        // getUpPath is prefixed so the stylesheet resolves relative to the folder where the page
        // is written. getImageFolder builds image paths the same way.
        out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" + getUpPath() + "css/default.css\"/>");
        out.println("  </head>");
        out.println("  <body>");

        out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");

        //=================Navigation code================
        out.println( navigation.getNavigationCode(domainName, reportName, this) );
        //=================Navigation code end================

        //=================Project information================
        out.println(ProjectDetailProvider.getProjectInformation());
        //=================Project information end================

        // generate summary rule resume
        generateRuleSummary(out);

        generateViolations(out);
        out.println("    </table>");
        out.println("  </body>");		
        out.println("</html>");

    }

    /**
     * Writes two outer rows: a title bar reading "Items list", then a row holding the three-column
     * summary table.
     */
    protected void generateRuleSummary(PrintStream out) {
        out.println("<tr>");

        out.println("\t<td width=\"100%\">");
        out.println("\t\t<table class=\"valueListTitle\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
        out.println("\t\t\t<tbody>");
        out.println("\t\t\t\t<tr>");
        out.println("\t\t\t\t\t<td class=\"pl\" width=\"100%\">");
        out.println("\t\t\t\t\t\tItems list");
        out.println("\t\t\t\t\t</td>");
        out.println("\t\t\t\t</tr>");
        out.println("\t\t\t</tbody>");
        out.println("\t\t</table>");

        out.println("</td>");

        out.println("</tr>");
        out.println("<tr>");
        out.println("<td width=\"100%\" style=\"height: 100%;\">");
        out.println("\t\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");

        out.println("\t\t\t<tr>");

        out.println("\t\t\t\t<td width=\"50%\" valign=\"top\">");

        out.println("\t\t\t\t\t<table class=\"summarylist\" height=\"100%\" rules=\"all\" width=\"100%\">");
        generateRuleSummaryHeader(out);

        // If the list is empty, one placeholder row spanning all three header columns is written
        // instead of rule rows.
        if (!allRules.isEmpty()) {
            generateRulesData(out);
        } else {
            // empty table
            out.println("          \t\t\t<tr>");
            out.println("                \t\t<td class=\"second\" colspan=\"3\">");
            out.println("                 \t\t\tNo items detected");
            out.println("                \t\t</td>");
            out.println("              \t\t</tr>");
        }

        out.println("\t\t\t\t\t</table>");
        out.println("\t\t\t\t</td>");

        out.println("\t\t\t</tr>");

        out.println("\t\t</table>");
        out.println("\t</td>");

        out.println("</tr>");
    }

    /**
     * Writes one row per rule: a numbered link, the violation count and the priority. Numbering
     * starts at 1 and increases in sorted order. For example, the second rule with title X
     * produces the link text "2. X" pointing to "#X", the anchor written in
     * generateViolationTableHeader.
     */
    protected void generateRulesData(PrintStream out) {
        Iterator ruleIter;

        //generate table data
        sortRulesByPriority(allRules);
        ruleIter = allRules.iterator();
        int count = 1;
        while (ruleIter.hasNext()) {
            ViewRule rule = (ViewRule) ruleIter.next();
            String ruleLink = "<a href=\"#" + rule.getTitleWithDisplayId() +"\">" + (count++) + ". " + rule.getTitleWithDisplayId() + "</a>";
            out.println("<tr class=\"first\">");
            //print rule short description
            out.println("\t<td>" + ruleLink + "</td>");
            //print violations count
            out.println("\t<td>" + rule.getViolations().size() + "</td>");
            //print priority
            out.println("\t<td>" + rule.getPriority() + "</td>");
            out.println("</tr>");
        }
    }

    /**
     * The three header cells match the three cells written for each rule in generateRulesData:
     * link, count and priority.
     */
    protected void generateRuleSummaryHeader(PrintStream out) {
        //generate table header
        out.println("\t\t\t\t\t\t<thead>");
        out.println("\t\t\t\t\t\t\t<tr>");
        out.println("\t\t\t\t\t\t\t\t<th style=\"padding:2px 5px 2px 5px;\" align=\"left\" width=\"*%\">");
        out.println("\t\t\t\t\t\t\t\t\tItem");
        out.println("\t\t\t\t\t\t\t\t</th>");
        out.println("\t\t\t\t\t\t\t\t<th style=\"padding:2px 5px 2px 5px;\" align=\"left\" width=\"10%\">");
        out.println("\t\t\t\t\t\t\t\t\tQuantity");
        out.println("\t\t\t\t\t\t\t\t</th>");
        out.println("\t\t\t\t\t\t\t\t<th style=\"padding:2px 5px 2px 5px;\" align=\"left\" width=\"10%\">");
        out.println("\t\t\t\t\t\t\t\t\tPriority");
        out.println("\t\t\t\t\t\t\t\t</th>");
        out.println("\t\t\t\t\t\t\t</tr>");
        out.println("\t\t\t\t\t\t</thead>");

    }


    /**
     * For each rule in sorted order, writes a blank spacer row and then a row holding a nested
     * table. That table contains the rule header and then its grouped violations. An empty list
     * writes nothing.
     */
    protected void generateViolations(PrintStream out) throws ReportException {
        Iterator ruleIter;
        if (!allRules.isEmpty()) {
            sortRulesByPriority(allRules);
            ruleIter = allRules.iterator();
            while( ruleIter.hasNext() ) {
                out.println("\t\t\t<tr>");
                out.println("\t\t\t\t<td colspan=\"3\" class=\"blank\">&nbsp;</td>");
                out.println("\t\t\t</tr>");

                ViewRule rule = (ViewRule) ruleIter.next();
                out.println("<tr>");
                out.println("\t<td width=\"100%\">");
                out.println("\t\t<table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");

                generateViolationTableHeader(out, rule);
                genaretViolationsData(out, rule);

                out.println("\t\t</table>");
                out.println("\t</td>");
                out.println("</tr>");
            }
        }
    }


    /**
     * For each violation group, writes a group heading row and then one row per violation in that
     * group. Group anchors use the rule title, "_" and the group id. Violation anchors use the
     * rule title, ":" and the element id.
     */
    protected void genaretViolationsData( PrintStream out, ViewRule rule ) throws ReportException{
        //generate rows for each violation group of the rule
        Collection violGroups = rule.getViolationGroups();
        Iterator groupIter = violGroups.iterator();
        while( groupIter.hasNext() ) {
            ViolationGroup violGroup = (ViolationGroup) groupIter.next();
            String descrCommonPart = violGroup.getDescriptionCommonPart();

            String descrAnchor = "<a name=\"" + rule.getTitleWithDisplayId() + "_" + violGroup.getId() + "\">" + descrCommonPart + "</a>";

            // Computed once per group, and used for the group icons and for each violation's icon.
            String imgPath = getImageFolder();

            //first row with grouping description
            out.println("<tr>");
            out.println("\t<td class=\"violation\" colspan=\"3\" style=\"padding: 0px 5px 0px 5px;\">");

            //print + - image
            out.println("\t\t<img align=\"absmiddle\" src=\"" + imgPath + "minus.jpg" + "\"/>");

            out.println("\t\t<img align=\"absmiddle\" src=\"" + imgPath + "error_log.gif" + "\"/>&nbsp;");
            // The group count comes from getViolationCount, not from counting the rows written
            // below.
            out.println("\t\t<b>" + descrAnchor + "</b> Quanity: " + violGroup.getViolationCount());

            out.println("</td>");
            out.println("</tr>");

            //then generate data rows for grouped violations
            Iterator violIter = violGroup.getViolations().iterator();
            while (violIter.hasNext()) {
                IViewViolationFact viol = (IViewViolationFact) violIter.next();

                //anchor name of the violation
                String anchorName = rule.getTitleWithDisplayId() + ":" + ((IBaseElement) viol).getId();

                // The concrete description text comes from the violation, which receives the up
                // path and the rule.
                String description = "<a name=\"" + anchorName + "\">" + viol.getDescriptionConcretePart(getUpPath(), rule) + "</a>";
                String strDate = viol.getDateInSimpleFormat();

                out.println("<tr>");
                //print description
                out.println("\t<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\">");


                out.println("\t\t&nbsp;&nbsp;&nbsp;&nbsp;<img align=\"absmiddle\" src=\"" + imgPath + "level_error.gif" + "\"/>&nbsp;");

                out.println("\t\t" + description );

                out.println("\t</td>");
                //print author column
                out.println("\t<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\">" + HTMLUtil.encode(viol.getAuthor()) + "</td>");
                //print time detection
                out.println("\t<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\">" + strDate + "</td>");
                out.println("</tr>");

            }
        }
    }

    protected String getImageFolder() {
        // The result always ends with "/", so file names can be appended directly. For example, an
        // up path of "../" gives "../images/".
        String imgPath = getUpPath() + "images" + "/";
        return imgPath;
    }

    /**
     * Writes the rule's header row. The first cell holds the anchor that the summary links target,
     * plus the priority and violation count. The other two cells title the Assignee and Detected
     * On columns, which match the author and date cells of each violation row.
     */
    protected void generateViolationTableHeader(PrintStream out, ViewRule rule) {
        //header row with rule title, priority, violation count and column titles
        out.println("\t\t\t<tr>");

        out.println("\t\t\t\t<td width=\"*%\" class=\"rule\" style=\"padding: 0px 5px 0px 5px;\">");
        out.println("\t\t\t\t\t<a name=\"" + rule.getTitleWithDisplayId() + "\"><b>" + rule.getTitleWithDisplayId() + "</b></a>");
        // The quantity uses getViolations().size(), the same value the summary table shows for
        // this rule.
        out.println("\t\t\t\t\t&nbsp;Priority: " + rule.getPriority() + ", Quantity: " + rule.getViolations().size());
        out.println("\t\t\t\t</td>");

        out.println("\t\t\t\t<td width=\"10%\" class=\"rule\" style=\"padding:2px 5px 2px 5px;\" align=\"left\">");
        out.println("\t\t\t\t\t<b>Assignee</b>");
        out.println("\t\t\t\t</td>");

        out.println("\t\t\t\t<td width=\"10%\" class=\"rule\" style=\"padding:2px 5px 2px 5px;\" align=\"left\">");
        out.println("\t\t\t\t\t<b>Detected On</b>");
        out.println("\t\t\t\t</td>");


        out.println("\t\t\t</tr>");
    }

    public String getID() {
        return LIST_VIEW_ID;
    }

    public String getFileName() {
        return LIST_HTML_REPORT_FILE;
    }
}
