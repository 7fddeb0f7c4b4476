/*
 * Loads the active shop banners once from the database at the alternate URL and delivers them as
 * BannerInfo items. It uses the same model and query as BannerRepository, but its provider name is
 * 'ShopBanner'. The single instance is created eagerly. keepSynced marks the location for local
 * caching, and loadShopBanners runs one read filtered on the active flag.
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
import me.selledex.firebase.model.BannerInfo;
import me.selledex.util.FirebaseUrlHelper;

public class ShopBannerRepository implements SyncProvider {

    private static ShopBannerRepository instance = new ShopBannerRepository();

    public static ShopBannerRepository getInstance() {
        return instance;
    }

    private ShopBannerRepository() {
    }

    @Override
    public SyncProvider getParent() {
        return SelledexV1Environment.getInstance();
    }

    public final void keepSynced(){
        String location = FirebaseHelper.buildPath(this, "");
        // keepSynced(true) makes the client keep this location's data current in its local cache
        // even when no listener is attached.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).keepSynced(true);
    }

    public final void loadShopBanners(final Interface.Callback<List<BannerInfo>> callback){

        // Without a callback, no read is started.
        if(callback == null) return;

        String location = FirebaseHelper.buildPath(this, "");
        // The query keeps only children whose active field is true, and it is read once.
        FirebaseDatabase.getInstance(FirebaseUrlHelper.getFirebaseUrlAlt()).getReference().child(location).orderByChild("active").equalTo(true).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<BannerInfo> newList = new ArrayList<>();
                for(DataSnapshot img : dataSnapshot.getChildren()){
                    BannerInfo data = null;
                    try {
                        data  = img.getValue(BannerInfo.class);
                    }catch (Exception e){}
                    if(data != null) newList.add(data);
                }
                // Delivers an empty list when nothing is active.
                callback.onGetResult(newList);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                // The caller sees only error code 0; the DatabaseError is not passed on.
                callback.onGetError(0);
            }
        });
    }



    @Override
    public String getName() {
        return "ShopBanner";
    }
}
