/*
 * Holds one ranking row: uid, jinfen kept as text, an int key and a long weektime. Each has a
 * plain getter and setter with no checks.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 答题排行
 */
public class ProblemPaihangBean {
	private String uid;
	private String jinfen;
	private int key;
	private long weektime;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public String getJinfen()
	{
		return jinfen;
	}

	public void setJinfen(String jinfen)
	{
		this.jinfen = jinfen;
	}

	public int getKey()
	{
		return key;
	}

	public void setKey(int key)
	{
		this.key = key;
	}

	public long getWeektime()
	{
		return weektime;
	}

	public void setWeektime(long weektime)
	{
		this.weektime = weektime;
	}
}
