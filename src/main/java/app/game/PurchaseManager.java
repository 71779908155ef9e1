/*
 * Tracks in-app purchases between the store, the server and the game view. purchasePack keeps each
 * purchase in a persisted list of unacknowledged records and sends an action-4 transaction through
 * AppCallbacks.handleRequest; onResponse drops the record when the matching acknowledgement
 * arrives. restorePurchases resends what remains, queues it as pending and asks for the owned
 * products. The response merges those records in, hands the result to the main view and notifies
 * listeners. Receipts are saved locally, sent for validation, and the answer is passed to the
 * ReceiptManager.
 */
package app.game;

import core.Analytics;
import app.core.ReceiptManager;
import app.core.ScheduledCallback;
import app.model.Item;
import app.model.OwnedProductsRequest;
import app.model.ReceiptValidation;
import app.model.Transaction;
import app.net.GameEvent;
import app.net.GameEventType;
import app.net.GameListener;
import app.settings.PersistentSettings;
import app.settings.PurchaseRecord;
import app.settings.ReceiptRecord;
import app.ui.AppConfig;
import game.view.AppContext;
import game.view.BaseGameView;
import java.util.ArrayList;
import java.util.Iterator;

public class PurchaseManager implements GameListener {
    
    /**
     * Set once by init; getInstance returns null until then.
     */
    private static PurchaseManager instance;
    
    /**
     * Records resent by restorePurchases; the next owned-products response merges them in and then
     * clears the list.
     */
    private ArrayList pendingPurchases;
    /**
     * Purchases sent but not yet acknowledged. The list is loaded in the constructor and saved
     * through saveTempChecksums after each change, so restorePurchases can resend it.
     */
    private ArrayList ownedProducts;
    private ArrayList restoreListeners = new ArrayList();
    private ArrayList purchaseListeners = new ArrayList();
    /**
     * Comes from restorePurchases' showMessage; its negation is passed to applyCheckedLevels.
     */
    private boolean restoring;
    
    private PersistentSettings context;
    private AppCallbacks sender;
    
