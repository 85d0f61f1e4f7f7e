package com.cyrerel.bean;

/** 一天的拦截时间, 未设置时为 00:00 到 00:00 */
public class TimeBean {
	private String title;
	private String start = "00:00";
	private String end = "00:00";

	public TimeBean(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}
}
