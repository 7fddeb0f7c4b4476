/*
 * Pairs an identity ID with a birthday string; the object is built with chained setters or parsed
 * by fromJson, which returns null after logging a failure, and the getters return an empty string
 * for missing values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityDob extends JsonHelper.JsonSerializable
{
    private static final String TAG = "UserIdentityDob";

    @Expose private String identityID;
    @Expose private String birthday;

    public static UserIdentityDob fromJson(String text)
    {
        UserIdentityDob uid = null;

        try
        {
            uid = JsonHelper.fromJson(text, UserIdentityDob.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return uid;
    }

    public UserIdentityDob setIdentityID(String identityID)
    {
        this.identityID = identityID;

        return this;
    }

    public UserIdentityDob setBirthday(String birthday)
    {
        this.birthday = birthday;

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
     * The birthday is kept as the raw string it arrived as; no format is checked here.
     */
    public String getBirthday()
    {
        String birthday = this.birthday;
        if(null == birthday)
            birthday = "";

        return birthday;
    }
}
