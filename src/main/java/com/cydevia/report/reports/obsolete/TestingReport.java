/*
 * Builds a report limited to testing rules. The constructor fills a fixed list of rule ids, and
 * isAcceptedFact lets a fact through only when its rule id is in that list. getFactBaseData
 * gathers the plan, tracker, test check, test coverage and test result fact bases from the
 * provider given at construction. initViews adds a hierarchical view to the views set up by the
 * base report.
 */
package com.cydevia.report.reports.obsolete;

import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactbaseData;
import com.cydevia.report.html.view.hierarchicalview.ViewHierarchical;
import com.cydevia.report.reports.BaseReport;

import java.util.ArrayList;
import java.util.List;

public class TestingReport extends BaseReport{

	/**
	 * Kept here as well as passed to the superclass, because getFactBaseData reads fact bases
	 * through it.
	 */
	protected FactBaseProvider fbProvider;
	
	/**
	 * Filled by the constructor and read by isAcceptedFact through contains, so an entry added
	 * twice has no further effect.
	 */
	protected List allowedRules = new ArrayList();
	
	/**
	 * Constructor 
	 * @param facBaseProvider	provider of facts base	
	 */
	public TestingReport(FactBaseProvider facBaseProvider, String domainName, 
						String basePath, String absoluteHtmlPath) {
		super("", domainName, basePath, absoluteHtmlPath, facBaseProvider);
		this.fbProvider = facBaseProvider;
		
		allowedRules.add("CreateAcceptanceTest");
		allowedRules.add("UnitTestsBeforeRelease");
		allowedRules.add("PerformFunctionTesting");
		allowedRules.add("BugWithCreatedTests");
		allowedRules.add("test-first");
		allowedRules.add("AvoidUntestedCode");
		allowedRules.add("TestSuccessRatio");
		allowedRules.add("TestsInPlace");
		allowedRules.add("indirectly-tested");
		allowedRules.add("test-first");
	}
	
	
	protected List getAllowedRules(){
		return null;
	}	
	
	
	protected List getFactBasesIds(){
		return null;
	}
	
	
	protected List getFactBaseData(){
		// Asks the provider for five fixed ids in this order and skips each one it returns null
		// for. The result is an empty list when none exist.
		List res = new ArrayList();
		FactbaseData planFb = fbProvider.getFactBaseData("Plan");
		if (planFb != null){
			res.add(planFb);	
		}		
		FactbaseData trackerFb = fbProvider.getFactBaseData("Tracker");
		if (trackerFb != null){
			res.add(trackerFb);	
		}
		
		FactbaseData testCheckFb = fbProvider.getFactBaseData("TestCheck");
		if (testCheckFb != null){
			res.add(testCheckFb);	
		}
		
		FactbaseData testCoverageFb = fbProvider.getFactBaseData("TestCoverage");
		if (testCoverageFb != null){
			res.add(testCoverageFb);	
		}
		
		FactbaseData testResultFb = fbProvider.getFactBaseData("TestSureFireResult");
		if (testResultFb != null){
			res.add(testResultFb);	
		}
		
		return res;
	}
	
	
	/**
	 * Decides by rule id alone, so the same rule is accepted in every fact base.
	 */
	public boolean isAcceptedFact(String factbaseID, String ruleID){
		boolean isAccept = false;
		isAccept = allowedRules.contains(ruleID);
		return isAccept;				
	}
	
	
	protected void initViews() {
		// The inherited views are set up first and the hierarchical view is appended after them.
		super.initViews();
		String htmlDir = getHtmlDir();
		
		ViewHierarchical viewHierarchical = new ViewHierarchical(htmlDir, 
				domainName, name);
		views.add(viewHierarchical);
	}
	
	
	public String getDisplayId() {
		return null;
	}
}
