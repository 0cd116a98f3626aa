/*
 * Builds small HTML fragments for the hierarchical view: a table row that links to the standard
 * Cobertura page, and true, false or N/A markers for per-method test-check facts.
 * getMethodTestCheckData reads a method's first fact of the requested type and treats its string
 * value as a violation flag. It pairs a label with a coloured square from SquareScoreUtil, and
 * getMethodTestCheckSquare joins the two with a non-breaking space.
 */
package com.cydevia.report.html.view.hierarchicalview.util;

import com.cydevia.layout.java.factbase.MethodElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IValueFactElement;

public class HierarchicalViewHelper
{

    public static final String TYPE_NOT_COVERED = "not-covered";
    public static final String TYPE_INDIRECTLY_TESTED_FACTS = "indirectly-tested";
    public static final String TYPE_TEST_FIRST_FACTS = "test-first";

    /**
     * Returns one complete table row, ready to print inside an existing table.
     */
    public static String generateStandardCoberturaLink(String url)
    {
        StringBuffer res = new StringBuffer();
        String coberturaLink = "<a style=\"color: rgb(166, 166, 166)\" href=\"" + url
        + "\" target=\"blank\">[Standard Cobertura View]</a>";
        res.append("\n      <tr>");
        res.append("\n        <td class=\"message\" style=\"padding-bottom:20px;padding-top:20px;\">");
        res.append("\n			" + coberturaLink);
        res.append("\n        </td>");
        res.append("\n      </tr>");

        return res.toString();

    }
    
    /**
     * Holds a label and its square HTML, set once in the constructor.
     */
    public static class SquareData
    {
        protected String title;
        protected String square;
        
        public SquareData(String title, String square)
        {
            this.title = title;
            this.square = square;
        }
        
        public String getSquare()
        {
            return square;
        }
        
        public String getTitle()
        {
            return title;
        }
    }
    /**
     * Only the first fact of the type is read.
     */
    public static SquareData getMethodTestCheckData(MethodElement methodElem, String testCheckType)
    {
        String title = null;
        String square = null;
        IFactElement[] facts = methodElem.listFactsOfType(-1, testCheckType, null);
        // A null or empty fact array yields the "N/A" label and the grey square.
        if (facts != null && facts.length > 0)
        {
            IValueFactElement testCheckFact = (IValueFactElement)facts[0];
            // The fact value must be a String; any other type makes this cast throw
            // ClassCastException.
            String val = (String)testCheckFact.getValue();
            // Boolean.valueOf is true only for "true", ignoring case; null or any other text
            // counts as no violation.
            boolean isViolation = Boolean.valueOf(val);
            // The label is the negation of the violation flag, so a stored "true" is shown as
            // "false" with the violation colour.
            title = isViolation?"false":"true";
            square = SquareScoreUtil.getViolationSquare(isViolation);
        }
        else
        {
            title = "N/A";
            square = SquareScoreUtil.getNASquare();
        }

        SquareData res = new SquareData(title, square);
        return res;
 
    }
    
    public static String getMethodTestCheckSquare(MethodElement methodElem, String testCheckType)
    {
        SquareData squareData = getMethodTestCheckData(methodElem, testCheckType);
        // Example result: "true&nbsp;<span ...>....</span>".
        String res = squareData.getTitle() + "&nbsp;" + squareData.getSquare();
        return res;
    }

}
