/*
 * Holds an int id and a String name, both set through setters.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 首页条目
 */
public class IndexItem {
	private int id;
	private String name;

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}
}
