/*
 * Walks an exercise XML stream with one pull parser, appending HTML for each tag into a single
 * StringBuilder while filling a Content model with exercises and sub-exercises. Start tags open
 * markup and end tags close it, but elements read with nextText() are finished at their start.
 * Local flags remember which user-answer holders and textareas are already written. The
 * selectedIds set and the allowedIds list decide which exercises and sub-exercises produce output
 * and points. The helpers append fixed fragments, and some static fields are reset or overwritten
 * by every build.
 */
package com.selleto.exercisehtml;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.selleto.activity.R;
import com.selleto.model.Content;
import com.selleto.model.Exercise;
import com.selleto.model.Flash;
import com.selleto.model.Img;
import com.selleto.model.LinkPair;
import com.selleto.model.Sound;
import com.selleto.model.SubExercise;
import com.selleto.model.Txt;
import com.selleto.util.LabelTables;
import com.selleto.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns one exercise XML document into a single HTML page, writes it to data.html, and returns the
 * parsed Content. Callers set isPreview, isReview, selectedIds, studentName and allowedIds before
 * calling buildHtml.
 */
public final class ErqiHtmlBuilder {
	
	/**
	 * Font sizes in px used in the style strings. buildHtml overwrites the content and title sizes
	 * from dimension resources at the start of every build; scriptFontSize is never changed here
	 * and sizes superscript and subscript runs.
	 */
	public static int contentFontSize = 18;
	public static int titleFontSize = 17;
	public static int scriptFontSize = 14;
	
	/**
	 * The Content being filled. It is replaced on each START_DOCUMENT, returned by buildHtml, and
	 * read by exerciseInfoHtml for the subject.
	 */
	static Content currentPaper = null; //当前试卷
	/**
	 * Preview shows analysis and answer blocks, omits the student hint, the submit buttons and the
	 * subjective score input, and wins over isReview when both are set.
	 */
	public static boolean isPreview = false; //是否预览
	/**
	 * Review only changes the flag div's title and removes the subjective score input; analysis
	 * and answer stay hidden unless the column shows them.
	 */
	public static boolean isReview = false; //是否回顾
	//选中习题
	public static String selectedIds = "";
	
	/**
	 * Written, HTML-escaped, into the red hint shown for column 7 outside preview.
	 */
	public static String studentName = "";
	
	/**
	 * Name of the last named parser event. It is static and never reset, so it carries over from
	 * the previous build into the first events of the next.
	 */
	private static String lastTagName = "";
	
	//允许的sub题目ID
	public static List allowedIds = new ArrayList();
		
	// textarea标识索引
	public static int textareaIndex = 1001;
	
