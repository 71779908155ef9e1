/*
 * Keeps the player's coin balance in one shared wallet, stores it with a table of net amounts per
 * reason, and sends changes to a transaction ledger. add, spend and grantBonus change the balance
 * and store it, may adjust the reason table and record a transaction, log an analytics event, then
 * notify balance listeners. spend also notifies empty-balance listeners once the balance is zero
 * or below. ECOMMERCE events arriving through onResponse apply confirmed credits and debits
 * without recording them again, and they accept balance snapshots. initialize must run before
 * getInstance returns a wallet.
 */
package app.game;

import core.Analytics;
import app.net.GameEvent;
import app.net.GameEventType;
import app.net.GameListener;
import app.model.Transaction;
import app.screens.InventorySet;
import app.settings.PersistentSettings;
import app.ui.AppConfig;
import game.view.AppContext;
import game.view.PackChoice;

import java.util.ArrayList;
import java.util.Iterator;

public class CurrencyWallet implements GameListener {
   /**
    * Set once by initialize; getInstance returns null until then.
    */
   private static CurrencyWallet instance;
    /**
     * Shared zero-length table, used whenever the last reason entry is removed or the table is
     * cleared.
     */
    public static final int[] emptyArray = new int[0];
   private PersistentSettings store;
   private int balance;
   private InventorySet inventory;
   /**
    * Called in the order added; a listener added twice is called twice, which removeListener
    * undoes by removing every copy.
    */
   private ArrayList listeners = new ArrayList();
   /**
    * Called from spend after the balance drops to zero or below.
    */
   private ArrayList emptyListeners = new ArrayList();
   /**
    * Reason keys, parallel to amounts: keys[i] names the reason whose net amount is amounts[i],
    * and both are saved after every table change.
    */
   private ArrayList keys;
    private int[] amounts;
   private TransactionLog ledger;
   /**
    * Set when keys changed, so adjustEntry saves the reason list only then; amounts are saved on
    * every call.
    */
   private boolean dirty;
   /**
    * Whether the pack screen was opened before; selectPack logs only the first opening.
    */
   private boolean opened;
   /**
    * While true, an action-1 snapshot cannot raise the balance; reset(false) sets it, and any
    * action-1 or action-6 response clears it.
    */
   private boolean suppressSync;

   /**
    * Starts from the stored balance and stored reason table, with the inventory registered as the
    * first balance listener and given this wallet.
    */
   private CurrencyWallet(PersistentSettings settings, TransactionLog log) {
      this.store = settings;
      this.ledger = log;
      this.balance = settings.getLetterCount();
      this.inventory = new InventorySet();
      this.addListener(this.inventory);
      this.inventory.setWallet(this);
      this.opened = settings.hasOpenedCurrency();
      this.keys = settings.loadReasons();
      this.amounts = settings.loadWorkingData();
      // Keep the stored reasons and amounts the same length.
      int idx;
      if (this.keys.size() > this.amounts.length) {
         // Example: 3 stored reasons with 2 amounts keep only the first 2 reasons.
         this.keys = new ArrayList(this.keys.subList(0, this.amounts.length));
      } else if (this.amounts.length > this.keys.size()) {
         // Example: 2 reasons with 3 amounts copy only the first 2 amounts.
         int[] trimmed = new int[this.keys.size()];

         for(idx = 0; idx < this.keys.size(); ++idx) {
            trimmed[idx] = this.amounts[idx];
         }

         this.amounts = trimmed;
      }

   }

   /**
    * Only the first call builds the wallet; later calls ignore their arguments.
    */
   public static void initialize(PersistentSettings settings, TransactionLog log) {
      if (instance == null) {
         instance = new CurrencyWallet(settings, log);
      }

   }

   public static CurrencyWallet getInstance() {
      return instance;
   }

   /**
    * Shortens large counts by truncating division: 2,500,000 gives "2M", 25,000 gives "25K", and
    * 1,000,000 gives "1000K" because both tests are strictly greater than; 10,000 or less is shown
    * in full.
    */
   public static String formatCount(int value) {
      return value > 1000000 ? Integer.toString(value / 1000000) + "M" : (value > 10000 ? Integer.toString(value / 1000) + "K" : Integer.toString(value));
   }

