/*
 * A row item with a type and a label. A null or empty label is read back as an empty string.
 */
package me.selledex.view;

import android.text.TextUtils;

public class LabeledItem extends BaseItem {
    private String label;

    public LabeledItem(int type, String label) {
        super(type);

        this.label = label;
    }

    public String getLabel() {
        return TextUtils.isEmpty(label) ? "" : label;
    }
}
