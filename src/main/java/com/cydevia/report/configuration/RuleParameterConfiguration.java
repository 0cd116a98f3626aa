/*
 * Holds one node of a rule's parameter tree: an id fixed by the constructor, optional texts (name,
 * description, display name, cydevia id, value), a leaf flag, and the child nodes that addChild
 * appends. The has-methods only test whether the matching text is non-null, so an empty string
 * still counts as set.
 */
package com.cydevia.report.configuration;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a rule's parameter tree from rule-settings.xml. A leaf holds a value; any other
 * node holds its children in document order.
 */
public class RuleParameterConfiguration {
    protected String id;
    protected String name;
    protected String description;
    protected String displayName;
    protected String cydeviaId;
    protected String value;
    /**
     * False until setLeaf(true) is called, so a newly built node is treated as an inner node.
     */
    protected boolean isLeaf;
    protected List children = new ArrayList();

    public RuleParameterConfiguration(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean hasDisplayName() {
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean hasCydeviaId() {
        return cydeviaId != null;
    }

    public String getCydeviaId() {
        return cydeviaId;
    }

    public void setCydeviaId(String cydeviaId) {
        this.cydeviaId = cydeviaId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public void addChild(RuleParameterConfiguration child) {
        children.add(child);
    }

    /**
     * RuleParameterConfiguration children in the order they were added.
     */
    public List getChildren() {
        // The live list is returned, not a copy, so a caller that adds or removes entries changes
        // this node's children.
        return children;
    }
}
