/*
 * Callbacks that a purchase dialog reports back to: an item choice, a gem purchase or a button
 * index.
 */
package com.drarevan.lwp.purewater.setting;

public interface DialogListenerInterface 
{
	public void onPurchaseItemDialogClicked(String name, int position, boolean blueGem, boolean preview);
	public void onPurchaseGemDialogClicked();
	public void onPurchaseDialogClicked(int whichButton);
}
