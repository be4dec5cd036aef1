/*
 * Holds one multiple-choice question: five series numbers, question and answer file names, a type,
 * an id and four options kept in one array with a 1-based index for the correct one. It is
 * Serializable, so instances can be carried as Intent or Bundle extras. randomIzeAnswers moves the
 * correct option to a random slot and updates the index to match.
 */
package com.solrirel.logoquiz;

import java.io.Serializable;
import java.util.Random;

public class Question implements Serializable{

/**
 * A fixed value keeps earlier serialized instances readable as long as the fields stay compatible.
 */
private static final long serialVersionUID = 1L;
	private Integer nSeries1;
	private Integer nSeries2;
	private Integer nSeries3;
	private Integer nSeries4;
	private Integer nSeries5;
	private String sQuestionFileName;
	/**
	 * Always four slots; setsOption1 to setsOption4 write slots 0 to 3, and nAnswer counts from 1,
	 * so answer 1 is sOptions[0].
	 */
	private String[] sOptions = new String[4];
	private Integer nAnswer;
	private String sAnswerFileName;
	private Integer nQuestionType;
	private Integer nId;

	/**
	 * Leaves every field null except the empty option array, so getnAnswer must be set before
	 * randomIzeAnswers is called.
	 */
	public Question()
	{
		
	}
	
	public Question(Integer nId,Integer nSeries1, Integer nSeries2,
			Integer nSeries3, Integer nSeries4, Integer nSeries5,
			String sQuestionFileName, String sOption1, String sOption2,
			String sOption3, String sOption4, Integer nAnswer,
			String sAnswerFileName, Integer nQuestionType) {


		this.nId=nId;
		setnSeries1(nSeries1);
		setnSeries2(nSeries2);
		setnSeries3(nSeries3);
		setnSeries4(nSeries4);
		setnSeries5(nSeries5);
		setsQuestionFileName(sQuestionFileName);
		setsOption1(sOption1);
		setsOption2(sOption2);
		setsOption3(sOption3);
		setsOption4(sOption4);
		setnAnswer(nAnswer);
		setsAnswerFileName(sAnswerFileName);
		setnQuestionType(nQuestionType);
		

	}
	
	public void randomIzeAnswers() {
		Random r = new Random(); 
		int Low = 0;
		int High = Integer.MAX_VALUE;
		// nextInt(MAX_VALUE) gives 0 to MAX_VALUE - 1, and the modulo maps it to a slot from 0 to
		// 3.
		int R = r.nextInt(High - Low) + Low;
		R = R % 4;
		
		// Swaps the correct option with slot R. For example, nAnswer 2 and R 3 swaps sOptions[1]
		// and sOptions[3] and sets nAnswer to 4; when R already equals nAnswer - 1, nothing
		// changes. A null nAnswer or one outside 1 to 4 throws.
		String temp = sOptions[getnAnswer() - 1];
		sOptions[getnAnswer() - 1] = sOptions[R];
		sOptions[R] = temp;
		setnAnswer(R + 1);
		
	}

	public Integer getnId() {
		return nId;
	}

	public void setnId(Integer id) {
		this.nId = id;
	}
	
	public Integer getnSeries1() {
		return nSeries1;
	}

	public void setnSeries1(Integer nSeries1) {
		this.nSeries1 = nSeries1;
	}

	public Integer getnSeries2() {
		return nSeries2;
	}

	public void setnSeries2(Integer nSeries2) {
		this.nSeries2 = nSeries2;
	}

	public Integer getnSeries3() {
		return nSeries3;
	}

	public void setnSeries3(Integer nSeries3) {
		this.nSeries3 = nSeries3;
	}

	public Integer getnSeries4() {
		return nSeries4;
	}

	public void setnSeries4(Integer nSeries4) {
		this.nSeries4 = nSeries4;
	}

	public Integer getnSeries5() {
		return nSeries5;
	}

	public void setnSeries5(Integer nSeries5) {
		this.nSeries5 = nSeries5;
	}

	public String getsQuestionFileName() {
		return sQuestionFileName;
	}

	public void setsQuestionFileName(String sQuestionFileName) {
		this.sQuestionFileName = sQuestionFileName;
	}

	public String getsOption1() {
		return sOptions[0];
	}

	public void setsOption1(String sOption1) {
		sOptions[0] = sOption1;
	}

	public String getsOption2() {
		return sOptions[1];
	}

	public void setsOption2(String sOption2) {
		sOptions[1] = sOption2;
	}

	public String getsOption3() {
		return sOptions[2];
	}

	public void setsOption3(String sOption3) {
		sOptions[2] = sOption3;
	}

	public String getsOption4() {
		return sOptions[3];
	}

	public void setsOption4(String sOption4) {
		sOptions[3] = sOption4;
	}

	public Integer getnAnswer() {
		return nAnswer;
	}

	public void setnAnswer(Integer nAnswer) {
		this.nAnswer = nAnswer;
	}

	public String getsAnswerFileName() {
		return sAnswerFileName;
	}

	public void setsAnswerFileName(String sAnswerFileName) {
		this.sAnswerFileName = sAnswerFileName;
	}

	public Integer getnQuestionType() {
		return nQuestionType;
	}

	public void setnQuestionType(Integer nQuestionType) {
		this.nQuestionType = nQuestionType;
	}

	@Override
	public String toString() {
		// Shows the question file, the answer index and only the first option, which after
		// randomIzeAnswers need not be the correct one.
		return sQuestionFileName+" "+nAnswer+" "+sOptions[0];
	}
}
