/*
 * Configures a BaseReport titled "Process Organization" by overriding three methods. It names four
 * fact base ids, including the lower-case "sourceCheckAggregate", and eleven allowed rule ids on
 * team staffing, integration, pairing, overtime and coding conventions, and returns the display id
 * "PO".
 */
package com.cydevia.report.reports;

import com.cydevia.report.action.diff.FactBaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Process Organization report.
 */
public class ProcessOrganizationReport extends BaseReport {

    public ProcessOrganizationReport(FactBaseProvider fbProvider,
            String domainName, String destinationDir, String htmlPath) {
        super("Process Organization", domainName, destinationDir, htmlPath, fbProvider);
    }

    /**
     * The ids are plain strings that must match the providers' fact base ids exactly. The last one
     * is written in lower camel case, unlike the other three.
     */
    protected List getFactBasesIds() {
        List res = new ArrayList();
        res.add("Tracker");
        res.add("Plan");
        res.add("TestCheck");
        res.add("sourceCheckAggregate");
        return res;
    }

    protected List getAllowedRules() {
        // A new list is built on each call. Spellings such as PairProgrammimg are kept exactly as
        // written.
        List rules = new ArrayList();
        rules.add("StaffedProjectTeam");
        rules.add("MovePeopleAround");
        rules.add("OftenBuilds");
        rules.add("DailyStandupMeetings");
        rules.add("PairProgrammimg");
        rules.add("CollectiveCodeOwnership");
        rules.add("OftenIntegration");
        rules.add("SequentialIntegration");
        rules.add("NoOvertime");
        rules.add("CodingGuidelinesExistence");
        rules.add("ChooseSystemMetaphor");
        return rules;
    }

    public String getDisplayId() {
        return "PO";
    }
}
