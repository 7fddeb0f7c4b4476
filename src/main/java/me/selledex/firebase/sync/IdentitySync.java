/*
 * Keeps UserIdentityRecord in step with identity data from the Identity store. subscribe()
 * registers one shared listener per identity ID and remembers the ref, so unsubscribeAll() can
 * detach each listener with the same ref and ID pair before forgetting them all. Each valid update
 * is written to the record.
 */
package me.selledex.firebase.sync;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import me.selledex.firebase.model.UserIdentity;
import me.selledex.firebase.store.Identity;
import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.util.Logger;

public class IdentitySync {


  /**
   * Raw map from identity ID to the ref used when subscribing. Its keys block a second listener
   * for the same ID, even with a different ref.
   */
  private Map pending;

  public IdentitySync() {
    pending = new HashMap<>();
  }

  private ValueEventListener identityListener = new ValueEventListener() {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
      UserIdentity identity = null;
      try {
        identity = dataSnapshot.getValue(UserIdentity.class);
      } catch (Exception e) {
        Logger.trace("IdentitySyncHandler", "onDataChange", "err1", e.getMessage());
      }
      // Parse failures and invalid identities are only traced, and the record is left unchanged.
      if (null != identity && identity.isValid()) {
        // The changed flag feeds only the trace; the record is updated whether or not it differs.
        boolean changed = !UserIdentityRecord.get(identity.getIdentityID()).equals(identity);
        Logger.trace("IdentitySyncHandler", "onDataChange", changed, identity.getIdentityID());
        UserIdentityRecord.update(identity);
      } else {
        Logger.trace("IdentitySyncHandler", "onDataChange", "err2");
      }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
  };

  public final void subscribe(String identityID, String identityRef) {

    if (!pending.containsKey(identityID)) {

      Logger.trace("IdentitySyncHandler", "execute", identityRef, identityID);

      pending.put(identityID, identityRef);

      Identity.getInstance().addIdentityListenerForApp(identityRef, identityID, identityListener);
    }
  }

  public final void unsubscribeAll() {

    for (Map.Entry item: (Set<Map.Entry>) pending.entrySet()) {

      Identity.getInstance().removeIdentityListenerForApp((String) item.getValue(), (String) item.getKey(), identityListener);
    }

    // Clearing after detaching lets later subscribe calls attach the same IDs again.
    pending.clear();
  }
}
