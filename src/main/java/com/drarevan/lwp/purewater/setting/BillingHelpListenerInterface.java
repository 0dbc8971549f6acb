/*
 * Callback contract for in-app billing: inventory query results, finished consumption, successful
 * purchases, and a purchase request naming a SKU, list index and storage key.
 */
package com.drarevan.lwp.purewater.setting;

import com.android.linpus.inappbilling.util.Inventory;
import com.android.linpus.inappbilling.util.Purchase;

public interface BillingHelpListenerInterface 
{
	public void handleQueryInventory(Inventory inventory);

	public void onConsumeFinished(Purchase purchase);

	public void purchaseSuccessd(Purchase purchase);

	public void onPurchaseButtonClick(String buyItem_skuId, int buyItem_index,
			String buyItem_dbKey);
}
