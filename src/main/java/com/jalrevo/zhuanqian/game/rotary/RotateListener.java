package com.jalrevo.zhuanqian.game.rotary;

/**
 * 转盘滚动结束监听器
 */
public  interface RotateListener {

	/**
	 * 结束滚动
	 * @param price 奖金
	 */
	public void showEndRotate(String price);
	
}
