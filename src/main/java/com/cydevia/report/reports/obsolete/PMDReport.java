/*
 * Converts facts from the "PMD" fact base into one ViewRule per rule id, attaching one view
 * violation per fact. The rule's priority and title come from that group's first fact, while the
 * instruction and templates come from the "PMD" configuration. Every fact is accepted, and the
 * report generates only when XP report mode is off.
 */
package com.cydevia.report.reports.obsolete;

import com.cydevia.configuration.ConfigurationProvider;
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
 * This report is no more used!!!
 */
public class PMDReport extends BaseReport {

	/**
	 * Used only to fetch the "PMD" data. When it is absent, the fact base list is empty.
	 */
	protected FactBaseProvider fbProvider;

    public PMDReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath) {
        super("", domainName, destinationDir, htmlPath, fbProvider);
        this.fbProvider = fbProvider;
    }

	protected List getFactBaseData() {
        List res = new ArrayList();
        FactbaseData pmdFb = fbProvider.getFactBaseData("PMD");
        if (pmdFb != null) {
            res.add(pmdFb);
        }
        return res;
	}

	/**
	 * Overrides conversion for every fact base id without branching. Because only PMD data is
	 * loaded, each call converts PMD facts.
	 */
	protected List convertFacts(List facts, String fbID) throws ReportException {
		List res = new ArrayList();
        
	      String pmdID = "PMD";
			
			ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance()
					.getRuleConfiguration(pmdID);
			
	        Iterator idIter = getRuleIDs(facts).iterator();
	        while (idIter.hasNext()) {
	            String ruleID = (String) idIter.next();
	            List ruleFacts = getFactsByRuleID(facts, ruleID);
	
	            // Each rule id must have at least one fact, otherwise get(0) throws.
	            IViolationFactElement firstFact = (IViolationFactElement) ruleFacts.get(0);
	
	            ViewRule rule = new ViewRule(ruleID, this);
	            rule.setHowItWorks(ruleConf.getHowItWorks());
                rule.setInstruction(ruleConf.getInstruction());	            
	            // The first fact's severity sets the priority of the whole group and must be an
	            // integer string. For example, "3" gives priority 3, while a non-numeric value
	            // throws NumberFormatException.
	            rule.setPriority(Integer.parseInt(firstFact.getSeverity()));
	            // The title comes from the "rawTitle" property.
	            String title = (String) firstFact.getPropertyValue("rawTitle");
	            
	            // A fact without the rawTitle property yields a null title, and a non-String value
	            // fails the cast.
	            rule.setTitle(title);
                rule.setDisplayId(ruleConf.getDisplayId());
                // Configured with the fact base id passed in, which here is the PMD data's id.
                initRuleConfiguration(rule, fbID);
                
	            Iterator factIter = ruleFacts.iterator();
	           
	
	            while (factIter.hasNext()) {
	                IViolationFactElement fact = (IViolationFactElement) factIter.next();
	
	                BaseViewViolationFact viol = getViewFactory().getViewViolationFact(fbID,
	                        ruleID, fact);
	                 // The same configuration templates are applied to every violation in the
	                 // rule.
	                 viol.setDescriptionTemplate(ruleConf.getDescription());	            
	                 viol.setHowToFixTemplate(ruleConf.getHowToFix());	            
	                rule.addViolation(viol);
	            }
	            res.add(rule);
	        }
	        return res;
	}

	public boolean isAcceptedFact(String factbaseID, String ruleID) {
        return true;
    }

    /**
     * True only when XP report mode is switched off in ConfigurationProvider.
     */
    public boolean canGenerate() {
        boolean canGenerate = !ConfigurationProvider.getInstance().isXPReportMode();

        return canGenerate;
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
