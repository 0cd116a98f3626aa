/*
 * Holds the counters for one author's violations within one domain, named at construction. Each
 * increment method adds one to its counter.
 */
package com.cydevia.report.html.view.resourcesview;

import java.util.LinkedList;
import java.util.List;

public class SummarizedAuthorDomain
{
    protected int totalViolations;
    protected int newViolations;
    protected int unChangedViolations;
    protected int resolvedViolations;
    protected String name;
    protected List violations = new LinkedList();

    public SummarizedAuthorDomain(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public void incrementNewViolations()
    {
        newViolations++;
    }

    public void incrementNotChangedViolations()
    {
        unChangedViolations++;
    }

    public void incrementResolvedViolations()
    {
        resolvedViolations++;
    }

    public int getNewViolations()
    {
        return newViolations;
    }

    public int getResolvedViolations()
    {
        return resolvedViolations;
    }

    public int getTotalViolations()
    {
        // Computed on each call as new plus unchanged, leaving resolved out: 2 new, 1 unchanged
        // and 5 resolved give 3.
        return newViolations + unChangedViolations;
    }

    public int getUnChangedViolations()
    {
        return unChangedViolations;
    }
}
