/*
 * Renders puzzle word entries (PuzzleState) as list rows in MainActivity. Each row shows a level
 * key, a coloured puzzle-type label and a WordView of the word's letters. Row heights and text
 * size scale from the screen width, with three height tiers chosen by label length. Touches on the
 * WordView turn into board cell actions, and taps on the label forward long puzzle names to the
 * board. findIndex refreshes the adapter's own copy of states from a new list and finds the entry
 * with a highlighted letter in the wanted direction.
 */
package com.cyvitia.sudoku.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.custom_views.WordView;
import com.cyvitia.sudoku.helpers.ResourceIds;
import com.cyvitia.sudoku.model.PuzzleState;

import java.util.ArrayList;

public class WordListAdapter extends ArrayAdapter {


    /**
     * Must be a MainActivity, since the click and touch handlers cast it to call setBoardText and
     * applyBoardAction.
     */
    Activity activity;
    private final int densityDpi;
    private final int textSize;
    private final int gridWidth;
    private ArrayList<PuzzleState> items;
    /**
     * Set true the first time any row finishes adding its WordView and never reset; a row that
     * fails before that does not set it.
     */
    private boolean rendered = false;

    /**
     * Routes add into items only. The row count still comes from the list handed to the
     * superclass, which ArrayAdapter keeps, so an added state is not counted unless that list
     * grows too.
     */
    @Override

    public void add(Object object) {
        addItem((PuzzleState) object);
    }

    public boolean isRendered() {
        return rendered;
    }


    public WordListAdapter(Activity activity, int layoutResource, ArrayList<PuzzleState> values) {
        super(activity, layoutResource, values);
        this.activity = activity;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        this.densityDpi = metrics.densityDpi;

        // All integer arithmetic, evaluated left to right, so each division truncates before the
        // next multiplication; changing the order changes the size. The result is passed to
        // setTextSize as a plain number.
        this.textSize = (((((metrics.widthPixels) / 13) / 8) * 3) * Constants.bufferSize / metrics.densityDpi) * metrics.heightPixels / metrics.widthPixels * 9 / 16;
        this.gridWidth = metrics.widthPixels;

        // items is a separate copy, so findIndex and addItem change it without touching the list
        // the superclass holds.
        items = new ArrayList<>();
        items.addAll(values);


    }

    /**
     * For each index it first replaces items[i] with list[i]; a list longer than items throws
     * there, and the exception is caught and skipped. It then scans every letter of that entry's
     * word. An entry matches when a letter's given colour equals either of two resource colours
     * and its direction fits: across when selected is true, down when false. Later matches
     * overwrite earlier ones, so it returns the last matching index, or -1.
     */
    public int findIndex(ArrayList<PuzzleState> list, boolean selected) {

        int result = -1;

        int k = 0;
        for (int i = 0; i < list.size(); i++) {
            try {
                // A null slot in items is left null rather than replaced.
                if (items.get(i) != null)
                    items.set(i, list.get(i));
            } catch (Exception ex) {
            }


            for (int j = 0; j < list.get(i).

                    getSource().

                    getWord().

                    length();

                 j++) {
                // Example: selected true, and entry 3 is across with one letter whose given value
                // equals the red gradient colour, so result becomes 3 unless a later entry also
                // matches.
                if ((activity.getResources().getColor(R.color.colorCalendarGridElementBGGoldStrongSelectedGradientBegin) == list.get(i).getGiven(j) || activity.getResources().

                        getColor(R.color.colorMainGridRedGradientBegin)

                        == list.get(i).

                        getGiven(j)) &&

                        ((list.get(i).

                                getSource().

                                isAcross() && selected) || !list.get(i).

                                getSource().

                                isAcross() && !

                                selected)) {

                    result = i;
                }
                k++;
            }
        }

        return result;
    }


    public void addItem(PuzzleState item) {
        items.add(item);
    }


    @Override

