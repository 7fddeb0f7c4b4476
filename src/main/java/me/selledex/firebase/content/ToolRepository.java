/*
 * Loads game tool entries once from the database at the alternate URL and delivers the ones not
 * marked disabled to a callback. Unlike the banner loaders, no server-side query filters the node:
 * every child is downloaded and the disabled check runs on the client. keepSynced marks the same
 * location for local caching and is separate from the load call.
 */
package me.selledex.firebase.content;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexV1Environment;
import me.selledex.firebase.model.GameToolInfo;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class ToolRepository implements SyncProvider {

    private static ToolRepository instance = new ToolRepository();

    public static ToolRepository getInstance() {
        return instance;
    }

    private ToolRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexV1Environment.getInstance();
    }

    /**
     * Keeps the game tools node synced in the local cache.
     */
    public final void keepSynced(){
        String location = FirebaseHelper.buildPath(this, "");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).keepSynced(true);
    }

    public void loadGameTools(final Interface.Callback<List<GameToolInfo>> callback){

        // A null callback ends the call before any read.
        if(callback == null) return;

        String location = FirebaseHelper.buildPath(this, "");
        // A single-value listener reads the whole node once, so later changes are not delivered.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<GameToolInfo> newList = new ArrayList<>();
                for(DataSnapshot img : dataSnapshot.getChildren()){
                    GameToolInfo data = null;
                    try {
                        data  = img.getValue(GameToolInfo.class);
                    }catch (Exception e){}
                    // Children that fail to map or whose getDisabled() is true are left out, so
                    // the list holds only tools that are not disabled.
                    if(data != null && !data.getDisabled()) newList.add(data);
                }
                callback.onGetResult(newList);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Cancellation is traced and reported to the caller as error code 0.
                Logger.trace("firebase.GameTool", "load", "onCancelled");
                callback.onGetError(0);
            }
        });
    }



    @Override
    public String getName() {
        return "GameTool";
    }
}
