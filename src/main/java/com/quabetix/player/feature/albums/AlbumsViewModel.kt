/*
 * Turns the repository's album stream into AlbumsUiState. Each emission becomes a loaded state
 * holding that list; until the first emission, observers see the default state, whose isLoading is
 * true.
 */
package com.quabetix.player.feature.albums

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.repository.LibraryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class AlbumsViewModel @Inject constructor(
    libraryRepository: LibraryRepository,
) : ViewModel() {

    /**
     * Eagerly starts collecting when the view model is created and keeps collecting until
     * viewModelScope is cancelled.
     */
    val uiState: StateFlow<AlbumsUiState> = libraryRepository.observeAlbums()
        .map { albums -> AlbumsUiState(albums = albums, isLoading = false) }
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = AlbumsUiState(),
        )
}
