/*
 * Shared parameter map. put overwrites any earlier value for the same name, and getParams returns
 * the map itself.
 */
package me.selledex.webapi.purchase;

import java.util.HashMap;

public abstract class RequestParams {

    private HashMap<String, String> params = new HashMap<>();

    public final void put(String name, String value) {
        params.put(name, value);
    }

    public final HashMap getParams() {
        return params;
    }
}
