/*
 * Renders a chat thread of Response messages, inflating a sent or a received layout per message
 * and filling in the text, an avatar and a local-time stamp. A sent message's avatar uses the user
 * id stored in Preferences; a received one uses DataManagement's current recipient.
 * updateMessageStatus marks messages by their xm value and refreshes the list. getDate converts
 * the UTC timestamp to the device zone.
 */
package com.eltatro.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltatro.R;
import com.eltatro.model.Response;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class PushChatAdapter extends ArrayAdapter<Response> {

	private final Context context;
	private final ArrayList<Response> items;
	/**
	 * Read from GlobalVariable when the adapter is built, not on each getView.
	 */
	private Preferences preferences = GlobalVariable.preferences;

	public PushChatAdapter(Context context, ArrayList<Response> items) {
		super(context, R.layout.chat_row, items);
		this.context = context;
		this.items = items;
	}

	public void updateMessageStatus(Response response) {
		Log.w("Items", items.toString());

		// Every item whose xm equals the response's is set to status 0, so duplicates are all
		// updated. Items with a null xm are skipped, and a response with a null xm matches
		// nothing.
		for (Response currentResponse : items) {
			if (currentResponse.getXm() != null) {
				if (currentResponse.getXm().equals(response.getXm())) {
					currentResponse.setSts(0);
				}
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = null;
		try {
			// No recycling: a row is inflated per call because the layout depends on which side
			// sent the message.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			Response chatItemObj = items.get(position);

			if (chatItemObj.isSend()) {

				row = inflater.inflate(R.layout.chat_item_sent, parent, false);

			} else if (!chatItemObj.isSend()) {

				row = inflater.inflate(R.layout.chat_item_rcv, parent, false);

			}
			// Both chat layouts must contain these three ids, since the lookups run after either
			// inflate.
			EditText edit_text = (EditText) row.findViewById(R.id.text_content);

			ImageView img = (ImageView) row.findViewById(R.id.circleView);

			TextView msgTimestamp = (TextView) row.findViewById(R.id.msg_timestamp);
			edit_text.setText(chatItemObj.getMessage());

			if (chatItemObj.isSend()) {

				Picasso.with(context).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(preferences.getUserId())).placeholder(context.getResources().getDrawable(R.drawable.person)).fit().centerCrop().into(img);
				if (!chatItemObj.isHistory()) {
					chatItemObj.getSts();
				}
			} else if (!chatItemObj.isSend()) {
				Picasso.with(context).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(DataManagement.getToUser().getId())).fit().centerCrop().placeholder(context.getResources().getDrawable(R.drawable.person)).into(img);
			}
			// Without a timestamp the text view keeps whatever the layout defines.
			if (chatItemObj.getTs() != null) {
				msgTimestamp.setText(getDate(chatItemObj.getTs()));
			}

		} catch (Exception e) {
			// Errors are only logged; if one happens before inflation, the returned row is null.
			e.printStackTrace();
		}
		return row;

	}

	/**
	 * Parses 'yyyy-MM-dd HH:mm:ss' as UTC and prints 'yyyy-MM-dd HH:mm' in the device zone,
	 * dropping seconds. With a device offset of plus two hours, 10:15:30 UTC becomes 12:15.
	 * Unparseable input returns the fixed fallback string.
	 */
	private String getDate(String input) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Set utc time zone
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date newDate = null;
		String finalDate = "00-00-0000 00:00";
		try {
			newDate = format.parse(input);
			// set phone time zone
			SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			outputFormat.setTimeZone(TimeZone.getDefault());
			finalDate = outputFormat.format(newDate);
		} catch (Exception e) {
		}
		return finalDate;
	}
}
