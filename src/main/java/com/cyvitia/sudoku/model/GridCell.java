/*
 * Models one cell of the playing grid: the typed entry and the solution (both stored upper-cased),
 * nine note flags, selection flags, and the given, editable, spacer and hint state. The colour
 * methods turn that state into Android colour ints through nested conditionals. When enableMatch
 * is set, they also compare the entry with the solution. The top-gradient and text-colour methods
 * also read the tutorial step from PreferencesStore, and hold back selection highlighting for
 * non-matching cells during steps STEP_NEW_1 to STEP_NEW_11.
 */
package com.cyvitia.sudoku.model;

import android.content.Context;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.helpers.PreferencesStore;

public class GridCell {

    private String entry;
    private String solution;
    private boolean hinted;
    private boolean spacer;
    private boolean marked;
    private boolean conflicting;
    private boolean wordSelected;
    private boolean letterSelected;
    private boolean given;
    private boolean editable;
    /**
     * Starts at -1 from the constructor.
     */
    private int number;
    /**
     * One flag per note position 0–8. The array is created once in the constructor and is
     * afterwards only written element by element.
     */
    private boolean notes[];
    private boolean active;

    public boolean getActive(){
        return this.active;
    }
    public void setActive(boolean active){
        this.active = active;
    }

    /**
     * Returns the live array, so a caller writing into it changes this cell's notes directly.
     */
    public boolean[] getNotes() {
        return notes;
    }

    public void setNotes(boolean[] notes) {
        // Copies only the indices present in both arrays. A 12-element input copies its first 9
        // and ignores the rest, while a 4-element input updates indices 0–3 and leaves 4–8 as they
        // were. A null argument throws NullPointerException.
        for(int i = 0; i < notes.length;i++){
            if(i < this.notes.length) {
                this.notes[i] = notes[i];
            }
        }
    }

    public boolean isGiven() {
        return given;
    }

