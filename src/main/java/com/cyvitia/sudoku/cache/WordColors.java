/*
 * String constants naming the black, gray word and gray word-begin colors.
 */
package com.cyvitia.sudoku.cache;

public class WordColors {
	
	public static final String COLOR_BLACK = "black";
	public static final String COLOR_GRAY_WORD = "gray_word";
	public static final String COLOR_GRAY_WORD_BEGIN = "gray_word_begin";

}
