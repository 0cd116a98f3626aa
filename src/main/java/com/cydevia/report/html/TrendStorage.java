/*
 * Turns the stored violation history into two chart XML files under htmlPath. execute reads up to
 * the last ten entries through TrendModelStorage, then writes one file with the new and resolved
 * series and another with the total series, each rebuilt from scratch. The files use a chart root
 * and a category label attribute in place of the graph root and name attribute used by the history
 * file. Each category and set is written in the list's order, so positions stay aligned across
 * series.
 */
package com.cydevia.report.html;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.report.ReportException;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TrendStorage {
	
	protected static final String SERIESNAME_NEW_VIOLATIONS = "Newly detected items";

	protected static final String SERIESNAME_RESOLVED_VIOLATIONS = "Fixed items";

	protected static final String SERIESNAME_TOTAL_VIOLATIONS = "Total items";
	
	/**
	 * Output file names, resolved relative to htmlPath; both files are fully replaced on every
	 * execute.
	 */
	public static final String XML_TREND_MODIFICATION_FILE="trendModificationData.xml";

	public static final String XML_TREND_TOTAL_FILE="trendTotalData.xml";

	protected static final String TAG_CHART = "chart";

	protected static final String TAG_DATASET = "dataset";

	protected static final String TAG_CATEGORIES = "categories";

	protected static final String TAG_CATEGORY = "category";

	protected static final String TAG_SET = "set";

	protected static final String ATTR_XAXIS_NAME = "xAxisName";

	protected static final String ATTR_YAXIS_NAME = "yAxisName";

	protected static final String ATTR_CAPTION = "caption";

	protected static final String ATTR_YAXIS_MIN_VALUE = "yaxisminvalue";

	protected static final String ATTR_ROTATE_NAMES = "rotateNames";

	protected static final String ATTR_COLOR = "color";

	protected static final String ATTR_LABEL = "label";

	protected static final String ATTR_SERIESNAME = "seriesname";

	protected static final String ATTR_VALUE = "value";
	
	/**
	 * Directory that receives the chart files; localRepositoryDir and reportName only locate the
	 * history file that is read.
	 */
	protected String htmlPath;
	
	protected String localRepositoryDir;
	
	protected String reportName;

	public TrendStorage(String htmlPath, String localRepositoryDir, String reportName) {
		this.htmlPath = htmlPath;
		this.localRepositoryDir = localRepositoryDir;
		this.reportName = reportName;
	}

	/**
	 * Writes the trend chart files from the general report data. Any failure
	 * is wrapped in a ReportException.
	 */
	public void execute() throws ReportException {
		try {
			// Uses the reading constructor; its counts stay zero because only
			// getDataFromGeneralReport is called.
			TrendModelStorage modelStorage = new TrendModelStorage(localRepositoryDir, reportName);
			// Throws, and so ends up as a ReportException, when the history file is missing or
			// malformed; in that case neither chart file is written.
			List generalReportData = modelStorage.getDataFromGeneralReport();
			
			File projectModificationXMLFile = new File(htmlPath, XML_TREND_MODIFICATION_FILE);
			File projectTotalXMLFile = new File(htmlPath, XML_TREND_TOTAL_FILE);
			
			// The modification file is written first; if it fails, the total file is not
			// attempted.
			createProjectModificationFile(projectModificationXMLFile, generalReportData);
			createProjectTotalFile(projectTotalXMLFile, generalReportData);
			
		} catch (Exception e) {
			throw new ReportException(e);
		}
	}

	/**
	 * Create xml file, replacing an existing one.
	 */
	protected void createProjectModificationFile(File projectModificationXMLFile, List generalReportData) throws Exception {
		// The result of delete is ignored; the file is then written whether or not the delete
		// succeeded.
		if (projectModificationXMLFile.exists()) {
			projectModificationXMLFile.delete();
		}
		Document doc = DOMHelper.createDocument();
		fillProjectModificationXmlData(doc, generalReportData);
		DOMHelper.writeDocument(doc, projectModificationXMLFile);
	}

	/**
	 * Create xml file, replacing an existing one.
	 */
	protected void createProjectTotalFile(File projectTotalXMLFile, List generalReportData) throws Exception {
		if (projectTotalXMLFile.exists()) {
			projectTotalXMLFile.delete();
		}
		Document doc = DOMHelper.createDocument();
		fillProjectTotalXmlData(doc, generalReportData);
		DOMHelper.writeDocument(doc, projectTotalXMLFile);
	}

	/**
	 * Creates the chart root element.
	 */
	protected Element createGraphElement(Document doc) {
		// Uses a chart root where TrendModelStorage uses graph, with the same axis, caption and
		// rotation attributes.
		Element elGraph = doc.createElement(TAG_CHART);
		doc.appendChild(elGraph);
		elGraph.setAttribute(TrendStorage.ATTR_XAXIS_NAME, "Date");
		elGraph.setAttribute(TrendStorage.ATTR_YAXIS_NAME, "Violations Count");
		elGraph.setAttribute(TrendStorage.ATTR_CAPTION, "Process Audit Trend Chart");
		elGraph.setAttribute(TrendStorage.ATTR_YAXIS_MIN_VALUE, "0");
		elGraph.setAttribute(TrendStorage.ATTR_ROTATE_NAMES, "1");
		return elGraph;
	}

	/**
	 * Fill xml logic.
	 */
	protected void fillProjectModificationXmlData(Document doc, List data) {
		// Writes the categories and then the new and resolved datasets, adding one category and
		// one set to each dataset per list entry so positions match.
		Element elGraph = createGraphElement(doc);

		Element elCategories = doc.createElement(TAG_CATEGORIES);
		elGraph.appendChild(elCategories);

		Element elNewDataset = doc.createElement(TAG_DATASET);
		elNewDataset.setAttribute(ATTR_COLOR, "E00000");
		elNewDataset.setAttribute(ATTR_SERIESNAME, SERIESNAME_NEW_VIOLATIONS);
		elGraph.appendChild(elNewDataset);

		Element elResolvedDataset = doc.createElement(TAG_DATASET);
		elResolvedDataset.setAttribute(ATTR_COLOR, "00AE00");
		elResolvedDataset.setAttribute(ATTR_SERIESNAME,	SERIESNAME_RESOLVED_VIOLATIONS);
		elGraph.appendChild(elResolvedDataset);

		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			TrendModelStorage.XMLViolationData viol = (TrendModelStorage.XMLViolationData) iter.next();
			Element elCategory = doc.createElement(TAG_CATEGORY);
			// Category dates go in a label attribute here, whereas the history file stores them
			// under name.
			elCategory.setAttribute(ATTR_LABEL, viol.getDate());
			elCategories.appendChild(elCategory);

			Element elNew = doc.createElement(TAG_SET);
			elNew.setAttribute(ATTR_VALUE, viol.getNewViolationCount());
			elNewDataset.appendChild(elNew);

			Element elResolved = doc.createElement(TAG_SET);
			elResolved.setAttribute(ATTR_VALUE, viol.getResolvedCount());
			elResolvedDataset.appendChild(elResolved);
		}

	}
	
	/**
	 * Same layout as the modification file but with only the total series, so the two files show
	 * the same dates in the same order.
	 */
	protected void fillProjectTotalXmlData(Document doc, List data) {
		Element elGraph = createGraphElement(doc);

		Element elCategories = doc.createElement(TAG_CATEGORIES);
		elGraph.appendChild(elCategories);

		Element elTotalDataset = doc.createElement(TAG_DATASET);
		elTotalDataset.setAttribute(ATTR_COLOR, "0000FF");
		elTotalDataset.setAttribute(ATTR_SERIESNAME,SERIESNAME_TOTAL_VIOLATIONS);
		elGraph.appendChild(elTotalDataset);
		
		Iterator iter = data.iterator();
		while (iter.hasNext()) {
			// Relies on getDataFromGeneralReport returning XMLViolationData elements; anything
			// else fails this cast.
			TrendModelStorage.XMLViolationData viol = (TrendModelStorage.XMLViolationData) iter.next();
			Element elCategory = doc.createElement(TAG_CATEGORY);
			elCategory.setAttribute(ATTR_LABEL, viol.getDate());
			elCategories.appendChild(elCategory);

			Element elTotal = doc.createElement(TAG_SET);
			elTotal.setAttribute(ATTR_VALUE, viol.getTotalCount());
			elTotalDataset.appendChild(elTotal);
		}
	}

}
