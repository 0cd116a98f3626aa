/*
 * Writes one UTF-8 HTML page, XPlist.html, that shows a summary of score rules grouped by report
 * and then a violation table for each score rule. execute makes the output directory, opens the
 * file and calls generateHtml. generateHtml writes the page head, an XP navigator breadcrumb, the
 * shared navigation bar and project information, then the summary (generateRuleSummary,
 * generateReports, generateReportRules) and the per-rule sections (generateViolations,
 * generateViolationTableHeader, genaretViolationsData). Every lookup of rules, reports,
 * configurations and counts goes through the ScoreRuleHelper built in the constructor. The
 * navigation field is set only by execute, so generateHtml needs execute to run first.
 */
package com.cydevia.report.html.view.summaryview;

import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.ViolationGroup;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.ProjectDetailProvider;
import com.cydevia.report.html.view.summaryview.xpdetail.XPDetailGenerator;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;
import com.cydevia.report.reports.AbstractReport;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ViewXPList implements IView {
    /**
     * Output file name, returned by getFileName, which execute uses to name the file it writes and
     * getDownPath uses to build its link.
     */
    public static final String XP_LIST_HTML_REPORT_FILE = "XPlist.html";

    /**
     * Identifier returned by getID.
     */
    public static final String XP_LIST_VIEW_ID = "XPList";

    /**
     * Assigned at the start of execute and read by generateHtml to build the navigation bar.
     */
    protected Navigation navigation;

    /**
     * Directory the page is written into; execute creates it when it does not exist.
     */
    protected String path;

    /**
     * Used in the page title, passed to the navigation bar, and forms the second part of
     * getDownDirectory.
     */
    protected String reportName;

    /**
     * Passed to the navigation bar and forms the first part of getDownDirectory.
     */
    protected String domainName;

    /**
     * Single source for score rules, report facts, rule configurations and violation counts used
     * by every generate method.
     */
    protected ScoreRuleHelper scoreRuleHelper;

    public ViewXPList(String path, String domainName, String reportName,
            IFactBase scoreFactbase, List reports) {
        this.path = path;
        this.reportName = reportName;
        this.domainName = domainName;
        // The report list and score fact base are kept only inside the helper; this class reads
        // them through it.
        scoreRuleHelper = new ScoreRuleHelper(reports, scoreFactbase);
    }

    public void execute(Navigation navigation) throws ReportException {
        this.navigation = navigation;
        File tmp = new File(path);
        // mkdirs also creates missing parent directories; its result is not checked, so a
        // directory that cannot be made shows up when FileOutputStream fails, and that error is
        // wrapped below.
        if (!tmp.exists()) {
            tmp.mkdirs();
        }

        PrintStream out = null;
        try {
            // UTF-8 matches the charset declared in the page's meta tag; autoflush is off, so
            // output reaches the file through the flush in the finally block.
            out = new PrintStream(new FileOutputStream(path + "/"
                    + this.getFileName()), false, "UTF-8");
            generateHtml(out);
        } catch (Exception ie) {
            // Any failure, including a ReportException thrown by generateHtml, is wrapped in a new
            // ReportException.
            throw new ReportException(ie);
        } finally {
            // Flush and close run even after a failure; exceptions from closing are swallowed so
            // they do not replace the exception already being thrown.
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (Exception e) {
                }
            }
        }
    }

    protected void generateHtml(PrintStream out) throws ReportException {
        out
                .println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        out.println("<html>");
        out.println("  <head>");
        out
                .println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + reportName + " Report - XP List view");
        out.println("    </title>");
        // Stylesheet and script paths are built from getUpPath, so they resolve relative to the
        // fixed "../../" prefix rather than to the path field.
        out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\""
                + this.getUpPath() + "css/default.css\"/>");

        out.println("\t <script type=\"text/javascript\" src=\""
                + this.getUpPath()
                + "js/toggle.js\"></script>");
        out.println("\t <script type=\"text/javascript\" src=\""
                + this.getUpPath()
                + "js/selection.js\"></script>");
        out.println("\t <script type=\"text/javascript\" src=\""
                + this.getUpPath()
                + "js/resize.js\"></script>");

        out.println("  </head>");
        out.println("  <body>");
        out
                .println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        out.println("\t\t<tr>");
        out
                .println("\t\t\t<td width=\"100%\" style=\"padding-bottom:10px;\">");
        
        // The breadcrumb fills the first row of the outer table; the following calls each add
        // further rows to that same table.
        createXPNavigator(out);
        
        out.println("\t\t\t</td>");
        out.println("\t\t</tr>");
        out.println(navigation.getNavigationCode(domainName, reportName, this));
        out.println(ProjectDetailProvider.getProjectInformation());
        // The summary is written before the violation sections because its rule rows jump to
        // anchors named after each rule's display id, which generateViolationTableHeader writes
        // further down the page.
        this.generateRuleSummary(out);
        this.generateViolations(out);
        out.println("    </table>");
        out.println("  </body>");
        out.println("</html>");
    }

    protected void createXPNavigator(PrintStream out) throws ReportException {
        try {
            // The root element is added before the XP list element; that list order is the order
            // passed to getNavigationCode. Any exception from the navigator is wrapped in a
            // ReportException.
            XPNavigator xpNavigator = XPNavigator.getInstance();
            List navElements = new ArrayList();
            NavigationElement root = xpNavigator.createRootElement();
            navElements.add(root);
            NavigationElement xpListElement = xpNavigator.createXPListElement();
            navElements.add(xpListElement);
            
            String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
            out.println(xpNaigationCode);
        } catch (Exception e) {
            throw new ReportException(e);
        }
    }

    protected void generateViolations(PrintStream out) throws ReportException {
        // With no score rules, nothing is written after the summary.
        List scoreRules = scoreRuleHelper.getScoreRules();

        if (!scoreRules.isEmpty()) {
            Iterator ruleIter = scoreRules.iterator();
            while (ruleIter.hasNext()) {
                IValueFactElement scoreRule = (IValueFactElement) ruleIter
                        .next();
                // A null result means no view rule matches this score rule; the header then shows
                // quantity 0 and the table holds a single "No violations found" row.
                ViewRule viewRule = scoreRuleHelper.findRule(scoreRule);
                // The table id is unique per score rule and is passed to the toggleList calls of
                // that table's group rows.
                String tableId = "table_" + scoreRule.getId();

                this.generateViolationTableHeader(out, scoreRule, viewRule);
                out.println("<tr>");
                out.println("\t<td width=\"100%\">");
                out
                        .println("\t\t<table id=\""
                                + tableId
                                + "\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"summarylist\">");
                if (viewRule != null) {

                    this.genaretViolationsData(out, viewRule, tableId);
                } else {
                    out.println("\t\t\t<tr class=\"report\">");
                    out
                            .println("\t\t\t\t<td style=\"padding: 0px 5px 0px 5px;\" colspan=\"3\">");
                    out
                            .println("\t\t\t\t\t<img border=\"0\" align=\"absmiddle\" src=\""
                                    + this.getImageFolder()
                                    + "NoViolationsList.gif"
                                    + "\"/>&nbsp;");
                    out.println("\t\t\t\t\tNo violations found");
                    out.println("\t\t\t\t</td>");
                    out.println("\t\t\t</tr>");
                }
                out.println("\t\t</table>");
                out.println("\t</td>");
                out.println("</tr>");
                // Each section ends with a link back to the "Items" anchor written by
                // generateRuleSummary.
                out.println("<tr>");
                out
                        .println("\t<td style=\"padding: 2px 0px 2px 0px;\" class=\"message\" nowrap=\"true\" align=\"right\" width=\"100%\">");
                out
                        .println("\t\t<a style=\"color: #A6A6A6; text-decoration: none;\" href=\"#Items\">^ top</a>");
                out.println("\t</td>");
                out.println("</tr>");
            }
        }
    }

    protected void genaretViolationsData(PrintStream out, ViewRule rule,
            String tableId) throws ReportException {

        // Each violation group produces one clickable header row followed by one row per violation
        // in the group.
        Collection violGroups = rule.getViolationGroups();
        Iterator groupIter = violGroups.iterator();
        while (groupIter.hasNext()) {
            ViolationGroup violGroup = (ViolationGroup) groupIter.next();
            String descrCommonPart = violGroup.getDescriptionCommonPart();
            String descrAnchor = "<a name=\"" + rule.getDisplayId() + "\">"
                    + descrCommonPart + "</a>";
            String imgPath = getImageFolder();
            // senderId is the id of the group's minus image, and rowId is the prefix of its
            // violation rows; for display id "R1" and group id 7 this gives "R1_7.sender" and
            // "row_7", with rows "row_7_0", "row_7_1", and so on.
            String senderId = rule.getDisplayId() + "_" + violGroup.getId()
                    + ".sender";
            String rowId = "row_" + violGroup.getId();

            // toggleList receives the image id, the table id, the row id prefix and the image
            // folder, in that order.
            String toggleFunction = "javascript:toggleList('" + senderId
                    + "','" + tableId + "','" + rowId + "','" + imgPath
                    + "');";
            out
                    .println("<tr class=\"report\" style=\"cursor: pointer\" onclick=\""
                            + toggleFunction + "\">");
            out
                    .println("\t<td nowrap=\"true\" style=\"padding: 0px 0px 0px 5px; border-right: 0px;\" width=\"1%\">");
            out
                    .println("\t\t<img name=\"hideBranch\" border=\"0\" id=\""
                            + senderId
                            + "\" align=\"absmiddle\" src=\""
                            + imgPath
                            + "minus.jpg" + "\"></img>");
            out
                    .println("\t\t<img border=\"0\" align=\"absmiddle\" src=\""
                            + imgPath
                            + "ViolationsList.gif" + "\"/>&nbsp;");
            out.println("\t</td>");
            out
                    .println("\t<td style=\"padding: 0px 5px 0px 0px; border-left: 0px;\" width=\"*%\">");
            // The count shown is the group's own violation count, not the count of the whole rule.
            out.println("\t\t<b>" + descrAnchor + "</b> Quanity: "
                    + violGroup.getViolationCount());
            out.println("\t</td>");
            out
                    .println("\t<td style=\"padding: 0px 5px 0px 5px;\" width=\"10%\">");
            out.println("\t\tAssignee");
            out.println("\t</td>");
            out.println("</tr>");

            Iterator violIter = violGroup.getViolations().iterator();
            int violCount = 0;
            while (violIter.hasNext()) {
                IViewViolationFact viol = (IViewViolationFact) violIter.next();
                // The anchor joins the rule title with display id and the violation's element id;
                // the cast requires each violation to also be an IBaseElement, otherwise a
                // ClassCastException is thrown.
                String anchorName = rule.getTitleWithDisplayId() + ":"
                        + ((IBaseElement) viol).getId();
                // The concrete description is inserted as returned, without escaping; it gets
                // getUpPath so it can build relative links.
                String description = "<a name=\"" + anchorName + "\">"
                        + viol.getDescriptionConcretePart(getUpPath(), rule)
                        + "</a>";

                // The post-increment numbers violation rows from 0 within each group, so the ids
                // line up with the rowId prefix used by the group's toggleList call.
                String violRowId = rowId + "_" + (violCount++);

                out.println("<tr class=\"first\" id=\"" + violRowId + "\">");
                out
                        .println("\t<td style=\"padding: 0px 5px 0px 0px; border-right: 0px;\">");
                out
                        .println("\t\t&nbsp;&nbsp;&nbsp;&nbsp;<img align=\"absmiddle\" src=\""
                                + imgPath
                                + "Violation.gif" + "\"/>&nbsp;");
                out.println("\t</td>");
                out
                        .println("\t<td class=\"linkText\" style=\"padding: 0px 5px 0px 0px; border-left: 0px;\">");
                out.println("\t\t" + description);
                out.println("\t</td>");
                // The author is the only value on the page passed through escapeHtml.
                out.println("\t<td style=\"padding: 0px 5px 0px 5px;\">"
                        + escapeHtml(viol.getAuthor())
                        + "</td>");

                out.println("</tr>");
            }
        }
    }

    protected String getImageFolder() {
        // With the fixed up path this is always "../../images/".
        String imgPath = getUpPath() + "images" + "/";
        return imgPath;
    }

    /**
     * Replaces the five HTML-special characters with entities, so "a<b & 'c'" becomes "a&lt;b
     * &amp; &#39;c&#39;"; String.valueOf turns a null author into the text "null". The buffer
     * starts at the input length and grows as entities are added.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': sb.append("&amp;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    protected void generateViolationTableHeader(PrintStream out,
            IValueFactElement scoreRule, ViewRule viewRule)
            throws ReportException {

        // With a view rule, the title and count come from it; without one, the title comes from
        // the rule configuration and the count stays 0.
        String title = null;
        int violationCount = 0;

        // The configuration is read in both branches because it also supplies the anchor name
        // below, so the helper must return one for every score rule.
        ReportRuleConfiguration ruleConf = scoreRuleHelper
                .getReportRuleConfiguration(scoreRule.getId());
        if (viewRule != null) {
            title = viewRule.getTitleWithDisplayId();
            violationCount = viewRule.getViolations().size();
        } else {
            title = ruleConf.getNameWithDisplaId();
        }

        // The detail link is built from the up path, a slash and the URL XPDetailGenerator returns
        // for the score rule's id.
        String itemDetailUrl = getUpPath() + "/"
                + XPDetailGenerator.getXPDetailUrl(scoreRule.getId());
        String itemDetailLink = "<a href=\"" + itemDetailUrl
                + "\" style=\"color: rgb(166, 166, 166)\">Detail</a>";

        out.println("\t\t\t<tr>");
        out
                .println("\t\t\t\t<td class=\"message\" style=\"padding: 5px 0px 5px 0px;\" width=\"100%\">");
        // The anchor name is the configuration's display id, the same value generateReportRules
        // puts after "#" in each summary row's onclick.
        out.println("\t\t\t\t\t<a name=\""+ruleConf.getDisplayId()+"\"><b>" + title + "</b></a>");
        
        out.println("\t\t\t\t\t&nbsp;Quantity: " + violationCount + "&nbsp;"
                + itemDetailLink);
        out.println("\t\t\t\t</td>");
        out.println("\t\t\t</tr>");
    }

    protected void generateRuleSummary(PrintStream out) throws ReportException {
        // The "Items" anchor is the target of the "^ top" link written after each violation
        // section.
        String title = "Items<a name=\"Items\"></a>";
        String divId = "Items";
        String tableId = "items.table";

        out.println("<tr>");
        out.println("\t<td width=\"100%\">");
        // HTMLUtility supplies the portlet header and the pane that holds the summary table, both
        // keyed by the same div id.
        out.println("\t\t"
                + HTMLUtility.getPortletTable(divId, title, getImageFolder()));
        out.println("\t</td>");
        out.println("</tr>");
        out.println("<tr>");
        out
                .println("\t<td width=\"100%\" style=\"padding-bottom: 15px;\">");
        out.println("\t\t" + HTMLUtility.getPaneDiv(divId));
        out
                .println("\t\t\t<table id=\""
                        + tableId
                        + "\" class=\"summarylist\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");

        generateRuleSummaryHeader(out);
        generateReports(out, tableId);
        out.println("\t\t\t</table>");
        out.println("\t   </div>");
        out.println("\t</td>");
        out.println("</tr>");
    }

    protected void generateReports(PrintStream out, String tableId)
            throws ReportException {

        // Each report value fact yields one collapsible report row followed by rows for its score
        // rules.
        List reports = scoreRuleHelper.getReportValueFacts();
        Iterator reportIter = reports.iterator();

        while (reportIter.hasNext()) {
            IValueFactElement reportInfo = (IValueFactElement) reportIter
                    .next();
            AbstractReport report = scoreRuleHelper
                    .findReport(reportInfo.getId());
            String reportName = report.getNameWithDisplayId();
            // The domain name is read from the fact's "domainName" property with a default of
            // null; this local and reportName shadow the fields of the same names.
            String domainName = (String) reportInfo.getPropertyValue(
                    "domainName", null);

            String anchor = "<a name=\"" + report.getDisplayId() + "\">"
                    + reportName + "</a>";
            // The report name is both the toggle image id base and the row id prefix; rule rows
            // are given ids rowId_j, matching the prefix passed to toggleList.
            String senderId = reportName + "_report";
            String rowId = reportName;
            String imgPath = getImageFolder();

            String toggleFunction = "javascript:toggleList('" + senderId
                    + "','" + tableId + "','" + rowId + "','" + imgPath
                    + "');";

            // The helper computes the report's total violation count from the report fact.
            int reportViolationsCount = scoreRuleHelper
                    .getReportViolationsCount(reportInfo);

            out
                    .println("<tr class=\"report\" style=\"cursor: pointer\" onclick=\""
                            + toggleFunction + "\">");
            out
                    .println("\t<td style=\"padding: 0px 5px 0px 5px; border-right: 0px;\">");
            out
                    .println("\t\t<img name=\"hideBranch\" border=\"0\" id=\""
                            + senderId
                            + "\" align=\"absmiddle\" src=\""
                            + imgPath
                            + "minus.jpg" + "\"></img>");
            out.println("\t</td>");

            out
                    .println("\t<td width=\"90%\" style=\"padding: 0px 5px 0px 5px; border-right: 0px; border-left:0px;\">");
            out.println("\t\t<b>" + anchor + "</b>");
            out.println("\t</td>");

            out
                    .println("\t<td width=\"10%\" style=\"padding: 0px 5px 0px 5px;\">");
            out.println("\t\t<b>" + reportViolationsCount + "</b>");
            out.println("\t</td>");
            out.println("</tr>");

            this.generateReportRules(out, reportInfo, domainName, rowId);
        }
    }

    protected void generateReportRules(PrintStream out,
            IValueFactElement reportInfo, String domainName, String rowId)
            throws ReportException {
        // Starts as "first" and is flipped by getOrder before every written row, so the first
        // visible rule row gets "second".
        String trClass = "first";

        // A report fact's children are its score rules; obsolete ones are skipped.
        IBaseElement[] rules = reportInfo.getChildren();

        for (int j = 0; j < rules.length; j++) {
            IValueFactElement scoreRule = (IValueFactElement) rules[j];

            if (!scoreRuleHelper.isObsoleteRule(reportInfo, scoreRule)) {
                ReportRuleConfiguration ruleConf = scoreRuleHelper
                        .getReportRuleConfiguration(scoreRule.getId());
                String ruleUrl = ruleConf.getDisplayId();

                ViewRule viewRule = scoreRuleHelper.findRule(scoreRule);
                // With no view rule the rule shows 0 violations.
                int violationsCount = (viewRule == null) ? 0 : viewRule
                        .getViolations().size();

                String ruleTitle = ruleConf.getNameWithDisplaId();

                // For three non-obsolete rules the classes are "second", "first", "second".
                trClass = getOrder(trClass);

                // j counts every child, including skipped obsolete rules, so ids can have gaps
                // such as rowId_0 then rowId_2.
                String ruleRowId = rowId + "_" + j;
                out
                        .println("<tr class=\""
                                + trClass
                                + "\" onclick=\"javascript:document.location.href='#"
                                + ruleUrl + "';\" "
                                + "onmouseover=\"selectRow(this)\" onmouseout=\"deselectRow(this)\" "
                                + "id=\"" + ruleRowId + "\" class=\""
                                + trClass + "\">");
                out
                        .println("\t<td style=\"padding: 0px 5px 0px 5px; border-right: 0px;\">");
                out.println("\t\t&nbsp;");
                out.println("\t</td>");
                out
                        .println("\t<td class=\"linkText\" width=\"90%\" style=\"padding: 0px 5px 0px 5px; border-left: 0px;\">");
                out.println("\t\t" + ruleTitle);
                out.println("\t</td>");

                out
                        .println("\t<td width=\"10%\" align=\"left\" style=\"padding: 0px 5px 0px 5px;\" class=\"right\" align=\"right\">");
                out.println("\t\t" + violationsCount);
                out.println("\t</td>");

                out.println("</tr>");
            }
        }
    }

    protected String getOrder(String current) {
        // Any value other than "first", including null, gives "first".
        return "first".equals(current) ? "second" : "first";
    }

    protected void generateRuleSummaryHeader(PrintStream out) {
        // The header's two-column "Item" cell spans the toggle column and the title column of the
        // report and rule rows.
        out.println("\t\t\t\t\t\t<thead>");
        out.println("\t\t\t\t\t\t\t<tr>");
        out
                .println("\t\t\t\t\t\t\t\t<th width=\"90\" colspan=\"2\" style=\"padding:2px 5px 2px 5px;\" align=\"left\">");
        out.println("\t\t\t\t\t\t\t\t\tItem");
        out.println("\t\t\t\t\t\t\t\t</th>");
        out
                .println("\t\t\t\t\t\t\t\t<th width=\"10\" style=\"padding:2px 30px 2px 5px;\" align=\"left\">");
        out.println("\t\t\t\t\t\t\t\t\tQuantity");
        out.println("\t\t\t\t\t\t\t\t</th>");
        out.println("\t\t\t\t\t\t\t</tr>");
        out.println("\t\t\t\t\t\t</thead>");
    }

    public String getFileName() {
        return XP_LIST_HTML_REPORT_FILE;
    }

    public String getID() {
        return XP_LIST_VIEW_ID;
    }

    public String getUpPath() {
        // Fixed relative prefix for every stylesheet, script, image and detail link on the page,
        // independent of the path field.
        String res = "../../";
        return res;
    }

    public String getDownPath() {
        // For domain "d" and report "r" this gives "d/r/XPlist.html".
        String res = getDownDirectory() + "/" + getFileName();
        return res;
    }

    public String getDownDirectory() {
        return domainName + "/" + reportName;
    }

    public boolean canGenerate() {
        // This view never declines to generate.
        return true;
    }
}
