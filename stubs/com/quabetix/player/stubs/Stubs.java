// Registers the stand-ins for what the device gives and Robolectric lacks (MediaStore audio rows,
// the storage document tree, tag reading through MediaMetadataRetriever); called by the start
// command and the tests only, the way a device has these providers before the app runs.
package com.quabetix.player.stubs;

import android.Manifest;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.MediaStore;
import java.io.File;
import org.robolectric.Robolectric;

public final class Stubs {
    private Stubs() {
    }

    /**
     * Serves the audio files under [musicDir] as MediaStore's device audio, and any folder beside
     * or under it (below musicDir's parent) as a document tree. Call once per Robolectric
     * environment (each test), before the app first scans.
     */
    public static void install(Context context, File musicDir) {
        File dir = musicDir.getAbsoluteFile();
        MediaStoreStubProvider.setMusicDir(dir);
        File parent = dir.getParentFile();
        DocumentTreeStubProvider.setStorageRoot(parent != null ? parent : dir);

        ProviderInfo media = new ProviderInfo();
        media.authority = MediaStore.AUTHORITY;
        media.name = MediaStoreStubProvider.class.getName();
        media.packageName = context.getPackageName();
        media.exported = true;
        Robolectric.buildContentProvider(MediaStoreStubProvider.class).create(media);

        // DocumentsProvider.attachInfo insists on these, as the platform does.
        ProviderInfo documents = new ProviderInfo();
        documents.authority = DocumentTreeStubProvider.AUTHORITY;
        documents.name = DocumentTreeStubProvider.class.getName();
        documents.packageName = context.getPackageName();
        documents.exported = true;
        documents.grantUriPermissions = true;
        documents.readPermission = Manifest.permission.MANAGE_DOCUMENTS;
        documents.writePermission = Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(DocumentTreeStubProvider.class).create(documents);
    }

    /** The tree URI the folder picker gives for [folder]; store it with the app's folder repository or pick it. */
    public static Uri treeUri(File folder) {
        return DocumentTreeStubProvider.treeUri(folder);
    }
}
