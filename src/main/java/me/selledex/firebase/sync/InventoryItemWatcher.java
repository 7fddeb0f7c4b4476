/*
 * Watches one inventory tool entry by key through IdentityInventory and reports its integer value,
 * with the key, to the listener on each change. subscribe() and unsubscribe() add and remove this
 * same instance, so both must be called on one object.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.firebase.store.IdentityInventory;

public class InventoryItemWatcher implements ValueEventListener {

  public interface InventoryListener {

    void onInventoryUpdate(String itemKey, int itemValue);
  }

  private String itemKey;
  private InventoryListener listener;

  public InventoryItemWatcher(String itemKey, InventoryListener listener) {
    this.itemKey = itemKey;
    this.listener = listener;
  }

  public final void subscribe() {
    IdentityInventory.getInstance().addToolListener(itemKey, this);
  }

  public final void unsubscribe() {
    IdentityInventory.getInstance().removeToolListener(itemKey, this);
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {

    int item = 0;

    try {

      // a missing or unreadable value counts as 0
      item = dataSnapshot.getValue(Integer.class);
    } catch (Exception ignore) {

    }

    // The listener is called even when the value could not be read, and then receives 0.
    listener.onInventoryUpdate(itemKey, item);
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
