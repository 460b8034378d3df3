/*
 * Holds one record line: id, uid, type, gold, a long time, orecount and reason, each with a plain
 * getter and setter and no checks.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 金果记录
 */
public class OreRecord {
	private int id;
	private String uid;
	private int type;
	/**
	 * gold and orecount are separate ints. Neither setter checks the sign, so negative amounts are
	 * stored as given.
	 */
	private int gold;
	/**
	 * time is a long that stays 0 until it is set.
	 */
	private long time;
	private int orecount;
	private String reason;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public int getGold()
	{
		return gold;
	}

	public void setGold(int gold)
	{
		this.gold = gold;
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public int getOrecount()
	{
		return orecount;
	}

	public void setOrecount(int orecount)
	{
		this.orecount = orecount;
	}

	public String getReason()
	{
		return reason;
	}

	public void setReason(String reason)
	{
		this.reason = reason;
	}
}