	/**
	 * build html
	 */
	public static Content buildHtml(InputStream inputStream, Context context) {
		// Textarea ids start again at 1001 on every build. appendTextarea increments the counter
		// after each textarea it writes.
		textareaIndex = 1001;

		// These flags record whether a user-answer holder or textarea was already written: the
		// plain ones per exercise, the Sub ones per sub-exercise kind. The two-argument append
		// helpers read them and always return true.
		boolean oldSubChoise = false;
		boolean oldSubFill = false;
		boolean oldSubJudge = false;
		boolean oldSubTextarea = false;
		boolean oldChoise = false;
		boolean oldFill = false;
		boolean oldJudge = false;
		boolean oldTextarea = false;
		// point keeps the subPoint text of the latest SubExercise. It is not reset between
		// sub-exercises or exercises, so a SubExercise without subPoint reuses the previous value
		// in its div and textarea names.
		String point = "0";

		// A null or empty selectedIds leaves the set empty. Otherwise each comma-separated piece
		// becomes one entry, compared as a string against the exercise index.
		Set selectedIdsSet = new HashSet();
		if (selectedIds != null && selectedIds.length() > 0) {
			String[] array = selectedIds.split(",");
			for (String str : array)
				selectedIdsSet.add(str);
		}	
		
		// A failed setInput is only printed; the getEventType call below is still made.
		XmlPullParser pullParser = Xml.newPullParser();
		try {
			pullParser.setInput(inputStream, "utf-8");
		} catch (XmlPullParserException e1) {
			System.out.println("eerr");
			e1.printStackTrace();
		}
		int type = 0;
		try {
			type = pullParser.getEventType();
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		}
		// tagName holds the current event's name, or null for text and document events; the loop
		// refreshes it after every next().
		String tagName = pullParser.getName();
		StringBuilder htmlEditor = new StringBuilder();
		
		// Running point totals: KG is objective, ZG subjective. Filtered-out exercises and
		// sub-exercises add nothing to either.
		float totalKGPoint = 0.0f;
		float totalZGPoint = 0.0f;
		
		// Alignment from the last HAlign tag: 0 means no wrapper is open, 1 an open right-aligned
		// div, 2 an open center tag.
		int hAlign = 0;
		
		htmlEditor.append("<html> <head> <meta http-equiv='Content-Type' content='text/html; charset=utf-8' />");
		htmlEditor.append("<meta name=\"viewport\" content=\"initial-scale = 1,target-densitydpi=160\" />");

		// getDimension returns pixels scaled for the screen density; the cast truncates the
		// fraction.
		contentFontSize =  (int) context.getResources().getDimension(R.dimen.content_font_size);
		titleFontSize = (int) context.getResources().getDimension(R.dimen.title_font_size);

		// jQuery and fetch_erqi.js are named by relative paths, so they resolve against the page's
		// base URL.
		htmlEditor.append(scriptHtml());
		htmlEditor.append("<script src=\"jquery-1.10.1.min.js\"></script>");
		htmlEditor.append("<script src=\"fetch_erqi.js\" charset=\"utf-8\"></script>");
		htmlEditor.append("<style> body{line-height:200%;}</style>");
		htmlEditor.append("<style> span{word-break:keep-all;line-height:200%;}</style>");
		htmlEditor.append("<style>div{word-break:keep-all;}</style>");
		htmlEditor.append("<style>.anl_ans{font-weight: bold}</style>");
		htmlEditor.append("<style>.ans{font-weight: bold}</style>");
		htmlEditor.append("</head><body>");
		// ex and subEx refer to the exercise and sub-exercise being parsed. Branches that read
		// ex.index or subEx.testType need an exercise, or a sub-exercise, to have been opened
		// first.
		Exercise ex = null;
		SubExercise subEx = null;
		// TestType of the open SubExercise, or -1 outside one; the SubExercise END_TAG uses it to
		// choose which div to close and which holder to add.
		int testType = -1;
		int tIndex = 0; // 题目索引
		int subId = -1; // 子题目ID
		String subIndex = ""; // 子题目索引
		int typeLabelFlag = 0; // 是否已输出题型标签
		int blankIndex = 0; // 填空输入框序号
		
		// Each holds its tag name from the block's start until its END_TAG sets it back to null,
		// so txt runs can tell whether they are inside an analysis or answer block.
		String answerTagName = null;
		String analysisTagName = null;
		// The mode goes into the title of a div with id flag: 1 preview, 2 review, 0 neither.
		if (isPreview) {
			htmlEditor.append("<div id=\"flag\" title=\"1\"></div>");
		} else if(isReview) {
			htmlEditor.append("<div id=\"flag\" title=\"2\"></div>");
		}else{
			htmlEditor.append("<div id=\"flag\" title=\"0\"></div>");
		}

		// Each pass handles the current event and advances at the bottom. Only START_DOCUMENT,
		// START_TAG and END_TAG do work; text events fall through the switch.
		while (type != XmlPullParser.END_DOCUMENT) {// 解析到文档末尾。
			switch (type) {
			case XmlPullParser.START_DOCUMENT:
				// currentPaper is created on START_DOCUMENT. The content tag's attributes and
				// exerciseInfoHtml depend on it existing.
				currentPaper = new Content();
				break;
			case XmlPullParser.START_TAG:
				// Attribute names are trimmed before matching. The numeric ones go through
				// Integer.parseInt outside any try, so a non-numeric value throws out of
				// buildHtml.
				if ("content".equals(tagName)) {
					int size = pullParser.getAttributeCount();
					for (int i = 0; i < size; i++) {
						String attrName = pullParser.getAttributeName(i);
						if ("grade".equals(attrName.trim())) {
							currentPaper.grade = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("subject".equals(attrName.trim())) {
							currentPaper.subject = Integer.parseInt(pullParser.getAttributeValue(i));
							System.out.println("content.subject :" + currentPaper.subject);
						} else if ("category".equals(attrName.trim())) {
							currentPaper.category = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("Colume".equals(attrName.trim())) {
							currentPaper.column = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("CourceID".equals(attrName.trim())) {
							currentPaper.courseId = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("Title".equals(attrName.trim())) {
							currentPaper.title = pullParser.getAttributeValue(i);
							currentPaper.title = currentPaper.title.replace('\u00a0', ' ');
						} else if ("Count".equals(attrName.trim())) {
							currentPaper.count = Integer.parseInt(pullParser.getAttributeValue(i));
						}
					}
					// 插入分数表格
					if (currentPaper.column > 1 && currentPaper.column != 4 && currentPaper.column != 6) { // 插入表格
						htmlEditor.append(scoreTableHtml());
					}
					htmlEditor.append("<center><span style=\"font-family:titleFont;font-size:").append(titleFontSize).append("px\">").append(escapeHtml(currentPaper.title)).append("</span></center>");
					
					if(currentPaper.column ==7 && !isPreview){
						htmlEditor.append("<div id=\"userHint\"><span style=\"color:red;font-size:").append(contentFontSize).append("px\">").append(escapeHtml(studentName)).append(" 同学，你在").append(escapeHtml(currentPaper.title)).append(" 中有些题目做错了，请将以下题目再做一次。</span></div>");
					}
				} else if ("exercise".equals(tagName)) {
					// When present, ExciseIndex sets index, id and tIndex together, so tIndex,
					// used in div ids and sub-exercise keys, matches this exercise; without it,
					// tIndex keeps the previous exercise's value.
					ex = new Exercise();
					int size = pullParser.getAttributeCount();
					for (int i = 0; i < size; i++) {
						String attrName = pullParser.getAttributeName(i);
						if ("ExciseIndex".equals(attrName.trim())) {
							ex.index = Integer.parseInt(pullParser.getAttributeValue(i));
							tIndex = ex.index;
							ex.id = ex.index;
						} else if ("gist".equals(attrName.trim())) {
							ex.gist = pullParser.getAttributeValue(i);
						} else if ("level".equals(attrName.trim())) {
							ex.level = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("difficulty".equals(attrName.trim())) {
							ex.difficulty = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("import".equals(attrName.trim())) {
							ex.importance = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("point".equals(attrName.trim())) {
							
							// An empty or blank point gives 0; any other value must parse as a
							// float.
							if("".equals(pullParser.getAttributeValue(i).trim())){
								ex.point = 0.0f;
							}else{
								ex.point = Float.parseFloat(pullParser.getAttributeValue(i));
							}
							
						} else if ("type".equals(attrName.trim())) {
							ex.type = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("zkg".equals(attrName.trim())) {
							ex.zkg = Integer.parseInt(pullParser.getAttributeValue(i));
						}
					}
					htmlEditor.append("<br/>");
					// With a non-empty selection, only listed exercise indexes with a non-zero
					// type are shown and counted. An empty set shows everything.
					if((selectedIdsSet.size()<=0 || selectedIdsSet.contains(String.valueOf(ex.index)))
							&& (selectedIdsSet.size()<=0 || ex.type != 0)
							){
						// Type 8 is left out of the objective sum here because its points are
						// added per SubExercise instead.
						if (ex.zkg == 1 && ex.type != 8) {
							totalKGPoint = totalKGPoint + ex.point;
						} else if (ex.type == 6 && ex.zkg == 2) {
							// Only type 6 with zkg 2 adds to the subjective total; an exercise
							// whose zkg is neither 1 nor part of this case adds no points.
							totalZGPoint = totalZGPoint + ex.point;
						}
						
						// Type 0 exercises get neither the separator line nor the info line.
						if (ex.type != 0) {
							htmlEditor.append("<hr/>");
							htmlEditor.append("<p align=\"right\" style=\" font-family:contentFont;margin-right:30px; font-size: ").append(contentFontSize).append("px\" >");
							htmlEditor.append(exerciseInfoHtml(ex));
							htmlEditor.append("</p>");
						}
						// This div and paragraph are closed at the exercise END_TAG.
						htmlEditor.append("<div >");
						htmlEditor.append("<p>");

						Log.e("eIndex", tIndex+":"+ex.index);
						// The div opened here for types 1–3 is closed when the exercise's END_TAG
						// is handled.
						if (ex.type == 1) {
							// The div id is the exercise index and its name the point as a float
							// string, so point 5 is written as 5.0.
							htmlEditor.append("<div class=\"sckDiv\" id=\""+tIndex+"\" name=\""+ex.point+"\" >");
						} else if (ex.type == 2) {
							htmlEditor.append("<div class=\"sfbDiv\"  id=\""+tIndex+"\"  name=\""+ex.point+"\" >");
						} else if (ex.type == 3) {
							htmlEditor.append("<div class=\"sjgDiv\"  id=\""+tIndex+"\"  name=\""+ex.point+"\" >");
						}	
					}
					// The type label is written once per exercise, on its first allowed txt, and
					// only while a selection is active.
					typeLabelFlag = 0;
				} else if ("txt".equals(tagName)) {
					// Under an active selection, txt is dropped both for unlisted exercises and
					// for type 0 exercises.
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							|| (selectedIdsSet.size()>0 && ex.type == 0)
							){
						break;
					}
					
					if(selectedIdsSet.size()>0 && ex.type != 0 && typeLabelFlag == 0){						
						if(ex.type == 1){
							htmlEditor.append("<span style=\" font-weight: bold; font-size:").append(contentFontSize).append("px\">选择题：</span>");
						}else if(ex.type == 2){
							htmlEditor.append("<span style=\" font-weight: bold; font-size:").append(contentFontSize).append("px\">填空题：</span>");
						}else if(ex.type == 3){
							htmlEditor.append("<span style=\" font-weight: bold; font-size:").append(contentFontSize).append("px\">判断题：</span>");
						}
						
						typeLabelFlag =1;
					}
					
					// allowedIds limits output per sub-exercise key. Outside a sub-exercise
					// (subIndex empty), or when allowedIds is empty, nothing is filtered.
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					Txt txt = new Txt();
					// colorString starts as "#" alone, so a run with no color attribute, or with
					// color 855309 and no WebColor, writes color:# in its style.
					String colorString = "#";
					int size = pullParser.getAttributeCount();
					for (int i = 0; i < size; i++) {
						String attrName = pullParser.getAttributeName(i);
						if ("StyleNo".equals(attrName.trim())) {
							txt.styleNo = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("size".equals(attrName.trim())) {
							txt.size = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("color".equals(attrName.trim())) {
							txt.color = Integer.parseInt(pullParser.getAttributeValue(i));
							if(txt.color != 855309){
								// The color number becomes hex digits. Fewer than 6 digits are
								// padded with zeros at the end: 255 gives "ff", then "#ff0000".
								// Six or more digits are reversed as a string: 0x123456 gives
								// "#654321".
								String hexStr = Integer.toHexString(txt.color);
								StringBuilder tempColor = new StringBuilder(hexStr);
								if(hexStr.length() < 6){									
									for(int j=0; j<6-hexStr.length(); j++){
										tempColor.append("0");
									}
									colorString = colorString + tempColor.toString();
									continue;
								}else{
									colorString = colorString + tempColor.reverse().toString();
									continue;
								}
		
							}
						} else if ("WebColor".equals(attrName.trim())) {
							// WebColor replaces any color built from the color attribute, and the
							// later attribute in document order wins.
							colorString = escapeHtml(pullParser.getAttributeValue(i));
						} else if ("bold".equals(attrName.trim())) {
							txt.bold = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("underline".equals(attrName.trim())) {
							txt.underline = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("ScriptType".equals(attrName.trim())) {
							txt.scriptType = Integer.parseInt(pullParser.getAttributeValue(i));
						} else if ("Italic".equals(attrName.trim())) {
							txt.italic = Integer.parseInt(pullParser.getAttributeValue(i));
						}
					}

					try {
						// nextText() reads up to this element's END_TAG, so the main loop never
						// gets an END_TAG event for txt, img, FillBlank, sound, flash, hint or
						// HAlign. Closing markup for those must be written here, not in the
						// END_TAG branch.
						txt.data = pullParser.nextText();
						// A run of any one of these private-use characters collapses into a single
						// U+3000 ideographic space.
						txt.data = txt.data.replaceAll("(\ue004)+", "\u3000");
						txt.data = txt.data.replaceAll("(\ue003)+", "\u3000");
						txt.data = txt.data.replaceAll("(\ue009)+", "\u3000");
						txt.data = txt.data.replaceAll("(\ue008)+", "\u3000");
						
						// Only '<' is escaped in txt data; '&' and '>' are written as read.
						txt.data = txt.data.replace("<", "&lt;");
						if (currentPaper.subject != 1) {
							// Subject 1 keeps inner spaces as normal spaces so lines can still
							// break there. Only leading and trailing spaces become &nbsp;.
							txt.data = txt.data.replaceAll(" ", "&nbsp;");
						} else {
							txt.data = spaceToNbsp(txt.data);
						}

					} catch (XmlPullParserException e) {
						// A read error is only printed; the span below is still built from
						// whatever txt.data holds.
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// Inside analysis or answer, the label already written before the block is
					// removed from the text, in both half-width and full-width colon forms.
					// Analysis is checked first.
					if(analysisTagName != null){
						if(txt.data.contains("解析:") || txt.data.contains("解析：")){
							txt.data = txt.data.replace("解析:", "");
							txt.data = txt.data.replace("解析：", "");
						}
					}else if(answerTagName != null){
						if(txt.data.contains("答案:") || txt.data.contains("答案：")){
							txt.data = txt.data.replace("答案:", "");
							txt.data = txt.data.replace("答案：", "");
						}
					}
					
					

					int scriptType = txt.scriptType; // 文字脚本格式
					String spanTag = "";
					// Bold text is written and the branch ends here, so superscript and subscript
					// are ignored for bold runs. Only italic is applied on top.
					if (txt.bold == 1) {// 加粗
						// Bold runs use titleFont; underline adds a <u> wrapper around the span.
						if (txt.underline == 1) { // 加下划线
							spanTag = "<u><span style=\" font-family:titleFont;font-weight: bold;font-size:" + contentFontSize + "px;color:"
									+ colorString + "\">" + txt.data + "</span></u>";
						} else {
							spanTag = "<span style=\" font-family:titleFont;font-weight: bold;font-size:" + contentFontSize + "px;color:"
									+ colorString + "\">" + txt.data + "</span>";
						}

						if (txt.italic == 1) { // 斜体
							spanTag = "<i>" + spanTag + "</i>";
						}
						htmlEditor.append(spanTag);
						break;
					}

					// Superscript and subscript are tested before underline, so an underlined
					// script run is written without <u>, in the smaller scriptFontSize.
					if (scriptType == 1) { // 上标
						spanTag = "<sup><span style=\" font-family:contentFont;font-size:" + scriptFontSize + "px;color:"
								+ colorString + "\">" + txt.data + "</span></sup>";

					} else if (scriptType == 2) { // 下标
						spanTag = "<sub><span style=\" font-family:contentFont;font-size:" + scriptFontSize + "px;color:"
								+ colorString + "\">" + txt.data + "</span></sub>";
					} else if (txt.underline == 1) {// 加下划线
						spanTag = "<u><span style=\" font-family:titleFont;font-size:" + contentFontSize + "px;color:"
								+ colorString + "\">" + txt.data + "</span></u>";
					} else{

						if(currentPaper.subject == 1){							
							Pattern p;
							Matcher m;
							p = Pattern.compile("[a-zA-Z]");
							m = p.matcher(txt.data);
							// For subject 1, text with no Latin letter gets word-break:break-all.
							// This overrides the keep-all set on span in the head, so such text
							// can wrap at any character.
							if(m.find()){					
								spanTag = "<span style=\" font-family:contentFont;font-size:" + contentFontSize + "px;color:" + colorString + "\">" + txt.data + "</span>";
							}else{
								spanTag = "<span style=\" word-break:break-all;font-family:contentFont;font-size:" + contentFontSize + "px;color:" + colorString + "\">" + txt.data + "</span>";
							}
						}else{
							spanTag = "<span style=\" font-family:contentFont;font-size:" + contentFontSize + "px;color:" + colorString + "\">" + txt.data + "</span>";
						}
				
					}

					// Italic wraps the chosen span from outside, as in the bold branch.
					if (txt.italic == 1) { // 斜体
						spanTag = "<i>" + spanTag + "</i>";
					}
					htmlEditor.append(spanTag);
				} else if ("enter".equals(tagName)) {// 表示回车
					// This and most element branches below share two filters: with a selection,
					// the exercise index must be listed, and inside a sub-exercise its key must be
					// in allowedIds when that list is non-empty. Unlike txt, they do not drop type
					// 0 exercises.
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
				} else if ("img".equals(tagName)) {
					//判断题目id是否允许
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					Img img = new Img();
					// Width and height are read by attribute position, 0 and 1, so the attribute
					// order in the XML matters. A non-numeric value throws NumberFormatException
					// out of buildHtml.
					img.imgWidth = Integer.parseInt(pullParser.getAttributeValue(0));
					img.imgHeight = Integer.parseInt(pullParser.getAttributeValue(1));
					try {
						img.imageUrl = pullParser.nextText();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					String imgUrl = img.imageUrl;
					int width = img.imgWidth;
					int height = img.imgHeight;
					
					// The URL is HTML-escaped for src, and JS-escaped then HTML-escaped inside the
					// onClick call, which passes url, width and height to a global named demo.
					htmlEditor.append("<img src=\"").append(escapeHtml(imgUrl)).append("\" align=\"center\"  width=\"").append(width).append(" \" height=\"").append(height).append(
					"\" onClick=\"demo.click('").append(escapeJsAttribute(imgUrl)).append("','").append(width).append("','").append(height).append("')\"  align=\"center\" >");
				} else if ("SubExercise".equals(tagName)) {
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					// A SubExercise is recorded only for a selected exercise, and only under an
					// open exercise, since it is added to ex's list.
					subEx = new SubExercise();
					int size = pullParser.getAttributeCount();
					for (int i = 0; i < size; i++) {
						String attrName = pullParser.getAttributeName(i);
						// Sub-exercise attribute names are compared exactly, without the trim used
						// for exercise attributes.
						if (attrName.equals("TestType")) {

							testType = Integer.parseInt(pullParser.getAttributeValue(i));
							subEx.testType = testType;
						} else if (attrName.equals("SubGist")) {

							subEx.knowledgeTitle = pullParser.getAttributeValue(i);
						} else if (attrName.equals("SubLevel")) {

							subEx.level = pullParser.getAttributeValue(i);
						} else if (attrName.equals("SubDifficulty")) {

							subEx.difficulty = pullParser.getAttributeValue(i);
						} else if (attrName.equals("SubImport")) {

							subEx.importance = pullParser.getAttributeValue(i);
						} else if (attrName.equals("subPoint")) {

							point = pullParser.getAttributeValue(i).trim();
							subEx.point = point;
						} else if (attrName.equals("zkg")) {

							subEx.zkg = pullParser.getAttributeValue(i);
						} else if (attrName.equals("id")) {

							subEx.id = Integer.parseInt(pullParser.getAttributeValue(i).trim());
						} else if (attrName.equals("ExciseIndex")) {

							subEx.exciseIndex = pullParser.getAttributeValue(i).trim();
						}
					}

					subId = subEx.id;
					// The sub-exercise key is "<exercise index>_<sub id>", for example exercise 3
					// with id 2 gives "3_2". Entries in allowedIds must use this same form.
					subIndex = tIndex + "_" + subId;
					
					subEx.subExeIndex = subIndex;
					
					// The sub-exercise is recorded in the model before the allowedIds check. A
					// sub-exercise that is not allowed still appears in ex.subExerciseList but adds
					// no HTML and no points.
					ex.subExerciseList.add(subEx);

					//判断subID是否允许
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// In a sub-exercise, only testType 6 with zkg 2 counts as subjective; every
					// other sub-exercise adds to the objective total.
					if(subEx.testType == 6 && Integer.parseInt(subEx.zkg)==2){
						// zkg and subPoint are parsed here, so a non-numeric value throws out of
						// buildHtml. Example: subPoint 2.5 with testType 1 adds 2.5 to the
						// objective total.
						totalZGPoint = totalZGPoint + Float.parseFloat(subEx.point);
					}else{
						totalKGPoint = totalKGPoint + Float.parseFloat(subEx.point);
					}
					 
					
					// The div opened here is closed when the SubExercise END_TAG is handled.
					// Clearing the flag lets that END_TAG write a fresh answer holder.
					if (testType == 1) {
						// Sub-exercise divs carry the raw subPoint text as name, while exercise
						// divs carry a float string.
						htmlEditor.append("<div class=\"sckDiv\" id=\""+subIndex+"\"  name=\""+point+"\"  >");
						oldSubChoise = false;
					} else if (testType == 2) {
						htmlEditor.append("<div class=\"sfbDiv\"  id=\""+subIndex+"\"  name=\""+point+"\" >");
						oldSubFill = false;
					} else if (testType == 3) {
						htmlEditor.append("<div class=\"sjgDiv\"  id=\""+subIndex+"\"  name=\""+point+"\" >");
						oldSubJudge = false;
					}else if(testType == 6){
						// testType 6 opens no div; its textarea is written at analysis, answer or
						// the SubExercise END_TAG, whichever comes first.
						oldSubTextarea = false;
					}
				} else if ("Choise".equals(tagName)) {
					//判断subID是否允许
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// The option number is the first attribute parsed as an int and written as the
					// div name; each option starts with value 0 and the unchecked image, and its
					// div closes at the Choise END_TAG.
					htmlEditor.append("<div  class=\"ck\"  value=\"0\" name=\""+Integer.parseInt(pullParser.getAttributeValue(0))+"\" >");
					htmlEditor.append("<img src=\"ck_unchecked.png\"   align=\"center\" class=\"cimg\"/>");
					htmlEditor.append("<span>&nbsp;&nbsp;</span>");
				} else if ("analysis".equals(tagName)) {// 解析
					
					
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// 解析用户回答
					if (ex.type == 1) {// 选择题
						// Before the analysis block, the matching user-answer holder is written at
						// most once per exercise, and the flags remember that it was written.
						oldChoise = appendChoiceUserDiv(htmlEditor,oldChoise);
					} else if (ex.type == 2) {// 填空题
						oldFill = appendFillUserDiv(htmlEditor,oldFill);
					} else if (ex.type == 3) {// 判断题
						oldJudge = appendJudgeUserDiv(htmlEditor,oldJudge);
					}else if(ex.type == 6 && ex.zkg == 2){
						if(!oldTextarea){
							oldTextarea = appendTextarea(String.valueOf(tIndex),String.valueOf(ex.point),htmlEditor);
						}
					}else if(ex.type == 8){
						//解析子部分综合题
		
						//判断zgtx是否画
						if(!oldSubTextarea && subEx.testType == 6){
							// For type 8 a textarea is added only when the latest sub-exercise has
							// testType 6, but the choice, fill and judge holders below are written
							// whatever its testType, each once until a SubExercise of that kind
							// clears its flag.
							oldSubTextarea = appendTextarea(tIndex+"_"+subId,point,htmlEditor);
						}
						
						if(!oldSubChoise){
							oldSubChoise = appendChoiceUserDiv(htmlEditor);
						}
						
						if(!oldSubFill){
							oldSubFill = appendFillUserDiv(htmlEditor);
						}
						
						if(!oldSubJudge){
							oldSubJudge = appendJudgeUserDiv(htmlEditor);
						}
					}
					
					
					// 分类为1、4或者预览时直接显示
					if (currentPaper.column == 1 || currentPaper.column == 4 || isPreview) {
						htmlEditor.append("<div id=\"analysis\" style=\"font-family:contentFont;display:'';color:blue;font-size:").append(contentFontSize).append("px\">");
					} else {// 不显示信息
						htmlEditor.append("<div id=\"analysis\" style=\"font-family:contentFont;display:none;color:blue;font-size:").append(contentFontSize).append("px\">");
					}

					htmlEditor.append("<span class=\"anl_ans\" font-size:").append(contentFontSize).append("px > 解析：</span>");
					analysisTagName = tagName;
				} else if ("answer".equals(tagName)) {// 答案
					
					//判断题目id是否允许
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// The holder logic repeats the analysis branch, so whichever of answer and
					// analysis comes first writes the holder.
					if (ex.type == 1) {// 选择题
						oldChoise = appendChoiceUserDiv(htmlEditor,oldChoise);
					} else if (ex.type == 2) {// 填空题
						oldFill = appendFillUserDiv(htmlEditor,oldFill);
					} else if (ex.type == 3) {// 判断题
						oldJudge = appendJudgeUserDiv(htmlEditor,oldJudge);
					}else if(ex.type == 6 && ex.zkg == 2){
						if(!oldTextarea){
							oldTextarea = appendTextarea(String.valueOf(tIndex),String.valueOf(ex.point),htmlEditor);
						}
					}else if(ex.type == 8){
						//解析子部分综合题

						
						//判断zgtx是否画
						if(!oldSubTextarea && subEx.testType == 6){
							oldSubTextarea = appendTextarea(tIndex+"_"+subId,point,htmlEditor);
						}
						
						if(!oldSubChoise){
							oldSubChoise = appendChoiceUserDiv(htmlEditor);
						}
						
						if(!oldSubFill){
							oldSubFill = appendFillUserDiv(htmlEditor);
						}
						
						if(!oldSubJudge){
							oldSubJudge = appendJudgeUserDiv(htmlEditor);
						}
					}


					// 分类为1、4或者预览时直接显示
					if (currentPaper.column == 1 || currentPaper.column == 4 || isPreview) {
						htmlEditor.append("<div id=\"answer\" style=\"font-family:contentFont;display:'';color:red;font-size:").append(contentFontSize).append("px\">");
					} else {// 不显示信息
						htmlEditor.append("<div id=\"answer\" style=\"font-family:contentFont;display:none;color:red;font-size:").append(contentFontSize).append("px\">");
					}

					htmlEditor.append("<span class=\"anl_ans\" font-size:").append(contentFontSize).append("px >参考答案：</span>");

					answerTagName = tagName;
				} else if ("FillBlank".equals(tagName)) {// 填空
					
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// blankIndex numbers the fill inputs within one exercise. It is reset when the
					// exercise ends and when a fill sub-exercise ends.
					blankIndex++;
					// 画输入框
					// 输入框宽度
					int length = Integer.parseInt(pullParser.getAttributeValue(0));
					// The input width in px comes from the first attribute. The element text,
					// HTML-escaped, becomes the input's name; any read error leaves that name
					// empty.
					String fillBlank = "";
					try {
						fillBlank = escapeHtml(pullParser.nextText());
					} catch (Exception e) {
					}
					String inputString = null;
					// lastTagName ignores text events, because getName() is null for them. So two
					// blanks separated only by text with no tag count as adjacent and get a &nbsp;
					// between them.
					if("FillBlank".equals(lastTagName)){
						// The input id is blankIndex, so the third blank of an exercise gets id 3.
						inputString = "&nbsp;<input type=\"text\"  id=\""+blankIndex+"\"  class=\"fb\" name=\""+fillBlank+"\"  style=\"width:"+length+"px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent;font-size:"+contentFontSize+"px \"  />";
					}else{
						inputString = "<input type=\"text\"  id=\""+blankIndex+"\"  class=\"fb\" name=\""+fillBlank+"\"  style=\"width:"+length+"px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent;font-size:"+contentFontSize+"px \"  />";
					}
					htmlEditor.append(inputString);
					
				} else if ("Conn".equals(tagName)) {// 连线
					// Conn writes no markup whether or not the exercise is selected.
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
				} else if ("jgChoise".equals(tagName)) {// 判断
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// A judgement option: the image defaule.png, its first attribute parsed as an
					// int for the name, and value 0.
					htmlEditor.append("<img src=\"defaule.png\"  class=\"jg\" name=\""+Integer.parseInt(pullParser.getAttributeValue(0))+"\"  value=\"0\" align=\"center\" >");
				} else if ("sound".equals(tagName)) {
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					Sound sound = new Sound();
					try {
						sound.soundUrl = pullParser.nextText();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}				
					
					// An image button showing sound.png whose click passes the escaped sound URL
					// to androi.startSound.
					htmlEditor.append("<input type='image' src=\"sound.png\" onClick=\"androi.startSound('"+escapeJsAttribute(sound.soundUrl)+"')\" align=\"center\"/>");
				} else if ("flash".equals(tagName)) {
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					Flash flash = new Flash();
					// Like img, width and height are read from attribute positions 0 and 1.
					flash.flvWidth = Integer.parseInt(pullParser.getAttributeValue(0));
					flash.flvHeight = Integer.parseInt(pullParser.getAttributeValue(1));
					try {
						flash.flashUrl = pullParser.nextText();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					htmlEditor.append("</br>");
					htmlEditor.append(flashHtml(flash.flashUrl,flash.flvWidth,flash.flvHeight));
					
				} else if ("hint".equals(tagName)) {
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					LinkPair linkPair = new LinkPair();
					// The first attribute is the key passed to hint.clickHint; the element text is
					// the visible, underlined label.
					linkPair.first = pullParser.getAttributeValue(0);
					try {
						linkPair.second = pullParser.nextText();
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Single quotes in the hint become '#' before the JS escaping is applied.
					linkPair.first = linkPair.first.replaceAll("'", "#");
					htmlEditor.append("<u style=\" font-family:contentFont;color:#006400; font-size:").append(contentFontSize).append("px \"")
					.append("onclick=\"hint.clickHint('").append(escapeJsAttribute(linkPair.first)).append("')\">")
					.append(escapeHtml(linkPair.second)).append("</u>");
				} else if ("tab".equals(tagName)) {
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					// A tab becomes four non-breaking spaces and passes only the selection filter,
					// not allowedIds.
					htmlEditor.append("&nbsp;&nbsp;&nbsp;&nbsp;");
				} else if ("HAlign".equals(tagName)) {
					// For an unselected exercise the empty branch skips nextText, so the parser
					// stays on the start tag; the text and the HAlign END_TAG then reach the main
					// loop, which ignores both.
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
					}else{
						int alignStyle;
						try {

							alignStyle = Integer.parseInt(pullParser.nextText());
							// The open wrapper of the other kind is closed first. Example: values
							// 2 then 0 write <center> and then </center>, and 2 then 1 write
							// <center>, then </center><div align="right">.
							if(alignStyle == 2){
								if(hAlign == 1){
									htmlEditor.append("</div>");
								}
								htmlEditor.append("<center>");
								
							}else if(alignStyle == 1){
								if(hAlign == 2){
									htmlEditor.append("</center>");
								}
								htmlEditor.append("<div align=\"right\">");
								
							}else if(alignStyle == 0){
								if(hAlign == 2){
									htmlEditor.append("</center>");
								}else if (hAlign == 1) {
									htmlEditor.append("</div>");
								}
							}
							hAlign = alignStyle;
							
						} catch (Exception e) {
							// A non-numeric value is only printed, and hAlign keeps its previous
							// value.
							e.printStackTrace();
						}
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("content".equals(tagName)) {
					htmlEditor.append("<br>");
					// Submit and dzxy buttons are added only for columns 2, 3, 5 and 7, and never
					// in preview.
					if(currentPaper.column == 2 || currentPaper.column == 3 || currentPaper.column == 5 || currentPaper.column == 7){
						if(!isPreview){
							htmlEditor.append("<div  align=\"center\"><input type=\"button\" id=\"submit\" value=\"提交\" style=\"background: none transparent;border:1px solid gray ;height:40px;width:100%; font-size : ").append(contentFontSize).append("px\"><br></div>");			
							htmlEditor.append("<div  align=\"center\"><input type=\"button\" id=\"dzxy\" value=\"对症下药\" style=\"background: none transparent;border:1px solid gray ;height:40px;display:none; width:100%; font-size : ").append(contentFontSize).append("px\"><br></div>");
						}			
					}
					// Twelve line breaks pad the page bottom before the hidden data block.
					htmlEditor.append("<br><br><br><br><br><br><br><br><br><br><br><br>");
					// The hidden data block holds "objective,subjective,total", each rounded on
					// its own. The total rounds the float sum, not the sum of the rounded parts.
					// Example: 2.5 and 2.5 give "3,3,5".
					htmlEditor.append("<textarea style=\"display:none\" id=\"data\">").append(Math.round(totalKGPoint)+","+Math.round(totalZGPoint)+","+Math.round(totalKGPoint+totalZGPoint)).append("</textarea>");
					htmlEditor.append("</body> </html>");
					// allowedIds is cleared after each document, so it must be filled again before
					// the next build.
					allowedIds.clear();
				} else if ("exercise".equals(tagName)) {
					// An exercise with index 0 and type 0 is not added to the paper's exercise
					// list.
					if(ex.index == 0 && ex.type == 0){
						
					}else{
						currentPaper.exerciseList.add(ex);
					}
					
					
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index))) && ex.type!=0){
						//不需要结束标签
						
					}else{
						// The current flag is passed, so the holder is written only if neither
						// analysis nor answer wrote one; the result is dropped because the flags
						// are reset below.
						if (ex.type == 1) {// 选择题
							appendChoiceUserDiv(htmlEditor,oldChoise);
							htmlEditor.append("</div>");
						} else if (ex.type == 2) {// 填空题
							appendFillUserDiv(htmlEditor,oldFill);
							htmlEditor.append("</div>");
						} else if (ex.type == 3) {// 判断题
							appendJudgeUserDiv(htmlEditor,oldJudge);
							htmlEditor.append("</div>");
						}else if(ex.type == 6 && ex.zkg == 2){
							// A type 6 subjective exercise gets its textarea here only if analysis
							// and answer did not add one.
							if(!oldTextarea){
								appendTextarea(String.valueOf(tIndex),String.valueOf(ex.point),htmlEditor);
								htmlEditor.append("</div>");
							}
						}
						htmlEditor.append("</p>");
						htmlEditor.append("</div>");						
						
						// Per-exercise state is reset only for exercises whose closing markup was
						// written here.
						oldChoise = false;
						oldFill = false;
						oldJudge = false;
						// Clearing subIndex turns the allowedIds filter off until the next
						// SubExercise opens.
						subIndex = "";
						blankIndex = 0;
						oldTextarea = false;
						subId = -1;
					}
					

				} else if ("enter".equals(tagName)) {
					//判断题目id是否允许
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					// Each enter ends with </p>, subject to the same filters as its start.
					htmlEditor.append("</p>");
				} else if ("SubExercise".equals(tagName)) {
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					// Closing a sub-exercise makes sure its answer holder exists, then sets the
					// flag so later analysis or answer tags in the same exercise do not add
					// another.
					if (testType == 1) {
						if(!oldSubChoise){
							appendChoiceUserDiv(htmlEditor);
						}
						oldSubChoise = true;
						htmlEditor.append("</div>");
					} else if (testType == 2) {
						if(!oldSubFill){
							appendFillUserDiv(htmlEditor);
						}
						oldSubFill = true;
						htmlEditor.append("</div>");
						blankIndex = 0;
					} else if (testType == 3) {
						if(!oldSubJudge){
							appendJudgeUserDiv(htmlEditor);
						}
						oldSubJudge = true;
						htmlEditor.append("</div>");
					}else if(testType == 6){
						if(!oldSubTextarea){
							oldSubTextarea = appendTextarea(tIndex+"_"+subId,point,htmlEditor);
						}
						oldSubTextarea = true;
					}
					// testType is reset so a later analysis or answer tag outside a sub-exercise
					// does not act on the previous one.
					testType = -1;
				} else if ("Choise".equals(tagName)) {
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					htmlEditor.append("</div>");
				} else if ("analysis".equals(tagName)) {

					//判断题目id是否允许 					
					
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					// Clearing analysisTagName stops label stripping in later txt runs;
					// answerTagName is cleared the same way at its END_TAG.
					htmlEditor.append("</div>");
					analysisTagName = null;
				} else if ("answer".equals(tagName)) {
					
					//判断题目id是否允许 
					if((selectedIdsSet.size()>0 && !selectedIdsSet.contains(String.valueOf(ex.index)))
							){
						break;
					}
					
					
					if(!subIndex.equals("")){
						if(allowedIds.size()>0){
							if(!allowedIds.contains(subIndex)){
								break;
							}
						}
					}
					
					htmlEditor.append("</div>");
					answerTagName = null;
				}
				break;
			}

			// lastTagName keeps the name of the last event that had a name, so text events in
			// between do not change it.
			try {
				if(tagName != null){
					lastTagName = tagName;
				}
				type = pullParser.next();
				tagName = pullParser.getName();
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		}
		
		// 写文件
		try {
			// The page always goes to the path StoragePaths gives for data.html, and
			// FileOutputStream replaces any earlier contents.
			String fileName = "data";
			String  savePath=StoragePaths.getDataFilePath(fileName+".html");
			System.out.println(savePath);
			File outFile = new File(savePath);
			FileOutputStream out = new FileOutputStream(outFile);
			// getBytes() uses the platform default charset, which on Android is UTF-8, matching
			// the meta charset in the header. Write failures are only printed, and currentPaper is
			// still returned.
			out.write(htmlEditor.toString().getBytes());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentPaper;
	}

	/**
	 * 分数表格
	 * 
	 * @return
	 */

	private static String scoreTableHtml() {
		// Builds a red table floated right with rows for objective, subjective and total. The
		// value and score cells are left empty with ids such as kgtotal and allscore; each row is
		// a tbody of td cells with no tr.
		StringBuilder sb = new StringBuilder();

		sb.append("<br>");
		sb.append("<div style=\"color:red\">");
		sb.append("<table border=\"1px\" style=\"font-family:contentFont;float:right;margin-right:30px;font-size:").append(contentFontSize).append("px\">");
		sb.append("<tbody >");
		sb.append("<td width=\"70\" align=\"center\">评分</td>");
		sb.append("<td width=\"70\" align=\"center\">分值</td>");
		sb.append("<td width=\"70\" align=\"center\">得分</td>");
		sb.append("</tbody>");
		sb.append("<tbody >");
		sb.append("<td  align=\"center\" >客观题</td>");
		sb.append("<td  align=\"center\" id=\"kgtotal\"></td>");
		sb.append("<td  align=\"center\"  id=\"kgscore\"></td>");
		sb.append("</tbody>");
		sb.append("<tbody >");
		sb.append("<td  align=\"center\" >主观题</td>");
		sb.append("<td  align=\"center\" id=\"zgtotal\"></td>");
		// The subjective score input, whose keystrokes ScoreTextarea limits to digits, is added
		// only when the page is neither preview nor review.
		if (isPreview || isReview) {
			sb.append("<td  align=\"center\" id=\"zgscore\"></td>");
		} else {
			sb.append("<td  align=\"center\" id=\"zgscore\"><div style=\"display:none\" id=\"zgInputDiv\"><input type=\"text\" id=\"zgInput\" onkeyup=\"ScoreTextarea('zgInput')\"  onpropertychange=\"ScoreTextarea('zgInput')\"  oninput=\"ScoreTextarea('zgInput')\" align=\"center\" style=\"width:65px; border:0; border-bottom:1px solid #F00; text-align:center;background: none transparent \"  /></div></td>");
		}
		sb.append("</tbody>");
		sb.append("<tbody >");
		sb.append("<td  align=\"center\" >总计</td>");
		sb.append("<td  align=\"center\" id=\"alltotal\"></td>");
		sb.append("<td  align=\"center\" id=\"allscore\"></td>");
		sb.append("</tbody>");
		sb.append("</table>");
		sb.append("</div>");

		sb.append("<br><br><br><br><br>");
		return sb.toString();
	}

	/**
	 * 多级
	 * 
	 * @param ico
	 * @return
	 */
	private static String starRating(int ico) {
		// Maps 0 to 5 onto one to six stars, so difficulty 2 gives three stars; any other value
		// gives an empty string.
		String str = "";
		switch (ico) {
		case 0:
			str = "★";
			break;
		case 1:
			str = "★★";
			break;
		case 2:
			str = "★★★";
			break;
		case 3:
			str = "★★★★";
			break;
		case 4:
			str = "★★★★★";
			break;
		case 5:
			str = "★★★★★★";
			break;
		}
		return str;
	}

	/**
	 * 显示小标题信息
	 * 
	 * @param ex
	 */
	private static String exerciseInfoHtml(Exercise ex) {
		// Builds the parenthesised info line: difficulty and importance as stars, the ability name
		// from LabelTables for the level and subject, and the point value.
		StringBuilder sb = new StringBuilder();

		sb.append("( &nbsp;&nbsp;难易度：").append(starRating(ex.difficulty));
		sb.append("&nbsp; &nbsp;&nbsp; &nbsp;重要性：").append(starRating(ex.importance));
		LabelTables labelTables = new LabelTables();
		// Reads currentPaper.subject, so it must run after the content tag has been parsed.
		String stageNew = labelTables.getStageName(ex.level, currentPaper.subject);
		sb.append("&nbsp; &nbsp;&nbsp; &nbsp;能力：").append(stageNew);
		// The point value is truncated, so 2.5 is shown as 2.
		sb.append("&nbsp;&nbsp;&nbsp; &nbsp;分值：").append((int) ex.point).append("&nbsp;&nbsp; )");

		return sb.toString();
	}
	
	/**
	 * 空格
	 * 
	 * @param str
	 * @return
	 */
	private static String spaceToNbsp(String str) {
		// Null gives null and an empty string gives an empty string.
		if (str != null) {
			if ("".equals(str)) {
				return "";
			} else {
				StringBuilder sb = new StringBuilder();

				StringBuilder buffer = new StringBuilder();
				char[] chars = null;
				int begin = 0;
				int end = 0;
				chars = str.toCharArray();
				end = chars.length - 1;
				// Leading spaces go into buffer and trailing ones into sb, and the middle is
				// copied unchanged between them. Example: "  ab c " gives "&nbsp;&nbsp;ab
				// c&nbsp;". An all-space string keeps only the leading part, so two spaces give
				// "&nbsp;&nbsp;".
				while (begin < chars.length && chars[begin] == ' ') {
					buffer.append("&nbsp;");
					begin++;
				}
				while (end > 0 && chars[end] == ' ') {
					sb.append("&nbsp;");
					end--;
				}
				if (begin != chars.length)
					buffer.append(str.substring(begin, end + 1)).append(sb);
				return buffer.toString();
			}
		} else {
			return null;
		}
	}

	/**
	 * Escapes the five characters that matter in HTML text and in quoted attributes. Null gives
	 * null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Prepares text for a single-quoted JS argument inside a double-quoted HTML attribute; null
	 * gives null.
	 */
	private static String escapeJsAttribute(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled. The result is then HTML-escaped because the browser decodes the attribute
		// before running the script. Example: it's becomes it\'s, then it\&#39;s.
		String js = s.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
		return escapeHtml(js);
	}

	/**
	 * Builds a div holding an object and embed pair for the named Flash movie at the given size,
	 * with the escaped name as movie source and class; a click on the div calls reloadFlash.
	 */
	private static String flashHtml(String rawName,int width,int height){
		// The escaped name is both the div id and the JS argument, so reloadFlash's getElementById
		// finds this div.
		String fName = escapeHtml(rawName);
		return "<div id=\""+fName+"\" onclick=\"reloadFlash('"+escapeJsAttribute(rawName)+"');\"><object classid=\"clsid:D27CDB6E-AE6D-11cf-96B8-444553540000\" codebase=\"http://download.macromedia.com/pub/shockwave/cabs/flash/swflash.cab#version=6,0,0,0\" width=\""+width+"\"height=\""+height+"\"  align=\"\" class=\""+fName+"\" >"+
		"<PARAM NAME=movie VALUE=\""+fName+"\"><PARAM NAME=quality VALUE=medium><PARAM NAME=bgcolor VALUE=#FFFFFF>"+
		" <embed src=\""+fName+"\""+
		"    quality=medium swliveconnect=\"true\" bgcolor=#FFFFFF WIDTH=\""+width+"\" HEIGHT=\""+height+"\""+
		" class=\""+fName+"\""+
		"  ALIGN=\"\" TYPE=\"application/x-shockwave-flash\" PLUGINSPAGE=\"http://www.macromedia.com/go/getflashplayer\"></embed></object><div style=\" clear:both\"></div></div> ";
	}
	
	/**
	 * Returns the inline script with the three helpers the generated markup calls: reloadFlash,
	 * ResizeTextarea and ScoreTextarea.
	 */
	private static String scriptHtml(){
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append("<script type=\"text/javascript\">");		
		// reloadFlash empties and then restores the HTML of each sibling div of the element with
		// the given id, which makes the browser recreate that markup.
		stringBuilder.append("function reloadFlash(fid){ var flashDiv = document.getElementById(fid);  var divf = $(flashDiv).siblings('div');for (var i = 0; i < divf.length; i++) {var htm = $(divf[i]).html();$(divf[i]).html(\"\");$(divf[i]).html(htm);}}");
		
		// ResizeTextarea keeps the textarea height between 60 and 900 px.
		stringBuilder.append("function ResizeTextarea(textareaid){var minHeight = 60;var maxHeight = 900;var t = document.getElementById(textareaid);h = t.scrollHeight; h = h > minHeight ? h : minHeight; h = h > maxHeight ? maxHeight : h;     t.style.height = h + \"px\";    }");
		
		// ScoreTextarea removes every non-digit, so typing 1a2 leaves 12.
		stringBuilder.append("function ScoreTextarea(textareaid){   var t = document.getElementById(textareaid);    var value = t.value;    value = value.replace(/[^0-9]/g,'');    t.value=value;  }");
		
		stringBuilder.append("</script>");
		return stringBuilder.toString();
	}
	
	
	private static boolean appendTextarea(String ids,String point,StringBuilder stringBuilder){
		// The name carries "ids,point", for example "3_2,5". It always returns true so callers can
		// store the result as their "already drawn" flag.
		String namevalue = ids+","+point;
		// The id and the resize calls use the current textareaIndex, so the textareas of one build
		// are numbered 1001, 1002 and so on in page order.
		stringBuilder.append("<textarea id='"+textareaIndex+"'  class=\"stexa\" name=\""+namevalue+"\"  onkeyup=\"ResizeTextarea('"+textareaIndex+"')\" onpropertychange=\"ResizeTextarea('"+textareaIndex+"')\"  oninput=\"ResizeTextarea('"+textareaIndex+"')\"   style=\"width:100%;height:60px;background: none transparent;filter:alpha(opacity= 50);overflow-y:visible;color: #000000;border:1px solid #000000;font-size:").append(contentFontSize).append("px\"></textarea>");
		
		textareaIndex++;
		
		// Each textarea is followed by an empty div with id utx.
		stringBuilder.append("<div id=\"utx\"  style=\"font-size:").append(contentFontSize).append("px\"></div>");
		return true;
	}
	
	/**
	 * The one-argument helpers write their holder unconditionally and return true; callers guard
	 * them with their own flags.
	 */
	private static boolean appendFillUserDiv(StringBuilder stringBuilder){
		stringBuilder.append("<div id=\"suserFBDiv\"  style=\"font-size:").append(contentFontSize).append("px\"></div>");
		return true;
	}
	/**
	 * Writes the holder only when old is false. It always returns true, so a call made after the
	 * holder exists writes nothing more.
	 */
	private static boolean appendFillUserDiv(StringBuilder stringBuilder,boolean old){
		if(old){
			
		}else{
			stringBuilder.append("<div id=\"suserFBDiv\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
		}
		return true;
	}
	
	private static boolean appendChoiceUserDiv(StringBuilder stringBuilder){
		stringBuilder.append("<div id=\"suserCKDiv\"  style=\"font-size:").append(contentFontSize).append("px\"></div>");
		return true;
	}
	/**
	 * Same contract as the two-argument appendFillUserDiv, for the choice holder suserCKDiv.
	 */
	private static boolean appendChoiceUserDiv(StringBuilder stringBuilder,boolean old){
		if(old){
			
		}else{
			stringBuilder.append("<div id=\"suserCKDiv\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
		}
		return true;
	}
	
	private static boolean appendJudgeUserDiv(StringBuilder stringBuilder){
		stringBuilder.append("<div id=\"suserJGDiv\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
		return true;
	}
	/**
	 * Same contract again, for the judgement holder suserJGDiv.
	 */
	private static boolean appendJudgeUserDiv(StringBuilder stringBuilder,boolean old){
		if(old){
			
		}else{
			stringBuilder.append("<div id=\"suserJGDiv\" style=\"font-size:").append(contentFontSize).append("px\"></div>");
		}
		return true;
	}
}
