/*
 * Writes an HTML page into a file named resources.html in the report's output directory, showing
 * violation counts per assignee and, under each assignee, per domain. executeView opens the file
 * as UTF-8 and prints the page head, the navigation block from the inherited navigation object and
 * the project information. It then calls generateTitle and generate in that order, so the title
 * row sits above the data table inside one outer table. generate builds a ResourceAuthorsInfo from
 * the three inherited rule lists (new, not changed, resolved) and prints one bold row per
 * assignee, followed by fillDomains' indented rows for that assignee. Names pass through
 * escapeHtml, and counts are printed as given.
 */
package com.cydevia.report.html.view.resourcesview;

import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.BaseView;
import com.cydevia.report.html.view.ProjectDetailProvider;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class SummaryViewResource extends BaseView
{

    /**
     * Bare file name that executeView joins to the output directory with a slash, so a directory
     * out/team yields out/team/resources.html.
     */
    public static final String SUMMARY_RESOURCE_VIEW_REPORT_FILE = "resources.html";

    /**
     * Only forwards its arguments; the output directory, names, navigation and rule lists used by
     * the other methods are held by BaseView.
     */
    public SummaryViewResource(String path, String domainName, String reportName, List newRules, List notChangedRules, List resolvedRules)
    {
        super(path, domainName, reportName, newRules, notChangedRules, resolvedRules);

    }

    protected void executeView() throws ReportException
    {
        PrintStream out = null;
        try
        {
            // The false argument turns off auto-flush, so output stays buffered until the explicit
            // flush in the finally block. The UTF-8 encoding matches the charset declared in the
            // meta tag below.
            out = new PrintStream(new FileOutputStream(path + "/" + getFileName()), false, "UTF-8");

            out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
            out.println("<html>");
            out.println("  <head>");
            out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            out.println("    <title>");
            out.println("      Violation quantity by assignee");
            out.println("    </title>");
            // The stylesheet link is relative, two directories up from this page, so the styling
            // only resolves when the page lands two levels below the folder holding css.
            out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"../../css/default.css\"/>");
            out.println("  </head>");
            out.println("  <body>");
            out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
            // Passes this view together with the domain and report names, and prints the returned
            // markup as is.
            out.println(navigation.getNavigationCode(domainName, reportName, this));

            out.println(ProjectDetailProvider.getProjectInformation());

            generateTitle(out);

            generate(out);
            out.println("    </table>");
            out.println("  </body>");
            out.println("</html>");

        }
        catch (Exception ie)
        {
            // Any failure is rethrown as ReportException, including FileOutputStream failing on a
            // missing directory or a problem while writing the page.
            throw new ReportException(ie);
        }
        finally
        {
            // out stays null when the stream could not be opened, so there is nothing to release.
            // Flush and close are each wrapped separately, so a failure in one neither skips the
            // other nor replaces an exception already propagating from the try block.
            if (out != null)
            {
                try
                {
                    out.flush();
                }
                catch (Exception e)
                {
                    // silent ignore
                }

                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                    // silent ignore
                }
            }
        }
    }

    protected void generate(PrintStream out)
    {
        out.println("      <tr>");
        out.println("        <td>");
        out.println("          <table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("            <thead>");
        out.println("              <tr>");
        out.println("                <td class=\"head\" width=\"*%\">");
        out.println("                  Assignee");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"5%\">");
        out.println("                  Total");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"5%\">");
        out.println("                  New");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"5%\">");
        out.println("                  Resolved");
        out.println("                </td>");
        out.println("                <td class=\"head\" width=\"5%\">");
        out.println("                  Unchanged");
        out.println("                </td>");
        out.println("              </tr>");
        out.println("            </thead>");
        out.println("            <tbody>");

        // Built anew on every call from the three inherited lists; the order of the rows follows
        // the order that getAuthors returns.
        ResourceAuthorsInfo authors = new ResourceAuthorsInfo();
        authors.init(this.newRules, this.notChangedRules, this.resolvedRules);

        Iterator authorIter = authors.getAuthors().iterator();
        while (authorIter.hasNext())
        {
            // Each element is cast to SummarizedResourceAuthorInfo; an element of any other type
            // throws ClassCastException and aborts the page through executeView's catch.
            SummarizedResourceAuthorInfo authorInfo = (SummarizedResourceAuthorInfo) authorIter.next();

            out.println("              <tr>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println("                  <b>" + escapeHtml(authorInfo.getName()) + "</b>");
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println("                  <b>" + authorInfo.getTotalViolations() + "</b>");
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println("                  <b>" + authorInfo.getNewViolations() + "</b>");
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println("                  <b>" + authorInfo.getResolvedViolations() + "</b>");
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println("                  <b>" + authorInfo.getUnChangedViolations() + "</b>");
            out.println("                </td>");
            out.println("              </tr>");

            // The domain rows for each assignee follow its summary row directly, so the table
            // reads as a two-level list; an assignee with no domains shows only its summary row.
            fillDomains(authorInfo, out);
        }

        out.println("            </tbody>");
        out.println("          </table>");
        out.println("        </td>");
        out.println("      </tr>");

    }

    /**
     * Prints one row per domain of the given assignee. The rows use class violation instead of
     * rule and no bold, and the escaped domain name is indented by four non-breaking spaces so it
     * reads as nested under the assignee row.
     */
    protected void fillDomains(SummarizedResourceAuthorInfo authorInfo, PrintStream out)
    {
        Iterator domainIter = authorInfo.getDomains().iterator();
        while (domainIter.hasNext())
        {
            SummarizedAuthorDomain domain = (SummarizedAuthorDomain) domainIter.next();

            out.println("              <tr>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println("                  &nbsp;&nbsp;&nbsp;&nbsp;" + escapeHtml(domain.getName()));
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println("                  " + domain.getTotalViolations());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println("                  " + domain.getNewViolations());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println("                  " + domain.getResolvedViolations());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println("                  " + domain.getUnChangedViolations());
            out.println("                </td>");
            out.println("              </tr>");
        }
    }

    /**
     * Replaces the five HTML-significant characters and copies every other character unchanged.
     * Null in gives null out. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. The buffer
     * starts at the input length and grows as entities are added.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        StringBuffer res = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '<':
                    res.append("&lt;");
                    break;
                case '>':
                    res.append("&gt;");
                    break;
                case '&':
                    res.append("&amp;");
                    break;
                case '"':
                    res.append("&quot;");
                    break;
                case '\'':
                    res.append("&#39;");
                    break;
                default:
                    res.append(c);
            }
        }
        return res.toString();
    }

    /**
     * Emits the single heading row; executeView prints it before generate so it sits above the
     * data table.
     */
    protected void generateTitle(PrintStream out)
    {
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;\">");
        out.println("          Violation quantity by assignee");
        out.println("        </td>");
        out.println("      </tr>");
    }

    /**
     * Fixed identifier for this view, kept separate from the file name that getFileName returns.
     */
    public String getID()
    {
        return "Team Summary";
    }

    public String getFileName()
    {
        return SUMMARY_RESOURCE_VIEW_REPORT_FILE;
    }
}
