/*
 * Reads fileInfo.xml from the xml folder under the data folder on external storage and turns each
 * FileInfo element into a FileListInfo record. A single pull-parser loop creates a record on the
 * FileInfo start tag and fills it from the child tags it recognises. It appends the record to a
 * working list on the FileInfo end tag. A parse, I/O or number error stops the loop but keeps the
 * records already finished. The returned list holds those records in reverse file order, and is
 * empty when the file does not exist.
 */
package com.selleto.exercisehtml;

import android.os.Environment;
import android.util.Xml;

import com.selleto.model.FileListInfo;
import com.selleto.util.ServerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FileInfoParser {
    /**
     * Errors from parsing, reading or number conversion are printed, not thrown, and the caller
     * still gets whatever records were completed before the error.
     */
    public static List loadFileInfos() {
        FileListInfo info = null;
        // infos collects records in file order; result receives them reversed at the end.
        List infos = new ArrayList();
        List result = new ArrayList();
        String filepath = null;

        // The storage root is used only when external storage is mounted and readable.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canRead()) {
            filepath = Environment.getExternalStorageDirectory().getPath();
        }
        filepath = filepath + "/" + ServerConfig.dataFolder + "/xml/fileInfo.xml";
        File f = new File(filepath);

        XmlPullParser parser = Xml.newPullParser();
        if (f.exists()) {
            try {
                System.out.println("发现xml文件");
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(new FileInputStream(f), null);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    System.out.println("正在解析");
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            System.out.println("START_DOCUMENT");
                            break;

                        case XmlPullParser.START_TAG:
                            System.out.println("START_TAG");
                            String attrValue;
                            System.out.println("booktype标签");
                            // A FileInfo start tag opens a new record. Field tags outside one are
                            // skipped because info is null there, and a second FileInfo start
                            // replaces any unfinished record.
                            if("FileInfo".equals(parser.getName())) {
                                info = new FileListInfo();
                            }
                            // nextText leaves the parser on this field's end tag, so the remaining
                            // name checks in this case see the same name and do not match, and the
                            // END_TAG case below never sees field end tags.
                            if("FileId".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if (attrValue.trim() != null) {
                                    info.setFileId(attrValue);
                                    System.out.println(attrValue);
                                }
                            }
                            if("FileName".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim() != null) {
                                    info.setFileName(attrValue);
                                    System.out.println(attrValue);
                                }
                            }
                            if("Title".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim() != null) {
                                    info.setTitle(attrValue);
                                    System.out.println(attrValue);
                                }
                            }
                            if("PublishDate".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim() != null) {
                                    // Parsing and then formatting with the same pattern stores the
                                    // date in a fixed form, so a one-digit month or day comes out
                                    // zero-padded.
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    Date curDate = null;
                                    try {
                                        curDate = df.parse(attrValue);
                                    } catch (ParseException e) {
                                        // A date that does not parse ends the parse like any
                                        // other field that does not convert.
                                        throw new XmlPullParserException(e.getMessage(), parser, e);
                                    }
                                    info.setPublishDate(df.format(curDate));
                                    System.out.println(attrValue);
                                }
                            }
                            if("Subject".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                // Numeric fields are skipped when blank, leaving the record's
                                // default. Non-numeric text throws NumberFormatException, which
                                // ends the whole parse; text with surrounding spaces also fails
                                // because only the check trims.
                                if(attrValue.trim().length() > 0) {
                                    info.setSubject(Integer.valueOf(attrValue).intValue());
                                    System.out.println(attrValue);
                                }
                            }
                            if("Grade".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim().length() > 0) {
                                    info.setGrade(Integer.valueOf(attrValue).intValue());
                                    System.out.println(attrValue);
                                }
                            }
                            if("Version".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim().length() > 0) {
                                    info.setVersion(Integer.valueOf(attrValue).intValue());
                                    System.out.println(attrValue);
                                }
                            }
                            if("ColumnIdx".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim().length() > 0) {
                                    info.setColumnIdx(Integer.valueOf(attrValue).intValue());
                                    System.out.println(attrValue);
                                }
                            }
                            if("FileSize".equals(parser.getName()) && info != null) {
                                attrValue = parser.nextText();
                                if(attrValue.trim().length() > 0) {
                                    info.setFileSize(Integer.valueOf(attrValue).intValue());
                                    System.out.println(attrValue);
                                }
                            }
                            break;

                        case XmlPullParser.TEXT:
                            System.out.println("TEXT");
                            break;

                        case XmlPullParser.END_TAG:
                            if("FileInfo".equals(parser.getName())) {
                                // A record is added only when its end tag is reached, so a record
                                // cut off by an earlier error is dropped.
                                infos.add(info);
                                System.out.println(infos);
                                info = null;
                            }
                            break;
                    }
                    eventType = parser.next();
                }
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (XmlPullParserException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

        }

        // Copies in reverse, so the last FileInfo in the file comes first: with records A, B, C in
        // the file the result is C, B, A.
        for (int index = infos.size()-1; index >= 0; index--) {
            result.add(infos.get(index));
        }
        return result;
    }
}
