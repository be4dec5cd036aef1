// Stand-in for the store's in-app billing service, which can't be had here. Billing is reported
// as supported, and every purchase request is answered unpaid: the user-cancelled code and the
// cancelled state. Only a test's own call to setAnswersPaid makes it answer paid.
package com.mibevio.dungeons;

import android.content.Context;

public class BillingService {

	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	private static boolean answersPaid = false;
	private Context mContext;

	public static void setAnswersPaid(boolean paid) {
		answersPaid = paid;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.responseCodeReceived(mContext, new RequestPurchase(productId),
				answersPaid ? Consts.ResponseCode.RESULT_OK : Consts.ResponseCode.RESULT_USER_CANCELED);
		ResponseHandler.purchaseResponse(mContext.getApplicationContext(),
				answersPaid ? Consts.PurchaseState.PURCHASED : Consts.PurchaseState.CANCELED,
				productId, "order-" + System.currentTimeMillis(), System.currentTimeMillis(), developerPayload);
		return true;
	}

	public void unbind() {
		mContext = null;
	}
}
