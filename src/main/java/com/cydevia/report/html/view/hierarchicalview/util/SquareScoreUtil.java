/*
 * Returns a fixed four-dot span whose background and text share one colour, so only a solid block
 * shows. The colour is a red tint for a violation, a green tint otherwise, and grey for N/A.
 */
package com.cydevia.report.html.view.hierarchicalview.util;

public class SquareScoreUtil
{
    public static String getViolationSquare(boolean isViolation)
    {
        String color = null;
        if (isViolation)
        {
            color = "#FF9F9F";
        }
        else
        {
            color = "#B7E7C0";
        }
        String res = "<span class=\"metric_value_bar\" style=\"background: "
                + color + ";color: " + color + "\">....</span>";
        return res; 
    }
    
    public static String getNASquare()
    {
        String color = "#eaeaea";
        String res = "<span class=\"metric_value_bar\" style=\"background: "
                + color + ";color: " + color + "\">....</span>";
        return res;
    }
    
}
