/*
 * Keeps a per-report history of violation counts in an XML chart file and reads back its most
 * recent entries. fillXMLFile either creates the file with one entry or parses the existing one
 * and appends a date category plus one value per dataset, then rewrites the whole document.
 * getDataFromGeneralReport parses the same file and pairs the i-th category date with the i-th
 * value of each of the three series, keeping at most the last ten. All values line up by position,
 * so writers must add exactly one category and one set per dataset each time.
 */
package com.cydevia.report.html;

import com.cydevia.configuration.Environment;
import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.qcentreinteraction.audit.util.Utils;
import com.cydevia.report.ReportException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TrendModelStorage {
	protected static final String SERIESNAME_NEW_VIOLATIONS = "New Violations";

	protected static final String SERIESNAME_RESOLVED_VIOLATIONS = "Resolved Violations";

	protected static final String SERIESNAME_TOTAL_VIOLATIONS = "Total Violations";

	protected static final String ATTR_XAXIS_NAME = "xAxisName";

	protected static final String ATTR_YAXIS_NAME = "yAxisName";

	protected static final String ATTR_CAPTION = "caption";

	protected static final String ATTR_YAXIS_MIN_VALUE = "yaxisminvalue";

	protected static final String ATTR_ROTATE_NAMES = "rotateNames";

	protected static final String ATTR_COLOR = "color";

	protected static final String ATTR_NAME = "name";

	protected static final String ATTR_SERIESNAME = "seriesname";

	protected static final String ATTR_VALUE = "value";

	protected static final String TAG_GRAPH = "graph";

	protected static final String TAG_DATASET = "dataset";

	protected static final String TAG_CATEGORIES = "categories";

	protected static final String TAG_CATEGORY = "category";

	protected static final String TAG_SET = "set";

	/**
	 * Upper bound on entries returned by getDataFromGeneralReport; older entries stay in the file
	 * but are skipped when read.
	 */
	protected static final int SHOWED_CHART_NUMBER_ITEMS = 10;

	/**
	 * Suffix of the history file name; the full name is reportName + "-" + this, e.g. report
	 * "audit" gives "audit-generalData.xml" inside localRepositoryDir.
	 */
	protected static final String GENERAL_XML_DATA_FILE_NAME = "generalData.xml";

	/**
	 * The three counts are written into the file only by fillXMLFile; reading never uses them.
	 */
	protected int newViolationCount;

	protected int totalCount;

	protected int resolvedCount;

	protected String localRepositoryDir;
	
	protected String reportName;

	/**
	 * Reading constructor: the counts stay 0, which suits getDataFromGeneralReport, since it does
	 * not use them.
	 */
	public TrendModelStorage(String localRepositoryDir, String reportName) {
		this.localRepositoryDir = localRepositoryDir;
		this.reportName = reportName;
	}

	/**
	 * Writing constructor: these counts become the new entry appended by fillXMLFile.
	 */
	public TrendModelStorage(String localRepositoryDir, String reportName,
			int newViolationCount, int totalCount, int resolvedCount) {
		this.newViolationCount = newViolationCount;
		this.totalCount = totalCount;
		this.resolvedCount = resolvedCount;
		this.localRepositoryDir = localRepositoryDir;
		this.reportName = reportName;
	}

	/**
	 * Class for elements of violation data in XML-file.
	 * 
	 */
	public class XMLViolationData {

		/**
		 * Counts are held as strings because they are copied straight to and from XML "value"
		 * attributes without parsing.
		 */
		protected String newViolationCount;

		protected String totalCount;

		protected String resolvedCount;

		protected String date;

		public XMLViolationData(String newViolationCount, String totalCount,
				String resolvedCount, String date) {
			this.newViolationCount = newViolationCount;
			this.totalCount = totalCount;
			this.resolvedCount = resolvedCount;
			this.date = date;
		}

		public String getDate() {
			return date;
		}

		public String getNewViolationCount() {
			return newViolationCount;
		}
		
		public String getResolvedCount() {
			return resolvedCount;
		}
		
		 
		public String getTotalCount() {
			return totalCount;
		}

	}

	/**
	 * Appends the current counts to the general data file, creating the file
	 * if it does not exist. Any failure is wrapped in a ReportException.
	 */
	public void fillXMLFile() throws ReportException {
		try {
			File xmlFile = new File(localRepositoryDir, reportName + "-" + GENERAL_XML_DATA_FILE_NAME);
			// An existing file gets one more entry appended; otherwise a new file is built holding
			// only the current entry.
			if (xmlFile.exists()) {
				addNewData(xmlFile);
			} else {
				// The date comes from the Environment's current date formatted by
				// Utils.getStrDate, the same source appendCategory uses, so new and appended
				// entries carry dates in one format.
				List list = new ArrayList();
				XMLViolationData elem = new XMLViolationData(Integer
						.toString(newViolationCount), Integer
						.toString(totalCount), Integer.toString(resolvedCount),
						Utils.getStrDate(Environment.getInstance()
								.getCurrentDate()));
				list.add(elem);
				createXMLFile(xmlFile, list);
			}

		} catch (Exception e) {
			// Every failure, whether I/O, parsing or a missing element, surfaces to callers as a
			// ReportException.
			throw new ReportException(e);
		}
	}

	/**
	 * Builds one XMLViolationData per category, taking that category's date and the values at the
	 * same position in each series. Parse failures propagate as exceptions, including when the
	 * file does not exist yet.
	 */
	public List getDataFromGeneralReport() throws Exception {

		File xmlFile = new File(localRepositoryDir, reportName + "-" + GENERAL_XML_DATA_FILE_NAME);
		List res = new ArrayList();
		Document doc = DOMHelper.parseDocument(xmlFile);
		List categoryList = getCategoryList(doc);

		List newList = getDataSetList(TrendModelStorage.SERIESNAME_NEW_VIOLATIONS,
				doc);
		List resolvedList = getDataSetList(
				TrendModelStorage.SERIESNAME_RESOLVED_VIOLATIONS, doc);
		List totalList = getDataSetList(
				TrendModelStorage.SERIESNAME_TOTAL_VIOLATIONS, doc);

		// Start index for the last-N window: with 13 categories, start = 13 - 10 = 3, giving
		// indices 3..12; with 7 categories, start = 0 and all 7 are returned.
		int start = 0;
		if (categoryList.size() < TrendModelStorage.SHOWED_CHART_NUMBER_ITEMS) {
			start = 0;
		} else {
			start = categoryList.size()
					- TrendModelStorage.SHOWED_CHART_NUMBER_ITEMS;
		}

		for (int i = start; i < categoryList.size(); i++) {
			// Each series list must be at least as long as the category list; a shorter one makes
			// get(i) throw IndexOutOfBoundsException.
			TrendModelStorage.XMLViolationData data = new TrendModelStorage.XMLViolationData(
					(String) newList.get(i), (String) totalList.get(i),
					(String) resolvedList.get(i), (String) categoryList.get(i));
			res.add(data);
		}
		return res;
	}

	/**
	 * Create xml file from the given data.
	 */
	protected void createXMLFile(File xmlFile, List data) throws Exception {
		// Builds the full document in memory and writes it in one step to the target file.
		Document doc = DOMHelper.createDocument();
		fillXmlData(doc, data);
		DOMHelper.writeDocument(doc, xmlFile);
	}

	/**
	 * Parses, edits and rewrites the whole file, so its cost grows with the length of the history.
	 */
	protected void addNewData(File xmlFile) throws Exception {
		Document doc = DOMHelper.parseDocument(xmlFile);
		appendCategory(doc);
		appendViolations(doc);
		DOMHelper.writeDocument(doc, xmlFile);
	}

	/**
	 * Expects the document to contain a categories element; the new category is added after the
	 * earlier ones, keeping dates in the order they were recorded.
	 */
	protected void appendCategory(Document doc) {
		NodeList nl = doc
				.getElementsByTagName(TrendModelStorage.TAG_CATEGORIES);
		Node categoriesNode = nl.item(0);
		Element category = doc.createElement(TrendModelStorage.TAG_CATEGORY);
		category.setAttribute(ATTR_NAME, Utils.getStrDate(Environment
				.getInstance().getCurrentDate()));
		categoriesNode.appendChild(category);
	}

	/**
	 * Adds one set to every dataset found, so each series grows by exactly one and stays aligned
	 * with the single category that appendCategory adds.
	 */
	protected void appendViolations(Document doc) {
		NodeList nl = doc.getElementsByTagName(TrendModelStorage.TAG_DATASET);
		for (int i = 0; i < nl.getLength(); i++) {
			Element dataset = (Element) nl.item(i);
			Element set = doc.createElement(TrendModelStorage.TAG_SET);
			String series = dataset.getAttribute(ATTR_SERIESNAME);
			if (TrendModelStorage.SERIESNAME_NEW_VIOLATIONS.equals(series)) {
				set.setAttribute(TrendModelStorage.ATTR_VALUE, Integer
						.toString(newViolationCount));
			} else if (TrendModelStorage.SERIESNAME_RESOLVED_VIOLATIONS
					.equals(series)) {
				set.setAttribute(TrendModelStorage.ATTR_VALUE, Integer
						.toString(resolvedCount));
			} else if (TrendModelStorage.SERIESNAME_TOTAL_VIOLATIONS
					.equals(series)) {
				set.setAttribute(TrendModelStorage.ATTR_VALUE, Integer
						.toString(totalCount));
			}
			// A dataset whose series name matches none of the three still gets a set with no value
			// attribute, so its length keeps pace with the categories.
			dataset.appendChild(set);
		}
	}

	/**
	 * Fill xml logic.
	 */
	protected void fillXmlData(Document doc, List data) {
		// Lays out graph > categories followed by three datasets, then fills them in parallel so
		// that the i-th category and the i-th set of each dataset come from the same list element.
		Element elGraph = createGraphElement(doc);

		Element elCategories = doc
				.createElement(TrendModelStorage.TAG_CATEGORIES);
		elGraph.appendChild(elCategories);

		Element elNewDataset = doc
				.createElement(TrendModelStorage.TAG_DATASET);
		elNewDataset.setAttribute(TrendModelStorage.ATTR_COLOR, "E00000");
		elNewDataset.setAttribute(TrendModelStorage.ATTR_SERIESNAME,
				TrendModelStorage.SERIESNAME_NEW_VIOLATIONS);
		elGraph.appendChild(elNewDataset);

		Element elResolvedDataset = doc
				.createElement(TrendModelStorage.TAG_DATASET);
		elResolvedDataset.setAttribute(TrendModelStorage.ATTR_COLOR,
				"00AE00");
		elResolvedDataset.setAttribute(TrendModelStorage.ATTR_SERIESNAME,
				TrendModelStorage.SERIESNAME_RESOLVED_VIOLATIONS);
		elGraph.appendChild(elResolvedDataset);

		Element elTotalDataset = doc
				.createElement(TrendModelStorage.TAG_DATASET);
		elTotalDataset.setAttribute(TrendModelStorage.ATTR_COLOR,
				"0000FF");
		elTotalDataset.setAttribute(TrendModelStorage.ATTR_SERIESNAME,
				TrendModelStorage.SERIESNAME_TOTAL_VIOLATIONS);
		elGraph.appendChild(elTotalDataset);

		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			// The list must contain only XMLViolationData; any other element type fails this cast
			// with ClassCastException.
			TrendModelStorage.XMLViolationData viol = (TrendModelStorage.XMLViolationData) iter
					.next();
			Element elCategory = doc
					.createElement(TrendModelStorage.TAG_CATEGORY);
			elCategory.setAttribute(TrendModelStorage.ATTR_NAME,
					viol.getDate());
			elCategories.appendChild(elCategory);

			Element elNew = doc.createElement(TrendModelStorage.TAG_SET);
			elNew.setAttribute(TrendModelStorage.ATTR_VALUE, viol
					.getNewViolationCount());
			elNewDataset.appendChild(elNew);

			Element elResolved = doc.createElement(TrendModelStorage.TAG_SET);
			elResolved.setAttribute(TrendModelStorage.ATTR_VALUE, viol
					.getResolvedCount());
			elResolvedDataset.appendChild(elResolved);

			Element elTotal = doc.createElement(TrendModelStorage.TAG_SET);
			elTotal.setAttribute(TrendModelStorage.ATTR_VALUE, viol
					.getTotalCount());
			elTotalDataset.appendChild(elTotal);

		}

	}

	/**
	 * Makes the graph element the document root; a DOM document accepts only one root element, so
	 * this runs once per new document.
	 */
	protected Element createGraphElement(Document doc) {
		Element elGraph = doc.createElement(TrendModelStorage.TAG_GRAPH);
		doc.appendChild(elGraph);
		elGraph.setAttribute(TrendModelStorage.ATTR_XAXIS_NAME, "Date");
		elGraph.setAttribute(TrendModelStorage.ATTR_YAXIS_NAME,
				"Violations Count");
		elGraph.setAttribute(TrendModelStorage.ATTR_CAPTION,
				"Process Audit Trend Chart");
		elGraph
				.setAttribute(TrendModelStorage.ATTR_YAXIS_MIN_VALUE, "0");
		elGraph.setAttribute(TrendModelStorage.ATTR_ROTATE_NAMES, "1");
		return elGraph;
	}

	/**
	 * Collects value attributes from every dataset whose seriesname matches, in document order; if
	 * two datasets share a name their values are concatenated, and an unknown name yields an empty
	 * list.
	 */
	protected List getDataSetList(String seriesname, Document doc) {
		List res = new ArrayList();
		NodeList nlDataset = doc.getElementsByTagName(TAG_DATASET);
		for (int i = 0; i < nlDataset.getLength(); i++) {
			Element elDataset = (Element) nlDataset.item(i);
			if (seriesname.equals(elDataset.getAttribute(ATTR_SERIESNAME))) {
				// getElementsByTagName searches all descendants, not just direct children.
				NodeList nlSet = elDataset.getElementsByTagName(TAG_SET);
				for (int j = 0; j < nlSet.getLength(); j++) {
					Element elSet = (Element) nlSet.item(j);
					String val = elSet.getAttribute(ATTR_VALUE);
					res.add(val);
				}
			}
		}
		return res;
	}

	/**
	 * Reads date strings from the first categories element only; a document without one fails with
	 * a NullPointerException on the next line.
	 */
	protected List getCategoryList(Document doc) {
		List res = new ArrayList();
		NodeList nlCategories = doc.getElementsByTagName(TAG_CATEGORIES);
		Element elCategories = (Element) nlCategories.item(0);
		NodeList nlCategory = elCategories.getElementsByTagName(TAG_CATEGORY);
		for (int i = 0; i < nlCategory.getLength(); i++) {
			Element elCategory = (Element) nlCategory.item(i);
			String date = elCategory.getAttribute(ATTR_NAME);
			res.add(date);
		}
		return res;
	}
}
