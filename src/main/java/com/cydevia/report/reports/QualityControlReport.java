/*
 * Configures a BaseReport titled "Quality Control". It reads the Tracker, TestSureFireResult and
 * TestCheck fact bases, allows six test-related rule ids and returns the display id "QC".
 */
package com.cydevia.report.reports;

import com.cydevia.report.action.diff.FactBaseProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * QC report.
 */
public class QualityControlReport extends BaseReport {

    public QualityControlReport(FactBaseProvider fbProvider, String domainName,
            String destinationDir, String htmlPath) {
        super("Quality Control", domainName, destinationDir, htmlPath, fbProvider);
    }

    protected List getFactBasesIds() {
        // A new list is built per call, so callers may change it freely.
        List res = new ArrayList();
        res.add("Tracker");
        res.add("TestSureFireResult");
        res.add("TestCheck");
        return res;
    }

    protected List getAllowedRules() {
        // Two of these ids are hyphenated and lower case, unlike the camel-case ids around them,
        // and are kept exactly as written.
        List rules = new ArrayList();
        rules.add("AcceptanceTestsExistence");
        rules.add("CreateAcceptanceTest");
        rules.add("TestsInPlace");
        rules.add("TestSuccessRatio");
        rules.add("indirectly-tested");
        rules.add("test-first");
        return rules;
    }

    public String getDisplayId() {
        return "QC";
    }
}
