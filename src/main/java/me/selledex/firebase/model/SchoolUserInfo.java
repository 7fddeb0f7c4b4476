/*
 * School profile of a user with identity, status, gender, school, grade, tag and age, built with
 * chained setters and parsed by a fromJson that returns null on failure. String getters return ""
 * and number getters 0 for missing fields.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;
import me.selledex.util.Logger;

public class SchoolUserInfo extends JsonHelper.JsonSerializable {
    private static final String TAG = "SchoolUserInfo";

    @Expose private String identityID;
    @Expose private String status;
    /**
     * Boxed numbers stay null until set or parsed, so JSON without them leaves them null; the
     * getters report that as 0.
     */
    @Expose private Integer gender;
    @Expose private String school;
    @Expose private Integer grade;
    @Expose private String tag;
    @Expose private Integer age;

    /**
     * Returns null when parsing throws, after logging the message at debug level.
     */
    public static SchoolUserInfo fromJson(String json) {
        SchoolUserInfo res = null;
        try {
            res = JsonHelper.fromJson(json, SchoolUserInfo.class);
        } catch (Exception e) {
            Logger.debug(TAG, "fromJson", e.getMessage());
            res = null;
        }
        return res;
    }

    public SchoolUserInfo setIdentityID(String identityID) {
        this.identityID = identityID;
        return this;
    }

    public SchoolUserInfo setStatus(String status) {
        this.status = status;
        return this;
    }

    public SchoolUserInfo setGender(int gender) {
        this.gender = gender;
        return this;
    }

    public SchoolUserInfo setSchool(String school) {
        this.school = school;
        return this;
    }

    public SchoolUserInfo setAge(int age) {
        this.age = age;
        return this;
    }

    public SchoolUserInfo setGrade(int grade) {
        this.grade = grade;
        return this;
    }

    public SchoolUserInfo setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getIdentityID() {
        return (identityID == null) ? "" : identityID;
    }

    public String getStatus() {
        return (status == null) ? "" : status;
    }

    /**
     * 0 stands for both an unset and an explicit 0, so callers cannot tell them apart through this
     * getter.
     */
    public int getGender() {
        return (gender != null) ? gender : 0;
    }

    public String getSchool() {
        return (school == null) ? "" : school;
    }

    public int getAge() {
        return (age != null) ? age : 0;
    }

    public int getGrade() {
        return (grade != null) ? grade : 0;
    }

    public String getTag() {
        return (tag == null) ? "" : tag;
    }
}
