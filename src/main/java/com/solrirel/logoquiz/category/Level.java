/*
 * Serializable holder for one level's display and progress data: id, name, display order, locked
 * state, unlock offset, and answered and total logo counts. Setters store values as given, with no
 * checks between fields.
 */
package com.solrirel.logoquiz.category;

import java.io.Serializable;

/**
 * It contains information about the levels
 * 
 * 
 */
public class Level implements Serializable {

	/**
	 * Boxed and left null until setId is called, unlike the int counters, which start at 0.
	 */
	private Integer id;
	private boolean isLocked = true;// by default assume all levels are locked
	private Integer unlockOffset = 0;// index offset to be unlocked
	private String name = null;
	private int nSortOrder;// order in which the levels are displayed
	private int answeredLogos;
	private int totalLogos;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	public Integer getUnlockOffset() {
		return unlockOffset;
	}

	public void setUnlockOffset(Integer unlockOffset) {
		this.unlockOffset = unlockOffset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getnSortOrder() {
		return nSortOrder;
	}

	public void setnSortOrder(int nSortOrder) {
		this.nSortOrder = nSortOrder;
	}

	public int getAnsweredLogos() {
		return answeredLogos;
	}

	public void setAnsweredLogos(int answeredLogos) {
		this.answeredLogos = answeredLogos;
	}

	public int getTotalLogos() {
		return totalLogos;
	}

	public void setTotalLogos(int totalLogos) {
		this.totalLogos = totalLogos;
	}
}
