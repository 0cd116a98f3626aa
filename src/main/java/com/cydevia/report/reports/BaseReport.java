/*
 * Gives a report three views, a list of all rules, a difference view and a trend view, all written
 * under htmlPath/domain/name. Outside XP mode it also records this run's violation counts in the
 * trend history. Facts are accepted when their rule id is in the subclass's allowed list.
 */
package com.cydevia.report.reports;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.html.TrendModelStorage;
import com.cydevia.report.html.view.ViewDifference;
import com.cydevia.report.html.view.ViewList;
import com.cydevia.report.html.view.ViewTrend;

import java.util.Iterator;
import java.util.List;

public abstract class BaseReport extends AbstractReport {

	public BaseReport(String reportName, String domainName, String destinationDir,
			String htmlPath, FactBaseProvider fbProvider) {
		super(reportName, domainName, destinationDir, htmlPath, fbProvider);
	}

	protected void updateTrendXMLFile() throws ReportException {
		int newV = 0;
		int notChangedV = 0;
		int resolvedV = 0;
		int totalCount = 0;

		newV += getViolationsCount(addedRules);
		notChangedV += getViolationsCount(notChanedRules); 
		resolvedV += getViolationsCount(deletedRules);
		
		// The total counts open violations only: 3 new and 5 unchanged give 8, while resolved ones
		// are stored separately.
		totalCount = newV + notChangedV;

		TrendModelStorage modelStorage = new TrendModelStorage(destinationDir, name, newV,
				totalCount, resolvedV);
		modelStorage.fillXMLFile();
	}
	
	/**
	 * Counts violations, not rules: a rule with three facts adds three.
	 */
	protected int getViolationsCount(List rules) {
		int res = 0;
		Iterator iter = rules.iterator();
		while (iter.hasNext()) {
			ViewRule rule = (ViewRule) iter.next();
			res += rule.getViolations().size();
		}
		return res;
	}
	
	protected String getHtmlDir() {
		String htmlDir = htmlPath + "/" + domainName + "/" + name;
		return htmlDir;
	}
	
	protected void initViews() {
		String htmlDir = getHtmlDir();

		// The list view gets the merged allRules, while the difference and trend views get the
		// three lists separately.
		ViewList viewList = new ViewList(htmlDir, domainName, name, allRules);
		views.add(viewList);

		ViewDifference viewDifference = new ViewDifference(htmlDir, domainName,
				name, addedRules, notChanedRules, deletedRules);
		views.add(viewDifference);

		ViewTrend viewTrend = new ViewTrend(
				htmlDir, destinationDir, domainName, name, addedRules, notChanedRules,
				deletedRules);
		views.add(viewTrend);
	}
	
	protected void initReportData() throws ReportException {
		initViews();
		// In XP mode no domain view is written, so the trend history is left as it is.
		if (!ConfigurationProvider.getInstance().isXPReportMode()) {
			updateTrendXMLFile();
		}
	}

	/**
	 * The factbase id is ignored; only the rule id decides.
	 */
	protected boolean isAcceptedFact(String factbaseID, String ruleID) {
		boolean isAccept = false;
		isAccept = getAllowedRules().contains(ruleID);
		return isAccept;
	}

	abstract protected List getAllowedRules();
}
