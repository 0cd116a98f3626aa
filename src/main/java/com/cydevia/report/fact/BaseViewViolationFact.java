/*
 * Wraps a violation fact and turns text templates into readable descriptions and fix hints by
 * replacing ${property} placeholders with the fact's property values. The description template is
 * chosen from a map keyed by the fact's violation type property, falling back to the key default.
 * Both setters should run before the getters, since the placeholder matcher is built on the
 * template text and needs a non-null how-to-fix template.
 */
package com.cydevia.report.fact;

import com.cydevia.qcentre.factbase.IViolationFactElement;
import com.cydevia.qcentreinteraction.RuleViolationFactElement;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;
import com.cydevia.report.ReportException;
import com.cydevia.report.ViewRule;
import com.cydevia.report.configuration.ReportRuleConfiguration.DescriptionData;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseViewViolationFact extends RuleViolationFactElement implements IViewViolationFact
{
    
    protected String howToFixTemplate;
    protected Map descriptionTemplates = new HashMap();

    public void setDescriptionTemplate(Map templates)
    {
        this.descriptionTemplates = templates;
    }
    
    public void setHowToFixTemplate(String template)
    {
        this.howToFixTemplate = template;
    }
        
    public BaseViewViolationFact(IViolationFactElement violation)
    {
        super(violation);
    }

    public String getHowToFix()
    {
        return getStringWithProcessedReplacements(howToFixTemplate);   
    }

    public String getDescriptionCommonPart()
    {
        DescriptionData descriptionData = getDescriptionData();
        String commonPart = descriptionData.getCommonPart();
        
        return getStringWithProcessedReplacements(commonPart);   
    }

    public String getDescriptionConcretePart(String pathToRoot, ViewRule factRule) throws ReportException
    {
        DescriptionData descriptionData = getDescriptionData();
        String concretePart = descriptionData.getConcretePart();
        
        return getStringWithProcessedReplacements(concretePart);   
    }
    
    public String getDescriptionId()
    {
        String descriptionId = (String)getPropertyValue("violation type");
        descriptionId = (descriptionId == null?"default":descriptionId);
        return descriptionId;
    }
    
    /**
     * Fails with a RuntimeException naming the fact id and key when the map lacks that entry, for
     * example when violation type is unset and no default entry was supplied.
     */
    protected DescriptionData getDescriptionData()
    {
        DescriptionData res = null;
        String violationType = getDescriptionId();
        
        res = (DescriptionData)descriptionTemplates.get(violationType);
        
        if (res == null)
        {
            throw new RuntimeException("Description data is empty for fact " + getId()+", description violation type "+violationType);
        }
        
        return res;
    }

    protected String getStringWithProcessedReplacements(String targetString)
    {
        String res = targetString;
        
        // Matches ${...} holding at least one letter, digit, underscore, hyphen, space or other
        // whitespace character between the braces.
        String reqexp = "\\$\\{[a-zA-Z_0-9 \\-\\t\\n\\x0B\\f\\r]+\\}";
        Pattern pattern = Pattern.compile(reqexp);
        Matcher matcher = pattern.matcher(targetString);
        while (matcher.find())
        {
            String group = matcher.group();
            // Strips the leading ${ and the trailing } to get the property name, so ${class name}
            // gives class name.
            String inline = group.substring(2,group.length()-1);
            // replaceAll reads its first argument as a regular expression and treats $ and \ in
            // its second specially, so the placeholder and the value both go through the
            // StringUtil helpers first.
            String encodedPattern = StringUtil.simplePatternEncode(group);
            String value = (String)getPropertyValue(inline);
            // A property with no value leaves its placeholder unchanged. Matching runs over the
            // original template, so inserted values are never scanned again, and a repeated
            // placeholder is replaced everywhere on its first match. For example, "Class ${cls}
            // has ${n} lines" with cls=Foo and n=900 gives "Class Foo has 900 lines".
            if (value != null)
            {
                res = res.replaceAll(encodedPattern, StringUtil.encodeReplacement(value));
            }
        }   
        
        return res;
    }

    /**
     * This base class accepts every fact.
     */
    public boolean isValid()
    {
        return true;
    }

}
