/*
 * Pairs an identity ID with a numeric gender; the object is built with chained setters or parsed
 * by fromJson, which returns null after logging a failure, and the getters return defaults for
 * missing values.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityGender extends JsonHelper.JsonSerializable
{
    private static final String TAG = "UserIdentityGender";

    @Expose private String identityID;
    @Expose private Integer gender;

    public static UserIdentityGender fromJson(String text)
    {
        UserIdentityGender uig = null;

        try
        {
            uig = JsonHelper.fromJson(text, UserIdentityGender.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return uig;
    }

    public UserIdentityGender setIdentityID(String identityID)
    {
        this.identityID = identityID;

        return this;
    }

    public UserIdentityGender setGender(int gender)
    {
        this.gender = gender;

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
     * A missing gender reads as 0 here, while UserIdentity.getGender reads it as 2; 0 fails
     * UserIdentity.isValidGender.
     */
    public int getGender()
    {
        int gender = 0;
        if(null != this.gender)
            gender = this.gender;

        return gender;
    }
}
