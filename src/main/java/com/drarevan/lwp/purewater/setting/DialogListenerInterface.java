package com.drarevan.lwp.purewater.setting;

/**
 * Receives the button choices made in the purchase dialogs.
 */
public interface DialogListenerInterface 
{
	public void onPurchaseItemDialogClicked(String strPay, int whichButton, boolean Ttype, boolean needPayMoney);
	public void onPurchaseGemDialogClicked();
	public void onPurchaseDialogClicked(int whichButton);
}
