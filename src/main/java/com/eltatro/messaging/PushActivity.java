/*
 * Opens a chat screen with one remote user, whose id and display name come from the intent's
 * "userId" and "userDname" extras, and clears that user's unread-message records on every launch.
 * The nested fragment registers itself with the shared MessagingBus as its listener and current
 * remote user while resumed, asks it for history pages, and shows the results in a
 * PushChatAdapter. The bus posts callbacks through its Handler, so newResponse runs on the main
 * thread. A block state fetched from the connector decides whether the post button sends a message
 * or shows a toast.
 */
package com.eltatro.messaging;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eltatro.R;
import com.eltatro.SocialClient;
import com.eltatro.adapters.PushChatAdapter;
import com.eltatro.connection.CallBack;
import com.eltatro.connection.Connector;
import com.eltatro.database.Query;
import com.eltatro.model.Response;
import com.eltatro.model.ResponseHistory;
import com.eltatro.model.party.response.CheckBlockResponse;
import com.eltatro.poi.UserTubeProfileAcivity;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;
import com.eltatro.utils.SocialInterface;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.util.ArrayList;

public class PushActivity extends SocialClient {

	/**
	 * Static so the static nested fragment can read it; each onCreate and onNewIntent overwrites
	 * it, so every instance sees the latest intent's user.
	 */
	public static String remoteUserId = "";
	public static String remoteUserDname = "";

	static FragmentMyList list;

	Intent intent;

