/*
 * Collects rule violations from the "CPD" fact base and splits its structure elements into added,
 * unchanged and removed groups with StructureDeltaProcessor. Each group is wrapped in a single
 * ViewRule with id "CPD" and one CPDViolationFact per element. The rule lists are then filtered
 * and passed on to initReportData. The report only generates when the configuration is not in XP
 * report mode.
 */
package com.cydevia.report.reports.obsolete;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactbaseData;
import com.cydevia.report.action.diff.StructureDeltaProcessor;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.fact.xpfact.CPDViolationFact;
import com.cydevia.report.reports.BaseReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This report is no more used!!!
 */
public class CPDReport extends BaseReport {

	/**
	 * Kept here because getFactBaseData looks up the "CPD" data through it.
	 */
	protected FactBaseProvider fbProvider;

    public CPDReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath) {
        super("", domainName, destinationDir, htmlPath, fbProvider);
        this.fbProvider = fbProvider;
    }

    /**
     * For each fact base, the three element groups go into the inherited addedRules,
     * notChanedRules and deletedRules lists. Only after all fact bases are processed does
     * filterOutResolvedViolations run, and initReportData comes last. For example, 2 new, 0
     * unchanged and 1 removed element give three CPD rules holding 2, 0 and 1 violations.
     */
    public void initData() throws ReportException {	    
        // If the provider has no CPD data, this list is empty, so the loop adds nothing but the
        // filter and initReportData still run.
        List fbDataList = getFactBaseData();
        Iterator fbIter = fbDataList.iterator();
        while (fbIter.hasNext()) {
            FactbaseData fbData = (FactbaseData) fbIter.next();
            StructureDeltaProcessor processor = new StructureDeltaProcessor(fbData);
            addedRules.addAll(convertFacts(processor.getNewElements()));
            notChanedRules.addAll(convertFacts(processor.getNotChangedElements()));
            deletedRules.addAll(convertFacts(processor.getRemovedElements()));
        }
        
        filterOutResolvedViolations();
        
        initReportData();
    }

    /**
     * Always returns a one-element list. Even an empty collection yields a CPD rule with no
     * violations.
     */
    protected List convertFacts(Collection elems) throws ReportException  {
        List res = new ArrayList();       
        
        String cpdID = "CPD";
        
		ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance()
		.getRuleConfiguration(cpdID);
        // The rule is added to the result before it is configured. That works because the list
        // holds a reference to the same object.
        ViewRule rule = new ViewRule(cpdID, this);
        res.add(rule);
        rule.setHowItWorks(ruleConf.getHowItWorks());
        rule.setInstruction(ruleConf.getInstruction());
        rule.setPriority(ruleConf.getPriority());
        rule.setTitle(ruleConf.getTitle());
        rule.setDisplayId(ruleConf.getDisplayId());
		// The rule gets the title, priority and texts from the "CPD" configuration and is then
		// passed on for further setup by id.
		initRuleConfiguration(rule, "CPD");        
        
        Iterator elemIter = elems.iterator();

        while (elemIter.hasNext()) {
            // Each element must be an IStructureElement, otherwise the cast throws
            // ClassCastException.
            IStructureElement elem = (IStructureElement) elemIter.next();
		
            CPDViolationFact viol = new CPDViolationFact();
            // Every violation shares the same description and how-to-fix templates from the CPD
            // configuration. Only the attached structure element differs.
            viol.setDescriptionTemplate(ruleConf.getDescription());	            
            viol.setHowToFixTemplate(ruleConf.getHowToFix());	            
            viol.setStructureElement(elem);
            rule.addViolation(viol);	            
        }
        
        return res;
    }

	protected List getFactBaseData() {
        List res = new ArrayList();
        FactbaseData cpdFb = fbProvider.getFactBaseData("CPD");
        if (cpdFb != null) {
            res.add(cpdFb);
        }
        return res;
    }

    /**
     * Accepts every fact regardless of fact base or rule id.
     */
    public boolean isAcceptedFact(String factbaseID, String ruleID) {
        return true;
    }

    /**
     * True only when ConfigurationProvider reports that XP report mode is off.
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
