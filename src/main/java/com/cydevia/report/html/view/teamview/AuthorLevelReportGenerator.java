/*
 * Writes one HTML page per assignee that lists the assignee's new, resolved and unchanged team
 * violations, and in e-mail mode adds their commit statistics. execute opens the output file and
 * writes the head, using a linked stylesheet or inlined CSS depending on isHTMLViewMode. It then
 * writes a title block and calls generateData, which emits the sections in a fixed order.
 * Violation rows come from the SummarizedTeamAuthorInfo in authorInfo, grouped by title and
 * ordered by priority and date, and commit rows come from CommitStatisticInfo. Every helper prints
 * markup straight to the shared PrintStream, so each assumes it is called inside an already open
 * table or cell.
 */
package com.cydevia.report.html.view.teamview;

import com.cydevia.configuration.Environment;
import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.action.statistic.CommitStatisticInfo;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.util.HTMLUtil;
import com.cydevia.report.util.LinkGenerator;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AuthorLevelReportGenerator
{
	/**
	 * Output files are named this prefix plus the assignee name plus ".html", so the name "dev1"
	 * gives "author-dev1.html".
	 */
	public final static String FILE_PREFIX = "author-";

	/**
	 * Row cap for the "Most important" table; elsewhere an itemsCount of 0 means no cap.
	 */
	protected final static int TOP_ITEMS_COUNT = 5;
	
	protected SummarizedTeamAuthorInfo authorInfo = null;
	protected String htmlPath = null;
	protected String projectID = "";
	/**
	 * True selects the browsable view: the file goes into htmlPath and the stylesheet and images
	 * are linked by relative paths. False selects the e-mail variant: the file goes under the
	 * local repository's author e-mail directory, the CSS is inlined and commit statistics are
	 * added.
	 */
	protected boolean isHTMLViewMode = true;
	protected String localRepositoryPath = null;

	public AuthorLevelReportGenerator(SummarizedTeamAuthorInfo authorInfo,
		String htmlPath, String localRepositoryPath, String projectID, boolean isHTMLViewMode)
	{
		this.authorInfo = authorInfo;
		this.htmlPath = htmlPath;
		this.projectID = projectID;
		this.isHTMLViewMode = isHTMLViewMode;
		this.localRepositoryPath = localRepositoryPath;
	}

	public void execute() throws Exception
	{
		PrintStream out = null;
		try
		{
			File filePath = null;
			// The chosen directory must already exist, because FileOutputStream does not create
			// parent directories and throws FileNotFoundException instead.
			if(isHTMLViewMode)
			{
				filePath = new File(htmlPath);
			}
			else
			{
				filePath = new File(this.localRepositoryPath, SummaryViewTeam.AUTHOR_EMAIL_INFO_DIRECTORY);
			}
			// The name goes into the file name unescaped, and the UTF-8 encoding matches the
			// charset declared in the meta tag below.
			out = new PrintStream(new FileOutputStream(new File(filePath, FILE_PREFIX +
					authorInfo.getName() + ".html")), false, "UTF-8");
			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\""
					+ " \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			out.println("<html>");
			out.println("  <head>");
			out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			out.println("    <title>");
			out.println("      Summary report - Team-Assignee view");
			out.println("    </title>");

			if(isHTMLViewMode)
			{
				out.println("<link href=\"../../css/default.css\" type=\"text/css\" rel=\"stylesheet\" media=\"screen\"/>");
			}
			else
			{
				out.println("    <style>");
				// The e-mail page has to stand alone, so the stylesheet text is embedded instead
				// of being linked relative to the report tree.
				out.println(HTMLUtility.getCssAsStrream());
				out.println("    </style>");

			}
			out.println("  </head>");
			out.println("  <body>");
			out.println("    <table cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
			
			if(isHTMLViewMode)
			{
				generateHTMLViewTitle(out);
			}
			else
			{
				generateEmailTitle(out);
			}
			

			generateData(out, isHTMLViewMode);
			
			out.println("    </table>");
			out.println("  </body>");
			out.println("</html>");

		}
		finally
		{
			// out stays null if opening the file failed, so cleanup is skipped. Errors from flush
			// and close are swallowed so that they never replace an exception thrown by the try
			// body.
			if(out != null)
			{
				try
				{
					out.flush();
				}
				catch(Exception e)
				{
				}
				try
				{
					out.close();
				}
				catch(Exception e)
				{
				}
			}
		}
	}

	/**
	 * Emits the sections in this order: new items, fixed items, the commit statistic in e-mail
	 * mode only, and finally the top unchanged items.
	 */
	protected void generateData(PrintStream out, boolean isHTMLViewMode) throws Exception
	{
		out.println("<tr>");
		out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Newly detected items</td>");
		out.println("</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td valign=\"top\">");
		// The two-argument overload passes itemsCount 0, so every new violation is listed.
		fillViolations(out, TeamViolation.TYPE_NEW);
		out.println("</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Fixed items</td>");
		out.println("</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td valign=\"top\">");
		fillViolations(out, TeamViolation.TYPE_RESOLVED);
		out.println("</td>");
		out.println("</tr>");
		if(!isHTMLViewMode)
		{
			generateStatistic(out);
		}
		out.println("<tr>");
		out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Most important</td>");
		out.println("</td>");
		out.println("</tr>");
		out.println("<tr>");
		out.println("<td valign=\"top\">");
		// Lists only the TOP_ITEMS_COUNT highest-priority unchanged violations, because
		// getViolationsByStatus sorts by priority before truncating.
		fillMostImportantViolations(out, TeamViolation.TYPE_UNCHANGED, TOP_ITEMS_COUNT);
		out.println("</td>");
		out.println("</tr>");
	}
	
	
	protected void generateEmailTitle(PrintStream out)
	{
		out.println("      <tr>");
		out.println("        <td class=\"title\" style=\"padding-bottom:10px;font-size:16px;\">");
		out.println("          Project " + projectID);
		out.println("        </td>");
		out.println("      </tr>");
		out.println("      <tr>");
		out.println("      <td>");
		out.println("      <table cellpadding=\"0\" cellspacing=\"0\">");
		out.println("        <tr>");		
		out.println("      <td class=\"title\" style=\"padding-right:5px;\">");
		out.println("      Date:");
		out.println("      </td>");		
		out.println("      <td class=\"message\">");
		out.println("      " + Utils.getRenderedStrDate(Environment.getInstance().getCurrentDate()));
		out.println("      </td>");		
		out.println("      </tr>");
		
		out.println("      <tr>");			
		out.println("      <td class=\"title\" style=\"padding-right:5px;\">");	
		out.println("      Assignee:");
		out.println("      </td>");		
		out.println("      <td class=\"message\">");		
		// The assignee name is escaped because it is free text that may contain markup characters.
		out.println("      " + escapeHtml(authorInfo.getName()));
		out.println("      </td>");		
		out.println("      </tr>");
		out.println("      </table>");
		out.println("      </td>");
		out.println("      </tr>");
	}

	protected void generateHTMLViewTitle(PrintStream out)
	{	   
        // The heading spans the period from the previous report date to the current date.
        String prevDate = Utils.getRenderedStrDate(ReportEnvironment.getReportInstance().getPreviousDate());
        String currentDate = Utils.getRenderedStrDate(Environment.getInstance().getCurrentDate());
		out.println("      <tr>");
		out.println("        <td class=\"title\">");
		out.println("          Summary report for assignee " + escapeHtml(authorInfo.getName()) + " " + prevDate + " - " + currentDate);
		out.println("        </td>");
		out.println("      </tr>");
	}

	/**
	 * Passes 0 as itemsCount, so no cap is applied to the rows.
	 */
	protected void fillViolations(PrintStream out, int status) throws Exception
	{
		fillViolations(out, status, 0);
	}

	/**
	 * Writes a three-column table (item, description, detection date) and leaves the body rows to
	 * fillReportData.
	 */
	protected void fillViolations(PrintStream out, int status, int itemsCount) throws Exception
	{		
		out.println(
				"<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
		out.println("<thead>");
		out.println("<tr>");			
		out.println("<td class=\"head\" width=\"20%\">");
		out.println("Item");
		out.println("</td>");			
		out.println("<td class=\"head\" width=\"*\">");
		out.println("Description");
		out.println("</td>");
		out.println("<td class=\"head\" width=\"5%\" nowrap=\"true\">");
		out.println("Detected On");
		out.println("</td>");		
		out.println("</thead>");
		fillReportData(out, status, itemsCount);
		out.println("</table>");

	}

	protected void fillReportData(PrintStream out, int status, int itemsCount)
			throws Exception
	{
		// Returns the violations already sorted by descending priority and cut to itemsCount when
		// that is non-zero.
		Collection viols = authorInfo.getViolationsByStatus(status, itemsCount);
		if (!viols.isEmpty())
		{
			// The titles come back ordered by the priority of their first occurrence, so the
			// groups print highest priority first.
			List titleSet = getUniqueTitleNames(viols);
			Iterator titleIter = titleSet.iterator();
			boolean isFirst = true;
			while(titleIter.hasNext())
			{
				String title = (String) titleIter.next();
				
				List violations = getViolationsByTitle(title, viols);
				
				// The first violation of the group supplies the shared title, priority, discipline
				// and information. The group is never empty, because its title was taken from
				// viols.
				TeamViolation tm = (TeamViolation) violations.get(0);
				
				// A blank spacer row separates consecutive groups, but none is written before the
				// first group.
				if (!isFirst)
				{
					out.println("\t\t\t<tr>");
					out.println("\t\t\t\t<td colspan=\"3\" class=\"blank\">&nbsp;</td>");
					out.println("\t\t\t</tr>");
				}
				else
				{
					isFirst = false;
				}
		
				String config = "";
				
				// In debug mode the representative violation's configuration is appended to the
				// description cell.
				if(ReportEnvironment.getReportInstance().isEnableDebug())
				{
					config = "<br><b>Configuration:</b>" + tm.getConfiguration();
				}
		
				out.println("<tr>");
				out.println("<td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				// Quantity is the group size, so three violations sharing one title show
				// "Quantity: 3".
				out.println("<b>" + tm.getTitle() + "</b><br>Priority: " +
						tm.getPriority() + ", Quantity: " + violations.size() + ", Discipline: " + tm.getReportName());
				out.println("</td>");
				out.println(
						"<td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\" colspan=\"2\">");
				out.println("\t" + tm.getInformation() + config);
				out.println("</td>");
				out.println("</tr>");
				showViolations(violations, out);	
			}
			
		}
		else
		{
			// With no violations of this status, a single cell spanning the three columns says so.
			out.println("<td style=\"padding: 0px 5px 0px 5px;\" colspan=\"3\">");	
			out.println("No items detected");
			out.println("</td>");
		}
	}

	/**
	 * Sorts the list in place, newest first. The list passed in by fillReportData is a fresh one
	 * built by getViolationsByTitle, so the collection held in authorInfo is not reordered.
	 */
	protected void showViolations(List viols, PrintStream out)
	{
		sortViolationsByDate(viols);
		Iterator iter = viols.iterator();
		while (iter.hasNext())
		{
			TeamViolation viol = (TeamViolation) iter.next();
			Date date = viol.getDate();
			String strDate = "";
			// A violation without a date gets an empty date cell.
			if (date != null)
			{
				strDate = Utils.getRenderedStrDate(date);
			}

			
			out.println("<tr>");
			// In the browsable view each row gets a priority icon, resolved as getUpPath() +
			// "images/" + the file name that HTMLUtil picks for the priority.
			if(isHTMLViewMode)
			{
				//image
				String imgPath = getUpPath() + "images" + "/" + 
					HTMLUtil.getImageByPriority(viol.getPriority());
				String image = "<img align=\"absmiddle\" src=\"" + imgPath + "\"/>";
				out.println(
						"<td class=\"violation\" style=\"padding: 2px 5px 2px 20px;\" valign=\"top\" colspan=\"2\">");
				out.println(image + "&nbsp;" + viol.getDescription());
				out.println("</td>");
			}
			else
			{
				out.println(
						"<td class=\"violation\" style=\"padding: 2px 5px 2px 20px;\" valign=\"top\" colspan=\"2\">");
				out.println(viol.getDescription()); 
				out.println("</td>");
			}

			out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" "
					+ "valign=\"top\">");
			out.println(strDate);
			out.println("</td>");
			out.println("</tr>");
		}

	}

	/**
	 * Keeps the first violation seen for each title by scanning the kept list, then sorts the kept
	 * ones by priority and returns only their titles. With input A(7), B(5), A(3) it keeps A(7)
	 * and B(5) and returns [A, B]. The input is already priority-sorted, so the kept violation is
	 * the one with the highest priority for its title.
	 */
	protected List getUniqueTitleNames(Collection viols)
	{		
		List vls = new ArrayList();
		Iterator iter = viols.iterator();
		while(iter.hasNext())
		{
			TeamViolation viol = (TeamViolation)iter.next();
			Iterator vIter = vls.iterator();
			boolean contains = false;
			while(vIter.hasNext())
			{
				TeamViolation v = (TeamViolation)vIter.next();
				if(v.getTitle().equals(viol.getTitle()))
				{
					contains = true;
					break;
				}
			}
			if(!contains)
			{
				vls.add(viol);
			}
		}
		
		//sort by priority
		Collections.sort(
			vls, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					TeamViolation v1 = (TeamViolation) o1;
					TeamViolation v2 = (TeamViolation) o2;
					// Descending priority: a higher-priority v2 yields a positive result and is
					// placed first.
					return v2.getPriority() - v1.getPriority();
				}
			});

		List res = new ArrayList();
		Iterator vIter = vls.iterator();
		while(vIter.hasNext())
		{
			TeamViolation v = (TeamViolation)vIter.next();
			res.add(v.getTitle());			
		}
		
		return res;
	}
	
	/**
	 * Returns the violations whose report name exactly equals reportName, in the collection's
	 * order. reportName must be non-null, since equals is called on it.
	 */
	protected List getViolationsByReport(String reportName, Collection viols)
	{
		List res = new ArrayList();
		Iterator iter = viols.iterator();
		while(iter.hasNext())
		{
			TeamViolation viol = (TeamViolation)iter.next();
			if(reportName.equals(viol.getReportName()))
			{
				res.add(viol);
			}
		}
		
		return res;
	}
	
	/**
	 * Builds a new list of the violations whose title equals title, keeping the input's priority
	 * order. title must be non-null.
	 */
	protected List getViolationsByTitle(String title, Collection viols)
	{
		List res = new ArrayList();
		Iterator iter = viols.iterator();
		while(iter.hasNext())
		{
			TeamViolation viol = (TeamViolation)iter.next();
			if(title.equals(viol.getTitle()))
			{
				res.add(viol);
			}
		}
		
		return res;
	}

	/**
	 * Unlike fillViolations, this table is flat, one row per violation, and adds Discipline and
	 * Priority columns.
	 */
	protected void fillMostImportantViolations(PrintStream out, int status,
			int itemsCount) throws Exception
	{	
		out.println(
				"<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
		out.println("<thead>");
		out.println("<tr>");		
		out.println("<td class=\"head\" width=\"20%\">");
		out.println("Item");
		out.println("</td>");
		out.println("<td class=\"head\" width=\"*\">");
		out.println("Description");
		out.println("</td>");
		out.println("<td class=\"head\" width=\"10%\">");
		out.println("Discipline");
		out.println("</td>");  
		out.println("<td class=\"head\" width=\"5%\">");
		out.println("Priority");
		out.println("</td>");		
		out.println("</thead>");
		fillMostImportantReportData(out, status, itemsCount);
		out.println("</table>");

	}

	protected void fillMostImportantReportData(PrintStream out, int status,
			int itemsCount) throws Exception
	{
		Collection viols = authorInfo.getViolationsByStatus(status, itemsCount);
		Iterator iter = viols.iterator();
		if (!viols.isEmpty())
		{
			// Starts at "second" so that the first row gets "first", after which the rows
			// alternate between the two CSS classes.
			String trClass = "second";
			while (iter.hasNext())
			{
				trClass = getOrder(trClass);
				TeamViolation viol = (TeamViolation) iter.next();
				out.println("<tr class=\"" + trClass + "\">");
				
				out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println(viol.getTitle());
				out.println("</td>");
								
				out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println(viol.getDescription());
				out.println("</td>");
				out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">" +
						viol.getReportName() + "</td>");
				out.println("<td style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println(viol.getPriority());
				out.println("</td>");
				out.println("</tr>");
			}
		}
		else
		{
			out.println("<td style=\"padding: 0px 5px 0px 5px;\" colspan=\"4\">");	
			out.println("No items detected");
			out.println("</td>");
		}
	}

	/**
	 * Any value other than "first", including null, yields "first".
	 */
	protected String getOrder(String current)
	{
		return ("first".equals(current)) ? "second" : "first";
	}
	
	protected void generateStatistic(PrintStream out) throws ReportException
	{
		generateCommitStatistic(out);
	}	
	
	/**
	 * Nests a two-column resource table inside a title cell of the outer page table.
	 */
	protected void generateCommitStatistic(PrintStream out) throws ReportException
	{
		out.println("<tr>");
		out.println("<td class=\"title\" style=\"padding-bottom:10px; padding-top:10px\">Commit statistic</td>");
		out.println("</td>");
		out.println("</tr>");
		
		out.println("      <tr>");
		out.println("        <td class=\"title\" style=\"padding-bottom:10px;\">");
		
		out.println(
			"<table name=\"sorted\" id=\"sorted\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\" class=\"list\">");
		out.println("<thead>");
		out.println("<tr>");		
		out.println("<td class=\"head\" width=\"20%\">");
		out.println("Resource");
		out.println("</td>");
		out.println("<td class=\"head\" width=\"*\">");
		out.println("Description");
		out.println("</td>");
		out.println("</thead>");
		
		fillCommitStatistic(out);
		
		out.println("</table>");
		
		out.println("        </td>");
		out.println("      </tr>");
	}
	
	protected void fillCommitStatistic(PrintStream out) throws ReportException
	{
		CommitStatisticInfo commitInfo = new CommitStatisticInfo();
		// Fetches the commit records for this assignee's name.
		List data = commitInfo.getCommitStatisticByAuthor(authorInfo.getName());
		if((data != null) && (!data.isEmpty()))
		{
			// Sorts the returned list in place by ascending numeric endRevision, so "9" sorts
			// before "12", unlike string order. A value that does not parse as a long throws
			// NumberFormatException out of the sort.
			Collections.sort(data, new Comparator<IBaseElement>()
				{
					public int compare(IBaseElement o1, IBaseElement o2)
					{
						String strEnd1 = (String)o1.getPropertyValue("endRevision");
						long end1 = Long.parseLong(strEnd1);
						
						String strEnd2 = (String)o2.getPropertyValue("endRevision");
						long end2 = Long.parseLong(strEnd2);
						
						
						return (int)(end1 - end2);
					}			
				});
			// Each commit record is printed as a header row followed by its file rows.
			showStatisticHead(out, data, commitInfo);
		}
		else
		{
			out.println("<td style=\"padding: 0px 5px 0px 5px;font-weight:normal;\"" +
					" colspan=\"2\">");	
			out.println("No items detected");
			out.println("</td>");
		}
			
	}
	
	protected void showStatisticHead(PrintStream out, List authorData, CommitStatisticInfo commitInfo)
		throws ReportException
	{
		if(authorData.size() > 0)
		{
			Iterator authorIter = authorData.iterator();
			while(authorIter.hasNext())
			{
				IStructureElement revInfo = (IStructureElement)authorIter.next();
								
				String strEnd = (String)revInfo.getPropertyValue("endRevision");
				long endRev = Long.parseLong(strEnd);
				
				StringBuffer title = new StringBuffer();
				// The revision number is linked to the web client's details page for that
				// revision.
				String webClientUrl = LinkGenerator.getWebClientRevisionDetailsUrl(endRev);
				// Splits the commit's resources by the status strings "Added", "Deleted" and
				// "Modified"; the resulting list sizes feed the counts in the header.
				List newResources = CommitStatisticInfo.getResourcesByStaus(revInfo, "Added");
				List deletedResources = CommitStatisticInfo.getResourcesByStaus(revInfo, "Deleted");
				List modifiedResources = CommitStatisticInfo.getResourcesByStaus(revInfo, "Modified");
				
				String revLink = "<a target=\"top\" href=\"" + webClientUrl + "\">" + endRev + "</a>";
				
				title.append("Revision: ").append(revLink);
				title.append(", New resources: ").append(newResources.size());
				title.append(", Modified resources: ").append(modifiedResources.size());
				title.append(", Deleted resources: ").append(deletedResources.size());
				title.append("<br>");
				title.append("New lines: ").append(CommitStatisticInfo.getNewResourcesLineCount(revInfo));
				title.append(", Deleted lines: ").append(CommitStatisticInfo.getDeletedResourcesLineCount(revInfo));
				
				out.println("<tr>");
				out.println(
						"<td class=\"rule\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\" colspan=\"2\">");
				// The title already holds the raw anchor markup, so only the commit comment is
				// escaped.
				out.println(title.toString() + "<br>Comment: " +
					escapeHtml(revInfo.getPropertyValue("comment")));
				out.println("</td>");
				out.println("</tr>");
							
				// File rows print in the order added, deleted, modified, regardless of the order
				// of the counts in the header.
				showStatisticData(out, newResources);
				showStatisticData(out, deletedResources);
				showStatisticData(out, modifiedResources);
			}
						
		}
		
		
	}
	
	protected void showStatisticData(PrintStream out, List fileDataList)
	{
		if(fileDataList.size() > 0)
		{				
			Iterator iter = fileDataList.iterator();
			while (iter.hasNext())
			{
				IFactElement fileData = (IFactElement) iter.next();
				
				String strStatus = (String)fileData.getPropertyValue("status");			
				
				// Turns the status string into the single character shown in brackets before the
				// link, and the diff link generator receives it as well.
				char status = com.cydevia.report.action.statistic.CommitStatisticInfo.
					getStatusAsCharacter(strStatus);
				
				StringBuffer descr = new StringBuffer();
				descr.append("New lines: ").append(fileData.getPropertyValue("newLines"));
				descr.append(", Deleted lines: ").append(fileData.getPropertyValue("deletedLines"));
				
				out.println("<tr>");
				
				out.println("<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\" nowrap=\"true\">");
				String webClientUrl = null;
				// Any failure while parsing the revisions or building the diff URL leaves an empty
				// href, so the row is still printed.
				try
				{
					String strStartRev = (String)fileData.getPropertyValue("startRevision");
					long startRev = Long.parseLong(strStartRev);
					
					String strEndRev = (String)fileData.getPropertyValue("endRevision");
					long endRev = Long.parseLong(strEndRev);
					
					webClientUrl = LinkGenerator.getWebClientDiffUrl(
						(String)fileData.getPropertyValue("repositoryRelativePath"),
						startRev, endRev, endRev, status);								
				}
				catch(Exception e)
				{
					webClientUrl = "";
				}
				
				String link = "<a target=\"top\" href=\"" + webClientUrl + "\">" +
				escapeHtml(fileData.getPropertyValue("resourcePath")) + "</a>";
				
				out.println("[" + status + "] " + link); 
				out.println("</td>");
				
				out.println(
						"<td class=\"violation\" style=\"padding: 0px 5px 0px 5px;\" valign=\"top\">");
				out.println(descr.toString()); 
				out.println("</td>");
				out.println("</tr>");
			}
		}
	}
	
	/**
	 * Orders violations newest first and puts undated ones last. When only v1 has no date the
	 * comparator returns 1, so v1 sorts after v2, and two undated violations compare as equal.
	 */
	protected void sortViolationsByDate(List violations)
	{
		Collections.sort(violations, new Comparator()
			{
				public int compare(Object o1, Object o2)
				{
					TeamViolation v1 = (TeamViolation) o1;
					TeamViolation v2 = (TeamViolation) o2;
					if (v1.getDate() == null || v2.getDate() == null)
					{
						return v1.getDate() == null ? (v2.getDate() == null ? 0 : 1) : -1;
					}
					return v2.getDate().compareTo(v1.getDate());
				}
			});
	}
	
	/**
	 * Always two levels up, which matches the "../../css/default.css" link written by execute.
	 */
	public String getUpPath()
	{
		String res = "../../";
					
		return res;
	}

	/**
	 * Replaces the five characters & < > " ' with entities, so "a<b" becomes "a&lt;b".
	 * String.valueOf turns null into the text "null".
	 */
	private static String escapeHtml(Object value)
	{
		String text = String.valueOf(value);
		StringBuffer sb = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			switch(c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
