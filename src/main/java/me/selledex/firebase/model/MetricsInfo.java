/*
 * JSON-serializable metrics record with type, description and timestamp fields. Only type has a
 * chained setter and a getter, and that getter returns an empty string when unset.
 */
package me.selledex.firebase.model;

import com.google.gson.annotations.Expose;

import me.selledex.util.JsonHelper;

public class MetricsInfo extends JsonHelper.JsonSerializable {
    @Expose
    private String type;

    @Expose
    private String description;

    @Expose
    private Integer timestamp;


    /////
    ///// Setters
    /////

    public MetricsInfo setType(String aType) {
        type = aType;
        return this;
    }


    /////
    ///// Getters
    /////

    public String getType() {
        return null != type ? type : "";
    }

}
