/*
 * Lists chat partners as rows with avatar, username and last message. Rows whose user id appears
 * in a list of users with unread messages get bold white title and message text. That list is read
 * once from Query in the constructor, while updateData swaps in a new partner list that getCount
 * follows. Each getView inflates a fresh row rather than reusing convertView.
 */
package com.eltatro.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.R;
import com.eltatro.database.Query;
import com.eltatro.model.party.PenFriend;
import com.eltatro.utils.SocialHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ListAdapterForAllChats extends ArrayAdapter<PenFriend>{
	private ArrayList<PenFriend> requestList=new ArrayList<PenFriend>();
	
	private final Activity context;
	private ArrayList<String> usersWithUm;
	
	public ListAdapterForAllChats(Activity context,ArrayList<PenFriend> requestList)
	{
		super(context, R.layout.all_chats_list_item,requestList);
		this.context=context;
		this.requestList=requestList;
		// Snapshot taken only here; updateData does not reread it, so unread styling reflects the
		// state when the adapter was built.
		usersWithUm = Query.getUsersWithUnreadMessages();
	}
	
	public void updateData(ArrayList<PenFriend> requestList){
		// ArrayAdapter keeps the list from the constructor, so getCount reads this field instead.
		this.requestList=requestList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return requestList.size();
	}
	
	 @Override
	    public View getView(int position, View view, ViewGroup parent) {
	        // convertView is ignored and a new row is inflated on every call, so styling from an
	        // earlier partner never carries over and read rows need no reset.
	        LayoutInflater inflater = context.getLayoutInflater();
	        View row = inflater.inflate(R.layout.all_chats_list_item, null, true);
	        
	       try{
	    	PenFriend penFriend= requestList.get(position);
	    
	        TextView txtTitle = (TextView) row.findViewById(R.id.item);
	        ImageView imageView = (ImageView) row.findViewById(R.id.icon);
	        TextView lastMsg = (TextView) row.findViewById(R.id.textView1);
	        TextView unreadMsgs = (TextView) row.findViewById(R.id.msgListCounter);
	        ImageView onOff = (ImageView)row.findViewById(R.id.onoffImageView);
	        
	        // Matching is by the partner's user id against the stored list.
	        if (usersWithUm.contains(penFriend.getUserId())) {
	        	txtTitle.setTypeface(txtTitle.getTypeface(), Typeface.BOLD);
	        	lastMsg.setTypeface(lastMsg.getTypeface(), Typeface.BOLD);
	        	txtTitle.setTextColor(Color.WHITE);
	        	lastMsg.setTextColor(Color.WHITE);
	        } 
	        // On a failed load the person drawable is shown; fit and centerCrop fill the icon
	        // view.
	        Picasso.with(context).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(penFriend.getUserId())).error(R.drawable.person).fit().centerCrop().into(imageView);
	     lastMsg.setText(penFriend.getLastMsg());

	        txtTitle.setText( penFriend.getUsername());
	        
	       } catch(Exception e){
	    	   // Any failure is only logged, and the row, possibly half filled, is still returned.
	    	   e.printStackTrace();
	       }

	        return row;
	    }
}
