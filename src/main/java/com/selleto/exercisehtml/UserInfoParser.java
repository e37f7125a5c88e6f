/*
 * Parses a user-info XML stream into one Book that carries the user's fields, with a list of
 * Scores entries attached for the coursewares. The method walks the stream once. A UserInfo start
 * tag creates the Book and later field tags fill it. A UserCoursewares start tag begins the list,
 * and each Courseware start and end tag builds and appends one Scores entry. A Result element with
 * value 1 stops the walk early and returns the Book as built so far; I/O, parse and number errors
 * propagate to the caller.
 */
package com.selleto.exercisehtml;

import android.util.Xml;

import com.selleto.model.Book;
import com.selleto.model.Scores;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class UserInfoParser {

    /**
     * Returns null when no UserInfo element appears before the end of the document or before a
     * Result of 1. The stream is read with UTF-8 given as its encoding and is not closed here.
     */
    public static Book parseUserInfo(InputStream is) throws IOException,
            XmlPullParserException {
        Book student = null;
        List lesson = null;
        Scores chapter = null;
        XmlPullParser xmlPullParser = Xml.newPullParser();
        xmlPullParser.setInput(is, "UTF-8");
        int eventType = xmlPullParser.getEventType();
        // done marks that the user's own Grade has been taken, so later Grade tags are left to the
        // current Courseware.
        boolean done = false;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Result is checked before the other tags: text 1 returns at once, any other
                    // number continues, and non-numeric text throws NumberFormatException.
                    if("Result".equals(xmlPullParser.getName())) {
                        if(new Integer(xmlPullParser.nextText()).intValue() == 1)
                            return student;
                    }
                    if("UserInfo".equals(xmlPullParser.getName())) {
                        student = new Book();
                    }
                    // Field tags are read only after UserInfo has opened the Book; earlier ones
                    // are skipped.
                    if(student != null){
                        if("UserId".equals(xmlPullParser.getName())){
                            student.setBookId(xmlPullParser.nextText());
                        }
                        // Only the first Grade goes to the Book. With a Grade of 3 under UserInfo
                        // and 5 inside a Courseware, the Book's sort number is 3 and the Scores
                        // entry's grade is 5.
                        if("Grade".equals(xmlPullParser.getName()) && done == false) {
                            student.setSortNo(new Integer(xmlPullParser.nextText()).intValue());
                            done = true;
                        }
                        if("ClassName".equals(xmlPullParser.getName())){
                            student.setBookName(xmlPullParser.nextText());
                        }
                        if("Province".equals(xmlPullParser.getName())){
                            student.setBookCover(xmlPullParser.nextText());
                        }
                        if("ZxxImageId".equals(xmlPullParser.getName())){
                            student.setBookType(new Integer(xmlPullParser.nextText()).intValue());
                        }
                        if("ServerDate".equals(xmlPullParser.getName())){
                            student.setBookUrl(xmlPullParser.nextText());
                        }
                        if("Point".equals(xmlPullParser.getName())){
                            student.setBookStatus(new Integer(xmlPullParser.nextText()).intValue());
                        }
                        if("IsStudyCardValid".equals(xmlPullParser.getName())){
                            student.setBookLevel(new Integer(xmlPullParser.nextText()).intValue());
                        }
                        if("ValidDate".equals(xmlPullParser.getName())){
                            student.setBookDesc(xmlPullParser.nextText());
                        }
                        if("IsPreGrade".equals(xmlPullParser.getName())){
                            student.setBookPages(new Integer(xmlPullParser.nextText()).intValue());
                        }
                        if("Sex".equals(xmlPullParser.getName())){
                            student.setBookSize(new Integer(xmlPullParser.nextText()).intValue());
                        }
                        if("ImgName".equals(xmlPullParser.getName())){
                            student.setBookTag(xmlPullParser.nextText());
                        }
                        if("ImgUpdatetime".equals(xmlPullParser.getName())){
                            student.setBookNote(xmlPullParser.nextText());
                        }
                        if("UserCoursewares".equals(xmlPullParser.getName())){
                            lesson = new ArrayList();
                        }
                        // A Courseware start tag replaces the current entry; its fields are read
                        // only while chapter is set, between this tag and its end tag.
                        if("Courseware".equals(xmlPullParser.getName())){
                            chapter = new Scores();
                        }
                        if(chapter != null){
                            if("Grade".equals(xmlPullParser.getName()))
                                chapter.setGrade(new Integer(xmlPullParser.nextText()));
                            if("Subject".equals(xmlPullParser.getName()))
                                chapter.setSubject(new Integer(xmlPullParser.nextText()));
                            if("Version".equals(xmlPullParser.getName()))
                                chapter.setVersion(new Integer(xmlPullParser.nextText()));
                            if("IsValid".equals(xmlPullParser.getName()))
                                chapter.setValid(new Integer(xmlPullParser.nextText()));
                        }
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // Courseware must appear inside UserCoursewares, since the entry is added to
                    // the list that tag created.
                    if("Courseware".equals(xmlPullParser.getName())){
                        lesson.add(chapter);
                        chapter = null;
                    }
                    if("UserCoursewares".equals(xmlPullParser.getName())){
                        // The list is attached to the Book only when UserCoursewares closes, so a
                        // Result of 1 returned earlier leaves it off.
                        student.setChapters(lesson);
                    }
                    break;
            }
            eventType = xmlPullParser.next();
        }
        return student;
    }
}
