/*
 * Starts the SDK as the app process starts. Android creates registered content providers before
 * Application.onCreate runs, so onCreate here hands the application to the service locator early.
 * Every data operation a content provider normally offers throws instead, so the provider serves
 * no data.
 */
package pellevan.saykit.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public class SdkInitProvider extends ContentProvider {
    @Override
    public final boolean onCreate() {
        Context contextValue = getContext();
        // getContext() is null before the provider is attached. In that case the check throws
        // instead of starting the SDK without a context.
        Intrinsics.checkNotNull(contextValue);
        // The cast needs the provider's context to be the Application. Any other Context throws
        // ClassCastException.
        ServiceLocator.init((Application) contextValue);
        // Returning true tells Android that the provider loaded.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries, type lookups, inserts, deletes and updates all throw, so no client can read or
        // change data through this provider.
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final String getType(Uri uri) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new IllegalStateException("Not allowed");
    }
}
