/*
 * Small replacement, written from its callers, for the maker's XML helper library, which can't
 * be had. It parses, builds and writes DOM documents with the JDK's XML API.
 */
package com.cydevia.core.util.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMHelper {

	/**
	 * Parses the file; a missing or malformed file throws.
	 */
	public static Document parseDocument(File file) throws Exception {
		return newBuilder().parse(file);
	}

	public static Document createDocument() throws Exception {
		return newBuilder().newDocument();
	}

	/**
	 * Writes the document to the file as indented UTF-8, replacing what was there.
	 */
	public static void writeDocument(Document doc, File file) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(doc), new StreamResult(file));
	}

	/**
	 * The text of the node with surrounding white space removed, or null for a null node.
	 */
	public static String getContainedText(Node node) {
		return node == null ? null : node.getTextContent().trim();
	}

	/**
	 * The first child element with the tag; for a document, its root element when it has the tag.
	 * Null when there is none.
	 */
	public static Element getContainedElement(Node parent, String tag) {
		List elements = getContainedElements(parent, tag);
		return elements.isEmpty() ? null : (Element) elements.get(0);
	}

	/**
	 * The child elements with the tag, in document order.
	 */
	public static List getContainedElements(Node parent, String tag) {
		List res = new ArrayList();
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && tag.equals(((Element) child).getTagName())) {
				res.add(child);
			}
		}
		return res;
	}

	private static DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}
}
