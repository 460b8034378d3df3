/*
 * Holds weather display data as plain strings: four numbered weather texts, four temperatures, an
 * air pollution value, four numbered icon values and a background value, each with a getter and
 * setter.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 天气
 */
public class WeatherBean {
	/**
	 * The weather, temp and iv_weather groups are separate numbered fields, not arrays. No loop
	 * ties them together, so adding a fifth slot means a new field plus a getter and setter in
	 * each group.
	 */
	private String weather1;
	private String weather2;
	private String weather3;
	private String weather4;
	private String temp1;
	private String temp2;
	private String temp3;
	private String temp4;
	/**
	 * air_pollution is a single value; it is not numbered with the four slots.
	 */
	private String air_pollution;
	private String iv_weather1;
	private String iv_weather2;
	private String iv_weather3;
	private String iv_weather4;
	/**
	 * iv_weather_bg is one string on its own; it is not part of the numbered groups.
	 */
	private String iv_weather_bg;

	public String getWeather1()
	{
		return weather1;
	}

	public void setWeather1(String weather1)
	{
		this.weather1 = weather1;
	}

	public String getWeather2()
	{
		return weather2;
	}

	public void setWeather2(String weather2)
	{
		this.weather2 = weather2;
	}

	public String getWeather3()
	{
		return weather3;
	}

	public void setWeather3(String weather3)
	{
		this.weather3 = weather3;
	}

	public String getWeather4()
	{
		return weather4;
	}

	public void setWeather4(String weather4)
	{
		this.weather4 = weather4;
	}

	public String getTemp1()
	{
		return temp1;
	}

	public void setTemp1(String temp1)
	{
		this.temp1 = temp1;
	}

	public String getTemp2()
	{
		return temp2;
	}

	public void setTemp2(String temp2)
	{
		this.temp2 = temp2;
	}

	public String getTemp3()
	{
		return temp3;
	}

	public void setTemp3(String temp3)
	{
		this.temp3 = temp3;
	}

	public String getTemp4()
	{
		return temp4;
	}

	public void setTemp4(String temp4)
	{
		this.temp4 = temp4;
	}

	public String getAir_pollution()
	{
		return air_pollution;
	}

	public void setAir_pollution(String air_pollution)
	{
		this.air_pollution = air_pollution;
	}

	public String getIv_weather1()
	{
		return iv_weather1;
	}

	public void setIv_weather1(String iv_weather1)
	{
		this.iv_weather1 = iv_weather1;
	}

	public String getIv_weather2()
	{
		return iv_weather2;
	}

	public void setIv_weather2(String iv_weather2)
	{
		this.iv_weather2 = iv_weather2;
	}

	public String getIv_weather3()
	{
		return iv_weather3;
	}

	public void setIv_weather3(String iv_weather3)
	{
		this.iv_weather3 = iv_weather3;
	}

	public String getIv_weather4()
	{
		return iv_weather4;
	}

	public void setIv_weather4(String iv_weather4)
	{
		this.iv_weather4 = iv_weather4;
	}

	public String getIv_weather_bg()
	{
		return iv_weather_bg;
	}

	public void setIv_weather_bg(String iv_weather_bg)
	{
		this.iv_weather_bg = iv_weather_bg;
	}
}
