/*
 * Plain mutable record for one listed item. Each field has a getter and a setter that pass the
 * value straight through, with no validation or conversion, so whatever a parser or caller sets is
 * returned unchanged.
 */
package com.jalrevo.zhuanqian.been;

public class Groupon {
	private String id;
	private String icon;
	private String title;
	/**
	 * back_gold, postage and group_num are ints and read as 0 until set.
	 */
	private int back_gold;
	private int postage;   			// 邮费
	/**
	 * Both prices are kept as strings, so no arithmetic or formatting happens here, and callers
	 * that compare or sum prices must parse them first.
	 */
	private String original_price;	// 先前价格
	private String spot_price;		// 现在价格
	private String large_icon;
	private int group_num;			// 团购人数
	/**
	 * any_time, out_time and outside are ints with no meaning fixed by this class, and they
	 * default to 0.
	 */
	private int any_time;
	private int out_time;
	private int outside;
	/**
	 * outside_address, describe, activity, joinmsg and status are strings that stay null until
	 * their setters run.
	 */
	private String outside_address;
	private String describe;
	private String activity;
	private String joinmsg;
	private String status;

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public int getBack_gold()
	{
		return back_gold;
	}

	public void setBack_gold(int back_gold)
	{
		this.back_gold = back_gold;
	}

	public int getPostage()
	{
		return postage;
	}

	public void setPostage(int postage)
	{
		this.postage = postage;
	}

	public String getOriginal_price()
	{
		return original_price;
	}

	public void setOriginal_price(String original_price)
	{
		this.original_price = original_price;
	}

	public String getSpot_price()
	{
		return spot_price;
	}

	public void setSpot_price(String spot_price)
	{
		this.spot_price = spot_price;
	}

	public String getLarge_icon()
	{
		return large_icon;
	}

	public void setLarge_icon(String large_icon)
	{
		this.large_icon = large_icon;
	}

	public int getGroup_num()
	{
		return group_num;
	}

	public void setGroup_num(int group_num)
	{
		this.group_num = group_num;
	}

	public int getAny_time()
	{
		return any_time;
	}

	public void setAny_time(int any_time)
	{
		this.any_time = any_time;
	}

	public int getOut_time()
	{
		return out_time;
	}

	public void setOut_time(int out_time)
	{
		this.out_time = out_time;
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

	public String getJoinmsg()
	{
		return joinmsg;
	}

	public void setJoinmsg(String joinmsg)
	{
		this.joinmsg = joinmsg;
	}

	/**
	 * status is a String rather than a number, so any check against it has to compare string
	 * content.
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
