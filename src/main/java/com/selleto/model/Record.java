package com.selleto.model;

public final class Record {
	private String title;
	private String author;
	private String cover;
	private int startPage;
	private int endPage;
	private int pageCount;

	public final String getTitle() {
		return title;
	}

	public final void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setEndPage(int endPage) {
		this.endPage = endPage;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getCover() {
		return cover;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final int getStartPage() {
		return startPage;
	}

	public final int getEndPage() {
		return endPage;
	}

	public final int getPageCount() {
		return pageCount;
	}
}
