/*
 * Mirrors game entries received as GameInfo into Realm and reads them back with defaults in place
 * of nulls. The copying constructor fills a row from a GameInfo. set swaps the whole stored table
 * for a new list in one background transaction, loadAll hands the current rows to a listener, and
 * clearAll empties the table. Text getters turn null into "", except protocol, which becomes
 * "mqtt"; a missing order reads as 0 and a missing enable flag as false.
 */
package me.selledex.realm.model;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.List;

import me.selledex.firebase.model.GameInfo;
import me.selledex.realm.CollectionChangeListener;

public class GameInfoEntity extends RealmObject {

    /**
     * Primary key, so insertOrUpdate in set overwrites a row with the same identityID instead of
     * adding a second one.
     */
    @PrimaryKey
    public String identityID;
    public String title;
    public String content;
    public String button;
    public String imageUrl;
    public String iconUrl;
    public String rule;
    public String type;
    public String backgroundUrl;
    public String admin;
    public String avatarUrl;
    /**
     * Boxed so a row never given an order can hold null, which getOrder turns into 0; the int
     * setter itself can never store null.
     */
    public Integer order;
    private String conditionLabel;
    private String conditionLabelColor;
    private String recentlyIconUrl;
    private String cardIconUrl;
    /**
     * Boxed for the same reason; setIsEnable takes a primitive, so only rows never given a value
     * fall back to false in getIsEnable.
     */
    private Boolean isEnable;
    private String category;
    private String protocol;



    private static final String TAG = "RlmGameInfo";

    public GameInfoEntity() {
    }

    /**
     * Copies every stored field from the GameInfo, so a field added to the entity must also be
     * copied here or set will write it as null.
     */
    public GameInfoEntity(GameInfo gameInfo) {
        this.setIdentityID(gameInfo.getIdentityID());
        this.setTitle(gameInfo.getTitle());
        this.setContent(gameInfo.getContent());
        this.setButton(gameInfo.getButton());
        this.setImageUrl(gameInfo.getImageUrl());
        this.setIconUrl(gameInfo.getIconUrl());
        this.setRule(gameInfo.getRule());
        this.setType(gameInfo.getType());
        this.setBackgroundUrl(gameInfo.getBackgroundUrl());
        this.setAdmin(gameInfo.getAdmin());
        this.setAvatarUrl(gameInfo.getAvatarUrl());
        this.setOrder(gameInfo.getOrder());
        this.setConditionLabel(gameInfo.getConditionLabel());
        this.setConditionLabelColor(gameInfo.getConditionLabelColor());
        this.setRecentlyIconUrl(gameInfo.getRecentlyIconUrl());
        this.setCardIconUrl(gameInfo.getCardIconUrl());
        this.setIsEnable(gameInfo.getIsEnable());
        this.setCategory(gameInfo.getCategory());
        this.setProtocol(gameInfo.getProtocol());
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIdentityID(String identityID) {
        this.identityID = identityID;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * Takes a primitive, so the caller must pass an actual value; a null Integer would fail on
     * unboxing before reaching the field.
     */
    public void setOrder(int order) {
        this.order = order;
    }

    public void setConditionLabel(String conditionLabel) { this.conditionLabel = conditionLabel; }

    public void setConditionLabelColor(String conditionLabelColor) { this.conditionLabelColor = conditionLabelColor; }

    public void setRecentlyIconUrl(String recentlyIconUrl) { this.recentlyIconUrl = recentlyIconUrl; }

    public void setCardIconUrl(String cardIconUrl) { this.cardIconUrl = cardIconUrl; }

    public void setIsEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return this.title != null ? this.title : "";
    }

    public String getContent() {
        return this.content != null ? this.content : "";
    }

    public String getButton() {
        return this.button != null ? this.button : "";
    }

    public String getImageUrl() {
        return this.imageUrl != null ? this.imageUrl : "";
    }

    public String getIconUrl() {
        return this.iconUrl != null ? this.iconUrl : "";
    }

    public String getIdentityID() {
        return this.identityID != null ? this.identityID : "";
    }

    public String getRule() {
        return this.rule != null ? this.rule : "";
    }

    public String getType() {
        return this.type != null ? this.type : "";
    }

    public String getBackgroundUrl() {
        return this.backgroundUrl != null ? this.backgroundUrl : "";
    }

    public String getAdmin() {
        return this.admin != null ? this.admin : "";
    }

    public String getAvatarUrl() {
        return this.avatarUrl != null ? this.avatarUrl : "";
    }

    public int getOrder() {
        return this.order != null ? this.order : 0;
    }

    public String getConditionLabel() {
        return this.conditionLabel != null ? this.conditionLabel : "";
    }

    public String getConditionLabelColor() {
        return this.conditionLabelColor != null ? this.conditionLabelColor : "";
    }

    public String getRecentlyIconUrl() {
        return this.recentlyIconUrl != null ? this.recentlyIconUrl : "";
    }

    public String getCardIconUrl() {
        return this.cardIconUrl != null ? this.cardIconUrl : "";
    }

    public boolean getIsEnable() {
        return this.isEnable != null ? this.isEnable : false;
    }

    public String getCategory() {
        return this.category != null ? this.category : "";
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    /**
     * Unlike the other text getters, a null protocol yields "mqtt" rather than "", so callers
     * always get a protocol name.
     */
    public String getProtocol() {
        return this.protocol != null ? this.protocol : "mqtt";
    }

    /**
     * Replaces the table wholesale inside one async transaction: it deletes every existing row
     * first, then inserts the converted list, so entries absent from GameInfos vanish and the
     * delete and insert land in one commit. onSuccess runs after that commit. An empty list leaves
     * the table empty; two entries sharing one identityID leave only the later one, because
     * insertOrUpdate upserts by primary key.
     */
    public static void set(List<GameInfo> GameInfos, Realm.Transaction.OnSuccess onSuccess) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmResults<GameInfoEntity> entities = realm.where(GameInfoEntity.class)
                        .findAll();
                entities.deleteAllFromRealm();

                List<GameInfoEntity> rlmEntities = new ArrayList<>();
                for (GameInfo gameInfo : GameInfos) {
                    rlmEntities.add(new GameInfoEntity(gameInfo));
                }
                realm.insertOrUpdate(rlmEntities);
            }
        }, onSuccess);
    }

    /**
     * Queries on the calling thread and passes the results to the listener before the instance is
     * closed, so the listener must read what it needs during the callback.
     */
    public static void loadAll(CollectionChangeListener<GameInfoEntity> listenerCopy) {
        final Realm realm = Realm.getDefaultInstance();
        // Query in database
        listenerCopy.onDataSetChanged(realm.where(GameInfoEntity.class).findAll());

        realm.close();
    }

    /**
     * Deletes every GameInfoEntity row in a background transaction, then calls onSuccess; unlike
     * set, nothing is inserted afterwards.
     */
    public static void clearAll(Realm.Transaction.OnSuccess onSuccess) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransactionAsync((realm1) -> {
            realm1.where(GameInfoEntity.class).findAll().deleteAllFromRealm();
        }, onSuccess);
    }
}
