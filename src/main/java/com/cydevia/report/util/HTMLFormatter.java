package com.cydevia.report.util;

/**
 * Formats code to HTML format 
 */
public class HTMLFormatter {
	/**
	 * Fragments with more lines than this are cut to this many lines and followed by a "..." line.
	 */
	protected static final int SHOWED_LINE_COUNT_LIMIT = 5; 
	
	/**
	 * Set by limitLinesCount and read later in the same getFormattedCodeFragment call, so its
	 * value always belongs to the latest call.
	 */
	protected boolean isLimited;
	
	/**
	 * Formats code fragment into HTML format
	 * @param code	code to format 
	 * @return	formatted code
	 */
	public String getFormattedCodeFragment(String code){		
		// Order matters. Tabs become spaces before the indent is measured. Escaping happens before
		// the generated <br> and &nbsp; are added, so they are not escaped themselves. Example:
		// "\t\tif(a)\n\t\t\tb();" gives 8 and 12 spaces, min 8, then
		// "if(a)<br>&nbsp;&nbsp;&nbsp;&nbsp;b();" inside the font tag.
		String res = "";
		if (res != null){
			//1. preventing the scrolling of the html content	
			String limitedStr = limitLinesCount(code);	
							
			//2. replacing tabs
			String str = limitedStr.replaceAll("\t", "    ");							
			
			//3. defining least number of spaces to remove
			int spaceCount = getMinimumSpacesNumber(str);		
			
			//4. removing the spaces
			String withoutFirstSpaces = replaceSpaces(str, spaceCount);
			
			//5. adding additional information for limited content
			if (isLimited){
				// Added after indent removal so the marker is never shifted, and before escaping
				// so its newline becomes <br>.
				withoutFirstSpaces =  withoutFirstSpaces + "\n...";	
			}						
			
			//6. replacing new line characters
			res = escapeHtml(withoutFirstSpaces).replaceAll("\n", "<br>");
			
			//7. replacing spaces
			res = res.replaceAll(" ", "&nbsp;");
			
			//8. replacing font
			res = "<font face=\"Courier New\">" + res + "</font>";
		}
		return res;
	}
	
	
	/**
	 * '&' is handled per character like the others, so entities already in the text are escaped
	 * again.
	 */
	private static String escapeHtml(String str){
		StringBuffer buf = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&': buf.append("&amp;"); break;
				case '<': buf.append("&lt;"); break;
				case '>': buf.append("&gt;"); break;
				case '"': buf.append("&quot;"); break;
				case '\'': buf.append("&#39;"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
	
	
	/**
	 * split drops trailing empty strings, so trailing newlines do not count as lines. Example: 7
	 * lines give the first 5 joined by "\n", with no newline at the end.
	 */
	protected String limitLinesCount(String str){
		String res = null;
		String[] lines = str.split("\n");	
		if (lines.length > SHOWED_LINE_COUNT_LIMIT){
			isLimited = true;			
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < SHOWED_LINE_COUNT_LIMIT; i++) {
				buf.append(lines[i]);
				if (i+1 < SHOWED_LINE_COUNT_LIMIT){
					buf.append("\n");	
				}				
			}
			
			res = buf.toString();
		}else{
			isLimited = false;
			res = str;
		}
		
		return res;
	}
	
	
	/**
	 * Removes least spaces number in the beginning of the each string
	 * @param str	string to correct
	 * @param count	spaces amount to remove
	 * @return	corrected string
	 */
	protected String replaceSpaces(String str, int count){
		String res =str;
		if (count != 0){
			StringBuffer spaces = new StringBuffer();
			for (int j = 0; j < count; j++) {
				spaces.append(" ");
			}			
			String strSpaces = spaces.toString();
										
			String[] lines = str.split("\n");
			StringBuffer buf = new StringBuffer();
			
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				// Only lines that start with the whole run are trimmed. A shorter-indented line is
				// kept as is.
				if (line.indexOf(strSpaces) == 0){
					buf.append(line.replaceFirst(strSpaces,""));	
				}else{
					buf.append(line);
				}
				if (i < lines.length - 1){
					buf.append("\n");	
				}				
			}
			res = buf.toString();
		}		
		return res;
	}
	
	
	/**
	 * Defines minimum spaces amount within all lines
	 * @param str	string to process
	 * @return	minimum spaces amount
	 */
	protected int getMinimumSpacesNumber(String str){
		String[] lines = str.split("\n");
		// A line with no leading spaces, including an empty line, sets min to 0. With no lines at
		// all, min stays MAX_VALUE and becomes 0 below.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int count = 0;
			for (int j = 0; j < line.length(); j++) {
				if (line.charAt(j) == ' '){
					count++;
				}else{
					break;
				}
			}
			if (min > count){
				min = count;
			}			
		}		
		if (min == Integer.MAX_VALUE){
			min = 0;	
		}
		return min;
	}
}
