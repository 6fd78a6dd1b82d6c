/*
 * Hosts the cocos2d-x game activity and connects the native game code to the GameHelper sign-in
 * client, VunglePub video ads and in-app purchases. Native code calls the static native* entry
 * points, which forward through the static sPaymentListener to this instance. Results go back
 * through the native methods nativeSendVungle and nativeSendBuyItem as PaymentMessage objects
 * carrying a type, a status and a message. Purchase requests are posted as Messages to a
 * PaymentHandler, and activity results reach that handler before the GameHelper. onCreate must run
 * before any static entry point, because sPaymentListener and mPaymentHandler are both assigned
 * there.
 */
package net.gallavio.drillking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import net.gallavio.payment.PaymentHandler;
import net.gallavio.payment.PaymentListener;
import net.gallavio.payment.PaymentMessage;
import net.gallavio.payment.PaymentType;
import net.gallavio.utils.GameHelper;
import net.gallavio.utils.NativeUtils;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class drillking extends Cocos2dxActivity implements PaymentListener, GameHelper.GameHelperListener  {

	private static final String TAG = "drillking";

	/**
	 * Bit values combined into mRequestedClients for the GameHelper constructor; CLIENT_ALL (15)
	 * covers these three bits and the 8 bit as well.
	 */
	public static final int CLIENT_GAMES = 1;
	public static final int CLIENT_APPSTATE = 4;
	public static final int CLIENT_PLUS = 2;
	public static final int CLIENT_ALL = 15;
	
	protected GameHelper mHelper;
	/**
	 * Read only when getGameHelper first builds the helper, so changing it after that has no
	 * effect.
	 */
	protected int mRequestedClients = CLIENT_GAMES;
	/**
	 * Kept so that a call to enableDebugLog before the helper exists still applies once the helper
	 * is built.
	 */
	protected boolean mDebugLog = false;
	final VunglePub vunglePub = VunglePub.getInstance();
	
	/**
	 * Reports ad outcomes to native code. An ended ad sends type 1, status 1, whether or not the
	 * view was successful. An unavailable ad sends type 2, status 2 with the reason. The other
	 * callbacks are ignored.
	 */
	private final EventListener vungleListener = new EventListener(){ 
	    @Override 
	    public void onAdEnd(final boolean wasSuccessFulView) { 
	    	PaymentMessage data = new PaymentMessage();
			data.type = 1;
			data.status = 1;
			data.message = "";

			nativeSendVungle(data);
	    } 
	 
		@Override 
 	    public void onAdStart() { 
		 
	    } 
	 
		@Override 
	    public void onAdUnavailable(final String reason) {
			
		PaymentMessage data = new PaymentMessage();
				data.type = 2;
				data.status = 2;
				data.message = reason;
		
				nativeSendVungle(data);
	    } 
	 
		@Override 
	    public void onVideoView(final boolean wasSuccessfulView, final int watchedMillis, final int videoDurationMillis) { 
		}

		@Override
		public void onAdPlayableChanged(boolean isAdPlayable) { 
		} 	
	 }; 

    static {
        // Loaded in the static initializer so the native methods below are bound before any
        // instance runs.
        System.loadLibrary("cocos2dcpp");
    }
	
	public drillking() {
		super();
	}

	protected drillking(int requestedClients) {
		super();
		// Must be set before onCreate, because getGameHelper reads mRequestedClients only once.
		setReqestedClients(requestedClients);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		_init();
		
		vunglePub.init(this, "net.gallavio.drillking"); 
		vunglePub.setEventListeners(vungleListener);
		
		// Both static fields are overwritten on every onCreate, so the static entry points act on
		// the latest activity instance.
		mPaymentHandler = new PaymentHandler(this);
		
		sPaymentListener = this;
		
		// A subclass may already have built the helper through getGameHelper; otherwise it is
		// built here. setup must finish before onStart uses mHelper.
		if (mHelper == null) {
			getGameHelper();
		}
		mHelper.setup(this);
	
	}
	
	private void _init() {
		NativeUtils.configure(this);
	}
	
	protected void setReqestedClients(int requestedClients) {
		mRequestedClients = requestedClients;
	}
	
	public GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(this, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;
	}
	
	@Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // drillking should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		// Relies on onCreate having created mHelper.
		mHelper.onStart(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHelper.onStop();
		
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        vunglePub.onPause(); 
    }

    @Override
    protected void onResume() {
        super.onResume();
        vunglePub.onResume(); 
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		Log.d("AAAA",requestCode+"::"+resultCode+"::");
		// Each handler runs in its own try, so an exception on the payment side does not stop the
		// GameHelper from receiving the same result; failures are only logged.
		try{
			mPaymentHandler.handleActivityResult(requestCode, resultCode, data);
		}catch(Exception ee){
			Log.d("AAAAA", "payment Exception"+ee.toString());
		}
		try{
			mHelper.onActivityResult(requestCode, resultCode, data);
			
		}catch(Exception ee){
			Log.d("AAAAA", "leadboard Exception"+ee.toString());
			
		}
	}
	
	public GoogleApiClient getApiClient() {
		return mHelper.getApiClient();
	}
	
	public boolean isSignedIn() {
		return mHelper.isSignedIn();
	}
	
	public void beginUserInitiatedSignIn() {
		mHelper.beginUserInitiatedSignIn();
	}
	
	public void signOut() {
		mHelper.signOut();
	}
	
	public void showAlert(String message) {
		mHelper.makeSimpleDialog(message).show();
	}
	
	public void showAlert(String title, String message) {
		mHelper.makeSimpleDialog(title, message).show();
	}
	
	public void enableDebugLog(boolean enabled) {
		// Stored as well as forwarded, so a helper built later picks up the same setting.
		mDebugLog = enabled;
		if (mHelper != null) {
			mHelper.enableDebugLog(enabled);
		}
	}
	
	@Deprecated
	protected void enableDebugLog(boolean enabled, String tag) {
		Log.w(TAG, "BaseGameActivity.enabledDebugLog(bool,String) is "
				+ "deprecated. Use enableDebugLog(boolean)");
		enableDebugLog(enabled);
	}
	
	public String getInvitationId() {
		return mHelper.getInvitationId();
	}

	public void reconnectClient() {
		mHelper.reconnectClient();
	}

	public boolean hasSignInError() {
		return mHelper.hasSignInError();
	}

	public GameHelper.SignInFailureReason getSignInError() {
		return mHelper.getSignInError();
	}
	
	/**
	 * Sign-in results are not passed to native code; both callbacks do nothing.
	 */
	@Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
	}

	
	
	
	
	// payment
	private static PaymentListener sPaymentListener;
	
	/**
	 * Implemented in the native library: nativeSendBuyItem carries purchase results and
	 * nativeSendVungle carries ad results.
	 */
	static public native void nativeSendBuyItem(PaymentMessage data);
	static public native void nativeSendVungle(PaymentMessage data);

	private static PaymentHandler mPaymentHandler;
	
	
	public static void nativeShowVad(){
		sPaymentListener.showVad();
	}
	
	public static void nativeGetVad(){
		sPaymentListener.getVad();
	}
	
	@Override
	public void showVad() {
		// Sends type 2, status 2, the same codes as onAdUnavailable, so native code treats "not
		// ready" like "unavailable".
		if (false == vunglePub.isAdPlayable()){
		    
			PaymentMessage data = new PaymentMessage();
			data.type = 2;
			data.status = 2;
			data.message = "An ad is not ready to play";
	
			nativeSendVungle(data);
	    } 
		else{
			vunglePub.playAd(); 
	    }
	}
	
	@Override
	public void getVad() {
		// Only checks availability: type and status 100 mean an ad can play and 99 mean it cannot;
		// no ad is shown.
		if (false == vunglePub.isAdPlayable()){
			PaymentMessage data = new PaymentMessage();
			data.type = 99;
			data.status = 99;
			data.message = "";

			nativeSendVungle(data);
	    } 
		else{
			PaymentMessage data = new PaymentMessage();
			data.type = 100;
			data.status = 100;
			data.message = "";

			nativeSendVungle(data);
	    }
	}
	
	@Override
	public void buyItem(String itemID,String publicKey,String serverKey){
		
		Log.d("AAAA", "000000000");
		
		// The what value selects the payment action; the key, item ID and server key travel in the
		// Bundle under these fixed names.
		Message msg = new Message();
		msg.what = PaymentType.NEO_PAYMENT.getValue();

		Bundle data = new Bundle();
		data.putString("itemID", itemID);
		data.putString("publicKey", publicKey);
		data.putString("serverKey", serverKey);

		msg.setData(data);

		mPaymentHandler.sendMessage(msg);

		Log.d("AAAA", "1111111111");
	}
	
	@Override
	public void consumeItem() {
		Log.d("AAAA", "2222222");
		Message msg = new Message();
		// Sends an empty Bundle, so no item ID travels with a consume request.
		msg.what = PaymentType.NEO_CONSUME.getValue();

		Bundle data = new Bundle();

		msg.setData(data);

		mPaymentHandler.sendMessage(msg);

		Log.d("AAAA", "333333333");
	}
	
	public static void nativeBuyItem(String itemID,String publicKey, String serverKey){
		Log.d("AAAA", "4444"+itemID);
		sPaymentListener.buyItem(itemID,publicKey,serverKey);
	}
	
	/**
	 * itemID is only logged, because consumeItem takes no argument.
	 */
	public static void nativeConsumeItem(String itemID){
		Log.d("AAAA", "55555555"+itemID);
		sPaymentListener.consumeItem();
	}
	
}
