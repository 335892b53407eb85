// JVM stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder (the served library needs
// Android native code): builds the query with Android's SQLiteQueryBuilder on the wrapped database.
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder = new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
                        String groupBy, String having, String sortOrder) {
        return builder.query(db.unwrap(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
    }
}
