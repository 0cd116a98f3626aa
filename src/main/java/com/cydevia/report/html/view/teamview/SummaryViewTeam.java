/*
 * Writes a team summary of work-item violations as HTML, in two variants. The first is a page
 * under the report path with navigation and an external stylesheet. The second is a standalone
 * manager page with inlined CSS, written into an AuthorEmailInfo folder under the local
 * repository. executeView runs startup once per variant. Each run writes the page head and a title
 * block, then walks the authors grouped by TeamAuthorsInfo. For each author it appends a section
 * to the shared stream and has AuthorLevelReportGenerator write that author's own report. The
 * manager variant also adds workitem statistics once at the top and commit statistics per author.
 * Each table helper writes a header row, then a fill method writes rows with alternating classes,
 * or a single "No items detected" cell when there is nothing to show.
 */
package com.cydevia.report.html.view.teamview;

import com.cydevia.configuration.Environment;
import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.action.statistic.CommitStatisticInfo;
import com.cydevia.report.action.statistic.WorkitemStatisticInfo;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.html.view.BaseView;
import com.cydevia.report.util.LinkGenerator;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>Summary for team</p>
 *
 */
public class SummaryViewTeam extends BaseView {
    /** Name of report file */
    public static final String SUMMARY_TEAM_VIEW_REPORT_FILE = "team.html";
    /** Name of file for the manager report */
    public static final String MANAGER_REPORT_FILE = "manager.html";
    /** author email info directory */
    public static final String AUTHOR_EMAIL_INFO_DIRECTORY = "AuthorEmailInfo"; 
    
    /**
     * Cap passed to getViolationsByStatus for the "Most Important" table only; the two
     * fillViolations tables pass 0 instead.
     */
    protected static final int TOP_ITEMS_COUNT = 5; // 5 most important items
    /**
     * Printed in the manager title block and handed to every AuthorLevelReportGenerator this view
     * creates.
     */
    protected String projectID;
    /**
     * Parent of the AuthorEmailInfo directory that receives the manager page; it is also passed on
     * to each author-level generator.
     */
    protected String localRepositoryDir;
    

    /**
     * 
     * @param htmlPath - destination path of HTML report
     * @param localRepositoryDir - local repository dir for AuthorEmailInfo directory
     * @param domainName - domain name
     * @param reportName - report name
     * @param newRules - rules of new violations
     * @param notChangedRules - rules of not changed violations
     * @param resolvedRules - rules of resolved violations
     * @param projectID - project ID
     */
    public SummaryViewTeam(String htmlPath, String localRepositoryDir, 
            String domainName, String reportName, List newRules, List notChangedRules, 
            List resolvedRules, String projectID) {
        // BaseView keeps the report path, domain and report names, and the three rule lists; this
        // class reads them later as path, domainName, reportName, newRules, notChangedRules and
        // resolvedRules.
        super(htmlPath, domainName, reportName, newRules, notChangedRules, resolvedRules);
        this.projectID = projectID;
        this.localRepositoryDir = localRepositoryDir;
    }

    /**
     * Entrance method to generate report
     *
     * @throws ReportException If it is not possible to create file
     */
    protected void executeView() throws ReportException {
        // The HTML view is written first and the manager page second. Each call rebuilds the
        // author grouping and regenerates every author-level report with its own mode flag. If the
        // first call throws, the second never runs.
        startup(true);
        startup(false);
    }
    
