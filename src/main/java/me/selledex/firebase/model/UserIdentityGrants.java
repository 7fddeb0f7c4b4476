/*
 * Describes a credit grant: a numeric grant type, a credit type and count, a receive flag, and
 * text fields for reward, title and cta. An instance comes from JSON through fromJson, or from
 * formatIdentityGrantsRequest, which builds a not-yet-received stardust grant. Getters turn
 * missing numbers into -1 or 0 and missing text into empty strings. toMap exposes only the receive
 * flag. GRANT_MAP links some grant type constants to fixed integers.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentityGrants extends JsonHelper.JsonSerializable
{
    /**
     * When type is missing, getType returns -1, the same value as GRANT_TYPE_UNKNOWN.
     */
    public static final int GRANT_TYPE_UNKNOWN  = -1;
    public static final int GRANT_TYPE_0        = 0;
    public static final int GRANT_TYPE_1        = 1;
    public static final int GRANT_TYPE_2        = 2;
    public static final int GRANT_TYPE_3        = 3;
    public static final int GRANT_TYPE_4        = 4;
    public static final int GRANT_TYPE_5        = 5;
    public static final int GRANT_TYPE_6        = 6;
    public static final int GRANT_TYPE_7        = 7;
    public static final int GRANT_TYPE_X        = 100;

    /**
     * When the value is missing, getCreditType returns -1, which matches neither constant.
     */
    public static final int CREDIT_TYPE_STARDUST = 1;
    public static final int CREDIT_TYPE_CRYSTAL  = 2;

    private static final String TAG = "UserIdentityGrants";

    /**
     * Filled once in the static block when the class loads. Types 5, 6 and UNKNOWN have no entry,
     * so get returns null for them, and unboxing that null into an int throws
     * NullPointerException.
     */
    public static final HashMap<Integer, Integer> GRANT_MAP = new HashMap<>();
    static
    {
        GRANT_MAP.put(GRANT_TYPE_0, 5500);
        GRANT_MAP.put(GRANT_TYPE_1, 500);
        GRANT_MAP.put(GRANT_TYPE_2, 500);
        GRANT_MAP.put(GRANT_TYPE_3, 800);
        GRANT_MAP.put(GRANT_TYPE_4, 300);
        GRANT_MAP.put(GRANT_TYPE_7, 100);
        GRANT_MAP.put(GRANT_TYPE_X, 999);
    }

    @Expose private Integer type;
    @Expose private Integer creditType;
    @Expose private Integer creditCount;
    @Expose private String gameType;
    @Expose private String identifier;
    @Expose private String reward;
    @Expose private String rewardAvatarUrl;
    @Expose private Boolean receive;
    @Expose private String cta;
    @Expose private String title;
    @Expose private String ctaContent;

    /**
     * Returns null when parsing throws, after logging the message at debug level.
     */
    public static UserIdentityGrants fromJson(String text)
    {
        UserIdentityGrants uig = null;

        try
        {
            uig = JsonHelper.fromJson(text, UserIdentityGrants.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return uig;
    }

    /**
     * Holds only receive, and only when it has been set, so an unset grant gives an empty map;
     * every other field is left out.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> result = new HashMap<>();

        if(null != receive)
        {
            result.put("receive", receive);
        }

        return result;
    }

    public UserIdentityGrants setType(int type)
    {
        this.type = type;

        return this;
    }

    public UserIdentityGrants setCreditType(int creditType)
    {
        this.creditType = creditType;

        return this;
    }

    public UserIdentityGrants setCreditCount(int creditCount)
    {
        this.creditCount = creditCount;

        return this;
    }

    public UserIdentityGrants setReceive(boolean receive)
    {
        this.receive = receive;

        return this;
    }

    public UserIdentityGrants setGameType(String gameType)
    {
        this.gameType = gameType;

        return this;
    }

    public UserIdentityGrants setRewardAvatarUrl(String rewardAvatarUrl)
    {
        this.rewardAvatarUrl = rewardAvatarUrl;

        return this;
    }

    public UserIdentityGrants setReward(String reward)
    {
        this.reward = reward;

        return this;
    }

    public UserIdentityGrants setTitle(String title)
    {
        this.title = title;

        return this;
    }

    public UserIdentityGrants setCta(String cta)
    {
        this.cta = cta;

        return this;
    }

    public UserIdentityGrants setCtaContent(String ctaContent)
    {
        this.ctaContent = ctaContent;

        return this;
    }

    /**
     * A grant with no type reads as -1, which equals GRANT_TYPE_UNKNOWN.
     */
    public int getType()
    {
        int type = -1;

        if(null != this.type)
            type = this.type;

        return type;
    }

    public int getCreditType()
    {
        int creditType = -1;

        if(null != this.creditType)
            creditType = this.creditType;

        return creditType;
    }

    /**
     * A missing count reads as 0.
     */
    public int getCreditCount()
    {
        int creditCount = 0;

        if(null != this.creditCount)
            creditCount = this.creditCount;

        return creditCount;
    }

    /**
     * A missing flag reads as false, the same value formatIdentityGrantsRequest sets explicitly.
     */
    public boolean getReceive()
    {
        boolean receive = false;

        if(null != this.receive)
            receive = this.receive;

        return receive;
    }

    public String getGameType()
    {
        String gameType = this.gameType;
        if(null == gameType)
            gameType = "";

        return gameType;
    }

    public String getRewardAvatarUrl()
    {
        String rewardAvatarUrl = this.rewardAvatarUrl;
        if(null == rewardAvatarUrl)
            rewardAvatarUrl = "";

        return rewardAvatarUrl;
    }

    public UserIdentityGrants setIdentifier(String identifier)
    {
        this.identifier = identifier;

        return this;
    }

    public String getIdentifier()
    {
        String identifier = this.identifier;
        if(null == identifier)
            identifier = "";

        return identifier;
    }

    public String getReward()
    {
        String reward = this.reward;
        if(null == reward)
            reward = "";

        return reward;
    }

    public String getTitle()
    {
        String title = this.title;
        if(null == title)
            title = "";

        return title;
    }

    public String getCta()
    {
        String cta = this.cta;
        if(null == cta)
            cta = "";

        return cta;
    }

    public String getCtaContent()
    {
        String cc = this.ctaContent;
        if(null == cc)
            cc = "";

        return cc;
    }

    /**
     * Always uses stardust credits. receive is false, so the grant is pending until it is taken;
     * the text fields are left unset, so they are absent from the JSON.
     */
    public static UserIdentityGrants formatIdentityGrantsRequest(int grantType, int grantCount)
    {
        // Example: (GRANT_TYPE_3, 800) gives type 3, creditType 1, creditCount 800 and receive
        // false, and toMap on the result holds just receive false.
        UserIdentityGrants uig = new UserIdentityGrants();
        uig.setType(grantType).setCreditType(CREDIT_TYPE_STARDUST).setCreditCount(grantCount).setReceive(false);

        return uig;
    }
}
