/*
 * Small replacement, written from its callers, for the maker's factbase library, which can't be
 * had. A factbase is a tree of structure elements and facts that a check of the project left.
 */
package com.cydevia.qcentre.factbase.impl;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.qcentre.factbase.IBaseElement;
import com.cydevia.qcentre.factbase.IFactBase;
import com.cydevia.qcentre.factbase.IFactBaseVisitor;
import com.cydevia.qcentre.factbase.IFactElement;
import com.cydevia.qcentre.factbase.IStructureElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;

/**
 * A factbase read from its XML file:
 * <pre>
 * &lt;factbase layout-project="id" artifact-id="artifact"&gt;      (both only in a multi-repository project)
 *   &lt;structure id="…" type="…" tag="…"&gt;                       (any depth)
 *     &lt;property name="…" value="…"/&gt;
 *     &lt;violation id="…" rule="…" severity="2" type="…"&gt; properties &lt;/violation&gt;
 *     &lt;value id="…" type="…" value="…"&gt; properties, sub-facts &lt;/value&gt;
 *   &lt;/structure&gt;
 * &lt;/factbase&gt;
 * </pre>
 * The factbase element itself is the root structure element, id "root"; its artifact-id is
 * also the root's "artifact-id" property.
 */
public class FactBase implements IFactBase {

	protected StructureElement root = new StructureElement("root", "root", null);
	protected String layoutProjectId;
	protected String artifactId;

	public static FactBase read(File file) throws Exception {
		FactBase res = new FactBase();
		Element xml = DOMHelper.parseDocument(file).getDocumentElement();
		if (xml.hasAttribute("layout-project")) {
			res.layoutProjectId = xml.getAttribute("layout-project");
			res.artifactId = xml.getAttribute("artifact-id");
			res.root.setPropertyValue("artifact-id", res.artifactId);
		}
		readChildren(xml, res.root);
		return res;
	}

	protected static void readChildren(Element xml, BaseElement parent) {
		Iterator iter = DOMHelper.getContainedElements(xml, "property").iterator();
		while (iter.hasNext()) {
			Element property = (Element) iter.next();
			parent.setPropertyValue(property.getAttribute("name"), property.getAttribute("value"));
		}
		for (org.w3c.dom.Node node = xml.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				BaseElement child = createElement((Element) node);
				if (child != null) {
					parent.addChild(child);
					readChildren((Element) node, child);
				}
			}
		}
	}

	protected static BaseElement createElement(Element xml) {
		String id = xml.getAttribute("id");
		String tag = xml.hasAttribute("tag") ? xml.getAttribute("tag") : null;
		String name = xml.getTagName();
		if ("structure".equals(name)) {
			return new StructureElement(id, xml.getAttribute("type"), tag);
		} else if ("violation".equals(name)) {
			return new ViolationFactElement(id, getType(xml, "violation"), tag, xml.getAttribute("rule"),
					xml.getAttribute("severity"));
		} else if ("value".equals(name)) {
			return new ValueFactElement(id, getType(xml, "value"), tag, xml.getAttribute("value"));
		}
		return null;
	}

	private static String getType(Element xml, String defaultType) {
		return xml.hasAttribute("type") ? xml.getAttribute("type") : defaultType;
	}

	/**
	 * The layout project the factbase belongs to, or null for a single-repository project.
	 */
	public String getLayoutProjectId() {
		return layoutProjectId;
	}

	public String getArtifactId() {
		return artifactId;
	}

	public IStructureElement getRootElement() {
		return root;
	}

	public IFactElement[] listFacts() {
		List res = new ArrayList();
		collect(root, res, false);
		return (IFactElement[]) res.toArray(new IFactElement[res.size()]);
	}

	public IBaseElement findElement(String id) {
		List res = new ArrayList();
		collect(root, res, true);
		Iterator iter = res.iterator();
		while (iter.hasNext()) {
			IBaseElement element = (IBaseElement) iter.next();
			if (id.equals(element.getId())) {
				return element;
			}
		}
		return null;
	}

	/**
	 * Adds the elements below parent, depth first; with all false only the facts.
	 */
	protected void collect(BaseElement parent, List res, boolean all) {
		Iterator iter = parent.children.iterator();
		while (iter.hasNext()) {
			BaseElement child = (BaseElement) iter.next();
			if (all || child instanceof IFactElement) {
				res.add(child);
			}
			collect(child, res, all);
		}
	}

	public boolean accept(IFactBaseVisitor visitor) {
		return visitor.visit(this);
	}

	public boolean traverseChildren(IFactBaseVisitor visitor) {
		return visitor.visit(root);
	}
}
