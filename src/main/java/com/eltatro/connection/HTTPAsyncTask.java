package com.eltatro.connection;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
 * This class is responsible for creating a background Asynchronous Task
	when http post connection is established 
 * ie; after doInbackground is completed call back will have the responsible
 * result from onPostExecute
 */
public class HTTPAsyncTask extends AsyncTask<String, Void, String> {
	private CallBack mCb;				// to pass data from doInBackGround to onPostExecute
	String mStrToBeAppended = "";		//append in doinbackground of asynctask
	List<NameValuePair> mParams;		//for GET POST Parameters
	String mTypeOfRequest;				//to handle post and get request
	HashMap<String, String> mData=null; //for get POST type data hashmap
	boolean isPostDataInJSONFormat =false;
	JSONObject mJSONPostData = null;
	public HTTPAsyncTask(CallBack cb,HashMap<String, String> data,JSONObject JSONPostData,String typeOfRequest) {
		mParams = new ArrayList<NameValuePair>();
		this.mCb = cb;
		mTypeOfRequest = typeOfRequest;
		this.mJSONPostData = JSONPostData;
		
		{// creating the http GET/POST data and modifying the url accordingly
			if(data!=null && JSONPostData==null)
			{
				this.mData = data;
			
				/*
				 * this builds a string which can appended to service url 
				 * in this case if we have a hashmap with keys and values we can pass it as GET request 
				 */
				if(this.mTypeOfRequest.equalsIgnoreCase("GET"))
				{
					for (String o : mData.keySet()) 
					{
					    mParams.add(new BasicNameValuePair(o, mData.get(o)));
					} 
					
					for(int i=0;i<mParams.size()-1;i++)
					{
						mStrToBeAppended +=(i==0?"?":"")+Uri.encode(mParams.get(i).getName())+"="+Uri.encode(mParams.get(i).getValue())+"&";
					}
					if(mParams.size()>0)
					mStrToBeAppended +=(mParams.size()==1?"?":"")+Uri.encode(mParams.get(mParams.size()-1).getName())+"="+Uri.encode(mParams.get(mParams.size()-1).getValue());
				}
				if(this.mTypeOfRequest.equalsIgnoreCase("POST"))
				{
					for (String o : mData.keySet())
					{
					    mParams.add(new BasicNameValuePair(o, mData.get(o)));
					} 
				}
			}
		}
		
		
		
		
		if(mData==null && JSONPostData!=null)		//probably should send as json
		{
				isPostDataInJSONFormat =true;
		}
		
		
	}

	private void printStackTrace()
	{
		  try {
		        throw new Exception();
		    } catch (Exception e) {
		    	Log.w("AAAAAAAAAIIIIIIIIII", "AAAAAAAARNI");
	        e.printStackTrace();
	    }
	}
	@Override
	protected String doInBackground(String... arg0) 
	{	
		publishProgress(null);
		String result = null;
		
		if(mTypeOfRequest.equalsIgnoreCase("GET"))
		{
			result = HttpUtility.GET(arg0[0]+mStrToBeAppended);
			return result;
		}
		else if(mTypeOfRequest.equalsIgnoreCase("POST"))
		{
			if(isPostDataInJSONFormat == false)
			{
				result = HttpUtility.POST(arg0[0],mParams);
				return result;
			}
			else
				{
				
				result = HttpUtility.POST(arg0[0],mJSONPostData);
				return result;
				}
			
		}
		return null; 
	}
	
	// onPostExecute hands the result of the AsyncTask to the callback.
	@Override
	protected void onPostExecute(String result) {
		mCb.onResult(result);
	}
	
	@Override
	protected void onProgressUpdate(Void... values) {
		mCb.onProgress();
	}
}
