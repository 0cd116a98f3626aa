/*
 * Writes the HTML for a titled scorecard panel straight to a PrintStream: a header row, then a
 * pane whose single row holds an embedded radar chart on the left and score rows on the right.
 * generateSummary prints the outer markup and calls generateChart and then generateScoreSummary
 * between its opening and closing tags. generateScoreSummary in turn prints the total-score row
 * and calls generateReportsScore, which adds one linked row per report value fact. Every method
 * writes in sequence to the same stream, so the order of these calls is what makes the tags nest
 * correctly.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.view.summaryview.ScoreUtil;
import com.cydevia.report.reports.AbstractReport;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.PrintStream;
import java.util.Iterator;

public class SummaryGenerator {
	
	/**
	 * Supplies the total score, the report value facts and the lookup from a fact id to its
	 * report; every score shown in this panel comes from it.
	 */
	protected ScoreRuleHelper scoreRuleHelper;
	
	/**
	 * Receives all markup in print order; this class neither flushes nor closes it, so the caller
	 * owns the stream's lifetime.
	 */
	protected PrintStream out;
	
	/**
	 * Read only when building the portlet header through HTMLUtility.getPortletTable.
	 */
	protected String imageFolder;
	
	/**
	 * Stores the arguments as given, without checks; a null helper or stream fails only when
	 * generateSummary first uses it.
	 */
	public SummaryGenerator(ScoreRuleHelper scoreRuleHelper, PrintStream out, String imageFolder) {
		this.scoreRuleHelper = scoreRuleHelper;
		this.out = out;
		this.imageFolder = imageFolder;
	}

	/**
	 * Prints the panel shell and fills its two cells, first through generateChart with the out
	 * field and then through generateScoreSummary. The closing tags after those calls mirror the
	 * openings before them, so adding or removing a wrapper here means changing both halves.
	 */
	public void generateSummary () {
		
		out.println("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		
		//Generate table Title
		out.println("<tr>");
			out.println("\t\t<td width=\"100%\">");
			String title = "Scorecard";
			// The same string serves as title and id, and the id goes to both getPortletTable and
			// getPaneDiv so the header and the pane use one element id.
			String divId = "Scorecard";
		out.println(HTMLUtility.getPortletTable(divId, title, imageFolder));
			out.println("\t\t</td>");
		out.println("\t</tr>");
		
		out.println("\t<tr>");
			out.println("\t\t<td width=\"100%\">");
		out.println("\t\t\t" + HTMLUtility.getPaneDiv(divId));
				out.println("\t\t\t\t<table class=\"decorBorder\" width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
					out.println("\t\t\t\t\t<tr>");
						// The chart cell has a fixed 400 by 400 pixel size, and the chart markup
						// fills it at 100% width and height, so this cell alone sets the chart's
						// size.
						out.println("\t\t\t\t\t\t<td style=\"padding: 8px 22px 25px 8px;\" width=\"400px\" height=\"400px\">");

		generateChart(out);

			out.println("\t</td>");
						out.println("\t\t\t\t\t\t<td style=\"padding: 8px 3px 25px 0px;\" valign=\"top\" width=\"*%\">");
		generateScoreSummary();
			out.println("\t</td>");
				
					out.println("\t</tr>");
				out.println("\t</table>");
		out.println("\t\t\t</div>"); 
		out.println("</td>");
		out.println("\t</tr>");
		out.println("</table>");
		
	}
	
	/**
	 * Emits a script with three branches. A plugin that can self-update but is below the required
	 * version starts the installer content; an acceptable version embeds the radar chart, which
	 * reads radar-Data.xml; anything else writes fallback text in place. A noscript block embeds
	 * the same chart without the checks. The script calls DetectFlashVer and AC_FL_RunContent and
	 * reads requiredMajorVersion, requiredMinorVersion, requiredRevision, isIE and lc_id, none of
	 * which is defined here, so the page must declare them before this markup runs. The data file
	 * is only named here, not written.
	 */
	protected void generateChart (PrintStream out) {
					  out.println("<script type=\"text/javascript\">");
					  out.println("<!--");
					  
					  out.println("//Version check for the Flash Player that has the ability to start Player Product Install (6.0r65)");
					  out.println("var hasProductInstall = DetectFlashVer(6, 0, 65);");
					  
					  out.println("//Version check based upon the values defined in globals");
					  out.println("var hasRequestedVersion = DetectFlashVer(requiredMajorVersion, requiredMinorVersion, requiredRevision);");
					  
					  out.println("//Check to see if a player with Flash Product Install is available and the version does not meet the requirements for playback");
					  out.println("if ( hasProductInstall && !hasRequestedVersion ) {");
					  out.println("	// MMdoctitle is the stored document.title value used by the installation process to close the window that started the process");
					  out.println("	// This is necessary in order to close browser windows that are still utilizing the older version of the player after installation has completed");
					  out.println("	// DO NOT MODIFY THE FOLLOWING FOUR LINES");
					  out.println("	// Location visited after installation is complete if installation is required");
					  out.println("	var MMPlayerType = (isIE == true) ? \"ActiveX\" : \"PlugIn\";");
					  out.println("	var MMredirectURL = window.location;");
					  out.println("    document.title = document.title.slice(0, 47) + \" - Flash Player Installation\";");
					  out.println("    var MMdoctitle = document.title;");
					  
					  out.println("	AC_FL_RunContent(");
					  out.println("		\"src\", \"playerProductInstall\",");
					  out.println("		\"FlashVars\", \"MMredirectURL=\"+MMredirectURL+'&MMplayerType='+MMPlayerType+'&MMdoctitle='+MMdoctitle+'&sDataPath=radar-Data.xml'+\"\",");
					  out.println("		\"width\", \"100%\",");
					  out.println("		\"height\", \"100%\",");
					  out.println("		\"align\", \"middle\",");
					  out.println("		\"id\", \"RadarChart_Beta\",");
					  out.println("			\"quality\", \"high\",");
					  out.println("		\"bgcolor\", \"#869ca7\",");
					  out.println("		\"name\", \"RadarChart_Beta\",");
					  out.println("		\"allowScriptAccess\",\"sameDomain\",");
					  out.println("		\"type\", \"application/x-shockwave-flash\",");
					  out.println("		\"pluginspage\", \"http://www.adobe.com/go/getflashplayer\"");
					  out.println("	);");
					  out.println("} else if (hasRequestedVersion) {");
					  out.println("	// if we've detected an acceptable version");
					  out.println("	// embed the Flash Content SWF when all tests are passed");
					  out.println("	AC_FL_RunContent(");
					  out.println("			\"src\", \"Charts/FC_2_3_Radar\",");
					  out.println("			\"width\", \"100%\",");
					  out.println("			\"height\", \"100%\",");
					  out.println("			\"align\", \"middle\",");
					  out.println("			\"id\", \"RadarChart_Beta\",");
					  out.println("			\"quality\", \"high\",");
					  out.println("		\"bgcolor\", \"#869ca7\",");
					  out.println("			\"name\", \"RadarChart_Beta\",");
					  out.println("			\"flashvars\",'historyUrl=history.htm%3F&lconid=' + lc_id +'&sDataPath=radar-Data.xml' + '',");
					  out.println("			\"allowScriptAccess\",\"sameDomain\",");
					  out.println("			\"type\", \"application/x-shockwave-flash\",");
					  out.println("			\"pluginspage\", \"http://www.adobe.com/go/getflashplayer\"");
					  out.println("	);");
					  out.println("  } else {  // flash is too old or we can't detect the plugin");
					  out.println("    var alternateContent = 'Alternate HTML content should be placed here. '");
					  out.println("  	+ 'This content requires the Adobe Flash Player. '");
					  out.println("   	+ '<a href=http://www.adobe.com/go/getflash/>Get Flash</a>';");
					  out.println("    document.write(alternateContent);  // insert non-flash content");
					  out.println("  }");
					  out.println("// -->");
					  out.println("</script>");
					  out.println("<noscript>");
					  out.println("  	<object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\"" );
				  	  out.println("			id=\"RadarChart_Beta\" width=\"100%\" height=\"100%\"" );
				  	  out.println("			codebase=\"http://fpdownload.macromedia.com/get/flashplayer/current/swflash.cab\">" );
						  out.println("			<param name=\"movie\" value=\"Charts/FC_2_3_Radar.swf\" />" );
						  out.println("			<param name=\"quality\" value=\"high\" />" );
						  out.println("			<param name=\"bgcolor\" value=\"#869ca7\" />" );
						  out.println("			<param name=\"allowScriptAccess\" value=\"sameDomain\" />" );
						  out.println("			<param name=\"FlashVars\" value=\"sDataPath=radar-Data.xml\" />" );
						  out.println("			<embed src=\"Charts/FC_2_3_Radar.swf\" quality=\"high\" bgcolor=\"#869ca7\"" );
				    		  out.println("				width=\"100%\" height=\"100%\" name=\"RadarChart_Beta\" align=\"middle\"" );
				    		  out.println("				play=\"true\"" );
				    		  out.println("				loop=\"false\"" );
				    		  out.println("				quality=\"high\"" );
				    		  out.println("				allowScriptAccess=\"sameDomain\"" );
				    		  out.println("				type=\"application/x-shockwave-flash\"" );
				    		  out.println("				pluginspage=\"http://www.adobe.com/go/getflashplayer\"" );
				    		  out.println("				FlashVars=\"sDataPath=radar-Data.xml\">" );
						  out.println("			</embed>" );
				  out.println("	</object>" );
				  out.println("</noscript>" );
	}

	/**
	 * Opens the summary table and prints the total-score row, then leaves the table open while
	 * generateReportsScore appends report rows, closing it only afterwards. The total is formatted
	 * with getStrScore(score, true, true), while each report row passes false as the last
	 * argument.
	 */
	protected void generateScoreSummary () {
		out.println("<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
					out.println("\t<tr>");
						out.println("\t\t<td>");
							out.println("\t\t\t<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">"); // title 
								out.println("\t\t\t\t<tr>");
									out.println("\t\t\t\t\t<td class=\"ruletitle\" width=\"100%\" align=\"left\" style=\"padding-left: 8px; background-color:#D8E6FF;\">");
										out.println("\t\t\t\t\t\tTotal XP Compliance Score");
									out.println("\t\t\t\t\t</td>");
									out.println("\t\t\t\t\t<td class=\"percentTitle\" style=\"padding: 3px;\">");
					double score = scoreRuleHelper.getTotalScore();
						out.println("\t\t\t\t\t\t" + ScoreUtil.getStrScore( score, true, true ) );
									out.println("\t\t\t\t\t</td>");
								out.println("\t\t\t\t</tr>");
							out.println("\t\t\t</table>");
						out.println("\t\t</td>");
					out.println("\t</tr>");
					
		generateReportsScore (out);
		
		out.println("</table>");	
	}

	/**
	 * Adds one indented table row per value fact, in the order the collection's iterator yields
	 * them, each linking to that report's section. An empty collection adds no rows, leaving only
	 * the total row.
	 */
	protected void generateReportsScore (PrintStream out) {

		// The raw iterator's elements are cast to IValueFactElement. An
		// element of any other type throws ClassCastException.
		Iterator reportIter = scoreRuleHelper.getReportValueFacts().iterator();
		while ( reportIter.hasNext () ) {
			IValueFactElement reportInfo = (IValueFactElement)reportIter.next();

			// If findReport returns null for an id, the next line throws NullPointerException, the
			// remaining rows are not written and the enclosing tables stay open in the output.
			AbstractReport report = scoreRuleHelper.findReport( reportInfo.getId() );
			String reportAnchor = report.getDisplayId();
			String reportName = report.getNameWithDisplayId();
			// The href is a fragment, so the link jumps within the same page; for example, display
			// id R1 gives href="#R1".
			String link = "<a href=\"#" + reportAnchor + "\">" + reportName + "</a>";

			out.println("<tr>");
out.println("	<td style=\"padding-left:30px;padding-top:8px;\">");
out.println("		<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
out.println("			<tr>");
out.println("				<td width=\"100%\" style=\"padding-left: 8px;\" align=\"left\" class=\"ruletitle\">");
out.println( "					<b>" + link + "</b>");
out.println("				</td>");
out.println("				<td class=\"percent\" style=\"padding: 3px;\">");
							// The row's score is read from the value fact itself through the
							// static helper, not from the looked-up report.
							double score = ScoreRuleHelper.getValueFactElementScore( reportInfo );
out.println("					" + ScoreUtil.getStrScore( score, true, false ) );
out.println("				</td>");
out.println("			</tr>");
out.println("		</table>");
out.println("	</td>");
out.println("</tr>");
			
		}

	}
}
