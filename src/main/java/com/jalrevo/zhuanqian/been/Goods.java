/*
 * Holds one goods entry with display text, prices, a shop name and a jump value, each with a plain
 * getter and setter and no validation.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 商品
 */
public class Goods {
	private String id;
	private String title;
	private String img;
	/**
	 * price, discount_price and rate are strings, so comparing them as text does not order them
	 * numerically: "9" sorts after "10". Unset values read null.
	 */
	private String price;
	private String discount_price;
	private String rate;
	/**
	 * is_baoyou is an int that stays 0 until it is set.
	 */
	private int is_baoyou;
	private String shopname;
	private String jump;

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

	public String getImg()
	{
		return img;
	}

	public void setImg(String img)
	{
		this.img = img;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getDiscount_price()
	{
		return discount_price;
	}

	public void setDiscount_price(String discount_price)
	{
		this.discount_price = discount_price;
	}

	public String getRate()
	{
		return rate;
	}

	public void setRate(String rate)
	{
		this.rate = rate;
	}

	public int getIs_baoyou()
	{
		return is_baoyou;
	}

	public void setIs_baoyou(int is_baoyou)
	{
		this.is_baoyou = is_baoyou;
	}

	public String getShopname()
	{
		return shopname;
	}

	public void setShopname(String shopname)
	{
		this.shopname = shopname;
	}

	public String getJump()
	{
		return jump;
	}

	public void setJump(String jump)
	{
		this.jump = jump;
	}
}
