/*
 * Edits the signed-in user's display name, email, gender and birth date, and sends them to the
 * server. onCreateView takes the shared DataManagement and Preferences, fills the views from the
 * current user and the stored email, then wires the save button, the two gender boxes and the date
 * picker. The isFemale flag and the userAgeString field hold the user's choices between clicks.
 * Save checks the email, then the name, before calling Connector.updateUserProfile.
 * UpdateProfClbck shows a progress dialog and, on a non-error reply, writes the name, email and
 * gender into Preferences.
 */
package com.eltatro;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.eltatro.connection.CallBack;
import com.eltatro.connection.Connector;
import com.eltatro.utils.DataManagement;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import java.util.Calendar;

public class MyProfileInfoFragNew extends Fragment {
    private EditText userDname, userEmail;
    private DataManagement dataManagement;
    private Preferences preferences;
    private TextView userAge;
    private Button saveDetailsBtn;
    /**
     * Today's date, read again on every tap of the age field and used as the picker's starting
     * day.
     */
    public int mYear, mMonth, mDay;
    Connector conn = new Connector();
    ProgressDialog progDailog;
    public CheckBox femaleChckBox, maleChckBox;
    /**
     * Seeded from the current user in initialization and changed only by the gender box clicks, so
     * saving without touching the boxes resends the stored gender.
     */
    boolean isFemale;
    /**
     * Sent as the age on save. It stays empty unless a date is picked in this fragment, even when
     * an age was loaded into the view.
     */
    private String userAgeString = "";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        dataManagement = GlobalVariable.dataManagement;
        // Must be set before initialization, which reads the stored email from preferences.
        preferences = GlobalVariable.preferences;
        View v = inflater.inflate(R.layout.fragment_my_profile_info, container, false);
        initialization(v);
        setListenersUI();
        userAge.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // The picker's month is zero-based, so one is added, and months
                                // below 10 get a leading zero; the day is appended as is. For
                                // month index 2 and day 7 the text ends in "-03-7".
                                userAgeString = "";
                                userAgeString = String.valueOf(year) + "-";
                                int month = monthOfYear + 1;
                                if (month < 10) {
                                    userAgeString += "0" + String.valueOf(month);
                                } else {
                                    userAgeString += String.valueOf(month);
                                }
                                userAgeString += "-" + String.valueOf(dayOfMonth);
                                userAge.setText(String.valueOf(userAgeString));

                            }
                        }, mYear, mMonth, mDay);

                // Hides the calendar part of the picker.
                datePickerDialog.getDatePicker().setCalendarViewShown(false);
                datePickerDialog.setTitle(getString(R.string.select_date));
                datePickerDialog.show();
            }
        });

        return v;
    }

    private void initialization(final View v) {
        userDname = (EditText) v.findViewById(R.id.DisplayName);
        userAge = (TextView) v.findViewById(R.id.age);
        userEmail = (EditText) v.findViewById(R.id.email);
        femaleChckBox = (CheckBox) v.findViewById(R.id.onlyFemalecheckBox);
        maleChckBox = (CheckBox) v.findViewById(R.id.onlyMalecheckBox);
        saveDetailsBtn = (Button) v.findViewById(R.id.btnSaveDetails);
        isFemale = DataManagement.getFromUser().isFemale();
        if (DataManagement.getFromUser().isFemale()) {
            femaleChckBox.setChecked(true);
        } else {
            maleChckBox.setChecked(true);
        }
        userEmail.setText(preferences.getUserEmail());
        userDname.setText(DataManagement.getFromUser().getUsername());
        // The age text is replaced only when the user has a non-empty age; otherwise the layout's
        // own text stays.
        if (DataManagement.getFromUser().getAge() != null && !DataManagement.getFromUser().getAge().isEmpty())
            userAge.setText(String.valueOf(DataManagement.getFromUser().getAge()));
    }

    private void setListenersUI() {
        saveDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is checked first, so a bad email hides any name error until it is
                // fixed; only one field shows an error at a time.
                if (!isValidEmail(userEmail.getText().toString())) {
                    userEmail.setError(getString(R.string.enter_valid_mail));
                } else if (!isValidUsername(userDname.getText().toString())) {
                    userDname.setError(getString(R.string.name_more_than_six_chars));
                } else {
                    // Sends the trimmed email and name; the reply arrives on UpdateProfClbck.
                    conn.updateUserProfile(UpdateProfClbck,
                            userEmail.getText().toString().trim(),
                            isFemale, userDname.getText().toString().trim(), userAgeString);
                }
            }

        });
        femaleChckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the two boxes act as a pair: clicking female unchecks male. isFemale
                // becomes true whether this click left the box checked or unchecked.
                if (maleChckBox.isChecked()) {
                    isFemale = true;
                    maleChckBox.setChecked(false);
                } else {
                    isFemale = true;
                }
            }
        });
        maleChckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (femaleChckBox.isChecked()) {
                    isFemale = false;
                    femaleChckBox.setChecked(false);
                } else {
                    isFemale = false;
                }
            }
        });

    }


    /**
     * onResult dismisses progDailog, which onProgress creates, so the connector must call
     * onProgress before onResult.
     */
    final CallBack UpdateProfClbck = new CallBack() {
        @Override
        public void onProgress() {
            progDailog = new ProgressDialog(getActivity());
            progDailog.show();
        }

        @Override
        public void onResult(final String response) {
            progDailog.dismiss();
            processUpdateProfile(response);
        }

        @Override
        public void onCancel() {

        }
    };

    private boolean isValidUsername(final String username) {
        // Needs at least six characters, all ASCII letters or whitespace. "abcde" fails on length,
        // "abc de" passes, and "abcdef1" fails on the digit.
        return username != null && username.length() > 5 && username.matches("[a-zA-Z\\s]*");
    }

    public final static boolean isValidEmail(final CharSequence target) {
        if (target == null) {
            return false;
        } else {
            // Uses the platform email pattern over the whole input, so leading or trailing spaces
            // make it fail even though save sends trimmed text.
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    private void processUpdateProfile(String response) {
        // Preferences change only when the reply is not an error.
        if (!SocialHelper.isErrorResponse(response)) {
            try {
                preferences.setUserGender(isFemale);
                // Stores the untrimmed text from the fields, while the server received trimmed
                // values.
                preferences.setUserUsername(userDname.getText().toString());
                preferences.setUserEmail(userEmail.getText().toString());
                Toast.makeText(getActivity(), getString(R.string.profile_updated), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
