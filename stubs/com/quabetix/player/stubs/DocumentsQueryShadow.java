// Stand-in for the platform ContentResolver's part in a documents query: on a device the old
// five-argument query reaches a DocumentsProvider as a Bundle query (ContentResolver converts it),
// while Robolectric hands it to DocumentsProvider's final query, which throws. Registered in
// robolectric.properties beside PacedAudioTrackShadow.
package com.quabetix.player.stubs;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(DocumentsProvider.class)
public class DocumentsQueryShadow {
    @RealObject private DocumentsProvider provider;

    @Implementation
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return provider.query(uri, projection,
            ContentResolver.createSqlQueryBundle(selection, selectionArgs, sortOrder), null);
    }
}
