package me.selledex.billing;

/**
 * Stand-in for Google Play in-app billing (v3 helper): a product's store listing as JSON.
 */
public class SkuDetails {

    private final String json;

    public SkuDetails(String json) {
        // Kept unparsed. The v3 helper parses this in its constructor and throws JSONException
        // when it is not valid JSON.
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
