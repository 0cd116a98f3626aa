/*
 * Holds a score formula and its named parameters, read from a score element by init. init stores
 * the formula text and creates one Parameter for each parameter element under parameters.
 * getFormula applies StringUtil.processReplacements on every call, so the stored formula stays
 * raw.
 */
package com.cydevia.report.configuration;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.qcentreinteraction.audit.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScoreConfiguration {
    protected String formula;
    /**
     * init appends to this list, so calling init twice on the same object duplicates the
     * parameters.
     */
    protected List parameters = new ArrayList();
    
    public class Parameter {
        protected String name;
        protected String description;
        
        /**
         * If name or description children repeat, the last one wins; an absent child leaves that
         * field null.
         */
        public void init(Element elParam) {
            NodeList nlChilds = elParam.getChildNodes();
            for(int i=0; i<nlChilds.getLength(); ++i) {
                Node node = nlChilds.item(i);
                if (node instanceof Element) {
                    Element child = (Element)node;
                    String tagName = child.getTagName();
                    if ("name".equals(tagName)) {
                        name = DOMHelper.getContainedText(child);
                    } else if ("description".equals(tagName)) {
                        description = DOMHelper.getContainedText(child);
                    }
                }
            }
        }
        public String getDescription() {
            return description;
        }
        public String getName() {
            return name;
        }
    }

    public String getFormula() {
        String res = null;
        // A null formula skips the replacement step and is returned as null.
        if (formula != null) {
            res = StringUtil.processReplacements(formula);
        }
        return res;
    }
    public List getParameters() {
        return parameters;
    }
    
    public void init(Element elScore) {
        Element elFormula = DOMHelper.getContainedElement(elScore, "formula");
        formula = DOMHelper.getContainedText(elFormula);
        
        Element elParams = DOMHelper.getContainedElement(elScore, "parameters");
        if (elParams != null) {
            // Parameter elements are matched at any depth under parameters and are added in
            // document order.
            NodeList nlParams = elParams.getElementsByTagName("parameter");
            for(int i=0; i<nlParams.getLength(); ++i) {
                Node node = nlParams.item(i);
                if (node instanceof Element) {
                    Parameter param = new Parameter();
                    param.init((Element)node);
                    parameters.add(param);
                }
            }
        }
    }
    
}
