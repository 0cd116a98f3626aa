/*
 * Groups rule violations by author for a team view. init walks the new, unchanged and resolved
 * rule lists in that order, tagging each with its TeamViolation type, and processRules passes
 * every rule with its report name to initViolations. Each violation is wrapped in a TeamViolation
 * and filed under the SummarizedTeamAuthorInfo whose name matches the fact's author. getAuthors
 * returns the set itself, not a copy.
 */
package com.cydevia.report.html.view.teamview;

import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.fact.IViewViolationFact;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TeamAuthorsInfo {
	protected Set authors = new HashSet();
	
	public void init(List newRules, List notChangedRules, List resolvedRules) {
		processRules(newRules, TeamViolation.TYPE_NEW);
		processRules(notChangedRules, TeamViolation.TYPE_UNCHANGED);
		processRules(resolvedRules, TeamViolation.TYPE_RESOLVED);
	}
	
	protected void processRules(List rules, int type) {
		Iterator ruleIter = rules.iterator();
		while (ruleIter.hasNext()) {
			ViewRule viewRule = (ViewRule) ruleIter.next();
			String strReport = viewRule.getReportName();
			initViolations(viewRule, type, strReport);
		}
	}

	protected void initViolations(ViewRule rule, int type, String report) {
		List violations = rule.getViolations();
		Iterator violIter = violations.iterator();
		while (violIter.hasNext()) {
			IViewViolationFact viol = (IViewViolationFact) violIter.next();
			String person = viol.getAuthor();
			StringBuffer info = new StringBuffer();
			// The info text joins the rule's instruction and how-it-works text with an HTML line
			// break, so it is meant to be rendered as markup.
			info.append(rule.getInstruction()).append("<br>").append(rule.getHowItWorks());
			String information = info.toString();
			SummarizedTeamAuthorInfo author = getAuthor(person);
			TeamViolation teamViol = new TeamViolation(viol, report, rule.getPriority(), type,
					rule.getTitleWithDisplayId(), information);
			// The rule configuration is attached only in debug mode; otherwise the violation's
			// configuration stays null.
			if (ReportEnvironment.getReportInstance().isEnableDebug()) {
				teamViol.setConfiguration(rule.getRuleConfiguration());
			}
			author.addViolation(teamViol);
		}
	}
	
	/**
	 * Linear search by exact name; a name not seen before gets a new holder added to the set, so
	 * every call returns a holder and repeated names share one.
	 */
	protected SummarizedTeamAuthorInfo getAuthor(String person) {
		SummarizedTeamAuthorInfo res = null;
		Iterator iter = authors.iterator();
		while (iter.hasNext()) {
			SummarizedTeamAuthorInfo author = (SummarizedTeamAuthorInfo) iter.next();
			if (person.equals(author.getName())) {
				res = author;
				break;
			}
		}
		if (res == null) {
			res = new SummarizedTeamAuthorInfo(person);
			authors.add(res);
		}
		return res;
	}
	
	public Set getAuthors() {
		return authors;
	}
}
