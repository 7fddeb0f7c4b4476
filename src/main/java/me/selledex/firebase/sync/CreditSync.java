/*
 * Mirrors two inventory values, "Credit" and "CrystalCredit", from IdentityInventory into
 * SharedPrefs through two value listeners. start() attaches both once and marks the sync active,
 * so repeated starts add no second pair. stop() detaches both and clears the flag. Each update
 * writes to preferences only when the stored value differs.
 */
package me.selledex.firebase.sync;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import me.selledex.App;
import me.selledex.firebase.store.IdentityInventory;
import me.selledex.util.SharedPrefs;

public class CreditSync {

  /**
   * Guards start() only; stop() removes the listeners whether or not they were attached.
   */
  private boolean active;

  private ValueEventListener creditListener = new ValueEventListener() {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

      int item = 0;

      try {

        // a missing or unreadable value counts as 0
        item = dataSnapshot.getValue(Integer.class);
      } catch (Exception ignore) {

      }

      Context context = App.getInstance().getApplicationContext();
      // Comparing first skips a write for a repeated value: stored 40 and incoming 40 leaves the
      // preference untouched.
      if (SharedPrefs.getUserCreditSd(context) != item) {

        SharedPrefs.setUserCreditSd(context, item);
      }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
  };

  /**
   * Same handling as creditListener, but the value is stored through the
   * getUserCreditS/setUserCreditS pair.
   */
  private ValueEventListener crystalCreditListener = new ValueEventListener() {
    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {

      int item = 0;

      try {

        // a missing or unreadable value counts as 0
        item = dataSnapshot.getValue(Integer.class);
      } catch (Exception ignore) {

      }

      Context context = App.getInstance().getApplicationContext();
      if (SharedPrefs.getUserCreditS(context) != item) {

        SharedPrefs.setUserCreditS(context, item);
      }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
  };

  public void start() {
    if (active) {
      return;
    }
    IdentityInventory.getInstance().addItemListener("Credit", creditListener);
    IdentityInventory.getInstance().addItemListener("CrystalCredit", crystalCreditListener);
    active = true;
  }

  public void stop() {
    IdentityInventory.getInstance().removeItemListener("Credit", creditListener);
    IdentityInventory.getInstance().removeItemListener("CrystalCredit", crystalCreditListener);
    active = false;
  }
}
