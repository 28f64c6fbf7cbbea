/*
 * Builds the single Home UI state from the library songs, selected folders, scan status, playlist
 * summaries, playback state, favorites, permission flag and search query. The catalog flow is
 * shared eagerly with a replay of one, so the derived sections and the search reuse one
 * collection. Core pairs each catalog value with its folder tiles and popular songs, while the
 * search reruns only on catalog or query changes. Scanning is gated on the audio-read permission,
 * which is READ_MEDIA_AUDIO from API 33 (TIRAMISU) and READ_EXTERNAL_STORAGE below it.
 */
package com.quabetix.player.feature.home

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.quabetix.player.core.common.folder.libraryFolders
import com.quabetix.player.core.common.format.folderDisplayName
import com.quabetix.player.core.common.library.mostPlayedSongs
import com.quabetix.player.core.ui.SongListViewModel
import com.quabetix.player.data.scanner.LibraryScanMonitor
import com.quabetix.player.data.scanner.LibraryScanScheduler
import com.quabetix.player.domain.repository.FavoritesRepository
import com.quabetix.player.domain.repository.LibraryFolderRepository
import com.quabetix.player.domain.repository.LibraryRepository
import com.quabetix.player.domain.repository.PlaybackRepository
import com.quabetix.player.domain.repository.PlaylistRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/** The runtime permission that lets the app read the device's audio files. */
fun audioPermission(): String =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
    else Manifest.permission.READ_EXTERNAL_STORAGE

@HiltViewModel
class HomeViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    libraryRepository: LibraryRepository,
    playbackRepository: PlaybackRepository,
    private val scanScheduler: LibraryScanScheduler,
    private val scanMonitor: LibraryScanMonitor,
    favoritesRepository: FavoritesRepository,
    private val folderRepository: LibraryFolderRepository,
    private val playlistRepository: PlaylistRepository,
) : SongListViewModel(libraryRepository, playbackRepository, favoritesRepository) {

    /**
     * Seeded from a live permission check at construction, so the first state and the init block
     * already see a permission granted earlier.
     */
    private val hasPermission = MutableStateFlow(isPermissionGranted())
    private val searchQuery = MutableStateFlow("")

    // Shared, so the sections and the search read the library through one collection.
    private val catalog = combine(
        libraryRepository.observeSongs(),
        folderRepository.observeSelectedFolders(),
        scanMonitor.status,
        playlistRepository.observePlaylistSummaries(),
    ) { songs, folders, status, playlists ->
        CatalogData(songs, folders, status, playlists)
    }.shareIn(viewModelScope, SharingStarted.Eagerly, replay = 1)

    // Folder tiles and popular songs are derived once per catalog change, not per playback tick.
    private val core = combine(
        catalog.map { it to deriveLibrary(it) },
        playbackRepository.observePlaybackState(),
    ) { (data, derived), playback -> CoreHome(data, derived, playback) }

    /**
     * The query travels with its results, so the state never shows results next to a newer query.
     * A blank query yields an empty list from searchSongs.
     */
    private val search = combine(catalog, searchQuery) { data, query ->
        query to searchSongs(data.songs, query)
    }

    /**
     * combine emits only once each of its four flows has emitted. Until then the state is the
     * initial value: the current permission and query, with every other field at its HomeUiState
     * default.
     */
    val uiState: StateFlow<HomeUiState> = combine(
        core,
        favoritesRepository.observeFavorites(),
        hasPermission,
        search,
    ) { core, favorites, permission, (query, results) ->
        HomeUiState(
            hasPermission = permission,
            scanStatus = core.catalog.status.toDisplayStatus(),
            songs = core.catalog.songs,
            selectedFolders = core.catalog.selectedFolders,
            favoriteIds = favorites,
            playbackState = core.playback,
            isSearchActive = query.isNotBlank(),
            searchQuery = query,
            searchResults = results,
            playlists = core.catalog.playlists,
            folders = core.derived.folders,
            popularSongs = core.derived.popular,
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = HomeUiState(hasPermission = hasPermission.value, searchQuery = searchQuery.value),
    )

    init {
        // With the permission already held the library is refreshed at start; otherwise the scan
        // waits for onPermissionResult.
        if (hasPermission.value) requestScan()
    }

    fun onPermissionResult(granted: Boolean) {
        // A false result still counts as granted when the system check passes. A true result is
        // trusted without checking.
        hasPermission.value = granted || isPermissionGranted()
        // Each call that ends with the permission held requests a scan, so repeated results
        // request repeated scans.
        if (hasPermission.value) requestScan()
    }

    fun onSearchQueryChange(query: String) {
        searchQuery.value = query
    }

    fun clearSearch() {
        searchQuery.value = ""
    }

    /**
     * Read from the current snapshot. Before the first combined emission this is the initial
     * value's playback state.
     */
    override val isPlaying get() = uiState.value.playbackState.isPlaying

    private fun requestScan() {
        // Launched in viewModelScope, so a request still suspended is cancelled when the view
        // model is cleared.
        viewModelScope.launch { scanScheduler.requestScan() }
    }

    private fun isPermissionGranted(): Boolean =
        ContextCompat.checkSelfPermission(context, audioPermission()) == PackageManager.PERMISSION_GRANTED
}

/**
 * Called once per catalog emission. Each folder from libraryFolders becomes a tile named after its
 * URI, with its song count and cover kept, and the popular list comes from mostPlayedSongs.
 */
private fun deriveLibrary(catalog: CatalogData): LibraryDerived = LibraryDerived(
    folders = libraryFolders(catalog.songs, catalog.selectedFolders).map { folder ->
        HomeFolder(
            uri = folder.uri,
            name = folderDisplayName(folder.uri),
            songCount = folder.songCount,
            coverReference = folder.coverReference,
        )
    },
    popular = mostPlayedSongs(catalog.songs),
)
