/*
 * Reads the bundled default stylesheet into a string and builds HTML fragments for a collapsible
 * panel: a title table with a minimize link, a pane div and a footer table. The panel parts are
 * linked only by the divId passed in. The title table refers to divId and the image id divId +
 * ".img", while getPaneDiv produces the id divId + ".pane", so callers pass the same divId to
 * both.
 */
package com.cydevia.report.util.file;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data from resources placed in cydevia jar library
 */
public class HTMLUtility{
	
	/**
	 * @return content of the default.css file
	 * 
	 * @throws IOException
	 */
	public static String getCssAsStrream() throws IOException{
		// The whole file is decoded at once, as UTF-8.
		StringBuffer buf = new StringBuffer();
		// All bytes are collected before decoding, so a multi-byte character split across two
		// 2048-byte reads is still decoded correctly.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = HTMLUtility.class.getResourceAsStream(CopyResource.DEFAULT_CSS_FILE);
			// Null means no resource with this name exists next to this class on the class path.
			if (in == null) {
				throw new IllegalArgumentException(
						"Resource "
								+ CopyResource.DEFAULT_CSS_FILE + " does not exist in this package.");
			}

			int DATA_BLOCK_SIZE = 2048;
			byte[] b = new byte[DATA_BLOCK_SIZE];
			int n;
			while ((n = in.read(b, 0, DATA_BLOCK_SIZE)) != -1) {
				bytes.write(b, 0, n);
			}
			buf.append(bytes.toString("UTF-8"));
		
		} finally {
			// A failed close is ignored, so the content already read is still returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					//do nothing
				}
			}
		}
		return buf.toString();
	}
	
	/**
	 * Returns html for minimizable portlet 
	 * @param divId
	 * @param title
	 * @param imgPath	path to the image folder
	 * @return
	 */
	public static String getPortletTable(String divId, String title, String imgPath){
		StringBuffer res = new StringBuffer();
		// For example, divId "rules" gives the image id "rules.img".
		String imgId = divId + ".img";		
		// A double click on the title row and the link below both call toggleMinMax with the div
		// id and the image path. The title is inserted as is, without escaping.
		res.append("<table class=\"valueListTitle\" ondblclick=\"toggleMinMax('" + divId + "','" + imgPath + "')\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">\n");
		res.append("\t<tbody>\n");
		res.append("\t\t<tr>\n");		
		res.append("\t\t\t<td class=\"pl\" width=\"100%\">" + title + "</td>\n");
		res.append("\t\t\t<td class=\"pl pr0\" nowrap=\"nowrap\">\n");
		res.append("<a href=\"javascript:toggleMinMax(\'" + divId + "','" + imgPath + "\')\">");
		// imgPath is joined directly to the file name, so it needs a trailing separator: "images/"
		// gives "images/minimize.gif".
		res.append("<img title=\"Minimize\" id=\"" + imgId + "\"" + 
				" src=\"" + imgPath + CopyResource.IMAGE_MINIMIZE + "\"" + 
				" alt=\"Minimize\" align=\"absmiddle\" border=\"0\">");
		
		res.append("</a>\n");
		res.append("\t\t\t</td>\n");
		res.append("\t\t</tr>\n");
		res.append("\t</tbody>\n");
		res.append("</table>\n");
		return res.toString();
	}
	
	
	public static String getPaneDiv(String divId){
		// For example, divId "rules" gives the pane id "rules.pane".
		String paneId = divId + ".pane";
		// Only the opening tag is returned, so the caller must append the closing div after the
		// pane content.
		return "<div id=\"" + paneId + "\" width=\"100%\" style=\"height: 100%; width: 100%; display: block;\">";
	}
	
	
	public static String getPortletFooter(String text){
		StringBuffer res = new StringBuffer();
		res.append("<table class=\"portletFooter\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
		res.append("\n\t<tbody>");
		res.append("\n  \t<tr>");
		res.append("\n    \t\t<td class=\"br\" align=\"center\" width=\"100%\" style=\"border-right: 0px;\">");
		res.append("\n       \t\t&nbsp;");
		res.append("\n      \t</td>");
		res.append("\n\t\t\t<td nowrap=\"true\" style=\"border-left: 0px;\">");
		// The text is inserted without escaping, so it may carry markup.
		res.append("\n\t\t\t" + text);
		res.append("\n  \t\t</td>");
		res.append("\n\t\t</tr>");
		res.append("\n\t</tbody>");
		res.append("\n</table>");
		return res.toString();
	}
}
