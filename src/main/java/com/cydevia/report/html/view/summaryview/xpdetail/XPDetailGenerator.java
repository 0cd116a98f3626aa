/*
 * Writes one HTML detail page for a single rule-result fact, placing it under a storage folder
 * inside the report root. The constructor stores the fact and the caller's helpers, and looks up
 * the rule configuration by the fact's id. execute then opens a UTF-8 stream and fills one outer
 * table, calling the section methods in a fixed order: navigator, score, N/A reason, violation
 * list with its footer links, settings, preconditions, how-to-fix and description. Each section
 * writes straight to that stream. Every relative script, image and list link is built by prefixing
 * upPath, so upPath must lead from the page back to the report root.
 */
package com.cydevia.report.html.view.summaryview.xpdetail;

import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.ViolationGroup;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.configuration.ReportSettingsConfigurationProvider;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.html.Navigation;
import com.cydevia.report.html.view.IView;
import com.cydevia.report.html.view.summaryview.RuleMetaDataHelper;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.html.view.summaryview.ScoreUtil;
import com.cydevia.report.util.file.HTMLUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Each instance serves one fact. The fields are filled in the constructor, except detailFile, and
 * the section methods read them while execute runs.
 */
public class XPDetailGenerator {

	protected static final String PROPERTY_ERROR_REASON = "error reason";
	protected static final String PROPERTY_VIOLATION_COUNT = "violation count";
	/**
	 * Limit on visible rows per violation group. With five violations in a group, the first three
	 * rows are shown, rows four and five are written hidden, and a toggle row follows.
	 */
	protected static final int VIOLATION_COUNT_TO_SHOW = 3;
	
	protected IValueFactElement fact;
	protected String path;
	protected ReportRuleConfiguration ruleConf;
	protected String rawListRuleLinkUrl;
	protected String upPath;
	protected ViewRule viewRule;
	protected String ruleID;
	/**
	 * Chooses, in generateViolationsTable, between the grouped violation list and the "No items
	 * found" placeholder.
	 */
	protected boolean isRuleExist;
	
	/**
	 * Null until execute builds it. The navigator call inside execute depends on it already being
	 * set.
	 */
	protected File detailFile;
	protected RuleMetaDataHelper ruleHelper;
	protected ScoreRuleHelper scoreRuleHelper;
	protected DetailHelper detailHelper;
	
	public XPDetailGenerator(IValueFactElement fact, String path, String scoreLink, ViewRule viewRule, String upPath,
			boolean isRuleExist, ScoreRuleHelper ruleScoreHelper) throws ReportException {
		this.fact = fact;
		this.path = path;
		this.rawListRuleLinkUrl = scoreLink;
		this.upPath = upPath;
		
		this.viewRule = viewRule;
		this.ruleID = fact.getId();
		// Taken from the settings singleton by the fact's id. The score, how-to-fix and
		// description sections all read their texts from it.
		this.ruleConf = ReportSettingsConfigurationProvider.getInstance().getRuleConfiguration(ruleID);
		
		this.isRuleExist = isRuleExist;
		
		this.ruleHelper = new RuleMetaDataHelper(fact);
		this.scoreRuleHelper = ruleScoreHelper;
		this.detailHelper = new DetailHelper();
	}
	
