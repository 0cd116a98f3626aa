/*
 * Shared helpers for violation detail pages: one writes a two-entry navigation bar, the root
 * followed by a "Violation Item Detail" entry tied to the given file, and the other builds
 * relative URLs to per-rule detail pages.
 */
package com.cydevia.report.html.view.summaryview.xpdetail;

import com.cydevia.report.ReportException;
import com.cydevia.report.html.xpnavigator.NavigationElement;
import com.cydevia.report.html.xpnavigator.XPNavigator;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class DetailHelper {

	public final static String STORAGE_DIR = "xp-details";

	/*
	 * Creates XPNavigator in order to get navigation bar at the top of html
	 * page
	 */
	public void createXPNavigator(PrintStream out, File detailFile) throws ReportException {
		try {
			XPNavigator xpNavigator = XPNavigator.getInstance();

			List navElements = new ArrayList();

			NavigationElement root = xpNavigator.createRootElement();
			navElements.add(root);

			NavigationElement violDetailElem = new NavigationElement(
					"Violation Item Detail", detailFile);
			navElements.add(violDetailElem);
			
			String xpNaigationCode = xpNavigator.getNavigationCode(navElements);
			/**
			 * Generate part of html page representing navigation bar
			 */
			out.println(xpNaigationCode);

		} catch (Exception e) {
			throw new ReportException(e);
		}
	}
	
	/**
	 * Example: ruleId "R1" gives "R1.html" when isRuleInteraction is true and "xp-details/R1.html"
	 * when it is false.
	 */
	public static String getXPDetailUrl(String ruleId, boolean isRuleInteraction) {
		String res = null;
		if (isRuleInteraction) {
			res = ruleId + ".html";			
		} else {
			res = STORAGE_DIR + "/" + ruleId + ".html";
		}
		
		return res;
	}
	
	
}
