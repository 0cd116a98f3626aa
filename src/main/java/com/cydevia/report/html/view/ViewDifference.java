/*
 * Writes a standalone UTF-8 HTML page into the view's storage folder, grouping rules into three
 * sections: newly detected, fixed and unchanged. Within each section, rules are listed by
 * descending priority, and each rule's violations follow it, newest first. BaseView.execute stores
 * the Navigation and creates the folder before it calls executeView, which opens the file and
 * passes the stream to generateHtml. Each section is a nested table whose header row is followed
 * either by rule and violation rows or by a single placeholder row. Sorting changes the
 * constructor's lists in place.
 */
package com.cydevia.report.html.view;

import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.util.HTMLUtil;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class ViewDifference extends BaseView {

    /**
     * Joined to the storage path in executeView, and to the down directory in getDownPath, giving
     * for example "domain/report/diff.html".
     */
    public static final String DIFF_HTML_REPORT_FILE = "diff.html";
    public static final String DIFF_VIEW_ID = "Difference";



    /**
     * The three lists are kept by reference and must be non-null, because generateDiff calls
     * isEmpty on each and sorts them and their violation lists in place.
     */
    public ViewDifference(String path, String domainName, String reportName,
            List newFacts, List notChangedFacts, List resolvedFacts) {
        super(path, domainName, reportName, newFacts, notChangedFacts, resolvedFacts);
    }

    protected void executeView() throws ReportException{
        PrintStream out = null;

        try{
            // Autoflush is off and the encoding is UTF-8, which matches the charset declared in
            // the page's meta tag; the folder at path is created by execute beforehand.
            out = new PrintStream(new FileOutputStream(this.path + "/" + getFileName()), false, "UTF-8");

            generateHtml(out);
        }catch(Exception ie){
            // Any failure, including a ReportException thrown by generateHtml, is wrapped in a new
            // ReportException.
            throw new ReportException(ie);
        }finally{
            // out is null only when opening the file failed; flush and close each catch their own
            // exceptions, so neither can replace the exception coming from the try block.
            if (out != null) {
                try{
                    out.flush();
                }catch(Exception e){
                }
                try{
                    out.close();
                }catch(Exception e){
                }
            }
        }
    }

    /**
     * The stylesheet is linked through getUpPath, "../../", which climbs back to the report root
     * from the domain/report folder; navigation rows, project rows and the three sections all
     * share one outer table.
     */
    protected void generateHtml(PrintStream out) throws ReportException{
        out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        out.println("<html>");
        out.println("  <head>");
        out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + this.reportName + " Report - Diff view");
        out.println("    </title>");
        out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"" 
                + getUpPath() + "css/default.css\"/>");
        out.println("  </head>");
        out.println("  <body>");
        out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        // This relies on the navigation field that execute sets before it calls executeView.
        out.println(navigation.getNavigationCode(this.domainName, reportName, this));
        out.println(ProjectDetailProvider.getProjectInformation());
        generateDiffList(out);
        out.println("    </table>");
        out.println("  </body>");
        out.println("</html>");
    }

    /**
     * Sections are written in the order new, fixed, unchanged, which differs from the order of the
     * constructor parameters.
     */
    protected void generateDiffList(PrintStream out) {
        generateDiff(out, newRules, "Newly detected items");
        generateDiff(out, resolvedRules, "Fixed items");
        generateDiff(out, notChangedRules, "Unchanged items");
    }

    protected void generateDiff(PrintStream out, List rules, String  title) {
        out.println("      <tr>"); 
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;padding-top:20px;\">");
        out.println("          " + title);
        out.println("        </td>");
        out.println("      </tr>");
        out.println("      <tr>");
        out.println("        <td>");
        out.println("          <table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("            <thead>");
        out.println("              <tr>");
        out.println("                <td class=\"head\" width=\"20%\">");
        out.println("                  Item");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"*%\">");
        out.println("                  Description");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"10%\">");
        out.println("                  Assignee");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"5%\" nowrap=\"true\">");
        out.println("                  Detected On");
        out.println("                </td>");
        out.println("              </tr>");
        out.println("            </thead>");
        out.println("            <tbody>");

        // An empty rule list produces only the placeholder row, so the section keeps its title and
        // header.
        if( !rules.isEmpty()) {
            // Sorts the caller's list in place with the highest priority first, using BaseView's
            // comparator.
            sortRulesByPriority(rules);

            Iterator iter = rules.iterator();
            boolean isFirst = true;
            while ( iter.hasNext() ) {
                ViewRule rule = (ViewRule) iter.next();
                // A spacer row goes before every rule except the first, so three rules produce two
                // spacers.
                if ( !isFirst ) {
                    out.println("\t\t\t<tr>");
                    out.println("\t\t\t\t<td colspan=\"4\" class=\"blank\">&nbsp;</td>");
                    out.println("\t\t\t</tr>");
                } else {
                    isFirst = false;
                }
                // The debug flag is read once per rule; when it is on, the rule's configuration is
                // appended to its description cell.
                String config = ReportEnvironment.getReportInstance().isEnableDebug() ? "<br><b>Configuration:</b>" + rule.getRuleConfiguration() : "";

                out.println("              <tr>");
                out.println("                <td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                // Quantity is the size of the rule's violation list, which is the same list
                // rendered below.
                out.println("                  <b>" + escapeHtml(rule.getTitleWithDisplayId()) + "</b>" +  "<br>Priority: " + rule.getPriority() + ", Quantity: " + rule.getViolations().size());
                out.println("                </td>");
                out.println("                <td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\" colspan=\"3\">");
                out.println("\t\t\t\t\t" + rule.getInstruction() + "<br>" + rule.getHowItWorks() + config);
                out.println("                </td>");
                out.println("              </tr>");

                List viols = rule.getViolations();
                // In place: newest dates first, and violations without a date last.
                sortViolationsByDate(viols);

                Iterator violIter = viols.iterator();
                while ( violIter.hasNext() ) {
                    IViewViolationFact violation = (IViewViolationFact) violIter.next();
                    generateViolation(out, violation, rule); 
                }

            }
        } else {
            out.println(getEmptyDataRow());
        }
        out.println("            </tbody>");
        out.println("          </table>");
        out.println("        </td>");
        out.println("      </tr>");
    }

    /**
     * Writes one four-column row per violation. The icon is chosen by the rule's priority, not by
     * anything on the violation, and its path climbs two levels to the root images folder, for
     * example "../../images/" plus the name HTMLUtil returns.
     */
    protected void generateViolation(PrintStream out, IViewViolationFact violation, ViewRule rule) {
        String strDate = violation.getDateInSimpleFormat();
        String imgPath = getUpPath() + "images" + "/" + HTMLUtil.getImageByPriority(rule.getPriority());
        String image = "<img align=\"absmiddle\" src=\"" + imgPath + "\"/>";
        String violDescr = "";

        out.println("              <tr>");
        out.println("                <td class=\"violation\" style=\"padding: 2px 5px 2px 20px;\" valign=\"top\" colspan=\"2\">");
        out.println("                  "+ image + "&nbsp;" + violDescr);
        out.println("                </td>");
        out.println("                <td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        // The author is escaped; a null author prints as "null".
        out.println("                  " + escapeHtml(violation.getAuthor()));
        out.println("                </td>");
        out.println("                <td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
        out.println("                  " + strDate);
        out.println("                </td>");
        out.println("              </tr>");
    }

    /**
     * The single cell spans all four columns, so the table keeps its layout when a section has no
     * rules.
     */
    protected String getEmptyDataRow() {
        StringBuffer res = new StringBuffer();

        res.append("              <tr>");
        res.append("                <td colspan=\"4\">");
        res.append("                  " + "No items detected");
        res.append("                </td>");
        res.append("              </tr>");

        return res.toString();
    }

    /* (non-Javadoc)
     * @see com.cydevia.report.html.view.IView#getID()
     */
    public String getID() {
        return DIFF_VIEW_ID;
    }

    /**
     * Used both for the output file in executeView and for the link built by getDownPath.
     */
    public String getFileName() {
        return DIFF_HTML_REPORT_FILE;
    }

    /**
     * Same five-character escaping as ProjectDetailProvider's private copy; for example "R&D <x>"
     * becomes "R&amp;D &lt;x&gt;".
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
}
