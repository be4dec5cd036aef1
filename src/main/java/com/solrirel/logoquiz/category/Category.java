/*
 * Serializable value object for one category: its id, name, total and answered logo counts, two
 * icon resource ids, an unlock flag and a sequence id. The constructor fixes the id, total, name
 * and icons, while the answered count, unlock flag and sequence id are set afterwards.
 */
package com.solrirel.logoquiz.category;

import java.io.Serializable;

public class Category implements Serializable {

	private String categoryName = null;
	private int categoryId, totalLogos, answeredLogos;
	private int categoryIconResourceId = 0, darkIconResourceId = 0;
	/**
	 * Starts false. setUnlocked can only set it to true, and nothing clears it again.
	 */
	private boolean isUnlocked = false;
	/**
	 * Stays 0 until setSequenceId is called.
	 */
	private int sequenceId = 0;

	public Category(int categoryId, int toatalLogos, String categoryname,
			int categoryIconResourceId, int darkIconId) {
		super();
		this.categoryId = categoryId;
		this.totalLogos = toatalLogos;
		this.categoryName = categoryname;
		this.categoryIconResourceId = categoryIconResourceId;
		this.darkIconResourceId = darkIconId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getToatalLogos() {
		return totalLogos;
	}

	public String getCategoryname() {
		return categoryName;
	}

	public int getCategoryIconResourceId() {
		return categoryIconResourceId;
	}

	public int getAnsweredLogos() {
		return answeredLogos;
	}

	public void setAnsweredLogos(int answeredLogos) {
		this.answeredLogos = answeredLogos;
	}

	public boolean isUnlocked() {
		return isUnlocked;
	}

	public void setUnlocked() {
		this.isUnlocked = true;
	}

	public int getSequenceId() {
		return sequenceId;
	}

	public void setSequenceId(int sequenceId) {
		this.sequenceId = sequenceId;
	}

	public int getDarkIconResourceId() {
		return darkIconResourceId;
	}

	public void setDarkIconResourceId(int darkIconResourceId) {
		this.darkIconResourceId = darkIconResourceId;
	}
}
