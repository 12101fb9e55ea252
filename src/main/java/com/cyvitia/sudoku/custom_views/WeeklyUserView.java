package com.cyvitia.sudoku.custom_views;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.cache.Constants;
import com.cyvitia.sudoku.cache.ImageLoadTask;
import com.cyvitia.sudoku.helpers.PreferencesStore;
import com.cyvitia.sudoku.helpers.ResourceIds;

import org.json.JSONException;

/**
 * One weekly leaderboard row. When isHeader is true it shows the header block
 * instead of a user entry.
 */
public class WeeklyUserView extends RelativeLayout {

    /** The context. */
    private final Context context;
    
    /** The profile image. */
    private ImageView profileImage;
    
    /** The user name. */
    String userName;
    
    /** The place text. */
    private TextView placeText;
    
    /** The gold place text. */
    private TextView goldPlaceText;
    
    /** The name text. */
    private TextView nameText;
    
    /** The crosswords count text. */
    private TextView crosswordsCountText;
    
    /** The crosswords count. */
    private long crosswordsCount;
    
    /** The rank. */
    private int rank;
    
    /** The is last element. */
    private boolean isLastElement;
    
    /** The layout container. */
    private RelativeLayout layoutContainer;
    
    /** The guest id. */
    private String guestId;
    
    /** The facebook id. */
    private String facebookId;
    
    /** The image loader. */
    private ImageLoadTask imageLoader;
    
    /** The screen width. */
    private int screenWidth;
    
    /** The screen height. */
    private int screenHeight;
    
    /** The density dpi. */
    private int densityDpi;
    
    /** The position. */
    private int position;
    
    /** The page index. */
    @SuppressWarnings("unused")
	private int pageIndex;
	
