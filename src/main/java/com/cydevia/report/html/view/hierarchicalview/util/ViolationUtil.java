/*
 * Formats ratios between 0 and 1 as HTML for report cells: text percentages, 100px bar tables
 * split into covered and uncovered cells, and N/A variants. The value -1 marks missing data.
 * getViolationCoverage returns -1 when violationCount is -1 or totalCount is 0, and
 * getViolationPercent, getPercentValue and generatePercentTable print N/A when they receive -1.
 * getTestCheckStr reads a structure element's first fact of a type, wraps it as a
 * TypeTestCheckFact, and turns violated over total methods into a coverage bar.
 */
package com.cydevia.report.html.view.hierarchicalview.util;

import com.cydevia.check.fact.TypeTestCheckFact;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;

public class ViolationUtil {

	/**
	 * Cell widths are truncated to whole numbers: 0.755 gives a covered width of 75 and an
	 * uncovered width of 24, so the two can add up to 99. These widths have no "px" unit.
	 */
	public static String generatePercentResult(double percentValue,
			String tdId) {
		double rest = 1-percentValue;

		StringBuffer sb = new StringBuffer();
		
		// A null tdId leaves out both ids; otherwise the text cell gets the "_1" suffix and the
		// bar cell gets "_2".
		String idFirst = tdId!=null?"id=\""+tdId+"_1\"":"";
		String idSecond = tdId!=null?"id=\""+tdId+"_2\"":"";
			
		sb.append("<table cellpadding=\"0\" cellspacing=\"0\" align=\"right\">");
		sb.append("    <tr>");
		sb.append("			<td "+idFirst+" align=\"right\" style=\"border: 0px; padding: 0px;\">");
		sb.append("				"+formatPercentValue(percentValue)+"&nbsp;");
		sb.append("			</td>");
		sb.append("			<td "+idSecond+" align=\"right\" style=\"border: 0px; padding: 0px;\">");
		sb.append("				<table class=\"percentGraph\" cellpadding=\"0\" cellspacing=\"0\" width=\"100px\">");
		sb.append("					<tr>");
		sb.append("						<td class=\"covered\" width=\""+((int)(percentValue*100))+"\">");
		sb.append("						</td>");
		sb.append("						<td class=\"uncovered\" width=\""+((int) (rest*100))+"\">");
		sb.append("						</td>");
		sb.append("					</tr>");
		sb.append("				</table>");
		sb.append("			</td>");
		sb.append("		</tr>");
		sb.append("</table>");				
		return sb.toString();
	}

	/**
	 * Uses the default locale's percent format, which multiplies by 100, so 0.5 becomes 50%.
	 */
	private static String formatPercentValue(double value){
		NumberFormat formatter = NumberFormat.getPercentInstance();		
		return formatter.format(value);
	}

	/**
	 * Truncates rather than rounds, so 0.999 gives "99". Only an exact 100 with isCoverage set
	 * becomes "N/A".
	 */
	public static String getPercentageValue(double val, boolean isCoverage) {
		StringBuffer res = new StringBuffer();

		int percentage = ((int) (val * 100));
		if (isCoverage && percentage == 100)
		{
			res.append("N/A");
		}
		else 
		{
			res.append(percentage);
		}	
		return res.toString();

	}

	public static String generateNAPercent(String tdId) {

		StringBuffer sb = new StringBuffer();
		// Only the text cell gets an id here, with the "_1" suffix; the grey bar cell has none.
		String id = tdId!=null?"id=\""+tdId+"_1\"":"";
		sb.append("<table cellpadding=\"0\" cellspacing=\"0\" align=\"right\">");
		sb.append("    <tr>");
		sb.append("			<td "+id+" align=\"right\" style=\"border: 0px; padding: 0px;\">");
		sb.append("				N/A&nbsp;");
		sb.append("			</td>");
		sb.append("			<td align=\"right\" style=\"border: 0px; padding: 0px;\">");
		sb.append("				<table class=\"percentGraph\" cellpadding=\"0\" cellspacing=\"0\" width=\"100px\">");
		sb.append("					<tr>");
		sb.append("						<td class=\"NA\" width=\"100px\">");
		sb.append("						</td>");
		sb.append("					</tr>");
		sb.append("				</table>");
		sb.append("			</td>");
		sb.append("		</tr>");
		sb.append("</table>");
		return sb.toString();
	}

