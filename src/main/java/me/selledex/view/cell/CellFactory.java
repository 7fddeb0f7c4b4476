/*
 * Contract for building a chat cell view from a model and reporting which choice the user picked
 * in it.
 */
package me.selledex.view.cell;

import android.view.View;
import android.view.ViewGroup;

public interface CellFactory<Model> {

    View createCellHolder(ViewGroup layout, Model model, CellChoiceListener cellChoiceListener);

    interface CellChoiceListener<Model> {
        void onChoice(View hostView, Model model, int index, String command, String topic, String text, Object tag);
    }
}