	public void execute() throws ReportException {
		PrintStream out = null;
		try {
			// The storage directory is created, with any missing parents, before the page file is
			// opened in it. The result of mkdirs is not checked, so a failure only surfaces when
			// the FileOutputStream is opened, and it is then wrapped below.
			File tmpFile = new File(path, DetailHelper.STORAGE_DIR);
			if (!tmpFile.exists()) tmpFile.mkdirs();
			String relativePagePath = getXPDetailUrl(ruleID);
			this.detailFile = new File(path, relativePagePath);
			// Autoflush is off, and the encoding matches the charset declared in the meta tag. The
			// finally block flushes before closing.
			out = new PrintStream(new FileOutputStream(detailFile), false, "UTF-8");

			out.println("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">");
			out.println("<html>");
			out.println("  <head>");
			out.println("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
			out.println("    <title>");
			out.println("      XP Details");
			out.println("    </title>");
			out.println("    <link title=\"Style\" type=\"text/css\" rel=\"stylesheet\" href=\"../css/default.css\"/>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/toggle.js\"></script>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/resize.js\"></script>");
			out.println("	 <script type=\"text/javascript\" src=\""+upPath+"js/selection.js\"></script>");
			out.println("  </head>");
			out.println("  <body>");

			out.println("		<table class=\"detailTable\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");

			out.println("		<tr>");
			out.println("			<td width=\"100%\" style=\"padding-bottom:10px;\">");
			// Receives the page's own File so the navigator can work out links relative to this
			// page.
			detailHelper.createXPNavigator(out, detailFile);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr style=\"background: #D9E6FF\">");
			out.println("			<td width=\"100%\">");
			generateRuleScore(out);
			out.println("			</td>");
			out.println("		</tr>");
			// Writes its own complete row, or nothing at all for facts of type execution.
			generateNAReason(out);

			out.println("		<tr>");
			out.println("			<td width=\"100%\" style=\"padding-top:15px;\">");
			generateViolationListTable(out);
			out.println("		</td>");
			out.println("	</tr>");

			// Called between rows with no wrapping tr, so whatever SettingsGenerator emits lands
			// directly inside the outer table. It is given this generator as its source of data.
			generateSettings(out);

			out.println("		<tr>");
			out.println("			<td style=\"padding-top: 15px;\" width=\"100%\">");
			generatePreconditions(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr>");
			out.println("			<td style=\"padding-top: 15px;\" width=\"100%\">");
			generateHowToFix(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("		<tr>");
			out.println("			<td style=\"padding-top: 15px; padding-left: 10px;\">");
			generateDescription(out);
			out.println("			</td>");
			out.println("		</tr>");

			out.println("    </table>");

			out.println("  </body>");
			out.println("</html>");
		} catch (Exception ie) {
			throw new ReportException(ie);
		} finally {
			// Errors from flush and close are swallowed, so they cannot replace an exception
			// already on its way out.
			if (out != null) {
				try {
					out.flush();
				} catch (Exception e){	}
				
				try{
					out.close();
				} catch (Exception e){	}
			}
		}
	}

	/**
	 * An execution fact gets no row. Skip and error facts get fixed texts. A precondition-error
	 * fact gets the text of its reason property. Any other type still gets a row, holding only the
	 * bold label.
	 */
	protected void generateNAReason(PrintStream out) {
		String factType = fact.getType();
		if ("execution".equals(factType)) {
			return;
		}
		
		String naReason = "<b>N/A Reason:</b> ";
		if ("skip".equals(factType)){
			naReason += "Rule is skiped";
		} else if ("error".equals(factType)){
			naReason += "Rule execution error. See build log for details";
		} else if ("rule-precondition-error".equals(factType)){
			naReason += fact.getPropertyValue("rule-precondition-error-reason");
		}
		
		out.println("		<tr>");
		out.println("			<td style=\"padding-top: 15px;\" width=\"100%\">");
		out.println("	"+naReason);
		out.println("			</td>");
		out.println("		</tr>");
	}

	protected void generateSettings(PrintStream out) throws ReportException {
		SettingsGenerator settingsGenerator = new SettingsGenerator(this, out);
		settingsGenerator.generateSettings();
	}

	protected void generatePreconditions(PrintStream out) throws ReportException {
		// Shares the scoreRuleHelper passed to the constructor, together with the rule
		// configuration and the image folder.
		PreconditionGenerator preconditionGenerator = new PreconditionGenerator(scoreRuleHelper, ruleConf, out, getImageFolder());
		preconditionGenerator.generate();
	}

	/**
	 * The how-to-fix text from the configuration is printed as-is, so any markup in it renders as
	 * HTML.
	 */
	protected void generateHowToFix(PrintStream out) {
		String imgPath = getImageFolder();
		out.println("<table style=\"background: #F0FFE6; border: 7px solid #CBF6AE\" width=\"100%\">");
		out.println("	<tr>");
		out.println("		<td style=\"padding-right: 20px; padding-left: 16px;\">");
		out.println("			<img src=\""+imgPath+"howToFix.jpg"+"\"/>");
		out.println("		</td>");
		
		out.println("		<td align=\"left\" width=\"100%\" style=\"line-height: 20px;\">");
		out.println("			<b>How To Fix Violation</b>");
		out.println("			<br>");
		out.println(ruleConf.getHowToFix());
		out.println("		</td>");
		out.println("</tr>");
		out.println("</table>");
	}

	/**
	 * The theory, instructions and how-it-works sections are always printed, even when empty. The
	 * reference block appears only when the reference is non-null, and that string serves as both
	 * the href and the visible text.
	 */
	protected void generateDescription(PrintStream out) {
		out.println("<span style=\"line-height: 20px;\">");
		out.println("<b>XP Theory</b>");
		out.println("<br>");
		out.println(ruleConf.getXpTheory());
		
		out.println("	<br><br>");
		
		out.println("<b>Instructions</b>");
		out.println("<br>");
		out.println("	"+ruleConf.getInstruction());
		
		out.println("	<br><br>");
		
		out.println("<b>How it works</b>");
		out.println("<br>");
		out.println("	"+ruleConf.getHowItWorks());
		
		out.println("	<br><br>");
		
		out.println("</span>");
		
		String reference = ruleConf.getReference();
		if (reference != null) {
			out.println("<b>Reference</b>");
			out.println("<br>");
			out.println("<span style=\"font-style: italic; color: #A6A6A6;\">");
			out.println("	<a style=\"color: #A6A6A6;\" href=\""+reference+"\">"+reference+"</a>");
			out.println("</span>");
		}
	}


	protected void generateRuleScore(PrintStream out) {
		// The numeric score comes from the fact through the static helper, and ScoreUtil turns it
		// into the text placed in the percent cell.
		double score = ScoreRuleHelper.getValueFactElementScore(fact);
		String strScore = ScoreUtil.getStrScore(score, true, false);
		
		out.println("<table cellpadding=\"0\" cellspacing=\"0\" width=\"100%\" style=\"border: 1px solid #C0DAEA;\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\" style=\"padding-left:10px;\">");
		out.println("			<b>"+ruleConf.getNameWithDisplaId()+"</b>");
		out.println("		</td>");
		out.println("		<td class=\"percent\" style=\"padding: 3px;\">");
		out.println(strScore);
		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
	}

	/**
	 * Position 1 gets no left padding, and every other position gets 10px. Position 2 also
	 * stretches to the full width, so index 2 yields both the padding and width="100%".
	 */
	protected void showNavigationColumn(PrintStream out, String title, String linkUrl, int positionIndex){
		out.println("		<td align=\"left\" class=\"title\" nowrap=\"true\""+
				(positionIndex == 1 ? "" : "style=\"padding-left:10px;\"") +
				(positionIndex == 2 ? "width=\"100%\"" : "") + ">");
		out.println("			<a href=\"#"+linkUrl+"\">"+title+"</a>");
		out.println("		</td>");
	}
	
	/**
	 * Wraps the violation rows and the footer links in a portlet header and a pane div, both built
	 * around the same div id.
	 */
	protected void generateViolationListTable(PrintStream out) throws ReportException{
		String title = "Violation List";
		String divId = "violation_table_div";
		
		out.println("<table width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
		out.println("	<tr>");
		out.println("		<td width=\"100%\">");
		out.println(HTMLUtility.getPortletTable(divId, title, getImageFolder()));
		out.println("		</td>");
		out.println("	</tr>");
		
		out.println("	<tr>");
		out.println("		<td>");
		out.println("			"+HTMLUtility.getPaneDiv(divId));
		
		out.println("			<table width=\"100%\" cellpadding=\"0\" cellspacing=\"0\">");
		
		out.println("				<tr>");
		out.println("					<td width=\"100%\">");
		generateViolationsTable(out);
		out.println("					</td>");
		out.println("				</tr>");

		out.println("				<tr>");
		out.println("					<td width=\"100%\">");
		generateLinksTable(out);
		out.println("					</td>");
		out.println("				</tr>");
		
		out.println("			</table>");
		out.println("			</div>");
		
		out.println("		</td>");
		out.println("	</tr>");
		out.println("</table>");
	}
	
	/**
	 * A non-source rule gets the standard portlet footer holding only the "More" link. A source
	 * rule gets a hand-built footer of three cells: a spacer, the "Source View" link and the same
	 * "More" link.
	 */
	protected void generateLinksTable(PrintStream out) throws ReportException {
		boolean isSourceRule = ruleHelper.isSourceRule();
		String url = getXPListRuleLink();
		String compleListTitle = "More";
		String completeListLink = "<a class=\"noneUnderline\" href=\""+url+"\">"+compleListTitle+"</a>";
		
		if (!isSourceRule) {
			out.println(HTMLUtility.getPortletFooter(completeListLink));
		} else {
			String sourceUrl = ruleHelper.getSourceViewUrl(upPath);
			String sourceLink = "<a class=\"noneUnderline\" href=\""+sourceUrl+"\">Source View</a>";
			
			out.println("<table class=\"portletFooter\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
			out.println("\n\t<tbody>");
			out.println("\n  	<tr>");
			out.println("\n    		<td class=\"br\" align=\"center\" width=\"100%\" style=\"border-right: 0px;\">");
			out.println("\n       		&nbsp;");
			out.println("\n      	</td>");
			out.println("\n			<td class=\"br\" nowrap=\"true\" style=\"border-left: 0px; border-right: 0px;\">");
			out.println("\n			"+sourceLink);
			out.println("\n  		</td>");
			out.println("\n			<td nowrap=\"true\" style=\"border-left: 0px;\">");
			out.println("\n			"+completeListLink);
			out.println("\n  		</td>");
			out.println("\n		</tr>");
			out.println("\n	</tbody>");
			out.println("\n</table>");
		}
	}
	
	protected void generateViolationsTable(PrintStream out) throws ReportException{
		String tableId = "violation_table";
		out.println("			<table id=\""+tableId+"\" class=\"summarylist\" width=\"100%\">");
		out.println("           	<tbody>");
		out.println("					<tr>");
		out.println("						<th width=\"*%\" align=\"left\" style=\"padding: 0px 5px 0px 5px;\">");
		out.println("							Item");
		out.println("						</th>");
		out.println("					</tr>");
		
		if (isRuleExist){
			//show violations group list
			out.println("				<tr class=\"first\">");
			out.println("					<td>");
			// This total counts every violation of the rule. The per-group "Quanity" lines below
			// count only their own group.
			out.println("						<b>Total violations count: "+viewRule.getViolations().size()+"</b>");
			out.println("					</td>");
			out.println("				</tr>");

			// A raw collection, so each element is cast to ViolationGroup while iterating.
			Collection violGroups = viewRule.getViolationGroups();
			
			Iterator groupIter = violGroups.iterator();
			while (groupIter.hasNext()){
				ViolationGroup group = (ViolationGroup)groupIter.next();
				// colspan 1 matches the single "Item" header column.
				generateViolationGroup( group, out, tableId, 1);
			}
		} else {
			out.println("				<tr class=\"first\">");
			out.println("					<td>");
			out.println("						<img src=\"" + getImageFolder() + "NoViolationsList.gif" + "\" align=\"absmiddle\" border=\"0\">&nbsp;No items found");
			out.println("					</td>");
			out.println("				</tr>");
		}
		
		out.println("				</tbody>");
		out.println("			</table>");
	}
	
	/**
	 * Adds an underscore and the group id to the anchor from getXPListRuleLink, so the link
	 * targets that group within the rule's entry on the list page.
	 */
	protected void generateLinkToXpList(PrintStream out, ViolationGroup group, String title) throws ReportException{
		String url = getXPListRuleLink()+"_"+group.getId();
		String link = "<a href=\""+url+"\">"+title+"</a>";
		
		out.println("				<tr class=\"first\">");
		out.println("					<td valign=\"top\">");
		out.println("						"+link);
		out.println("					</td>");
		out.println("				</tr>");
	}
	
	/**
	 * Writes a heading row with the group's shared description and count, then one row per
	 * violation. The rows after the third are hidden, and a clickable toggle row follows whenever
	 * anything was hidden.
	 */
	protected void generateViolationGroup(ViolationGroup group, PrintStream out, String tableId, int colspan) throws ReportException {
		String imgPath = getImageFolder();
		
		String violDescr = group.getDescriptionCommonPart();
		out.println( "              <tr class=\"report\">");
		out.println( "                <td colspan=\""+colspan+"\" valign=\"top\">");
		out.println( "					<img align=\"absmiddle\" src=\"" + imgPath +"ViolationsList.gif" +"\"/>&nbsp;");
		out.println( "					<b>"+violDescr+"</b> Quanity: "+group.getViolationCount());
		out.println( "                </td>");
		out.println( "              </tr>");
		
		int showedViolationCount = 0;
		Iterator violIter = group.getViolations().iterator();
		while (violIter.hasNext()){
			// This local variable shadows the fact field. From here on, "fact" means the current
			// violation, not the rule fact.
			IViewViolationFact fact = (IViewViolationFact)violIter.next();
			String description = fact.getDescriptionConcretePart(upPath, group.getRule());
			
			String trId = "row_"+group.getId()+"_"+showedViolationCount;
			String style = null;
			showedViolationCount++;
			// After the increment, the counter holds the 1-based position. The fourth violation
			// gives 4 > 3, so its row gets display: none.
			if (showedViolationCount > VIOLATION_COUNT_TO_SHOW) {
				style = " style='display: none;' ";
			} else {
				style = "";
			}
			
			out.println( "              <tr class=\"first\" id=\"" + trId + "\"" + style + ">");
			out.println( "                <td colspan=\""+colspan+"\" style=\"padding-left:24px;\" valign=\"top\">");
			out.println( "					<img align=\"absmiddle\" src=\"" + imgPath +"Violation.gif"+"\"/>&nbsp;");
			out.println( "					"+description);
			out.println( "                </td>");
			out.println( "              </tr>");
		}
		
		// After the loop, the counter equals the number of violations iterated. The toggle row is
		// added only when more than three were written.
		if (showedViolationCount > VIOLATION_COUNT_TO_SHOW) {
			String spanId = group.getId()+".sender";
			String rowId = "row_"+group.getId();
			String showCaption = "Show More Violations";
			String hideCaption = "Hide More Violations";
			
			// Passes toggleSection the caption span id, the table id, the row-id prefix, the image
			// folder and both captions.
			String toggleFunction = "javascript:toggleSection('"+spanId+"','"+tableId+"','"+rowId+"','"+imgPath+"', 'true', '"+showCaption+"', '"+hideCaption+"');";
			
			out.println( "              <tr onmouseover=\"setHandCursor(this)\" onclick=\""+toggleFunction+"\">");
			out.println( "                <td colspan=\""+colspan+"\" style=\"border: 1px solid #C0DAEA; background: #F5F8FF; padding-left:24px;\">");
			out.println( "					<span name=\"showArrow\" id=\""+spanId+"\">");
			out.println( "						<img border=\"0\" align=\"absmiddle\" src=\"" + imgPath +"down_arrow.jpg" +"\"/>");
			out.println( "						"+showCaption);
			out.println( "					</span>");
			out.println( "              </tr>");
		}
	}
	
	/**
	 * Example: an upPath of "../" gives "../images/". Every image reference on the page goes
	 * through this method.
	 */
	protected String getImageFolder() {
		String imgPath = upPath + "images" + "/";
		return imgPath;
	}

	/**
	 * A missing property becomes the empty string. The cast requires any present value to be a
	 * String, otherwise a ClassCastException is thrown.
	 */
	protected String getScoreParameterValue(String paramName) {
		String value = (String)fact.getPropertyValue(paramName);
		String res = value == null ? "" : value;
		return res;
	}

	/**
	 * Writes a two-row table, a bold title row and then a content row. The content is inserted
	 * unescaped.
	 */
	protected void generateSubTable(PrintStream out, String title, String content) {
		out.println("			<table class=\"summarylist\" width=\"100%\">");
		out.println("           	<tbody>");
		out.println("					<tr class=\"second\">");
		out.println("						<td width=\"100%\" align=\"left\">");
		out.println("							<b>"+title+"</b>");
		out.println("						</td>");
		out.println("					</tr>");
		out.println("				    <tr class=\"first\">");
		out.println("						<td>");
		out.println("						"+content);
		out.println("						</td>");
		out.println("				    </tr>");
		out.println("				</tbody>");
		out.println("			</table>");
	}
	
	/**
	 * Sorts the given list in place, newest first, because the comparator compares the second date
	 * to the first. A later date therefore sorts ahead of an earlier one.
	 */
	protected void sortViolationsByDate(List facts) {
		Collections.sort(facts, new Comparator(){

			public int compare(Object o1, Object o2) {
				IViewViolationFact v1 = (IViewViolationFact)o1;
				IViewViolationFact v2 = (IViewViolationFact)o2;
				
				Date d1 = v1.getDate();
				Date d2 = v2.getDate();
				return d2.compareTo(d1);
			}
		});
	}		
	
	/**
	 * Looks up the "XPList" view through the navigation singleton. It joins upPath, a slash and
	 * that view's down path, then appends the rule's display id as the anchor.
	 */
	protected String getXPListRuleLink() throws ReportException  {
		IView view = Navigation.getInstance().findView("XPList");
		String url = upPath+"/"+view.getDownPath()+"#"+ruleConf.getDisplayId();
		return url;
	}
	
	/**
	 * Static, so the page location can be computed without an instance. execute uses the same
	 * value as the file path relative to the report root.
	 */
	public static String getXPDetailUrl(String ruleId) {
		return DetailHelper.getXPDetailUrl(ruleId, false);
	}
	
	protected String getRuleId() {
		return ruleID;
	}
	
	protected ReportRuleConfiguration getReportRuleConfiguration() {
		return ruleConf;
	}
	
}
