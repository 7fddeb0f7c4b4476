/*
 * Shows a date picker that opens on today's date and reports the chosen day to a listener in epoch
 * seconds, with any future date clamped to today. onDateSet only stores the value; the listener is
 * called when the dialog's view is destroyed. If no date was picked the stored value is still 0
 * and the listener is not called.
 */
package me.selledex.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

import me.selledex.util.Logger;

public class DatePickerFragment extends DialogFragment {
    private static final String TAG = "DatePickerFragment";

    private OnDateSetListenerExt mListener;
    /**
     * Epoch seconds of the accepted date; 0 means no date has been set yet.
     */
    private long mNewDateInSecond;

    public interface OnDateSetListenerExt {
        void onDateSetInSecond(long secs);
    }

    public DatePickerFragment setDateSetListener(OnDateSetListenerExt listener) {
        mListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        final int currentYear = c.get(Calendar.YEAR);
        final int currentMonth = c.get(Calendar.MONTH);
        final int currentDay = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int day) {
                                // Dates after today fall back to today
                                final Calendar c = Calendar.getInstance();
                                // Both instants share the time of day taken from
                                // Calendar.getInstance and differ only in date, so they are whole
                                // days apart. Picking tomorrow gives a value 86400 larger outside
                                // a daylight-saving change; that fails the >= test and rolls back
                                // to today.
                                c.set(currentYear, currentMonth, currentDay);
                                final long currentTimeInSecond = c.getTimeInMillis() / 1000;
                                c.set(year, month, day);
                                final long newDateTimeInSecond = c.getTimeInMillis() / 1000;
                                // Picking today gives equal values and takes this branch.
                                if (currentTimeInSecond >= newDateTimeInSecond) {
                                    mNewDateInSecond = newDateTimeInSecond;
                                    Logger.trace(TAG, "onDateSet new", currentTimeInSecond, newDateTimeInSecond);
                                } else {
                                    mNewDateInSecond = currentTimeInSecond;
                                    Logger.trace(TAG, "onDateSet rollback", currentTimeInSecond, newDateTimeInSecond);
                                }
                            }
                        }, currentYear, currentMonth, currentDay);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.trace(TAG, "onDestroyView", mNewDateInSecond);
        // The check happens at view destruction rather than in onDateSet, so a listener set after
        // the pick still receives the date.
        if (null != mListener && 0 != mNewDateInSecond) {
            mListener.onDateSetInSecond(mNewDateInSecond);
        }
    }
}
