// Stand-in for the device's MediaStore provider (authority "media"): serves the audio rows of
// MediaStore.Audio.Media for the audio files under one host folder (setMusicDir, or the system
// property "music.dir"), with tags read from the files by jaudiotagger, and opens those files; serves
// album art (content://media/<volume>/audio/albumart/<ALBUM_ID>) from the files' embedded pictures.
package com.quabetix.player.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * Read-only. Every served file counts as music (is_music = 1); selection and sort order are
 * ignored, rows come in path order. Item URIs are content://media/external/audio/media/&lt;_id&gt;,
 * with _id a stable hash of the file's path under the music folder.
 */
public class MediaStoreStubProvider extends ContentProvider {
    private static final String[] ALL_COLUMNS = {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.ALBUM_ARTIST,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.GENRE,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.TRACK,
        MediaStore.Audio.Media.YEAR,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.DATE_MODIFIED,
        MediaStore.Audio.Media.MIME_TYPE,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.RELATIVE_PATH,
        MediaStore.Audio.Media.VOLUME_NAME,
        MediaStore.Audio.Media.IS_MUSIC,
    };

    private static volatile File musicDir;

    /** The folder whose audio files are the device's audio; null falls back to -Dmusic.dir. */
    public static void setMusicDir(File dir) {
        musicDir = dir == null ? null : dir.getAbsoluteFile();
    }

    public static File musicDir() {
        File dir = musicDir;
        if (dir != null) return dir;
        String property = System.getProperty("music.dir");
        return property == null || property.isEmpty() ? null : new File(property).getAbsoluteFile();
    }

    /** The content URI the stand-in gives [file], as MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + _id. */
    public static Uri contentUri(File file) {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, idOf(file));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection == null ? ALL_COLUMNS : projection;
        MatrixCursor cursor = new MatrixCursor(columns);
        if (!isAudioMedia(uri)) return cursor;
        Long onlyId = isItem(uri) ? ContentUris.parseId(uri) : null;
        for (File file : audioFiles()) {
            long id = idOf(file);
            if (onlyId != null && onlyId != id) continue;
            Uri itemUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            // The app reads tags it is missing through MediaMetadataRetriever on this URI.
            RetrieverMetadataStub.feed(itemUri, file);
            addRow(cursor, columns, id, file);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        if (!isAudioMedia(uri)) return null;
        if (!isItem(uri)) return "vnd.android.cursor.dir/audio";
        File file = fileFor(ContentUris.parseId(uri));
        return file == null ? null : AudioTags.mimeType(file);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!"r".equals(mode)) throw new FileNotFoundException("Read-only: " + uri);
        if (isAlbumArt(uri)) return albumArt(ContentUris.parseId(uri));
        if (!isAudioMedia(uri) || !isItem(uri)) throw new FileNotFoundException("No file for " + uri);
        File file = fileFor(ContentUris.parseId(uri));
        if (file == null) throw new FileNotFoundException("No audio with id of " + uri);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("The MediaStore stand-in is read-only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The MediaStore stand-in is read-only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("The MediaStore stand-in is read-only");
    }

