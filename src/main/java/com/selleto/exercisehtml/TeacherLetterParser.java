/*
 * Reads TeacherLetter.xml from the xml folder under the data folder on external storage and
 * returns one Lesson per Question element, in file order. Inside the parse loop a Question start
 * tag creates the Lesson, and each recognised child tag stores its text in one Lesson field. The
 * Question end tag appends the Lesson to the list. Errors are printed and end the loop, keeping
 * the Lessons already appended, and the input stream is closed in every case once opened. A
 * missing file yields an empty list.
 */
package com.selleto.exercisehtml;

import android.os.Environment;
import android.util.Xml;

import com.selleto.model.Lesson;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class TeacherLetterParser {
    /**
     * Errors are printed, not thrown; the caller gets whatever Lessons were completed.
     */
    public static List parse() {
        Lesson letter = null;
        List letters = new ArrayList();
        String filepath = Environment.getExternalStorageDirectory() + "/" + ServerConfig.dataFolder + "/xml/TeacherLetter.xml";
        File f = new File(filepath);              //打开SD卡中的xml文档

        XmlPullParser parser = Xml.newPullParser();           //由android.util.Xml建立一个XMLpull解析器
        if (f.exists()) {
            // Declared outside the try so the finally block can close the stream however the loop
            // ends.
            FileInputStream in = null;
            try {
                in = new FileInputStream(f);
                parser.setInput(in, "utf-8");     //将获得的xml以utf-8编码打入到XMLpull解析器
                int eventType = parser.getEventType();           //取得事件的类型,起始为文档开始0
                while (eventType != XmlPullParser.END_DOCUMENT) {    //文档结束为1
                    System.out.println("正在解析TeacherLetter.xml文件");
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            System.out.println("START_DOCUMENT");    //打印开始
                            break;
                        case XmlPullParser.START_TAG:                //遇到开始标签时
                            String attrValue;//attrValue用来记录标签的文本
                            // A Question start tag opens a new record. Field tags outside a
                            // Question are skipped because letter is null there.
                            if("Question".equals(parser.getName()))
                            {
                                letter = new Lesson();
                            }
                            // Text fields are stored as read, with no trim or blank check.
                            // nextText leaves the parser on the field's end tag, so the END_TAG
                            // case never sees field end tags.
                            if("Topic".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setLessonId(attrValue);
                                System.out.println(attrValue);
                            }
                            if("Response".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setUnitName(attrValue);
                                System.out.println(attrValue);
                            }
                            if("AnswerDate".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setChapterName(attrValue);
                                System.out.println(attrValue);
                            }
                            if("ReplyImgName".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setLessonUrl(attrValue);
                                System.out.println(attrValue);
                            }
                            if("Subject".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                // There is no blank check here: an empty or non-numeric Subject
                                // throws NumberFormatException, which ends the parse and drops the
                                // current Question.
                                letter.setSortNo(Integer.valueOf(attrValue).intValue());
                                System.out.println(attrValue);
                            }
                            if("Content".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setLessonName(attrValue);
                                System.out.println(attrValue);
                            }
                            if("AskDate".equals(parser.getName()) && letter != null) {
                                attrValue = parser.nextText();          //将有效资料赋与attrValue
                                letter.setSectionName(attrValue);
                                System.out.println(attrValue);
                            }
                            break;
                        case XmlPullParser.TEXT:                      //当读到文档的内文部分
                            System.out.println("TEXT");
                            break;
                        case XmlPullParser.END_TAG:                   //当遇到结束标签</*>时,Question标签结束则加入列表
                            if("Question".equals(parser.getName())) {
                                // A Question is appended only at its end tag, so one interrupted
                                // by an error is not returned.
                                letters.add(letter);
                                System.out.println(letters);
                                letter = null;
                            }
                            break;
                    }
                    eventType = parser.next();                    //取得下一个事件的类型，进入下次循环
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                // in stays null if opening the file failed, so there is nothing to close then.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return letters;                                    //返回结果集
    }
}
