/*
 * Shows a fixed eight-row shop list where each row's content is chosen by its position. The
 * backing array of eight null strings only sets the row count. Position 1 keeps the default video
 * reward row, position 0 offers in-app item 14 labelled no ads, and positions 2 to 7 offer in-app
 * items 8 to 13 with their price and coin amount from PreferencesStore. Any exception while
 * building or binding a row returns the view at hand, which may not be bound.
 */
package com.cyvitia.sudoku.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cyvitia.sudoku.R;
import com.cyvitia.sudoku.custom_views.ShopListElementView;
import com.cyvitia.sudoku.helpers.PreferencesStore;

import java.util.ArrayList;

public class ShopAdapter extends ArrayAdapter<String> {

  private final Context context;
  private final int layoutResource;

  public ShopAdapter(Context context, int layoutResource, ArrayList<String> goals) {
    // The eight null entries only set getCount to 8; getView never reads the item values.
    super(context, layoutResource, new String[8]);
    this.context = context;
    this.layoutResource = layoutResource;
  }


  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rootView = convertView;
    if (null == convertView) {
      try {
        // A new row view is created only when none is recycled.
        rootView = new ShopListElementView(context);
      } catch (Exception e) {
        return convertView;
      }
    }

    try {
      String iconName = "";
      String title = "";
      String value = "";
      int badgeType = 0;
      boolean orangeColor = false;

      // These defaults stay only for position 1, the one position with no block of its own. They
      // offer watching a video for the stored video reward.
      iconName = "icon_coins_0";
      title = context.getString(R.string.shop_watch);
      value = (PreferencesStore.getVideoCoast(context)) + " " + context.getString(R.string.shop_free);

      if (position == 0) {
        iconName = "icon_coins_7";
        // The "$" suffix is appended to the stored description text as is.
        title = (PreferencesStore.getInappsDescription(context, 14)) + "$";
        value = context.getString(R.string.shop_no_ads);
      }

      if (position == 2) {
        iconName = "icon_coins_1";
        title = (PreferencesStore.getInappsDescription(context, 8)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 8)) + " " + context.getString(R.string.shop_coins);
      }

      if (position == 3) {
        iconName = "icon_coins_2";
        title = (PreferencesStore.getInappsDescription(context, 9)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 9)) + " " + context.getString(R.string.shop_coins);
      }

      if (position == 4) {
        iconName = "icon_coins_3";
        title = (PreferencesStore.getInappsDescription(context, 10)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 10)) + " " + context.getString(R.string.shop_coins);
      }

      if (position == 5) {
        iconName = "icon_coins_4";
        title = (PreferencesStore.getInappsDescription(context, 11)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 11)) + " " + context.getString(R.string.shop_coins);
        // Position 5 gets badge 1, and position 7 gets badge 2 plus orange colour. Every other row
        // uses badge 0 and no orange.
        badgeType = 1;
      }

      if (position == 6) {
        iconName = "icon_coins_5";
        title = (PreferencesStore.getInappsDescription(context, 12)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 12)) + " " + context.getString(R.string.shop_coins);
      }

      if (position == 7) {
        iconName = "icon_coins_6";
        title = (PreferencesStore.getInappsDescription(context, 13)) + "$";
        value = (PreferencesStore.getInappsCoast(context, 13)) + " " + context.getString(R.string.shop_coins);
        badgeType = 2;
        orangeColor = true;
      }

      ((ShopListElementView) rootView).bind(iconName, value, title, badgeType, orangeColor, position);

      return rootView;
    } catch (Exception e) {
      // An exception from a lookup or from bind returns the view without applying the rest of the
      // binding.
      return rootView;
    }
  }
}
