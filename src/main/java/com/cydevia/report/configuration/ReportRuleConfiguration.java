/*
 * Holds the report text and metadata for one rule, built by
 * ReportSettingsConfigurationProvider.getRuleConfiguration from that rule's element in
 * report-settings.xml. The description parts, how-to-fix, instruction, how-it-works, xp-theory and
 * note setters pass their text through processContent. That method first applies
 * StringUtil.processReplacements and then ParameterReplacementHelper, keyed by the ruleId given to
 * the constructor. Title, display id, reference, priority, preconditions and score are stored
 * exactly as given. The getters return the stored fields directly.
 */
package com.cydevia.report.configuration;

import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.report.ReportException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class contains all information about report like ability to get "how to 
 * fix" issue and warning description etc.
 * Data for this class is taken from (...RootFolder.../report-settings.xml).
 * 
 */
public class ReportRuleConfiguration {
    protected String xpTheory;
    protected String reference;
    protected String note;
    /**
     * Keys are description ids and values are DescriptionData pairs; because put is used, adding a
     * second description with the same id replaces the first.
     */
    protected Map descriptions = new HashMap();
    protected String howToFix;
    protected int priority;
    protected String title;    
    protected String displayId;
    protected String instruction;
    protected String howItWorks;
    protected List preconditions = new ArrayList();
    /**
     * Remains null when the rule element has no score child, because the provider calls the setter
     * only for that tag.
     */
    protected ScoreConfiguration scoreConfigiration;
    /**
     * Passed to ParameterReplacementHelper on every processed setter call, so it must be set
     * before any of them runs; the constructor guarantees that.
     */
    protected String ruleId;

    public ReportRuleConfiguration(String ruleId) {
        this.ruleId = ruleId; 
    }
    /**
     * Affected objects for each audited object is described by 2 parts:
     * common part is described by single xml file, and unique part is generated 
	 * by software at runtime. This class simply contains references to that data. 
     */
    public static class DescriptionData {
        /**
         * Both parts are stored after processContent has run on them, not as raw XML text.
         */
        protected String commonPart;
        protected String concretePart;
        
        public DescriptionData(String commonPart, String concretePart) {
            this.commonPart = commonPart;
            this.concretePart = concretePart;
        }
        
        
        public String getCommonPart() {
            return commonPart;
        }
        
        public String getConcretePart() {
            return concretePart;
        }
    }
    
    public ScoreConfiguration getScoreConfigiration() {
        return scoreConfigiration;
    }


    public void setScoreConfigiration(ScoreConfiguration scoreConfigiration) {
        this.scoreConfigiration = scoreConfigiration;
    }


    /**
     * Returns the live map rather than a copy, so changes made by a caller alter this
     * configuration.
     */
    public Map getDescription() {
        return descriptions;
    }
    
    public String getHowToFix() {
        return howToFix;
    }
    
    public String getInstruction() {
        return instruction;
    }
    
    public String getHowItWorks() {
        return howItWorks;
    }
    
    public int getPriority() {
        return priority;
    }


    public String getTitle() {
        return title;
    }


    public String getDisplayId() {
        return displayId;
    }

    /**
     * Both parts are processed before the put, so a failure in either throws ReportException and
     * leaves the map unchanged.
     */
    public void addDescription(String descriptionId, String commonPart, 
            String concretePart) throws ReportException {
        commonPart = processContent(commonPart);
        concretePart = processContent(concretePart);
        descriptions.put(descriptionId, new DescriptionData(commonPart, 
                concretePart));
    }
    
    public void setHowToFix(String howToFix) throws ReportException {
        this.howToFix = processContent(howToFix);
    }    

    public void setInstrcution(String instruction) throws ReportException {
        this.instruction = processContent(instruction);
    }
    
    public void setHowItWorks(String howItWorks) throws ReportException {
        this.howItWorks = processContent(howItWorks);
    }
    public void setPriority(int priority) {
        this.priority = priority;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }


    public String getReference() {
        return reference;
    }


    public void setReference(String reference) {
        this.reference = reference;
    }


    public String getXpTheory() {
        return xpTheory;
    }


    public void setXpTheory(String xpTheory) throws ReportException {
        this.xpTheory = processContent(xpTheory);
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) throws ReportException {
        this.note = processContent(note);
    }
    
    
    /**
     * Returns the live list; setPreconditions replaces the list as a whole instead of merging into
     * it.
     */
    public List getPreconditions() {
        return preconditions;
    }


    public void setPreconditions(List preconditions) {
        this.preconditions = preconditions;
    }


    /**
     * Example: displayId "R1" and title "Loops" give "R1 - Loops"; if either field is unset,
     * string concatenation renders it as "null".
     */
    public String getNameWithDisplaId() {
        String res = displayId + " - " + title;
        return res;
    }


    /**
     * The output of the StringUtil pass becomes the input of the per-rule parameter pass. Any
     * exception from either pass, unchecked ones included, is wrapped so that callers deal with a
     * single checked type.
     */
    protected String processContent(String content) throws ReportException {        
        try {
            String formatedContent = StringUtil.processReplacements(content);
            ParameterReplacementHelper replacementHelper = 
                    new ParameterReplacementHelper();
            String res = replacementHelper.processReplacements(formatedContent, 
                    ruleId);
            return res;
        } catch (Exception e) {
            throw new ReportException(e);
        }
    }

}
