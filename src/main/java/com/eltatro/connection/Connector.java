/*
 * Wraps each server API call: it builds a JSON body, either by hand with JSONObject.put or by
 * serializing a request model with Gson and reparsing it, then starts an HTTPAsyncTask that POSTs
 * it to Const.SERVER_URL plus an endpoint path. Tasks run on AsyncTask.THREAD_POOL_EXECUTOR, so
 * several calls can be in flight at once and their callbacks may arrive in any order. Callers that
 * pass a CallBack get the raw response string in onResult on the UI thread. Calls without one use
 * the shared callback fields below, which store the session id on login and clear it on logout or
 * delete.
 */
package com.eltatro.connection;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.eltatro.model.Loc;
import com.eltatro.model.LoginReq;
import com.eltatro.model.Response;
import com.eltatro.model.UpdateLocReq;
import com.eltatro.model.party.Message;
import com.eltatro.model.party.PartyUser;
import com.eltatro.model.party.request.GetPartyInDistanceRequest;
import com.eltatro.model.party.request.GetUserRequest;
import com.eltatro.model.party.request.GoToPartyRequest;
import com.eltatro.model.party.request.MessageHistoryRequest;
import com.eltatro.model.party.request.SingleUserRequest;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.SocialHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class Connector
{
	private String tag =  getClass().getCanonicalName();
	 /**
	  * Base for every endpoint; the two-argument execute posts to this URL itself with no path
	  * appended.
	  */
	 private final String mainApiURL = com.eltatro.utils.Const.SERVER_URL;


	/*
	 * Main execute function to be used
	 */
	public void execute(CallBack clbck,JSONObject json)
	{
		// With data null and the JSON non-null, HTTPAsyncTask sends the body as JSON; onProgress
		// fires once before the request and onResult once with the response string.
		HTTPAsyncTask myTask = new HTTPAsyncTask(clbck, null, json, "POST");
		myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainApiURL);
	}
  /**
   * Same as the form above but posts to a full URL the caller supplies; every endpoint method
   * below goes through this one except appLogout.
   */
  public void execute(CallBack clbck,JSONObject json,String url)
	{
		HTTPAsyncTask myTask = new HTTPAsyncTask(clbck, null, json, "POST");
		myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
	}
  
  /******DUMMY OBJECTS**************/
  final CallBack DummyClbck = new CallBack()
	{
		
		@Override
		public void onResult(String result)
		{
			// Used by the fire-and-forget calls (updateDeviceId, updateLoc, willGoToParty,
			// blockUser, unblockUser); whatever isErrorResponse returns is dropped, so those
			// callers learn nothing of the outcome.
			SocialHelper.isErrorResponse(result);
		}
		
		@Override
		public void onProgress()
		{
			
		}
		
		@Override
		public void onCancel()
		{
			
		}
	};
	
	final CallBack loginDummyClbck = new CallBack()
	{
		
		@Override
		public void onResult(String result)
		{
			try
			{
				// If the response holds no sessionId, getString throws JSONException, which is
				// caught below, so the stored session is left unchanged.
				JSONObject json = JsonHelper.jObjectFromString(result);
				 GlobalVariable.preferences.setUserSession(json.getString("sessionId"));

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		@Override
		public void onProgress()
		{
		
		}
		
		@Override
		public void onCancel()
		{
		
		}
	};
	
	final CallBack logoutClbck = new CallBack()
	{
		
		@Override
		public void onResult(String result)
		{
			 GlobalVariable.getInstance();
			 // Clears the session whatever the response holds, so the local logout happens
			 // regardless of the server's answer.
			 GlobalVariable.preferences.setUserSession("");
		}
		
		@Override
		public void onProgress()
		{

		}
		
		@Override
		public void onCancel()
		{
	
		}
	};
	/******DUMMY OBJECTS**************/


	//----USER----
     public void signIn(String un,String pw,CallBack calbck)
	{
		// Unlike the overload below, the caller's callback gets the login response and nothing is
		// stored here, so the caller must save sessionId itself if it needs it.
		try
		{
				LoginReq lreq = new LoginReq();
				lreq.setUsername(un);
				lreq.setPassword(pw);
                // Gson output is reparsed into a JSONObject because HTTPAsyncTask takes JSON in
                // that form; if this throws, no request is started and the callback is never
                // invoked.
                JSONObject json = new JSONObject(new Gson().toJson(lreq,LoginReq.class));
				HTTPAsyncTask myTask = new HTTPAsyncTask(calbck, null, json, "POST");
				myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainApiURL+"/user/login");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
     
   public void signIn(String un,String pw)
	{
		try
		{
			LoginReq lreq = new LoginReq();
			lreq.setUsername(un);
			lreq.setPassword(pw);
            JSONObject json = new JSONObject(new Gson().toJson(lreq,LoginReq.class));


			// Used by NetworkReceiver for automatic re-login; loginDummyClbck stores the new
			// session id from the response.
			HTTPAsyncTask myTask = new HTTPAsyncTask(loginDummyClbck, null, json, "POST");
			myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mainApiURL+"/user/login");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	public void signUp(String email,String username,String pw,boolean sex,String imgURL,String commitId,CallBack clbck)
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("method", "commitRegister");
			req.put("email", email);
			req.put("username", username);
			req.put("password", pw);
			// The boolean is sent as the string "true" or "false" under the key female, so sex
			// true means female; updateUserProfile keeps that meaning through setFemale.
			req.put("female", sex?"true":"false");
			req.put("commitId", commitId);
			req.put("profileFotoUrl", imgURL);

			// If any put above throws, execute is never reached and clbck is never called.
			execute(clbck,req,mainApiURL+"/user/register");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void appLogout()
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("method", "logout");

			// No path is appended, so this posts to the bare server URL with the method name in
			// the body; logoutClbck then clears the session.
			execute(logoutClbck,req);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getUserDetails(CallBack clbck,String userId)
	{
		try
		{
				GetUserRequest gurq = new GetUserRequest();
				ArrayList<String> array = new ArrayList<>();
					// The endpoint takes a list of ids, so one id is sent as a one-element list.
					array.add(userId);
				gurq.setUsers(array);
				JSONObject gur = new JSONObject(new Gson().toJson(gurq,GetUserRequest.class));

				execute(clbck,gur,mainApiURL+"/user/getUsers");
		
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	

	}
		
	public void updateUserProfile(CallBack clbck, String email,boolean sex,String user,String age)
	{
		PartyUser user1 = new PartyUser();
		try
		{

				user1.setEmail(email);
				user1.setFemale(sex);
				user1.setUsername(user);
				user1.setAge(age);
				// Only email, female, username and age are set; other PartyUser fields keep a new
				// instance's values, and Gson by default leaves null fields out of the JSON.
				JSONObject req = new JSONObject(new Gson().toJson(user1,PartyUser.class));
				execute(clbck, req,mainApiURL+"/user/updateUserProfile");
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//----END USER----


	//----MESSAGING----
	public void getAllChats(CallBack clbck)
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("method", "getPenFriends");
			execute(clbck, req,mainApiURL+"/messaging/getPenFriends");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void sendPrivateMessage(CallBack clbck,Response response)
	{
		try
		{
			Message msg = new Message();
			// Only these four fields are copied from the Response, so any other data it carries is
			// not sent.
			msg.setMessage(response.getMessage());
			msg.setUserId(response.getUserId());
            msg.setDname(response.getDname());
            msg.setMethod(response.getMethod());
			JSONObject req = new JSONObject(new Gson().toJson(msg,Message.class));
			execute(clbck, req,mainApiURL+"/messaging/sendPrivateMessage");
			
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getMessageHistory(CallBack clbck,int page,String userId)
	{
		try
		{
			MessageHistoryRequest mhr = new MessageHistoryRequest();
			mhr.setUserId(userId);
			// page is passed unchanged, with no range check here.
			mhr.setPage(page);
			JSONObject req = new JSONObject(new Gson().toJson(mhr,MessageHistoryRequest.class));
			execute(clbck, req,mainApiURL+"/messaging/getMessageHistory");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void updateDeviceId(String gcmToken)
	{
		JSONObject req = new JSONObject();
		try
		{
			req.put("method", "updateDeviceId");
			req.put("gcmToken", gcmToken);
			// The result goes to DummyClbck, so the caller cannot tell whether the token was
			// stored.
			execute(DummyClbck, req,mainApiURL+"/messaging/updateDeviceId");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	//----END MESSAGING----



	//----PARTY
	public void updateLoc(double lon, double lat)
	{
		try
		{
			UpdateLocReq location = new UpdateLocReq();
			// lon and lat are handed to Loc in this method's own order, longitude first.
			location.setLoc(new Loc(lon, lat));
			JSONObject req = new JSONObject(new Gson().toJson(location,UpdateLocReq.class));
			execute(DummyClbck, req,mainApiURL+"/user/updateUserLocation");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void  getPoisAndSeals(String date,CallBack clbck)
	{
		try
		{
			GetPartyInDistanceRequest getPartyRequest = new GetPartyInDistanceRequest();
			getPartyRequest.setDate(date);
			// getPoisAndSeals and getAllPartiesInFuture send the same body, a date string passed
			// unformatted, and differ only in endpoint.
			JSONObject req = new JSONObject(new Gson().toJson(getPartyRequest,GetPartyInDistanceRequest.class));
			execute(clbck, req,mainApiURL+"/party/getPartyInDistance");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

    public void  getAllPartiesInFuture(String date,CallBack clbck)
    {
        try
        {
            GetPartyInDistanceRequest getPartyRequest = new GetPartyInDistanceRequest();
            getPartyRequest.setDate(date);
            JSONObject req = new JSONObject(new Gson().toJson(getPartyRequest,GetPartyInDistanceRequest.class));
            execute(clbck, req,mainApiURL+"/party/getFutureParties");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

	public void willGoToParty(String partyId)
	{
		try
		{
			GoToPartyRequest goToPartyRequest = new GoToPartyRequest();
			goToPartyRequest.setPartyId(partyId);
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,GoToPartyRequest.class));
			// Fire-and-forget: the response reaches only DummyClbck.
			execute(DummyClbck, req,mainApiURL+"/party/willBeInParty");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getPeopleGoing(String partyId,CallBack clbck)
	{
		try
		{
			GoToPartyRequest goToPartyRequest = new GoToPartyRequest();
			goToPartyRequest.setPartyId(partyId);
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,GoToPartyRequest.class));
			// Same GoToPartyRequest body as willGoToParty; getPeopleGoing and getUserGoing differ
			// only in the endpoint path.
			execute(clbck, req,mainApiURL+"/party/getPeopleGoing");
		} catch (Exception e)
		{
			e.printStackTrace();
		}	}
	
	public void getUserGoing(String partyId,CallBack clbck)
	{
		try
		{
			GoToPartyRequest goToPartyRequest = new GoToPartyRequest();
			goToPartyRequest.setPartyId(partyId);
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,GoToPartyRequest.class));
			execute(clbck, req,mainApiURL+"/party/getUserGoing");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//----END PARTY----




	//----BLOCKER----
	public void blockUser(String userId)
	{
		try
		{
			SingleUserRequest goToPartyRequest = new SingleUserRequest();
			goToPartyRequest.setUserId(userId);
			// blockUser, unblockUser and getUserBlock share this one-field body and differ in
			// endpoint and in whether the caller receives the result.
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,SingleUserRequest.class));
			execute(DummyClbck, req,mainApiURL+"/user/setBlock");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void unblockUser(String userId)
	{
		try
		{
			SingleUserRequest goToPartyRequest = new SingleUserRequest();
			goToPartyRequest.setUserId(userId);
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,SingleUserRequest.class));
			execute(DummyClbck, req,mainApiURL+"/user/unsetBlock");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void getUserBlock(String userId,CallBack clbck)
	{
		try
		{
			SingleUserRequest goToPartyRequest = new SingleUserRequest();
			goToPartyRequest.setUserId(userId);
			JSONObject req = new JSONObject(new Gson().toJson(goToPartyRequest,SingleUserRequest.class));
			execute(clbck, req,mainApiURL+"/user/checkBlock");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	public void deleteUser()
	{
		try
		{

			JSONObject req = new JSONObject();
			// Sends an empty JSON object; on any response logoutClbck clears the stored session,
			// the same as appLogout.
			execute(logoutClbck, req,mainApiURL+"/user/delete");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//----END BLOCKER----


}