   /**
    * change is the delta for add and spend, but the new balance when setBalance calls with active
    * false.
    */
   private void notifyListeners(int change, boolean active) {
      for(int idx = 0; idx < this.listeners.size(); ++idx) {
         ((CurrencyWallet.BalanceListener)this.listeners.get(idx)).onBalanceChanged(change, active);
      }

   }

   /**
    * Adds delta to the entry for key, appending a new entry for an unknown key and removing the
    * entry when its sum reaches exactly zero, then saves. A null key changes nothing. Example:
    * keys [A, B] with amounts [5, 3] and adjustEntry(-3, "B") leave [A] and [5].
    */
   private void adjustEntry(int delta, String key, boolean fromEvent) {
      if (key != null) {
         int index = this.keys.indexOf(key);
         int idx;
         if (index == -1) {
            int len = this.amounts.length;
            int[] result = new int[this.amounts.length + 1];

            for(idx = 0; idx < this.amounts.length; ++idx) {
               result[idx] = this.amounts[idx];
            }

            this.amounts = result;
            this.amounts[len] = delta;
            this.keys.add(key);
            this.dirty = true;
         } else {
            // An existing key keeps its position; only a sum of exactly zero removes it, so a
            // negative total stays in the table.
            this.amounts[index] += delta;
            if (this.amounts[index] == 0) {
               // Removing by value drops the first equal key, which is the one at index because
               // indexOf returned the first match.
               this.keys.remove(this.keys.get(index));
               // With a single entry the shared empty array is reused instead of a new zero-length
               // one.
               if (this.amounts.length != 1) {
                  int[] result = new int[this.amounts.length - 1];
                  int j = 0;

                  for(idx = 0; idx < this.amounts.length; ++idx) {
                     if (idx != index) {
                        result[j] = this.amounts[idx];
                        ++j;
                     }
                  }

                  this.amounts = result;
               } else {
                  this.amounts = emptyArray;
               }

               this.dirty = true;
            }
         }

         if (this.dirty) {
            this.store.saveReasons(this.keys);
            this.dirty = false;
         }

         this.store.saveWorkingData(this.amounts);
      }

   }

   @Override
   public void onLoadingHidden() {
   }

   @Override
   public void onEmpty() {
   }

   /**
    * Only ECOMMERCE events with status 0 act here. Confirmed credits and debits go to add and
    * spend with record false, so they move the balance and notify listeners without a new ledger
    * transaction or table entry.
    */
   @Override
   public void onResponse(GameEvent event) {
      if (event.getType() == GameEventType.ECOMMERCE) {
         Transaction txn = (Transaction)event;
         if (event.getStatus() == 0) {
            // An unconfirmed action-3 event subtracts its amount from its reason's entry,
            // reversing what add or spend put there; a spend entry of -30 gets 30 back.
            if (txn.getAction() == 3 && !event.isConfirmed()) {
               this.adjustEntry(-txn.getAmount(), txn.getReason(), true);
            }

            if (txn.getAction() == 3) {
               if (txn.isConfirmed()) {
                  this.add(txn.getAmount(), false, txn.getReason(), txn.getDetail(), false, null);
               }
            } else if (txn.getAction() == 4) {
               if (txn.isConfirmed()) {
                  this.spend(txn.getAmount(), false, txn.getReason(), null, false);
               }
            } else if (txn.getAction() == 6) {
               // This snapshot overwrites the balance outright and ends any suppression set by
               // reset.
               this.setBalance(txn.getBalance());
               this.suppressSync = false;
            } else if (txn.getAction() == 1) {
               // The server value is taken only when it is above the wallet's balance and neither
               // is below the stored count. Example: balance 50, stored 50, server 80 gives 80;
               // server 40 leaves 50; with suppressSync set nothing changes.
               if (!this.suppressSync && this.balance < txn.getBalance() && this.store.getLetterCount() <= this.balance && this.store.getLetterCount() <= txn.getBalance()) {
                  this.setBalance(txn.getBalance());
               }

               // Suppression lasts for one such response, whether or not the balance moved.
               this.suppressSync = false;
            }
         }
      }

   }