	final SocialInterface socialClbck = new SocialInterface() {

		@Override
		public void execute() {
			invalidateOm();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRunningActivityClbck(socialClbck);
		intent = getIntent();

		// We receive the user id from the intent after the user is selected
		remoteUserId = intent.getStringExtra("userId");
		remoteUserDname = intent.getStringExtra("userDname");
		DataManagement.getToUser().setId(remoteUserId);
		countUnreadMessagesForRemoteUser();

		// The fragment is added only on first creation; after a recreate the framework restores it
		// under the class-name tag, and adding it again would stack a second list.
		if (savedInstanceState == null) {
			list = new FragmentMyList();
			getFragmentManager().beginTransaction()
					.add(android.R.id.content, list, FragmentMyList.class.getName()).commit();
		}
	}

	/**
	 * Counts nothing: it resets the stored message counters and removes the remote user from the
	 * unread table, so that user's messages no longer show as unread.
	 */
	public void countUnreadMessagesForRemoteUser() {

		Query.cleanMessageCounters();
		Query.deleteUserWithUnreadMessages(remoteUserId);

	}

	private void invalidateOm() {
		invalidateOptionsMenu();
	}

	/**
	 * Reuse of the running activity re-reads the extras here; the fragment is not recreated and
	 * picks up the new user in its next onResume, which re-registers with the bus and reloads
	 * history.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		this.setRunningActivityClbck(socialClbck);
		invalidateOm();
		remoteUserId = intent.getStringExtra("userId");
		remoteUserDname = intent.getStringExtra("userDname");
		DataManagement.getToUser().setId(remoteUserId);
		countUnreadMessagesForRemoteUser();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	public static class FragmentMyList extends ListFragment implements MessagingBus.PushListener {

		Activity mActivity;
		PushChatAdapter adapter;
		private LinearLayout parentLayout;
		private EditText content;
		private TextView usernameTxt;
		private ImageView userImg;
		private String selectedImagePath = "";
		private Button blockBt;

		private LinearLayout topLay;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ctx = getActivity();

		}

		Connector con = GlobalVariable.connector;

		final CallBack getUserBlockClbck = new CallBack() {

			@Override
			public void onResult(String data) {
				processGetUserBlock(data);
			}

			@Override
			public void onProgress() {

			}

			@Override
			public void onCancel() {

			}
		};

		Context ctx;
		SwipeRefreshLayout swipeLayout;

		/**
		 * History page sent as msgId: reset to 0 on an initial load and increased after every
		 * request.
		 */
		private int page;

		/**
		 * True when either side has blocked the other; the post button refuses to send while it is
		 * set.
		 */
		boolean hasBlok;
		private boolean isKeyBoardVisible;
		private Bitmap[] emoticons;
		private static final int NO_OF_EMOTICONS = 54;

		/**
		 * Read once when the fragment is built; if the bus is null then, history loading, listener
		 * registration and sending are all skipped.
		 */
		private MessagingBus mService = GlobalVariable.messagingBus;

		/**
		 * True only when the block belongs to this user, which decides the button label and the
		 * toast text.
		 */
		boolean isBlockCreator;

		@Override
		public void onPause() {
			super.onPause();
			// Clearing the listener and remote user stops the bus from posting here; its
			// processTextMessage then reports texts from this user as not shown.
			if (mService != null) {
				mService.setListener(null);
				mService.setRemoteUser("");
			}

		}

		@Override
		public void onResume() {
			super.onResume();
			// Builds a fresh empty adapter, then reloads page 0 of the history, so the list is
			// rebuilt from the server on each resume.
			initializeAdapter();

			if (mService != null) {
				mService.setListener(this);
				mService.setRemoteUser(remoteUserId);
				adapter.clear();
				sendAgetHistoryMessage(true);
			}

			adapter.notifyDataSetChanged();
			initializeUserData();

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			initializeAdapter();
			initializeUserData();

		}

		public void initializeAdapter() {
			final ArrayList<Response> list = new ArrayList<Response>();
			adapter = new PushChatAdapter(getActivity(), list);
			setListAdapter(adapter);
			adapter.notifyDataSetInvalidated();

		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			this.mActivity = activity;
		}

		@Override
		public void onDetach() {
			super.onDetach();
			if (mService != null) {
				mService.setListener(null);
				// The listener is cleared but the remote user stays set; without a listener the
				// bus still treats incoming texts as not shown.
				mService.setRemoteUser(remoteUserId);
			}
		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
		}

		@Override
		public void newResponse(Response response) {
			if ("spm".equals(response.getMethod())) {
				adapter.add(response);
				adapter.notifyDataSetChanged();
			} else if ("otc".equals(response.getMethod())) {
				adapter.updateMessageStatus(response);
			} else if ("block".equals(response.getMethod())) {
				hasBlok = true;
			}
			scrollMyListViewToBottom();
		}

		@Override
		public void newResponse(final ResponseHistory response) {

			int entranceCounter = 0;
			for (Response res : response.getMessages()) {

				adapter.insert(res, entranceCounter);
				entranceCounter++;
			}

			adapter.notifyDataSetChanged();

		}

		/**
		 * With init true the request carries msgId 0 and page becomes 1; each swipe then sends 1,
		 * 2 and so on. The refresh spinner stops as soon as the request is sent, not when the
		 * reply comes.
		 */
		private void sendAgetHistoryMessage(boolean init) {
			if (mService != null) {
				ResponseHistory response = new ResponseHistory();
				response.setUserId(remoteUserId);
				if (init) {
					this.page = 0;
				}
				response.setMsgId(page);
				page++;
				mService.addItem(response);
				swipeLayout.setRefreshing(false);

			}

		}

		@Override
		public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle) {
			View view = layoutinflater.inflate(R.layout.activity_push_chat, null, false);

			Context context = viewgroup.getContext();
			swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
			swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					sendAgetHistoryMessage(false);

				}
			});
			swipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
					android.R.color.holo_orange_light, android.R.color.holo_red_light);

			usernameTxt = (TextView) view.findViewById(R.id.usernameTxt);
			userImg = (ImageView) view.findViewById(R.id.circleImageView);
			blockBt = (Button) view.findViewById(R.id.blockBtn);

			parentLayout = (LinearLayout) view.findViewById(R.id.list_parent);
			topLay = (LinearLayout) view.findViewById(R.id.pushTopLay);

			// Toggles between blocking and unblocking the remote user and keeps hasBlok,
			// isBlockCreator and the label in step locally, without waiting for the server.
			blockBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// The button reads UN-BLOCK only for a block of one's own, so it follows isBlockCreator.
					if (isBlockCreator == false) {

						con.blockUser(remoteUserId);
						blockBt.setText("UN-BLOCK");
						hasBlok = true;
						isBlockCreator = true;
						// Sends a "block" message through the bus so the other side learns of the
						// block.
						sendBlockMessage();

					} else {

						con.unblockUser(remoteUserId);
						blockBt.setText("BLOCK");
						hasBlok = false;
						isBlockCreator = false;
					}

				}
			});

			topLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), UserTubeProfileAcivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);

				}
			});

			enableFooterView(view);
			return view;
		}

		/**
		 * Initialize user data
		 * 
		 */
		private void initializeUserData() {
			usernameTxt.setText(remoteUserDname);
			Picasso.with(getActivity()).load(SocialHelper.getUserMainImageUrlFromUserIdOriginal(remoteUserId))
					.placeholder(getActivity().getResources().getDrawable(R.drawable.person)).resize(50, 50)
					.centerInside().into(userImg);
			// Asks the server for the block state; processGetUserBlock applies the reply once it
			// arrives.
			con.getUserBlock(remoteUserId, getUserBlockClbck);

		}

		/**
		 * Reading emoticons from assets
		 * 
		 * @param name
		 * @return
		 */
		private Bitmap getImage(String name) {

			AssetManager manager = getActivity().getAssets();
			InputStream file = null;
			try {
				// Read emoticon from assets
				file = manager.open("emoticons/" + name);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return BitmapFactory.decodeStream(file, null, null);
		}

		/**
		 * Reading all the emoticons
		 */
		private void readEmoticons() {
			// Fills indexes 0 to 53 with 1.png to 54.png.
			emoticons = new Bitmap[NO_OF_EMOTICONS];
			for (short i = 0; i < NO_OF_EMOTICONS; i++) {
				emoticons[i] = getImage((i + 1) + ".png");
			}

		}

		/**
		 * Scroll down the list whenever new data arrives
		 */
		private void scrollMyListViewToBottom() {
			// Posted so the selection runs after the list has laid out the newly added rows.
			getListView().post(new Runnable() {
				@Override
				public void run() {
					// Select the last row so it will scroll into view...
					getListView().setSelection(adapter.getCount() - 1);
				}
			});
		}

		/**
		 * Enable footer view
		 */
		private void enableFooterView(View view) {

			content = (EditText) view.findViewById(R.id.chat_content);

			content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			Button post = (Button) view.findViewById(R.id.post_button);
			post.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The block check comes first, so nothing is sent or shown while either side
					// is blocked.
					if (hasBlok) {
						if (isBlockCreator) {
							SocialHelper.showErrorToast(getActivity().getString(R.string.block_creator));
						} else {

							SocialHelper.showErrorToast(getActivity().getString(R.string.has_block));
						}
						return;
					}

					// Blank or whitespace-only input is ignored. The message is shown right away
					// as sent, and xm takes the bus's next counter value, so each message gets a
					// distinct number.
					if ((content.getText().toString().trim().length() > 0)) {

						String message = content.getText().toString().trim();

						Response response = new Response();
						response.setMessage(message);
						response.setUserId(remoteUserId);
						response.setXm(mService.getXm());
						response.setIsSend(true);
						response.setDname(remoteUserDname);
						response.setMethod("spm");
						mService.addItem(response);
						adapter.add(response);

						adapter.notifyDataSetChanged();
						scrollMyListViewToBottom();
						content.setText("");

					}

				}
			});
		}

		/**
		 * Sending block message
		 */
		private void sendBlockMessage() {

			Response response = new Response();
			response.setMessage("");
			response.setUserId(remoteUserId);
			response.setXm(mService.getXm());
			response.setIsSend(true);
			response.setMethod("block");
			mService.addItem(response);

		}

		private void processGetUserBlock(String data) {

			// Error replies leave the block flags as they were. A successful reply sets the label
			// to UN-BLOCK when this user created the block and leaves it unchanged otherwise.
			if (!(SocialHelper.isErrorResponse(data))) {

				try {
					CheckBlockResponse parseUserBlock = JsonHelper.parseUserBlock(data);
					hasBlok = parseUserBlock.isBlock();
					isBlockCreator = parseUserBlock.isUserBlockCreator();

					if (isBlockCreator) {
						blockBt.setText("UN-BLOCK");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}
}
