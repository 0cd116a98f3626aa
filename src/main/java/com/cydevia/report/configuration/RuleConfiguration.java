/*
 * Turns one rule element from rule-settings.xml into a tree of RuleParameterConfiguration nodes.
 * init reads instance-id and rule-id, then builds one root node named "parameters" for each
 * parameters element below the rule. processEntries fills each root by recursing through nested
 * parameter elements. A parameter with refid draws its data from the common parameter elements
 * that RuleConfigurationProvider passes in, and an unknown refid throws a RuntimeException. Leaf
 * nodes carry values and inner nodes carry children.
 */
package com.cydevia.report.configuration;

import com.cydevia.core.util.xml.DOMHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Provides access to a particular rule configuration
 * (parameter list, instance ID). 
 *
 */
public class RuleConfiguration {
    /**
     * Holds one root node per parameters element, in document order.
     */
    protected List parameters = new ArrayList();
    protected String instanceID;
    protected String ruleId;
    /**
     * Maps common parameter ids to their elements; the provider's map is stored by reference, not
     * copied.
     */
    protected Map commonConfigurationParameters;
    
    
    public RuleConfiguration(Element elRule, Map commonConfigurationParameters) {
        init(elRule, commonConfigurationParameters);
    }

    protected void init(Element elRule, Map commonConfigurationParameters) {
        // Absent attributes come back as "" from DOM getAttribute, not as null.
        instanceID = elRule.getAttribute("instance-id");
        ruleId = elRule.getAttribute(ReportSettingsConfigurationProvider.ATTR_RULE_ID);
        this.commonConfigurationParameters = commonConfigurationParameters;
        
        // getElementsByTagName matches parameters elements at any depth below the rule, not only
        // direct children.
        NodeList nlElems = elRule.getElementsByTagName("parameters");
        for(int j=0; j<nlElems.getLength(); ++j) {            
            Element elElement = (Element)nlElems.item(j);            
            RuleParameterConfiguration element = 
                    initRuleElement(elElement);
            parameters.add(element);
        }        
    }

    public String getInstanceID() {
        return instanceID;
    }
    
    /**
     * Parameters are represented in hierarchical format.
     * @return list of root parameter configurations
     */
    public List getParameters() {
        return parameters;
    }
    
    /**
     * The root node always has id and name "parameters". A parameters element with no child
     * elements becomes a leaf root with no value set.
     */
    public RuleParameterConfiguration initRuleElement(Element elElement) {
        RuleParameterConfiguration root = new RuleParameterConfiguration(
                "parameters");
        root.setName("parameters");        
        if (!isLeaf(elElement)) {
            root.setLeaf(false);
            processEntries(root, elElement);
        } else {
            root.setLeaf(true);
        }
        
        return root;
    }
    
    protected void processEntries(RuleParameterConfiguration parent, 
            Element parameters) {
        // Only direct children: nested parameters are attached by the recursion below.
        List nlParam = DOMHelper.getContainedElements(parameters, "parameter");
        for(int i=0; i<nlParam.size(); ++i) {
            Element elParam = (Element)nlParam.get(i);            
            String description = null;
            String value = null;
            String name = null;
            String id = null;
            String displayName = null;
            String cydeviaId = null;
            // With refid set, description, value, displayName and cydevia-id come from the common
            // parameter. name and id come from the local element when present, otherwise from the
            // common one. Example: local id="p1" and refid="c" give id "p1", and the name comes
            // from "c" unless a local name exists.
            if (elParam.hasAttribute("refid")) {
                String paramId = elParam.getAttribute("id");
                String refid = elParam.getAttribute("refid");                
                Element elCommonParameter = getCommonConfigurationParameters(
                        refid, paramId);
                // In the refid case the description and value always come from the common element;
                // description or value attributes on the local element are not read.
                description = elCommonParameter.getAttribute(
                        "description");
                value = elCommonParameter.getAttribute("value");
                name = elParam.hasAttribute("name") ? 
                        elParam.getAttribute("name") : 
                            elCommonParameter.getAttribute("name");
                id = elParam.hasAttribute("id") ? 
                        elParam.getAttribute("id") : 
                            elCommonParameter.getAttribute("id");
                if (elCommonParameter.hasAttribute("displayName")) {
                	displayName = elCommonParameter.getAttribute(
                            "displayName");
                }
                if (elCommonParameter.hasAttribute("cydevia-id")) {
                	cydeviaId = elCommonParameter.getAttribute(
                            "cydevia-id");
                }
            } else {
                // Without refid, displayName and cydeviaId stay unset on the entry.
                description = elParam.getAttribute("description");
                name = elParam.getAttribute("name");
                id = elParam.getAttribute("id");
                value = elParam.getAttribute("value");
            }
            
            // The entry is attached to its parent before the recursion runs, so siblings and their
            // subtrees keep document order.
            RuleParameterConfiguration entry = new RuleParameterConfiguration(id);
            entry.setName(name);
            entry.setDescription(description);
            if (displayName != null) {
            	entry.setDisplayName(displayName);
            }
            if (cydeviaId != null) {
            	entry.setCydeviaId(cydeviaId);
            }
            
            parent.addChild(entry);
            
            // Only leaves receive a value. For example, a parameter with value="x" that contains a
            // nested parameter becomes an inner node, and the "x" is dropped.
            if (!isLeaf(elParam)) {
                entry.setLeaf(false);
                processEntries(entry, elParam);
            } else {
                entry.setLeaf(true);
                entry.setValue(value);
            }
        }
    }


    /**
     * The id argument appears only in the error message; the lookup itself uses refid alone.
     */
    protected Element getCommonConfigurationParameters(String refid, 
            String id) {
        Element elCommonParameter = (Element)commonConfigurationParameters.get(refid);
        if (elCommonParameter == null) {
            throw new RuntimeException("Rule " + ruleId + 
                    ", absent common parameter: " + refid + " for parameter: " + id);
        }
        return elCommonParameter;
    }
    
    /**
     * Only element children count, so text or comment nodes do not stop an element from being a
     * leaf. For example, a parameter element that contains only text is a leaf.
     */
    protected boolean isLeaf(Element el) {
        boolean isLeaf = true;
        NodeList childs = el.getChildNodes();
        for(int j=0; j<childs.getLength(); ++j) {            
            Node node = childs.item(j);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                isLeaf = false;
                break;
            }            
        }
        return isLeaf;
    }

}
