// Stand-in for the tag reader a device has in its media framework (MediaScanner /
// MediaMetadataRetriever): reads and writes the tags of real audio files with jaudiotagger.
package com.quabetix.player.stubs;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.AudioHeader;
import org.jaudiotagger.audio.wav.WavOptions;
import org.jaudiotagger.audio.wav.WavSaveOptions;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagOptionSingleton;
import org.jaudiotagger.tag.images.Artwork;
import org.jaudiotagger.tag.images.ArtworkFactory;

/** Tags of one audio file as jaudiotagger reads them; a missing tag is null. */
public final class AudioTags {
    private static final Logger JAUDIOTAGGER_LOGGER = Logger.getLogger("org.jaudiotagger");
    private static final Map<String, AudioTags> CACHE = new ConcurrentHashMap<>();

    static {
        // jaudiotagger logs routine steps, even a finished write, at SEVERE; failures throw anyway.
        JAUDIOTAGGER_LOGGER.setLevel(Level.OFF);
        // WAV carries tags in an ID3 chunk and/or a LIST/INFO chunk: write both with the same
        // values, read ID3 first.
        TagOptionSingleton.getInstance().setWavOptions(WavOptions.READ_ID3_UNLESS_ONLY_INFO);
        TagOptionSingleton.getInstance().setWavSaveOptions(WavSaveOptions.SAVE_BOTH_AND_SYNC);
    }

    public final String title;
    public final String artist;
    public final String album;
    public final String albumArtist;
    public final String genre;
    public final Integer year;
    public final Integer trackNumber;
    public final Integer discNumber;
    public final Long durationMs;
    public final String mimeType;
    private final long lastModified;
    private final long length;

    private AudioTags(File file, Tag tag, AudioHeader header) {
        title = text(tag, FieldKey.TITLE);
        artist = text(tag, FieldKey.ARTIST);
        album = text(tag, FieldKey.ALBUM);
        albumArtist = text(tag, FieldKey.ALBUM_ARTIST);
        genre = text(tag, FieldKey.GENRE);
        year = leadingNumber(text(tag, FieldKey.YEAR));
        trackNumber = leadingNumber(text(tag, FieldKey.TRACK));
        discNumber = leadingNumber(text(tag, FieldKey.DISC_NO));
        durationMs = header == null ? null : Math.round(header.getPreciseTrackLength() * 1000);
        mimeType = mimeType(file);
        lastModified = file.lastModified();
        length = file.length();
    }

    /** Reads [file]'s tags; an unreadable file gives all-null tags. Cached until the file changes. */
    public static AudioTags read(File file) {
        String key = file.getAbsolutePath();
        AudioTags cached = CACHE.get(key);
        if (cached != null && cached.lastModified == file.lastModified() && cached.length == file.length()) {
            return cached;
        }
        AudioTags tags;
        try {
            AudioFile audioFile = AudioFileIO.read(file);
            tags = new AudioTags(file, audioFile.getTag(), audioFile.getAudioHeader());
        } catch (Exception e) {
            tags = new AudioTags(file, null, null);
        }
        CACHE.put(key, tags);
        return tags;
    }

    /** Writes the given tags into [file]; null values are left out. */
    public static void write(File file, String title, String artist, String album, String genre,
            Integer year, Integer trackNumber) throws Exception {
        AudioFile audioFile = AudioFileIO.read(file);
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        set(tag, FieldKey.TITLE, title);
        set(tag, FieldKey.ARTIST, artist);
        set(tag, FieldKey.ALBUM, album);
        set(tag, FieldKey.GENRE, genre);
        set(tag, FieldKey.YEAR, year == null ? null : year.toString());
        set(tag, FieldKey.TRACK, trackNumber == null ? null : trackNumber.toString());
        audioFile.commit();
        CACHE.remove(file.getAbsolutePath());
    }

    /** Embeds [png] in [file] as its front cover. */
    public static void writeCover(File file, byte[] png) throws Exception {
        AudioFile audioFile = AudioFileIO.read(file);
        Artwork artwork = ArtworkFactory.getNew();
        artwork.setBinaryData(png);
        artwork.setMimeType("image/png");
        artwork.setPictureType(3); // front cover
        audioFile.getTagOrCreateAndSetDefault().setField(artwork);
        audioFile.commit();
        CACHE.remove(file.getAbsolutePath());
    }

    /** The bytes of [file]'s first embedded picture, or null when it has none or can't be read. */
    public static byte[] cover(File file) {
        try {
            Tag tag = AudioFileIO.read(file).getTag();
            Artwork artwork = tag == null ? null : tag.getFirstArtwork();
            return artwork == null ? null : artwork.getBinaryData();
        } catch (Exception e) {
            return null;
        }
    }

    /** True for the file types the stand-ins serve as audio. */
    public static boolean isAudio(File file) {
        return file.isFile() && !file.getName().startsWith(".") && mimeType(file) != null;
    }

    /** The MIME type a device gives the file's extension, or null for a non-audio file. */
    public static String mimeType(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 1) return null;
        String extension = name.substring(dot + 1).toLowerCase(Locale.ROOT);
        switch (extension) {
            case "wav": return "audio/x-wav";
            case "mp3": return "audio/mpeg";
            case "flac": return "audio/flac";
            case "ogg": return "audio/ogg";
            case "opus": return "audio/opus";
            case "m4a": return "audio/mp4";
            case "aac": return "audio/aac";
            default: return null;
        }
    }

    private static void set(Tag tag, FieldKey key, String value) throws Exception {
        if (value != null) tag.setField(key, value);
    }

    private static String text(Tag tag, FieldKey key) {
        if (tag == null) return null;
        try {
            String value = tag.getFirst(key);
            return value == null || value.trim().isEmpty() ? null : value.trim();
        } catch (RuntimeException e) {
            // KeyNotFoundException / UnsupportedOperationException: the format has no such field.
            return null;
        }
    }

    private static Integer leadingNumber(String text) {
        if (text == null) return null;
        int end = 0;
        while (end < text.length() && Character.isDigit(text.charAt(end))) end++;
        if (end == 0) return null;
        int value = Integer.parseInt(text.substring(0, Math.min(end, 9)));
        return value > 0 ? value : null;
    }
}
