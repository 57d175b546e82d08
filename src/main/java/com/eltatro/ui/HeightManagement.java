/*
 * Static helpers that give a ListView, GridView or ExpandableListView a fixed pixel height equal
 * to all of its content, so the view shows every row without scrolling by itself. Each overload
 * builds a fresh view for the adapter positions it needs, measures it unconstrained, sums the
 * heights, writes the total into the view's layout params and requests a new layout. Each one
 * returns false and changes nothing when the view has no adapter.
 */
package com.eltatro.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class HeightManagement {


    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        final ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            final int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                final View item = listAdapter.getView(itemPos, null, listView);
                // Spec 0 means UNSPECIFIED with size 0, so each row reports its natural height;
                // the width is unconstrained too, so text that would wrap at the real width is
                // measured on one line.
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            final int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            // set list height.
            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            // n rows have n-1 dividers: 3 rows of 40px with a 2px divider give 120 + 4 = 124. The
            // view must already have layout params, that is, belong to a parent layout.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }

// ----------------------------------------------------------------------------

    public static boolean setListViewHeightBasedOnItems(GridView listView) {

        final Adapter gridAdapter = listView.getAdapter();

        if (gridAdapter != null) {
            int numberOfItems = gridAdapter.getCount();

            // Get total height of all rows: the first item of each row stands for it.
            int totalItemsHeight = 0;
            int distanceBetweenImages= 10;
            int columns = Math.max(1, listView.getNumColumns()); // AUTO_FIT (-1) until the grid is measured

            // With 7 items in 3 columns, only positions 0, 3 and 6 are measured.
            for (int itemPos = 0; itemPos < numberOfItems; itemPos += columns) {
                final View item = gridAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // set list height.
            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The row count rounds up, and each row adds 10px: 7 items in 3 columns make (7+2)/3 =
            // 3 rows, so 30px are added to the measured sum.
            params.height = totalItemsHeight +distanceBetweenImages*((numberOfItems + columns - 1) / columns) ;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }

// ----------------------------------------------------------------------------

    public static boolean setListViewHeightBasedOnItems(ExpandableListView listView) {

        // ExpandableListView extends ListView, so this overload is the more specific match; its
        // adapter is the flat one over groups and expanded children, and each of those positions
        // is measured like a list row.
        final ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            final int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                final View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            final int totalDividersHeight = listView.getDividerHeight() * Math.max(0, numberOfItems - 1);

            // set list height.
            final ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Same sum as the ListView overload: item heights plus one divider between each pair
            // of rows.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }
    }

}
