/*
 * Caches a user's profile in Realm, one row per identity ID, converted from and back to the
 * UserIdentity model. The constructor flattens education and metadata into JSON strings and copies
 * the hidden list. get reads a row back into a new UserIdentity, and update hands a changed
 * identity to UserIdentityUpdater instead of writing here. Getters replace null fields with
 * defaults: empty strings, 0, false, an empty list, and "asia" for the region.
 */
package me.selledex.realm.model;

import com.google.gson.annotations.Expose;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.List;

import me.selledex.firebase.model.UserIdentity;
import me.selledex.realm.sync.UserIdentityUpdater;

public class UserIdentityRecord extends RealmObject {
    private static final String TAG = "RlmUserIdentity";

    @PrimaryKey
    @Expose
    private String identifier;

    @Expose
    private String name;

    @Expose
    private String avatarUrl;

    @Expose
    private String birthday;

    @Expose
    private Integer astrology;

    @Expose
    private Integer gender;

    @Expose
    private String status;

    @Expose
    private Boolean isBlocked;

    @Expose
    private String region;

    @Expose
    private String education;

    /**
     * Holds the JSON text made by toJson in the constructor, not a structured object.
     */
    @Expose
    private String metadata;

    @Expose
    private RealmList<String> hidden;

    public UserIdentityRecord() {
    }

    public UserIdentityRecord(UserIdentity userIdentity) {
        setIdentifier(userIdentity.getIdentityID());
        setName(userIdentity.getDisplayName());
        setAvatarUrl(userIdentity.getAvatarImageUrl());
        setBirthday(userIdentity.getBirthday());
        setAstrology(userIdentity.getAstrology());
        setGender(userIdentity.getGender());
        setStatus(userIdentity.getStatus());
        setIsBlocked(userIdentity.getIsBlocked());
        setRegion(userIdentity.getRegion());
        // toJson is called on both values directly, so the source identity needs education and
        // metadata set.
        setEducation(userIdentity.getEducation().toJson());
        setMetadata(userIdentity.getMetadata().toJson());
        setHidden(userIdentity.getHidden());
    }

    public String getIdentifier() {
        return (identifier != null) ? identifier : "";
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return (name != null) ? name : "";
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return (avatarUrl != null) ? avatarUrl : "";
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getBirthday() {
        return (birthday != null) ? birthday : "";
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getAstrology() {
        return (astrology != null) ? astrology : 0;
    }

    public void setAstrology(Integer astrology) {
        this.astrology = astrology;
    }

    public int getGender() {
        return (gender != null) ? gender : 0;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return (status != null) ? status : "";
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getIsBlocked() {
        return (isBlocked != null) ? isBlocked : false;
    }

    public void setIsBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public String getRegion() {
        return (region != null) ? region : "asia";
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEducation() {
        return (education != null) ? education : "";
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMetadata() {
        return (metadata != null) ? metadata : "";
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public RealmList<String> getHidden() {
        return (hidden != null) ? hidden : new RealmList<String>();
    }

    /**
     * Builds a new RealmList and copies the given entries into it, so later changes to the
     * argument list don't reach this record.
     */
    public void setHidden(List<String> hidden) {
        this.hidden = new RealmList<String>();
        this.getHidden().addAll(hidden);
    }

    /**
     * Never returns null: an unknown ID gives an empty UserIdentity. The record is converted
     * before close, since a managed object can't be read once its Realm is closed.
     */
    public static UserIdentity get(String identityId) {
        UserIdentity userIdentity;
        Realm realm = Realm.getDefaultInstance();
        UserIdentityRecord realmUserIdentity = realm.where(UserIdentityRecord.class)
            .equalTo("identifier", identityId)
            .findFirst();

        if (null == realmUserIdentity) {
            userIdentity = new UserIdentity();
        } else {
            userIdentity = new UserIdentity(realmUserIdentity);
        }

        realm.close();

        return userIdentity;
    }

    /**
     * Does not touch Realm here; all the work goes to the UserIdentityUpdater singleton.
     */
    public static void update(UserIdentity userIdentity){
        UserIdentityUpdater.getInstance().updateIdentity(userIdentity);
    }

}
