/*
 * Lists parties with a title, a line joining date and place name, and an image loaded by Picasso.
 * reload swaps the backing list between an invalidate and a change notification. getCount reads
 * that field rather than ArrayAdapter's own list.
 */
package com.eltatro.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.R;
import com.eltatro.model.party.Party;
import com.eltatro.utils.SocialHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListAdapterForPartyies extends ArrayAdapter<Party>{
	private ArrayList<Party> requestList=new ArrayList<Party>();
	
	private final Activity context;
	
	public ListAdapterForPartyies(Activity context,ArrayList<Party> requestList)
	{
		super(context, R.layout.parties_list_item,requestList);
		this.context=context;
		// Until reload runs, the field and the superclass share this list.
		this.requestList=requestList;
	}
	
	/**
	 * Invalidates first, swaps the field, then notifies. ArrayAdapter's own list stays the one from
	 * the constructor, so getCount reads the field.
	 */
	public void reload(ArrayList<Party> requestList) {
		notifyDataSetInvalidated();
		this.requestList = requestList;
		notifyDataSetChanged();
		

	}

	@Override
	public int getCount() {
		return requestList.size();
	}
	
	 @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        LayoutInflater inflater = context.getLayoutInflater();
	        // A new row is inflated on every call; convertView is not reused.
	        View row = inflater.inflate(R.layout.parties_list_item, null, true);
	       
	    	     // Lookup and text filling sit outside the try, so an out-of-range position or a
	    	     // null party reaches the caller; only the image load is guarded.
	    	     Party party= requestList.get(position);
	
	        TextView txtTitle = (TextView) row.findViewById(R.id.title);
	        TextView place = (TextView) row.findViewById(R.id.place);
	        ImageView imageView = (ImageView) row.findViewById(R.id.icon);
	      
	        txtTitle.setText( party.getTitle());
	        // Date and place are joined by two spaces, e.g. date D and place P show as 'D  P'.
	        place.setText(party.getDate() + "  " + party.getPlaceName());
	        
	       try{
	    	   // The URL is built from the party id with the same helper used for user images; the
	    	   // poi placeholder shows while it loads.
	    	   Picasso.with(context).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(party.getId())).placeholder(context.getResources().getDrawable(R.drawable.poi_placeholder)).into(imageView);
	       } catch(Exception e){
	    	   e.printStackTrace();
	       }
	        return row;
	    }
}
