/*
 * Reads a score fact tree whose Total element has one child per report, and each report has one
 * child per rule. Each rule carries its score as a string value and its level as a level property.
 * The code links these facts back to report objects and their ViewRules by matching report names
 * and rule ids, counts violations, groups rules by level and picks the worst-scoring rules for a
 * top-items list. The constructor looks up Total and indexes every rule by id, so the fact base
 * must contain Total before construction. Level-3 rules of the Quality Control report are treated
 * as obsolete: they are left out when rules are listed or violations counted, but kept in the id
 * index and by hasReportRules.
 */
package com.cydevia.report.html.view.summaryview;

import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.reports.AbstractReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreRuleHelper
{
    protected static final String SCORE_RULE_TYPE = "execution";

    /**
     * Upper bound on the size of the list that getTopItems returns.
     */
    public static final int TOP_ITEMS_COUNT = 10;

    protected List reports;

    protected IFactBase scoreFactbase;

    protected IValueFactElement totalElement;

    /**
     * Maps rule id to rule fact across all reports; a later report's rule whose id is already
     * present replaces the earlier entry.
     */
    protected Map scoreRules = new HashMap();

    public ScoreRuleHelper(List reports, IFactBase scoreFactbase)
    {
        this.reports = reports;
        this.scoreFactbase = scoreFactbase;
        this.totalElement = (IValueFactElement) scoreFactbase.findElement("Total");

        initScoreRules();
    }

    /**
     * Scores are stored as strings; a value that is not a number makes Double.parseDouble throw
     * NumberFormatException.
     */
    public static double getValueFactElementScore(IValueFactElement element)
    {
        String strScore = (String) element.getValue();

        return getScore(strScore);
    }

    /**
     * Reads the per-level score from the property level-score followed by the level number, so
     * level 2 reads level-score2.
     */
    public static double getValueFactElementScore(IValueFactElement element, int level)
    {
        String strScore = (String) element.getPropertyValue("level-score" + level);

        return getScore(strScore);
    }

    /**
     * Every score accessor passes through here, so all scores come back after
     * Utils.roundToHundreds.
     */
    protected static double getScore(String strScore)
    {
        double score = Double.parseDouble(strScore);
        return Utils.roundToHundreds(score);
    }

    public IValueFactElement getTotalElement()
    {
        return this.totalElement;
    }

    public double getTotalScore()
    {
        double score = getValueFactElementScore(this.totalElement);
        return score;
    }

    public List getReportValueFacts()
    {
        List res = new ArrayList();
        IBaseElement[] elems = this.totalElement.getChildren();

        for (int i = 0; i < elems.length; i++)
        {
            IValueFactElement reportInfo = (IValueFactElement) elems[i];
            res.add(reportInfo);
        }

        return res;
    }

    /**
     * Linear scan that matches the report's name, not its display id; it returns the first match,
     * or null when none matches.
     */
    public AbstractReport findReport(String reportID)
    {
        AbstractReport res = null;
        Iterator iter = this.reports.iterator();
        while (iter.hasNext())
        {
            AbstractReport report = (AbstractReport) iter.next();
            if (reportID.equals(report.getName()))
            {
                res = report;
                break;
            }
        }
        return res;
    }

    /**
     * Finds the report by the parent fact's id, then returns the first ViewRule in its getAllRules
     * whose id equals the rule fact's id, or null when none does.
     */
    public ViewRule findRule(IValueFactElement scoreRule)
    {
        ViewRule res = null;

        IValueFactElement scoreReport = (IValueFactElement) scoreRule.getParent();
        String reportID = scoreReport.getId();
        String ruleID = scoreRule.getId();

        AbstractReport report = findReport(reportID);
        List allRules = report.getAllRules();
        Iterator ruleIter = allRules.iterator();
        while (ruleIter.hasNext())
        {
            ViewRule rule = (ViewRule) ruleIter.next();
            if (ruleID.equals(rule.getID()))
            {
                res = rule;
                break;
            }
        }
        return res;
    }

    /**
     * Skips obsolete rules.
     */
    public List getScoreRules()
    {
        // Keeps report order, then the order of the rules within each report.
        List res = new ArrayList();

        Iterator reportIter = getReportValueFacts().iterator();
        while (reportIter.hasNext())
        {
            IValueFactElement scoreReport = (IValueFactElement) reportIter.next();

            IBaseElement[] rules = scoreReport.getChildren();
            for (int i = 0; i < rules.length; i++)
            {
                IValueFactElement scoreRule = (IValueFactElement) rules[i];
                if (!isObsoleteRule(scoreReport, scoreRule))
                {
                    res.add(scoreRule);
                }
            }
        }

        return res;
    }

    /**
     * Sums the violations of each non-obsolete rule's ViewRule, and a rule fact with no matching
     * ViewRule adds zero. Example: rules with 3 and 0 violations plus one unmatched rule give 3.
     */
    public int getReportViolationsCount(IValueFactElement reportInfo)
    {
        int violationCount = 0;
        IBaseElement[] rules = reportInfo.getChildren();
        for (int j = 0; j < rules.length; j++)
        {
            IValueFactElement scoreRule = (IValueFactElement) rules[j];
            if (isObsoleteRule(reportInfo, scoreRule))
            {
                continue;
            }

            ViewRule viewRule = findRule(scoreRule);

            violationCount += viewRule == null ? 0 : viewRule.getViolations().size();

        }
        return violationCount;
    }

    /**
     * Counts all children, obsolete ones included, so a Quality Control report holding only
     * level-3 rules still returns true.
     */
    public boolean hasReportRules(IValueFactElement reportInfo)
    {
        boolean hasRules = false;

        IBaseElement[] rules = reportInfo.getChildren();
        if (rules.length > 0)
        {
            hasRules = true;
        }
        return hasRules;
    }

    public String getRuleTitle(String ruleId) throws ReportException
    {
        ReportRuleConfiguration ruleConf = getReportRuleConfiguration(ruleId);
        return ruleConf.getTitle();
    }

    public ReportRuleConfiguration getReportRuleConfiguration(String ruleId) throws ReportException
    {
        ReportRuleConfiguration ruleConf = ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration(ruleId);
        return ruleConf;
    }

    public List getLevelRules(IValueFactElement reportInfo, int level)
    {
        List res = new ArrayList();
        IBaseElement[] rules = reportInfo.getChildren();
        for (int j = 0; j < rules.length; j++)
        {
            IValueFactElement rule = (IValueFactElement) rules[j];

            if (isObsoleteRule(reportInfo, rule))
            {
                continue;
            }

            int ruleLevel = getRuleLevel(rule);
            if (level == ruleLevel)
            {
                res.add(rule);
            }
        }
        return res;
    }

    /**
     * Example: a level-3 rule under Quality Control is obsolete. The same level under any other
     * report is not, and neither is level 2 under Quality Control.
     */
    public boolean isObsoleteRule(IValueFactElement reportInfo, IValueFactElement rule)
    {
        if ("Quality Control".equals(reportInfo.getId()))
        {
            return getRuleLevel(rule) == 3;
        }
        return false;
    }

    /**
     * Returns a new list on each call, so callers may change it without touching the fact tree.
     */
    public List getReports()
    {
        List res = new ArrayList();
        Iterator reportIter = getReportValueFacts().iterator();
        while (reportIter.hasNext())
        {
            IValueFactElement reportInfo = (IValueFactElement) reportIter.next();
            res.add(reportInfo);
        }

        return res;
    }

    /**
     * Fills the list in two passes. The first takes rules scoring exactly 0, levels 1 to 3 in
     * order. The second runs only if the first did not report a full list, and takes rules scoring
     * above 0 and below 0.5, again level by level.
     */
    public List getTopItems()
    {
        List topItems = new ArrayList();

        final boolean isFullList = processRulesWithZeroScore(topItems);
        if (!isFullList)
        {
            processRulesWithRestrictedScore(topItems);
        }

        return topItems;
    }

    protected boolean processRulesWithZeroScore(List topItems)
    {
        boolean isFullList = false;

        Map rulesOnLevels = getRulesOnLevels();

        for (int i = 0; i < 3; i++)
        {
            int level = i + 1;
            // A level with no rules has no key in the map, so it is skipped.
            List levelRules = (List) rulesOnLevels.get(new Integer(level));
            if (levelRules == null)
            {
                continue;
            }

            Iterator iter = levelRules.iterator();
            while (iter.hasNext())
            {
                IValueFactElement rule = (IValueFactElement) iter.next();

                double score = ScoreRuleHelper.getValueFactElementScore(rule);

                if (score == 0)
                {
                    if (addTopRule(topItems, rule))
                    {
                        isFullList = true;
                        break;
                    }
                }
            }

            // Also breaks the level loop, so later levels add nothing once the list is full.
            if (isFullList)
            {
                break;
            }
        }

        return isFullList;
    }

    protected void processRulesWithRestrictedScore(List topItems)
    {
        boolean isFullList = false;
        for (int i = 0; i < 3; i++)
        {
            int level = i + 1;

            List levelRules = new ArrayList();

            Iterator reportIter = getReports().iterator();
            while (reportIter.hasNext())
            {
                IValueFactElement reportInfo = (IValueFactElement) reportIter.next();

                levelRules.addAll(getLevelRules(reportInfo, level));
            }

            // Sorted ascending so the lowest scores in a level are taken first; each comparison
            // parses both scores again.
            Collections.sort(levelRules, new Comparator()
            {
                public int compare(Object o1, Object o2)
                {
                    IValueFactElement rule1 = (IValueFactElement) o1;
                    double score1 = ScoreRuleHelper.getValueFactElementScore(rule1);

                    IValueFactElement rule2 = (IValueFactElement) o2;
                    double score2 = ScoreRuleHelper.getValueFactElementScore(rule2);

                    return Double.compare(score1, score2);
                }

            });

            Iterator ruleIter = levelRules.iterator();
            while (ruleIter.hasNext())
            {
                IValueFactElement rule = (IValueFactElement) ruleIter.next();
                double ruleScore = getValueFactElementScore(rule);

                // Leaves out 0, which the first pass handled, and anything at or above 0.5.
                // Example: scores 0.8, 0.2 and 0.45 sort to 0.2, 0.45, 0.8, and only the first two
                // are added.
                if (ruleScore > 0 && ruleScore < 0.5)
                {
                    if (addTopRule(topItems, rule))
                    {
                        isFullList = true;
                        break;
                    }
                }

            }

            if (isFullList)
            {
                break;
            }
        }
    }

    /**
     * Returns true only when the list already held ten items and the rule was not added; the call
     * that adds the tenth returns false. So when exactly ten zero-score rules exist, the first
     * pass returns false, and the second pass stops at its first candidate without adding it.
     */
    protected boolean addTopRule(List topItems, IValueFactElement rule)
    {
        boolean isFullList = false;
        if (topItems.size() < TOP_ITEMS_COUNT)
        {
            topItems.add(rule);
            isFullList = false;
        }
        else
        {
            isFullList = true;
        }
        return isFullList;
    }

    /**
     * Groups every rule of every report, obsolete ones left out, under an Integer key for its
     * level. Within a level, rules keep report order and then child order.
     */
    protected Map getRulesOnLevels()
    {
        Map res = new HashMap();

        Iterator reportIter = getReports().iterator();
        while (reportIter.hasNext())
        {
            IValueFactElement reportInfo = (IValueFactElement) reportIter.next();
            IBaseElement[] rules = reportInfo.getChildren();
            for (int j = 0; j < rules.length; j++)
            {
                IValueFactElement rule = (IValueFactElement) rules[j];
                // Obsolete rules get no detail page, so a Top Items row for one would be a dead link.
                if (isObsoleteRule(reportInfo, rule))
                {
                    continue;
                }
                int ruleLevel = getRuleLevel(rule);

                List levelRules = (List) res.get(new Integer(ruleLevel));
                if (levelRules == null)
                {
                    levelRules = new ArrayList();
                    res.put(new Integer(ruleLevel), levelRules);
                }
                levelRules.add(rule);
            }
        }

        return res;
    }

    /**
     * Finds the report through the id of the rule's parent fact and returns that report object's
     * name with its display id.
     */
    public String getRuleReportNameWithDisplayId(IValueFactElement rule)
    {
        String reportId = rule.getParent().getId();
        AbstractReport report = findReport(reportId);
        return report.getNameWithDisplayId();
    }

    /**
     * Reads the domain name from the rule's parent report fact, passing null as the fallback
     * value.
     */
    public String getRuleDomainName(IValueFactElement rule)
    {
        return (String) rule.getParent().getPropertyValue("domainName", null);
    }

    /**
     * The level is stored as a string property; a missing or non-numeric value makes
     * Integer.parseInt throw NumberFormatException.
     */
    public int getRuleLevel(IValueFactElement rule)
    {
        int ruleLevel = Integer.parseInt((String) rule.getPropertyValue("level"));
        return ruleLevel;
    }

    /**
     * Called by the constructor after totalElement is set, so findScoreRule works as soon as the
     * helper exists.
     */
    public void initScoreRules()
    {
        IBaseElement[] elems = this.totalElement.getChildren();

        for (int i = 0; i < elems.length; i++)
        {
            IValueFactElement reportInfo = (IValueFactElement) elems[i];

            IBaseElement[] rules = reportInfo.getChildren();
            for (int j = 0; j < rules.length; j++)
            {
                IValueFactElement scoreRule = (IValueFactElement) rules[j];
                this.scoreRules.put(scoreRule.getId(), scoreRule);
            }
        }
    }

    public IValueFactElement findScoreRule(String ruleId)
    {
        IValueFactElement res = (IValueFactElement) this.scoreRules.get(ruleId);
        return res;
    }
}
