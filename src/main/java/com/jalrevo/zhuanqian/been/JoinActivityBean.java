/*
 * Holds one participation record: aid, title, a long part_time and a status kept as text. Each has
 * a plain getter and setter, and part_time is 0 until set.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 参与活动记录
 */
public class JoinActivityBean {
	private String aid;
	private String title;
	private long part_time;
	private String status;

	public String getAid()
	{
		return aid;
	}

	public void setAid(String aid)
	{
		this.aid = aid;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public long getPart_time()
	{
		return part_time;
	}

	public void setPart_time(long part_time)
	{
		this.part_time = part_time;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}
}
