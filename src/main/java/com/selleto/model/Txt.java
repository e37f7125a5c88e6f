/*
 * Public fields for one run of styled text: size, script type, bold, underline, italic, color,
 * style number and the text itself.
 */
package com.selleto.model;

public final class Txt {

	public int size;
	public int scriptType;
	
	public int bold;
	public int underline;
	public int color;
	public String data;
	public int italic;
	public int styleNo;
	@Override
	public String toString() {
		return "Txt [StyleNo="+styleNo+", size="+size+", ScriptType="+scriptType
				+", color="+color+", bold="+bold+", underline="+underline+", data="+data+"]";
	}
	
	
}
