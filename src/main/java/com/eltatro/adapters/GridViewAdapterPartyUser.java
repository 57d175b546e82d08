/*
 * Feeds a grid of PartyUser entries. Each cell shows the username, an image that Picasso fetches
 * from a URL SocialHelper builds from the user id, and an online marker. Cells reuse a ViewHolder
 * kept in the row tag. addGridData appends to the very list the ArrayAdapter superclass holds, so
 * its count and positions track the field.
 */
package com.eltatro.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.eltatro.R;
import com.eltatro.model.party.PartyUser;
import com.eltatro.utils.SocialHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GridViewAdapterPartyUser extends ArrayAdapter<PartyUser> {

    private int layoutResourceId;
    private Context mContext;
    private ArrayList<PartyUser> mGridData = new ArrayList<PartyUser>();
    NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.ENGLISH);
    /**
     * Built once and shared by all cells; corners 0 and 1 get radius 6, and oval is off.
     */
    Transformation transformation = new RoundedTransformationBuilder()
            .cornerRadius(1,6)
            .cornerRadius(0,6)
            .oval(false)
            .build();

    private ProgressBar mPbLoading;


    /**
     * The same list is handed to the superclass and kept in the field, so appends in addGridData
     * change what ArrayAdapter counts. Rounding is HALF_UP with at most one fraction digit.
     */
    public GridViewAdapterPartyUser(Context mContext, int layoutResourceId, ArrayList<PartyUser> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        numberInstance.setRoundingMode(RoundingMode.HALF_UP);
        numberInstance.setMaximumFractionDigits(1);
    }

    /**
     * Updates grid data and refresh grid items.
     */
    public void addGridData(ArrayList<PartyUser> mGridData) {
        // Appends in place and then invalidates; assigning a new list object here instead would
        // split this field from the superclass list.
        this.mGridData.addAll(mGridData);
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        try {
            if (row == null) {
                // Needs an AppCompatActivity context; other contexts fail this cast, which the
                // NotFoundException handler does not catch.
                LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                // Views are looked up only when a row is first inflated; recycled rows reach the
                // same views through the tag.
                holder.titleTextView = (TextView) row.findViewById(R.id.grid_item_title);
                holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
                holder.onlineImg = (ImageView) row.findViewById(R.id.onlineImg);
                mPbLoading = (ProgressBar) row.findViewById(R.id.pbLoadingForImage);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            PartyUser partyUser = mGridData.get(position);
            holder.titleTextView.setText(partyUser.getUsername());

            // The URL is derived from the user id alone. Images are scaled to fit inside 150 by
            // 150 before the transformation rounds them, and the person drawable shows until the
            // load finishes.
            Picasso.with(mContext).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(partyUser.getId())).resize(150, 150).centerInside().placeholder(mContext.getResources().getDrawable(R.drawable.person)).transform(transformation).into(holder.imageView);

            // Visibility is set in both branches so a recycled cell never shows the previous
            // user's marker.
            if (partyUser.isOnline()) {
                holder.onlineImg.setVisibility(View.VISIBLE);
                holder.onlineImg.bringToFront();
            } else {
                holder.onlineImg.setVisibility(View.GONE);
            }

        } catch (Resources.NotFoundException e) {
            // Only a missing resource is caught; it is logged and the row is returned as filled so
            // far.
            e.printStackTrace();
        }

        return row;
    }

    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        ImageView onlineImg;
    }
}
