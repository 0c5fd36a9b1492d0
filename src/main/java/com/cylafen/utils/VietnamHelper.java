/*
 * Turns dictionary entry text into HTML for Html.fromHtml, reading marker characters line by line.
 * '*' or '-' marks a bold heading, '=' and '+' open and close a bold label followed by a colon,
 * and '@' is dropped. format builds the multi-line view with breaks, while formatShort runs
 * everything onto one indented line.
 */
package com.cylafen.utils;

public class VietnamHelper {
	public static final int TYPE_SHORT = 0;
	public static final int TYPE_FULL = 1;
	
	public static String format(final String param){
		String[] lines = param.split("\n");
		for(int i = 0; i < lines.length; i++){
			// '*' is checked first, so a line with both markers is bolded on '*' only; for example
			// "*noun" becomes "<br /><b>noun</b>".
			if (lines[i].contains("*")) {
				lines[i] = setBoldText(lines[i], "*");
			}else if(lines[i].contains("-")) { 
				lines[i] = setBoldText(lines[i], "-");
			}
		}
		
		return join(lines).replace("@", "").replace("=", "<b>&nbsp;&nbsp;&nbsp;&nbsp;").replace("+", "</b> :");
	}
	
	private static String join(String[] lines){
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < lines.length; i++) {
			sb.append(lines[i]).append("<br />");
		}
		return sb.toString();
	}
	
	private static String setBoldText(String line, String symbol){
		String tmp = line.replace(symbol, "<b>");
		return new StringBuffer().append("<br />").append(tmp).append("</b>").toString();
	}
	
	/**
	 * Lines are joined with "\n", which the final replace turns into indentation.
	 */
	public static String formatShort(String str){
		String[] lines = str.split("\n");
		
		// clear a first line marked with '@'
		if(lines.length > 0 && lines[0].contains("@")){
			lines[0] = "";
		}
		
		StringBuffer sb = new StringBuffer();
		
		for(int i = 0; i < lines.length; i++){
			sb.append(lines[i]).append("\n");
		}
		// Here '-' becomes indentation instead of bold, and '\n' is replaced last, so each line
		// end, including the final one, becomes four &nbsp; entities.
		return sb.toString().replace("*", "").replace("-", "&nbsp;&nbsp;&nbsp;&nbsp;").replace("=", "<b>").replace("+", "</b> :").replace("\n", "&nbsp;&nbsp;&nbsp;&nbsp;");
	}
}
