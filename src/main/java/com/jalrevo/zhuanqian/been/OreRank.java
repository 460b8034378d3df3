/*
 * Mutable record of a uid string and seven separate int counters, ore1 to ore7, each with its own
 * plain getter and setter.
 */
package com.jalrevo.zhuanqian.been;

public class OreRank {
	private String uid;		
	/**
	 * The seven values are distinct fields, not an array, so code that handles them in turn must
	 * name each accessor; each reads 0 until set.
	 */
	private int ore1;			
	private int ore2;
	private int ore3;
	private int ore4;
	private int ore5;   			
	private int ore6;	
	private int ore7;		
	public String getUid()
	{
		return uid;
	}

	public void setUid(String uid)
	{
		this.uid = uid;
	}

	public int getOre1()
	{
		return ore1;
	}

	public void setOre1(int ore1)
	{
		this.ore1 = ore1;
	}
	public int getOre2()
	{
		return ore2;
	}

	public void setOre2(int ore2)
	{
		this.ore2 = ore2;
	}
	public int getOre3()
	{
		return ore3;
	}

	public void setOre3(int ore3)
	{
		this.ore3 = ore3;
	}
	public int getOre4()
	{
		return ore4;
	}

	public void setOre4(int ore4)
	{
		this.ore4 = ore4;
	}
	

	public int getOre5()
	{
		return ore5;
	}

	public void setOre5(int ore5)
	{
		this.ore5 = ore5;
	}

	public int getOre6()
	{
		return ore6;
	}

	public void setOre6(int ore6)
	{
		this.ore6 = ore6;
	}

	public int getOre7()
	{
		return ore7;
	}

	public void setOre7(int ore7)
	{
		this.ore7 = ore7;
	}

}
