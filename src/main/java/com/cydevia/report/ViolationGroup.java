/*
 * Collects the violation facts of one rule that share a description id, keeping a link back to the
 * rule. init must run after the facts are added: it takes the shared description from the first
 * fact and leaves it null when the group is empty.
 */
package com.cydevia.report;

import com.cydevia.report.fact.IViewViolationFact;

import java.util.ArrayList;
import java.util.List;

public class ViolationGroup
{
  protected List         violations = new ArrayList();
  protected String       id;
  protected String       commonDescription;
  protected ViewRule     parentRule;

  public ViolationGroup( String id, ViewRule parentRule )
  {
    this.id         = id;
    this.parentRule = parentRule;
  }

  public void addViolation( IViewViolationFact fact )
  {
    violations.add( fact );
  }

  public void init()
  {
    if( !violations.isEmpty() )
    {
      IViewViolationFact firstFact =  ( IViewViolationFact )violations.get( 0 );
      commonDescription  = firstFact.getDescriptionCommonPart();
    }
  }

  public String   getDescriptionCommonPart()
  {
    return commonDescription;
  }

  public String getId()
  {
    return id;
  }

  public List getViolations()
  {
    return violations;
  }

  public int getViolationCount()
  {
    return violations.size();
  }

  public ViewRule getRule()
  {
    return parentRule;
  }


}
