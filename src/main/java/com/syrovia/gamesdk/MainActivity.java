/*
 * Bridges a Unity game to native login, payment and analytics helpers through an activity that
 * extends the Unity player activity. Unity calls the public methods with strings, often several
 * fields joined by '&'. These are split and routed to GoogleLoginHelper or FacebookLoginHelper,
 * GooglePayHelper or OnestoreHelper, and IgaworksHelper. Each helper result returns through a
 * callback that forwards it to the Unity object "GfxGameRoot" with UnitySendMessage. onCreate must
 * build every helper before any entry point or lifecycle hook uses it, and loginType records the
 * provider whose login last succeeded so logout can pick it.
 */
package com.syrovia.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity  {
	private static final String TAG = "SyroviaSDK";
	
	private IgaworksHelper		mIga;
	private GoogleLoginHelper	mGoogleLogin;
	private FacebookLoginHelper	mFacebookLogin;
	private GooglePayHelper mGooglePayHelper;
    private OnestoreHelper mOnestore;
	
	private final int GOOGLE_IGA_KEY = 247968243;
	/**
	 * GetPlatform compares this with the igaworks_app_key manifest meta-data to choose the store
	 * name.
	 */
	private final int ONESTORE_IGA_KEY = 277025144;
	
	/**
	 * 0 means the Google helper and 1 means the Facebook helper. It changes only on a successful
	 * login, so before any login the default 0 routes logout to Google.
	 */
	private int loginType = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Created before the login helpers because both login callbacks call mIga.setUserId.
    	mIga = new IgaworksHelper();

    	mGoogleLogin = new GoogleLoginHelper();
    	mGoogleLogin.init(this, new LoginCallback()
    	{
    		@Override
    		public void LoginSuccess(int type, String uid, String token) {
    			// Fields are joined with '&' so Unity can split them. For example, type 0, uid
    			// "abc" and token "t" give "0&abc&t".
    			final String loginInfo = type + "&" + uid + "&" + token;
    			loginType = 0;
    			OnSyroviaSDKLoginSuccess(loginInfo);
    			mIga.setUserId(uid);
    		}
    		@Override
    		public void LoginFail() {
    			OnSyroviaSDKLoginFailed("");
    	        
    		}
    	});

    	mFacebookLogin = new FacebookLoginHelper();
    	mFacebookLogin.init(this, new  LoginCallback()
    	{
    		@Override
    		public void LoginSuccess(int type, String uid, String token) {
    			final String loginInfo = type + "&" + uid + "&" + token;
    			loginType = 1;
    			mIga.setUserId(uid);
    			OnSyroviaSDKLoginSuccess(loginInfo);
    		}

    		@Override
    		public void LoginFail() {
    			OnSyroviaSDKLoginFailed("");
    		}		
    	});

    	mGooglePayHelper = new GooglePayHelper();
    	// The Google and Onestore pay helpers get identical callbacks, so Unity cannot tell from
    	// the message which store reported the result.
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
    	// Runs after every helper is built, and the init-success message to Unity is sent last.
    	mIga.init(this);
    	
    	OnSyroviaSDKInitSuccess("");
    }

    /*****************************************************************
	 * SDK Initialize
	 * 
	 *****************************************************************/
	public void OnSyroviaSDKInitSuccess(String msg) {
		// Every On... forwarder catches and logs any exception from UnitySendMessage, so a failed
		// delivery never propagates back to the helper callback.
		try {
			Log.i("OnSyroviaSDKInitSuccess", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKInitSuccess", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKInitSuccess", "UnitySendMessage : error!");
		}
	}	
    
    /*****************************************************************
	 * SDK LOGIN
	 * 
	 *****************************************************************/
	public void SyroviaSDKLogin(String type) {
		Log.e(TAG, " type=" + type);
		// The match is exact and case-sensitive, so "google", an empty string or any other value
		// starts the Facebook login. A null type throws.
		if (type.equals("Google")) {
			mGoogleLogin.signIn();
		} else {
			mFacebookLogin.fbLogin();
		}
	}
	
	public void OnApplicationQuit() {
		// Shows the confirmation dialog rather than ending the process directly.
		exitGame();
	}
	
	public void OnSyroviaSDKLoginSuccess(String msg) {
		try {
			Log.i("OnSyroviaSDKLoginSuccess", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKLoginSuccess", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKLoginSuccess", "UnitySendMessage : error!");
		}
	}	
	
	public void OnSyroviaSDKLoginFailed(String msg) {
		try {
			Log.i("OnSyroviaSDKLoginFailed", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKLoginFailed", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKLoginFailed", "UnitySendMessage : error!");
		}
	}	
	
	public void SyroviaSDKLogout() {
		if(loginType == 0) {
			mGoogleLogin.signOut();
		} else {
			mFacebookLogin.fbLogout();
		}
		// Unity is told of the logout right after the helper call starts, without waiting for any
		// result from the helper.
		OnSyroviaSDKLogout("");
	}
	
	public void OnSyroviaSDKLogout(String msg) {
		try {
			Log.i("OnSyroviaSDKLogout", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKLogout", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKLogout", "UnitySendMessage : error!");
		}
	}	
	
	public String GetPlatform() throws PackageManager.NameNotFoundException	{
			Log.i("platform", "startGetPlatform");
            ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String platform = "google";
            if( ai != null && ai.metaData != null)
            {
                // Bundle.getInt returns 0 for a missing key, so a manifest without
                // igaworks_app_key yields "google".
                if( ai.metaData.getInt("igaworks_app_key") == ONESTORE_IGA_KEY)
                {
                    Log.i("platform", "onestore");
                    platform = "onestore";
                }
                else
                {
                    Log.i("platform", "google");
                }
            }
            else
            {
                Log.i("platform", "data null");
            }
			return platform;
	}
	
	public void OnSyroviaSDKSwitchAccountFinish(String msg) {
		try {
			Log.i("onSyroviaSDKSwitchAccountFinish", " msg=" + msg);
			// The Unity method name here starts with a lowercase 'o', unlike the Java method, so
			// the receiving script must use that spelling.
			UnityPlayer.UnitySendMessage("GfxGameRoot","onSyroviaSDKSwitchAccountFinish", msg);
		} catch (Exception e) {
			Log.d("onSyroviaSDKSwitchAccountFinish", "UnitySendMessage : error!");
		}
	}
	
	/*****************************************************************
	 * SDK UPDATE DATA
	 * 
	 *****************************************************************/
	
	public void SyroviaSDKUpdateData(String msg) {
		msg.split("\\&");
	}
	
	public void OnSyroviaSDKUpdateDataSuccess(String msg) {
		try {
			Log.i("OnSyroviaSDKUpdateDataSuccess", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKUpdateDataSuccess", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKUpdateDataSuccess", "UnitySendMessage : error!");
		}
	}
	
	public void OnSyroviaSDKUpdateDataFailed(String msg) {
		try {
			Log.i("OnSyroviaSDKUpdateDataFailed", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKUpdateDataFailed", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKUpdateDataFailed", "UnitySendMessage : error!");
		}
	}
	
	/*****************************************************************
	 * SDK Pay
	 * 
	 *****************************************************************/
	
	public void GooglePay(String msg) {
		Log.i("SyroviaSDKPay", " msg=" + msg);
		// msg needs at least 13 '&'-separated fields, or indexing payinfo[12] throws. For
		// "f0&f1&...&f12", pay gets f0 and f12, and startPay gets f5, f0, f1 and f4.
		String[] payinfo = msg.split("\\&");
		mGooglePayHelper.pay(payinfo[0], payinfo[12]);
		mIga.startPay(payinfo[5], payinfo[0], payinfo[1], payinfo[4]);
	}
	
	public void OnestorePay(String msg) {
		Log.i("SyroviaSDKPay", " msg=" + msg);
		String[] payinfo = msg.split("\\&");
		// This uses the same 13-field layout as GooglePay, but the Onestore helper also receives
		// fields 8 and 1.
		mOnestore.pay(payinfo[0], payinfo[12], payinfo[8], payinfo[1]);
		mIga.startPay(payinfo[5], payinfo[0], payinfo[1], payinfo[4]);
	}
	
	public void OnSyroviaSDKPaySuccess(String msg) {
		try {
			// Runs inside the try, so an exception from paySuccess also skips the Unity success
			// message. Failures never notify mIga.
			mIga.paySuccess();
			Log.i("OnSyroviaSDKPaySuccess", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKPaySuccess", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKPaySuccess", "UnitySendMessage : error!");
		}
	}
	
	public void OnSyroviaSDKPayFailed(String msg) {
		try {
			Log.i("OnSyroviaSDKPayFailed", " msg=" + msg);
			UnityPlayer.UnitySendMessage("GfxGameRoot","OnSyroviaSDKPayFailed", msg);
		} catch (Exception e) {
			Log.d("OnSyroviaSDKPayFailed", "UnitySendMessage : error!");
		}
	}
	
	private void exitGame()
	{
		exitGame(this);
	}

	static void exitGame(final Activity activity)
	{
		// Posting to the UI thread lets callers on any thread, such as Unity script calls, build
		// and show the dialog.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);

				builder.setTitle("게임 종료");
				builder.setMessage("게임 종료 하시겠습니까?");
				builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
						activity.finish();
						// finish only closes this activity, and System.exit(0) then terminates the
						// whole process.
						System.exit(0);
					}
				});
				// Cancel does nothing more, because the dialog dismisses itself when a button is
				// clicked.
				builder.setNeutralButton("취소", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int whichButton) {
					}
				});
				builder.show();
			}
		});
		}  

	/** LifeCycle */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Every helper receives each result with the same arguments, in this order.
	    mGoogleLogin.onActivityResult(requestCode, resultCode, data);
	    mGooglePayHelper.onActivityResult(requestCode, resultCode, data);
	    mFacebookLogin.onActivityResult(requestCode, resultCode, data);
	    if (mOnestore != null) {
	    	mOnestore.onActivityResult(requestCode, resultCode, data);
	    }
	}
	
	@Override
	public void onStart() 
	{
	    super.onStart();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Keeps the analytics session in step with activity pause and resume.
		mIga.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mIga.onResume();
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mIga.onNewIntent(intent);
	}
	
	@Override
	public void onStop() 
	{
	    super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
	    super.onDestroy();
	    // Releases the Google pay helper after the Unity activity has torn down.
	    mGooglePayHelper.onDestroy();
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
	}
	
	@Override
	public boolean onKeyDown(final int keyCode_, final KeyEvent event_){
	    if(keyCode_ == KeyEvent.KEYCODE_BACK){
	        // The dialog is shown, but the key event still goes on to the superclass handler.
	        exitGame();
	    }
	    return super.onKeyDown(keyCode_, event_);
	}
	    
	@Override
	public void finish()
	{
		super.finish();
	}
	
	public void SetGooglePayCallbackUrl(String url) {
		Log.w("SyroviaSDK", "googleIAP callback:" + url);
		// Sets the URL the Google pay helper uses for purchase verification. It must be called
		// after onCreate has created the helper.
		mGooglePayHelper.setVerifybackUrl(url);
	}
	
	public void SetOneStorePayCallbackUrl(String url) {
		Log.w("SyroviaSDK", "oneStore callback:" + url);
		mOnestore.setVerifybackUrl(url);
	}
	
	public String GetObbDir() {
		// Returns the absolute path of the app's expansion-file directory for the Unity side to
		// load data from.
		return this.getObbDir().getAbsolutePath();
	}
	
	public void FirstTimeExperience(String type) {
		// Passes the type string straight through to the analytics helper, and likewise for
		// Retention below.
		mIga.FirstTimeExperience(type);
	}
	
	public void Retention(String type) {
		mIga.Retention(type);
	}
}