    /**
     * Creates the report file, generates content and writes it into the report file
     * @param isHTMLViewMode is it HTML view
     * @throws ReportException  If it is not possible to create file
     */
    protected void startup(boolean isHTMLViewMode) throws ReportException {
        // Declared outside the try block so the finally block can flush and close whatever stream
        // was actually opened.
        PrintStream out = null;
        try {
            File filePath = null;
            if (isHTMLViewMode) {
                // HTML mode writes team.html, taken from getFileName, directly under the report
                // path.
                filePath = new File(path, getFileName());
            } else {
                File tmp = new File(localRepositoryDir, AUTHOR_EMAIL_INFO_DIRECTORY);
                // The mkdirs result is not checked. If the folder cannot be created, the
                // FileOutputStream below throws, and the catch block turns that into a
                // ReportException.
                tmp.mkdirs();
                filePath = new File(tmp, MANAGER_REPORT_FILE);
            }
            // Autoflush is off and the encoding is UTF-8, matching the charset declared in the
            // meta tag written a few lines below.
            out = new PrintStream(new FileOutputStream(filePath), false, "UTF-8");            
            out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
            out.println("<html>");
            out.println("  <head>");
            out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            out.println("    <title>");
            out.println("      Violations for assignee");
            out.println("    </title>");
            // The HTML page links a stylesheet two directories up by a relative path. The manager
            // page embeds the CSS text instead, so it renders without any external file.
            if (isHTMLViewMode) {
                out.println("<link href=\"../../css/default.css\" type=\"text/css\" rel=\"stylesheet\" media=\"screen\"/>");
            } else {
                out.println("    <style>");
                out.println(HTMLUtility.getCssAsStrream());
                out.println("    </style>");
            }
            out.println("  </head>");
            out.println("  <body>");
            out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
            if (isHTMLViewMode) {
                // Navigation markup comes from the inherited navigation helper, which receives
                // this view; the title row follows it.
                out.println(navigation.getNavigationCode(domainName, reportName, this));
                generateHTMLViewTitle(out);
            } else {
                generateEmailTitle(out);
            }
            // The separator line and the workitem statistics table appear once, before any author
            // section, and only in the manager page.
            if (!isHTMLViewMode) {
                out.println("<tr>");
                out.println("<td style=\"padding-top:20px;\"><hr color=\"#75A8E2\"/></td>");
                out.println("</td>");
                out.println("</tr>");
                generateWorkitemStatistic(out);
            }
            // A new TeamAuthorsInfo is built from the three rule lists on every startup call, so
            // the grouping work is repeated for each of the two modes.
            TeamAuthorsInfo authorsInfo = new TeamAuthorsInfo();
            authorsInfo.init(newRules, notChangedRules, resolvedRules);
            Iterator authorIter = authorsInfo.getAuthors().iterator();
            while (authorIter.hasNext()) {
                // The cast requires every element returned by getAuthors to be a
                // SummarizedTeamAuthorInfo; any other type throws ClassCastException, which is
                // then wrapped below.
                SummarizedTeamAuthorInfo authorInfo = (SummarizedTeamAuthorInfo)authorIter.next();
                generateAuthorInfo(authorInfo, out, isHTMLViewMode);
            }

            out.println("    </table>");
            out.println("  </body>");
            out.println("</html>");
        } catch (Exception ie) {
            throw new ReportException(ie);
        }
        finally {
            // Flush and close each sit in their own try block, so close is still attempted if
            // flush fails. Errors there are swallowed so they cannot replace an exception already
            // in flight.
            if (out != null) {
                try {
                    out.flush();
                } catch (Exception e) {
                    
                }
                try {
                    out.close();
                } catch (Exception e) {
                    
                }
            }
        }
    }
    
    /**
     * Order per author: the section in the shared summary stream is written first, then the
     * separate author-level report is produced.
     */
    protected void generateAuthorInfo(SummarizedTeamAuthorInfo authorInfo, PrintStream out, boolean isHTMLViewMode) throws Exception {
        generateInManagerLevel(authorInfo, out, isHTMLViewMode);
        generateInAuthorLevel(authorInfo, isHTMLViewMode);
    }

    protected void generateInAuthorLevel(SummarizedTeamAuthorInfo authorInfo, boolean isHTMLViewMode) throws Exception {
        // The generator receives the report path, repository directory, project id and mode flag;
        // it decides where its own file is written.
        AuthorLevelReportGenerator authorLevelReportGenerator = new AuthorLevelReportGenerator(authorInfo, path, localRepositoryDir, projectID, isHTMLViewMode);
        authorLevelReportGenerator.execute();
    }
    
