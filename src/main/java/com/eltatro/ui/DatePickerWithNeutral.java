/*
 * Date picker dialog with the default theme (0) whose three buttons get new labels, all handled by
 * the dialog's own click listener, so the positive button still reports the chosen date to
 * callBack.
 */
package com.eltatro.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerWithNeutral extends DatePickerDialog {

    public DatePickerWithNeutral(Context context, OnDateSetListener callBack,
                                 int year, int monthOfYear, int dayOfMonth) {
        super(context, 0, callBack, year, monthOfYear, dayOfMonth);

        setButton(DialogInterface.BUTTON_POSITIVE, "Ok", this);
        setButton(DialogInterface.BUTTON_NEUTRAL, "Something", this);
        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", this);
    }
}
