package com.cyrerel.bean;

/** 主界面的一个功能: 名称, 图标, 编号 */
public class FunctionBean {
	private String name;
	private int icon;
	private int flag;

	public FunctionBean(String name, int icon, int flag) {
		this.name = name;
		this.icon = icon;
		this.flag = flag;
	}

	public String getName() {
		return name;
	}

	public int getIcon() {
		return icon;
	}

	public int getFlag() {
		return flag;
	}
}
