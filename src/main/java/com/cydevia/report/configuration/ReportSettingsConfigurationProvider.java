/*
 * Parses report-settings.xml once when init is called and serves per-rule report configuration
 * from the resulting DOM document. init must run before getInstance, which otherwise returns null,
 * and each later init replaces the shared instance. getRuleConfiguration finds the rule element
 * with a matching rule-id and walks its direct child elements. It dispatches on tag name to the
 * setters of a new ReportRuleConfiguration, and hands descriptions, preconditions and score off to
 * helper methods or to ScoreConfiguration. The tag and attribute constants are also used by
 * RuleConfigurationProvider and RuleConfiguration when reading rule-settings.xml.
 */
package com.cydevia.report.configuration;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.provider.ConfigurationResolver;
import com.cydevia.report.ReportException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for providing data for ReportRuleConfiguration 
 * and analyzer engine. It takes data from (...RootFolder.../report-settings.xml)
 *
 */
public class ReportSettingsConfigurationProvider {

	/**
	 * Key for description elements whose id attribute is missing or empty; several such elements
	 * share this key, so the last one read replaces the earlier ones.
	 */
	public static final String DEFAULT_DESCRIPTION_ID = "default";
    public static final String TAG_PROCESS_AUDIT = "process-audit";
    public static final String ATTR_RULE_ID = "rule-id";
    protected static final String TAG_XP_THEORY = "xp-theory";
    protected static final String TAG_REFERENCE = "reference";
    protected static final String TAG_NOTE = "note";
    public static final String TAG_RULE = "rule";
    protected static final String TAG_DESCRIPTIONS = "descriptions";
    protected static final String TAG_DESCRIPTION = "description";
    protected static final String TAG_DESCRIPTION_COMMON_PART = "common-part";
    protected static final String TAG_DESCRIPTION_CONCRETE_PART = 
            "concrete-part";
    protected static final String TAG_PRECONDITIONS = "preconditions";
    protected static final String TAG_PRECONDITION = "precondition";
    protected static final String TAG_PRIORITY = "priority";
    protected static final String TAG_TITLE = "title";
    protected static final String TAG_DISPLAY_ID = "display-id";
    protected static final String TAG_HOW_TO_FIX = "how-to-fix";
    protected static final String TAG_INSTRUCTION = "instruction";
    protected static final String TAG_HOW_IT_WORKS = "how-it-works";
    protected static final String TAG_SCORE = "score";
    protected static final String TAG_CHARACTERISTIC = "characteristic";
    
    /**
     * Parsed once in the constructor and read afterwards by getElementRule and
     * getCharacteristicElements; nothing reloads it.
     */
    protected Document doc;
    /**
     * Null until init succeeds; if init throws, any previous instance stays in place because the
     * assignment never happens.
     */
    protected static ReportSettingsConfigurationProvider provider;

    
    public static void init(String configurationPath) throws ReportException {
        provider = new ReportSettingsConfigurationProvider(configurationPath);        
    }
    /**
     * Constructor is not public; instances are created through init.
     * @param configurationPath path used to resolve report-settings.xml
     * @throws ReportException if the settings file can't be resolved or parsed
     */
    protected ReportSettingsConfigurationProvider(String configurationPath) 
            throws ReportException {
        try {
            // Any failure to resolve or parse the file is wrapped in ReportException, so no
            // instance is created in that case.
            File reportSettingsPath =
                    ConfigurationResolver.getInstance().resolveConfigurationFile(
                            1, 
                            configurationPath, 
                            "/report-settings.xml");
            doc = DOMHelper.parseDocument(reportSettingsPath);
        } catch (Exception e) {
            throw new ReportException(e);
        }
   }
    
    public static ReportSettingsConfigurationProvider getInstance() {
        return provider;
    }

