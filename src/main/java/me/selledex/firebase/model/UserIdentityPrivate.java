/*
 * Holds a user's phone number and email plus a nested UserReward of three boolean flags. Each
 * class is read from JSON by a fromJson method that returns null and logs on failure. Getters
 * return an empty string or false for missing values, and each toMap puts in only the fields that
 * are set. UserReward.hasPendingReward derives a single answer from its flags.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityPrivate extends JsonHelper.JsonSerializable
{
    private static final String TAG = "UserIdentityPrivate";

    @Expose private String phoneNumber;
    @Expose private String email;
    /**
     * Filled only by JSON parsing; no getter or setter here touches it, and toMap leaves it out.
     */
    @Expose private UserReward Reward;

    public static UserIdentityPrivate fromJson(String text)
    {
        UserIdentityPrivate uip = null;

        try
        {
            uip = JsonHelper.fromJson(text, UserIdentityPrivate.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return uip;
    }

    public static class UserReward extends JsonHelper.JsonSerializable
    {
        /**
         * Shadows the outer TAG, so parse failures in this class log under their own tag.
         */
        private static final String TAG = "UserReward";

        @Expose private Boolean newUser100;
        @Expose private Boolean newUser5500;
        @Expose private Boolean newUser800;

        public static UserReward fromJson(String text)
        {
            UserReward ur = null;

            try
            {
                ur = JsonHelper.fromJson(text, UserReward.class);
            }
            catch(Exception e)
            {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }

            return ur;
        }

        /**
         * A flag goes in only when it is set; unset flags are left out rather than written as
         * false.
         */
        public Map<String, Object> toMap()
        {
            Map<String, Object> result = new HashMap<>();

            if(null != newUser5500)
            {
                result.put("newUser5500", newUser5500);
            }

            if(null != newUser800)
            {
                result.put("newUser800", newUser800);
            }

            if(null != newUser100)
            {
                result.put("newUser100", newUser100);
            }

            return result;
        }

        public UserReward setNewUser5500(boolean newUser5500)
        {
            this.newUser5500 = newUser5500;

            return this;
        }

        public UserReward setNewUser800(boolean newUser800)
        {
            this.newUser800 = newUser800;

            return this;
        }

        public UserReward setNewUser100(boolean newUser100)
        {
            this.newUser100 = newUser100;

            return this;
        }

        /**
         * A missing flag reads as false, which hasPendingReward counts as pending.
         */
        public boolean getNewUser5500()
        {
            boolean newUser5500 = false;

            if(null != this.newUser5500)
                newUser5500 = this.newUser5500;

            return newUser5500;
        }

        public boolean getNewUser800()
        {
            boolean newUser800 = false;

            if(null != this.newUser800)
                newUser800 = this.newUser800;

            return newUser800;
        }

        public boolean getNewUser100()
        {
            boolean newUser100 = false;

            if(null != this.newUser100)
                newUser100 = this.newUser100;

            return newUser100;
        }

        /**
         * True when newUser5500 or newUser100 is not true, and newUser800 plays no part; for
         * example, 5500 true with 100 missing gives true, and both true gives false whatever 800
         * holds.
         */
        public boolean hasPendingReward()
        {
            if((false == getNewUser5500()) || (false == getNewUser100()))
                return true;

            return false;
        }
    }

    public UserIdentityPrivate setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;

        return this;
    }

    public UserIdentityPrivate setEmail(String email)
    {
        this.email = email;

        return this;
    }

    public String getPhoneNumber()
    {
        String phoneNumber = this.phoneNumber;
        if(null == phoneNumber)
            phoneNumber = "";

        return phoneNumber;
    }

    public String getEmail()
    {
        String email = this.email;
        if(null == email)
            email = "";

        return email;
    }

    /**
     * Puts in only the phone number and email, each only when it is non-null; Reward is not
     * included.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> result = new HashMap<>();

        if(null != phoneNumber)
        {
            result.put("phoneNumber", phoneNumber);
        }

        if(null != email)
        {
            result.put("email", email);
        }

        return result;
    }
}
