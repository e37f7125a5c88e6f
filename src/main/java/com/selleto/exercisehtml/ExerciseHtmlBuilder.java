/*
 * Converts an exercise-sheet XML stream into one HTML page, writes that page to a data file, and
 * returns the parsed Content model. buildHtml reads the document with a pull parser in a single
 * loop and appends markup to one StringBuilder as start and end tags arrive. Local counters and
 * flags track the current exercise, sub-exercise, choice, blank and open alignment. Rendering
 * depends on static fields that callers set before the call (readOnly, reviewMode, errorIds,
 * studentName, targetDensity). The private helpers handle escaping, star ratings, space
 * conversion, and the textarea and placeholder divs that appear once per exercise, while scores
 * are summed along the way and written into a hidden textarea at the end.
 */
package com.selleto.exercisehtml;

import android.content.Context;
import android.util.Xml;

import com.selleto.activity.R;
import com.selleto.model.Content;
import com.selleto.model.Exercise;
import com.selleto.model.Flash;
import com.selleto.model.Img;
import com.selleto.model.LinkPair;
import com.selleto.model.Sound;
import com.selleto.model.Txt;
import com.selleto.util.LabelTables;
import com.selleto.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * All state lives in static fields, so every call to buildHtml shares content, lastTag, textareaId
 * and the font sizes with any other call.
 */
