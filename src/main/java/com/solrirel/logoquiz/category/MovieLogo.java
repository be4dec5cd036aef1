/*
 * Plain data holder for one logo question: its id and category, three answer strings, a blanked
 * hint, image names and URLs, a solved status and movie details such as plot, year, director and
 * actors. Instances are filled field by field through the setters, and since the class is
 * Serializable they can be passed whole between screens.
 */
package com.solrirel.logoquiz.category;

import java.io.Serializable;

/**
 * One logo of a level, as read from tLogos. Serializable, so it travels as the "LOGO" extra.
 */
public class MovieLogo implements Serializable {

	/**
	 * Fixed so the serialized form does not depend on a computed id; changing it makes earlier
	 * serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private int logoId;
	private int category;
	private String plot;
	private int nYear;
	private String director;
	private String actors;
	private String answer1;
	private String answer2;
	private String answer3;
	private String hint;
	/**
	 * image names a file in the app's assets, while imageUrl and answerImageUrl hold URL strings;
	 * nothing here checks either.
	 */
	private String image;
	private String answerImageUrl;
	private int nStatus;
	private String sWebsite;
	private int nAvailableToBuy;
	private String imageUrl;

	public int getLogoId() {
		return logoId;
	}

	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getPlot() {
		return plot;
	}

	public void setPlot(String plot) {
		this.plot = plot;
	}

	public void setnYear(int nYear) {
		this.nYear = nYear;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setActors(String actors) {
		this.actors = actors;
	}

	public String getAnswer1() {
		return answer1;
	}

	public void setAnswer1(String answer1) {
		this.answer1 = answer1;
	}

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	/**
	 * answer1 with its letters blanked as '_', the same length.
	 */
	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	/**
	 * File name in assets/logos.
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAnswerImageUrl() {
		return answerImageUrl;
	}

	public void setAnswerImageUrl(String answerImageUrl) {
		this.answerImageUrl = answerImageUrl;
	}

	/**
	 * 1 once the logo is solved, else 0.
	 */
	public int getnStatus() {
		return nStatus;
	}

	public void setnStatus(int nStatus) {
		this.nStatus = nStatus;
	}

	public void setsWebsite(String sWebsite) {
		this.sWebsite = sWebsite;
	}

	public void setnAvailableToBuy(int nAvailableToBuy) {
		this.nAvailableToBuy = nAvailableToBuy;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