   public void addListener(CurrencyWallet.BalanceListener listener) {
      this.listeners.add(listener);
   }

   public void addEmptyListener(CurrencyWallet.EmptyBalanceListener handler) {
      this.emptyListeners.add(handler);
   }

   /**
    * Removes delta coins unless delta is 0 or the active game is read-only; the table, ledger and
    * listeners see the negative change. Example: balance 100, spend(30, true, "HINT", c, true)
    * leaves 70, records -30 under HINT and logs the event as the app code, an underscore and c.
    * Empty-balance listeners run after the balance listeners.
    */
   public void spend(int delta, boolean record, String key, String category, boolean useCategory) {
      if (delta != 0 && (AppContext.instance.getSession().getActiveGame() == null || !AppContext.instance.getSession().getActiveGame().isReadOnly())) {
         this.balance -= delta;
         int sessionId = EventHub.getInstance().getSessionId();
         int change = delta * -1;
         this.store.setLetterCount(this.balance);
         if (record) {
            this.adjustEntry(change, key, false);
            this.ledger.record(new Transaction(sessionId, 3, change, key));
         }

         // Without a category nothing goes to analytics; the logged value is delta, positive.
         if (category != null) {
            String eventName;
            if (useCategory) {
               eventName = AppConfig.getActiveApp().code + "_" + category;
            } else {
               eventName = category;
            }

            Analytics.Instance.getTracker().logCurrency(eventName, key, delta);
         }

         this.notifyListeners(change, true);
         if (this.balance <= 0) {
            Iterator iterator = this.emptyListeners.iterator();

            while(iterator.hasNext()) {
               CurrencyWallet.EmptyBalanceListener handler = (CurrencyWallet.EmptyBalanceListener)iterator.next();
               handler.onBalanceEmpty();
            }
         }

      }
   }

   /**
    * Shows the inventory for the chosen pack; the first opening also stores the opened flag and
    * sends one analytics event.
    */
   public void selectPack(PackChoice choice) {
      this.inventory.setPack(choice);
      AppContext.instance.show(this.inventory);
      if (!this.opened) {
         this.opened = true;
         this.store.markCurrencyOpened();
         Analytics.Instance.getTracker().logEvent("has_opened_pack_currency");
      }

   }

   public int getBalance() {
      return this.balance;
   }

   /**
    * Same formatting as formatCount, applied to the shared wallet's balance.
    */
   public String getBalanceText() {
      int value = getInstance().getBalance();
      return value > 1000000 ? Integer.toString(value / 1000000) + "M" : (value > 10000 ? Integer.toString(value / 1000) + "K" : Integer.toString(value));
   }

   public int getPackCount(int type, int index) {
      return this.inventory.getCount(type, index);
   }

   /**
    * Credits amount unless it is 0 or the active game is read-only. trackEntry adds it to the
    * reason table; record sends an action-3 transaction and an analytics event. reason must be
    * non-null when record is true or an item is passed, since startsWith is called on it.
    */
   public void add(int amount, boolean record, String reason, String detail, boolean trackEntry, ProgressItem item) {
      if (amount != 0 && (AppContext.instance.getSession().getActiveGame() == null || !AppContext.instance.getSession().getActiveGame().isReadOnly())) {
         this.balance += amount;
         if (trackEntry) {
            this.adjustEntry(amount, reason, false);
         }

         this.store.setLetterCount(this.balance);
         if (record) {
            int sessionId = EventHub.getInstance().getSessionId();
            Transaction txn = new Transaction(sessionId, 3, amount, reason);
            txn.setDetail(detail);
            this.ledger.record(txn);
            int dashIndex;
            String category;
            // Bonus reasons carry a "-suffix" that is dropped for analytics.
            if (reason.startsWith("BONUS") && (dashIndex = reason.lastIndexOf('-')) > 0) {
               // Example: "BONUS_DAY-3" gives "BONUS_DAY"; "BONUS" with no dash stays whole.
               category = reason.substring(0, dashIndex);
            } else {
               category = reason;
            }

            // With an item, the analytics key gets the origin name in front, as in name_EARN.
            String title = item != null ? item.getOriginName() : null;
            String key;
            if (title != null) {
               key = title + "_" + category;
            } else {
               key = category;
            }

            Analytics.Instance.getTracker().logCurrency(key, category, amount);
         }

         this.notifyListeners(amount, true);
         // Only EARN and BONUS reasons reach the item, after the listeners ran; addPoints also
         // marks the item active.
         if (item != null && ("EARN".equals(reason) || reason.startsWith("BONUS"))) {
            item.addPoints(amount);
         }

      }
   }

