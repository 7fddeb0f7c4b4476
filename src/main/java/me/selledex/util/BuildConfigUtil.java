/*
 * Tints the day, month and year dividers of a DatePicker by finding the framework's internal
 * NumberPicker ids and overwriting a private field through reflection. The remaining helpers
 * answer build-flavour questions by testing substrings of one fixed string literal.
 */
package me.selledex.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.widget.DatePicker;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

import me.selledex.R;

public class BuildConfigUtil {

    static public void tintDatePicker(DatePicker datePicker) {
        Resources system = Resources.getSystem();
        // The ids are looked up in the system resources, not the app's R, because the spinners are
        // framework views. A spinner that is not found comes back null, and tintNumberPicker skips
        // it.
        int dayPickerId = system.getIdentifier("day", "id", "android");
        int monthPickerId = system.getIdentifier("month", "id", "android");
        int yearPickerId = system.getIdentifier("year", "id", "android");
        NumberPicker dayPicker = (NumberPicker) datePicker.findViewById(dayPickerId);
        NumberPicker monthPicker = (NumberPicker) datePicker.findViewById(monthPickerId);
        NumberPicker yearPicker = (NumberPicker) datePicker.findViewById(yearPickerId);

        tintNumberPicker(dayPicker);
        tintNumberPicker(monthPicker);
        tintNumberPicker(yearPicker);
    }

    private static void tintNumberPicker(NumberPicker picker) {

        if (picker == null) {
            return;
        }
        final int count = picker.getChildCount();

        for (int i = 0; i < count; i++) {
            try {
                // Swaps the private divider drawable through reflection. If the field is absent or
                // inaccessible, the exception is swallowed and the picker keeps its default
                // divider. With zero children the loop never runs, so nothing is tinted.
                Field dividerField = picker.getClass().getDeclaredField("mSelectionDivider");
                dividerField.setAccessible(true);
                ColorDrawable colorDrawable = new ColorDrawable(picker.getResources().getColor(R.color.v1_blue_berry_light2));

                dividerField.set(picker, colorDrawable);
                picker.invalidate();
            } catch (Exception e) {
            }
        }
    }

    public static int dialogWidth = 1600;
    public static int dialogHeight = 600;

    public static boolean isAlphaOrStaging() {
        // The tested string is a literal, so the result is fixed: "production" contains neither
        // "alpha" nor "staging", so this, isStaging and isTestBuild return false, and
        // isProductionBuild returns true.
        return "production".contains("alpha") || "production".contains("staging");
    }

    public static boolean isStaging() {
        return "production".contains("staging");
    }

    public static boolean isTestBuild() {
        return "production".contains("alpha");
    }

    public static boolean isProductionBuild() {
        return "production".contains("production");
    }

}
