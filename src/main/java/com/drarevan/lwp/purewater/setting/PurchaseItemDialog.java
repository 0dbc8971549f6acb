/*
 * An AlertDialog.Builder that each show method fills with a message and buttons and then shows at
 * once. The constructors set only the fields a given dialog needs: the listener for dialogs whose
 * buttons call back, the images for the preview, and the name, position and price for the priced
 * prompt. A builder keeps whatever earlier calls set, so each instance suits one show call.
 */
package com.drarevan.lwp.purewater.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.drarevan.purewater.free.R;

/**
 * The store's item dialogs: confirm an unlock, preview an item, and tell of owned items or of
 * too few gems. Choices go back through DialogListenerInterface.
 */
public class PurchaseItemDialog extends AlertDialog.Builder {

    // the no-ads item, which only paid gems unlock
    private static final int NO_ADS_POSITION = 7;

    /**
     * Null after the one-argument constructor; showNoNeedPurchase, showHasPurchased and
     * showNoEnoughFreeGem never call it, so they still work then.
     */
    private DialogListenerInterface listener;
    private int[] images;
    private String itemName;
    private int position;
    private int price;

    public PurchaseItemDialog(Context context) {
        super(context);
    }

    public PurchaseItemDialog(Context context, DialogListenerInterface listener) {
        super(context);
        this.listener = listener;
    }

    public PurchaseItemDialog(Context context, DialogListenerInterface listener, int[] images, int position) {
        this(context, listener);
        this.images = images;
        this.position = position;
    }

    public PurchaseItemDialog(Context context, DialogListenerInterface listener, String itemName, int position, int price) {
        this(context, listener);
        this.itemName = itemName;
        this.position = position;
        this.price = price;
    }

    public void showNoNeedPurchase() {
        setMessage(R.string.no_need_purchase);
        setPositiveButton(android.R.string.ok, null);
        show();
    }

    public void showHasPurchased() {
        setTitle(itemName);
        setMessage(R.string.item_has_purchased);
        setPositiveButton(android.R.string.ok, null);
        show();
    }

    /**
     * Shows the item's picture and offers to unlock it with free gems.
     */
    public void showPreviewPurchased() {
        ImageView image = new ImageView(getContext());
        // Only the first picture is shown, so images must hold at least one entry.
        image.setImageResource(images[0]);
        setView(image);
        setPositiveButton(R.string.unlock_with_free_gems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The last flag true marks an unlock from the preview, and blueGem is false
                // because the preview offers free gems.
                listener.onPurchaseItemDialogClicked(itemName, position, false, true);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        show();
    }

    /**
     * Asks to unlock the item for its price, in paid gems when blueGem is set, otherwise in free
     * gems.
     */
    public void showSingleChoice(String title, final boolean blueGem) {
        // The no-ads item cannot be had for free gems, so the free-gem prompt is replaced by the
        // buy-gems dialog saying that the paid gems fall short.
        if (!blueGem && position == NO_ADS_POSITION) {
            showNoEnoughGem(true);
            return;
        }
        setTitle(title);
        // E.g. name Koi, price 30, blueGem false gives "Koi: 30 " followed by the free_gems
        // string.
        setMessage(itemName + ": " + price + " "
                + getContext().getString(blueGem ? R.string.gems : R.string.free_gems));
        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes blueGem back so the listener knows which kind of gem was offered; the
                // last flag false marks a store purchase rather than a preview unlock.
                listener.onPurchaseItemDialogClicked(itemName, position, blueGem, false);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        show();
    }

    /**
     * Offers the free-gems page.
     */
    public void showNoEnoughFreeGem(boolean onlyGetFree) {
        setMessage(R.string.no_enough_free_gem);
        setPositiveButton(R.string.tabTitle4_new, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switches MyTab to the tab at index 2 through its static changeTab.
                MyTab.changeTab(2);
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        show();
    }

    /**
     * Offers to buy gems. haveEnoughTotalGem tells that only the paid gems fall short.
     */
    public void showNoEnoughGem(boolean haveEnoughTotalGem) {
        // True, as in the no-ads case above, when total gems suffice but paid gems don't; false
        // when there are too few gems overall.
        setMessage(haveEnoughTotalGem ? R.string.no_enough_paid_gem : R.string.no_enough_gem);
        setPositiveButton(R.string.purchaseGem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This dialog only reports the choice; the listener decides how gems are bought.
                listener.onPurchaseGemDialogClicked();
            }
        });
        setNegativeButton(android.R.string.cancel, null);
        show();
    }
}
