/*
 * Listens to pending grants through GrantsSender and, per value event, forwards the first new
 * grant whose type is neither GRANT_TYPE_0 nor GRANT_TYPE_5. start() attaches once and stop()
 * detaches. reset() also forgets accepted keys, so those grants can be forwarded again.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.selledex.firebase.model.UserIdentityGrants;
import me.selledex.firebase.store.GrantsSender;
import me.selledex.util.Logger;

public class IdentityGrantsSync implements ValueEventListener {

  private boolean syncing;
  private IdentityGrantsListener listener;

  public interface IdentityGrantsListener {

    void onHandleGrantsUpdate(UserIdentityGrants payload);
  }

  /**
   * Survives stop(), so restarting without reset() does not re-deliver keys already accepted.
   */
  private Set<String> seenKeys = new HashSet<>();

  public IdentityGrantsSync(IdentityGrantsListener listener) {
    this.listener = listener;
  }

  public final IdentityGrantsSync start() {
    if (syncing) {
      return this;
    }
    GrantsSender.getInstance().addPendingGrantsListener(this);

    syncing = true;
    return this;
  }

  public final void reset() {
    seenKeys.clear();
    stop();
  }

  public final void stop() {
    GrantsSender.getInstance().removePendingGrantsListener(this);
    syncing = false;
  }

  @Override
  public void onDataChange(DataSnapshot dataSnapshot) {
    List<UserIdentityGrants> items = new ArrayList<>();
    for (DataSnapshot child : dataSnapshot.getChildren()) {
      try {
        UserIdentityGrants item = child.getValue(UserIdentityGrants.class);
        // The two empty branches skip the excluded types without recording their keys.
        if (item.getType() == UserIdentityGrants.GRANT_TYPE_0) {
        } else if (UserIdentityGrants.GRANT_TYPE_5 == item.getType()) {
        } else if (!seenKeys.contains(child.getKey())) {
          seenKeys.add(child.getKey());
          item.setIdentifier(child.getKey());
          items.add(item);

          Logger.trace("IdentityGrantsSyncHandler", "onDataChange", item.getType());
        }
      } catch (Exception ignore) { }
    }
    // At most one grant per event reaches the listener: the first in child order.
    if (items.size() > 0) {
      listener.onHandleGrantsUpdate(items.get(0));
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
