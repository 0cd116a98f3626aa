/*
 * Collects one assignee's team violations and returns them filtered by status, sorted by
 * descending priority and optionally capped. The violations are kept in a HashSet, so additions
 * equal to an existing element are dropped and iteration order is unspecified until sorted.
 */
package com.cydevia.report.html.view.teamview;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SummarizedTeamAuthorInfo
{
	protected String name = null;
	protected Set violations = new HashSet();
	
	public SummarizedTeamAuthorInfo(String person)
	{
		this.name = person;		
	}
	
	public void addViolation(TeamViolation viol)
	{
		this.violations.add(viol);
	}

	public String getName()
	{
		return name;
	}
	
	/**
	 * Adds the first violation per title to result, creating a list if result is null, and sorts
	 * it. Returns a map from title to occurrence count, so titles A, A, B give {A=2, B=1}.
	 */
	public Map getUniqueViolationsByStatus(int status, int itemsCount, List result)
	{		
		Map idMap = new HashMap();
		if(result == null)
		{
			result = new LinkedList();
		}
		
		Collection differentViols = getViolationsByStatus(status, itemsCount);
		Iterator iter = differentViols.iterator();		
		while(iter.hasNext())
		{
			TeamViolation viol = (TeamViolation)iter.next();
			String id = viol.getTitle();
			
			if(idMap.get(id) == null)
			{
				result.add(viol);
				idMap.put(id, new Integer(1));
			}
			else
			{	
				int count = ((Integer)idMap.get(id)).intValue();
				idMap.put(id, new Integer(++count));				
			}
		}
		
		sortByPriority(result);
		return idMap;
	}
	
	public Collection getViolationsByStatus(int status, int itemsCount)
	{
		List res = new LinkedList();
		Iterator iter = violations.iterator();
		while(iter.hasNext())
		{
			TeamViolation viol = (TeamViolation)iter.next();
			if(viol.getType() == status)
			{
				res.add(viol);
			}			
		}
		
		sortByPriority(res);
		// An itemsCount of 0 means no cap; with 8 matches and a cap of 5, subList(5, 8) is
		// cleared.
		if((itemsCount != 0) && (res.size() > itemsCount))
		{
			res.subList(itemsCount, res.size()).clear();
		}
		return res;
	}
	
	protected void sortByPriority(List res)
	{
		// Sorts in place with higher priority first; ties keep their existing order because
		// Collections.sort is stable.
		Collections.sort(res, new Comparator()
		{
			public int compare(Object o1, Object o2)
			{
				TeamViolation first = (TeamViolation) o1;
				TeamViolation second = (TeamViolation) o2;
				return second.getPriority() - first.getPriority();
			}
		});
	}
}