    private static void addRow(MatrixCursor cursor, String[] columns, long id, File file) {
        AudioTags tags = AudioTags.read(file);
        File root = musicDir();
        String relativeDir = relativePath(root.getParentFile(), file.getParentFile());
        String name = file.getName();
        long modifiedSeconds = file.lastModified() / 1000;
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            Object value;
            switch (columns[i]) {
                case MediaStore.Audio.Media._ID: value = id; break;
                // Like MediaStore: a file without a title tag is titled by its name.
                case MediaStore.Audio.Media.TITLE:
                    value = tags.title != null ? tags.title : name.substring(0, Math.max(name.lastIndexOf('.'), 1));
                    break;
                case MediaStore.Audio.Media.ARTIST: value = tags.artist; break;
                case MediaStore.Audio.Media.ALBUM: value = tags.album; break;
                case MediaStore.Audio.Media.ALBUM_ARTIST: value = tags.albumArtist; break;
                case MediaStore.Audio.Media.ALBUM_ID: value = albumIdOf(tags); break;
                case MediaStore.Audio.Media.GENRE: value = tags.genre; break;
                case MediaStore.Audio.Media.DURATION: value = tags.durationMs; break;
                // MediaStore packs the disc into the thousands.
                case MediaStore.Audio.Media.TRACK:
                    value = tags.trackNumber == null ? null
                        : (tags.discNumber == null ? 0 : tags.discNumber * 1000) + tags.trackNumber;
                    break;
                case MediaStore.Audio.Media.YEAR: value = tags.year; break;
                case MediaStore.Audio.Media.DATE_ADDED: value = modifiedSeconds; break;
                case MediaStore.Audio.Media.DATE_MODIFIED: value = modifiedSeconds; break;
                case MediaStore.Audio.Media.MIME_TYPE: value = tags.mimeType; break;
                case MediaStore.Audio.Media.SIZE: value = file.length(); break;
                case MediaStore.Audio.Media.DATA: value = file.getAbsolutePath(); break;
                case MediaStore.Audio.Media.DISPLAY_NAME: value = name; break;
                case MediaStore.Audio.Media.RELATIVE_PATH: value = relativeDir + "/"; break;
                case MediaStore.Audio.Media.VOLUME_NAME: value = MediaStore.VOLUME_EXTERNAL_PRIMARY; break;
                case MediaStore.Audio.Media.IS_MUSIC: value = 1; break;
                default: value = null;
            }
            row[i] = value;
        }
        cursor.addRow(row);
    }

    private static boolean isAudioMedia(Uri uri) {
        List<String> segments = uri.getPathSegments();
        // /<volume>/audio/media[/<id>]
        return segments.size() >= 3 && "audio".equals(segments.get(1)) && "media".equals(segments.get(2));
    }

    private static long albumIdOf(AudioTags tags) {
        return tags.album == null ? 0L : hash(tags.album.toLowerCase(Locale.ROOT));
    }

    /** /<volume>/audio/albumart/<album id> */
    private static boolean isAlbumArt(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 4 && "audio".equals(segments.get(1)) && "albumart".equals(segments.get(2));
    }

    /** The embedded picture of the first file (in path order) of album [albumId] that has one. */
    private static ParcelFileDescriptor albumArt(long albumId) throws FileNotFoundException {
        for (File file : audioFiles()) {
            if (albumIdOf(AudioTags.read(file)) != albumId) continue;
            byte[] picture = AudioTags.cover(file);
            if (picture == null) continue;
            try {
                File copy = File.createTempFile("albumart", null);
                copy.deleteOnExit();
                Files.write(copy.toPath(), picture);
                return ParcelFileDescriptor.open(copy, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new FileNotFoundException("Album art of " + albumId + ": " + e);
            }
        }
        throw new FileNotFoundException("No album art for album " + albumId);
    }

    private static boolean isItem(Uri uri) {
        return uri.getPathSegments().size() == 4;
    }

    private static File fileFor(long id) {
        for (File file : audioFiles()) {
            if (idOf(file) == id) return file;
        }
        return null;
    }

    private static List<File> audioFiles() {
        List<File> files = new ArrayList<>();
        File root = musicDir();
        if (root != null) collect(root, files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) return;
        Arrays.sort(children);
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) collect(child, out);
            } else if (AudioTags.isAudio(child)) {
                out.add(child);
            }
        }
    }

    private static long idOf(File file) {
        return hash(relativePath(musicDir(), file.getAbsoluteFile()));
    }

    private static String relativePath(File base, File file) {
        if (base == null) return file.getPath();
        return base.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** Positive and stable across runs. */
    private static long hash(String text) {
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return crc.getValue() + 1;
    }
}
