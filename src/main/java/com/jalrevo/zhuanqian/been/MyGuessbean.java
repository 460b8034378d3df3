/*
 * Mutable record whose getters and setters pass each field straight through. confound, gold, gid,
 * answer, image and aid are strings that start as null, while exact_num and level are ints that
 * start at 0.
 */
package com.jalrevo.zhuanqian.been;

public class MyGuessbean {
	private String confound;
	/**
	 * gold is held as a String, unlike the int counters, so callers must parse it before any
	 * arithmetic.
	 */
	private String gold;
	private String gid;
	private String answer;
	private String image;
	private String aid;
	private int exact_num;
	private int level;
	public String getAid() {
		return aid;
	}
	public void setAid(String aid) {
		this.aid = aid;
	}
	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public int getExact_num() {
		return exact_num;
	}
	public void setExact_num(int exact_num) {
		this.exact_num = exact_num;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getGid() {
		return gid;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public String getGold() {
		return gold;
	}
	public void setGold(String gold) {
		this.gold = gold;
	}
	public String getConfound() {
		return confound;
	}
	public void setConfound(String confound) {
		this.confound = confound;
	}

	
	
}
