/*
 * Pairs an identity ID with a region code; the object is built with chained setters or parsed by
 * fromJson, which returns null after logging a failure, and the getters return an empty string for
 * missing values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityRegion extends JsonHelper.JsonSerializable
{
    private static final String TAG = "UserIdentityRegion";

    /**
     * The two known region codes; setRegion accepts any string and does not check it against
     * these.
     */
    public static final String REGION_AU   = "au";
    public static final String REGION_ASIA = "asia";

    @Expose private String identityID;
    @Expose private String region;

    public static UserIdentityRegion fromJson(String text)
    {
        UserIdentityRegion uir = null;

        try
        {
            uir = JsonHelper.fromJson(text, UserIdentityRegion.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return uir;
    }

    public UserIdentityRegion setIdentityID(String identityID)
    {
        this.identityID = identityID;

        return this;
    }

    public UserIdentityRegion setRegion(String region)
    {
        this.region = region;

        return this;
    }

    public String getIdentityID()
    {
        String identityID = this.identityID;
        if(null == identityID)
            identityID = "";

        return identityID;
    }

    /**
     * A missing region reads as empty here, not as REGION_ASIA as in UserIdentity.getRegion.
     */
    public String getRegion()
    {
        String region = this.region;
        if(null == region)
            region = "";

        return region;
    }
}
