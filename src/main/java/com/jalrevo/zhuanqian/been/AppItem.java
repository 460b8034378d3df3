/*
 * Holds one app task entry: id, name, icon, a short description, an opentype number, a complete
 * flag, gold, url and package name, each with a plain getter and setter.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 应用任务
 */
public class AppItem {
	private String id;
	private String name;
	private String icon;
	private String simple_des;
	private int opentype;
	/**
	 * complete starts false and opentype starts 0 until their setters run.
	 */
	private boolean complete;
	/**
	 * gold is kept as text, so a caller must parse it before any arithmetic. An unset value reads
	 * null rather than 0.
	 */
	private String gold;
	private String url;
	/**
	 * The setter stores the name exactly as given, with no trimming or check.
	 */
	private String package_name;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getSimple_des()
	{
		return simple_des;
	}

	public void setSimple_des(String simple_des)
	{
		this.simple_des = simple_des;
	}

	public int getOpentype()
	{
		return opentype;
	}

	public void setOpentype(int opentype)
	{
		this.opentype = opentype;
	}

	public boolean isComplete()
	{
		return complete;
	}

	public void setComplete(boolean complete)
	{
		this.complete = complete;
	}

	public String getGold()
	{
		return gold;
	}

	public void setGold(String gold)
	{
		this.gold = gold;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getPackage_name()
	{
		return package_name;
	}

	public void setPackage_name(String package_name)
	{
		this.package_name = package_name;
	}
}
