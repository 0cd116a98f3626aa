/*
 * Gathers facts from the Plan, Tracker, Check Style and TestCheck fact bases. Check Style facts
 * are accepted for any rule id and converted by convertCheckStyleFacts, which groups them by rule
 * id into one ViewRule each. Facts from the other fact bases are accepted only for the six rule
 * ids listed in the constructor and are converted by BaseReport's convertFacts.
 */
package com.cydevia.report.reports.obsolete;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactbaseData;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.reports.BaseReport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Coding report.
 */
public class CodingReport extends BaseReport {

    /**
     * Filled in the constructor and read only by isAcceptedFact. The ids are matched exactly as
     * spelled, including PairProgrammimg.
     */
    protected List allowedRules;

    protected FactBaseProvider fbProvider;

    public CodingReport(FactBaseProvider fbProvider, String domainName, String destinationDir, String htmlPath) {
        super("", domainName, destinationDir, htmlPath, fbProvider);
        this.fbProvider = fbProvider;

        allowedRules = new ArrayList();
        allowedRules.add("OftenIntegration");
        allowedRules.add("PairProgrammimg");
        allowedRules.add("CollectiveCodeOwnership");
        allowedRules.add("NoOvertime");
        allowedRules.add("SequentialIntegration");
        allowedRules.add("CodingGuidelinesExistence");
    }

    /**
     * Each fact base is looked up in the fixed order Plan, Tracker, Check Style, TestCheck, and
     * any the provider lacks is skipped. The variable sourceCheckFb holds the TestCheck data.
     */
    protected List getFactBaseData() {
        List res = new ArrayList();
        FactbaseData planFb = fbProvider.getFactBaseData("Plan");
        if (planFb != null) {
            res.add(planFb);
        }
        FactbaseData trackerFb = fbProvider.getFactBaseData("Tracker");
        if (trackerFb != null) {
            res.add(trackerFb);
        }
        FactbaseData checkstyleFb = fbProvider.getFactBaseData("Check Style");
        if (checkstyleFb != null) {
            res.add(checkstyleFb);
        }
        FactbaseData sourceCheckFb = fbProvider.getFactBaseData("TestCheck");
        if (sourceCheckFb != null) {
            res.add(sourceCheckFb);
        }
        return res;
    }

    /**
     * Check Style facts pass whatever their rule id is; every other fact base is filtered by rule
     * id only. For example, ("Check Style", "X") and ("Plan", "NoOvertime") pass, while ("Plan",
     * "DailyStandupMeetings") does not.
     */
    public boolean isAcceptedFact(String factbaseID, String ruleID) {
    	boolean isAccepted = false;
        if ("Check Style".equals(factbaseID)) {
        	isAccepted = true;
        } else {
        	isAccepted = allowedRules.contains(ruleID);
        }
        return isAccepted;
    }

	/**
	 * The branch uses the fact base id "Check Style" with a space, so a different spelling falls
	 * through to the base conversion.
	 */
	protected List convertFacts(List facts, String fbID) throws ReportException {
		List res = null;
		if ("Check Style".equals(fbID)) {
			res = convertCheckStyleFacts(facts);
		} else {
			res = super.convertFacts(facts, fbID);
		}
		return res;
	}

	/**
	 * Produces one ViewRule per distinct rule id. For example, facts with ids A, A and B give rule
	 * A with 2 violations and rule B with 1.
	 */
	protected List convertCheckStyleFacts(List facts) throws ReportException {
		List res = new ArrayList();
		
	      String checkStyleID = "CheckStyle";
			
			ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance()
					.getRuleConfiguration(checkStyleID);
			
			String fbID = "Check Style";

	        Iterator idIter = getRuleIDs(facts).iterator();
	        while (idIter.hasNext()) {
	            String ruleID = (String) idIter.next();
	            List ruleFacts = getFactsByRuleID(facts, ruleID);
	
	            // Assumes getFactsByRuleID returns at least one fact for every id that getRuleIDs
	            // yields. An empty group would throw here.
	            IViolationFactElement firstFact = (IViolationFactElement) ruleFacts.get(0);
	            // The first fact is converted only to supply the rule title, and is converted
	            // again in the loop below.
	            BaseViewViolationFact firstViol = getViewFactory().getViewViolationFact(
	                    fbID, ruleID, firstFact);
	            firstViol.setDescriptionTemplate(ruleConf.getDescription());	            
	            firstViol.setHowToFixTemplate(ruleConf.getHowToFix());	            
	
	            ViewRule rule = new ViewRule(ruleID, this);
	            rule.setHowItWorks(ruleConf.getHowItWorks());
                rule.setInstruction(ruleConf.getInstruction());	            
	            rule.setPriority(ruleConf.getPriority());
                // The title comes from the described text of the first violation, not from the
                // configuration title as in CPDReport.
                rule.setTitle(firstViol.getDescription());
                rule.setDisplayId(ruleConf.getDisplayId());
                // Every rule is configured with the fact base id, not with the rule's own id.
                initRuleConfiguration(rule, "Check Style");
                
	            Iterator factIter = ruleFacts.iterator();
	           
	
	            while (factIter.hasNext()) {
	                IViolationFactElement fact = (IViolationFactElement) factIter.next();
	
	                // Every fact in the group, the first one included, becomes its own view
	                // violation with the shared templates.
	                BaseViewViolationFact viol = getViewFactory().getViewViolationFact(fbID,
	                        ruleID, fact);
	                 viol.setDescriptionTemplate(ruleConf.getDescription());	            
	                 viol.setHowToFixTemplate(ruleConf.getHowToFix());	            
	                rule.addViolation(viol);
	            }
	            res.add(rule);
	        }
	        return res;
	}
    protected List getAllowedRules() {
        return null;
    }

    protected List getFactBasesIds() {
        return null;
    }

    public String getDisplayId() {
        return null;
    }
}
