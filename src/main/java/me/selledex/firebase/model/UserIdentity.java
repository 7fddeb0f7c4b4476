/*
 * Holds a user's public profile as a JSON-mapped model whose fields are boxed types, so a key
 * absent from the JSON stays null instead of taking a primitive default. Getters turn null into a
 * default (empty string, empty list, a fixed number or a new nested object), so callers need no
 * null checks, and setters return this for chaining. An instance comes from JSON through fromJson,
 * from a stored record through the record constructor, or from an ID alone. toMap turns the set
 * fields into a map, and equals(UserIdentity) compares profile content. UserEducation and
 * UserMetadata are nested value objects built the same way.
 */
package me.selledex.firebase.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.selledex.realm.model.UserIdentityRecord;
import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class UserIdentity extends JsonHelper.JsonSerializable
{
    /**
     * Log tag shared by fromJson here and in both nested classes.
     */
    private static final String TAG = "UserIdentity";

    @Expose private String identityID;
    @Expose private String displayName;
    @Expose private String birthday;
    @Expose private Integer gender;
    @Expose private String avatarImageUrl;
    @Expose private String status;
    @Expose private Boolean isBot;
    /**
     * Seconds since the epoch, set by the ID and record constructors; there is no setter, so
     * otherwise it only arrives through JSON.
     */
    @Expose private Long createTime;
    /**
     * User IDs checked by isHidden; addHidden keeps the entries unique.
     */
    @Expose private List<String> hidden;
    @Expose private Integer astrology;
    @Expose private Boolean isBlocked;
    @Expose private UserMetadata metadata;
    @Expose private UserEducation education;
    @Expose private String region; // au, asia

    public UserIdentity()
    {
    }

    /**
     * The no-arg constructor leaves every field null; this one also stamps createTime.
     */
    public UserIdentity(String identityID)
    {
        setIdentityID(identityID);
        // Integer division drops the milliseconds, so 1700000000123 ms becomes 1700000000 s.
        createTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Copies the record field by field and stamps createTime with the current second rather than
     * any time taken from the record.
     */
    public UserIdentity(UserIdentityRecord identityRecord)
    {
        setIdentityID(identityRecord.getIdentifier());
        setDisplayName(identityRecord.getName());
        setAvatarImageUrl(identityRecord.getAvatarUrl());
        setBirthday(identityRecord.getBirthday());
        setAstrology(identityRecord.getAstrology());
        setGender(identityRecord.getGender());
        setStatus(identityRecord.getStatus());
        setIsBlocked(identityRecord.getIsBlocked());
        setRegion(identityRecord.getRegion());
        // Education and metadata come from the record as JSON text; a parse failure gives null
        // here, which getEducation and getMetadata later replace with defaults.
        setEducation(UserEducation.fromJson(identityRecord.getEducation()));
        setMetadata(UserMetadata.fromJson(identityRecord.getMetadata()));
        // setHidden copies the elements, so the record's list is not shared with this object.
        setHidden(identityRecord.getHidden());
        createTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Only 1 and 2 pass, and null or any other number fails; getGender reads a missing gender as
     * 2, so it still passes.
     */
    public static boolean isValidGender(Integer gender)
    {
        if(null == gender)
            return false;

        if((1 == gender) || (2 == gender))
            return true;

        return false;
    }

    /**
     * Returns null when parsing throws; the message is logged at debug level and not rethrown, so
     * callers must check for null.
     */
    public static UserIdentity fromJson(String text)
    {
        UserIdentity identity = null;

        try
        {
            identity = JsonHelper.fromJson(text, UserIdentity.class);
        }
        catch(Exception e)
        {
            Logger.debug(TAG, "fromJson", e.getMessage());
        }

        return identity;
    }

    /**
     * Null becomes an empty string, and isValid relies on this; the other string getters follow
     * the same rule.
     */
    public String getIdentityID()
    {
        String identityID = this.identityID;
        if(null == identityID)
            identityID = "";

        return identityID;
    }

    public UserIdentity setIdentityID(String identityID)
    {
        this.identityID = identityID;

        return this;
    }

    public String getDisplayName()
    {
        String displayName = this.displayName;
        if(null == displayName)
            displayName = "";

        return displayName;
    }

    public UserIdentity setDisplayName(String displayName)
    {
        this.displayName = displayName;

        return this;
    }

    public String getStatus()
    {
        String status = this.status;
        if(null == status)
            status = "";

        return status;
    }

    public UserIdentity setStatus(String status)
    {
        this.status = status;

        return this;
    }

    /**
     * A missing gender reads as 2, one of the two values isValidGender accepts.
     */
    public int getGender()
    {
        int gender = 2;

        if(null != this.gender)
            gender = this.gender;

        return gender;
    }

    public UserIdentity setGender(int gender)
    {
        this.gender = gender;

        return this;
    }

    public String getBirthday()
    {
        String birthday = this.birthday;
        if(null == birthday)
            birthday = "";

        return birthday;
    }

    public UserIdentity setBirthday(String birthday)
    {
        this.birthday = birthday;

        return this;
    }

    /**
     * A missing astrology reads as 0.
     */
    public int getAstrology()
    {
        int astrology = 0;
        if(null != this.astrology)
            astrology = this.astrology;

        return astrology;
    }

    public UserIdentity setAstrology(int astrology)
    {
        this.astrology = astrology;

        return this;
    }

    public String getAvatarImageUrl()
    {
        String avatarImageUrl = this.avatarImageUrl;
        if(null == avatarImageUrl)
            avatarImageUrl = "";

        return avatarImageUrl;
    }

    public UserIdentity setAvatarImageUrl(String avatarImageUrl)
    {
        this.avatarImageUrl = avatarImageUrl;

        return this;
    }

    /**
     * There is no setter, so the flag only arrives through JSON; otherwise it reads false.
     */
    public boolean isBot()
    {
        boolean isBot = false;

        if(null != this.isBot)
            isBot = this.isBot;

        return isBot;
    }

    /**
     * Returns the live list when one exists, so changes to it stick; when the field is null it
     * returns a fresh empty list that is not stored, so changes to that list are lost.
     */
    public List<String> getHidden()
    {
        List<String> hidden = this.hidden;
        if(null == hidden)
            hidden = new ArrayList<>();

        return hidden;
    }

    /**
     * Replaces the contents rather than the reference, so the caller's list is copied and later
     * edits to it do not reach this object; a null argument throws NullPointerException from
     * addAll after the old entries were already cleared.
     */
    public UserIdentity setHidden(List<String> hidden)
    {
        if(null == this.hidden)
            this.hidden = new ArrayList<>();

        this.hidden.clear();
        this.hidden.addAll(hidden);

        return this;
    }

    /**
     * indexOf matches with equals; a null field means nothing is hidden.
     */
    public boolean isHidden(String userId)
    {
        boolean isHidden = false;
        List<String> hidden = this.hidden;

        if(null == hidden)
            return isHidden;

        if(-1 != hidden.indexOf(userId))
            isHidden = true;

        return isHidden;
    }

    /**
     * Creates the list on first use and skips IDs that are already present, keeping the entries
     * unique.
     */
    public UserIdentity addHidden(String userId)
    {
        if(null == this.hidden)
            this.hidden = new ArrayList<>();

        List<String> hidden = this.hidden;

        if(-1 == hidden.indexOf(userId))
            hidden.add(userId);

        return this;
    }

    /**
     * Creates an empty list even when there is nothing to remove, so afterwards toMap includes an
     * empty hidden entry.
     */
    public UserIdentity removeHidden(String userId)
    {
        if(null == this.hidden)
            this.hidden = new ArrayList<>();

        List<String> hidden = this.hidden;

        // remove(Object) drops the first match; because addHidden keeps entries unique, that is
        // the only one.
        if(-1 != hidden.indexOf(userId))
            hidden.remove(userId);

        return this;
    }

    /**
     * Unlike getEducation, this stores the new default object in the field, so once read, metadata
     * is no longer null and toMap includes it.
     */
    public UserMetadata getMetadata()
    {
        if(null == metadata)
            metadata = new UserMetadata();

        return metadata;
    }

    public UserIdentity setMetadata(UserMetadata metadata)
    {
        this.metadata = metadata;

        return this;
    }

    /**
     * The default object is not stored, so setting fields on it has no effect unless it is passed
     * back through setEducation.
     */
    public UserEducation getEducation()
    {
        UserEducation education = this.education;
        if(null == education)
            education = new UserEducation();

        return education;
    }

    public UserIdentity setEducation(UserEducation education)
    {
        this.education = education;

        return this;
    }

    public boolean getIsBlocked()
    {
        boolean isBlocked = false;

        if(null != this.isBlocked)
            isBlocked = this.isBlocked;

        return isBlocked;
    }

    public UserIdentity setIsBlocked(boolean isBlocked)
    {
        this.isBlocked = isBlocked;

        return this;
    }

    /**
     * Only non-null fields are put in, so a partly filled object yields a map of just what was
     * set; education, metadata and the hidden list go in as objects, not flattened.
     */
    public Map<String, Object> toMap()
    {
        Map<String, Object> result = new HashMap<>();

        if(null != identityID)
        {
            result.put("identityID", identityID);
        }

        if(null != displayName)
        {
            result.put("displayName", displayName);
        }

        if(null != birthday)
        {
            result.put("birthday", birthday);
        }

        if(null != gender)
        {
            result.put("gender", gender);
        }

        if(null != avatarImageUrl)
        {
            result.put("avatarImageUrl", avatarImageUrl);
        }

        if(null != status)
        {
            result.put("status", status);
        }

        if(null != isBot)
        {
            result.put("isBot", isBot);
        }

        if(null != createTime)
        {
            result.put("createTime", createTime);
        }

        if(null != hidden)
        {
            result.put("hidden", hidden);
        }

        if(null != education)
        {
            result.put("education", education);
        }

        if(null != metadata)
        {
            result.put("metadata", metadata);
        }

        return result;
    }

    /**
     * A missing region reads as asia, whereas UserIdentityRegion reads a missing region as empty.
     */
    public String getRegion()
    {
        String region  = this.region;
        if(null == region)
            region = "asia";

        return region;
    }

    public UserIdentity setRegion(String region)
    {
        this.region = region;

        return this;
    }

    /**
     * getIdentityID maps null to an empty string, so a null ID and an empty ID both fail.
     */
    public boolean isValid()
    {
        boolean isValid = true;

        if(TextUtils.isEmpty(getIdentityID()))
            isValid = false;

        return isValid;
    }

    /**
     * This is an overload, not an override of Object.equals, so hash-based collections and
     * Objects.equals do not use it. Fields are compared through their defaulting getters, so null
     * and empty count as equal. Identity ID, region, the block and bot flags and createTime are
     * not compared, hidden lists are compared by size only, and a null argument throws
     * NullPointerException.
     */
    public boolean equals(UserIdentity identity)
    {
        if(!getDisplayName().equals(identity.getDisplayName()))
            return false;

        if(!getAvatarImageUrl().equals(identity.getAvatarImageUrl()))
            return false;

        if(!getBirthday().equals(identity.getBirthday()))
            return false;

        if(getAstrology() != identity.getAstrology())
            return false;

        if(getGender() != identity.getGender())
            return false;

        if(!getStatus().equals(identity.getStatus()))
            return false;

        if(getHidden().size() != identity.getHidden().size())
            return false;

        // Calling getMetadata on both sides can store default metadata into either object as a
        // side effect.
        if(!getMetadata().equals(identity.getMetadata()))
            return false;

        if(!getEducation().equals(identity.getEducation()))
            return false;

        return true;
    }

    /**
     * Education details whose getters map null to an empty string; the fields are public, so they
     * can also be set directly.
     */
    public static class UserEducation extends JsonHelper.JsonSerializable
    {
        @Expose public String school;
        @Expose public String faculty;
        @Expose public String subject;

        public UserEducation()
        {
        }

        public UserEducation(String school, String faculty, String subject)
        {
            this.school = school;
            this.faculty = faculty;
            this.subject = subject;
        }

        /**
         * Same contract as UserIdentity.fromJson: returns null on failure and logs under the outer
         * TAG.
         */
        public static UserEducation fromJson(String text)
        {
            UserEducation education = null;

            try
            {
                education = JsonHelper.fromJson(text, UserEducation.class);
            }
            catch(Exception e)
            {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }

            return education;
        }

        public String getSchool()
        {
            String school = this.school;
            if(null == school)
                school = "";

            return school;
        }

        public UserEducation setSchool(String school)
        {
            this.school = school;

            return this;
        }

        public String getFaculty()
        {
            String faculty = this.faculty;
            if(null == faculty)
                faculty = "";

            return faculty;
        }

        public UserEducation setFaculty(String faculty)
        {
            this.faculty = faculty;

            return this;
        }

        public String getSubject()
        {
            String subject = this.subject;
            if(null == subject)
                subject = "";

            return subject;
        }

        public UserEducation setSubject(String subject)
        {
            this.subject = subject;

            return this;
        }

        /**
         * Compares through the getters, so a null field equals an empty string.
         */
        public boolean equals(UserEducation education)
        {
            if(!getSchool().equals(education.getSchool()))
                return false;

            if(!getFaculty().equals(education.getFaculty()))
                return false;

            if(!getSubject().equals(education.getSubject()))
                return false;

            return true;
        }
    }

    /**
     * Three counts whose getters fill a missing value with a fixed default and store it.
     */
    public static class UserMetadata extends JsonHelper.JsonSerializable
    {
        @Expose public Integer nameChangedTimes;
        @Expose public Integer genderChangedTimes;
        @Expose public Integer birthdayChangedTimes;

        public static UserMetadata fromJson(String text)
        {
            UserMetadata metadata = null;

            try
            {
                metadata = JsonHelper.fromJson(text, UserMetadata.class);
            }
            catch(Exception e)
            {
                Logger.debug(TAG, "fromJson", e.getMessage());
            }

            return metadata;
        }

        /**
         * Writes the default 3 into the field, so after one read the value is no longer null.
         */
        public int getNameChangedTimes()
        {
            if(null == nameChangedTimes)
                nameChangedTimes = new Integer(3);

            return nameChangedTimes;
        }

        public UserMetadata setNameChangedTimes(int nameChangedTimes)
        {
            this.nameChangedTimes = nameChangedTimes;

            return this;
        }

        /**
         * Default 1, written into the field on first read in the same way as the name count.
         */
        public int getGenderChangedTimes()
        {
            if(null == genderChangedTimes)
                genderChangedTimes = new Integer(1);

            return genderChangedTimes;
        }

        public UserMetadata setGenderChangedTimes(int genderChangedTimes)
        {
            this.genderChangedTimes = genderChangedTimes;

            return this;
        }

        public int getBirthdayChangedTimes()
        {
            if(null == birthdayChangedTimes)
                birthdayChangedTimes = new Integer(1);

            return birthdayChangedTimes;
        }

        public UserMetadata setBirthdayChangedTimes(int birthdayChangedTimes)
        {
            this.birthdayChangedTimes = birthdayChangedTimes;

            return this;
        }

        /**
         * The getters write defaults into both objects before comparing, so a null on one side
         * equals 3 (or 1) on the other.
         */
        public boolean equals(UserMetadata metadata)
        {
            if(getNameChangedTimes() != metadata.getNameChangedTimes())
                return false;

            if(getGenderChangedTimes() != metadata.getGenderChangedTimes())
                return false;

            if(getBirthdayChangedTimes() != metadata.getBirthdayChangedTimes())
                return false;

            return true;
        }
    }
}
