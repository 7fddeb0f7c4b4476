/*
 * Reads game entries from the database at the alternate URL and filters them by their enable flag
 * and by Firebase Remote Config switches before handing them to a callback. loadGames reads the
 * whole node once and keeps each game whose type's switch is on; the gameTempleOnly switch hides
 * every listed type except temple. searchGameByKey reads one child by key, and searchGameByType
 * queries for the first child with a matching type. Each search delivers a single GameInfo or
 * error code 0. Results arrive only through the callbacks, because the boolean these searches
 * return is false in every case.
 */
package me.selledex.firebase.content;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.FirebaseHelper;
import me.selledex.firebase.Interface;
import me.selledex.firebase.SyncProvider;
import me.selledex.firebase.backend.SelledexV1Environment;
import me.selledex.firebase.model.GameInfo;
import me.selledex.util.FirebaseUrlHelper;
import me.selledex.util.Logger;

public class GameRepository implements SyncProvider {

    private static GameRepository instance = new GameRepository();

    public static GameRepository getInstance() {
        return instance;
    }

    private GameRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexV1Environment.getInstance();
    }

    /**
     * Keeps the games node synced in the local cache.
     */
    public final void keepSynced(){
        String location = FirebaseHelper.buildPath(this, "");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).keepSynced(true);
    }


    /**
     * Shared by every loadGames call. It is reassigned to the Remote Config singleton for each
     * child read, so it holds a value only after a load has seen at least one child.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Delivers the filtered list once the node is read, or error code 0 on cancellation. Example:
     * an enabled child with type 'bar' is kept only when gameBarEnable is true and gameTempleOnly
     * is false, while an enabled child whose type is not listed in the switch is always kept.
     */
    public void loadGames(final Interface.Callback<List<GameInfo>> callback){

        // Returns without querying when no callback is given.
        if(callback == null) return;

        String location = FirebaseHelper.buildPath(this, "");
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<GameInfo> games = new ArrayList<>();
                for(DataSnapshot child : dataSnapshot.getChildren()){
                    GameInfo data = null;
                    try {
                        data  = child.getValue(GameInfo.class);
                    }catch (Exception e){}
                    remoteConfig = FirebaseRemoteConfig.getInstance();
                    // Disabled or unmappable entries are dropped before any Remote Config flag is
                    // read.
                    if(data == null || !data.getIsEnable()) continue;
                    // getType() must return non-null here, since switching on a null String throws
                    // NullPointerException.
                    switch (data.getType()){
                        case "bar_au":
                            // The '_au' variants have their own flags, separate from the plain
                            // types: 'bar_au' checks gameBarEnEnable while 'bar' checks
                            // gameBarEnable.
                            if(remoteConfig.getBoolean("gameBarEnEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "bar":
                            if(remoteConfig.getBoolean("gameBarEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "school_au":
                            if(remoteConfig.getBoolean("gameSchoolEnEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "school":
                            if(remoteConfig.getBoolean("gameSchoolEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "who":
                            if(remoteConfig.getBoolean("gameWhoEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "church":
                            if(remoteConfig.getBoolean("gameChurchEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "astrology":
                            if(remoteConfig.getBoolean("gameAstrologyEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "rainbow_au":
                            if(remoteConfig.getBoolean("gameRainbowEnEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "rainbow":
                            if(remoteConfig.getBoolean("gameRainbowEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "women_talk":
                            if(remoteConfig.getBoolean("gameWomenTalkEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        case "gift":
                            if(remoteConfig.getBoolean("gameGiftEnable") && !remoteConfig.getBoolean("gameTempleOnly"))
                                games.add(data);
                            break;
                        // Temple ignores gameTempleOnly, so when that flag is on, temple is the
                        // only listed type that can still appear.
                        case "temple":
                            if(remoteConfig.getBoolean("gameTempleEnable"))
                                games.add(data);
                            break;
                        // Types not listed here need no Remote Config flag and are kept whenever
                        // they are enabled.
                        default:
                            games.add(data);
                            break;
                    }
                }
                // The list keeps the order in which the children arrived. An empty list is
                // delivered as a result, not as an error.
                callback.onGetResult(games);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.Game", "load", "onCancelled");
                callback.onGetError(0);
            }
        });
    }

    /**
     * Looks up one game by its child key. The callback gets the GameInfo, or error code 0 when the
     * node is missing, fails to map or the read is cancelled. The method returns false whether or
     * not a query was started, so the return value can't tell the caller whether the callback will
     * fire.
     */
    public boolean searchGameByKey(String key, final Interface.Callback<GameInfo> callback){

        if(key==null || key.isEmpty() || callback == null) return false;

        // The key becomes an extra path segment, so the child is read directly rather than through
        // a query.
        String location = FirebaseHelper.buildPath(this, key);
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                GameInfo data = null;
                try {
                    data  = dataSnapshot.getValue(GameInfo.class);
                }catch (Exception e){}
                // A missing child makes getValue return null. That case is reported as error code
                // 0, the same as a mapping failure.
                if(data == null){
                    callback.onGetError(0);
                }else{
                    callback.onGetResult(data);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.Game", "searchByKey", "onCancelled");
                callback.onGetError(0);
            }
        });

        return false;
    }

    /**
     * Finds the first game whose type field equals the given string. It has the same callback
     * contract and constant false return as searchGameByKey.
     */
    public boolean searchGameByType(final String type, final Interface.Callback<GameInfo> callback){

        if(type==null || type.isEmpty() || callback == null) return false;

        String location = FirebaseHelper.buildPath(this, "");
        // orderByChild with equalTo filters on the type field, and limitToFirst(1) keeps at most
        // one match, the first in the query's order.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).orderByChild("type").equalTo(type).limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // If nothing matches, or the match fails to map, onGetError(0) is called.
                for(DataSnapshot eachEvent : dataSnapshot.getChildren()){
                    GameInfo data = null;
                    try {
                        data  = eachEvent.getValue(GameInfo.class);
                    }catch (Exception e){

                    }
                    if(data != null){
                        callback.onGetResult(data);
                        // Returning here stops the error call after the loop from also firing.
                        return;
                    }
                }
                callback.onGetError(0);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Logger.trace("firebase.Game", "searchByType", "onCancelled");
                callback.onGetError(0);
            }
        });

        return false;
    }



    @Override
    public String getName() {
        return "Game";
    }
}
