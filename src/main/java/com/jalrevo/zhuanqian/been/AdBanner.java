/*
 * Holds one ad image entry: id, title, icon, url, a numeric type and appid. Each field has a plain
 * getter and setter with no checks, so strings read null and numbers 0 until set.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 广告图片
 */
public class AdBanner {
	private int id;
	private String title;
	private String icon;
	private String url;
	private int type;
	private String appid;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getAppid()
	{
		return appid;
	}

	public void setAppid(String appid)
	{
		this.appid = appid;
	}
}