    public void setGiven(boolean given) {
        this.given = given;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isLetterSelected() {
        return letterSelected;
    }

    public void setLetterSelected(boolean letterSelected) {
        this.letterSelected = letterSelected;
    }

    public boolean isWordSelected() {
        return wordSelected;
    }

    public void setWordSelected(boolean wordSelected) {
        this.wordSelected = wordSelected;
    }

    public boolean isConflicting() {
        return conflicting;
    }

    public void setConflicting(boolean conflicting) {
        this.conflicting = conflicting;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isSpacer() {
        return spacer;
    }

    public void setSpacer(boolean spacer) {
        this.spacer = spacer;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public boolean isHinted() {
        return hinted;
    }

    public void setHinted(boolean hinted) {
        this.hinted = hinted;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        // Upper-casing here and in setEntry makes values set through the setters compare equal
        // regardless of case. A null argument throws NullPointerException.
        this.solution = solution.toUpperCase();
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry.toUpperCase();
    }

    public GridCell() {
        // Entry and solution stay null until set. The gradient methods and the non-matching text
        // path call equals on the entry, so it must be set before they run on a non-spacer cell.
        this.notes = new boolean[9];
        this.number = -1;
        this.editable = true;
        this.active = false;
    }

    /**
     * Same colour resource that getCellColor returns for spacer cells.
     */
    public int getBlankColor(Context context) {
        return context.getResources().getColor(R.color.colorSpace);
    }
    //the radial gradients
    public int getGradientBeginColor(Context context, boolean enableMatch){
        // Spacers return before any entry access, so they need no entry. As an ARGB int, -1 equals
        // 0xFFFFFFFF.
        if (isSpacer()) {
            return -1;
        }
        if (enableMatch && isGiven() && getEntry().equals(getSolution())) {
            // no special colour for solved given cells
        }
        // A matching entry gives the gold family: strong gold if letter-selected, gold-selected if
        // word-selected, plain gold otherwise. Any other cell picks red, pink or white by letter
        // selection, then word selection. Within that family, the W variant is used for a wrong
        // non-blank entry with matching on, gold for a non-editable cell, the Entered variant for
        // a non-blank entry (red and white only), and the base colour otherwise. Blank means "" or
        // " ". Example: editable, letter-selected, entry "5", solution "3": matching on gives
        // RedGradientBeginW, matching off gives RedGradientEnteredBegin.
        return !isEntryMatching(enableMatch)
                ? isLetterSelected()
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ?context.getResources().getColor(R.color.colorMainGridRedGradientBeginW)
                :!isEditable()
                ?context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientBegin)
                :(!getEntry().equals("") && !getEntry().equals(" "))
                ? context.getResources().getColor(R.color.colorMainGridRedGradientEnteredBegin)
                : context.getResources().getColor(R.color.colorMainGridRedGradientBegin)
                : isWordSelected()
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridPinkGradientBeginW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientBegin)
                : context.getResources().getColor(R.color.colorMainGridPinkGradientBegin)
                : enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientBeginW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorMainGridGoldGradientBegin)
                : !getEntry().equals("") && !getEntry().equals(" ")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientEnteredBegin)
                : context.getResources().getColor(R.color.colorMainGridWhiteGradientBegin)
                : isLetterSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientBegin)
                : isWordSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientBegin)
                : context.getResources().getColor(R.color.colorMainGridGoldGradientBegin);
    }
    public int getGradientEndColor(Context context, boolean enableMatch){
        // Follows the same decision tree as getGradientBeginColor but picks the End resource at
        // each leaf. Edit the two together so each gradient's ends come from the same family.
        if (isSpacer()) {
            return -1;
        }
        if (enableMatch && isGiven() && getEntry().equals(getSolution())) {
            // no special colour for solved given cells
        }
        return !isEntryMatching(enableMatch)
                ? isLetterSelected()
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridRedGradientEndW)
                : !isEditable()
                ?context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientEnd)
                : (!getEntry().equals("") && !getEntry().equals(" "))
                ? context.getResources().getColor(R.color.colorMainGridRedGradientEnteredEnd)
                : context.getResources().getColor(R.color.colorMainGridRedGradientEnd)
                : isWordSelected()
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridPinkGradientEndW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientEnd)
                : context.getResources().getColor(R.color.colorMainGridPinkGradientEnd)
                : enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientEndW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorMainGridGoldGradientEnd)
                : !getEntry().equals("") && !getEntry().equals(" ")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientEnteredEnd)
                : context.getResources().getColor(R.color.colorMainGridWhiteGradientEnd)
                : isLetterSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientEnd)
                : isWordSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientEnd)
                : context.getResources().getColor(R.color.colorMainGridGoldGradientEnd);
    }
    public int getGradientTopColor(Context context, boolean enableMatch){
        Constants.TutorialStep tutorialStep = PreferencesStore.getHelpStep(context);
        if(tutorialStep == Constants.TutorialStep.STEP_NEW_5
                || tutorialStep == Constants.TutorialStep.STEP_NEW_6
                || tutorialStep == Constants.TutorialStep.STEP_NEW_7
                || tutorialStep == Constants.TutorialStep.STEP_NEW_8
                || tutorialStep == Constants.TutorialStep.STEP_NEW_9
                || tutorialStep == Constants.TutorialStep.STEP_NEW_10
                || tutorialStep == Constants.TutorialStep.STEP_NEW_11){
            // Folding steps 5–11 into step 4 lets the checks below exclude only steps 1–4 and
            // still treat the whole range 1–11 alike.
            tutorialStep = Constants.TutorialStep.STEP_NEW_4;
        }
        if (isSpacer()) {
            return -1;
        }
        if (enableMatch && isGiven() && getEntry().equals(getSolution())) {
            // no special colour for solved given cells
        }
        // The red and pink branches are taken only when the step is outside 1–11. During those
        // steps a selected, non-matching cell falls through to the white family, while matching
        // cells keep their gold selection colours. A letter-selected, editable cell with a blank
        // entry and no wrong match returns -3 instead of a resource colour, so callers must handle
        // that value.
        return !isEntryMatching(enableMatch)
                ? isLetterSelected() && (
                    tutorialStep != Constants.TutorialStep.STEP_NEW_1
                            && tutorialStep != Constants.TutorialStep.STEP_NEW_2
                            && tutorialStep != Constants.TutorialStep.STEP_NEW_3
                            && tutorialStep != Constants.TutorialStep.STEP_NEW_4)
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridRedGradientTopW)
                : !isEditable()
                ?context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientTop)
                : (!getEntry().equals("") && !getEntry().equals(" "))
                ? context.getResources().getColor(R.color.colorMainGridRedGradientEnteredTop)
                : -3
                : isWordSelected()
                && (tutorialStep != Constants.TutorialStep.STEP_NEW_1
                && tutorialStep != Constants.TutorialStep.STEP_NEW_2
                && tutorialStep != Constants.TutorialStep.STEP_NEW_3
                && tutorialStep != Constants.TutorialStep.STEP_NEW_4)
                ? enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridPinkGradientTopW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientTop)
                : context.getResources().getColor(R.color.colorMainGridPinkGradientTop)
                : enableMatch && !getEntry().equals(getSolution()) && !getEntry().equals(" ") && !getEntry().equals("")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientTopW)
                : !isEditable()
                ? context.getResources().getColor(R.color.colorMainGridGoldGradientTop)
                : !getEntry().equals("") && !getEntry().equals(" ")
                ? context.getResources().getColor(R.color.colorMainGridWhiteGradientEnteredTop)
                : context.getResources().getColor(R.color.colorMainGridWhiteGradientTop)
                : isLetterSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientTop)
                : isWordSelected()
                ? context.getResources().getColor(R.color.colorCalendarGridElementBGGoldSelectedGradientTop)
                : context.getResources().getColor(R.color.colorMainGridGoldGradientTop);
    }
    private boolean isEntryMatching(boolean enableMatch){
        // True only with matching on, a non-null entry, and an entry equal to the solution. A null
        // solution never matches, because equals(null) is false.
        return enableMatch
                && getEntry() != null
                && getEntry().equals(getSolution());
    }
    public int getCellColor(Context context) {//the flat gradients
        // Uses a fixed priority: spacer, then letter selection, then word selection, then base. It
        // reads neither the entry nor the tutorial step, so it works with a null entry.
        return isSpacer()
        ? context.getResources().getColor(R.color.colorSpace)
        : isLetterSelected()
        ? context.getResources().getColor(R.color.colorSelectLetter)
        : isWordSelected()
        ? context.getResources().getColor(R.color.colorSelectWord)
        : context.getResources().getColor(R.color.colorBase);
    }
    public int getTextColor(Context context, boolean enableMatch) {
        Constants.TutorialStep tutorialStep = PreferencesStore.getHelpStep(context);
        if(tutorialStep == Constants.TutorialStep.STEP_NEW_5
                || tutorialStep == Constants.TutorialStep.STEP_NEW_6
                || tutorialStep == Constants.TutorialStep.STEP_NEW_7
                || tutorialStep == Constants.TutorialStep.STEP_NEW_8
                || tutorialStep == Constants.TutorialStep.STEP_NEW_9
                || tutorialStep == Constants.TutorialStep.STEP_NEW_10
                || tutorialStep == Constants.TutorialStep.STEP_NEW_11){
            tutorialStep = Constants.TutorialStep.STEP_NEW_4;
        }
        // With matching on, a null or wrong entry is red (colorGridTextRed2 when letter-selected
        // outside steps 1–11) and a correct entry is brown. With matching off, a non-editable cell
        // whose entry equals its solution is brown, and every other cell is black
        // (colorGridTextBlack2 when letter-selected outside those steps). Example: matching off,
        // editable, letter-selected, entry "4" equal to its solution, step STEP_NEW_6 folded to 4
        // gives colorGridTextBlack.
        return enableMatch
                ? getEntry() == null || !getEntry().equals(getSolution())
                ? isLetterSelected()
                && (tutorialStep != Constants.TutorialStep.STEP_NEW_1
                && tutorialStep != Constants.TutorialStep.STEP_NEW_2
                && tutorialStep != Constants.TutorialStep.STEP_NEW_3
                && tutorialStep != Constants.TutorialStep.STEP_NEW_4)
                ? context.getResources().getColor(R.color.colorGridTextRed2)
                : context.getResources().getColor(R.color.colorGridTextRed)
                : context.getResources().getColor(R.color.colorGridBrown)
                : getEntry().equals(getSolution())
                ? !isEditable()
                ? context.getResources().getColor(R.color.colorGridBrown)
                : isLetterSelected()
                && (tutorialStep != Constants.TutorialStep.STEP_NEW_1
                && tutorialStep != Constants.TutorialStep.STEP_NEW_2
                && tutorialStep != Constants.TutorialStep.STEP_NEW_3
                && tutorialStep != Constants.TutorialStep.STEP_NEW_4)
                ? context.getResources().getColor(R.color.colorGridTextBlack2)
                : context.getResources().getColor(R.color.colorGridTextBlack)
                : isLetterSelected()
                && (tutorialStep != Constants.TutorialStep.STEP_NEW_1
                && tutorialStep != Constants.TutorialStep.STEP_NEW_2
                && tutorialStep != Constants.TutorialStep.STEP_NEW_3
                && tutorialStep != Constants.TutorialStep.STEP_NEW_4)
                ? context.getResources().getColor(R.color.colorGridTextBlack2)
                : context.getResources().getColor(R.color.colorGridTextBlack);
    }
}
