package com.mibevio.dungeons;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.LogoQuizUtil;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.category.UserDetails;

/**
 * Handles the responses coming from the billing service and informs the
 * registered {@link PurchaseObserver} about them. The class also provides a
 * way for the observer to register and unregister itself.
 */
public class ResponseHandler {
    private static final String TAG = "ResponseHandler";

private static INotifyPurchase mPurchaseListner=null;

    /**
     * The singleton instance of the {@link PurchaseObserver}. UI updates are
     * skipped if the observer is <code>null</code>, e.g., if the UI is not
     * visible.
     */
    private static PurchaseObserver sPurchaseObserver;

    /**
     * Registers a {@link PurchaseObserver} so it can be notified about purchase
     * state changes. Replaces any existing purchase observer.
     * 
     * @param observer the observer to register.
     */
    public static synchronized void register(PurchaseObserver observer) {
        sPurchaseObserver = observer;
    }

    /**
     * Unregisters the current {@link PurchaseObserver}.
     * 
     * @param observer the observer to unregister.
     */
    public static synchronized void unregister(PurchaseObserver observer) {
        sPurchaseObserver = null;
    }

    /**
     * Notifies the current {@link PurchaseObserver} about whether in-app
     * billing is supported.
     * @param supported true if in-app billing is supported.
     */
    public static void checkBillingSupportedResponse(boolean supported) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onBillingSupported(supported);
        }
    }

    /**
     * Displays the purchase dialog to the user. If no
     * {@link PurchaseObserver} is registered, does nothing.
     * @param pendingIntent the PendingIntent to use to start the activity
     * @param intent the Intent to use to start the activity in a non-activity
     *        context
     */
    public static void buyPageIntentResponse(PendingIntent pendingIntent,
            Intent intent) {
        if (sPurchaseObserver == null) {
            Log.d(TAG, "UI is not running");
        } else {
            sPurchaseObserver.startBuyPageActivity(pendingIntent, intent);
        }
    }
    

    /**
     * Handles an in-app purchase state change on a background thread: grants
     * the purchased items and informs the user, or reports a failed purchase.
     * 
     * @param purchaseState the new purchase state
     * @param pId the product ID
     * @param orderId a string representing a unique order identifier
     * @param purchaseTime the time the product was purchased
     * @param developerPayload the developer-specified String that was sent with
     *        the request, or null
     */
    public static void purchaseResponse(final Context context,
            final Consts.PurchaseState purchaseState, final String pId,
            final String orderId, final long purchaseTime,
            final String developerPayload) {
        Thread thread = new Thread(new Runnable() {
            public void run() {
            	Looper.prepare();
            	String productId = pId;
            	String productName = null;
                if (purchaseState == Consts.PurchaseState.PURCHASED) {
                    Log.d(TAG, productId + " purchase successful for "
                            + "orderId " + orderId);
                    
                    try
                	{	                    
                		FlurryAgent.logEvent("INAPP_PACKAGE_1_CLICKED");
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}
                	
                    //test purchase
                    if(productId.equalsIgnoreCase("android.test.purchased"))
                    {
                    	productId = "com.solrirel.logoquiz.removeads";
                    }
                    if (productId.equals("com.solrirel.logoquiz.hints.packageone")) {
                    	
                        Toast.makeText(context, "You purchased 50 hints successfully.", Toast.LENGTH_LONG).show();
                        try
                    	{	                    
                    		FlurryAgent.logEvent("BUY_HINTS_50_CONFIRMED");
                    	}
                    	catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    }         
                    else if(productId.equals("com.solrirel.logoquiz.buyextrahardlevel"))
                    {
                    	Toast.makeText(context, "You purchased Super Hard Level successfully.", Toast.LENGTH_LONG).show();
                    	try
                	{	                    
                		FlurryAgent.logEvent("SUPER_HARD_LEVEL_PURCHASED");
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}
                    	
						// This one Unlocks the Super Hard Level
						UserDetails userDetails = UserDetails
								.getInstance(context);
						userDetails.setLastLevelAvailable(true);
						userDetails.incrementHint(50);
						userDetails.setAdRemoved();
                    	
                    }
                    else if (productId.equals("com.solrirel.logoquiz.removeads")) {
                    //Super Hard Level, 50 hints and no ads
                    	Toast.makeText(context, "You purchased Super Hard Level,50 hints and removed ads successfully.", Toast.LENGTH_LONG).show();
                    	try
                    	{	                    
                    		FlurryAgent.logEvent("ADS_REMOVED");
                    	}
                    	catch (Exception e) {
                    		e.printStackTrace();
                    	}
                    	
						UserDetails userDetails = UserDetails
								.getInstance(context);
						userDetails.setLastLevelAvailable(true);
						userDetails.incrementHint(50);
						userDetails.setAdRemoved();
                    } 
                    else if (productId.equals("50_gems_free")) {                              	
                    	LogoQuizUtil.getPlayer(context).setnHints(LogoQuizUtil.getPlayer(context).getnHints()+50);                       
                        Toast.makeText(context, "You purchased 50 gems successfully.", Toast.LENGTH_LONG).show();
                    	                        
                    }
                    else if (productId.equals("com.solrirel.logoquiz.bomb.packageone")) {

                        Toast.makeText(context, "You purchased 40 gems successfully.", Toast.LENGTH_LONG).show();
                                          
                     } 
                    else if (productId.equals("300_gems_unmanaged")) {
                        //We've bought 300 gems 
                        LogoQuizUtil.getPlayer(context).setnHints(LogoQuizUtil.getPlayer(context).getnHints()+300);
                        Toast.makeText(context, "You purchased 300 gems successfully.", Toast.LENGTH_LONG).show();
                    	
                    	
                    }
                    else {
                        Log.d(TAG, "Something messed up in dafdfs the purchase "
                                + "request. productId=" + productId);
                        if(!productId.equalsIgnoreCase(context.getResources().getString(R.string.android_test_purchased)))
                        	return;
                    }
                    
                    if(mPurchaseListner!=null)
                    {
                    	mPurchaseListner.OnPurchaseComplete();
                    	mPurchaseListner = null;
                    }
                    	
                } else {
                    
                	if (productId.equals("50_gems_free")) {
                        productName = "50 Gems";
                                                
                    } else if (productId.equals("120_gems_unmanaged")) {
                        productName = "120 Gems";
                                                
                    } else if (productId.equals("300_gems_unmanaged")) {
                        productName = "300 Gems";
                                               
                    }
                	try
                	{	                    
                		FlurryAgent.logEvent("BUY_HINTS_FAILED");
                	}
                	catch (Exception e) {
                		e.printStackTrace();
                	}
                    if (productName != null) {
                    	Toast.makeText(context, "Purchased failed, " + productName, Toast.LENGTH_LONG).show();
						Log.d(TAG, productName + " purchase failed for "
								+ "orderId `" + orderId + "`");
    				} else {
                        Log.d(TAG, "Something messed up in the purchase "
                                  + "request. productId=" + productId);
    				}

                }
                }
        });
        thread.start();
    }

    public static void addPurchaseListner(INotifyPurchase listner)
    {
    	mPurchaseListner = listner;
    }

    /**
     * Notifies the current {@link PurchaseObserver} about the response code
     * received for a purchase request.
     * 
     * @param request The purchase request
     * @param responseCode The response code from the purchase service
     */
    public static void responseCodeReceived(Context context,
            BillingService.RequestPurchase request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRequestPurchaseResponse(request, responseCode);
        }
    }

    /**
     * Notifies the current {@link PurchaseObserver} about the response code
     * received for a restore transactions request.
     * 
     * @param request The restore transactions request
     * @param responseCode The response code from the purchase service
     */
    public static void responseCodeReceived(Context context,
            BillingService.RestoreTransactions request, Consts.ResponseCode responseCode) {
        if (sPurchaseObserver != null) {
            sPurchaseObserver.onRestoreTransactionsResponse(request, responseCode);
        }
    }
}
