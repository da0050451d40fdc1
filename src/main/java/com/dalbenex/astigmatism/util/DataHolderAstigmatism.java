/*
 * Keeps one process-wide holder of test state: a list of integer questions, the current question
 * index, per-eye answer counters, per-eye short and long flags, two hint flags, an active flag and
 * a shared GradientDrawable. Callers reach it through getInstance, which builds it on first use,
 * so every caller reads and writes the same fields. emptyQuestions clears only the list, and
 * emptyDataSet also rewinds the index. clearData resets counters, index, active and eye flags but
 * keeps the questions and both hint settings.
 */
package com.dalbenex.astigmatism.util;

import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;

public class DataHolderAstigmatism {

	private ArrayList<Integer> questions;
	
	private int questionNumber;
	private int rightEyeAnswerCounter;
	private int leftEyeAnswerCounter ;
	private boolean isActive;
	
	/**
	 * Set to true in the constructor, while SHOW_HINTS below starts false; the two are set and
	 * read separately.
	 */
	private boolean SHOW_HINT;
	private boolean LEFT_EYE_SHORT = false;
	private boolean LEFT_EYE_LONG = false;
	private boolean RIGHT_EYE_SHORT = false;
	private boolean RIGHT_EYE_LONG = false;
	private boolean SHOW_HINTS = false;
	private GradientDrawable gd;
	
	/**
	 * Created on the first getInstance call and then kept in this static field for the rest of the
	 * process.
	 */
	private static DataHolderAstigmatism dataHolder;

	
	private DataHolderAstigmatism(){
		questions = new ArrayList<Integer>();
		setGD(new GradientDrawable());
		setQuestionNumber(0);
		setLeftEyeAnswerCounter(0);
		setRightEyeAnswerCounter(0);
		setSHOW_HINT(true);
		setActive(false);
	}
	
	public static DataHolderAstigmatism getInstance(){
		if (dataHolder==null) dataHolder=new DataHolderAstigmatism();
		return dataHolder;
	}
	
	/**
	 * Unlike clearData, leaves the answer counters and eye flags untouched.
	 */
	public void emptyDataSet(){
		questions.clear();
		setQuestionNumber(0);
	}
	
	public boolean isEmpty(){
		return questions.isEmpty();
	}
	
	public void emptyQuestions(){
		questions.clear();
	}
	
	public void clearData (){
		leftEyeAnswerCounter = 0;
		rightEyeAnswerCounter = 0;
		questionNumber = 0;
		setActive(false);
		set_LEFT_EYE_LONG(false);
		set_LEFT_EYE_SHORT(false);
		set_RIGHT_EYE_LONG(false);
		set_RIGHT_EYE_SHORT(false);
	}
	
	/**
	 * Returns the held list itself, so a caller's changes show up in the shared state.
	 */
	public ArrayList<Integer> getQuestions() {
		return questions;
	}

	/**
	 * Replaces the reference, so a later emptyDataSet clears the list passed in here.
	 */
	public void setQuestions(ArrayList<Integer> questions) {
		this.questions = questions;
	}

	public int getQuestionNumber() {
		return questionNumber;
	}

	public void setQuestionNumber(int questionNumber) {
		this.questionNumber = questionNumber;
	}

	public boolean isSHOW_HINT() {
		return SHOW_HINT;
	}

	public void setSHOW_HINT(boolean sHOW_HINT) {
		SHOW_HINT = sHOW_HINT;
	}

	public int getLeftEyeAnswerCounter() {
		return this.leftEyeAnswerCounter;
	}

	public void setLeftEyeAnswerCounter(int leftEyeCounter) {
		this.leftEyeAnswerCounter = leftEyeCounter;
	}

	public int getRightEyeAnswerCounter() {
		return this.rightEyeAnswerCounter;
	}

	public void setRightEyeAnswerCounter(int rightEyeCounter) {
		this.rightEyeAnswerCounter = rightEyeCounter;
	}
	
	public boolean isActive() {
		return isActive;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean is_LEFT_EYE_SHORT() {
		return LEFT_EYE_SHORT;
	}

	public void set_LEFT_EYE_SHORT(boolean lEFT_EYE_SHORT) {
		LEFT_EYE_SHORT = lEFT_EYE_SHORT;
	}

	public boolean is_LEFT_EYE_LONG() {
		return LEFT_EYE_LONG;
	}

	public void set_LEFT_EYE_LONG(boolean lEFT_EYE_LONG) {
		LEFT_EYE_LONG = lEFT_EYE_LONG;
	}

	public boolean is_RIGHT_EYE_SHORT() {
		return RIGHT_EYE_SHORT;
	}

	public void set_RIGHT_EYE_SHORT(boolean rIGHT_EYE_SHORT) {
		RIGHT_EYE_SHORT = rIGHT_EYE_SHORT;
	}

	public boolean is_RIGHT_EYE_LONG() {
		return RIGHT_EYE_LONG;
	}

	public void set_RIGHT_EYE_LONG(boolean rIGHT_EYE_LONG) {
		RIGHT_EYE_LONG = rIGHT_EYE_LONG;
	}

	public GradientDrawable getGD() {
		return gd;
	}

	public void setGD(GradientDrawable gd) {
		this.gd = gd;
	}

	public boolean isSHOW_HINTS() {
		return SHOW_HINTS;
	}

	public void setSHOW_HINTS(boolean sHOW_HINTS) {
		SHOW_HINTS = sHOW_HINTS;
	}

	

	
	
}
