/*
 * Shows a list of ResourceString items, each row pairing a text with an icon taken from its
 * resource id. updateData swaps the backing list and getCount reads that field. Every getView
 * inflates a new party_info_list_item row.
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
import com.eltatro.model.party.ResourceString;

import java.util.ArrayList;

public class ListAdapterForPartyInfo extends ArrayAdapter<ResourceString>{
	private ArrayList<ResourceString> infoList=new ArrayList<ResourceString>();
	
	private final Activity context;
	
	public ListAdapterForPartyInfo(Activity context,ArrayList<ResourceString> infoList)
	{
		// The layout passed here is not the one getView inflates; rows come from
		// party_info_list_item.
		super(context, R.layout.all_chats_list_item,infoList);
		this.context=context;
		// The list is shared with ArrayAdapter until updateData swaps it.
		this.infoList=infoList;
	}
	
	public void updateData(ArrayList<ResourceString> infoList){
		// ArrayAdapter keeps the list from the constructor, so getCount reads this field instead.
		this.infoList=infoList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infoList.size();
	}
	
	 @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        LayoutInflater inflater = context.getLayoutInflater();
	        // convertView is ignored, so every call inflates a fresh row.
	        View row = inflater.inflate(R.layout.party_info_list_item, null, true);
	        
	       try{
	    	ResourceString info= infoList.get(position);
	    
	        TextView infoText = (TextView) row.findViewById(R.id.infoText);
	        ImageView iconImage = (ImageView) row.findViewById(R.id.icon);
	        
	        infoText.setText(info.getText());
	        iconImage.setImageResource(info.getResourceId());

	       } catch(Exception e){
	    	   // Any exception is logged and the row is returned as filled so far.
	    	   e.printStackTrace();
	       }

	        return row;
	    }
}
