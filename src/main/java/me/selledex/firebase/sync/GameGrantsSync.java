/*
 * Listens to pending grants through GrantsSender and, per value event, forwards the first new
 * grant of type GRANT_TYPE_5, optionally limited to one game type. start() attaches once, stop()
 * detaches, and reset() also forgets the keys already accepted.
 */
package me.selledex.firebase.sync;

import android.text.TextUtils;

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

public class GameGrantsSync implements ValueEventListener {

  /**
   * Makes start() idempotent: a second call, even with another game type, keeps the first type and
   * listener.
   */
  private boolean syncing;

  private String gameType;

  private GameGrantsListener listener;

  public interface GameGrantsListener {

    void onHandleGrantsUpdate(UserIdentityGrants payload);
  }

  /**
   * Keys of grants already accepted. The set survives stop() and is emptied only by reset().
   */
  private Set<String> seenKeys = new HashSet<>();

  public GameGrantsSync(GameGrantsListener listener) {
    this.listener = listener;
  }

  public final GameGrantsSync start(String gameType) {
    if (syncing) {
      return this;
    }

    this.gameType = gameType;
    GrantsSender.getInstance().addPendingGrantsListener(this);

    syncing = true;
    Logger.trace("GameGrantsSyncHandler", "execute", this.gameType);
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
      // Any exception while mapping or reading a child, including a null item, skips that child
      // without ending the loop.
      try {
        UserIdentityGrants item = child.getValue(UserIdentityGrants.class);
        if (UserIdentityGrants.GRANT_TYPE_5 == item.getType() && !seenKeys.contains(child.getKey())) {
          // A null or empty gameType matches grants of every game type.
          if (!TextUtils.isEmpty(gameType)) {
            if (!gameType.equals(item.getGameType())) {
              continue;
            }
          }
          seenKeys.add(child.getKey());
          item.setIdentifier(child.getKey());
          items.add(item);

          Logger.trace("GameGrantsSyncHandler", "onDataChange", item.toJson());
        }
      } catch (Exception ignore) { }
    }
    // Only the first collected grant, in snapshot child order, reaches the listener.
    if (items.size() > 0) {
      listener.onHandleGrantsUpdate(items.get(0));
    }
  }

  @Override
  public void onCancelled(DatabaseError databaseError) {

  }
}
