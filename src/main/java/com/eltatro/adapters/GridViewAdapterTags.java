/*
 * Shows plain tag strings in a grid, one TextView per cell, with a ViewHolder kept in the row tag.
 * addGridData replaces the contents of the list shared with the ArrayAdapter superclass rather
 * than appending to it.
 */
package com.eltatro.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.eltatro.R;

import java.util.ArrayList;

public class GridViewAdapterTags extends ArrayAdapter<String> {

    private int layoutResourceId;
    private Context mContext;
    private ArrayList<String> mGridData = new ArrayList<String>();


    /**
     * The same list backs the superclass and the field, so clearing or filling it through
     * addGridData changes what ArrayAdapter counts.
     */
    public GridViewAdapterTags(Context mContext, int layoutResourceId, ArrayList<String> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void addGridData(ArrayList<String> mGridData) {

        // Clearing and invalidating come before the new items are added. If the argument is this
        // adapter's own list, the clear empties it before addAll, leaving the grid empty.
        this.mGridData.clear();
        this.notifyDataSetInvalidated();

        this.mGridData.addAll(mGridData);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        try {
            if (row == null) {
                // Needs an Activity context; any other type fails this cast, which the handler
                // below does not catch.
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.tagTxt = (TextView) row.findViewById(R.id.tagsTxt);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

         String tag = mGridData.get(position);
            holder.tagTxt.setText(tag);

        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught; it is logged and the row is still returned.
            e.printStackTrace();
        }

        return row;
    }

    static class ViewHolder {
        TextView tagTxt;
    }
}
