/*
 * Builds an XML chart description with a "chart" root and writes it to radar-Data.xml in the given
 * directory. execute creates a DOM document, has createChart fill it, then has DOMHelper write it,
 * turning any exception into a ReportException. createChart takes the root from
 * createGraphElement, adds one categories element and four datasets, then for each report value
 * fact from the ScoreRuleHelper adds one category label and one set to every dataset, so all five
 * child lists keep the same length and order. Three datasets hold constant values of 100, 75 and
 * 25; the fourth holds each report's score as a whole percent.
 */
package com.cydevia.report.html.view.summaryview.xpcompliance;

import com.cydevia.core.util.xml.DOMHelper;
import com.cydevia.qcentre.factbase.IValueFactElement;
import com.cydevia.report.ReportException;
import com.cydevia.report.html.view.summaryview.ScoreRuleHelper;
import com.cydevia.report.reports.AbstractReport;

import java.io.File;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class generates the XML radar chart file for the summary report.
 */
public class ChartSummaryReportGenerator {

    /**
     * Only the file name; execute resolves it against path, so the full location is path plus this
     * name.
     */
    public static final String SUMMARY_REPORT_CHART	= "radar-Data.xml";
	
	// tag parameters
	protected static final String TAG_CHART			= "chart";		
	protected static final String TAG_DATASET		= "dataset";	
	protected static final String TAG_CATEGORIES 	= "categories";	
	protected static final String TAG_CATEGORY 		= "category";	
	protected static final String TAG_SET 			= "set";	
	
	// attr parameters
	protected static final String ATTR_XAXIS_NAME	= "xAxisName";
	protected static final String ATTR_YAXIS_NAME	= "yAxisName";
	protected static final String ATTR_YAXIS_MIN_VALUE	= "yaxisminvalue";
	protected static final String ATTR_ROTATE_NAMES	= "rotateNames";
	protected static final String ATTR_COLOR		= "color";
	protected static final String ATTR_LABEL		= "label";
	protected static final String ATTR_SERIESNAME	= "seriesname";
	protected static final String ATTR_VALUE		= "value";

	/**
	 * Parent directory passed to File in execute; it is not checked or created here.
	 */
	protected String path;
	
	/**
	 * Source of the report value facts, the report lookup and the scores that createChart reads.
	 */
	protected ScoreRuleHelper scoreRuleHelper;
	
	/**
	 * Creates a new instance of the ChartSummaryReportGenerator. 
	 * @param path Path for file creation.
	 * @param scoreRuleHelper Helper object for score evaluation of rules.
	 */
	public ChartSummaryReportGenerator(String path, ScoreRuleHelper scoreRuleHelper) {
		this.path = path;
		this.scoreRuleHelper = scoreRuleHelper;
	}
	
	/**
	 * Executes the report generation.
	 * @throws ReportException When exception occurs during document creation. 
	 */
	public void execute() throws ReportException {
		try {
			File xmlFile = new File(path, SUMMARY_REPORT_CHART);
			Document doc = DOMHelper.createDocument();
			// The document is filled completely before writeDocument runs, because it is written
			// as it stands at that point.
			createChart(doc);
			DOMHelper.writeDocument(doc, xmlFile);
		} catch (Exception e) {
			// Unchecked exceptions raised while building the chart are wrapped too, so callers
			// only ever see ReportException.
			throw new ReportException(e);
		}
	}
	
