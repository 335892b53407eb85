/*
 * Moves the Customer between memory and the customer table, storing each section as a JSON text
 * column. Reads run in GetDataTaskLoader, which queries DBProvider, rebuilds a Customer with
 * getDataFromCursor and delivers it through onLoadFinished to DBManager.setCustomer. Writes run in
 * DBTask: insertData, updateData and deleteData pick operation 1, 2 or 3, and the task converts
 * the customer with getContentValue and calls the ContentResolver off the main thread. It then
 * calls the listener on the main thread. The column names here must match the table created by
 * DBHelper.
 */
package com.eldetec.main.database;

import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.ContentValues;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.eldetec.main.models.responses.CommunicationPreferences;
import com.eldetec.main.models.responses.Customer;
import com.eldetec.main.models.responses.FrequentTravelerProgram;
import com.eldetec.main.models.responses.Insurance;
import com.eldetec.main.models.responses.LoyaltyDetails;
import com.eldetec.main.models.responses.MembershipDetails;
import com.eldetec.main.models.responses.PartnerInfo;
import com.eldetec.main.models.responses.PersonalDetails;
import com.eldetec.main.models.responses.TravelPreferences;
import com.eldetec.main.utils.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class DBUser implements LoaderManager.LoaderCallbacks<Customer> {

    private static final String TAG = DBUser.class.getSimpleName();
    /**
     * Used for the loader and for every write task; if it is null, the write methods return
     * without running anything or calling the listener.
     */
    private Context mContext;

    public DBUser(Context context) {
        mContext = context;
    }

    @Override
    public Loader<Customer> onCreateLoader(int id, Bundle args) {
        return new GetDataTaskLoader(mContext);
    }

    @Override
    public void onLoadFinished(Loader<Customer> loader, Customer customer) {
        // A null result, from an empty table or a failed read, leaves any customer already cached
        // in DBManager unchanged.
        if (customer != null) {
            DBManager.setCustomer(customer);
            LogUtil.e(TAG, "Data received in onLoadFinished from loader.");
        }
    }

    @Override
    public void onLoaderReset(Loader<Customer> loader) {

    }

    /**
     * The callback must not be null, because onPostExecute calls it without a check; the same
     * holds for updateData and deleteData.
     */
    public void insertData(Customer customer, DBListener callback) {
        if(mContext == null){
            return;
        }
        DBTask insertTask = new DBTask(mContext, 1, customer, callback);
        insertTask.execute();
    }

    /**
     * Rewrites every row, since no selection is passed. Only sections that are non-null in the
     * customer are written, so a null section keeps its old column value.
     */
    public void updateData(Customer customer, DBListener callback) {
        if(mContext == null){
            return;
        }
        DBTask insertTask = new DBTask(mContext, 2, customer, callback);
        insertTask.execute();
    }

    /**
     * Clears the whole table, again because no selection is passed.
     */
    public void deleteData(DBListener callback) {
        if(mContext == null){
            return;
        }
        DBTask insertTask = new DBTask(mContext, 3, null, callback);
        insertTask.execute();
    }


    /**
     * Background task to perform insert, update, delete operations.
     **/
    private class DBTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private int operationType;
        private Customer customer;
        private DBListener dbListener;

        /**
         * Holds the operation code, the customer to write (null for delete) and the listener to
         * call when done.
         */
        private DBTask(Context context, int operationType, Customer customer, DBListener callback) {
            this.context = context;
            this.operationType = operationType;
            this.customer = customer;
            this.dbListener = callback;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (context != null) {
                // Operation codes come from the three public write methods: 1 inserts, 2 updates
                // and 3 deletes. Any other value runs no statement but still notifies.
                if (operationType == 1) {
                    context.getContentResolver().insert(DBProvider.CONTENT_URI, getContentValue(customer));
                    LogUtil.e(TAG, "Data inserted successfully.");
                } else if (operationType == 2) {
                    context.getContentResolver().update(DBProvider.CONTENT_URI, getContentValue(customer), null, null);
                    LogUtil.e(TAG, "Data updated successfully.");
                } else if (operationType == 3) {
                    context.getContentResolver().delete(DBProvider.CONTENT_URI, null, null);
                    LogUtil.e(TAG, "Data deleted successfully.");
                }
                // Notifies observers of CONTENT_URI even when the provider could not open the
                // database and so sent no notification of its own.
                context.getContentResolver().notifyChange(DBProvider.CONTENT_URI, null);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread after doInBackground, whether or not the write changed any
            // rows.
            dbListener.onComplete();
        }
    }

    /**
     * Background task to perform fetch operation.
     **/
    private static class GetDataTaskLoader extends AsyncTaskLoader<Customer> {
        private Context context;

        /**
         * Keeps its own context for the ContentResolver because, as a static class, it has no
         * reference to DBUser.
         */
        GetDataTaskLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Customer loadInBackground() {
            Cursor cursor = null;
            Customer customer = null;
            try {
                // The query uses the full column list from getProjection, so every column looked
                // up in getDataFromCursor is present.
                cursor = context.getContentResolver().query(DBProvider.CONTENT_URI, getProjection(), null, null, null);
                context.getContentResolver().notifyChange(DBProvider.CONTENT_URI, null);
                // Only the first row is read; with no rows, the loader returns null.
                if (cursor != null && cursor.moveToFirst()) {
                    customer = getDataFromCursor(cursor);
                    LogUtil.e(TAG, "In GetDataTaskLoader data retrieved successfully.");
                }
            } catch (Exception e) {
                // Any failure, including a JSON section that Gson cannot parse, is logged and the
                // loader returns null; the cursor is closed in finally either way.
                LogUtil.wtf(TAG, "Exception in GetDataTaskLoader : ", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return customer;
        }
    }

    /**
     * Returns null for a null customer. Each section is serialized with Gson only when present, so
     * the values hold just the columns to set: on insert the others become NULL, and on update
     * they keep their stored text.
     */
    private ContentValues getContentValue(Customer customer) {
        if (customer == null) {
            return null;
        }
        Gson gson = new Gson();
        ContentValues cv = new ContentValues();

        if (customer.getPersonalDetails() != null) {
            String personal = gson.toJson(customer.getPersonalDetails());
            cv.put("personal_details", personal);
        }
        if (customer.getMembershipDetails() != null) {
            String membership = gson.toJson(customer.getMembershipDetails());
            cv.put("membership_details", membership);
        }
        if (customer.getCommunicationPreferences() != null) {
            String communication = gson.toJson(customer.getCommunicationPreferences());
            cv.put("communication_prefs", communication);
        }
        if (customer.getLoyaltyDetails() != null) {
            String loyalty = gson.toJson(customer.getLoyaltyDetails());
            cv.put("loyalty_details", loyalty);
        }
        if (customer.getFrequentTravelerProgram() != null) {
            String travel = gson.toJson(customer.getFrequentTravelerProgram());
            cv.put("frequent_travel", travel);
        }
        if (customer.getTravelPreferences() != null) {
            String prefs = gson.toJson(customer.getTravelPreferences());
            cv.put("travel_prefs", prefs);
        }
        if (customer.getCoverages() != null) {
            String coverages = gson.toJson(customer.getCoverages());
            cv.put("coverages", coverages);
        }
        if (customer.getProducts() != null) {
            String products = gson.toJson(customer.getProducts());
            cv.put("products", products);
        }
        if (customer.getPartnerInfoList() != null) {
            String partnerInfoList = gson.toJson(customer.getPartnerInfoList());
            cv.put("partner_info", partnerInfoList);
        }
        return cv;
    }

    /**
     * A NULL column yields a null string, which Gson turns into a null section, so a customer
     * saved without some part reads back with that part null. Coverages and products are both read
     * as List<Insurance>, and the anonymous TypeToken subclasses carry the generic list type that
     * a plain Class cannot.
     */
    private static Customer getDataFromCursor(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        Customer customer = new Customer();
        Gson gson = new Gson();
        String personal = cursor.getString(cursor.getColumnIndex("personal_details"));
        PersonalDetails personalDetails = gson.fromJson(personal, PersonalDetails.class);
        String membership = cursor.getString(cursor.getColumnIndex("membership_details"));
        MembershipDetails membershipDetails = gson.fromJson(membership, MembershipDetails.class);
        String communication = cursor.getString(cursor.getColumnIndex("communication_prefs"));
        CommunicationPreferences communicationPreferences = gson.fromJson(communication, CommunicationPreferences.class);
        String loyalty = cursor.getString(cursor.getColumnIndex("loyalty_details"));
        LoyaltyDetails loyaltyDetails = gson.fromJson(loyalty, LoyaltyDetails.class);
        String travel = cursor.getString(cursor.getColumnIndex("frequent_travel"));
        FrequentTravelerProgram travelerProgram = gson.fromJson(travel, FrequentTravelerProgram.class);
        String prefs = cursor.getString(cursor.getColumnIndex("travel_prefs"));
        TravelPreferences travelPreferences = gson.fromJson(prefs, TravelPreferences.class);
        String cov = cursor.getString(cursor.getColumnIndex("coverages"));
        List<Insurance> coverageList = gson.fromJson(cov, new TypeToken<List<Insurance>>() {
        }.getType());
        String prod = cursor.getString(cursor.getColumnIndex("products"));
        List<Insurance> productList = gson.fromJson(prod, new TypeToken<List<Insurance>>() {
        }.getType());
        String partnerInfoList = cursor.getString(cursor.getColumnIndex("partner_info"));
        List<PartnerInfo> list = gson.fromJson(partnerInfoList, new TypeToken<List<PartnerInfo>>() {
        }.getType());

        customer.setPersonalDetails(personalDetails);
        customer.setMembershipDetails(membershipDetails);
        customer.setCommunicationPreferences(communicationPreferences);
        customer.setLoyaltyDetails(loyaltyDetails);
        customer.setFrequentTravelerProgram(travelerProgram);
        customer.setTravelPreferences(travelPreferences);
        customer.setCoverages(coverageList);
        customer.setProducts(productList);
        customer.setPartnerInfoList(list);

        return customer;
    }

    /**
     * The _id column is fetched but not read back into the Customer.
     */
    private static String[] getProjection() {
        return new String[]{"_id", "personal_details", "membership_details",
                "communication_prefs", "loyalty_details", "frequent_travel",
                "travel_prefs", "coverages", "products",
                "partner_info"};
    }


    /**
     * Signals that a DBTask finished; it carries no result or row count.
     */
    public interface DBListener {
         void onComplete();
    }


}