	/**
	 * Instantiates a new weekly user view.
	 *
	 * @param context the context
	 */
	public WeeklyUserView(Context context) {

		super(context);
		
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId(context, "weekly_user_view"), this);
        this.context = context;
		imageLoader = new ImageLoadTask(profileImage, context, false);
	}
	
	/**
	 * Bind.
	 *
	 * @param guestId the guest id
	 * @param facebookId the facebook id
	 * @param userName the user name
	 * @param crosswordsCount the crosswords count
	 * @param rank the rank
	 * @param isLastElement the is last element
	 * @param isHeader whether the header is shown instead of a user
	 * @param pageIndex the page index
	 * @param position the position
	 */
	public void bind(String guestId, String facebookId, String userName, long crosswordsCount, int rank, boolean isLastElement, boolean isHeader, int pageIndex, int position) {
		// Views are looked up again on every bind, and all sizes and texts are reapplied, so a
		// reused view takes on the new row fully.
		this.position = position;
		this.pageIndex = pageIndex;
		this.userName = userName;
		this.rank = rank;
		this.isLastElement = isLastElement;
		this.guestId = guestId;
		this.facebookId = facebookId;
		this.crosswordsCount = crosswordsCount;
		
		profileImage = (ImageView) findViewById( R.id.profile_image );
		crosswordsCountText = (TextView) findViewById( R.id.txt_crosswords_count );
		nameText = (TextView) findViewById( R.id.txt_user_name );
		placeText = (TextView) findViewById( R.id.txt_user_place );
		goldPlaceText = (TextView) findViewById( R.id.txt_user_place_gold );
			
		layoutContainer = (RelativeLayout) findViewById( R.id.layout_container );
		
		// The current profile's row gets its highlight background. facebookId must not be null,
		// because equals() is called on it.
		if ( facebookId.equals( PreferencesStore.getProfileId( context ) ) ) {
			findViewById( R.id.container_bg ).setVisibility(VISIBLE);
		}
		else {
			findViewById( R.id.container_bg ).setVisibility(INVISIBLE);
		}
		
		// There is no separator after the last element or on the header row.
		if ( isLastElement || isHeader ) {
			findViewById(R.id.container_element_bottom_separator).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.container_element_bottom_separator).setVisibility(View.VISIBLE);
		}
		
		// Metrics are read before applyHeaderLayout(), which relies on them for every height and
		// text size.
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
 		densityDpi = displayMetrics.densityDpi;
		
 		if ( isHeader ) {
 			findViewById( R.id.container_header ).setVisibility(VISIBLE);
 			findViewById( R.id.container_user ).setVisibility(GONE);
 		}
 		else {
 			findViewById( R.id.container_header ).setVisibility(GONE);
 			findViewById( R.id.container_user ).setVisibility(VISIBLE);
 		}
 		
		applyHeaderLayout(isHeader);
	}
	
	/**
	 * Apply header layout.
	 *
	 * @param isHeader whether the header is shown instead of a user
	 */
	private void applyHeaderLayout(boolean isHeader) {
		
		// Header versus user row height. Width is divided first, so it truncates: at 1080, the
		// header is 180*32/36 = 160 and the user row is 270*37/36 = 277.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layoutContainer.getLayoutParams();
		if ( isHeader ) {
			layoutParams.height = screenWidth / 6 * 32 / 36;
		}
		else {
			layoutParams.height = screenWidth / 4 * 37 / 36;
		}
		layoutContainer.setLayoutParams(layoutParams);
		
		// Rank 1 uses the gold place text and larger sizes (8/16 against 7/16). Padding is
		// width/250, so 1080 gives 4 px on three sides and 6 px at the bottom.
		if ( rank == 1 ) {
			nameText.setTextSize( (screenWidth / 13f * 8f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
			
			goldPlaceText.setVisibility(VISIBLE);
			placeText.setVisibility(GONE);
			
			int padding = screenWidth / 250;
			findViewById( R.id.profile_image_container ).setPadding(padding, padding, padding, padding * 3 / 2);
			
			goldPlaceText.setTextSize( (screenWidth / 13f * 8f / 14f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
			crosswordsCountText.setTextSize( (screenWidth / 13f * 8f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
		}
		else {
			nameText.setTextSize( (screenWidth / 13f * 7f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
			
			goldPlaceText.setVisibility(GONE);
			placeText.setVisibility(VISIBLE);
			
			findViewById( R.id.profile_image_container ).setPadding(0,0,0,0);
			
			// Ranks of 100 or more get smaller place text (5/14 instead of 7/14).
			if ( rank < 100 ) {
				placeText.setTextSize( (screenWidth / 13f * 7f / 14f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
			}
			else {
				placeText.setTextSize( (screenWidth / 13f * 5f / 14f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
			}
			crosswordsCountText.setTextSize( (screenWidth / 13f * 7f / 16f) * Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9f / 16f   );
		}
		
        placeText.setText("" + rank);
        goldPlaceText.setText("" + rank);
        crosswordsCountText.setText("" + crosswordsCount);
        
        // The strings "null" and "0" count as no Facebook id, so the row shows the guest name with
        // the guest id appended.
        if ( facebookId != null && (facebookId.equals("null") || facebookId.equals("0")) )
			facebookId = null;
        
        // A picture still loading for the row's earlier user shows nowhere.
        imageLoader.cancel();
        if ( facebookId == null ) {
            nameText.setText(context.getString( R.string.name_guest) + guestId);
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.guest));
        }
        else {
            nameText.setText("" + userName );
            // The guest image is shown until the Facebook picture, if any, arrives.
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.guest));
            loadFacebookPicture(facebookId);
        }
		
		LinearLayout curAwslayoutContainer = ( LinearLayout )findViewById( R.id.profile_best_bg );
		
        TextView profile_best_text_leaderboards = (TextView) findViewById( R.id.txt_weekly_leaderboards );
        // The leading part is integer division: 1080/15 = 72, then /3 = 24.
        profile_best_text_leaderboards.setTextSize( (float)(((screenWidth / 15) / 3)* Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16)   );
        TextView profile_best_text_puzzles = (TextView) findViewById( R.id.txt_weekly_puzzles );
        profile_best_text_puzzles.setTextSize( (float)(((screenWidth / 15) / 3)* Constants.bufferSize / densityDpi * screenHeight / screenWidth * 9 / 16)   );
        
        LinearLayout.LayoutParams layoutParamsLayoutContainer = (LinearLayout.LayoutParams) curAwslayoutContainer.getLayoutParams();
        // These are fixed fractions of width with truncation: 1080 gives 88 (from 88.56) for this
        // bar and 60 (from 60.48) for the header bar.
        layoutParamsLayoutContainer.height = screenWidth * 82 / 1000;
        curAwslayoutContainer.setLayoutParams(layoutParamsLayoutContainer);
		
		ViewGroup.LayoutParams layoutParams2 = findViewById( R.id.profile_best_bg_header ).getLayoutParams();
		layoutParams2.height = screenWidth * 56 / 1000;
		findViewById( R.id.profile_best_bg_header ).setLayoutParams(layoutParams2);
	}
	
	/**
	 * Load facebook picture.
	 *
	 * @param requestedFacebookId the facebook id whose picture is requested
	 */
	private void loadFacebookPicture(String requestedFacebookId)
	{
		// With redirect=false the Graph picture endpoint returns JSON holding data.url, not image
		// bytes. The picture is requested at 200x200.
		GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + requestedFacebookId + "/picture", null, HttpMethod.GET,
		        new GraphRequest.Callback() {
				@Override
		            public void onCompleted(GraphResponse response)
					{
						// With no JSON body, or once the row shows another user, the guest or newer
						// image stays in place. A missing data or url key is only logged.
						if (response.getJSONObject() != null && requestedFacebookId.equals(facebookId))
						{
							try {
								String pictureURL = response.getJSONObject().getJSONObject("data").getString("url");
								// The previous loader is cancelled and a fresh one created for
								// this URL. A cached image is shown directly; otherwise it is
								// downloaded.
								imageLoader.cancel();
								imageLoader.cancel(true);
								
								profileImage.setImageDrawable(getResources().getDrawable(R.drawable.guest));
								imageLoader = new ImageLoadTask(profileImage, context, false);

								if(!imageLoader.showCachedImage(pictureURL))
						 			imageLoader.execute(pictureURL);
							} catch (JSONException e) {
								e.printStackTrace();
							}
				        } 
		            }
		});
		Bundle parameters = new Bundle();
		parameters.putBoolean("redirect", false);
		parameters.putInt("height", 200);
		parameters.putInt("width", 200);
		request.setParameters(parameters);
		request.executeAsync();
	}
}