    public View getView(int position, View convertView, ViewGroup parent) {


        // Data comes from items, not the superclass list.
        final PuzzleState state = items.get(position);


        View rowView = convertView;

        // Text sizes and the starting height are set only when a new row is inflated; recycled
        // rows keep what they had.
        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater)
                    this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            int layout = ResourceIds.getLayoutId(activity, "back_fragment_elementh");


            rowView = inflater.inflate(layout, null);


            ((TextView) rowView.findViewById(R.id.item_index)).setTextSize(textSize);
            ((TextView) rowView.findViewById(R.id.item_description)).setTextSize(textSize);


            FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) rowView.findViewById(R.id.common_layout).getLayoutParams();
            lp3.width = gridWidth;
            // Example: gridWidth 1080 gives 214 px; gridWidth 720 gives 720 * 214 / 1080 = 142
            // after truncation.
            lp3.height = gridWidth * 214 / 1080;
            rowView.findViewById(R.id.common_layout).setLayoutParams(lp3);

        }
        // With no state or no puzzle type the row is returned unbound, so a recycled row keeps its
        // previous content.
        if (state != null && state.getPuzzleType() != null && rowView != null) {


            // Sets the width here. The height is set again below by the length tiers on the same
            // params object, so the tier value is the one that ends up applied.
            ViewGroup.LayoutParams rr = rowView.findViewById(R.id.common_layout).getLayoutParams();
            if (rr != null) {
                rr.width = gridWidth;
                rr.height = (gridWidth / 13 + 4);

                rowView.findViewById(R.id.common_layout).setLayoutParams(rr);

            }


            ((TextView) rowView.findViewById(R.id.item_index)).setText(state.getLevelKey());
            // The three trailing spaces count toward the length tests below. Example: a
            // 43-character type becomes 46 and lands in the middle tier.
            Spannable spannablePuzzleType = new SpannableString(state.getPuzzleType() + "   ");
            spannablePuzzleType.setSpan(new ForegroundColorSpan(this.activity.getResources().getColor(R.color.colorBase)), 0, spannablePuzzleType.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("");
            spannableStringBuilder.append(spannablePuzzleType);

            DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
            float base = 1.2f;

            // whole-number ratio of screen height to width
            float delim = metrics.heightPixels / metrics.widthPixels;

            // Because delim is whole, this is true only when height is at least twice width.
            // Example: 1080x2160 gives 2 and base 1; 1080x1920 gives 1 and base stays 1.2.
            if (delim > 1.6f) {
                base = 1f;
            }


            int multiply = (int) (base * ((TextView) rowView.findViewById(R.id.item_description)).getLineHeight());
            if (state.getPuzzleName().length() > 5) {
            }

            // Three tiers by label length. Over 90 gives height gridWidth * 304 / 1080 and weight
            // 172. From 46 to 90 gives 254 / 1080 and weight 122. Up to 45 gives 214 / 1080 and
            // weight 82. At width 1080 that is 304, 254 or 214 px.
            if (spannablePuzzleType.length() > 45) {
                if (spannablePuzzleType.length() > 90) {
                    FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) rowView.findViewById(R.id.common_layout).getLayoutParams();
                    lp3.height = gridWidth * 304 / 1080;
                    rowView.findViewById(R.id.common_layout).setLayoutParams(lp3);
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) rowView.findViewById(R.id.text_container).getLayoutParams();
                    lp4.weight = 172f;
                    rowView.findViewById(R.id.text_container).setLayoutParams(lp4);
                } else {
                    FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) rowView.findViewById(R.id.common_layout).getLayoutParams();
                    lp3.height =gridWidth * 254 / 1080;
                    rowView.findViewById(R.id.common_layout).setLayoutParams(lp3);
                    LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) rowView.findViewById(R.id.text_container).getLayoutParams();
                    lp4.weight = 122f;
                    rowView.findViewById(R.id.text_container).setLayoutParams(lp4);
                }


            } else {
                FrameLayout.LayoutParams lp3 = (FrameLayout.LayoutParams) rowView.findViewById(R.id.common_layout).getLayoutParams();
                lp3.height = gridWidth * 214 / 1080;
                rowView.findViewById(R.id.common_layout).setLayoutParams(lp3);
                LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) rowView.findViewById(R.id.text_container).getLayoutParams();
                lp4.weight = 82f;
                rowView.findViewById(R.id.text_container).setLayoutParams(lp4);
            }


            ((TextView) rowView.findViewById(R.id.item_description)).setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
            ((TextView) rowView.findViewById(R.id.item_description)).setLineSpacing(0f, 1f);

            ((TextView) rowView.findViewById(R.id.item_description)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only names longer than five characters are sent to the board; shorter ones
                    // make the tap do nothing.
                    if (state.getPuzzleName().length() > 5) {
                        ((MainActivity) activity).setBoardText(state.getPuzzleName());
                    }
                }
            });

            ((LinearLayout) rowView.findViewById(R.id.item_word_holder)).removeAllViews();
            // The WordView is rebuilt on every bind. If building or adding it throws, the row is
            // returned before rendered and the background are set.
            try {
                WordView wordView = new WordView(activity, state);
                wordView.setScreenWidth(gridWidth);
                wordView.setVisibility(View.VISIBLE);

                // The cell index is x / (gridWidth / 13), and it applies only while it is less
                // than the word length. Down words offset the row and across words offset the
                // column; the last flag is true for across. Example: gridWidth 1080 gives 83 px
                // cells, so x = 200 is cell 2 and acts on column + 2 of an across word. Returning
                // false leaves the event unconsumed.
                wordView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (!state.getSource().isAcross()) {

                            if ((int) (event.getX()) / (gridWidth / 13) < state.getSource().getWord().length())
                                ((MainActivity) activity).applyBoardAction(state.getSource().getRow() + (int) (event.getX()) / (gridWidth / 13),
                                        state.getSource().getColumn(), true, false);

                        } else {
                            if ((int) (event.getX()) / (gridWidth / 13) < state.getSource().getWord().length())
                                ((MainActivity) activity).applyBoardAction(state.getSource().getRow(),
                                        state.getSource().getColumn() + (int) (event.getX()) / (gridWidth / 13), true, true);

                        }
                        return false;
                    }
                });


                ((LinearLayout) rowView.findViewById(R.id.item_word_holder)).removeAllViews();
                ((LinearLayout) rowView.findViewById(R.id.item_word_holder)).addView(wordView);
            } catch (Exception ex) {
                return rowView;
            }


            rendered = true;

            // The state's moves value is used directly as the row's background colour int.
            rowView.setBackgroundColor(state.getMoves());


        }


        return rowView;

    }


    /**
     * Holds references to a row's sub-views, with plain getters and setters for each.
     */
    private class ViewHolder {
        private RelativeLayout rootLayout;
        private LinearLayout commonLayout;
        private TextView indexView;
        private TextView descriptionView;
        private ImageView iconView;

        private LinearLayout wordHolder;
        private LinearLayout textContainer;

        public LinearLayout getWordHolder() {
            return wordHolder;
        }

        public void setWordHolder(LinearLayout wordHolder) {
            this.wordHolder = wordHolder;
        }



        public LinearLayout getTextContainer() {
            return textContainer;
        }


        public void setTextContainer(LinearLayout textContainer) {
            this.textContainer = textContainer;
        }



        public LinearLayout getCommonLayout() {
            return commonLayout;
        }

        public void setCommonLayout(LinearLayout commonLayout) {
            this.commonLayout = commonLayout;
        }

        public void setIndexView(TextView indexView) {
            this.indexView = indexView;
        }

        public void setDescriptionView(TextView descriptionView) {
            this.descriptionView = descriptionView;
        }

        public TextView getIndexView() {
            return indexView;
        }

        public TextView getDescriptionView() {
            return descriptionView;
        }
    }
}