	public static String getCoberturaMetricValue(double complexity) {
		StringBuffer res = new StringBuffer();
		// -1 prints "N/A"; any other value is cut to two decimals, so 3.4567 prints as 3.45.
		if (complexity != -1) {
			double val = roundComplexity(complexity);
			res.append(val);
		} else {
			res.append("N/A");
		}
		return res.toString();

	}

	protected static double roundComplexity(double complexity) {
		double res = 0;
		// Zero skips the BigDecimal step and returns 0 directly.
		if (complexity != 0) {
			// The value's decimal text is truncated, so 2.3 does not become 2.29 through 229.99999.
			res = new BigDecimal(String.valueOf(complexity)).setScale(2, RoundingMode.DOWN).doubleValue();
		}
		return res;
	}

	public static String getViolationValue(int violationCount, int totalCount, String tdId) {
		double coverage = getViolationCoverage(violationCount, totalCount);
		return getViolationPercent(coverage, tdId);
	}
	
	public static double getViolationCoverage(int violationCount, int totalCount) {
		double coverage = 0;
		// Checking totalCount against 0 keeps the division from producing NaN or Infinity.
		// Otherwise coverage is one minus the rounded violation ratio, for example one minus the
		// rounded form of 3/8 = 0.375.
		if (violationCount != -1 && totalCount != 0) {
			coverage = 1 - Utils.roundToHundreds((double) violationCount / (double) totalCount);
		} else {
			coverage = -1;
		}
		return coverage;		
	}
	
	public static String getViolationPercent(double percent, String tdId) {
		String res = null;
		// The comparison is exact, so only the -1 sentinel selects the N/A bar.
		if (percent  == -1) {
			res = generateNAPercent( tdId);
		} else {
			res = generatePercentResult( percent, tdId);
		}
		return res;
	}	
	
	public static String getPercentValue(double percent) {
		String res = null;
		if (percent  == -1) {
			res = "N/A";
		} else {
			res = formatPercentValue(percent);
		}
		return res;
	}		

	/**
	 * Unlike generatePercentResult, these widths carry "px", and -1 gives a single full-width NA
	 * cell instead of the two-part split.
	 */
	public static String generatePercentTable(double percentValue) {
		StringBuffer res = new StringBuffer();

		double rest = 1 - percentValue;

		res.append("<table class=\"percentGraph\" cellpadding=\"0\" cellspacing=\"0\" width=\"100px\">");
		res.append("	<tr>");

		if (percentValue != -1) {
			res.append("    	<td class=\"covered\" width=\""+((int)(percentValue*100))+"px\">");
			res.append("    	</td>");
			res.append("    	<td class=\"uncovered\" width=\""+((int)(rest*100))+"px\">");
			res.append("    	</td>");
			
		} else {
			res.append("		<td class=\"NA\" width=\"100px\">");
			res.append("		</td>");
		}

		res.append("	</tr>");
		res.append("</table>");
		return res.toString();
	}

    public static String getTestCheckStr(IStructureElement container, String testCheckType, String tdId)
    {
        TypeTestCheckFact fact = getTestCheckFact(container, testCheckType);
        // With no fact the N/A bar is shown; otherwise the fact's violated and total method counts
        // go through getViolationValue, and tdId is passed through unchanged.
        String testCheckStr = fact==null?ViolationUtil.getViolationPercent(-1, tdId):ViolationUtil.getViolationValue(
                fact.getViolatedMethodCount(), fact.getMethodCount(), tdId);
        return testCheckStr;

    }

    public static TypeTestCheckFact getTestCheckFact(
            IStructureElement structureElement, String violationType)
    {
        TypeTestCheckFact res = null;

        IFactElement[] facts = structureElement.listFactsOfType(
                0, violationType, null);

        // Only the first fact of the type is used; a null or empty array returns null, which
        // callers here turn into N/A.
        if (facts != null && facts.length > 0)
        {
            res = new TypeTestCheckFact((IValueFactElement) facts[0]);
        }

        return res;

    }

}
