package com.quabetix.player.core.common.folder

import com.quabetix.player.domain.model.Song

/** Canciones visibles según una carpeta en dispositivo; null representa Todas. */
fun songsInSelectedFolder(songs: List<Song>, folderUri: String?): List<Song> =
    if (folderUri == null) songs
    else songs.filter { it.sourceFolderUri == folderUri }

/**
 * Returns one folder per selected URI, in input order; a URI with no songs gets count 0 and null
 * cover.
 */
fun libraryFolders(
    songs: List<Song>,
    selectedUris: Collection<String>
): List<MusicLibraryFolder> {
    // Las canciones sin carpeta de origen no cuentan para ninguna carpeta.
    val songsByFolder = songs
        .mapNotNull { song -> song.sourceFolderUri?.let { it to song } }
        .groupBy({ it.first }, { it.second })
    // Duplicate URIs in selectedUris produce duplicate entries.
    return selectedUris.map { uri ->
        val folderSongs = songsByFolder[uri].orEmpty()
        MusicLibraryFolder(
            uri = uri,
            songCount = folderSongs.size,
            coverReference = folderSongs.firstOrNull()?.coverReference
        )
    }
}
