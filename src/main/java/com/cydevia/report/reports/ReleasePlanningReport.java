/*
 * Configures a BaseReport titled "Release Planning". It reads the Tracker and Plan fact bases,
 * allows nine rule ids about user stories, estimation and release and iteration plans, and returns
 * the display id "RP".
 */
package com.cydevia.report.reports;

import com.cydevia.report.action.diff.FactBaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Release Planning report.
 */
public class ReleasePlanningReport extends BaseReport {

    public ReleasePlanningReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath) {
        super("Release Planning", domainName, destinationDir, htmlPath, fbProvider);
    }

    protected List getFactBasesIds() {
        // A new list is returned on each call, holding the same two ids every time.
        List res = new ArrayList();
        res.add("Tracker");
        res.add("Plan");
        return res;
    }

    protected List getAllowedRules() {
        // Spellings such as UserStoriesCorrectEsimation are kept exactly as given, because the
        // strings are held verbatim.
        List rules = new ArrayList();
        rules.add("UserStoriesExistence");
        rules.add("CorrectlyCreatedUserStories");
        rules.add("UserStoriesCorrectEsimation");
        rules.add("SpikeSolution");
        rules.add("CurrentReleasePlanning");
        rules.add("SplitReleasesToIterations");
        rules.add("RightIterationDuration");
        rules.add("ReleasePlanExistence");
        rules.add("CorrectUserStoriesNumber");
        return rules;
    }

    public String getDisplayId() {
        return "RP";
    }
}
