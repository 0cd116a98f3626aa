/*
 * Holds one author's per-domain counters and, in execute, sums them into totals for the whole
 * author. Domains are looked up by name with a linear scan. execute adds the domains' counts as
 * they stand at that moment, so it must run after all increments and only once, since a second
 * call adds the same counts again.
 */
package com.cydevia.report.html.view.resourcesview;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SummarizedResourceAuthorInfo
{
    protected String name;
    protected Set domains = new HashSet();
    protected int totalViolations;
    protected int newViolations;
    protected int unChangedViolations;
    protected int resolvedViolations;

    public SummarizedResourceAuthorInfo(String name)
    {
        this.name = name;
    }

    public SummarizedAuthorDomain getDomain(String domainName)
    {
        SummarizedAuthorDomain res = null;
        for(Iterator iter = domains.iterator(); iter.hasNext();)
        {
            SummarizedAuthorDomain domain = (SummarizedAuthorDomain)iter.next();
            // Returns the first domain whose name equals the argument, or null when none does.
            // Callers take null as the signal to add a new domain.
            if(domain.getName().equals(domainName))
            {
                res = domain;
                break;
            }
        }

        return res;
    }

    public void addDomain(SummarizedAuthorDomain domain)
    {
        domains.add(domain);
    }

    public String getName()
    {
        return name;
    }

    public void execute()
    {
        for(Iterator iter = domains.iterator(); iter.hasNext();)
        {
            SummarizedAuthorDomain domain = (SummarizedAuthorDomain)iter.next();
            // Each domain's total already excludes resolved violations, so the author total does
            // too.
            totalViolations += domain.getTotalViolations();
            newViolations += domain.getNewViolations();
            unChangedViolations += domain.getUnChangedViolations();
            resolvedViolations += domain.getResolvedViolations();
        }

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
        return totalViolations;
    }

    public int getUnChangedViolations()
    {
        return unChangedViolations;
    }

    public Set getDomains()
    {
        return domains;
    }
}