public final class ExerciseHtmlBuilder 
{
	/**
	 * Replaced by a new instance at START_DOCUMENT and returned at the end, so it still refers to
	 * the last page built after the call returns.
	 */
	static Content content=null;
	/**
	 * Goes into the viewport meta tag as target-densitydpi, so it must be set before buildHtml is
	 * called.
	 */
	public static int targetDensity;
	/**
	 * buildHtml overwrites contentFontSize and titleFontSize from resources on every call, so
	 * these initial values only matter before the first call; scriptFontSize is never overwritten.
	 */
	public static int contentFontSize=18;
	public static int titleFontSize=17;
	public static int scriptFontSize=14;
	/**
	 * readOnly takes precedence over reviewMode for the page flag. readOnly also shows analysis
	 * and answers, and it hides the submit buttons and the retry hint.
	 */
	public static boolean readOnly=false;
	public static boolean reviewMode=false;
	/**
	 * Comma-separated exercise ids; when null or empty, every exercise is rendered.
	 */
	public static String errorIds="";
	public static String studentName="";
	/**
	 * Holds the name of the last named parse event and is not reset between calls; the FillBlank
	 * branch uses it to tell whether the element just before was also a blank.
	 */
	private static String lastTag="";
	/**
	 * Id for the next answer textarea; appendTextarea uses it and then increments it.
	 */
	public static int textareaId=1001;
	/**
	 * Only parser and I/O exceptions are caught. A non-numeric value in an attribute that has no
	 * fallback throws NumberFormatException out of this method.
	 */
	public static Content buildHtml(InputStream inputStream,
			Context context) {  
		
		// Reset here so textarea ids start at 1001 on every page, which keeps them the same when
		// the page is rebuilt.
		textareaId=1001;
		// when non-empty, only exercises whose id is listed here are rendered
		Set<String> set=new HashSet<String>();
		boolean areaAppended=false;
		boolean showDivAppended=false;
		boolean alignStart=false;
		int alignCode=0;
		// For example "12,15" gives the set {"12","15"}. Entries are compared with
		// String.valueOf(exercise.id), so an entry with surrounding spaces such as " 15" never
		// matches.
		if(errorIds!=null&&errorIds.length()>0)
		{
		String[] ids=errorIds.split(",");
		for (String s : ids) {
			set.add(s);
		}
		}
		
		XmlPullParser pullParser = Xml.newPullParser();
		// A failure here is only logged; getEventType and the main loop still run on the parser.
		try {
			pullParser.setInput(inputStream, "utf-8");

		} catch (XmlPullParserException e1) {
			System.out.println("eerr");
			e1.printStackTrace();		
		}  
		int pullType = 0;
		String parentType="";
		try {
			pullType = pullParser.getEventType();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		// At the start of the document this is null; it is refreshed after every next() at the
		// bottom of the loop.
		String nodeName = pullParser.getName();  
		// kgScore sums the points of exercises whose zkg is 1, and zgScore sums all the others;
		// only exercises that pass the errorIds filter are counted.
		float zgScore=0;
		float kgScore=0;
		StringBuilder builder=new StringBuilder("<html> <head> ");
	    builder.append("<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
	    builder.append("<meta name=\"viewport\" content=\"initial-scale = 1,target-densitydpi="+targetDensity+"\" />");
		// The dimensions are read in pixels and truncated to int.
		contentFontSize=(int)context.getResources().getDimension(R.dimen.content_font_size);
		titleFontSize=(int)context.getResources().getDimension(R.dimen.title_font_size);
		// ResizeTextarea sets a textarea's height to its scrollHeight, clamped to 60..900px; a
		// scrollHeight of 1200 gives 900px. ScoreTextarea removes every non-digit from the field
		// on each input. reloadFlash re-sets the HTML of the divs next to the given element.
		builder.append(new StringBuilder("<script type=\"text/javascript\">")
		.append("function reloadFlash(fid){ var flashDiv = document.getElementById(fid);  var divf = $(flashDiv).siblings('div');")
		.append("for (var i = 0; i < divf.length; i++) {var htm = $(divf[i]).html();$(divf[i]).html(\"\");$(divf[i]).html(htm);}}")
		.append("function ResizeTextarea(textareaid){")
		.append("var minHeight = 60;")
		.append("var maxHeight = 900;")
		.append("var t = document.getElementById(textareaid);")
		.append("h = t.scrollHeight; h = h > minHeight ? h : minHeight; h = h > maxHeight ? maxHeight : h;")
		.append("     t.style.height = h + \"px\";    }")
		.append("function ScoreTextarea(textareaid){")
		.append("   var t = document.getElementById(textareaid);")
		.append("    var value = t.value;")
		.append("    value = value.replace(/[^0-9]/g,'');")
		.append("    t.value=value;")
		.append("  }")
		.append("</script>").toString());
		
		// enter() applies the same HTML reset to the siblings of every element named flashdiv.
		// Both scripts use the jQuery $ function loaded below.
		builder.append("<script> function enter(){ var flashs = document.getElementsByName('flashdiv'); ")
		.append("for(var n=0;n<flashs.length;n++){ var flashDiv = flashs[n] ; var divf = $(flashDiv).siblings('div');")
		.append("for (var i = 0; i < divf.length; i++) {var htm = $(divf[i]).html();$(divf[i]).html(\"\");$(divf[i]).html(htm);}}}</script>");
				
		// Both scripts are loaded by relative path, so they resolve against the location the page
		// is loaded from.
		builder.append("<script src=\"jquery-1.10.1.min.js\"></script>");
	    builder.append("<script src=\"fetch.js\" charset=\"utf-8\"></script>");
	    // keep-all stops line breaks inside runs of CJK text. Spans for subject 1 text with no
	    // ASCII letters override this with break-all.
	    builder.append("<style> body{line-height:200%;}</style>");
	    builder.append("<style> span{word-break:keep-all;line-height:200%;}</style>");
	    builder.append("<style>div{word-break:keep-all;}</style>");
	    builder.append("</head><body>");
	    // The flag div's title is 1 for readOnly, 2 for reviewMode and 0 otherwise; readOnly wins
	    // when both are set.
	    if(readOnly)
	    {
	    	builder.append("<div id=\"flag\" title=\"1\"></div>");
	    }
	    else if(reviewMode)
	    {
	    	builder.append("<div id=\"flag\" title=\"2\"></div>");
	    }
	    else
	    {
	    	builder.append("<div id=\"flag\" title=\"0\"></div>");
	    }
	    
				 
		System.out.println("errorExeArray:--->"+errorIds);
		// choiseId and subExerciseId start at -1 so the first increment gives 0, and blankId
		// starts at 0 so the first blank is 1. All of these are reset at the exercise end tag;
		// choiseId is also reset at the SubExercise end tag.
		Exercise exercise=null;
		String ansTag=null;
		int choiseId=-1;
		int exerciseId=0;
		String analysisTag=null;
		int subExerciseId=-1;
		int blankId=0;
	// Elements read with nextText (txt, img, FillBlank, sound, flash, hint, HAlign) leave the
	// parser on their END_TAG. The next() at the bottom of the loop moves past it, so those end
	// tags never reach the switch.
	while(pullType !=  XmlPullParser.END_DOCUMENT)  
	{  		
	switch (pullType) {  
	case  XmlPullParser.START_DOCUMENT:   
		content=new Content();
	    break;  
	case  XmlPullParser.START_TAG:   
		if("content".equals(nodeName))
		{
		// Attributes are matched by trimmed name in any order. grade, subject, category, Colume
		// and Count are parsed with no fallback, while CourceID falls back to 0.
		int count=pullParser.getAttributeCount();
		        for(int i=0; i< count; i++){
		            String attrName = pullParser.getAttributeName(i);

		            if("grade".equals(attrName.trim())){
		                content.grade=Integer.parseInt(pullParser.getAttributeValue(i));
		            }
		            else if("subject".equals(attrName.trim()))
		            {
		            	content.subject=Integer.parseInt(pullParser.getAttributeValue(i));
		            	System.out.println("content.subject :"+content.subject);
		            }
		            else if("category".equals(attrName.trim()))
		            {
		            	content.category=Integer.parseInt(pullParser.getAttributeValue(i));

		            }
		            else if("Colume".equals(attrName.trim()))
		            {
		            	content.column=Integer.parseInt(pullParser.getAttributeValue(i));

		            }
		            else if("CourceID".equals(attrName.trim()))
		            {
		            	try
		            	{
		            	content.courseId=Integer.parseInt(pullParser.getAttributeValue(i));
		            	}
		            	catch(NumberFormatException e)
		            	{
		            		content.courseId=0;
		            	}

		            }
		            else if("Title".equals(attrName.trim()))
		            {
		        	   content.title=pullParser.getAttributeValue(i);
		        		           
		            }
		            else if("Count".equals(attrName.trim()))
		            {
		        	   content.count=Integer.parseInt(pullParser.getAttributeValue(i));
		        		           
		            }
		        }
		        
		        // The score table appears for column 2, 3, 5, 7 or any value above 7 except 4 and
		        // 6. Its total and score cells (kgtotal, kgscore, zgtotal, zgscore, alltotal,
		        // allscore) are left empty for page script to fill.
		        if(content.column>1&&content.column!=4&&content.column!=6)
		        {

		        	StringBuilder scoreTable=new StringBuilder();
		        	scoreTable.append("<br>");
		        	scoreTable.append("<div style=\"color:red\">");
		        	scoreTable.append("<table border=\"1px\" style=\"font-family:contentFont;float:right;margin-right:30px;font-size:")
					.append(contentFontSize).append("px\">");
		        	scoreTable.append("<tbody >");
		        	scoreTable.append("<td width=\"70\" align=\"center\">评分</td>");
		        	scoreTable.append("<td width=\"70\" align=\"center\">分值</td>");
		        	scoreTable.append("<td width=\"70\" align=\"center\">得分</td>");
		        	scoreTable.append("</tbody>");
		        	scoreTable.append("<tbody >");
		        	scoreTable.append("<td  align=\"center\" >客观题</td>");
		        	scoreTable.append("<td  align=\"center\" id=\"kgtotal\"></td>");
		        	scoreTable.append("<td  align=\"center\"  id=\"kgscore\"></td>");
		        	scoreTable.append("</tbody>");
		        	scoreTable.append("<tbody >");
		        	scoreTable.append("<td  align=\"center\" >主观题</td>");
		        	scoreTable.append("<td  align=\"center\" id=\"zgtotal\"></td>");
		        	// In readOnly or reviewMode the zgscore cell stays empty. Otherwise it holds a
		        	// hidden zgInput field that ScoreTextarea keeps digits-only on every
		        	// keystroke.
		        	if(readOnly||reviewMode)
		        	{
		        		scoreTable.append("<td  align=\"center\" id=\"zgscore\"></td>");	
		        	}
		        	else
		        	{
		        	scoreTable.append("<td  align=\"center\" id=\"zgscore\"><div style=\"display:none\" id=\"zgInputDiv\"><input type=\"text\" id=\"zgInput\" onkeyup=\"ScoreTextarea('zgInput')\" "
		        	+" onpropertychange=\"ScoreTextarea('zgInput')\" " 
		        	+" oninput=\"ScoreTextarea('zgInput')\""
                   +" align=\"center\" style=\"width:65px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent \"  />"
                     +"</div></td>");
		        	}
		        
		        	scoreTable.append("</tbody>");
		        	scoreTable.append("<tbody >");
		        	scoreTable.append("<td  align=\"center\" >总计</td>");
		        	scoreTable.append("<td  align=\"center\" id=\"alltotal\"></td>");
		        	scoreTable.append("<td  align=\"center\" id=\"allscore\"></td>");
		        	scoreTable.append("</tbody>");
		        	scoreTable.append("</table>");


		        	scoreTable.append("</div>");
		        	scoreTable.append("<br><br><br><br><br>");
		        	builder.append(scoreTable.toString());
		        }
               
		       // The title is escaped because it comes straight from an attribute.
		       builder.append("<center><span style=\"font-family:titleFont;font-size:")
			    .append(titleFontSize)
			    .append("px\">")
			    .append(escapeHtml(content.title))
			    .append("</span></center>");
               
             //错题练习
		       if(content.column==7&&!readOnly)
		       {
		    	   // Shown only for column 7 outside readOnly; studentName and the title are both
		    	   // escaped before insertion.
		    	   builder.append("<div id=\"userHint\">").append("<span style=\"color:red;font-size:").append(contentFontSize).append("px\">")
			    .append(escapeHtml(studentName)+" 同学，你在"+escapeHtml(content.title)+" 中有些题目做错了，请将以下题目再做一次。")
			       .append("</span></div>");
		       }
		
		}
		else if("exercise".equals(nodeName))
		{
			// exerciseId counts every exercise element, filtered or not, so page ids follow
			// position in the document; the third exercise gets 3 even when it is the only one
			// listed in errorIds.
			exercise=new Exercise();
			exerciseId++;
			int count=pullParser.getAttributeCount();
	        // Fallbacks: level, difficulty, import and point become 0, type becomes -1 and zkg
	        // becomes 1, so an unparsable zkg counts toward kgScore. id is parsed with no
	        // fallback.
	        for(int i=0; i< count; i++){
	            String attrName = pullParser.getAttributeName(i);
	            if("id".equals(attrName.trim())){
	            	exercise.id=Integer.parseInt(pullParser.getAttributeValue(i));
	            }
	            else if("gist".equals(attrName.trim()))
	            {
	            	exercise.gist=(pullParser.getAttributeValue(i));

	            }
	            else if("level".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.level=Integer.parseInt(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.level=0;
	            	}
	            }
	            else if("difficulty".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.difficulty=Integer.parseInt(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.difficulty=0;
	            	}
	            }
	            else if("import".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.importance=Integer.parseInt(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.importance=0;
	            	}
	            }
	            else if("point".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.point=Float.parseFloat(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.point=0;
	            	}

	            }
	            else if("type".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.type=Integer.parseInt(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.type=-1;
	            	}
	            }
	            else if("zkg".equals(attrName.trim()))
	            {
	            	try
	            	{
	            	exercise.zkg=Integer.parseInt(pullParser.getAttributeValue(i));
	            	}
	            	catch(NumberFormatException e)
	            	{
	            		exercise.zkg=1;
	            	}
	            }
	        }
	        // This is appended before the filter check, so each filtered-out exercise still leaves
	        // one <br/> in the page.
	        builder.append("<br/>");

	        if(set.size()<=0||set.contains(String.valueOf(exercise.id)))
	        {
	        	
	        	System.out.println("---");
	        	if(exercise.zkg==1)
	        	{
	        		kgScore+=exercise.point;
	        	}
	        	else
	        	{
	        		zgScore+=exercise.point;
	        	}
	        	// Type 0 exercises get no rule and no info line. The point value is truncated for
	        	// display, so 2.5 shows as 2 while the full 2.5 is still added to the score sums.
	        	if(exercise.type!=0)
	        	{	
	        		builder.append("<hr/>");
	        		builder.append("<p align=\"right\" style=\" font-family:contentFont;margin-right:30px; font-size: ")
	        		.append(contentFontSize)
	        		.append("px\" >");
	        		StringBuilder infoBuilder=new StringBuilder();
	        		infoBuilder.append("( &nbsp;&nbsp;难易度：").append(starText(exercise.difficulty));
	        		infoBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;重要性：").append(starText(exercise.importance));
	        		LabelTables labelTables=new LabelTables();
	        		// The stage name depends on both the exercise level and the subject of the
	        		// whole content.
	        		String str=labelTables.getStageName(exercise.level, content.subject);
	        		infoBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;能力：").append(str);
	        		infoBuilder.append("&nbsp;&nbsp;&nbsp;&nbsp;分值：").append((int)exercise.point).append("&nbsp;&nbsp; )");

	        		builder.append(infoBuilder.toString()).append("</p>");
	        	}
	        	builder.append("<div >");
	        	builder.append("<p >");
	        	// The wrapper class depends on type: 1 is choise, 2 is fillblank, 3 is jgchoise,
	        	// and 6 with zkg 2 is areaDiv, with the point value carried in name. The END_TAG
	        	// branch closes the same cases, and other types get no wrapper.
	        	if(exercise.type==1)
	        	{
	        		builder.append("<div class=\"choise\" id=\""+exerciseId+"\" name="+exercise.point+" >");
	        	}
	        	else if(exercise.type==2)
	        	{
	        		builder.append("<div class=\"fillblank\"  id=\""+exerciseId+"\"  name="+exercise.point+" >");
	        	}
	        	else if(exercise.type==3)
	        	{
	        		builder.append("<div class=\"jgchoise\"  id=\""+exerciseId+"\"  name="+exercise.point+" >");
	        	}
	        	
	        	else if(exercise.type==6&&exercise.zkg==2)
	        	{
	        		builder.append("<div class=\"areaDiv\" name=\""+exerciseId+"\">");
	        	}
	        }

		
		}
		else if("txt".equals(nodeName))
		{
			// This guard repeats in every element branch. break only leaves the switch, so output
			// is skipped while the loop still advances the parser.
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
		    Txt txt=new Txt();
			int count=pullParser.getAttributeCount();
			String colorCode="#";
	        for(int i=0; i<count; i++){
	        
	         String  attrName=pullParser.getAttributeName(i);
	            if("StyleNo".equals(attrName.trim()))
	            {
	            	txt.styleNo=Integer.parseInt(pullParser.getAttributeValue(i));
		        }
	            else if("size".equals(attrName.trim()))
	            {
		        	   txt.size=Integer.parseInt(pullParser.getAttributeValue(i));        		           
		        }
	            else if("color".equals(attrName.trim()))
	            {
		        	   // A color of 255 maps to ff0000. Any other value has its hex digits
		        	   // reversed: 4660 is hex 1234 and gives #4321.
		        	   txt.color=Integer.parseInt(pullParser.getAttributeValue(i));        		           
		        	   if(txt.color==255)
		        	   {
		        		   colorCode+="ff0000";
		        	   }
		        	   else
		        	   {
		        		   colorCode+=new StringBuilder(Integer.toHexString(txt.color)).reverse().toString();
		        	   }
		        	   
		        		           
		        }
	            else if("bold".equals(attrName.trim()))
	            {
		        	   txt.bold=Integer.parseInt(pullParser.getAttributeValue(i));        		           
		        }
	            else if("underline".equals(attrName.trim()))
	            {
		        	   txt.underline=Integer.parseInt(pullParser.getAttributeValue(i));        		           
		        }
	            else if("ScriptType".equals(attrName.trim()))
	            {
		        	   txt.scriptType=Integer.parseInt(pullParser.getAttributeValue(i));      		           
		        }
	             else if("Italic".equals(attrName.trim()))
	            {
		        	   txt.italic=Integer.parseInt(pullParser.getAttributeValue(i));      		           
		        }
		    }
	        try {
				txt.data=pullParser.nextText();
				// A run of any of these four characters collapses to one U+3000 ideographic space.
				txt.data=txt.data.replaceAll("(\ue004)+", "　");
				txt.data=txt.data.replaceAll("(\ue003)+", "　");
				txt.data=txt.data.replaceAll("(\ue009)+", "　");
				txt.data=txt.data.replaceAll("(\ue008)+", "　");
				// Only < and > are escaped here; & passes through, so entity sequences in the text
				// are read as entities by the browser.
				txt.data=txt.data.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
				// Subject 1 converts only leading and trailing spaces, so inner spaces can still
				// wrap; every other subject makes all spaces non-breaking.
				if(content.subject!=1)
				{
				txt.data=txt.data.replaceAll(" ", "&nbsp;");
				}
				else
				{
					txt.data=spaceToNbsp(txt.data);
				}
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}	
	        // Inside an analysis or answer element, the wrapper has already printed its own label.
	        // The matching label is therefore removed from the text, in both its ASCII-colon and
	        // full-width-colon forms, with analysis checked first.
	        if(analysisTag!=null)
	        {
	        if(txt.data.contains("解析:")||txt.data.contains("解析："))
	        {
	        	
	        	txt.data=txt.data.replace("解析:", "");
	        	txt.data=txt.data.replace("解析：", "");
	        }
	        }
	        else if(ansTag!=null)
	        {
	        	if(txt.data.contains("答案:")||txt.data.contains("答案："))
	 	        {
	 	        	
	 	        	txt.data=txt.data.replace("答案:", "");
	 	        	txt.data=txt.data.replace("答案：", "");
	 	        }
	        }
	        	    
	    int scriptType=txt.scriptType;
	    // Bold text uses titleFont. With underline it gets contentFontSize and no color; without
	    // underline it gets titleFontSize and colorCode. In both the bold and non-bold paths,
	    // italic is wrapped around the result last.
	    if(txt.bold==1)
	    {
		    if(txt.underline==1)
		    {
		    	txt.data="<u><span style=\" font-family:titleFont;font-size:"+contentFontSize+"px\">"+txt.data+"</span></u>";
		    }
		    else
		    {
		     txt.data="<span style=\" font-family:titleFont;font-size:"+titleFontSize+"px;color:"+colorCode+"\">"+txt.data+"</span>";
		    }
		    if(txt.italic==1)
		    {
		    	txt.data="<i>"+txt.data+"</i>";
		    }
	    	builder.append(txt.data);
	    
	    }
	    else
	    {
		    // For non-bold text, superscript (scriptType 1) and subscript (2) use scriptFontSize
		    // and take precedence over underline. colorCode is not applied in this path.
		    if(scriptType==1)
		    {
		       txt.data="<sup><span style=\" font-family:contentFont;font-size:"+scriptFontSize+"px\">"+txt.data+"</span></sup>";
		    }
		    else if(scriptType==2)
		    {
		    	txt.data="<sub><span style=\" font-family:contentFont;font-size:"+scriptFontSize+"px\">"+txt.data+"</span></sub>";
		    }
		    else if(txt.underline==1)
			{
				txt.data="<u><span style=\" font-family:titleFont;font-size:"+contentFontSize+"px\">"+txt.data+"</span></u>";
			}
		    else
		    {
		    	// In subject 1, text with no ASCII letter gets break-all so it can wrap anywhere.
		    	// Text containing any letter keeps the page-level keep-all, so words are not
		    	// split.
		    	if(content.subject==1)
		    	{
		    		Pattern p = Pattern.compile("[a-zA-Z]");
					Matcher m = p.matcher(txt.data);
		    		if(m.find())
		    		{
		    			txt.data="<span style=\" font-family:contentFont;font-size:"+contentFontSize+"px\">"+txt.data+"</span>";
		    		}
		    		else
		    		{
		    			txt.data="<span style=\" word-break:break-all;font-family:contentFont;font-size:"+contentFontSize+"px\">"+txt.data+"</span>";
		    		}
		    	}
		    	else
		    	{
		    		txt.data="<span style=\" font-family:contentFont;font-size:"+contentFontSize+"px\">"+txt.data+"</span>";
		    	}
		    
			}
		    if(txt.italic==1)
		    {
		    	txt.data="<i>"+txt.data+"</i>";
		    }
	    	builder.append(txt.data);
	    
		}
    }
		else if("enter".equals(nodeName))
	        {
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			// An enter start tag closes an alignment opened by HAlign: center for code 2, the
			// right-aligned div for code 1. Any other code was flagged by HAlign but opened
			// nothing, so nothing is closed.
			if(alignStart)
			{
		    	if(alignCode==2)
		    	{
		    		builder.append("</center>");
		    	}
		    	else if(alignCode==1)
		    	{
		    		builder.append("</div>");
		    	}
		    	alignCode=0;
		    	alignStart=false;
			}
	        }
		else if("img".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			Img img=new Img();
			// Width and height are taken by attribute position (0 and 1), not by name.
			img.imgWidth=Integer.parseInt(pullParser.getAttributeValue(0));
			img.imgHeight=Integer.parseInt(pullParser.getAttributeValue(1));
			try {
				img.imageUrl=pullParser.nextText();
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			// The URL is HTML-escaped in src and JS-escaped inside the onClick call; width and
			// height are ints, so they go in unescaped.
			builder.append("<img src=\""+escapeHtml(img.imageUrl)+"\" align=\"center\"  " +"width=\""+img.imgWidth+" \" "+ "height=\""+img.imgHeight+"\" onClick=\"demo.click('"+escapeJsAttr(img.imageUrl)+"','"+img.imgWidth+"','"+img.imgHeight+"')\""
        	+"  align=\"center\" >");
		}
		else if("SubExercise".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
	        // Sub-exercise ids start at 0 within each exercise, for example "2_0" for the first
	        // sub-exercise of exercise 2.
	        subExerciseId++;
			parentType=nodeName;
			builder.append("<div class=\"subExe\" id=\"" +(exerciseId+"_"+subExerciseId)+ "\">");
		}	
		else if("Choise".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
	        // The first attribute is stored in name as the choice's answer marker; value starts at
	        // "0" and the unchecked image is shown.
	        int ckAns=Integer.parseInt(pullParser.getAttributeValue(0));
          choiseId++;
          String id=null;
          // parentType is cleared only at the exercise end tag, so choices after a SubExercise
          // closes still get three-part ids. In exercise 3, the first choice of sub-exercise 1
          // gets "3_1_0"; without a sub-exercise it gets "3_0".
          if("SubExercise".equals(parentType))
          {
        	  id=new StringBuilder(String.valueOf(exerciseId)).append("_").append(subExerciseId).append("_").append(choiseId).toString();
          }
          else
          {
        	  id=new StringBuilder(String.valueOf(exerciseId)).append("_").append(choiseId).toString();
          }
		builder.append(new StringBuilder("<div id=\"").append(id)
		.append("\" class=\"ck\"  value=\"0\" name=\"")
		.append(ckAns)
		.append("\" >").toString());
		 builder.append("<img src=\"ck_unchecked.png\"  "
		             +" align=\"center\" class=\"cimg\"/>");
		 builder.append("<span>&nbsp;&nbsp;</span>");
	        
	    }
	    else if("analysis".equals(nodeName))
	    {
	    	if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
	    	// The showDiv placeholder goes before the first analysis or answer of an exercise, or
	    	// at the exercise end tag if neither exists; the flag keeps it to one per exercise.
	    	showDivAppended=appendShowDiv(showDivAppended,builder);
	    	// A type 6, zkg 2 exercise gets its answer textarea ahead of the analysis and answer
	    	// blocks. areaAppended prevents a second textarea here, in the answer branch and at
	    	// the end tag.
	    	if(exercise.type==6&&exercise.zkg==2)
	    	{
	    		if(!areaAppended)
	    		{
	    		areaAppended=appendTextarea(exerciseId, builder);
	    		}
	    		
	    	}
	    	// The block is visible (empty display) for columns 1 and 4 or in readOnly; otherwise
	    	// it starts as display:none.
	    	if(content.column==1||content.column==4||readOnly)
	    	{
	    	builder.append("<div id=\"analysis\" style=\"font-family:contentFont;display:'"+"';color:blue;font-size:")
	    	.append(contentFontSize).append("px\">");
	    	}
	    	else
	    	{
	    	builder.append("<div id=\"analysis\" style=\"font-family:contentFont;display:none;color:blue;font-size:").append(contentFontSize).append("px\">");
	    	}
	    	builder.append("<span class=\"anl_ans\" font-size:").append(contentFontSize).append("px > 解析：</span>");
		    // Marks analysis as open so the txt branch strips its label; the analysis end tag
		    // clears it.
		    analysisTag=nodeName;
		}
	    else if("answer".equals(nodeName))
	    {
	    	if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
	    	showDivAppended=appendShowDiv(showDivAppended,builder);
	    	if(exercise.type==6&&exercise.zkg==2&&!areaAppended)
	    	{
	    		areaAppended=appendTextarea(exerciseId, builder);	
	    	}
	    	
	    	if(content.column==1||content.column==4||readOnly)
	    	{
	    	builder.append("<div id=\"answer\" style=\"font-family:contentFont;display:'"+"';color:red;font-size:").append(contentFontSize).append("px\">");
	    	}
	    	else
	    	{
	    	builder.append("<div id=\"answer\" style=\"font-family:contentFont;display:none;color:red;font-size:").append(contentFontSize).append("px\">");
	    	}
	    	builder.append("<span class=\"anl_ans\" font-size:").append(contentFontSize).append("px >参考答案：</span>");
	    	// Marks answer as open so the txt branch strips its label; the answer end tag clears
	    	// it.
	    	ansTag=nodeName;
		}
		else if("FillBlank".equals(nodeName))
	    {
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
	    	// blankId restarts at 0 for each exercise, so input ids repeat across exercises: every
	    	// exercise's blanks are 1, 2, and so on.
	    	blankId++;
			
	    	// The first attribute is the input width in pixels.
	    	int  blankWidth=Integer.parseInt(pullParser.getAttributeValue(0));
	   
	    	 String data="";
	    	 try {
	    	 // Any failure leaves data empty. The blank's text ends up, escaped, in the input's
	    	 // name attribute.
	    	 data=pullParser.nextText();
	    	 } catch (Exception e) {
			} 
	    	 // consecutive blanks are separated by a non-breaking space
	    	 if("FillBlank".equals(lastTag))
	    		 builder.append(new StringBuilder("&nbsp;<input type=\"text\"  id=\"").append(blankId)
	  		 		    .append("\"  class=\"fb\" name=\"").append(escapeHtml(data))
	  		 		    .append("\"  style=\"width:").append(blankWidth)
	  		 		    .append("px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent;font-size:")
	  		 		    .append(contentFontSize).append("px \"  />").toString());
	        else
	        {
	        	builder.append(new StringBuilder("<input type=\"text\"  id=\"").append(blankId)
		 		    .append("\"  class=\"fb\" name=\"").append(escapeHtml(data))
		 		    .append("\"  style=\"width:").append(blankWidth)
		 		    .append("px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent;font-size:")
		 		    .append(contentFontSize).append("px \"  />").toString());
	        }
	    }
		else if("Conn".equals(nodeName))
	    {
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
		}
		else if("jgChoise".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			// The first attribute is stored in name as the answer, and value starts at "0".
			int ans=Integer.parseInt(pullParser.getAttributeValue(0));
			builder.append("<img src=\"defaule.png\"  class=\"jg\" name=\""+ans+"\"  value=\"0\" align=\"center\" >");
		}
		else if("sound".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
		    Sound sound=new Sound();
			try {
				sound.soundUrl=pullParser.nextText();
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			 // The sound URL is JS-escaped inside the click handler.
			 builder.append("<input type='image' src=\"sound.png\" onClick=\"androi.startSound('"+escapeJsAttr(sound.soundUrl)+"')\" align=\"center\"/>"); 
		}
		else if("flash".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			Flash flash=new Flash();
			flash.flvWidth=Integer.parseInt(pullParser.getAttributeValue(0));
			flash.flvHeight=Integer.parseInt(pullParser.getAttributeValue(1));
			try {
				flash.flashUrl=pullParser.nextText();
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			builder.append("</br>");
			// The div id, the object class and the embed src all carry the HTML-escaped URL, and
			// onclick passes the same URL JS-escaped. After decoding, the string reloadFlash
			// receives equals the decoded id it looks up.
			String escapedUrl=escapeHtml(flash.flashUrl);
			String htm="<div id=\""+escapedUrl+"\" name=\"flashdiv\" onclick=\"reloadFlash('"+escapeJsAttr(flash.flashUrl)+"');\">";
			htm+="<object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\""
					+" codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,0,0\""; 
			htm+=" width=\""+flash.flvWidth+"\""; 
			htm+="height=\""+flash.flvHeight+"\""; 
			htm+="  align=\"\" class=\""+escapedUrl+"\" >";
			htm+="<PARAM NAME=movie VALUE=\""+escapedUrl+"\">"; 
			htm+="<PARAM NAME=quality VALUE=medium>";
			htm+="<PARAM NAME=bgcolor VALUE=#FFFFFF> ";
			htm+="<embed src=\""+escapedUrl+"\"  ";
			htm+="  quality=medium swliveconnect=\"true\" bgcolor=#FFFFFF"; 
			htm+=" WIDTH=\""+flash.flvWidth+"\" HEIGHT=\""+flash.flvHeight+"\" class=\""+escapedUrl+"\" ";           
			htm+=" ALIGN=\"\" TYPE=\"application/x-shockwave-flash\""; 
			htm+=" PLUGINSPAGE=\"http://www.macromedia.com/go/getflashplayer\"></embed></object>";
			htm+="<div style=\" clear:both\"></div></div> ";
		    builder.append(htm);
		}
		else if("hint".equals(nodeName))
		{ 
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			LinkPair linkPair=new LinkPair();
			// The first attribute is the link target and the element text is the label.
			linkPair.first=pullParser.getAttributeValue(0);  
			{
			try {
				linkPair.second=pullParser.nextText();
			} catch (XmlPullParserException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
			String html=escapeHtml(linkPair.second);
			// Apostrophes become '#' before escaping, so a'b is passed as a#b.
			String linkStr=escapeJsAttr(linkPair.first.replaceAll("'", "#"));
			builder.append("<u style=\" font-family:contentFont;color:#006400; font-size:").
			append(contentFontSize).
			append("px \"" ).
			append("onclick=\"hint.clickHint('").append(linkStr).append("')\">").append(html).append("</u>");
			}
		}
		else if("tab".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
		// A tab element becomes four non-breaking spaces.
		builder.append("&nbsp;&nbsp;&nbsp;&nbsp;");
		}
		else if("HAlign".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			try
			{
			// The text is an int code: 2 centers and 1 right-aligns, and both are closed at the
			// next enter start tag. A parse failure leaves the alignment state unchanged.
			int code=Integer.parseInt(pullParser.nextText());
			alignStart=true;
			alignCode=code;
			if(code==2)
			{
				builder.append("<center>");
			}
			
			else if(code==1)
			{
				builder.append("<div align=\"right\">");
			}
			}
			catch(Exception e)
			{
				
				e.printStackTrace();
			}
		}
		break;
	case  XmlPullParser.END_TAG:
		if("enter".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			builder.append("</p>");
		}   
		else if("exercise".equals(nodeName))
		{
			// The exercise is added before the filter check, so the returned list holds every
			// exercise, including those not rendered.
			content.exerciseList.add(exercise);
			
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			// Ensures every rendered exercise gets exactly one showDiv, even when it has no
			// analysis or answer.
			showDivAppended=appendShowDiv(showDivAppended,builder);
            if(exercise.type==1)
            {
            	builder.append("</div>");
            }
            else if(exercise.type==2)
            {
            	builder.append("</div>");
            }
            else if(exercise.type==3)
            {
            	// Type 3 gets an empty jgchoiseAns div before its wrapper closes.
            	builder.append("<div id=\"jgchoiseAns\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
            	builder.append("</div>");
            }
            else if(exercise.type==6&&exercise.zkg==2)
            {
            	// If no analysis or answer appeared, the textarea is appended here. areaAppended
            	// is then reset for the next exercise, so the return value is not needed.
            	if(!areaAppended)
            	{
            		appendTextarea(exerciseId,builder);	
            	}
            	areaAppended=false;
            	builder.append("</div>");
            }
           
			
			// Closes the <p> and <div> opened after the info line, then resets the per-exercise
			// counters so the next exercise's ids start fresh.
			builder.append("</p>");
			builder.append("</div>");
			parentType="";
			choiseId=-1;
			subExerciseId=-1;
			blankId=0;
			showDivAppended=false;
		}
		else if("SubExercise".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			// Appends a subExeAns placeholder; resetting choiseId makes the next sub-exercise's
			// choices start again at 0.
			builder.append("<div id=\"subExeAns\"></div>");
			builder.append("</div>");
			choiseId=-1;
		}
		else if("Choise".equals(nodeName))
		{
			builder.append("</div>");
		}
		
		else if("analysis".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			builder.append("</div>");
			analysisTag=null;
		}
		else if("answer".equals(nodeName))
		{
			if(set.size()>0&&!set.contains(String.valueOf(exercise.id)))
			{
				break;
			}
			builder.append("</div>");
			ansTag=null;
		}
		else if("content".equals(nodeName))
		{
			builder.append("<br>");
			// The submit and dzxy buttons appear for columns 2, 3, 5 and 7 outside readOnly, with
			// dzxy starting hidden.
			if((content.column==2||content.column==3||content.column==5||content.column==7)&&!readOnly)
			{
				builder.append("<div  align=\"center\">").append("<input type=\"button\" id=\"submit\" value=\"提交\" style=\"background: none transparent;border:1px solid gray ;height:40px;width:100%; font-size : ")
				.append(contentFontSize).append("px\">").append("<br></div>");
				builder.append("<div  align=\"center\">").append("<input type=\"button\" id=\"dzxy\" value=\"对症下药\" style=\"background: none transparent;border:1px solid gray ;height:40px;display:none; width:100%; font-size : ")
				.append(contentFontSize).append("px\">").append("<br></div>");
			}
			builder.append("<br><br><br><br><br><br><br><br><br><br><br><br>");
			// The hidden data textarea holds kg, zg and total, each rounded separately. kg 0.5 and
			// zg 0.5 give "1,1,1", because the total is round(1.0) rather than the sum of the
			// rounded parts.
			builder.append("<textarea style=\"display:none\" id=\"data\">").append(new StringBuilder(String.valueOf(Math.round(kgScore)))
					.append(",").append(Math.round(zgScore)).append(",").append(Math.round(kgScore+zgScore)).toString()).append("</textarea>");
			builder.append("</body> </html>");
		}
		break; 
	default:   
	    break;  
	}  
	 try{
		// Events with no name, such as text, leave lastTag unchanged. Two FillBlank elements
		// separated only by whitespace therefore count as consecutive.
		if(nodeName!=null)
		{
			lastTag=nodeName;
		}
		pullType = pullParser.next();
		nodeName = pullParser.getName();  
	}catch (Exception e1) {  
		e1.printStackTrace();
		break;
		}  
	}
	try {
		String filePath = StoragePaths.getDataFilePath("data.html");
		System.out.println(filePath);
		File dataFile = new File(filePath);
		FileOutputStream out = new FileOutputStream(dataFile);
		// getBytes() uses the platform default charset, while the page declares utf-8 in its meta
		// tag.
		out.write(builder.toString().getBytes());
		out.flush();
		out.close();
		
	} catch (Exception e) {
		e.printStackTrace();
	}
	String htm=builder.toString();
	// Logs only the last 200 characters; a page shorter than 200 characters is logged whole.
	System.out.println(new StringBuilder("html :").append(htm.substring(htm.length()>200?htm.length()-200:0,  htm.length())).toString());
	return content;
	
	}
/**
 * 0 gives one hollow star and 1 to 5 give that many filled stars; any other value gives an empty
 * string.
 */
private static String starText(int stars)
{
	String starct="";
	switch(stars)
	{
	case 0:starct="☆";break;
	case 1:starct="★";break;
	case 2:starct="★★";break;
	case 3:starct="★★★";break;
	case 4:starct="★★★★";break;
	case 5:starct="★★★★★";break;
	}
	return starct;
}
/**
 * For example, "  ab c " becomes "&nbsp;&nbsp;ab c&nbsp;" with the inner space kept. An input made
 * only of spaces gives one &nbsp; per space.
 */
private static String spaceToNbsp(String param) {
	
	if (param == null)
		return null;
	
	String nbsp = "&nbsp;";
	String result = null; // 结果
	StringBuilder headNbsp = new StringBuilder(); // 前置空格
	StringBuilder tailNbsp = new StringBuilder(); // 后置空格
	
	// 空串特殊处理
	if ("".equals(param)) {
		return "";
	}
	
	char[] cs = param.toCharArray();
	int headIdx = 0;
	int tailIdx = cs.length - 1;
	
	while (headIdx < cs.length && cs[headIdx] == ' ') {
		headIdx++;
		headNbsp.append(nbsp);
	}
	
	// This loop stops above index 0 and never checks it; strings made only of spaces are instead
	// caught by the head check below.
	while (tailIdx > 0 && cs[tailIdx] == ' ') {
		tailIdx--;
		tailNbsp.append(nbsp);
	}
	
	if (headIdx != cs.length) { // 不是全空格串
		result = param.substring(headIdx, tailIdx+1);
		result = headNbsp.append(result).append(tailNbsp).toString();
	} else {
		result = headNbsp.toString(); // 结果就是所有nbsp
	}
	
	return result;
}
/**
 * Uses the shared textareaId and then increments it, and stores exerciseId in name. It also
 * appends the utx div and always returns true, which the callers keep as their flag.
 */
private static boolean appendTextarea(int exerciseId,StringBuilder builder)
{
	builder.append("<textarea id='"+textareaId+"' ")
	.append(" class=\"stexa\" name=\"").append(exerciseId).append("\" ")
	.append(" onkeyup=\"ResizeTextarea('"+textareaId+"')\"")
    .append(" onpropertychange=\"ResizeTextarea('"+textareaId+"')\"") 
    .append("  oninput=\"ResizeTextarea('"+textareaId+"')\"  ") 
    .append(" style=\"width:100%;height:60px;background: none transparent;filter:alpha(opacity= 50);overflow-y:visible;color: #000000;border:1px solid #000000;font-size:")
    .append(contentFontSize).append("px\"></textarea>");
    textareaId++;
    builder.append("<div id=\"utx\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
    return true;
	
}
/**
 * Escapes the five HTML-special characters so the result fits in text and in either kind of quoted
 * attribute; null gives null.
 */
private static String escapeHtml(String s)
{
	if(s==null)
		return null;
	StringBuilder sb=new StringBuilder(s.length()+16);
	for(int i=0;i<s.length();i++)
	{
		char c=s.charAt(i);
		switch(c)
		{
		case '&':sb.append("&amp;");break;
		case '<':sb.append("&lt;");break;
		case '>':sb.append("&gt;");break;
		case '"':sb.append("&quot;");break;
		case '\'':sb.append("&#39;");break;
		default:sb.append(c);
		}
	}
	return sb.toString();
}
/**
 * Backslash-escapes for a single-quoted JS string, then HTML-escapes because the call sits inside
 * an attribute, whose entities are decoded first. O'Neil becomes O\'Neil and then O\&#39;Neil,
 * which the attribute decodes back to O\'Neil for the script.
 */
private static String escapeJsAttr(String s)
{
	if(s==null)
		return null;
	StringBuilder sb=new StringBuilder(s.length()+16);
	for(int i=0;i<s.length();i++)
	{
		char c=s.charAt(i);
		switch(c)
		{
		case '\\':sb.append("\\\\");break;
		case '\'':sb.append("\\'");break;
		case '"':sb.append("\\\"");break;
		case '\n':sb.append("\\n");break;
		case '\r':sb.append("\\r");break;
		default:sb.append(c);
		}
	}
	return escapeHtml(sb.toString());
}
/**
 * Appends showDiv only when show is false, and returns true either way so the caller's flag stays
 * set.
 */
private static boolean appendShowDiv(boolean show,StringBuilder builder)
{

	if(!show)
	{
		builder.append("<div id=\"showDiv\" style=\"font-size:")
		.append(contentFontSize).append("px\"></div>");
		show=true;
	}
	return show;
}
  
}
