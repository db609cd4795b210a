/*
 * A Unity-facing activity that sets up login, payment and analytics helpers and turns their
 * outcomes into UnitySendMessage calls on the GfxGameRoot object. onCreate creates and initializes
 * all five helpers, then reports init success. The game then calls the public entry points by
 * name, and each helper answers through the LoginCallback or PayCallback it was given. loginType
 * is the only state kept between calls: the provider of the last successful login decides which
 * sign-out SyroviaSDKLogout uses. Lifecycle and activity-result events are forwarded to the
 * helpers that take them.
 */
package com.syrovia.gamesdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class TestFCMActivity extends UnityPlayerActivity {

	private static final String TAG = "SyroviaSDK";
	
	private GoogleLoginHelper mGoogleLogin;
	private FacebookLoginHelper mFacebookLogin;
	private GooglePayHelper mGooglePayHelper;
	private OnestoreHelper mOnestore;
	private IgaworksHelper mIga;
	// 0 = Google, 1 = Facebook
	private int loginType;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState); 
		 // mIga is constructed before the login helpers because their callbacks call setUserId on
		 // it, although its init call comes last.
		 mIga = new IgaworksHelper();
		
		 mGoogleLogin = new GoogleLoginHelper();
		 mGoogleLogin.init(this, new LoginCallback() {
			
			@Override
			public void LoginSuccess(int type,String uid, String token) {
				// Unity receives "type&uid&token", for example "0&abc&xyz".
				String resultStr = type + "&" + uid + "&" + token;
				// This value is remembered so SyroviaSDKLogout signs out of the same provider. It
				// is 0 here and 1 in the Facebook callback.
				loginType = 0;
				OnSyroviaSDKLoginSuccess(resultStr);
				mIga.setUserId(uid);
			}
			
			@Override
			public void LoginFail() {
				OnSyroviaSDKLoginFailed("");
			}
		});
		 
		 mFacebookLogin = new FacebookLoginHelper();
		 mFacebookLogin.init(this, new LoginCallback() {
				
				@Override
				public void LoginSuccess(int type, String uid, String token) {
					String resultStr = type + "&" + uid + "&" + token;
					loginType = 1;
					mIga.setUserId(uid);
					OnSyroviaSDKLoginSuccess(resultStr);
				}
				
				@Override
				public void LoginFail() {
					OnSyroviaSDKLoginFailed("");
				}
			});
		 
		 mGooglePayHelper = new GooglePayHelper();
		 mGooglePayHelper.init(this, new PayCallback() {
			
			@Override
			public void Success() {
				OnSyroviaSDKPaySuccess("");		
			}
			
			@Override
			public void Fail() {
				OnSyroviaSDKPayFailed("");
			}
		});
		 
		 mOnestore = new OnestoreHelper();
		 mOnestore.init(this, new PayCallback() {
				
				@Override
				public void Success() {
					OnSyroviaSDKPaySuccess("");		
				}
				
				@Override
				public void Fail() {
					OnSyroviaSDKPayFailed("");
				}
			});
		 
		 
		 mIga.init(this);
		 mIga.setUserId("user123");
		 
		 // Sent at the end of onCreate without checking the state of any helper.
		 OnSyroviaSDKInitSuccess("");
    } 
     
    //============================Callback=========================
    public void OnSyroviaSDKInitSuccess(String msg){  
   	 try{
			// An exception from UnitySendMessage is logged and dropped; each On… callback below
			// repeats this pattern.
			Log.i("OnSyroviaSDKInitSuccess", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKInitSuccess", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKInitSuccess", "UnitySendMessage : error!");
		}
    }
    
    public void SyroviaSDKLogin(String type){
    	Log.e(TAG, " type="+type);
    	// Any value other than exactly "Google" (case-sensitive) goes to Facebook login, and a
    	// null type throws NullPointerException.
    	if(type.equals("Google"))
    		mGoogleLogin.signIn();
    	else
    		mFacebookLogin.fbLogin();    	
    }
    
	public void OnApplicationQuit(){
		exitGame();
	}
	
    public void OnSyroviaSDKLoginSuccess(String msg){  
    	 try{
 			Log.i("OnSyroviaSDKLoginSuccess", " msg=" + msg);
 			UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKLoginSuccess", msg);
 		} catch (Exception e) {
 			Log.d("OnSyroviaSDKLoginSuccess", "UnitySendMessage : error!");
 		}
    }
    
    public void OnSyroviaSDKLoginFailed(String msg){
    	try{
    		Log.i("OnSyroviaSDKLoginFailed", " msg=" + msg);
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKLoginFailed", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKLoginFailed", "UnitySendMessage : error!");
    	}
    }
    
    public void SyroviaSDKLogout(){
    	// loginType starts at 0, so a logout before any login signs out of Google.
    	// OnSyroviaSDKLogout is sent as soon as the sign-out call returns.
    	if(loginType == 0)
    		mGoogleLogin.signOut();
    	else
    		mFacebookLogin.fbLogout();
    	OnSyroviaSDKLogout("");
    }
    
    public void OnSyroviaSDKLogout(String msg){
    	try{
    		Log.i("OnSyroviaSDKLogout", " msg=" + msg);
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKLogout", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKLogout", "UnitySendMessage : error!");
    	}
    }
     
    public void OnSyroviaSDKSwitchAccountFinish(String msg){
    	try{
    		Log.i("onSyroviaSDKSwitchAccountFinish", " msg=" + msg);
    		// The Unity-side method name here starts with a lowercase "on", unlike the other
    		// callbacks, and UnitySendMessage matches names exactly.
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "onSyroviaSDKSwitchAccountFinish", msg);
    	} catch (Exception e) {
    		Log.d("onSyroviaSDKSwitchAccountFinish", "UnitySendMessage : error!");
    	}
    }
    
    public void SyroviaSDKUpdateData(String data){    	
    	data.split("\\&");
    }
    
    public void OnSyroviaSDKUpdateDataSuccess(String msg){
    	try{
    		Log.i("OnSyroviaSDKUpdateDataSuccess", " msg=" + msg);
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKUpdateDataSuccess", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKUpdateDataSuccess", "UnitySendMessage : error!");
    	}
    }
    
    public void OnSyroviaSDKUpdateDataFailed(String msg){
    	try{
    		Log.i("OnSyroviaSDKUpdateDataFailed", " msg=" + msg);
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKUpdateDataFailed", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKUpdateDataFailed", "UnitySendMessage : error!");
    	}
    }
    
    public void GooglePay(String payInfo){
    	// To Google Pay
    	Log.i("SyroviaSDKPay", " msg=" + payInfo);
    	// payInfo is '&'-separated and must have at least 13 fields, since index 12 is read; fewer
    	// fields throw ArrayIndexOutOfBoundsException. Fields 0 and 12 go to the Google pay
    	// helper, and fields 5, 0, 1 and 4 go to startPay.
    	String []pays = payInfo.split("\\&");
    	mGooglePayHelper.pay(pays[0],pays[12]);
    	mIga.startPay(pays[5],pays[0],pays[1],pays[4]);
    }
    
    public void OnestorePay(String payInfo){
    	// To ONEStore Pay
    	Log.i("SyroviaSDKPay", " msg=" + payInfo);
    	String []pays = payInfo.split("\\&");
    	// Fields 0, 12, 8 and 1 go to OnestoreHelper.pay, with the same 13-field minimum.
    	mOnestore.pay(pays[0],pays[12],pays[8],pays[1]);
    }
    
    public void OnSyroviaSDKPaySuccess(String msg){
    	try{
    		// paySuccess runs inside the same try, so if it throws, the Unity message is skipped
    		// and the failure is logged as a UnitySendMessage error.
    		mIga.paySuccess();
    		Log.i("OnSyroviaSDKPaySuccess", " msg=" + msg);
    			UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKPaySuccess", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKPaySuccess", "UnitySendMessage : error!");
    	}
    }

    public void OnSyroviaSDKPayFailed(String msg){
    	try{
    		Log.i("OnSyroviaSDKPayFailed", " msg=" + msg);
    		UnityPlayer.UnitySendMessage("GfxGameRoot", "OnSyroviaSDKPayFailed", msg);
    	} catch (Exception e) {
    		Log.d("OnSyroviaSDKPayFailed", "UnitySendMessage : error!");
    	}
    }
    
    private void exitGame() {
		MainActivity.exitGame(this);
	}
     
	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all four helpers in turn, whatever the requestCode; only mOnestore
		// is null-checked first.
		mGoogleLogin.onActivityResult(requestCode, resultCode, data);
		mGooglePayHelper.onActivityResult(requestCode, resultCode, data);
		mFacebookLogin.onActivityResult(requestCode, resultCode, data);
		if (null != mOnestore)
			mOnestore.onActivityResult(requestCode, resultCode, data);
		
		
 	}
 	
	@Override 
	public void onStart() {
		 super.onStart();		
	} 
	
	@Override 
	public void onPause() {
		super.onPause();
		// Pause, resume and new-intent events are forwarded to mIga; onDestroy releases only
		// mGooglePayHelper.
		mIga.onPause();
	}
	
	@Override 
	public void onResume() {
		super.onResume();
		mIga.onResume();
	}
	
	@Override 
	public void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
		mIga.onNewIntent(newIntent);
	}

	@Override
	public void onStop() {
		super.onStop();
    }
     
    @Override
    public void onDestroy(){
		super.onDestroy();
		mGooglePayHelper.onDestroy();
     }
     
     @Override 
     public void onRestart() {   
 		super.onRestart();
    }
     
     public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
    }
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key calls MainActivity.exitGame, and the event is still passed on to the
			// superclass afterwards.
			exitGame();			
    	}
    	return super.onKeyDown(keyCode, event);
    }   
    
    public void finish(){
		super.finish();
	}
    
    public void SetGooglePayCallbackUrl(String callbackUrl) {
    	Log.w(TAG, "googleIAP callback:"+callbackUrl);
    	// mGooglePayHelper is created in onCreate, so this works only after onCreate has run; the
    	// same holds for SetOneStorePayCallbackUrl.
    	mGooglePayHelper.setVerifybackUrl(callbackUrl);
    }
    
    public void SetOneStorePayCallbackUrl(String callbackUrl) {
    	Log.w(TAG, "oneStore callback:"+callbackUrl);
    	mOnestore.setVerifybackUrl(callbackUrl);
    }
    
    public String GetObbDir() {
    	// Absolute path of the app's expansion-file (OBB) directory.
    	return getObbDir().getAbsolutePath();
    }
    
    public void FirstTimeExperience(String tag)
    {
    	mIga.FirstTimeExperience(tag);
    }
    
    public void Retention(String tag)
    {
    	mIga.Retention(tag);
    }
    
}
