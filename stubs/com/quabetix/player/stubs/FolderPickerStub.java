// Stand-in for the system folder picker (DocumentsUI): answers the app's ACTION_OPEN_DOCUMENT_TREE
// request, which Robolectric only records, with a tree URI as if the user had chosen a folder.
package com.quabetix.player.stubs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.io.File;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * Use: tap "Añadir carpeta" (the app launches the picker), then
 * {@code FolderPickerStub.pick(activity, folder)} and let the main looper run.
 */
public final class FolderPickerStub {
    private FolderPickerStub() {
    }

    /** Chooses [folder] (under the storage root of {@link Stubs#install}); false if no picker is open. */
    public static boolean pick(Activity activity, File folder) {
        return answer(activity, DocumentTreeStubProvider.treeUri(folder));
    }

    /** Returns [treeUri] to the newest open-document-tree request; false if there is none. */
    public static boolean answer(Activity activity, Uri treeUri) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.peekNextStartedActivityForResult();
        if (request == null || !Intent.ACTION_OPEN_DOCUMENT_TREE.equals(request.intent.getAction())) {
            return false;
        }
        shadow.getNextStartedActivityForResult();
        Intent result = new Intent()
            .setData(treeUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        shadow.receiveResult(request.intent, Activity.RESULT_OK, result);
        return true;
    }
}
