package com.eltatro.connection;

/*
 * This is a callback of HTTPAsyncTask for callback function where httpPost Task is done in background
	and then onPostExecute will notify you by this call back
 */
public interface CallBack
{
	void onResult(String result);
	
	void onCancel();

	void onProgress();

}