   /**
    * Unlike add, there is no zero or read-only check. The table and the ledger are always
    * updated, with the purchase details carried on the transaction.
    */
   public void grantBonus(int amount, String reason, String orderId, String productId, String detail, String token, long time) {
      this.balance += amount;
      this.adjustEntry(amount, reason, false);
      this.store.setLetterCount(this.balance);
      int sessionId = EventHub.getInstance().getSessionId();
      Transaction txn = new Transaction(sessionId, 3, amount, reason);
      txn.setProductId(productId);
      txn.setDetail(detail);
      txn.setToken(token);
      txn.setTime(time);
      txn.setOrderId(orderId);
      this.ledger.record(txn);
      Analytics.Instance.getTracker().logCurrency(reason, reason, amount);
      this.notifyListeners(amount, true);
   }

   public void recordBalance(boolean reset) {
      int sessionId = EventHub.getInstance().getSessionId();
      // Applied in onResponse, an action-6 snapshot forces the balance, while an action-1 snapshot
      // may only raise it.
      Transaction txn = new Transaction(sessionId, reset ? 6 : 1);
      txn.setBalance(this.balance);
      this.ledger.record(txn);
   }

   /**
    * clear wipes the reason table and sends a forcing snapshot. Otherwise each entry is sent again
    * as an action-3 transaction while the table is kept, suppressSync is set if any were sent, and
    * a raise-only snapshot follows.
    */
   public void reset(boolean clear) {
      int sessionId = EventHub.getInstance().getSessionId();
      if (clear) {
         this.keys.clear();
         this.amounts = emptyArray;
         this.store.saveReasons(this.keys);
         this.store.saveWorkingData(this.amounts);
         this.recordBalance(true);
      } else {
         if (this.keys.size() > 0) {
            for(int idx = 0; idx < this.keys.size(); ++idx) {
               this.ledger.record(new Transaction(sessionId, 3, this.amounts[idx], (String) this.keys.get(idx)));
            }

            this.suppressSync = true;
         }

         this.recordBalance(false);
      }

   }

   public void removeEmptyListener(CurrencyWallet.EmptyBalanceListener handler) {
      this.emptyListeners.remove(handler);
   }

   // A screen adds itself on each resume, so every copy goes.
   public void removeListener(CurrencyWallet.BalanceListener listener) {
      while(this.listeners.remove(listener)) {
      }
   }

   /**
    * Replaces the balance without a transaction; listeners get the new balance with active false,
    * not a delta.
    */
   public void setBalance(int value) {
      this.balance = value;
      this.store.setLetterCount(value);
      this.notifyListeners(value, false);
   }

   /**
    * Logs a purchase made with the store; the balance does not change. With record the ledger gets
    * it too, and with useCategory the event is named after the active app, as in spend.
    */
   public void recordPurchase(int productId, boolean record, String key, String category, boolean useCategory) {
      if (record) {
         this.ledger.record(new Transaction(EventHub.getInstance().getSessionId(), 4, productId, key));
      }

      String eventName = useCategory ? AppConfig.getActiveApp().code + "_" + category : category;
      Analytics.Instance.getTracker().logCurrency(eventName, key, productId);
   }

   // The id the wallet's transactions carry.
   public int getWalletId() {
      return EventHub.getInstance().getSessionId();
   }

   public void setSuppressSync(boolean suppress) {
      this.suppressSync = suppress;
   }

   public void setPackEntry(int type, int index) {
      this.inventory.setCount(type, index);
   }

   /**
    * Notified from spend only.
    */
   public interface EmptyBalanceListener {
      void onBalanceEmpty();
   }

   /**
    * active is true from add, spend and grantBonus, where change is the delta, and false from
    * setBalance, where change is the balance.
    */
   public interface BalanceListener {
      void onBalanceChanged(int change, boolean active);
   }
}