    private PurchaseManager(PersistentSettings context, AppCallbacks sender) {
        this.pendingPurchases = new ArrayList();
        this.context = context;
        this.sender = sender;
        ownedProducts = context.loadTempChecksums();
    }
    
    
    /**
     * Only the first call creates the instance; later calls are ignored, even when their arguments
     * differ.
     */
    public static void init(PersistentSettings context, AppCallbacks sender) {
        if (instance != null) return;
        
        instance = new PurchaseManager(context, sender);
    }
    
    
    public static PurchaseManager getInstance() {
        return instance;
    }
    
    
    public void addPurchaseListener(OwnedProductsListener li) {
        purchaseListeners.add(li);
    }
    
    
    @Override
    public void onEmpty() {
    }
    
    
    @Override
    public void onLoadingHidden() {
    }
    
    
    /**
     * Pack product ids run from 3000000 to 3999999: 3000000 counts as a pack product, 4000000 does
     * not.
     */
    private boolean isPackProduct(int prodId) {
        return (prodId >= 3000000 && prodId < 4000000);
    }
    
    
    @Override
    public void onResponse(GameEvent response) {
        // Any non-zero error code drops the response after logging, so no branch below runs.
        int error = response.getErrorCode();
        if (error != 0) {
            System.out.println("ERROR from server: " + error);
            return;
        }
        
        if (response.getType() == GameEventType.ECOMMERCE) {
            Transaction res = (Transaction)response;
            int type = res.getAction();
            
            // Action 4 answers the action-4 transactions sent by purchasePack and
            // restorePurchases.
            if (type == 4) {
                // look up the acknowledged purchase among the unacknowledged ones
                PurchaseRecord prod = null;
                ArrayList temp = ownedProducts;
                Iterator iter = temp.iterator();
                // Records are matched on itemId, the pack id set with setItemId, and only the
                // first match is taken.
                while (iter.hasNext()) {
                    PurchaseRecord p = (PurchaseRecord)iter.next();
                    if (p.itemId == res.getItemId()) {
                        prod = p; 
                        break;
                    }
                }

                if (prod != null) {
                    // The record is removed only after the loop has broken out, so the iterator is
                    // never used on a changed list.
                    ownedProducts.remove(prod);
                    // A purchase the store did not confirm is not merged into the owned products.
                    if (!res.isConfirmed()) pendingPurchases.remove(prod);
                    System.out.println("Removing prodId: " + prod.itemId);
                    System.out.println("unAckedPurchasedProducts length: " + ownedProducts.size());
                    context.saveTempChecksums(ownedProducts);
                } else {
                    System.out.println("WARNING: Received ack for a product we have no record of purchasing");
                    // With no matching record, a retry flag schedules RestoreListener with a delay
                    // of 3000 to ask for the owned products again.
                    if (res.shouldRetry()) {
                        Analytics.Instance.schedule(new RestoreListener(), 3000, true);
                    }
                }
            } 
        } else if (response.getType() == GameEventType.GET_PRODUCTS_OWNED) {
            BaseGameView m = (BaseGameView)AppContext.NavigatorInstance.getMainView();
            
            OwnedProductsRequest res = (OwnedProductsRequest)response;
            ArrayList owned = res.getOwnedProducts();
            // Only app 29 gets a separate unacknowledged list. Elsewhere unacked stays null, and
            // every pending non-pack record counts as owned.
            ArrayList unacked = (AppConfig.getActiveApp().id == 29) ? res.getUnackedProducts() : null;
            
            //remove pack products from regular ownedProducts list here
            Iterator it = owned.iterator();
            ArrayList packProds = new ArrayList();
            // For example, an owned list of 12 and 3000005 keeps only 12, while 3000005 moves to
            // packProds.
            while (it.hasNext()) {
                Integer prodId = (Integer)it.next();
                if (isPackProduct(prodId)) {
                    packProds.add(prodId);
                    it.remove();
                }
            }

            ArrayList purchased = pendingPurchases;
            for (int i = 0; i < purchased.size(); i++) {
                PurchaseRecord prod = (PurchaseRecord)purchased.get(i);
                if (!isPackProduct(prod.itemId)) {
                    // A pending record without sin goes to unacked when that list exists.
                    // Otherwise, or when sin is set, its product id counts as owned.
                    if (!prod.sin && unacked != null) {
                        unacked.add(Integer.valueOf(prod.itemId));
                    } else {
                        owned.add(Integer.valueOf(prod.itemId));
                    }
                }
            }
            
            // The view is updated first; only then are pending records cleared and purchase
            // listeners and restore callbacks run.
            m.applyCheckedLevels(owned, unacked, !restoring);

            // Clearing here means a restore's records are merged into one owned-products response
            // only.
            purchased.clear();
            
            //notify listeners of the updated inventory
            for (OwnedProductsListener li : (ArrayList<OwnedProductsListener>)purchaseListeners) {
                li.onOwnedProductsChanged();
            }

            if (restoreListeners.size() > 0) {
                Iterator iter = restoreListeners.iterator();
                ScheduledCallback li;
                while (iter.hasNext()) {
                    li = (ScheduledCallback)iter.next();
                    li.execute();
                }
            }
        } else if (response.getType() == GameEventType.VALIDATE_RECEIPT) {
            // Status, order id and payload come from the server's reply to validateReceipt and are
            // passed straight on.
            ReceiptManager manager = Analytics.Instance.getReceiptManager();
            ReceiptValidation res = (ReceiptValidation)response;
            
            manager.onReceiptValidated(res.getStatus(), res.getOrderId(), res.getPayload());
        }
    }
    
    
    /**
     * sin selects the alternate product id. The record is saved before the request is sent, so if
     * no acknowledgement comes back, restorePurchases resends it.
     */
    public void purchasePack(Item pack, boolean sin, String productId) {
        int prodId = (sin ? pack.getAltProductId() : pack.getProductId());
        
        BaseGameView m = (BaseGameView)AppContext.NavigatorInstance.getMainView();
        m.markPackPurchased(pack.getId(), sin, productId);
        
        PurchaseRecord active = new PurchaseRecord(pack.getId(), prodId, sin, "PACK");
        ownedProducts.add(active);
        context.saveTempChecksums(ownedProducts);
        
        Transaction evt = new Transaction(EventHub.getInstance().getSessionId(), 4, prodId, "PACK");
        evt.setItemId(pack.getId());
        evt.setSin(sin);
        sender.handleRequest(evt);
        
        // The wallet also logs the purchase under the pack code plus _pack, for example QZ_pack.
        String itemName = pack.getCode() + "_pack";
        CurrencyWallet.getInstance().recordPurchase(prodId, false, "PACK", itemName, false);
    }
    
    
    /**
     * Each stored record is resent and queued in pendingPurchases, and wallet sync is suppressed.
     * The owned-products request goes out even when nothing was stored.
     */
    public void restorePurchases(boolean showMessage) {                
        if (ownedProducts.size() > 0) {
            ArrayList temp = ownedProducts;
            Iterator iter = temp.iterator();
            PurchaseRecord p;
            
            while (iter.hasNext()) {
                p = (PurchaseRecord)iter.next();
                Transaction evt = new Transaction(EventHub.getInstance().getSessionId(), 4, p.productId, p.mode);
                evt.setItemId(p.itemId);
                evt.setSin(p.sin);
                pendingPurchases.add(p);
                sender.handleRequest(evt);
            }

            CurrencyWallet.getInstance().setSuppressSync(true);
        }
        
        restoring = showMessage;
        requestOwnedProducts();
    }
    
    
    public void requestOwnedProducts() {
        sender.handleRequest(new OwnedProductsRequest(EventHub.getInstance().getSessionId()));
    }
    
     
    /**
     * The receipt is persisted through savePurchase before the action-3 transaction is sent with
     * product id 0. The wallet id is added only when a CurrencyWallet instance exists.
     */
    public void validateReceipt(String type, String signed, String messageSig, String payload, long orderTime) {
        ReceiptRecord r = new ReceiptRecord(signed, messageSig, type, payload, orderTime);
        context.savePurchase(r);
        
        int userId = EventHub.getInstance().getSessionId();
        Transaction validationTransaction = new Transaction(userId, 3, 0, type);
        
        CurrencyWallet cc = CurrencyWallet.getInstance();
        if (cc != null) {
            validationTransaction.setWalletId(cc.getWalletId());
        }
        
        validationTransaction.setSigned(signed);
        validationTransaction.setSignature(messageSig);
        validationTransaction.setPayload(payload);
        
        validationTransaction.setOrderTime(orderTime);
        
        sender.handleRequest(validationTransaction);
    }
    
    
    /**
     * Scheduled after an unmatched acknowledgement; all it does is ask for the owned products
     * again.
     */
    private class RestoreListener implements ScheduledCallback {

        @Override
        public void execute() {
            PurchaseManager.this.requestOwnedProducts();
        }
        
    }
    
    
    /**
     * Called after each owned-products response has been applied to the main view.
     */
    public interface OwnedProductsListener {
        public void onOwnedProductsChanged();
    }
    
    
}
