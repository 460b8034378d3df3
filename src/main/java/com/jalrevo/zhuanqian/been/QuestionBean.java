/*
 * Holds one question: subject, answers, correct and tid. setAnswers keeps the array reference it
 * receives, so later writes to that array show through getAnswers.
 */
package com.jalrevo.zhuanqian.been;

/**
 * 题目
 */
public class QuestionBean {
	private String subject;
	private String[] answers;
	private String correct;
	private String tid;

	public String getSubject()
	{
		return subject;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String[] getAnswers()
	{
		return answers;
	}

	public void setAnswers(String[] answers)
	{
		this.answers = answers;
	}

	public void setCorrect(String correct)
	{
		this.correct = correct;
	}

	public String getTid()
	{
		return tid;
	}

	public void setTid(String tid)
	{
		this.tid = tid;
	}
}
