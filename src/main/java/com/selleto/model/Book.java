/*
 * Serializable record for one book, holding its id, name, type and status codes, cover, link,
 * description, level, page count, size, tag, note, sort position and a chapter list. Callers fill
 * it through setters, but this class lets them read back only the sort number, level and size. No
 * setter checks its argument, so nulls, negatives and duplicates are stored as given.
 */
package com.selleto.model;

import java.io.Serializable;
import java.util.List;

public final class Book implements Serializable{
	
	private String bookId;
	private String bookName;
	private int bookType;
	private int bookStatus;
	
	private String bookCover;
	private String bookUrl;
	private String bookDesc;
	private int bookLevel;
	private int bookPages;
	private int bookSize;
	private String bookTag;
	private String bookNote;
	private int sortNo;
	/**
	 * Raw List with no element type; setChapters keeps the caller's list object itself, so later
	 * changes to that list show through this Book.
	 */
	private List chapters;
	
	public final int getSortNo() {
		return sortNo;
	}
	public final void setChapters(List chapters) {
		this.chapters = chapters;
	}
	public final void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	public final void setSortNo(int sortNo) {
		this.sortNo = sortNo;
	}
	public final int getBookLevel() {
		return bookLevel;
	}
	public final void setBookType(int bookType) {
		this.bookType = bookType;
	}
	public final void setBookName(String bookName) {
		this.bookName = bookName;
	}
	public final int getBookSize() {
		return bookSize;
	}
	public final void setBookStatus(int bookStatus) {
		this.bookStatus = bookStatus;
	}
	public final void setBookCover(String bookCover) {
		this.bookCover = bookCover;
	}
	public final void setBookLevel(int bookLevel) {
		this.bookLevel = bookLevel;
	}
	public final void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
	public final void setBookPages(int bookPages) {
		this.bookPages = bookPages;
	}
	public final void setBookDesc(String bookDesc) {
		this.bookDesc = bookDesc;
	}
	public final void setBookSize(int bookSize) {
		this.bookSize = bookSize;
	}
	public final void setBookTag(String bookTag) {
		this.bookTag = bookTag;
	}
	public final void setBookNote(String bookNote) {
		this.bookNote = bookNote;
	}
	
	
	
	
}
