/*
 * Configures a BaseReport titled "Iteration Planning" through three overrides: the fact base ids
 * it reads, the rule ids it allows and its short display id "IP". How these lists are used is
 * decided by BaseReport.
 */
package com.cydevia.report.reports;

import com.cydevia.report.action.diff.FactBaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Iteration Planning report.
 */
public class IterationPlanningReport extends BaseReport {

    public IterationPlanningReport(String domainName, String destinationDir,
            String htmlPath, FactBaseProvider fbProvider) {
        // This constructor takes domainName first and fbProvider last, unlike the sibling reports,
        // which take the provider first, so check the argument order at call sites.
        super("Iteration Planning", domainName, destinationDir, htmlPath,
                fbProvider);
    }

    protected List getFactBasesIds() {
        // A fresh list is built on every call, so a caller that changes it does not affect later
        // calls.
        List res = new ArrayList();
        res.add("Tracker");
        res.add("Plan");
        return res;
    }

    protected List getAllowedRules() {
        // Rule ids are kept exactly as spelled, including TaskCorrectEsimation.
        List rules = new ArrayList();
        rules.add("CurrentIterationPlanning");
        rules.add("TaskExistence");
        rules.add("PlanningFailedAcceptanceTests");
        rules.add("PlanningFailedAutomaticTests");
        rules.add("KeepProjectVelocity");
        rules.add("UserStoryToTaskDetalization");
        rules.add("TaskCorrectEsimation");
        rules.add("IterationPlanningOrganization");
        return rules;
    }

    public String getDisplayId() {
        return "IP";
    }
}
