/*
 * Feeds a grid of UserLight entries. Each cell shows the display name, a 150 by 150 image loaded
 * by Picasso with a placeholder and the shared rounded transformation, and an online marker. Cells
 * are recycled through a ViewHolder stored as the row tag. addGridData appends to the same list
 * the ArrayAdapter superclass holds, so its count and positions stay in step with the field. A
 * number formatter set up in the constructor serves the distance helper.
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
import com.eltatro.model.UserLight;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GridViewAdapter extends ArrayAdapter<UserLight> {

    private int layoutResourceId;
    private Context mContext;
    private ArrayList<UserLight> mGridData = new ArrayList<UserLight>();
    /**
     * Locale.ENGLISH fixes '.' as the decimal separator, which the kilometre formatting relies on
     * when it cuts the string by character count.
     */
    NumberFormat numberInstance = NumberFormat.getNumberInstance(Locale.ENGLISH);
    /**
     * Built once and shared by every cell; only corners 0 and 1 get radius 5, and oval is off.
     */
    Transformation transformation = new RoundedTransformationBuilder()
            .cornerRadius(1,5)
            .cornerRadius(0,5)
            .oval(false)
            .build();

    private ProgressBar mPbLoading;


    /**
     * The list given here becomes both the superclass list and the field, so later addGridData
     * calls change what ArrayAdapter counts. Rounding is HALF_UP with at most one fraction digit.
     */
    public GridViewAdapter(Context mContext, int layoutResourceId, ArrayList<UserLight> mGridData) {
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
    public void addGridData(ArrayList<UserLight> mGridData) {
        // Appends in place; the list object is never replaced, which keeps this field and the
        // superclass list the same object.
        this.mGridData.addAll(mGridData);
        notifyDataSetInvalidated();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder = null;

        try {
            if (row == null) {
                // Requires the context to be an AppCompatActivity; any other context fails the
                // cast, and the handler below catches only NotFoundException.
                LayoutInflater inflater = ((AppCompatActivity) mContext).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new ViewHolder();
                holder.titleTextView = (TextView) row.findViewById(R.id.grid_item_title);
                holder.imageView = (ImageView) row.findViewById(R.id.grid_item_image);
                holder.onlineImg = (ImageView) row.findViewById(R.id.onlineImg);
                mPbLoading = (ProgressBar) row.findViewById(R.id.pbLoadingForImage);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            UserLight userLight = mGridData.get(position);
            holder.titleTextView.setText(userLight.getDname());

            Picasso.with(mContext).load(userLight.getimageUrl()).resize(150, 150).centerInside().placeholder(mContext.getResources().getDrawable(R.drawable.person)).transform(transformation).into(holder.imageView);

            // Both branches set visibility, so a recycled cell never keeps the marker of the user
            // it showed before; bringToFront keeps the marker above the image.
            if (userLight.isOnline()) {
                holder.onlineImg.setVisibility(View.VISIBLE);
                holder.onlineImg.bringToFront();
            } else {
                holder.onlineImg.setVisibility(View.GONE);
            }

        } catch (Resources.NotFoundException e) {
            // A missing resource, such as the placeholder drawable, is only logged, and the partly
            // filled row is still returned.
            e.printStackTrace();
        }

        return row;
    }
    /**
     * Null gives an empty string and up to 100 gives '<100m'. Below 1000 whole metres are printed,
     * e.g. 550 gives '550m'. Otherwise metres become kilometres, e.g. 1234 becomes 1.234, formats
     * as '1.2' with one HALF_UP digit, keeps its first three characters and gives '1.2km'.
     */
    private String formatDistance(Long dis) {
        String dist = "";
        if(dis != null){
        if(dis <= 100) {
            dist =  "<100m";
        } else if(dis < 1000) {
            dist =  dis + "m";
        } else if(dis >= 1000) {
            dist = numberInstance.format(dis / 1000F).substring(0, 3) + "km";
        }}
        return dist;
    }


    static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
        ImageView onlineImg;
    }
}
