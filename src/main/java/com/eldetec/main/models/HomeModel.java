/*
 * Builds the home-screen greeting from string resources: the "where can we take" text, a comma, a
 * space, the first name and a question mark. One overload reads the first name from the database
 * manager, the other from a customer's personal details. Both return null when no first name is
 * available.
 */
package com.eldetec.main.models;

import android.app.Activity;
import android.text.TextUtils;

import com.eldetec.main.database.DBManager;
import com.eldetec.main.models.responses.Customer;
import com.lorviren.androidapp.R;

public class HomeModel {

    public String getWhereText(Activity activity) {
        String _whereToText = null;
        // Its result is unused; the call comes before the static getFirstName read.
        DBManager.getInstance(activity);
        String firstName = DBManager.getFirstName();
        if (!TextUtils.isEmpty(firstName))
            _whereToText = activity.getString(R.string.txt_where_can_we_take) + activity.getString(R.string.txt_comma)
                    + activity.getString(R.string.txt_single_space)
                    + firstName + activity.getString(R.string.txt_question_mark);
        return _whereToText;
    }

    public String getWhereText(Activity activity, Customer customer) {
        String _whereToText = null;
        // A null customer or null personal details also yields null.
        if (customer != null && customer.getPersonalDetails() != null) {
            String firstName = customer.getPersonalDetails().getFirstName();
            if (!TextUtils.isEmpty(firstName))
                _whereToText = activity.getString(R.string.txt_where_can_we_take) + activity.getString(R.string.txt_comma)
                        + activity.getString(R.string.txt_single_space)
                        + firstName + activity.getString(R.string.txt_question_mark);
        }
        return _whereToText;
    }

}
