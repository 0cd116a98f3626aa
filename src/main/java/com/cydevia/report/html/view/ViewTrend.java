/*
 * Builds the trend page of a report. executeView first has TrendStorage write the chart data files
 * into path, then writes trend.html there with a header, the navigation row, project information
 * and two charts. Each chart is a Flash object that loads its data file by bare name, so the page
 * and the data files must share a folder. getUpPath prefixes the links to the shared stylesheet
 * and chart movie.
 */
package com.cydevia.report.html.view;

import com.cydevia.report.ReportException;
import com.cydevia.report.html.TrendStorage;

import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;

/**
 * Writes the trend page: the chart data of the report's trend history, newly detected and fixed
 * items in one chart and total items in the other.
 */
public class ViewTrend extends BaseView {

    public static final String TREND_HTML_REPORT_FILE = "trend.html";
    public static final String TREND_VIEW_ID = "Trend";

    /**
     * Folder that holds the report's trend history file.
     */
    protected String localRepositoryDir;

    public ViewTrend(String path, String localRepositoryDir, String domainName, String reportName,
            List newFacts, List notChangedFacts, List resolvedFacts) {
        super(path, domainName, reportName, newFacts, notChangedFacts, resolvedFacts);
        this.localRepositoryDir = localRepositoryDir;
    }

    protected void executeView() throws ReportException {
        // The chart data files are written next to the page, which loads them by name.
        new TrendStorage(path, localRepositoryDir, reportName).execute();
        PrintStream out = null;
        try {
            // FileOutputStream does not create missing folders, so path must already exist. The
            // page is written as UTF-8 to match the charset the meta tag declares.
            out = new PrintStream(new FileOutputStream(this.path + "/" + getFileName()), false, "UTF-8");
            generateHtml(out);
        } catch (Exception ie) {
            throw new ReportException(ie);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    protected void generateHtml(PrintStream out) throws ReportException {
        out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
        out.println("<html>");
        out.println("  <head>");
        out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
        out.println("    <title>");
        out.println("      " + this.reportName + " Report - Trend view");
        out.println("    </title>");
        out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\""
                + getUpPath() + "css/default.css\"/>");
        out.println("  </head>");
        out.println("  <body>");
        out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        out.println(navigation.getNavigationCode(this.domainName, reportName, this));
        out.println(ProjectDetailProvider.getProjectInformation());
        generateChart(out, "Newly detected and fixed items", TrendStorage.XML_TREND_MODIFICATION_FILE);
        generateChart(out, "Total items", TrendStorage.XML_TREND_TOTAL_FILE);
        out.println("    </table>");
        out.println("  </body>");
        out.println("</html>");
    }

    /**
     * title is printed without escaping, which suits the fixed captions generateHtml passes. The
     * dataURL in FlashVars and the fallback link both use the bare data file name, so a browser
     * without the Flash plugin can still open the data directly.
     */
    protected void generateChart(PrintStream out, String title, String dataFile) {
        String movie = getUpPath() + "Charts/FC_2_3_MSLine_2.swf";
        String flashVars = "dataURL=" + dataFile;
        out.println("      <tr>");
        out.println("        <td class=\"title\" style=\"padding-bottom:10px;padding-top:20px;\">");
        out.println("          " + title);
        out.println("        </td>");
        out.println("      </tr>");
        out.println("      <tr>");
        out.println("        <td>");
        out.println("          <object type=\"application/x-shockwave-flash\" data=\"" + movie + "\" width=\"600\" height=\"350\">");
        out.println("            <param name=\"movie\" value=\"" + movie + "\"/>");
        out.println("            <param name=\"FlashVars\" value=\"" + flashVars + "\"/>");
        out.println("            <a href=\"" + dataFile + "\">Chart data</a>");
        out.println("          </object>");
        out.println("        </td>");
        out.println("      </tr>");
    }

    public String getFileName() {
        return TREND_HTML_REPORT_FILE;
    }

    public String getID() {
        return TREND_VIEW_ID;
    }
}
