/*
 * Shows a list of PuzzleState rows beneath an image that can be toggled over it. The host must be
 * MainActivity: view setup asks it to hide the game fragment, and updateCards reports first-load
 * completion to it and asks whether the board is complete. The first updateCards call with a
 * non-empty list installs a WordListAdapter. Later calls find a matching row, scroll it into view
 * and paint it with the selection color while clearing the others.
 */
package com.cyvitia.sudoku.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.activities.MainActivity;
import com.cyvitia.sudoku.adapters.WordListAdapter;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.model.PuzzleState;

import java.util.ArrayList;

public class CardBackFragment extends Fragment{

    ArrayList<PuzzleState> cards;
    WordListAdapter adapter = null;
    private ListView listView;
    private ImageView captureImage;
    ImageView backImage;
    private int screenWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_card_back, container, false);
        listView =  view.findViewById(R.id.listView);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        captureImage =  view.findViewById(R.id.image_capture);
        backImage =  view.findViewById(R.id.image);
        // Tapping the image hides it, so the next showCard call loads it afresh.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backImage.setVisibility(View.GONE);
            }
        });

        ((MainActivity) getActivity()).hideGameFragment();
        setListEnabled(true);
        return view;
    }

    /**
     * Toggles: a hidden image is loaded and a shown one is hidden. isImageVisible counts INVISIBLE
     * as shown, since only GONE is tested.
     */
    public void showCard(String imageUri) {
        if (!isImageVisible()) {
            loadImage(imageUri);
        } else {
            hideImage();
        }
    }

    public boolean isImageVisible() {
        return backImage.getVisibility() != View.GONE;
    }

    public void hideImage() {
        backImage.setVisibility(View.GONE);
    }

    /**
     * A cached image is shown directly; otherwise a second task fetches it in the background. Any
     * exception is swallowed, leaving the image as it was.
     */
    public void loadImage(String imageUri) {
        try {
            ImageLoadTask imageLoadTask = new ImageLoadTask(backImage, getActivity(), false);
            if (!imageLoadTask.showCachedImage(imageUri)) {
                new ImageLoadTask(backImage, getActivity(), false)
                        .execute(imageUri);
            }
        } catch (Exception e) {
        }
    }





    private void setCardList(ArrayList<PuzzleState> cards) {
        this.cards = cards;
        // Each call builds a fresh adapter over the given list, dropping the previous adapter's
        // row state.
        adapter = new WordListAdapter(getActivity(), R.layout.back_fragment_elementh, this.cards);
        listView.setAdapter(adapter);
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        listView.invalidate();
    }



    /**
     * The null check lets this be called before onCreateView has run.
     */
    public void scrollToPosition(int pos){
        if(null != listView){
            listView.setSelection(pos);
        }
    }

    /**
     * On first load the list is set only when non-empty, yet the activity is told loading finished
     * either way.
     */
    public void updateCards(ArrayList<PuzzleState> cards, boolean isFirstLoad){
        if(isFirstLoad){
            if (null != cards && cards.size() > 0) {
                setCardList(cards);
            }

            ((MainActivity)getActivity()).maybeFinishLoading(false, true, false);
        }else if (adapter != null) {
            // Without an adapter from an earlier first load with a non-empty list, or at a
            // negative index, which means no match, nothing changes.
            final int index = adapter.findIndex(cards, ((MainActivity)getActivity()).isBoardComplete());

            if(index >= 0) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls only when the row is outside the visible range: with rows 3 to 9
                        // visible, index 12 jumps and index 5 leaves the list still.
                        if ((index < listView.getFirstVisiblePosition()) || index > listView.getLastVisiblePosition()) {
                            listView.clearFocus();
                            // Posting applies the selection on a later pass of the UI queue, after
                            // the focus clear has been handled.
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView.setSelection(index);
                                }
                            });
                        }
                    }
                });

                if (index < 0) {
                    ((PuzzleState) adapter.getItem(0)).setMoves(getActivity().getResources().getColor(R.color.colorGameLineItemSelectBG));
                } else {
                    // Highlights exactly one row: with index 2 and five rows, row 2 gets the
                    // selection color through setMoves and rows 0, 1, 3 and 4 get 0. This runs on
                    // the calling thread, not inside the runnable above.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (index == i) {
                            ((PuzzleState) adapter.getItem(i)).setMoves(getActivity().getResources().getColor(R.color.colorGameLineItemSelectBG));
                        } else {
                            ((PuzzleState) adapter.getItem(i)).setMoves(0);
                        }
                    }
                }

                // Rebinds the visible rows so the new colors appear.
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ListView getListView() {
        return listView;
    }

    public ImageView getCaptureImage() {
        return captureImage;
    }

    /**
     * Exceptions are swallowed, so a call made before the list view exists does nothing.
     */
    public void setListEnabled(boolean enabled){
        try {
            if (enabled){
                listView.setEnabled(true);
            } else {
                listView.setEnabled(false);
            }
        }catch (Exception e){

        }
    }


    /**
     * Both hooks are empty defaults: loadInBackground returns null on a background thread and
     * onLoaded receives that value on the UI thread.
     */
    class CardLoadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onLoaded(result);
        }


        protected String loadInBackground(String... params){
            return null;
        }

        protected void onLoaded(String result){

        }

    }
}
