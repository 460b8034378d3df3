/*
 * Holds one slider ad entry: id, type, adLink, icon, gold, title and status. Each field has a
 * plain getter and setter, nothing is validated, and a fresh instance reads null for its strings
 * and 0 for its numbers.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 滑屏广告
 */
public class AdSlider {
	private int id;
	private int type;
	private String adLink;
	private String icon;
	private int gold;
	private String title;
	private int status;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getAdLink()
	{
		return adLink;
	}

	public void setAdLink(String adLink)
	{
		this.adLink = adLink;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public int getGold()
	{
		return gold;
	}

	public void setGold(int gold)
	{
		this.gold = gold;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}