	protected void createChart(Document doc){
		
		// createGraphElement already appends the root to doc, and a DOM document accepts only one
		// document element, so it must be called once per document.
		Element elGraph = createGraphElement(doc);

        Element elCategories = doc.createElement( TAG_CATEGORIES );
        elCategories.setAttribute( "font", "Arial" );
        elCategories.setAttribute( "fontSize", "11" );
        elCategories.setAttribute( "fontColor", "000000" );
        elCategories.setAttribute( "radarBorderColor", "000000" );
        elGraph.appendChild( elCategories );
        
		// The base datasets get no values here; the loop below appends one set per report to each
		// of them.
		Element elGreenBaseDataset = doc.createElement( TAG_DATASET );
		elGreenBaseDataset.setAttribute( "color", "BFD19C" );
		elGreenBaseDataset.setAttribute( "anchorAlpha", "0" );
		elGreenBaseDataset.setAttribute( "alpha", "100" );
		elGraph.appendChild( elGreenBaseDataset );

		Element elYellowBaseDataset = doc.createElement( TAG_DATASET );
		elYellowBaseDataset.setAttribute( "color", "F9FD82" );
		elYellowBaseDataset.setAttribute( "anchorAlpha", "0" );
		elYellowBaseDataset.setAttribute( "alpha", "100" );
		elGraph.appendChild( elYellowBaseDataset );
		
		Element elRedBaseDataset = doc.createElement( TAG_DATASET );
		elRedBaseDataset.setAttribute( "color", "E78A95" );
		elRedBaseDataset.setAttribute( "anchorAlpha", "0" );
		elRedBaseDataset.setAttribute( "alpha", "100" );
		elGraph.appendChild( elRedBaseDataset );

		// Carries the measured scores; unlike the three base datasets it has no color attribute
		// and its alpha is 0.
		Element elCurrentDataset = doc.createElement( TAG_DATASET );
		elCurrentDataset.setAttribute( "alpha", "0" );
		elCurrentDataset.setAttribute( "anchorBgColor", "000000" );
		elCurrentDataset.setAttribute( "anchorBorderColor", "000000" );
		elCurrentDataset.setAttribute( "anchorRadius", "4" );
		elCurrentDataset.setAttribute( "anchorSides", "8" );
		elCurrentDataset.setAttribute( "lineThickness", "1" );
		elCurrentDataset.setAttribute( "lineAlpha", "100" );
		elGraph.appendChild( elCurrentDataset );

        // Each pass appends exactly one child to categories and to each of the four datasets, so
        // the n-th set in every dataset belongs to the n-th category; with no facts, all five stay
        // empty.
        Iterator reportIter = scoreRuleHelper.getReportValueFacts().iterator();
        while( reportIter.hasNext() ) {
            IValueFactElement reportInfo = (IValueFactElement)reportIter.next();
            // The returned report is used directly, so a lookup that yields null stops the build,
            // and execute reports it as a ReportException.
            AbstractReport report = scoreRuleHelper.findReport( reportInfo.getId() );
            
            String reportName = report.getNameWithDisplayId();
            
            Element elCategory = doc.createElement( TAG_CATEGORY );
            elCategory.setAttribute( ATTR_LABEL, reportName );
            elCategories.appendChild( elCategory );

            Element elGreenBase = doc.createElement( TAG_SET );
            // Constant values, identical for every category, so each base dataset has the same
            // value on every axis.
            elGreenBase.setAttribute( ATTR_VALUE, "100" );
            elGreenBaseDataset.appendChild( elGreenBase );

            Element elYellowBase = doc.createElement( TAG_SET );
            elYellowBase.setAttribute( ATTR_VALUE, "75" );
            elYellowBaseDataset.appendChild( elYellowBase );

            Element elRedBase = doc.createElement( TAG_SET );
            elRedBase.setAttribute( ATTR_VALUE, "25" );
            elRedBaseDataset.appendChild( elRedBase );
            
            Element elCurrent = doc.createElement( TAG_SET );
			// The score is read as a fraction, as the rounding below assumes, with -1.0 as a
			// separate case.
			double d_score = ScoreRuleHelper.getValueFactElementScore( reportInfo );
			int score = 0;
			// -1.0 is plotted as 0 instead of being scaled, which would give -100.
			if ( d_score == -1.0 ) {
			    score = 0;
			} else {
			    // The fraction is scaled to percent and rounded: 0.58 * 100 is 57.99999999999999
			    // in floating point and must still give 58.
			    score = ( int ) Math.round( d_score * 100 );
			}
			// The value is written as an integer string, for example a fraction of 0.58 becomes
			// "58".
			elCurrent.setAttribute( ATTR_VALUE, String.valueOf( score ) );
            elCurrentDataset.appendChild( elCurrent );
        }
	}

	/**
	 * Creates the root and attaches it to doc before setting attributes; the caller then appends
	 * categories and datasets to the returned element.
	 */
	protected Element createGraphElement( Document doc ) {
		Element elGraph = doc.createElement( TAG_CHART );
		doc.appendChild( elGraph );

		elGraph.setAttribute( "caption", " " );
		// The 0 to 100 range matches the percent scores and the constant values 100, 75 and 25 set
		// in createChart.
		elGraph.setAttribute( "yAxisMinValue", "0" );
		elGraph.setAttribute( "yAxisMaxValue", "100" );
		elGraph.setAttribute( "showLabels", "1" );
		elGraph.setAttribute( "showValues", "0" );
		elGraph.setAttribute( "showLimits", "0" );
		elGraph.setAttribute( "showLegend", "1" );
		elGraph.setAttribute( "radarFillColor", "C8DBFF" );
		elGraph.setAttribute( "radarFillAlpha", "20" );
		elGraph.setAttribute( "radarBorderThickness", "1" );
		elGraph.setAttribute( "baseFont", "Verdana" );
		elGraph.setAttribute( "baseFontSize", "11" );
		elGraph.setAttribute( "baseFontColor", "000000" );
		elGraph.setAttribute( "numdivlines", "4" );
		elGraph.setAttribute( "divlinecolor", "AAC6FF" );
		elGraph.setAttribute( "divLineThickness", "1" );
		elGraph.setAttribute( "divLineAlpha", "100" );
		elGraph.setAttribute( "showDivLineValue", "0" );
		elGraph.setAttribute( "radarRadius", "125" );
		elGraph.setAttribute( "showAnchors", "1" );
		elGraph.setAttribute( "anchorRadius", "3" );
		elGraph.setAttribute( "outCnvBaseFont", "Arial" );
		elGraph.setAttribute( "radarInLineAlpha", "20" );
		elGraph.setAttribute( "lineThickness", "2" );
		elGraph.setAttribute( "outCnvBaseFontColor", "000000" );
		elGraph.setAttribute( "decimalSeparator", "." );
		elGraph.setAttribute( "lineColor", "acbee3" );
		elGraph.setAttribute( "lineAlpha", "100" );
		elGraph.setAttribute( "bgColor", "FFFFFF" );
		elGraph.setAttribute( "showBorder", "0" );

		return elGraph;
	}
}