    /**
     * A new configuration is built on every call, with nothing cached, and processed text is
     * recomputed each time.
     */
    public ReportRuleConfiguration getRuleConfiguration(String ruleID) throws 
            ReportException {
        ReportRuleConfiguration conf = new ReportRuleConfiguration(ruleID);
        
        Element elRule = getElementRule(ruleID);
        NodeList nlChilds = elRule.getChildNodes();
        // Only direct child elements are handled, and unknown tags are ignored. A repeated tag
        // overwrites the earlier value; repeated descriptions tags add entries to the map instead,
        // and repeated preconditions tags replace the list.
        for(int i=0; i<nlChilds.getLength(); ++i) {
            Node node = nlChilds.item(i);
            if (node instanceof Element) {
                Element child = (Element)node;
                String tagName = child.getTagName();
                
                if (TAG_DESCRIPTIONS.equals(tagName)) {
                    initDescription(child, conf);
                } else if (TAG_INSTRUCTION.equals(tagName)) {
                	conf.setInstrcution(DOMHelper.getContainedText(node));
                } else if (TAG_HOW_IT_WORKS.equals(tagName)) {
                    conf.setHowItWorks(DOMHelper.getContainedText(node));
                } else if (TAG_TITLE.equals(tagName)) {
                    conf.setTitle(DOMHelper.getContainedText(node));
                } else if (TAG_DISPLAY_ID.equals(tagName)) {
                    conf.setDisplayId(DOMHelper.getContainedText(node));
                } else if (TAG_PRIORITY.equals(tagName)) {
                    // Integer.parseInt throws an unchecked NumberFormatException for text such as
                    // " 3" or "high", and that exception passes out of this method without being
                    // wrapped in ReportException.
                    conf.setPriority(Integer.parseInt(DOMHelper.getContainedText(node)));
                } else if (TAG_HOW_TO_FIX.equals(tagName)) {
                    conf.setHowToFix(DOMHelper.getContainedText(node));
                } else if (TAG_SCORE.equals(tagName)) {
                    // A fresh ScoreConfiguration is built for each score tag, so a second score
                    // tag replaces the first one completely.
                    ScoreConfiguration scoreConf = new ScoreConfiguration();
                    scoreConf.init(child);
                    conf.setScoreConfigiration(scoreConf);
                } else if (TAG_XP_THEORY.equals(tagName)) {
                    conf.setXpTheory(DOMHelper.getContainedText(node));
                } else if (TAG_REFERENCE.equals(tagName)) {
                    conf.setReference(DOMHelper.getContainedText(node));
                } else if (TAG_NOTE.equals(tagName)) {
                    conf.setNote(DOMHelper.getContainedText(node));
                } else if (TAG_PRECONDITIONS.equals(tagName)) {
                    initPreconditions(child, conf);
                }                
            }
        }
        return conf;
    }
    
    /**
     * getElementsByTagName finds precondition elements at any depth below preconditions and
     * returns them in document order; their text goes into the list unprocessed.
     */
    protected void initPreconditions(Element elPreconditions, 
            ReportRuleConfiguration conf) {
        List preconditions = new ArrayList();
        
        NodeList nlPrecondition = elPreconditions.getElementsByTagName(
                TAG_PRECONDITION);
        for(int i=0; i<nlPrecondition.getLength(); ++i) {
            Element elPrecondition = (Element)nlPrecondition.item(i);
            String precond = DOMHelper.getContainedText(elPrecondition);
            preconditions.add(precond);
        }
        
        conf.setPreconditions(preconditions);
    }


    /**
     * Description elements are matched at any depth. A missing common-part or concrete-part child
     * leaves that part as "", and that empty string still goes through processContent.
     */
    protected void initDescription(Element elDescriptions, ReportRuleConfiguration conf) 
            throws ReportException {
        NodeList nlDescription = elDescriptions.getElementsByTagName(
                TAG_DESCRIPTION);
        for(int i=0; i<nlDescription.getLength(); ++i) {
            Element elDescription = (Element)nlDescription.item(i);
            String descriptionId = elDescription.getAttribute("id");
            // DOM getAttribute returns "" for an absent attribute, so a description without an id
            // falls to the default key through the empty-string test.
            if (descriptionId == null || "".equals(descriptionId)) {
                descriptionId = DEFAULT_DESCRIPTION_ID;
            }
            String commonPart = "";
            String concretePart = "";
            
            Element elCommonPart = DOMHelper.getContainedElement(elDescription, 
                    TAG_DESCRIPTION_COMMON_PART);
            if (elCommonPart != null) {
                commonPart = DOMHelper.getContainedText(elCommonPart);
                
            }
            Element elConcretePart = DOMHelper.getContainedElement(elDescription, 
                    TAG_DESCRIPTION_CONCRETE_PART);
            if (elConcretePart != null) {
                concretePart = DOMHelper.getContainedText(elConcretePart);
            }
            
            conf.addDescription(descriptionId, commonPart, concretePart);
        }
    }
    
    /**
     * The result depends on the process-audit root element being present in the parsed document.
     */
    public List getCharacteristicElements() {
        Element root = DOMHelper.getContainedElement(doc, TAG_PROCESS_AUDIT); 
        return DOMHelper.getContainedElements(root, TAG_CHARACTERISTIC);
    }

    /**
     * Searches every rule element in the document and takes the first one whose rule-id matches. A
     * null ruleID throws NullPointerException at the equals call, and no match throws
     * ReportException.
     */
    protected Element getElementRule(String ruleID) throws ReportException {
        Element res = null;
        NodeList nlRule = doc.getElementsByTagName(TAG_RULE);
        for(int i=0; i<nlRule.getLength(); ++i) {
            Element elRule = (Element)nlRule.item(i);
            String id = elRule.getAttribute(ATTR_RULE_ID);
            if (ruleID.equals(id)) {
                res = elRule;
                break;
            }    
        }
        
        if (res == null) {
            throw new ReportException(
                    "There's no xml rule element for rule " + ruleID);
        }
        
        return res;
    }


}
