/*
 * Parses rule-settings.xml once when init is called. It indexes each rule element by its rule-id
 * and collects the common parameter elements by id, then builds a new RuleConfiguration from the
 * stored element on each request. getInstance returns null until init has run. A missing
 * common-configuration element under the process-audit root makes construction fail with
 * ReportException.
 */
package com.cydevia.report.configuration;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.provider.ConfigurationResolver;
import com.cydevia.report.ReportException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class is responsible for providing data for RuleConfiguration. It takes
 * data from (...RootFolder.../rule-settings.xml)
 *
 */
public class RuleConfigurationProvider {
    protected static RuleConfigurationProvider provider;
    
    /**
     * Keys are rule-id values. A rule without the attribute is stored under "", and a duplicate id
     * keeps the element read last.
     */
    protected Map ruleMap = new HashMap();
    protected Map commonConfigurationParameters = new HashMap();
    
    /**
     * Constructor is not public; instances are created through init.
     * @param ruleSettingsPath path used to resolve rule-settings.xml
     * @throws ReportException if the settings file can't be resolved or parsed
     */
    protected RuleConfigurationProvider(String ruleSettingsPath) 
            throws ReportException {
        try {
            File ruleSettingsFile  = ConfigurationResolver.getInstance().
                    resolveConfigurationFile(
                            1, 
                            ruleSettingsPath, 
                            "/rule-settings.xml");
            
            Document doc = DOMHelper.parseDocument(ruleSettingsFile);
            // If parsing yields null, both maps stay empty and getRuleConfiguration returns null
            // for every id.
            if (doc != null) {
                Element elRoot = DOMHelper.getContainedElement(doc, ReportSettingsConfigurationProvider.
                        TAG_PROCESS_AUDIT);
                initCommonConfigurationParameters(elRoot);
                NodeList nlRules = doc.getElementsByTagName(ReportSettingsConfigurationProvider.TAG_RULE);
                for(int i=0; i<nlRules.getLength(); ++i) {
                    Element elRule = (Element)nlRules.item(i);
                    String ruleID = elRule.getAttribute(ReportSettingsConfigurationProvider.ATTR_RULE_ID);
                    ruleMap.put(ruleID, elRule);
                }
            }
        } catch (Exception e) {
            throw new ReportException(e);
        }
    }

    protected void initCommonConfigurationParameters(Element elRoot) throws Exception {
        Element elCommonParams = DOMHelper.getContainedElement(elRoot, 
                "common-configuration");
        if (elCommonParams != null) {
            // Parameter elements are matched at any depth under common-configuration; a duplicate
            // id keeps the element read last.
            NodeList nlParams = elCommonParams.getElementsByTagName("parameter");
            for(int i=0; i<nlParams.getLength(); ++i) {
                Element elParam = (Element)nlParams.item(i);
                String paramId = elParam.getAttribute("id");
                commonConfigurationParameters.put(paramId, elParam);
            }
        } else {
            // This checked exception is caught by the constructor and rethrown as ReportException.
            throw new Exception("Element common-configuration is absent");
        }
    }

    public static void init(String ruleSettingsPath) throws ReportException {
        provider = new RuleConfigurationProvider(ruleSettingsPath);
    }
    
    public static RuleConfigurationProvider getInstance() {
        return provider;
    }
    
    /**
     * Returns null for an unknown rule id instead of throwing. Each call re-walks the stored
     * element and builds a fresh parameter tree.
     */
    public RuleConfiguration getRuleConfiguration(String ruleID) throws 
            Exception {
        RuleConfiguration res = null;
        Element elRule = (Element)ruleMap.get(ruleID);
        if (elRule != null) {
            res = new RuleConfiguration(elRule, commonConfigurationParameters);
        }
        return res;
    }
}
