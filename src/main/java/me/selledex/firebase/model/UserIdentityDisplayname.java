/*
 * Pairs an identity ID with a display name; the object is built with chained setters or parsed by
 * fromJson, which returns null after logging a failure, and both getters return an empty string
 * for missing values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityDisplayname extends JsonHelper.JsonSerializable
{
    private static final String TAG = "UserIdentityDisplayname";

    @Expose private String identityID;
    @Expose private String displayName;

    /**
     * A null result means the text could not be parsed; the error is only logged at debug level.
     */
    public static UserIdentityDisplayname fromJson(String text)
    {
        UserIdentityDisplayname usd = null;

        try
        {
            usd = JsonHelper.fromJson(text, UserIdentityDisplayname.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return usd;
    }

    public UserIdentityDisplayname setIdentityID(String identityID)
    {
        this.identityID = identityID;

        return this;
    }

    public UserIdentityDisplayname setDisplayName(String displayName)
    {
        this.displayName = displayName;

        return this;
    }

    public String getIdentityID()
    {
        String identityID = this.identityID;

        if(null == identityID)
            identityID = "";

        return identityID;
    }

    public String getDisplayName()
    {
        String displayName = this.displayName;

        if(null == displayName)
            displayName = "";

        return displayName;
    }
}
