// Stand-in for the device's MediaMetadataRetriever tag reading: Robolectric's shadow retriever
// answers nothing unless told, so each file URI the stand-in providers serve is told here the tags
// jaudiotagger reads from the file.
package com.quabetix.player.stubs;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import java.io.File;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

public final class RetrieverMetadataStub {
    private RetrieverMetadataStub() {
    }

    /** After this, MediaMetadataRetriever.setDataSource(context, uri) reports [file]'s tags. */
    public static synchronized void feed(Uri uri, File file) {
        AudioTags tags = AudioTags.read(file);
        String source = uri.toString();
        add(source, MediaMetadataRetriever.METADATA_KEY_TITLE, tags.title);
        add(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, tags.artist);
        add(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, tags.album);
        add(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, tags.albumArtist);
        add(source, MediaMetadataRetriever.METADATA_KEY_GENRE, tags.genre);
        add(source, MediaMetadataRetriever.METADATA_KEY_YEAR, tags.year);
        add(source, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER, tags.trackNumber);
        add(source, MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER, tags.discNumber);
        add(source, MediaMetadataRetriever.METADATA_KEY_DURATION, tags.durationMs);
        add(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, tags.mimeType);
        add(source, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    private static void add(String source, int key, Object value) {
        if (value != null) ShadowMediaMetadataRetriever.addMetadata(source, key, value.toString());
    }
}
