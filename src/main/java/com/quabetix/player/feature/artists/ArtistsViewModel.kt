/*
 * Turns the repository's artist stream into read-only screen state; the first emission clears the
 * loading flag.
 */
package com.quabetix.player.feature.artists

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quabetix.player.domain.repository.LibraryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ArtistsViewModel @Inject constructor(
    private val libraryRepository: LibraryRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ArtistsUiState())
    val uiState: StateFlow<ArtistsUiState> = _uiState.asStateFlow()

    init {
        // Runs in viewModelScope, so collection stops when the ViewModel is cleared, and each
        // emission replaces the artist list.
        viewModelScope.launch {
            libraryRepository.observeArtists().collect { artists ->
                _uiState.update { it.copy(artists = artists, isLoading = false) }
            }
        }
    }
}
