/*
 * Builds the report text for a duplicated-code finding that is tied to a structure element rather
 * than to a single violation fact. setStructureElement stores the element and snapshots its facts;
 * the concrete description and the validity check both walk that snapshot. The concrete part
 * repeats one configured template per fact, filling in a source link, the fact's line and the
 * element's shared line count. Templates are chosen from the description map by the "violation
 * type" property, with "default" when it is absent. setStructureElement and setDescriptionTemplate
 * must run before the description, line-count, author, date, id or validity methods.
 */
package com.cydevia.report.fact.xpfact;

import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;
import com.cydevia.qcentreinteraction.RuleViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportEnvironment;
import com.cydevia.report.configuration.ReportRuleConfiguration;
import com.cydevia.report.fact.IViewViolationFact;
import com.cydevia.report.util.LinkGenerator;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class represents CPDViolationFact member of component.
 * 
 * In comparison to the other fact classes (like CheckStyleViewFact for example, which is
 * bounded to a fact) this class is bounded to StructureElement.
 * 
 * The concrete part of the description lists all facts of the structure element.
 */
public class CPDViolationFact extends RuleViolationFactElement implements IViewViolationFact {
	/**
	 * Property key read from the structure element, not from the individual facts, so every fact
	 * entry shows the same count.
	 */
	protected static final String PROPERTY_LINES = "lines";
	
	/**
	 * Raw list of IFactElement built by Arrays.asList over the element's facts; it stays null
	 * until setStructureElement runs.
	 */
	protected List facts;
	
	protected String howToFixTemplate;
	/**
	 * Maps a description id, as returned by getDescriptionId, to a
	 * ReportRuleConfiguration.DescriptionData entry.
	 */
	protected Map descriptionTemplate;
	protected IStructureElement structureElement;
	
	public CPDViolationFact() {
		// The base element gets null; id, author, date and line count are read from
		// structureElement instead.
		super(null);
	}

	public void setDescriptionTemplate(Map descriptionTemplate) {
		this.descriptionTemplate = descriptionTemplate;
	}
	
	public void setHowToFixTemplate(String howToFixTemplate) {
		this.howToFixTemplate = howToFixTemplate;
	}

	public void setStructureElement(IStructureElement strElem) {
		this.structureElement = strElem;
		
		// Each call replaces the snapshot, so later descriptions and validity checks follow the
		// most recently set element.
		facts = Arrays.asList(strElem.listFacts());
	}
	
	public String getHowToFix() {
		return howToFixTemplate;
	}


	/* 
	 * (non-Javadoc)
	 * 
	 * @see com.cydevia.report.fact.IViewViolationFact#getDescriptionCommonPart()
	 */
	public String getDescriptionCommonPart() {
		ReportRuleConfiguration.DescriptionData descriptionData = getDescriptionData();
		String commonPart = descriptionData.getCommonPart();

		return commonPart;
	}

	/**
	 * @param pathToRoot
	 * @param factRule
	 * @return concret part of violation html description.
	 */
	public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) {
		try {
			StringBuffer buf = new StringBuffer();
			
			// Read once before the loop because the count belongs to the whole structure element.
			String strLineCount = getLines();

			Iterator factIter = facts.iterator();
			while (factIter.hasNext()) {
				IFactElement fact = (IFactElement) factIter.next();
				
				// The template is fetched on every pass, and each pass starts from the unfilled
				// concrete part because replaceAll returns new strings and leaves the template
				// unchanged.
				ReportRuleConfiguration.DescriptionData descriptionData = getDescriptionData();
				
				String res = descriptionData.getConcretePart();

				String path = (String) fact.getPropertyValue("path", null);
				String packName = (String) fact.getPropertyValue("package", null);
				String className = (String) fact.getPropertyValue("class", null);
				String strLine = (String) fact.getPropertyValue("line", null);
				// A missing or non-numeric "line" property throws NumberFormatException, which the
				// ReportException handler below does not catch.
				int line = Integer.parseInt(strLine);
				
				String webClientUrl = LinkGenerator.getWebClientUrl(path, line);
				
				String url = null;
				// The link label falls back to the file path when the package is null or empty;
				// package "a.b" with class "C" gives "a.b.C".
				if (packName == null || "".equals(packName)) {
					url = path;
				} 
				else {
					url = packName + "." + className;
				}
				
				String link = "<a target=\"top\" href=\"" + webClientUrl + "\">"+ url + "</a>";
	
				// Values go through StringUtil.encodeReplacement because replaceAll gives '$' and
				// backslash special meaning in the replacement text.
				res = res.replaceAll("\\$\\{cpd-link\\}", StringUtil.encodeReplacement(link));
				res = res.replaceAll("\\$\\{line\\}", StringUtil.encodeReplacement(strLine));
				res = res.replaceAll("\\$\\{line count\\}", StringUtil.encodeReplacement(strLineCount));
				
				buf.append(res);
				
				// The separator goes only between entries: two facts give "A<br>B", and an empty
				// fact list gives "".
				if (factIter.hasNext()) {
					buf.append("<br>");
				}
			}
			return buf.toString();
		} 
		catch (ReportException re) {
			// Wrapped in an unchecked exception so the method can keep a signature with no checked
			// exception.
			throw new RuntimeException(re);
		}
	}

	protected ReportRuleConfiguration.DescriptionData getDescriptionData() {
		ReportRuleConfiguration.DescriptionData res = null;
		
		String violationType = getDescriptionId();
		res = (ReportRuleConfiguration.DescriptionData) descriptionTemplate.get(violationType);
		
		return res;
	}
	
	public String getDescriptionId() {
		String descriptionId = (String) getPropertyValue("violation type");
		// A violation without a "violation type" property uses the template stored under
		// "default".
		descriptionId = descriptionId == null ? "default" : descriptionId;
		
		return descriptionId; 
	}
	
	protected String getLines() {
		return (String) structureElement.getPropertyValue(PROPERTY_LINES, null);
	}

	public String getAuthor() {
		return (String) structureElement.getPropertyValue("author", null);
	}

	public Date getDate() {
		// The raw tag is parsed by Utils.getDate here, while getDateInSimpleFormat returns the
		// same tag unparsed.
		return Utils.getDate(this.structureElement.getTag());
	}
	
	public String getDateInSimpleFormat() {
		return this.structureElement.getTag();
	}
	
	public String getId() {
		return this.structureElement.getId();
	}
	
	public boolean isValid() {
		boolean isValid = true;
		
		Iterator factIter = facts.iterator();
		while (factIter.hasNext()) {
			IFactElement fact = (IFactElement) factIter.next();
			
			String path = (String) fact.getPropertyValue("path", null);
			
			// check existence of file in file system.
			File file = new File(ReportEnvironment.getReportInstance().getBasedir(), path);
			// The check stops at the first fact whose path is missing under the base directory; an
			// empty fact list counts as valid.
			if (!file.exists()) {
				isValid = false;
				break;
			}
		}
		
		return isValid;
	}
}
