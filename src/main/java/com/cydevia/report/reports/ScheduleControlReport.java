/*
 * Configures a BaseReport titled "Schedule Control". It reads the Tracker and Plan fact bases,
 * allows five rule ids on unfinished work, estimate changes and plan changes, and returns the
 * display id "SC".
 */
package com.cydevia.report.reports;

import com.cydevia.report.action.diff.FactBaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule Control report.
 */
public class ScheduleControlReport extends BaseReport {

    public ScheduleControlReport(FactBaseProvider fbProvider,
            String domainName, String destinationDir, String htmlPath) {
        super("Schedule Control", domainName, destinationDir, htmlPath, fbProvider);
    }

    protected List getFactBasesIds() {
        // Each call builds a new list, so callers cannot change the ids returned later.
        List res = new ArrayList();
        res.add("Tracker");
        res.add("Plan");
        return res;
    }

    protected List getAllowedRules() {
        List rules = new ArrayList();
        rules.add("UnfinishedUserStories");
        rules.add("NotChangedTaskUserStoryEstimates");
        rules.add("TaskInAdvance");
        rules.add("ChangeIterationPlan");
        rules.add("UnfinishedWorkitems");
        return rules;
    }

    public String getDisplayId() {
        return "SC";
    }
}
