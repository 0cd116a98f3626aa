/*
 * Builds per-author violation counts from three rule lists, split by the domain of each rule. init
 * passes the new, unchanged and resolved rules through processRules, which credits each violation
 * to an author's SummarizedAuthorDomain found or created by getDomain. calculateData then has
 * every author add up its domains. The authors set persists across calls, so calling init twice
 * counts the same rules again.
 */
package com.cydevia.report.html.view.resourcesview;

import com.cydevia.report.ViewRule;
import com.cydevia.report.fact.IViewViolationFact;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ResourceAuthorsInfo
{
    protected Set authors = new HashSet();

    public void init(List newRules, List notChangedRules, List resolvedRules)
    {
        // rule types: 1 = new, 2 = not changed, 3 = resolved
        processRules(newRules, 1);
        processRules(notChangedRules, 2);
        processRules(resolvedRules, 3);
        // This must run last, after every list has been counted, because each author sums its
        // domains only once, at this point.
        calculateData();
    }

    protected void processRules(List rules, int ruleType)
    {
        for(Iterator ruleIter = rules.iterator(); ruleIter.hasNext();)
        {
            ViewRule viewRule = (ViewRule)ruleIter.next();
            String strDomain = viewRule.getDomainName();
            initViolations(viewRule, ruleType, strDomain);
        }

    }

    /**
     * Each violation counts once toward its author's entry for this rule's domain. Every violation
     * must implement IViewViolationFact, or the cast throws ClassCastException.
     */
    protected void initViolations(ViewRule rule, int type, String domainName)
    {
        List violations = rule.getViolations();
        for(Iterator violIter = violations.iterator(); violIter.hasNext();)
        {
            IViewViolationFact viol = (IViewViolationFact)violIter.next();
            String author = viol.getAuthor();
            SummarizedAuthorDomain domain = getDomain(author, domainName);
            // A type other than 1, 2 or 3 matches no case. getDomain has still created the author
            // and domain entries by then, so they remain with zero counts.
            switch(type)
            {
            case 1:
                domain.incrementNewViolations();
                break;

            case 2:
                domain.incrementNotChangedViolations();
                break;

            case 3:
                domain.incrementResolvedViolations();
                break;
            }
        }

    }

    /**
     * Finds the author by exact name with a linear scan, then finds the domain within that author.
     * A missing author gets a new entry holding a new domain, and a known author without that
     * domain gets the domain added. For example, author X's first violation in "core" creates both
     * entries, and a later violation by X in "ui" finds X and adds a "ui" domain.
     */
    protected SummarizedAuthorDomain getDomain(String person, String domainName)
    {
        SummarizedAuthorDomain res = null;
        SummarizedResourceAuthorInfo authorInfo = null;
        for(Iterator authorIter = authors.iterator(); authorIter.hasNext();)
        {
            SummarizedResourceAuthorInfo author = (SummarizedResourceAuthorInfo)authorIter.next();
            if(!author.getName().equals(person))
                continue;
            authorInfo = author;
            SummarizedAuthorDomain domain = author.getDomain(domainName);
            if(domain != null)
                res = domain;
            // The scan stops at the first name match. New authors are added only when no name
            // matches, so there is at most one entry for each name.
            break;
        }

        if(authorInfo == null)
        {
            authorInfo = new SummarizedResourceAuthorInfo(person);
            res = new SummarizedAuthorDomain(domainName);
            authorInfo.addDomain(res);
            authors.add(authorInfo);
        } else
        if(res == null)
        {
            res = new SummarizedAuthorDomain(domainName);
            authorInfo.addDomain(res);
        }
        return res;
    }

    public Set getAuthors()
    {
        return authors;
    }

    protected void calculateData()
    {
        for(Iterator iter = authors.iterator(); iter.hasNext();)
        {
            SummarizedResourceAuthorInfo authorInfo = (SummarizedResourceAuthorInfo)iter.next();
            authorInfo.execute();
        }

    }
}
