/*
 * Binds AwardRecord entries to WeeklyUserView rows and reports each drawn position to a
 * CountListener. The same list is handed to the ArrayAdapter superclass, which supplies the row
 * count.
 */
package com.cyvitia.sudoku.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.application.SudokuApplication;
import com.cyvitia.sudoku.custom_views.WeeklyUserView;
import com.cyvitia.sudoku.helpers.CountListener;
import com.cyvitia.sudoku.helpers.SoundPlayer;
import com.cyvitia.sudoku.model.AwardRecord;

import java.util.ArrayList;

public class ResultsAdapter extends ArrayAdapter<AwardRecord> {

	
	private ArrayList<AwardRecord> items;
	private final Context context;
	private final int resource;
	private  SoundPlayer sound;
	CountListener callback;

	
	public ResultsAdapter(Context context, int resource, ArrayList<AwardRecord> items, CountListener callback) {
		super(context, resource, items);
		this.callback = callback;
		this.items=items;
		this.context = context;
		this.resource = resource;
		sound = SudokuApplication.getSoundPlayer();

	}


	public void checkState(){
		if(sound!=null){

		}
	}
		
	 @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The callback hears each position as it is drawn, before the row is bound. Because rows
		// are redrawn while the list scrolls, a position can be reported more than once.
		callback.onCountChanged(position);
		View instance;	
		
		// A recycled view is rebound instead of replaced, and the cast below needs it to be a
		// WeeklyUserView.
		if(convertView == null) {
			instance = new WeeklyUserView(context);
		} else {
			instance = convertView;
		}
		
		boolean top=false;
		// Only row 0 is flagged as top. The last row is flagged when its position equals
		// items.size() - 1.
		if(position==0) top=true;
		
		((WeeklyUserView) instance).bind(items.get(position).getName(), items.get(position).getPictureUrl(), items.get(position).getFriendId(), items.get(position).getScore(), position, position == (items.size() -1), top, parent.getChildCount(), position);
		return instance;
	 }



	public void updateItems(ArrayList<AwardRecord> weeklyItems){
		if(weeklyItems!=null){
			for(AwardRecord item: weeklyItems){
				if(item.getFriendId()==null || item.getFriendId().length()<=0){
					if(item.getName()!=null && item.getName().length()>0){

					}
				}
			}
		}

		notifyDataSetChanged();
	}

}
