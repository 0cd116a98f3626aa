/*
 * Splits the stored diff entries of one factbase into added, deleted, changed and unchanged facts.
 * execute walks the DiffData entries in order and adds to the lists, so the results cover all
 * entries taken together. getChangedFacts has no getter among the methods shown here.
 */
package com.cydevia.report.action.diff;

import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.delta.FactsDeltaProcessor;
import com.cydevia.qcentre.factbase.delta.IElementDelta;
import com.cydevia.report.ReportException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FactDifferenceProcessor
{
  protected List  addedFacts      = new ArrayList();
  protected List  deletedFacts    = new ArrayList();
  protected List  notChanedFacts  = new ArrayList();
  protected List  changedFacts    = new ArrayList();
  protected List  diffList;

  public FactDifferenceProcessor( List diffList )
  {
     this.diffList = diffList;
  }

   public void execute() throws ReportException
   {
      Iterator diffIter = diffList.iterator();
      while( diffIter.hasNext() )
      {
         FactbaseData.DiffData   diffData  = ( FactbaseData.DiffData )diffIter.next();
         IFactBase prevFb = diffData.getPrevFb();
         IFactBase curFb  = diffData.getCurFb();
         IElementDelta delta  = diffData.getDelta();

         // No previous factbase counts every current fact as added. A previous factbase with a
         // null delta counts every current fact as unchanged.
         if( prevFb != null )
         {
        	if( delta != null )
        	{
		         FactsDeltaProcessor factsDeltaProcessor = new FactsDeltaProcessor( delta );
		
		         addedFacts.addAll( Arrays.asList( factsDeltaProcessor.getNewFactElements() ) );
		         changedFacts.addAll( Arrays.asList( factsDeltaProcessor.getChangedFactElements() ) );
		         deletedFacts.addAll( Arrays.asList( factsDeltaProcessor.getRemovedFactElements() ) );
		         // Runs after the added and deleted lists are updated, because the unchanged check
		         // compares against them.
		         processNotChangedFacts( curFb );
        	 }
        	 else
        	 {
        		 notChanedFacts.addAll( Arrays.asList( curFb.listFacts() ) );
        	 }
         }
         else
         {
        	 addedFacts.addAll( Arrays.asList( curFb.listFacts() ) );
         }

      }
   }


   protected void processNotChangedFacts( IFactBase currentFactBase )
   {
     // Because the lists add up across entries, added or deleted facts from earlier entries also
     // exclude a current fact. For example, with current ids A, B and C and accumulated added A
     // and deleted D, only B and C become unchanged.
     List allDiffs = new ArrayList();
     allDiffs.addAll( addedFacts );
     allDiffs.addAll( deletedFacts );
     IFactElement[]  elements = currentFactBase.listFacts();
     for( int i = 0;i < elements.length; i++ )
     {
       IFactElement listFact = elements[ i ];
       if( !isContainsFact( listFact, allDiffs ) )
       {
          notChanedFacts.add( listFact );
       }
     }
   }

   /**
    * Linear scan per fact, comparing ids.
    */
   protected boolean isContainsFact( IFactElement listFact, List allDiffs )
   {
     boolean isContains = false;

     Iterator iter = allDiffs.iterator();
     while( iter.hasNext() )
     {
        IFactElement diffFact = ( IFactElement )iter.next();
        // Matches by getId equality only, so a fact that is not otherwise equal but has the same
        // id still counts as contained.
        if(  listFact.getId().equals( diffFact.getId() )  )
        {
        	isContains = true;
        	break;
        }
     }

     return isContains;
   }

   public List   getAddedFacts()
   {
     return addedFacts;
   }

   public  List   getDeletedFacts()
   {
     return deletedFacts;
   }

   public List   getNotChangedFacts()
   {
   	 return notChanedFacts;
   }
}
