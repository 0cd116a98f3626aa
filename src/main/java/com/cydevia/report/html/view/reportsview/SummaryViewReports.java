/*
 * Writes one HTML page, reports.html, with a table of violation counts for each domain and an
 * indented row for each of that domain's reports. The constructor builds DomainsInformation from
 * the report list, so all counting is done before execute writes anything. execute then creates
 * the file and prints, in order, the page head, the navigation block, the project details, the
 * title row and the data table. The path methods give where the page sits relative to the
 * navigation root, and canGenerate turns the view off in XP report mode.
 */
package com.cydevia.report.html.view.reportsview;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.ProjectDetailProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;

public class SummaryViewReports
    implements IView
{
    /**
     * Used both to name the output file and to build getDownPath.
     */
    public static final String SUMMARY_REPORTS_VIEW_REPORT_FILE = "reports.html";
    protected Navigation navigation;
    protected String path;
    protected String reportName;
    protected String domainName;
    /**
     * Built in the constructor, so the page shows the counts of the report list as it was at
     * construction.
     */
    protected DomainsInformation info;

    public SummaryViewReports(String path, String domainName, String reportName, List reports)
    {
        this.path = path;
        this.reportName = reportName;
        this.domainName = domainName;
        info = new DomainsInformation(reports);
    }

    public void execute(Navigation navigation)
        throws ReportException
    {
        // Kept in a field. getNavigationCode also receives this view along with the domain and
        // report names.
        this.navigation = navigation;
        File tmp = new File(path);
        // mkdirs creates any missing parent directories. Its result is ignored, so a failure shows
        // up later as an exception from FileOutputStream.
        if(!tmp.exists())
            tmp.mkdirs();
        PrintStream out = null;
        try
        {
            // Writes path/reports.html in UTF-8, which matches the charset in the meta tag.
            // Autoflush is off, so output is buffered until the flush in finally. PrintStream's
            // print calls do not throw on I/O errors, so only failures to open the file or
            // exceptions from the called methods reach the catch.
            out = new PrintStream(new FileOutputStream((new StringBuilder()).append(path).append("/").append(getFileName()).toString()), false, "UTF-8");
            out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
            out.println("<html>");
            out.println("  <head>");
            out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
            out.println("    <title>");
            out.println("      Violation quantity by groups - Reports view");
            out.println("    </title>");
            // The stylesheet path goes two levels up, the same depth that getUpPath returns.
            out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"../../css/default.css\"/>");
            out.println("  </head>");
            out.println("  <body>");
            out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
            // The navigation and project details are printed inside the outer table opened above,
            // before the title and data rows.
            out.println(navigation.getNavigationCode(domainName, reportName, this));
            out.println(ProjectDetailProvider.getProjectInformation());
            generateTitle(out);
            generate(out);
            out.println("    </table>");
            out.println("  </body>");
            out.println("</html>");
        }
        catch(Exception ie)
        {
            // Any exception, including an unsupported encoding or a file that cannot be opened, is
            // wrapped in ReportException.
            throw new ReportException(ie);
        }
        finally
        {
            // Flush and close errors are swallowed so they do not replace an exception already
            // thrown from the try block.
            if(out != null)
            {
                try
                {
                    out.flush();
                } catch(Exception e) { }
                try
                {
                    out.close();
                } catch(Exception e) { }
            }
        }
    }

    protected void generateTitle(PrintStream out)
    {
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;\">");
        out.println("             Violation quantity by groups");
        out.println("        </td>");
        out.println("      </tr>");
    }

    protected void generate(PrintStream out)
    {
        out.println("      <tr>");
        out.println("        <td>");
        // The table is named and identified as "sorted", but rows are written in
        // DomainsInformation's list order, not sorted here.
        out.println("          <table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
        out.println("            <thead>");
        out.println("              <tr>");
        out.println("                <td class=\"head\" width=\"*%\">");
        out.println("                  Group");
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
        // Each bold domain row is followed at once by its report rows. The domain's figures are
        // the sums of the report figures listed beneath it.
        for(Iterator domainIter = info.getDomains().iterator(); domainIter.hasNext();)
        {
            ReportsSummarizedDomain domain = (ReportsSummarizedDomain)domainIter.next();
            out.println("              <tr>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println((new StringBuilder()).append("                  <b>").append(domain.getName()).append("</b>").toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"rule\">");
            out.println((new StringBuilder()).append("                  <b>").append(domain.getTotalViolations()).append("</b>").toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\"  class=\"rule\">");
            out.println((new StringBuilder()).append("                  <b>").append(domain.getNewViolations()).append("</b>").toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\"  class=\"rule\">");
            out.println((new StringBuilder()).append("                  <b>").append(domain.getResolvedViolations()).append("</b>").toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\"  class=\"rule\">");
            out.println((new StringBuilder()).append("                  <b>").append(domain.getUnChangedViolations()).append("</b>").toString());
            out.println("                </td>");
            out.println("              </tr>");
            fillDomainReports(domain, out);
        }

        out.println("            </tbody>");
        out.println("          </table>");
        out.println("        </td>");
        out.println("      </tr>");
    }

    protected void fillDomainReports(ReportsSummarizedDomain domain, PrintStream out)
    {
        // Reports come from a HashSet, so their order within a domain is not fixed.
        for(Iterator iter = domain.getReports().iterator(); iter.hasNext();)
        {
            SummarizedReport report = (SummarizedReport)iter.next();
            out.println("              <tr>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            // Four non-breaking spaces indent the report name under its domain row.
            out.println((new StringBuilder()).append("                  &nbsp;&nbsp;&nbsp;&nbsp;").append(report.getName()).toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println((new StringBuilder()).append("                  ").append(report.getTotalViolations()).toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println((new StringBuilder()).append("                  ").append(report.getNewViolations()).toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println((new StringBuilder()).append("                  ").append(report.getResolvedViolations()).toString());
            out.println("                </td>");
            out.println("                <td style=\"padding: 0px 5px 0px 5px;\" class=\"violation\">");
            out.println((new StringBuilder()).append("                  ").append(report.getUnChangedViolations()).toString());
            out.println("                </td>");
            out.println("              </tr>");
        }

    }

    public String getID()
    {
        return "Violations Summary";
    }

    public String getFileName()
    {
        return SUMMARY_REPORTS_VIEW_REPORT_FILE;
    }

    /**
     * Fixed at two levels, matching the two directories that getDownDirectory adds.
     */
    public String getUpPath()
    {
        String res = "../../";
        return res;
    }

    public String getDownPath()
    {
        // For example, domain "core" and report "weekly" give "core/weekly/reports.html".
        String res = (new StringBuilder()).append(getDownDirectory()).append("/").append(getFileName()).toString();
        return res;
    }

    public String getDownDirectory()
    {
        // The names are appended as they are, so a null name becomes the text "null" in the path.
        return (new StringBuilder()).append(domainName).append("/").append(reportName).toString();
    }

    public boolean canGenerate()
    {
        // Generation is allowed only when the shared configuration is not in XP report mode.
        boolean canGenerate = !ConfigurationProvider.getInstance().isXPReportMode();
        return canGenerate;
    }
}
