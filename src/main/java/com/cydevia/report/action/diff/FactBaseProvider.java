/*
 * Loads the project's factbases for each registered kind and keeps the result per factbase id for
 * the report domains. The constructor registers ten file-name prefix and id pairs. execute then
 * walks them in order and picks one of two paths from the configured mode. In XP report mode every
 * fact of the loaded factbases is collected as plain facts. Otherwise each current factbase is
 * paired with a matching previous one and differenced, and the delta is stored with both
 * factbases. getFactBaseData hands the per-id FactbaseData to callers.
 */
package com.cydevia.report.action.diff;

import com.cydevia.configuration.ConfigurationProvider;
import com.cydevia.provider.FactoryProvider;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.delta.Differencer;
import com.cydevia.qcentre.factbase.delta.IElementDelta;
import com.cydevia.qcentreinteraction.FactBaseRepositoryHelper;
import com.cydevia.report.ReportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FactBaseProvider
{
   public static final String TRACKER_FACTBASE_ID               = "Tracker";
   public static final String  PLAN_FACTBASE_ID                 = "Plan";
   public static final String  CHECK_STYLE_FACTBASE_ID          = "Check Style";
   public static final String  CPD_FACTBASE_ID                  = "CPD";
   public static final String  PMD_FACTBASE_ID                  = "PMD";
   public static final String  TEST_CHECK_FACTBASE_ID           = "TestCheck";
   public static final String  SOURCE_CHECK_AGGREGATE_FACTBASE_ID = "sourceCheckAggregate";
   public static final String  TEST_COVERAGE_FACTBASE_ID  = "TestCoverage";
   public static final String  TEST_SUREFIRE_RESULT_FACTBASE_ID =  "TestSureFireResult";
   public static final String  TEST_RESULT_FACTBASE_ID =  "TestResult";

   /**
    * Maps factbase id to its FactbaseData. It is filled only by execute.
    */
   protected Map     factbases           = new HashMap();
   /**
    * Ordered prefix and id pairs. execute processes them in this order, and adding a pair after
    * execute has no effect until execute runs again.
    */
   protected List    factbseInfo         = new ArrayList();


   protected class FactBaseInfo
   {
      protected String factbaseFileNamePrefix;
      protected String factbaseID;

      public FactBaseInfo( String factbaseFileNamePrefix, String factbaseID )
      {
        this.factbaseFileNamePrefix = factbaseFileNamePrefix;
        this.factbaseID             = factbaseID;
      }

      public String getFactbaseFileNamePrefix()
      {
        return factbaseFileNamePrefix;
      }

      public String getFactbaseID()
      {
        return factbaseID;
      }
   }

   public FactBaseProvider()
   {
    // The first argument is the file-name prefix passed to the repository loader, and the second
    // is the key used in the factbases map.
    addFactbaseInfo( "tracker-check", TRACKER_FACTBASE_ID );
    addFactbaseInfo( "plan-check", PLAN_FACTBASE_ID );
    addFactbaseInfo( "pmd-check", PMD_FACTBASE_ID );
    addFactbaseInfo( "cpd-check", CPD_FACTBASE_ID );
    addFactbaseInfo( "test-check", TEST_CHECK_FACTBASE_ID );
    addFactbaseInfo( "checkstyle-check", CHECK_STYLE_FACTBASE_ID );
    addFactbaseInfo( "test-coverage", TEST_COVERAGE_FACTBASE_ID );
    addFactbaseInfo( "surefire-result", TEST_SUREFIRE_RESULT_FACTBASE_ID );
    addFactbaseInfo( "test-result", TEST_RESULT_FACTBASE_ID );
    addFactbaseInfo( "source-check-aggregate", SOURCE_CHECK_AGGREGATE_FACTBASE_ID );
   }

   public void addFactbaseInfo( String factbaseFileNamePrefix, String factbaseID )
   {
       factbseInfo.add( new  FactBaseInfo(factbaseFileNamePrefix, factbaseID ) );
   }

   public void execute() throws ReportException
   {
	   boolean isXPMode = ConfigurationProvider.getInstance().isXPReportMode();

	   Iterator  fbIter = factbseInfo.iterator();
	   while( fbIter.hasNext() )
	   {
		  FactBaseInfo info = ( FactBaseInfo )fbIter.next();
		  if( isXPMode )
		  {
			  // XP mode gathers plain facts only, with no comparison against an earlier run.
			  generalLayoutInit( info.getFactbaseID(), info.getFactbaseFileNamePrefix() );
		  }
		  else
		  {
			  generalLayoutDiffInit( info.getFactbaseID(), info.getFactbaseFileNamePrefix() );
		  }
	   }
   }

   protected void generalLayoutInit( String factbaseID, String factbaseFileName ) throws ReportException
   {
       try
       {
    	   String  projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();
    	   FactbaseData fbData = ( FactbaseData )factbases.get( factbaseID );
           // The entry is created before loading, so in XP mode every registered id has a
           // FactbaseData, empty if nothing was loaded.
           if( fbData == null )
           {
             fbData = new FactbaseData( factbaseID );
             factbases.put( factbaseID, fbData );
           }

           List     fbs          = FactBaseRepositoryHelper.getInstance().loadFactbases( factbaseFileName, projectId, null, true );
           if( fbs != null && !fbs.isEmpty() )
           {
        	   Iterator fbIter = fbs.iterator();
        	   while( fbIter.hasNext() )
        	   {
	        	   com.cydevia.qcentreinteraction.FactbaseData projectFbData = ( com.cydevia.qcentreinteraction.FactbaseData )fbIter.next();
	    	       IFactBase    fb      = projectFbData.getFactbase();
	    		   // Facts from all factbases loaded for this prefix are merged into one plain
	    		   // list. A null fact array is ignored by addListFacts.
	    		   IFactElement[]   plainFacts = fb.listFacts();
	    		   fbData.addListFacts( plainFacts );
        	   }
           }

       }
       catch( Exception ie )
       {
          throw new ReportException( ie );
       }
   }

   protected void generalLayoutDiffInit( String factbaseID, String factbaseFileName ) throws ReportException
   {
      try
      {
    	  String  projectId = FactoryProvider.getDataProviderFactory().getCydeviaDataProvider().getProjectId();

    	  List    currentFactbases = FactBaseRepositoryHelper.getInstance().loadFactbases( factbaseFileName, projectId, null, true );
    	  // Unlike the XP path, no FactbaseData is created when there are no current factbases, so
    	  // getFactBaseData returns null for that id in this mode.
    	  if( currentFactbases != null && !currentFactbases.isEmpty() )
    	  {
    		   // Loaded with an extra false argument. The result serves as the previous factbases
    		   // that the current ones are matched against.
    		   List   prevFactbases = FactBaseRepositoryHelper.getInstance().loadFactbases( factbaseFileName, projectId, null, true, false );
    		   FactbaseData fbData  = ( FactbaseData )factbases.get( factbaseID );
    		   if( fbData == null )
    		   {
    		     fbData = new FactbaseData( factbaseID );
    		     factbases.put( factbaseID, fbData );
    		   }   		   
    		   Iterator currentIter = currentFactbases.iterator();
    		   while( currentIter.hasNext() )
    		   {
    			  com.cydevia.qcentreinteraction.FactbaseData  currentProjectFbData = ( com.cydevia.qcentreinteraction.FactbaseData )currentIter.next();
    			  // The previous factbase can be null when there is no match. The DiffData then
    			  // records a null previous, which FactDifferenceProcessor treats as every current
    			  // fact being added.
    			  IFactBase prevFb     = getFactbase( currentProjectFbData, prevFactbases ); 
    			  IElementDelta delta  = Differencer.getInstance().findDifferences( prevFb, currentProjectFbData.getFactbase() );
    			  fbData.addDiffInfo( delta, currentProjectFbData.getFactbase(),prevFb );
    		   }
    	  } 
      }
      catch( Exception e )
      {
    	 throw new ReportException( e );
      }

   }

   /**
    * For a multiple factbase, it looks for a previous one whose layout project id equals the
    * current one's, and with no break the last match wins. For a single factbase, it takes the
    * first previous entry. The result is null when nothing matches or the list is empty.
    */
   protected IFactBase getFactbase( com.cydevia.qcentreinteraction.FactbaseData projectFbData, List prevFactbases )
   {
	   IFactBase res = null;
	   Iterator  iter = prevFactbases.iterator();
	   if( projectFbData.isMultiple() )
	   {
	     while( iter.hasNext() )
	     {
	    	 com.cydevia.qcentreinteraction.FactbaseData fbData = ( com.cydevia.qcentreinteraction.FactbaseData )iter.next();
	    	 if(  projectFbData.getLayoutProject().getId().equals( fbData.getLayoutProject().getId() ) )
	    	 {
	    		        res = fbData.getFactbase();
	    	 }
	     }
	   }
	   else
	   {
		   if( iter.hasNext() )
		   {
		     com.cydevia.qcentreinteraction.FactbaseData fbData = ( com.cydevia.qcentreinteraction.FactbaseData )iter.next();
	    	 res = fbData.getFactbase();
		   }
	   }
	   return res;
   }

   /**
    * Returns null for an id that was never loaded.
    */
   public FactbaseData  getFactBaseData( String factbaseID )
   {
      return ( FactbaseData )factbases.get( factbaseID );
   }
}
