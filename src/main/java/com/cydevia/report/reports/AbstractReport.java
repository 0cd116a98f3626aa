/*
 * Base for reports. initData fetches the factbase data for the subclass's ids, turns each
 * factbase's violation facts into ViewRule objects and then lets the subclass build its views
 * through initReportData. In XP report mode a factbase's accepted facts go straight into allRules.
 * Otherwise a difference processor splits them into added, unchanged and deleted facts, and
 * allRules becomes the merge of the added and unchanged lists. Subclasses choose the factbases,
 * decide which rule ids are accepted and supply the views that createHTMLReport runs.
 */
package com.cydevia.report.reports;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactDifferenceProcessor;
import com.cydevia.report.action.diff.FactbaseData;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.configuration.RuleConfiguration;
import com.cydevia.report.configuration.RuleConfigurationProvider;
import com.cydevia.report.fact.AbstractViewFactory;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.RuleMerger;
import com.cydevia.report.html.view.IView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class AbstractReport {
	/**
	 * Filled only by initData; in XP mode the added, deleted and unchanged lists stay empty and
	 * only allRules is filled.
	 */
	protected List addedRules = new ArrayList();
	
	protected List deletedRules = new ArrayList();	
	
	protected List notChanedRules = new ArrayList();
	
	protected List allRules = new ArrayList();
	
	/**
	 * Views added by subclasses; createHTMLReport and canGenerate remove those that cannot be
	 * generated.
	 */
	protected List views = new ArrayList();
	
	protected String htmlPath;
	
	protected String name;
	
	protected String domainName;
	
	protected String destinationDir;
	
	protected FactBaseProvider fbProvider;
	
	public AbstractReport(String reportName
			, String domainName, String destinationDir, String htmlPath
			, FactBaseProvider fbProvider) {
		this.name = reportName;
		this.domainName = domainName;
		this.destinationDir = destinationDir;
		this.htmlPath = htmlPath;
		this.fbProvider = fbProvider;
	}
	
	public void initData() throws ReportException {
		List fbDataList = new ArrayList();
		// Ids for which the provider returns no data are skipped, so they add no rules.
		List fbIdsList = getFactBasesIds();
		Iterator fbIdIter = fbIdsList.iterator();
		while (fbIdIter.hasNext()) {
			String fbId = (String) fbIdIter.next();
			FactbaseData fbData = fbProvider.getFactBaseData(fbId);
			if (fbData != null) {
				fbDataList.add(fbData);
			}
		}
		Iterator fbIter = fbDataList.iterator();
		
		while (fbIter.hasNext()) {
			FactbaseData fbData = (FactbaseData) fbIter.next();
			if(ConfigurationProvider.getInstance().isXPReportMode()){
				initRulesInXPMode(fbData);
			} else {
				initRulesInGeneralMode(fbData);
			}
		}
		// Runs after every factbase is converted, so the subclass sees the complete rule lists.
		initReportData();
	}
	
	protected void initRulesInXPMode(FactbaseData fbData) throws ReportException {
		String fbID = fbData.getFactbaseID();
		List facts = fbData.getPlainFacts();
		List allFacts = filterFacts(facts, fbID);
		allRules.addAll(convertFacts(allFacts, fbID));
	}
	
	protected void initRulesInGeneralMode(FactbaseData fbData) throws ReportException {
		String fbID = fbData.getFactbaseID();
		FactDifferenceProcessor diffProcessor = new FactDifferenceProcessor(
				fbData.getDiffData());
		// execute must run before the getters below, which return the split it computes.
		diffProcessor.execute();
		List newFacts = filterFacts(diffProcessor.getAddedFacts(), fbData
				.getFactbaseID());
		List notChanedFacts = filterFacts(diffProcessor.getNotChangedFacts(),
				fbData.getFactbaseID());
		List deletedFacts = filterFacts(diffProcessor.getDeletedFacts(), fbData
				.getFactbaseID());

		// The lists accumulate across factbases; each call appends this factbase's rules.
		addedRules.addAll(convertFacts(newFacts, fbID));
		notChanedRules.addAll(convertFacts(notChanedFacts, fbID));
		deletedRules.addAll(convertFacts(deletedFacts, fbID));
		// Runs over every deleted rule gathered so far, not just this factbase's.
		filterOutResolvedViolations();
		// allRules is rebuilt after each factbase, so after the last one it covers all added and
		// unchanged rules; deleted rules are never part of it.
		initAllRules();
	}
	
	/**
	 * Removes invalid facts from the deleted rules' violation lists in place; a rule whose
	 * violations all go stays in the list with none.
	 */
	protected void filterOutResolvedViolations() {
		Iterator ruleIter = deletedRules.iterator();
		while (ruleIter.hasNext()) {
			ViewRule rule = (ViewRule) ruleIter.next();
			Iterator violIter = rule.getViolations().iterator();
			while (violIter.hasNext()) {
				IViewViolationFact fact = (IViewViolationFact) violIter.next();
				if (!fact.isValid()) {
					violIter.remove();
				}
			}
		}
	}
	
	protected void debug(String title, List rules) {
	}
	
	/**
	 * Works on a copy, so the caller's list keeps its value facts.
	 */
	protected List filterOutValueFacts(List facts) {
		ArrayList list = new ArrayList();
		list.addAll(facts);
		Iterator factIter = list.iterator();
		while (factIter.hasNext()) {
			IFactElement fact = (IFactElement) factIter.next();
			if (fact instanceof IValueFactElement) {
				factIter.remove();
			}
		}
		return list;
	}

	/**
	 * After value facts are removed, every remaining fact is cast to a violation fact, and only
	 * those whose rule the subclass accepts for this factbase are kept.
	 */
	protected List filterFacts(List facts, String fbID) {
		List violFacts = filterOutValueFacts(facts);
		List res = new ArrayList();
		Iterator factIter = violFacts.iterator();
		while (factIter.hasNext()) {
			IViolationFactElement fact = (IViolationFactElement) factIter.next();
			if (isAcceptedFact(fbID, fact.getRule())) {
				res.add(fact);
			}
		}
		return res;
	}

	/**
	 * Builds one ViewRule per distinct rule id, so all facts of one rule become that rule's
	 * violations; the HashSet of ids gives no fixed order. Priority, title, display id and texts
	 * come from the report settings for that id, and each fact is wrapped by the view factory with
	 * the rule's description and how-to-fix templates.
	 */
	protected List convertFacts(List facts, String fbID)
			throws ReportException {
		List res = new ArrayList();
		Iterator idIter = getRuleIDs(facts).iterator();
		while (idIter.hasNext()) {
			String ruleID = (String) idIter.next();			
			ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider
					.getInstance().getRuleConfiguration(ruleID);
			List ruleFacts = getFactsByRuleID(facts, ruleID);
			ViewRule rule = new ViewRule(ruleID, this);
			initRuleConfiguration(rule, fbID);
			rule.setPriority(ruleConf.getPriority());
			rule.setTitle(ruleConf.getTitle());
			rule.setDisplayId(ruleConf.getDisplayId());
			rule.setHowItWorks(ruleConf.getHowItWorks());
			rule.setInstruction(ruleConf.getInstruction());
			Iterator factIter = ruleFacts.iterator();
			while (factIter.hasNext()) {
				IViolationFactElement fact = (IViolationFactElement) factIter.next();
				BaseViewViolationFact viewFact = getViewFactory().getViewViolationFact(
						fbID, ruleID, fact);
				viewFact.setDescriptionTemplate(ruleConf.getDescription());
				viewFact.setHowToFixTemplate(ruleConf.getHowToFix());
				rule.addViolation(viewFact);
			}
			res.add(rule);
		}
		return res;
	}
	
	/**
	 * Parameters are attached only in debug mode and only when the rule has a configuration; any
	 * failure is rethrown as a ReportException.
	 */
	protected void initRuleConfiguration(ViewRule rule, String factbaseID) throws ReportException {
		try {
			if (ReportEnvironment.getReportInstance().isEnableDebug()) {
				RuleConfiguration ruleConf = RuleConfigurationProvider
						.getInstance().getRuleConfiguration(rule.getID());
				if (ruleConf != null) {
					List ruleParams = ruleConf.getParameters();
					rule.addRuleConfiguration(ruleParams);
				}
			}
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}
	
	protected AbstractViewFactory getViewFactory() throws ReportException {
		// The factory is created for the XP process whatever the report.
		String processID = "XP";
		AbstractViewFactory factory = AbstractViewFactory
				.createFactory(processID);
		return factory;
	}
	
	public List getFactsByRuleID(List facts, String ruleID) {
		List res = new ArrayList();
		Iterator factIter = facts.iterator();
		while (factIter.hasNext()) {
			IViolationFactElement fact = (IViolationFactElement) factIter.next();			
			String rule = fact.getRule();
			if (ruleID.equals(rule)) {
				res.add(fact);
			}
		}
		return res;
	}

	protected Set getRuleIDs(List facts) {
		Set res = new HashSet();
		Iterator factIter = facts.iterator();
		while (factIter.hasNext()) {
			IViolationFactElement fact = (IViolationFactElement) factIter.next();
			String rule = fact.getRule();
			res.add(rule);
		}
		return res;
	}
	
	public List getViews() {
		return views;
	}
		
	/**
	 * Views that cannot be generated are removed while the list is walked, so getViews afterwards
	 * returns only the generated ones.
	 */
	public void createHTMLReport(Navigation navigation) throws ReportException {		
		Iterator viewIter = views.iterator();
		while (viewIter.hasNext()) {
			IView view = (IView)viewIter.next();
			if (view.canGenerate()) {
				view.execute(navigation);
			} else {
				viewIter.remove();				
			}
		}
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * For display id R1 and name Tests this gives R1 - Tests.
	 */
	public String getNameWithDisplayId() {
		String res = getDisplayId() + " - " + name;
		return res ;
	}
	
	public String getDomainName() {
		return domainName;
	}				
	
	protected void initAllRules() {
		List rules = new ArrayList();
		rules.addAll(addedRules);
		rules.addAll(notChanedRules);
		allRules = RuleMerger.mergeRules(rules);
	}
	
	public List getAllRules() {
		return allRules;
	}
	
	public List getAddedRules() {
		return addedRules;
	}

	public void setAddedRules(List addedRules) {
		this.addedRules = addedRules;
	}

	public List getDeletedRules() {
		return deletedRules;
	}
	
	public List getNotChanedRules() {
		return notChanedRules;
	}
		
	protected void addRuleConfiguration(ViewRule rule, String factbaseID) {
	}
	
	abstract protected void initReportData() throws ReportException;
	
	abstract protected List getFactBasesIds();
	
	abstract protected boolean isAcceptedFact(String factbaseID, String ruleID);
	
	public abstract String getDisplayId();

	/**
	 * Besides answering whether any view can be generated, this removes the views that cannot and
	 * checks every view rather than stopping at the first match.
	 */
	public boolean canGenerate() {
		boolean canGenerate = false;
		Iterator viewIter = views.iterator();
		while (viewIter.hasNext()) {
			IView view = (IView)viewIter.next();
			if (view.canGenerate()) {
				canGenerate = true;
			} else {
				viewIter.remove();				
			}
		}		
		return canGenerate;
	}		
}
