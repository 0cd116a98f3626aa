/*
 * Gathers facts from the Tracker, Plan and TestCheck fact bases and keeps only those whose rule id
 * is in the planning-related list built in the constructor. After the base views are set up, it
 * adds a commit-activity view in the same HTML directory.
 */
package com.cydevia.report.reports.obsolete;

import com.cydevia.report.action.diff.FactBaseProvider;
import com.cydevia.report.action.diff.FactbaseData;
import com.cydevia.report.html.view.commitactivityview.ViewCommitActivity;
import com.cydevia.report.reports.BaseReport;

import java.util.ArrayList;
import java.util.List;

/**
 * Planning report.
 */
public class PlanningReport extends BaseReport {

    /**
     * Fixed list of accepted rule ids. Spellings such as UserStoriesCorrectEsimation are matched
     * exactly.
     */
    protected List allowedRules;

    protected FactBaseProvider fbProvider;

    public PlanningReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath) {
        super("", domainName, destinationDir, htmlPath, fbProvider);
        this.fbProvider = fbProvider;

        allowedRules = new ArrayList();
        allowedRules.add("DailyStandupMeetings");
        allowedRules.add("FailedTestToTaskDetalization");
        allowedRules.add("UserStoriesCorrectEsimation");
        allowedRules.add("TaskCorrectEsimation");
        allowedRules.add("UserStoryToTaskDetalization");
        allowedRules.add("NotChangedTaskUserStoryEstimates");
        allowedRules.add("MovePeopleAround");
        allowedRules.add("FailedAcceptanceTests");
        allowedRules.add("CurrentReleasePlanning");
        allowedRules.add("RightIterationDuration");
        allowedRules.add("IterationPlanningOrganization");
        allowedRules.add("TaskInAdvance");
        allowedRules.add("KeepProjectVelocity");
        allowedRules.add("SplitReleasesToIterations");
        allowedRules.add("ChangeIterationPlan");
        allowedRules.add("CorrectlyCreatedUserStories");
        allowedRules.add("ReleasePlanExistence");
        allowedRules.add("CorrectUserStoriesNumber");
        allowedRules.add("UnfinishedWorkitems");
    }

    /**
     * The fact bases are fetched in the order Tracker, Plan, TestCheck, and any the provider does
     * not return is skipped. The result can therefore be empty.
     */
    protected List getFactBaseData() {
        List res = new ArrayList();
        FactbaseData trackerFb = fbProvider.getFactBaseData("Tracker");
        if (trackerFb != null) {
            res.add(trackerFb);
        }
        FactbaseData planFb = fbProvider.getFactBaseData("Plan");
        if (planFb != null) {
            res.add(planFb);
        }
        FactbaseData sourceCheckFb = fbProvider.getFactBaseData("TestCheck");
        if (sourceCheckFb != null) {
            res.add(sourceCheckFb);
        }
        return res;
    }

    /**
     * Ignores the fact base id, so a listed rule id is accepted from any fact base. For example,
     * ("TestCheck", "TaskInAdvance") passes.
     */
    public boolean isAcceptedFact(String factbaseID, String ruleID) {
        return allowedRules.contains(ruleID);
    }

    protected void initViews() {
        // The base views are created first, so the commit-activity view is appended after them in
        // the views list.
        super.initViews();

        String htmlDir = getHtmlDir();
        ViewCommitActivity viewCommitActivity = new ViewCommitActivity(htmlDir,
                domainName, name);
        views.add(viewCommitActivity);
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
