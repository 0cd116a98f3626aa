/*
 * Renders a score between 0 and 1 as a small HTML table cell that shows the percentage on a
 * background colour chosen from ten bands, and shows -1 as N/A on grey. The one-argument overload
 * produces the plain form. The three-argument form can bold the text and set a fixed height for
 * report and title rows.
 */
package com.cydevia.report.html.view.summaryview;

public class ScoreUtil
{

    public static String getStrScore(double score)
    {
        return getStrScore( score, false, false );
    }

    public static String getStrScore(double score, boolean isReport, boolean isTitle)
    {
        StringBuffer res = new StringBuffer();

        String color = null;
        // The bands are closed ranges in tenths. Example: 0.35 falls in 0.31 to 0.4 and gets
        // #fee883, while 0.05 gets #d34949.
        if (score >= 0 && score <= 0.1)
        {
            color = "#d34949";
        }
        else
            if (score >= 0.11 && score <= 0.2)
            {
                color = "#e88b96";
            }
            else
                if (score >= 0.21 && score <= 0.3)
                {
                    color = "#f7d6b5";
                }
                else
                    if (score >= 0.31 && score <= 0.4)
                    {
                        color = "#fee883";
                    }
                    else
                        if (score >= 0.41 && score <= 0.5)
                        {
                            color = "#fafe83";
                        }
                        else
                            if (score >= 0.51 && score <= 0.6)
                            {
                                color = "#fffd62";
                            }
                            else
                                if (score >= 0.61 && score <= 0.7)
                                {
                                    color = "#e8f3b1";
                                }
                                else
                                    if (score >= 0.71 && score <= 0.8)
                                    {
                                        color = "#d6e880";
                                    }
                                    else
                                        if (score >= 0.81 && score <= 0.9)
                                        {
                                            color = "#c0d29d";
                                        }
                                        else
                                            if (score >= 0.91 && score <= 1)
                                            {
                                                color = "#8cb045";
                                            }
                                            else
                                                if (score == -1)
                                                {
                                                    color = "#efefef";
                                                }

        String strScore = null;
        // -1 marks a missing score and prints N/A instead of a percentage.
        if (score != -1)
        {
            // Rounded, not truncated: 0.57 * 100 is 56.99999999999999 in floating point.
            strScore = String.valueOf( Math.round(score * 100) );
            strScore = strScore + "%";

        }
        else
        {
            strScore = "N/A";
        }

        // The height is set only for report rows: 26px, or 30px when isTitle is also true; isTitle
        // on its own has no effect.
        String height = "";
        if ( isReport )
        {
            strScore = "<b>" + strScore + "</b>";
            height = "height='26px'";
            if ( isTitle )
            {
                height = "height='30px'";
            }
        }

        // The width is fixed at 90px whatever the flags are.
        res.append("<table " + height + " width=\"90px\" cellpadding=\"0\" cellspacing=\"0\">");
        res.append("\t<tr>");
        res.append("\t\t<td align=\"center\" width=\"100%\" style=\"border: 1px solid #C0DAEA; background: "
                + color + ";\">");
        res.append("\t\t\t" + strScore);
        res.append("\t\t</td>");
        res.append("\t</tr>");
        res.append("</table>");

        return res.toString();
    }
}
