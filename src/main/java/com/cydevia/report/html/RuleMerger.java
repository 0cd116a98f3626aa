/*
 * Combines view rules that share an ID into one rule per distinct ID. For each ID it clones the
 * first rule with that ID in input order and adds the violations of the later rules to the clone.
 * The output order follows HashSet iteration, not the input order.
 */
package com.cydevia.report.html;

import com.cydevia.report.ViewRule;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**The rules with the same view rule should be merged to one.
 */
public class RuleMerger{

	/**select rules by ID and merge all factviolations into one
	 */
	public static List mergeRules(List allRules){
		List res=new ArrayList();
		
		Set ids=new HashSet();
		ids.addAll(getRuleIDs(allRules));
		
		Iterator idIter=ids.iterator();
		while(idIter.hasNext()){
			String id=(String)idIter.next();
			List rules=getRulesByID(id,allRules);
			
			Iterator ruleIter=rules.iterator();
			// next() succeeds here because every ID was collected from at least one rule in the
			// same list.
			ViewRule firstRule=(ViewRule)ruleIter.next();
			ViewRule resultRule=(ViewRule)firstRule.clone();
			
			while(ruleIter.hasNext()){
				ViewRule rule=(ViewRule)ruleIter.next();
				resultRule.addViolations(rule.getViolations());
			}
			
			res.add(resultRule);
		}
		return res;
	}
	
	protected static List getRulesByID(String ruleID,List allRules){
		List res=new ArrayList();
		
		Iterator factIter=allRules.iterator();
		while(factIter.hasNext()){
			ViewRule rule=(ViewRule)factIter.next();
			String id=rule.getID();
			if(ruleID.equals(id)){
				res.add(rule);
			}
		}
		return res;
	}
	
	protected static Set getRuleIDs(List rules){
		Set res=new HashSet();
		Iterator factIter=rules.iterator();
		while(factIter.hasNext()){
			ViewRule rule=(ViewRule)factIter.next();
			String id=rule.getID();
			res.add(id);
		}
		return res;
	}
}
