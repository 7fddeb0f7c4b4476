/*
 * Concrete choice fragment for MessageInfo messages. newInstance creates the fragment and calls
 * setup with the message and a CellFactory. When the base class calls onCreateCellHolder, the
 * factory builds the choice cells into the root view and sets mProcessed when a choice is made.
 * Two fragments show the same choice when their messages' identifiers are equal.
 */
package me.selledex.fragments.messagecomposer;

import android.view.View;
import android.view.ViewGroup;

import me.selledex.firebase.model.MessageInfo;
import me.selledex.view.cell.CellFactory;

public class FirebaseChoiceFragment extends ChoiceFragment<MessageInfo> {
    private static final String TAG = "FirebaseChoiceFragment";

    /**
     * Android needs a public no-argument constructor to recreate fragments.
     */
    public FirebaseChoiceFragment(){
    }

    public static FirebaseChoiceFragment newInstance(MessageInfo messageInfo, CellFactory templateChoiceMessageHandler){
        FirebaseChoiceFragment firebaseFragment = new FirebaseChoiceFragment();
        firebaseFragment.setup(messageInfo, templateChoiceMessageHandler);
        return firebaseFragment;
    }

    @Override
    public boolean isSameChoiceMessage(MessageInfo messageInfo){
        try {
            // Any exception, such as a null argument or a null stored identifier, yields false.
            return getMessage().getIdentifier().equals(messageInfo.getIdentifier());
        } catch (Exception e){
            return false;
        }
    }

    @Override
    public void onCreateCellHolder(View rootView, MessageInfo messageInfo) {
        final CellFactory choiceHandler = getChoiceHandler();

        // With no factory, nothing is rendered and mProcessed stays false.
        if(choiceHandler != null)
            choiceHandler.createCellHolder((ViewGroup) getRootView(), getMessage(), new CellFactory.CellChoiceListener<MessageInfo>() {
                @Override
                public void onChoice(View choice, MessageInfo self, int position, String identifier, String message, String userId, Object refObj) {
                    // Only the flag is recorded; the position, identifier and other details of the
                    // choice are ignored.
                    mProcessed = true;
                }
            });
    }
}
