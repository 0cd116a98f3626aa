/*
 * Builds an HTML fragment of table rows for the top of a report page: a nested table showing the
 * project identifier and the generation date, then a row holding a horizontal rule. In XP report
 * mode it returns an empty string instead. Any exception raised while gathering the data is
 * wrapped in a ReportException.
 */
package com.cydevia.report.html.view;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.configuration.ReportEnvironment;

import java.util.Date;

public class ProjectDetailProvider {

    /**
     * The result is bare rows with no enclosing table, so callers print it inside a table they
     * have already opened, as ViewDifference.generateHtml does.
     */
    public static String getProjectInformation() throws ReportException {
        try{
            StringBuffer ret = new StringBuffer();
            // In XP report mode nothing is appended, so the method returns "" and the page gets no
            // header rows.
            if(!ConfigurationProvider.getInstance().isXPReportMode()){
                ReportEnvironment env = ReportEnvironment.getReportInstance();
                // The project id comes from the data provider factory chain; any exception along
                // that chain, checked or unchecked, reaches the catch below.
                String project = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
                Date currentDate = env.getCurrentDate();
                String strCurrentDate = Utils.getRenderedStrDate(currentDate);
                
                ret.append("      <tr>");
                ret.append("        <td>");
                ret.append("        \t<table>");
                ret.append("        \t\t<tr>");
                ret.append("        \t\t\t<td class=\"message\">");
                ret.append("        \t\t\t\t<b>Project:</b>");
                ret.append("        \t\t\t</td>");
                ret.append("        \t\t\t<td style=\"padding-left:10px;\" class=\"message\">");
                // The project id is escaped before insertion; escapeHtml turns a null id into the
                // text "null" through String.valueOf rather than throwing.
                ret.append("        \t\t\t\t"  + escapeHtml(project));
                ret.append("        \t\t\t</td>");
                ret.append("        \t\t</tr>");
                ret.append("        \t\t<tr>");
                ret.append("        \t\t\t<td class=\"message\">");
                ret.append("        \t\t\t\t<b>Generated on:</b>");
                ret.append("        \t\t\t</td>");
                ret.append("        \t\t\t<td style=\"padding-left:10px;\" class=\"message\">");
                ret.append("        \t\t\t\t" + strCurrentDate);
                ret.append("        \t\t\t</td>");
                ret.append("        \t\t</tr>");
                ret.append("        \t</table>");
                ret.append("        </td>");
                ret.append("      </tr>");
                // This separate row holds only the coloured rule and its bottom padding, which set
                // the header apart from the content that follows.
                ret.append("<tr>");
                ret.append("<td style=\"padding-bottom:20px;\">");
                ret.append("<hr color=\"#75A8E2\"/>");
                ret.append("</td>");
                ret.append("</tr>");
            }
            return ret.toString();
        }catch(Exception e){
            throw new ReportException(e);
        }
    }

    /**
     * Replaces the five HTML-significant characters with entities and copies all others unchanged;
     * for example "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;". The buffer length is only an
     * initial capacity and grows as entities lengthen the text.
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
