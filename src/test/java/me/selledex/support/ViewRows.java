/*
 * Gives a test plain strings to compare instead of view objects. One throwaway RecyclerView with a
 * LinearLayoutManager is the parent for every row. Each holder is created for its position's view
 * type and bound there before anything is read, so the strings show only what binding left in the
 * holder.
 */
package me.selledex.support;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import me.selledex.R;
import me.selledex.view.cell.firebasemessage.ViewHolder;

/**
 * Builds and binds every row of a message adapter as a RecyclerView does, and names each row by
 * its cell holder, its side and the text it shows.
 */
public class ViewRows {

    /**
     * Every holder the adapter creates must be a cell ViewHolder, or the cast throws
     * ClassCastException. An adapter with no items gives an empty list.
     */
    public static List<String> describe(Context context, RecyclerView.Adapter adapter) {
        RecyclerView parent = new RecyclerView(context);
        parent.setLayoutManager(new LinearLayoutManager(context));
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter.getItemCount() > i; i++) {
            ViewHolder row = (ViewHolder) adapter.createViewHolder(parent, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            // If binding left no cell, the row gets the marker "hidden" at once, which also keeps
            // getClass from running on null.
            if (null == row.mMessageCell) {
                rows.add("hidden");
                continue;
            }
            String name = row.mMessageCell.getClass().getSimpleName();
            // Only a UserViewHolder whose mIsMe is true gets the " me" suffix; every other holder
            // type is named by its cell class alone.
            if (row instanceof ViewHolder.UserViewHolder && ((ViewHolder.UserViewHolder) row).mIsMe) {
                name += " me";
            }
            // Both ids are looked up and each view found appends its text, so a row with both
            // views reads like "Cell: a: b". A row with neither keeps only its class name.
            for (int id : new int[]{R.id.textview_cell_text, R.id.textview_cell_system_text}) {
                TextView text = (TextView) row.itemView.findViewById(id);
                if (null != text) {
                    name += ": " + text.getText();
                }
            }
            rows.add(name);
        }
        return rows;
    }
}
