/*
 * Writes one UTF-8 HTML page for the hierarchical report view into the directory held in path,
 * creating that directory first if needed. execute stores the navigation and installs the static
 * test-result and Cobertura link resolvers, using the layout mode and the environment's HTML root.
 * It then opens the output file and hands the stream to generateHtml. generateHtml writes the page
 * frame, the breadcrumb, the navigation code and the project information, then calls generate for
 * the body; by default generate delegates to CoberturaResultsGenerator. Any failure during setup
 * or writing becomes a ReportException, and the stream is always flushed and closed afterwards.
 */
package com.cydevia.report.html.view.hierarchicalview;

import com.cydevia.layout.ProjectLayoutProvider;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.ProjectDetailProvider;
import com.cydevia.report.html.view.hierarchicalview.coberturalink.StandardCoberturaLinkResolver;
import com.cydevia.report.html.view.hierarchicalview.testlink.TestResultFactory;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Passes itself to navigation.getNavigationCode, so the ID, file name and path getters below
 * describe where this page sits relative to the report root.
 */
public class ViewHierarchical implements IView
{
    public static final String PARAMETER_TABLE_ID = "tableid";
    public static final String PARAMETER_COLUMN_ID = "tdid";
    public static final String HIERARCHICAL_HTML_REPORT_FILE = "hierarchical.html";
    public static final String HIERARCHICAL_VIEW_ID = "Hierarchical";
    /**
     * Assigned only in execute and read in generateHtml, so generateHtml must not run before
     * execute has set it.
     */
    protected Navigation navigation;
    protected String path;
    protected String reportName;
    protected String domainName;

    public ViewHierarchical(String path, String domainName, String reportName)
    {
        this.path = path;
        this.reportName = reportName;
        this.domainName = domainName;
    }

    /**
     * Creates the directory, sets up the resolvers, then writes the file; the order ensures the
     * resolvers exist before any HTML is produced.
     */
    public void execute(Navigation navigation) throws ReportException
    {
        this.navigation = navigation;
        File tmp = new File(path);
        if (!tmp.exists())
        {
            // If the directory cannot be created, the FileOutputStream below fails and the error
            // surfaces as a ReportException.
            tmp.mkdirs();
        }
        PrintStream out = null;
        try
        {
            ReportEnvironment env = ReportEnvironment.getReportInstance();
            boolean isMultiReposiotyMode = ProjectLayoutProvider.getInstance().isMultiRepositoryMode();
            // Both resolvers live in static fields, so each run replaces whatever an earlier run
            // installed, for every caller in the process.
            TestResultFactory.init(isMultiReposiotyMode, env.getHtmlPath());
            StandardCoberturaLinkResolver.init(isMultiReposiotyMode, env.getHtmlPath());
            
            // The stream encoding matches the charset declared in the page's meta tag; the target
            // is path plus "/hierarchical.html".
            out = new PrintStream(new FileOutputStream(path + "/" + getFileName()), false, "UTF-8");
            generateHtml(out);
        }
        catch (Exception ie)
        {
            // Every exception is wrapped here, including a ReportException thrown by generateHtml,
            // which ends up wrapped in a second ReportException.
            throw new ReportException(ie);
        }
        finally
        {
            // Flush and close sit in separate try blocks, so a failing flush still lets close run;
            // both errors are swallowed so they do not replace the exception being thrown.
            if (out != null)
            {
                try
                {
                    out.flush();
                }
                catch (Exception e)
                {
                }
                try
                {
                    out.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Opens the page and the outer table, writes the breadcrumb row, navigation code and project
     * information, lets generate add the body, then closes the table and the page.
     */
    protected void generateHtml(PrintStream out) throws ReportException
    {
        out
                .println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        out.println("<html>");
        out.println("  <head>");
        out
                .println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + reportName + " Report - Unit Test Hierarchical view");
        out.println("    </title>");
        out
                .println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\""
                        + getUpPath() + "css/default.css\"/>");
        out.println("	 <script type=\"text/javascript\" src=\"" + getUpPath()
                + "js/highlight.js\"></script>");
        out.println("	 <script type=\"text/javascript\" src=\"" + getUpPath()
                + "js/selection.js\"></script>");
        out.println("	 <script type=\"text/javascript\" src=\"" + getUpPath()
                + "js/resize.js\"></script>");
        out.println("	 <script type=\"text/javascript\" src=\"" + getUpPath()
                + "js/popup.js\"></script>");
        out.println("  </head>");
        // highlight() comes from highlight.js, which is loaded in the head above.
        out.println("  <body onload=\"javascript:highlight()\">");
        out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        out.println("		<tr>");
        out.println("			<td width=\"100%\" style=\"padding-bottom:10px;\">");
        createXPNavigator(out);
        out.println("			</td>");
        out.println("		</tr>");
        out.println(navigation.getNavigationCode(domainName, reportName, this));
        out.println(ProjectDetailProvider.getProjectInformation());
        // Whatever generate prints lands inside the still-open outer table, before its closing
        // tag.
        generate(out);
        out.println("    </table>");
        out.println("  </body>");
        out.println("</html>");
    }

    /**
     * The breadcrumb is the root element followed by the hierarchical element, and the list order
     * sets the order of the trail.
     */
    protected void createXPNavigator(PrintStream out) throws ReportException
    {
        try
        {
            XPNavigator xpNavigator = XPNavigator.getInstance();
            List navElements = new ArrayList();
            NavigationElement root = xpNavigator.createRootElement();
            navElements.add(root);
            NavigationElement hierarchicalElement = xpNavigator.createHierarchicalElement();
            navElements.add(hierarchicalElement);
            String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
            out.println(xpNaigationCode);
        }
        catch (Exception e)
        {
            throw new ReportException(e);
        }
    }

    /**
     * Hook for the body content; subclasses can override it to print other rows into the same
     * table.
     */
    protected void generate(PrintStream out) throws ReportException
    {
        generateCoberturaResults(out);
    }

    protected void generateCoberturaResults(PrintStream out) throws ReportException
    {
        // The generator receives the output directory and the same up path as the page, so its
        // links resolve from the same location.
        CoberturaResultsGenerator generator = new CoberturaResultsGenerator(path, getUpPath());
        generator.execute(out);
    }

    public String getID()
    {
        return HIERARCHICAL_VIEW_ID;
    }

    public String getFileName()
    {
        return HIERARCHICAL_HTML_REPORT_FILE;
    }

    /**
     * Stays correct only because getDownDirectory always has exactly two segments, domainName and
     * reportName, so "../../" climbs back to the root.
     */
    public String getUpPath()
    {
        // holds path from report to report top directory,
        // for example: projects/CheckBasedDomain/report/element.html getUpPath
        // is ../../
        String res = "../../";
        return res;
    }

    /**
     * For example, domainName "D" and reportName "R" give "D/R/hierarchical.html".
     */
    public String getDownPath()
    {
        String res = getDownDirectory() + "/" + getFileName();
        return res;
    }

    public String getDownDirectory()
    {
        String res = domainName + "/" + reportName;
        return res;
    }

    /**
     * Always returns true, so this view is never skipped.
     */
    public boolean canGenerate()
    {
        return true;
    }
}
