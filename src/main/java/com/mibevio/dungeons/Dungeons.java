/*
 * Purchase screen that sells in-app products through BillingService and can also start one
 * purchase directly with its layout hidden. onCreate builds a Handler-backed observer, registers
 * it with ResponseHandler, creates the billing service and the purchase database, and checks
 * billing support. The observer later enables the buttons, records purchased item ids and, in
 * hidden mode, closes the activity once the purchase request is answered. Each buy path sends one
 * requestPurchase with a product id and shows the not-supported dialog when the request cannot be
 * sent. onStart and onStop register and unregister the observer, and onDestroy releases the
 * database, the service binding and the view drawables.
 */
package com.mibevio.dungeons;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.solrirel.logoquiz.R;
import com.solrirel.logoquiz.category.CategoryLogo;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class Dungeons extends Activity implements View.OnClickListener{
	private static final String TAG = Dungeons.class.getSimpleName();

    /**
     * Ids passed to showDialog and resolved in onCreateDialog; they must stay distinct, or one id
     * would build the other's dialog.
     */
    private static final int DIALOG_CANNOT_CONNECT_ID = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    
    private BillingService mBillingService;
    private PurchaseDatabase mPurchaseDatabase;
    /**
     * Receives billing callbacks and reads and writes this activity's buttons and fields through
     * the enclosing instance.
     */
    private DungeonsPurchaseObserver mDungeonsPurchaseObserver;
    private Handler mHandler;

    /**
     * Preference key set to true after a successful restore of transactions, kept in this
     * activity's own private preferences.
     */
    private static final String DB_INITIALIZED = "db_initialized";
    
    private Cursor mOwnedItemsCursor;
    /**
     * Product ids reported as PURCHASED while this activity lives; onPurchaseStateChange only adds
     * to it.
     */
    private Set<String> mOwnedItems = new HashSet<String>();
    private Button gems50, gems120, gems300, laterButton;
    private CategoryLogo categoryLogo;
    
    /**
     * Both are read from the launching intent in setupWidgets, and they default to false when the
     * extras are absent.
     */
    private boolean isGameInPlay,isGameInCategory;
 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create the Handler that will be used to pass messages
        // to the DungeonsPurchaseObserver.
        mHandler = new Handler();
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
        mBillingService = new BillingService();
        mBillingService.setContext(this);

        // We need to get the purchase database as well.
        mPurchaseDatabase = new PurchaseDatabase(this);

        // Set up the layout and initialize the purchase buttons.
        setContentView(R.layout.purchase_main);
        setupWidgets();

        // Check if billing is supported.
        ResponseHandler.register(mDungeonsPurchaseObserver);
        // If the support check cannot even be sent, only the cannot-connect dialog appears and no
        // direct purchase starts, even when SHOW_DIALOG was set.
        if (!mBillingService.checkBillingSupported()) {
            showDialog(DIALOG_CANNOT_CONNECT_ID);
        }
        else if(getIntent().getBooleanExtra("SHOW_DIALOG", false)){
        	// Hidden mode: the purchase layout disappears, and isOnlyDialogShown makes the
        	// observer finish the activity once the purchase request is answered.
        	findViewById(R.id.purchase_parent_layout).setVisibility(View.GONE);
        	findViewById(R.id.purchase_parent_layout).setOnClickListener(this);
        	isOnlyDialogShown  = true;
            // Because SHOW_DIALOG was true, getExtras is not null here. A missing INAPP_TYPE reads
            // as 0 and buys gems. Any value other than 0, 1, 2, 5 or 6 starts nothing and leaves
            // the activity open with its layout hidden.
            if(getIntent().getExtras().getInt("INAPP_TYPE") == 0)
              buy50Gems();
            else if(getIntent().getExtras().getInt("INAPP_TYPE") == 1)
              buy50Hints();
            else if(getIntent().getExtras().getInt("INAPP_TYPE") == 5)
                buySuperHardLevel();  
            else if(getIntent().getExtras().getInt("INAPP_TYPE") == 6)
                removeAds();  
            else if(getIntent().getExtras().getInt("INAPP_TYPE") == 2)
               buy40Bombs();
        }
    }
    
    /**
     * Requests the ad-removal product once; if the request cannot be sent, it logs an analytics
     * event and shows the not-supported dialog.
     */
    private void removeAds() { 
        if (!mBillingService.requestPurchase("com.solrirel.logoquiz.removeads", new String("1"))) {
         	  // The analytics call is wrapped so that a failure inside it cannot stop the dialog
         	  // from showing.
         	  try {
  				FlurryAgent.logEvent("FAILED_BUY_HINTS_50");
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
         	 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
	}

	/**
	 * Same request-then-dialog flow as removeAds, used for the extra-hard level product.
	 */
	private void buySuperHardLevel() { 
        if (!mBillingService.requestPurchase("com.solrirel.logoquiz.buyextrahardlevel", new String("1"))) {
         	  try {
  				FlurryAgent.logEvent("FAILED_BUY_HINTS_50");
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
         	 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
	}
	
	/**
	 * Set only in hidden mode; onRequestPurchaseResponse then finishes the activity whatever the
	 * response code.
	 */
	private boolean isOnlyDialogShown;
	/**
	 * Walks the view tree depth first and clears each background drawable's callback so that
	 * drawables no longer refer back to their views, then empties each group.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	      view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	        unbindDrawables(((ViewGroup) view).getChildAt(i));
	      }
	      // AdapterView subclasses throw UnsupportedOperationException from removeAllViews, so
	      // those groups keep their children.
	      try {
	    	  ((ViewGroup) view).removeAllViews();
		} catch (UnsupportedOperationException e) {
		}
	     
	    }
	  }


	  @Override
	  protected void onStart() {
	    super.onStart();
	    // Paired with onStop so that responses arriving while the activity is stopped skip this
	    // observer; onCreate also registers it before the support check.
	    ResponseHandler.register(mDungeonsPurchaseObserver);
	  }

	  @Override
	  protected void onStop() {
	    super.onStop();
	    ResponseHandler.unregister(mDungeonsPurchaseObserver);
	  }

	   @Override
	   protected void onDestroy() {
	    super.onDestroy();
	    // After this the database and the service binding are released, so no billing or database
	    // call may follow onDestroy.
	    mPurchaseDatabase.close();
	    mBillingService.unbind();
	    unbindDrawables(findViewById(R.id.purchase_parent_layout));
	    System.gc();
	    Runtime.getRuntime().gc();
	}

    /**
     * Builds dialogs for the legacy showDialog mechanism; an unknown id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            dialog = createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        default:
            dialog = null;
            break;
        }
        return dialog;
    }

    /**
     * Creates a dialog for display to the user.
     * @param titleId the resource id for the string to display for the title of
     * the dialog
     * @param messageId the resource id for the string to display for the message
     * of the dialog
     * @return the dialog to display
     */
    private Dialog createDialog(int titleId, int messageId) {
        // The help link gets the device's locale filled in, so Learn more opens a page in the
        // user's language and region.
        String helpUrl = replaceLanguageAndRegion(getString(R.string.help_url));
        Log.i(TAG, helpUrl);
        final Uri helpUri = Uri.parse(helpUrl);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog can't be cancelled, so the user must press OK, which only closes it, or Learn
        // more, which sends an ACTION_VIEW intent for the help URI.
        builder.setTitle(titleId)
            .setIcon(android.R.drawable.stat_sys_warning)
            .setMessage(messageId)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(R.string.learn_more, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, helpUri);
                    startActivity(intent);
                }
            });
        return builder.create();
    }

    /**
     * Replaces the language and/or country of the device into the given string.
     * The pattern "%lang%" will be replaced by the device's language code and
     * the pattern "%region%" will be replaced with the device's country code.
     *
     * @param url the string to transform
     * @return the string with replacements
     */
    private String replaceLanguageAndRegion(String url) {
        // Substitute language and or region if present in string
        if (url.contains("%lang%") || url.contains("%region%")) {
            // With a default locale of en_US, "%lang%-%region%" becomes "en-us"; a string that
            // contains neither token is returned unchanged.
            Locale locale = Locale.getDefault();
            url = url.replace("%lang%", locale.getLanguage().toLowerCase());
            url = url.replace("%region%", locale.getCountry().toLowerCase());
        }
        return url;
    }

    /**
     * Binds the three purchase buttons and Later to this activity's click handler and reads the
     * game context from the intent.
     */
    private void setupWidgets(){
    	
    	gems50 = (Button)findViewById(R.id.one_dollar);
    	gems50.setOnClickListener(this);
    	
    	gems120 = (Button)findViewById(R.id.two_dollars);
    	gems120.setOnClickListener(this);
    	
    	gems300 = (Button)findViewById(R.id.four_dollars);
    	gems300.setOnClickListener(this);
    	 
    	laterButton = (Button)findViewById(R.id.later_button);
    	// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
    	// then leaves the button with no background.
    	int imgID =  getResources().getIdentifier("purchase_later_pressed", "drawable", getApplication().getPackageName()); 
    	laterButton.setBackgroundResource(imgID);
    	laterButton.setOnClickListener(this); 
        // onClick changes this label to Done after any purchase button is tapped.
        laterButton.setText("Later");
        
        isGameInPlay = getIntent().getBooleanExtra("isGameInPlay", false); 
        isGameInCategory = getIntent().getBooleanExtra("isGameInCategory", false); 
        // LOGO is only read in category mode; otherwise categoryLogo stays null.
        if(isGameInCategory)
        	categoryLogo = (CategoryLogo)getIntent().getSerializableExtra("LOGO");
        	
    }
    
    /**
     * Reads the _id column from every row the purchase database returns. getColumnIndexOrThrow
     * throws if that column is absent, and the finally block closes the cursor in either case.
     */
    private void doInitializeOwnedItems() {
        Cursor cursor = mPurchaseDatabase.queryAllPurchasedItems();
        if (cursor == null) {
            // null cursor means nothing was owned
            return;
        }

        Set<String> ownedItems = new HashSet<String>();
        try {
            int productIdCol = cursor.getColumnIndexOrThrow("_id");
            while (cursor.moveToNext()) {
                String productId = cursor.getString(productIdCol);
                ownedItems.add(productId);
            }
        } finally {
            cursor.close();
        }
    }

	
    @Override
    public void onBackPressed() {
    	
    	super.onBackPressed(); 
	}

	/**
	 * Sends one request for the gem product; if it fails, only the dialog is shown, with no
	 * analytics event.
	 */
	private void buy50Gems(){ 
        if (!mBillingService.requestPurchase("50_gems_free", new String("1"))) {
        	 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }
    
    /**
     * Logs a request event before asking billing and a failure event if the request cannot be
     * sent, then shows the not-supported dialog.
     */
    private void buy50Hints(){
    	  try {
 			FlurryAgent.logEvent("REQUEST_BUY_HINTS_50");
 			
 		} catch (Exception e) {
 			e.printStackTrace();
 			
 		}
    	  if (!mBillingService.requestPurchase("com.solrirel.logoquiz.hints.packageone", new String("1"))) { 
    		  try {
    				FlurryAgent.logEvent("FAILED_BUY_HINTS_50");
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
         	 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
     }
    
    /**
     * Same request-or-dialog flow for the bomb pack, with no analytics event.
     */
    private void buy40Bombs(){
    	
        if (!mBillingService.requestPurchase("com.solrirel.logoquiz.bomb.packageone", new String("1"))) { 
       	 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID); 
       }
    }

	/**
	 * Buttons are matched by reference. Each purchase button relabels Later to Done whether or not
	 * its request was sent, and Later goes back, which by default finishes this activity.
	 */
	@Override
	public void onClick(View v) {

         if(laterButton == v) 
        	 onBackPressed();
         else if(v == gems50)
         {
        	 buy50Gems();
             laterButton.setText("Done");

         }
         
         else if (v == gems120){
        	 if (!mBillingService.requestPurchase("120_gems_unmanaged", new String("1"))) {
        		 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        	 }
             laterButton.setText("Done");

         }
         
         else if (v == gems300){
        	 if (!mBillingService.requestPurchase("300_gems_unmanaged", new String("1"))) {
        		 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        	 }
             laterButton.setText("Done"); 

         }
		
	}
	
    /**
     * A {@link PurchaseObserver} is used to get callbacks when Android Market sends
     * messages to this application so that we can update the UI.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
            super(Dungeons.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported) {
            Log.i(TAG, "supported: " + supported);
            if (supported) {
                gems50.setEnabled(true);
                gems120.setEnabled(true);
                gems300.setEnabled(true);
            } else {
                 showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
            }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            Log.i(TAG, "onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);

            // Only the PURCHASED state adds the id; every other state leaves mOwnedItems
            // unchanged, and ids are never removed.
            if (purchaseState == Consts.PurchaseState.PURCHASED) {
                mOwnedItems.add(itemId);
            }
            // The cursor is refreshed only if one has been opened.
            if (mOwnedItemsCursor != null) {
                mOwnedItemsCursor.requery();
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            Log.d(TAG, request.mProductId + ": " + responseCode);
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.i(TAG, "purchase was successfully sent to server");
            } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                Log.i(TAG, "user canceled purchase");
                
            } else {
                Log.i(TAG, "purchase failed");
            }
 
            
            // In hidden mode the activity closes after any response, including a cancel or a
            // failure, because its layout is hidden and there is nothing to return to.
            if(isOnlyDialogShown)
            	finish();
        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
            if (responseCode == Consts.ResponseCode.RESULT_OK) {
                Log.d(TAG, "completed RestoreTransactions request");
                // Update the shared preferences so that we don't perform
                // a RestoreTransactions again.
                SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
                // getPreferences belongs to this activity alone, and commit writes the flag
                // synchronously before returning.
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean(DB_INITIALIZED, true);
                edit.commit();
            } else {
                Log.d(TAG, "RestoreTransactions error: " + responseCode);
            }
        }
    }

}