    protected void generateInManagerLevel(SummarizedTeamAuthorInfo authorInfo, PrintStream out, boolean isHTMLViewMode) throws Exception {
        out.println("<tr>");
        out.println("<td style=\"padding-top:20px;\"><hr color=\"#75A8E2\"/></td>");
        out.println("</td>");
        out.println("</tr>");
        
        // The link is relative: FILE_PREFIX from AuthorLevelReportGenerator, then the escaped
        // author name, then ".html". For example, the name A&B gives FILE_PREFIX followed by
        // "A&amp;B.html".
        String authorUrl = AuthorLevelReportGenerator.FILE_PREFIX + escapeHtml(authorInfo.getName()) + ".html";
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Assignee: <a href=\"" + authorUrl + "\">" + escapeHtml(authorInfo.getName()) + "</a></td>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Newly detected items</td>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td valign=\"top\">");
        // New and resolved items use the two-argument overload, which passes 0 as the item count,
        // and are grouped by title with a quantity column.
        this.fillViolations(authorInfo, out, TeamViolation.TYPE_NEW);
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Fixed items</td>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td valign=\"top\">");
        this.fillViolations(authorInfo, out, TeamViolation.TYPE_RESOLVED);
        out.println("</td>");
        out.println("</tr>");

        // Commit statistics for this author are added only to the manager page.
        if (!isHTMLViewMode) {
            this.generateStatistic(out, authorInfo.getName());
        }
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Most Important</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td valign=\"top\">");
        // Unchanged items are listed individually with their description, capped at
        // TOP_ITEMS_COUNT (5), rather than grouped by title.
        this.fillMostImportantViolations(authorInfo, out, TeamViolation.TYPE_UNCHANGED, TOP_ITEMS_COUNT);
        out.println("</td>");
        out.println("</tr>");
    }

    /**
     * Same four-column table shape as fillViolations, but with Description in place of Discipline,
     * and Priority in the last column.
     */
    protected void fillMostImportantViolations(SummarizedTeamAuthorInfo summary, 
            PrintStream out, int status, int itemsCount) throws Exception {
        out.println("<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("<thead>");
        out.println("<tr>");
        out.println("<td class=\"head\" width=\"20%\">");
        out.println("Item");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"*\">");
        out.println("Description");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"10%\">");
        out.println("Discipline");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"5%\">");
        out.println("Priority");
        out.println("</td>");
        out.println("</thead>");
        this.fillMostImportantReportData(summary, out, status, itemsCount);
        out.println("</table>");
    }
    
    protected void fillMostImportantReportData(SummarizedTeamAuthorInfo summary, 
            PrintStream out, int status, int itemsCount) throws Exception {
        // Returns the violations themselves for the status and cap, with no grouping, so two items
        // with the same title appear as two rows.
        Collection viols = summary.getViolationsByStatus(status, itemsCount);
        
        Iterator iter = viols.iterator();
        if (!viols.isEmpty()) {
            // Starting at "second" makes the first getOrder call return "first", so rows alternate
            // first, second, first, and so on.
            String trClass = "second";
            while (iter.hasNext()) {
                trClass = getOrder(trClass);
                TeamViolation viol = (TeamViolation)iter.next();
                out.println("<tr class=\"" + trClass + "\">");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(viol.getTitle());
                out.println("</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(escapeHtml(viol.getDescription()));
                out.println("</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">" + viol.getReportName() + "</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(viol.getPriority());
                out.println("</td>");
                
                out.println("</tr>");
            }
        } else {
            // An empty collection produces one cell spanning all four columns instead of data
            // rows.
            out.println("<td style=\"padding: 0px 5px 0px 5px;\" colspan=\"4\">");
            out.println("No items detected");
            out.println("</td>");
        }
    }
    /**
     * Delegates with an item count of 0; the meaning of 0 is left to getUniqueViolationsByStatus.
     */
    protected void fillViolations(SummarizedTeamAuthorInfo summary, PrintStream out, int status) throws Exception {
        fillViolations(summary, out, status, 0);
    }

    protected void fillViolations(SummarizedTeamAuthorInfo summary, PrintStream out, 
            int status, int itemsCount) throws Exception {
        out.println("<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("<thead>");
        out.println("<tr>");
        out.println("<td class=\"head\" width=\"20%\">");
        out.println("Item");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"*\">");
        out.println("Discipline");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"10%\">");
        out.println("Quantity");
        out.println("</td>");
        out.println("<td class=\"head\" width=\"5%\">");
        out.println("Priority");
        out.println("</td>");
        out.println("</thead>");
        this.fillReportData(summary, out, status, itemsCount);
        out.println("</table>");
    }

    
    /**
     * Writes one row per distinct title, with the Quantity column read from the map the summary
     * returns.
     */
    protected void fillReportData(SummarizedTeamAuthorInfo summary, PrintStream out, 
            int status, int itemsCount) throws Exception {
        List viols = new LinkedList();
        // The call fills viols with the rows to show and returns a map. This method reads that map
        // with each violation's title as the key and expects an Integer count as the value.
        Map idMap = summary.getUniqueViolationsByStatus(status, itemsCount, viols);
        // Same alternation as in fillMostImportantReportData: the first row gets class "first".
        String trClass = "second";
        if (!viols.isEmpty()) {
            Iterator iter = viols.iterator();
            while (iter.hasNext()) {
                TeamViolation viol = (TeamViolation)iter.next();
                trClass = getOrder(trClass);
                out.println("<tr class=\"" + trClass + "\">");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(viol.getTitle());
                out.println("</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(viol.getReportName());
                out.println("</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                // Every listed violation's title must be a key in idMap. A missing key unboxes
                // null and throws NullPointerException, which startup wraps in a ReportException.
                int quantity = ((Integer)idMap.get(viol.getTitle())).intValue();
                out.println(Integer.toString(quantity));
                out.println("</td>");
                out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(Integer.toString(viol.getPriority()));
                out.println("</td>");
                out.println("</tr>");
            }
        } else {
            // With no rows, a single cell spanning the four columns reports "No items detected".
            out.println("<td style=\"padding: 0px 5px 0px 5px;\" colspan=\"4\">");
            out.println("No items detected");
            out.println("</td>");
        }
    }
    
    /**
     * Anything other than "first", including null, yields "first". So "second" becomes "first",
     * and "first" becomes "second".
     */
    protected String getOrder(String current) {
        return "first".equals(current) ? "second" : "first";
    }
        
    /**
     * Method generates header of report for email
     *
     * @param out -  output
     *
     */
    protected void generateEmailTitle(PrintStream out) {
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;font-size:16px;\">");
        out.println("          Project " + projectID);
        out.println("        </td>");
        out.println("      </tr>");
        out.println("      <tr>");
        out.println("      <td>");
        out.println("      <table cellpadding=\"0\" cellspacing=\"0\">");
        out.println("        <tr>");
        out.println("      <td class=\"title\" style=\"padding-right:5px;\">");
        out.println("      Time period:");
        out.println("      </td>");
        out.println("      <td class=\"message\">");
        // The start of the period comes from ReportEnvironment. The current date comes from
        // Environment and is reused below for the "Generated on" row.
        String prevDate = Utils.getRenderedStrDate(ReportEnvironment.getReportInstance().getPreviousDate());
        String currentDate = Utils.getRenderedStrDate(Environment.getInstance().getCurrentDate());
        out.println("      " + prevDate + " - " + currentDate);
        out.println("      </td>");
        out.println("      </tr>");
        out.println("      <tr>");
        out.println("      <td class=\"title\" style=\"padding-right:5px;\">");
        out.println("      Generated on:");
        out.println("      </td>");
        out.println("      <td class=\"message\">");
        out.println("      " + currentDate);
        out.println("      </td>");
        out.println("      </tr>");
        out.println("      <tr>");
        out.println("      <td class=\"title\" style=\"padding-right:5px;\">");
        out.println("      Assignee:");
        out.println("      </td>");
        out.println("      <td class=\"message\">");
        // The assignee cell of the manager page always reads "Manager"; per-author names appear
        // only in the sections that follow.
        out.println("      Manager");
        out.println("      </td>");
        out.println("      </tr>");
        out.println("      </table>");
        out.println("      </td>");
        out.println("      </tr>");        
    }
    
    protected void generateHTMLViewTitle(PrintStream out) {
        // Both dates here come from ReportEnvironment, and both are rendered with
        // Utils.getRenderedStrDate.
        String prevDate = Utils.getRenderedStrDate(ReportEnvironment.getReportInstance().getPreviousDate());
        String currentDate = Utils.getRenderedStrDate(ReportEnvironment.getReportInstance().getCurrentDate());
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;\">");
        out.println("          Violations for assignee " + prevDate + " - " + currentDate);
        out.println("        </td>");
        out.println("      </tr>");
    }

    public String getID() {
        return "Team Details";
    }

    /**
     * Returns the view file name
     *
     * @return file name
     */
    public String getFileName() {
        // startup uses this name to place the HTML-mode output file.
        return SUMMARY_TEAM_VIEW_REPORT_FILE;
    }
    
    /**
     * Method generates statistic for the given author
     * 
     * @param out the table will be generated here
     * @param authorName given author name
     * @throws ReportException in case of any error
     */
    protected void generateStatistic(PrintStream out, String authorName) throws ReportException {
        // Only commit statistics are produced; workitem statistics are written separately, once
        // per page, by startup.
        generateCommitStatistic(out, authorName);
    }

    /**
     * Method generates commit statistic report
     * 
     * @param out print stream
     * @param authorName name of author
     * @throws ReportException in case of any occurs
     */
    protected void generateCommitStatistic(
            PrintStream out, String authorName) throws ReportException {
        // Writes a title row, then a seven-column table whose body is filled per revision by
        // fillCommitStatistic.
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Commit Statistic</td>");
        out.println("</td>");
        out.println("</tr>");
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;\">");
        out.println("<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("<thead>");
        out.println("<tr>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Revision");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("New Resources");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Deleted Resources");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Modified Resources");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("New Lines");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Deleted Lines");
        out.println("</td>");
        // The Comment column takes width 100%, so it absorbs the remaining space while the other
        // columns keep nowrap.
        out.println("<td class=\"head\" width=\"100%\" nowrap=\"true\" align=\"center\">");
        out.println("Comment");
        out.println("</td>");        
        out.println("</thead>");
        // The seven headers line up with the seven cells written per row in
        // showCommitStatisticHead, and with colspan 7 in the empty case.
        fillCommitStatistic(out, authorName);        
        out.println("</table>");
        out.println("        </td>");
        out.println("      </tr>");
    }

    /**
     * Method generates workitem statistic report
     * 
     * @param out print stream
     * @throws ReportException in case of any occurs
     */
    protected void generateWorkitemStatistic(
            PrintStream out) throws ReportException {
        // Two-column table; fillWorkitemStatistic adds one captioned block for new workitems and
        // one for changed workitems.
        out.println("<tr>");
        out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Workitem statistic</td>");
        out.println("</td>");
        out.println("</tr>");
        out.println("<tr>");
        out.println("<td valign=\"top\">");
        out.println("<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("<thead>");
        out.println("<tr>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Workitem");
        out.println("</td>");
        out.println("<td class=\"head\" nowrap=\"true\">");
        out.println("Date");
        out.println("</td>");        
        out.println("</thead>");
        fillWorkitemStatistic(out);        
        out.println("</table>");
        out.println("</td>");
        out.println("</tr>");
    }

    /**
     * Method generates workitem statisitc
     * @param out print stream
     * @throws ReportException in case of any occurs
     */
    protected void fillWorkitemStatistic(PrintStream out) throws ReportException {
        // execute is called on the fresh instance before its new and modified element lists are
        // read.
        WorkitemStatisticInfo wiStatistic = new WorkitemStatisticInfo();
        wiStatistic.execute();
        List added = wiStatistic.getNewElements();
        // New workitems are listed first and changed workitems second, each under its own bold
        // caption row spanning both columns.
        showWorkitems(out, added, "New workitems");
        List modified = wiStatistic.getModifiedElements();
        showWorkitems(out, modified, "Changed workitems");
    }

    /**
     * Method generates workitem statisitc
     * @param out print stream
     * @param wis list of workitems to show
     * @param caption caption of block to show
     * @throws ReportException in case of any occurs
     */
    @SuppressWarnings("unchecked")
    protected void showWorkitems(PrintStream out, List wis, String caption) throws ReportException {
        out.println("<tr>");
        out.println("<td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\" colspan=\"2\">");
        out.println("<b>" + caption + "</b>");
        out.println("</td>");
        out.println("</tr>");
        // An empty list still gets its caption row, followed by a two-column "No items detected"
        // cell.
        if (wis.size() != 0) {
            Iterator wiIter = wis.iterator();
            while (wiIter.hasNext()) {
                IFactElement wi = (IFactElement)wiIter.next();
                // workitemID, title and updated are read as properties and cast to String; a value
                // of another type throws ClassCastException.
                String id = (String)wi.getPropertyValue("workitemID");
                String title = (String)wi.getPropertyValue("title");
                // The anchor points at LinkGenerator's workitem URL for the id. Its visible text
                // is the escaped id and title joined by " - ".
                String url = "<a target=\"top\" href=\"" +
                    LinkGenerator.getWorkitemUrl(id) + "\">" + escapeHtml(id) + " - " + escapeHtml(title) + "</a>";
                out.println("      <tr>");
                out.println("        <td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(url);
                out.println("        </td>");
                out.println("        <td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                // The updated value is printed without escaping, unlike the id and title in the
                // link.
                out.println((String)wi.getPropertyValue("updated"));
                out.println("        </td>");
                out.println("      </tr>");
            }
        } else {
            out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" colspan=\"2\">");
            out.println("No items detected");
            out.println("</td>");
        }        
    }
    

    /**
     * Method fills commit statistic data
     * 
     * @param out print stream
     * @param authorName name of author
     * @throws ReportException in case of any occurs
     */
    protected void fillCommitStatistic(PrintStream out, 
            String authorName) throws ReportException {
        CommitStatisticInfo commitInfo = new CommitStatisticInfo();
        // A fresh CommitStatisticInfo is queried for this author; both null and an empty list lead
        // to the seven-column empty cell.
        List data = commitInfo.getCommitStatisticByAuthor(authorName);
        if (data == null || data.isEmpty()) {
            out.println("<td style=\"padding: 0px 5px 0px 5px;font-weight:normal;\" colspan=\"7\">");
            out.println("No items detected");
            out.println("</td>");
        } else {
            // Sorts the returned list in place by endRevision parsed as a number, ascending. For
            // example, "12" and "3" come out as 3 then 12, not in text order. A non-numeric value
            // throws NumberFormatException, which surfaces through startup.
            Collections.sort(data, new Comparator() {
                public int compare(Object o1, Object o2) {
                    IBaseElement s1 = (IBaseElement)o1;
                    String strEnd1 = (String)s1.getPropertyValue("endRevision");
                    long end1 = Long.parseLong(strEnd1);
                    IBaseElement s2 = (IBaseElement)o2;
                    String strEnd2 = (String)s2.getPropertyValue("endRevision");
                    long end2 = Long.parseLong(strEnd2);

                    return (int)( end1 - end2);
                }
            });
            // The same CommitStatisticInfo instance is passed on, although rows are built through
            // its static helpers.
            showCommitStatisticHead(out, data, commitInfo);
        }
    }

    /**
     * Method shows commit statistic
     * 
     * @param out print stream
     * @param authorData author data
     * @param commitInfo commit statistic
     * @throws ReportException in case of any occurs
     */
    @SuppressWarnings("unchecked")
    protected void showCommitStatisticHead(PrintStream out, List authorData,
            CommitStatisticInfo commitInfo) throws ReportException {
        if (authorData.size() > 0) {
            Iterator authorIter = authorData.iterator();
            while (authorIter.hasNext()) {                
                // Each element is cast to IStructureElement, a narrower type than the IBaseElement
                // used by the sort comparator.
                IStructureElement revInfo = (IStructureElement)authorIter.next();

                String strEnd = (String)revInfo.getPropertyValue("endRevision");
                // The parsed revision serves both as the argument for the web client details URL
                // and as the visible link text.
                long endRev = Long.parseLong(strEnd);
                List newResources = 
                    CommitStatisticInfo.getResourcesByStaus(revInfo, "Added");
                List deletedResources = 
                    CommitStatisticInfo.getResourcesByStaus(revInfo, "Deleted");
                String webClientUrl =
                    LinkGenerator.getWebClientRevisionDetailsUrl(endRev);
                String revLink = "<a target=\"top\" href=\"" + webClientUrl + "\">" + endRev + "</a>";
                out.println("<tr>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(revLink);
                out.println("</td>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(newResources.size());
                out.println("</td>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(deletedResources.size());
                out.println("</td>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(CommitStatisticInfo.getResourcesByStaus(revInfo, "Modified").size());
                out.println("</td>");
                
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                // The new-line and deleted-line totals come from CommitStatisticInfo's static
                // helpers for this revision.
                out.println(CommitStatisticInfo.getNewResourcesLineCount(revInfo));
                out.println("</td>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                out.println(CommitStatisticInfo.getDeletedResourcesLineCount(revInfo));
                out.println("</td>");
                out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
                // The commit comment is escaped; a null comment prints as the text "null" because
                // escapeHtml uses String.valueOf.
                out.println(escapeHtml(revInfo.getPropertyValue("comment")));
                out.println("</td>");
                
                out.println("</tr>");
            }
        }
    }

    /**
     * Converts any value with String.valueOf, so null becomes "null". It then replaces the five
     * characters <, >, &, double quote and single quote with entities. For example, a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        // Sized to the input length as a starting capacity; the buffer grows when entities make
        // the output longer.
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

}
