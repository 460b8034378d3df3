/*
 * Holds one activity entry: display text and icons, reward amounts, an outside flag with its
 * address, status, cost, time bounds, a participant count and a finish value. Every field has a
 * plain getter or setter with no checks.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 活动
 */
public class HuoDong {
	private String id;
	private String title;
	private String icon;
	private String simple;
	/**
	 * award_gold and award_ore are separate ints, both 0 until set.
	 */
	private int award_gold;
	private int award_ore;
	/**
	 * outside is a number and outside_address its text. The class does not link the two, so one
	 * can be set without the other.
	 */
	private int outside;
	private String outside_address;
	private int status;
	/**
	 * expend_gold is a plain int. Nothing here keeps it non-negative or compares it with a user's
	 * gold.
	 */
	private int expend_gold;
	private String describe;
	private String activity;
	private String large_icon;
	private String joinmsg;
	/**
	 * start_time and end_time are longs that stay 0 until set. No check keeps end_time after
	 * start_time.
	 */
	private long start_time;
	private long end_time;
	/**
	 * p_num and finish are ints that stay 0 until set.
	 */
	private int p_num;
	private int finish;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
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

	public String getSimple()
	{
		return simple;
	}

	public void setSimple(String simple)
	{
		this.simple = simple;
	}

	public int getAward_gold()
	{
		return award_gold;
	}

	public void setAward_gold(int award_gold)
	{
		this.award_gold = award_gold;
	}

	public int getAward_ore()
	{
		return award_ore;
	}

	public void setAward_ore(int award_ore)
	{
		this.award_ore = award_ore;
	}

	public int getOutside()
	{
		return outside;
	}

	public void setOutside(int outside)
	{
		this.outside = outside;
	}

	public String getOutside_address()
	{
		return outside_address;
	}

	public void setOutside_address(String outside_address)
	{
		this.outside_address = outside_address;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public int getExpend_gold()
	{
		return expend_gold;
	}

	public void setExpend_gold(int expend_gold)
	{
		this.expend_gold = expend_gold;
	}

	public String getDescribe()
	{
		return describe;
	}

	public void setDescribe(String describe)
	{
		this.describe = describe;
	}

	public String getActivity()
	{
		return activity;
	}

	public void setActivity(String activity)
	{
		this.activity = activity;
	}

	public String getLarge_icon()
	{
		return large_icon;
	}

	public void setLarge_icon(String large_icon)
	{
		this.large_icon = large_icon;
	}

	public String getJoinmsg()
	{
		return joinmsg;
	}

	public void setJoinmsg(String joinmsg)
	{
		this.joinmsg = joinmsg;
	}

	public void setStart_time(long start_time)
	{
		this.start_time = start_time;
	}

	public long getEnd_time()
	{
		return end_time;
	}

	public void setEnd_time(long end_time)
	{
		this.end_time = end_time;
	}

	public int getP_num()
	{
		return p_num;
	}

	public void setP_num(int p_num)
	{
		this.p_num = p_num;
	}

	public int getFinish()
	{
		return finish;
	}

	public void setFinish(int finish)
	{
		this.finish = finish;
	}
}
