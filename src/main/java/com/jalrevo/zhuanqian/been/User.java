/*
 * Holds the logged-in user's account fields. Common fills an instance from preferences or from
 * server data through these plain setters.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 登录用户
 */
public class User {
	private String uid;
	/**
	 * goldnum is what Common.setGold writes together with the login_gold preference; getLoginUser
	 * rebuilds it from that key.
	 */
	private int goldnum;
	private String tel;
	private String qq;
	/**
	 * alipay, tel and qq are filled from login_* preferences on a rebuild and by
	 * Common.setUserInfo.
	 */
	private String alipay;
	private String phone;
	private int fan_gold;
	/**
	 * card is written by Common.setUserInfo and is not restored from preferences on a rebuild.
	 */
	private int card;

	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getGoldnum()
	{
		return goldnum;
	}

	public void setGoldnum(int goldnum)
	{
		this.goldnum = goldnum;
	}

	public String getTel()
	{
		return tel;
	}

	public void setTel(String tel)
	{
		this.tel = tel;
	}

	public String getQq()
	{
		return qq;
	}

	public void setQq(String qq)
	{
		this.qq = qq;
	}

	public String getAlipay()
	{
		return alipay;
	}

	public void setAlipay(String alipay)
	{
		this.alipay = alipay;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public int getFan_gold()
	{
		return fan_gold;
	}

	public void setFan_gold(int fan_gold)
	{
		this.fan_gold = fan_gold;
	}

	public int getCard()
	{
		return card;
	}

	public void setCard(int card)
	{
		this.card = card;
	}
}
