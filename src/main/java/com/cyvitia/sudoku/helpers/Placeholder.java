/*
 * Declares an empty public class in the helpers package, with no members.
 */
package com.cyvitia.sudoku.helpers;

public class Placeholder {
}
