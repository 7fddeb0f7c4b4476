/*
 * Abstract fragment that holds one message model and a cell factory and shows them as a choice
 * inside a host layout. Callers must call setup before the fragment is attached, because
 * onActivityCreated passes the stored message to the subclass. onCreateView inflates the root
 * view, and onActivityCreated then hands that view and the message to onCreateCellHolder.
 * Subclasses set mProcessed once a choice has been handled, and hide collapses the root view.
 */
package me.selledex.fragments.messagecomposer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import me.selledex.R;
import me.selledex.fragments.BaseFragment;
import me.selledex.view.cell.CellFactory;

/**
 * Base template choice message fragment
 */
public abstract class ChoiceFragment<Model> extends BaseFragment {
    private static final String TAG = "ChoiceFragment";

    //Members view
    private View mRootView;

    //Members data
    private Model mMessage;
    private CellFactory mChoiceHandler;
    /**
     * Starts true, so isShown reports true until hide succeeds.
     */
    private boolean mIsShown = true;

    //Processed is to mark if this choice fragment is finished processed
    protected boolean mProcessed;

    protected final void setup(Model message, CellFactory choiceHandler){
        mMessage = message;
        mChoiceHandler = choiceHandler;
    }

    protected final View getRootView(){
        return mRootView;
    }

    protected final Model getMessage(){
        return mMessage;
    }

    protected final CellFactory getChoiceHandler(){
        return mChoiceHandler;
    }

    public final boolean isProcessed(){
        return mProcessed;
    }

    public final void hide(){
        // Before onCreateView the root view is null, so hide does nothing and isShown stays true.
        if(mRootView != null) {
            mRootView.setVisibility(View.GONE);
            mIsShown = false;
        }
    }

    public final boolean isShown(){
        return mIsShown;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_choice_host, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the subclass gets the inflated root view rather than null.
        onCreateCellHolder(mRootView, mMessage);
    }

    //Whether the given message is the same choice message as this fragment's
    public abstract boolean isSameChoiceMessage(Model message);

    //Create cell view and process purpose
    public abstract void onCreateCellHolder(View rootView, Model message);
}
