/*
 * Holds the listener type that reports a picked choice together with its message, content index
 * and model.
 */
package me.selledex.view.cell;

import android.view.View;

import me.selledex.firebase.model.MessageInfo;

public interface MessageCellChoices<Model> {

	interface MessageChoiceListener<Model> {
		void onChoice(View parent, int choiceIndex, MessageInfo messageInfo, int messageContentIndex, Model model);
	}
}
