/*
 * Holds one task entry: id, title, icon_url, simple, an int type, gold kept as text and skip_url.
 * Each field is written through its own setter with no checks.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 挣钱达人任务
 */
public class WinnerItem {
	private String id;
	private String title;
	private String icon_url;
	private String simple;
	private int type;
	private String gold;
	private String skip_url;

	public void setId(String id)
	{
		this.id = id;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setIcon_url(String icon_url)
	{
		this.icon_url = icon_url;
	}

	public void setSimple(String simple)
	{
		this.simple = simple;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public void setGold(String gold)
	{
		this.gold = gold;
	}

	public void setSkip_url(String skip_url)
	{
		this.skip_url = skip_url;
	}
}
