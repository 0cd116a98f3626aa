/*
 * Renders a work-item violation by replacing every ${work item} placeholder in the base
 * description with an HTML link to that item. LinkGenerator supplies the URL from the item's ID,
 * and the link text is the escaped ID and title joined by " - ".
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.fact.BaseViewViolationFact;
import com.cydevia.report.util.LinkGenerator;

public class WorkitemViewFact extends BaseViewViolationFact{

	protected final static String PROPERTY_WORKITEM_ID="workitemID";
	protected final static String PROPERTY_TITLE="title";
	
	public WorkitemViewFact(IViolationFactElement violation){
		super(violation);
	}
	
	@Override
	public String getDescriptionConcretePart(String pathToRoot,ViewRule factRule){
 		// The method declares no checked exception, so a ReportException from the base class is
 		// wrapped in a RuntimeException.
 		try {
 			 String res=super.getDescriptionConcretePart(pathToRoot, factRule);
 			 // If the ID or title is missing, escapeHtml returns null and string concatenation
 			 // writes the word null into the link.
 			 String url="<a target=\"top\" href=\"" +
 			 			escapeHtml(LinkGenerator.getWorkitemUrl(getWorkitemID())) +
 			 			"\">" + escapeHtml(getWorkitemID()) + " - " + escapeHtml(getTitle()) + "</a>";
 			 url = StringUtil.encodeReplacement(url);
 			 res=res.replaceAll("\\$\\{work item\\}",url);
			return res;
		} catch (ReportException re) {
			throw new RuntimeException(re);
		}
	}
	
	protected String getWorkitemID(){
		return (String)this.getPropertyValue(PROPERTY_WORKITEM_ID);
	}

	protected String getTitle(){
		return (String)this.getPropertyValue(PROPERTY_TITLE);
	}
	
	private static String escapeHtml(String text){
		if(text==null){
			return null;
		}
		StringBuffer buf=new StringBuffer(text.length());
		for(int i=0;i<text.length();i++){
			char c=text.charAt(i);
			switch(c){
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '&': buf.append("&amp;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}
