/*
 * Hosts the app's single activity. Once injected, it draws edge to edge and sets Compose content
 * themed by ThemeController's theme mode, which is collected with the lifecycle so a change of
 * mode recomposes the whole tree. AppNavigation places a NavHost inside a modal drawer. The drawer
 * lists the top-level routes and marks the one whose route matches the top back-stack entry. Each
 * screen receives lambdas for opening the drawer, opening the player, opening detail routes or
 * popping back.
 */
package com.quabetix.player

import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.quabetix.player.core.ui.theme.ReproductorTheme
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.data.repository.ThemeController
import com.quabetix.player.feature.albums.AlbumDetailScreen
import com.quabetix.player.feature.albums.AlbumsScreen
import com.quabetix.player.feature.artists.ArtistDetailScreen
import com.quabetix.player.feature.artists.ArtistsScreen
import com.quabetix.player.feature.favorites.FavoritesScreen
import com.quabetix.player.feature.hidden.HiddenSongsScreen
import com.quabetix.player.feature.home.HomeScreen
import com.quabetix.player.feature.player.PlayerScreen
import com.quabetix.player.feature.playlists.AddToPlaylistScreen
import com.quabetix.player.feature.playlists.PlaylistDetailScreen
import com.quabetix.player.feature.playlists.PlaylistsScreen
import com.quabetix.player.feature.queue.QueueScreen
import com.quabetix.player.feature.settings.SettingsScreen
import com.quabetix.player.feature.songs.SongsScreen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(androidx.activity.ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var themeController: ThemeController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val themeMode by themeController.themeMode.collectAsStateWithLifecycle()
            ReproductorTheme(themeMode = themeMode) {
                AppNavigation()
            }
        }
    }
}

/** The drawer's top-level screens: route and label. */
private val TopLevelDestinations = listOf(
    "home" to "Inicio",
    "songs" to "Canciones",
    "albums" to "Álbumes",
    "artists" to "Artistas",
    "favorites" to "Favoritos",
    "playlists" to "Playlists",
    "queue" to "Cola",
    "settings" to "Ajustes",
)

@Composable
private fun AppNavigation() {
    val navController = rememberNavController()
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val scope = rememberCoroutineScope()
    val backStackEntry by navController.currentBackStackEntryAsState()
    // drawerState.open() suspends while the drawer animates, so it is launched in the
    // composition's coroutine scope instead of being called in the click handler.
    val openMenu: () -> Unit = { scope.launch { drawerState.open() } }
    // Pushes "player" on top of the current entry, so going back returns to the screen that opened
    // it.
    val openPlayer: () -> Unit = { navController.navigate("player") }
    val back: () -> Unit = { navController.popBackStack() }

    ModalNavigationDrawer(
        drawerState = drawerState,
        drawerContent = {
            ModalDrawerSheet(drawerContainerColor = ReproductorThemeTokens.colors.surface) {
                TopLevelDestinations.forEach { (route, label) ->
                    NavigationDrawerItem(
                        label = { Text(label, color = ReproductorThemeTokens.colors.textPrimary) },
                        selected = backStackEntry?.destination?.route == route,
                        onClick = {
                            scope.launch { drawerState.close() }
                            navController.navigateTopLevel(route)
                        },
                    )
                }
            }
        },
    ) {
        // "home" is the start destination and the entry that navigateTopLevel pops back to. It
        // therefore stays at the bottom of the back stack.
        NavHost(navController = navController, startDestination = "home") {
            composable("home") {
                HomeScreen(
                    onMenuClick = openMenu,
                    onPlayerClick = openPlayer,
                    onPlaylistClick = { id -> navController.navigate("playlist/$id") },
                )
            }
            composable("songs") { SongsScreen(onMenuClick = openMenu, onPlayerClick = openPlayer) }
            composable("albums") {
                // Album and artist ids are encoded with Uri.encode. An id containing '/' would
                // otherwise split the path and match no route. Encoded, "a/b" becomes "a%2Fb" and
                // fills the single {albumId} segment.
                AlbumsScreen(onMenuClick = openMenu, onAlbumClick = { id -> navController.navigate("album/${Uri.encode(id)}") })
            }
            // No argument is read here; the screen only receives back and player callbacks.
            composable("album/{albumId}") { AlbumDetailScreen(onBackClick = back, onPlayerClick = openPlayer) }
            composable("artists") {
                ArtistsScreen(onMenuClick = openMenu, onArtistClick = { id -> navController.navigate("artist/${Uri.encode(id)}") })
            }
            composable("artist/{artistId}") { ArtistDetailScreen(onBackClick = back, onPlayerClick = openPlayer) }
            composable("favorites") { FavoritesScreen(onMenuClick = openMenu, onPlayerClick = openPlayer) }
            composable("playlists") {
                PlaylistsScreen(onMenuClick = openMenu, onPlaylistClick = { id -> navController.navigate("playlist/$id") })
            }
            composable("playlist/{playlistId}") {
                PlaylistDetailScreen(
                    onBackClick = back,
                    onAddSongsClick = { id -> navController.navigate("playlist/$id/add") },
                    onPlayerClick = openPlayer,
                )
            }
            // The fixed "/add" suffix makes this a separate pattern. "playlist/7/add" does not
            // match "playlist/{playlistId}", because the argument covers only one path segment.
            composable("playlist/{playlistId}/add") { AddToPlaylistScreen(onBackClick = back) }
            composable("queue") { QueueScreen(onBackClick = back, onPlayerClick = openPlayer) }
            composable("player") { PlayerScreen(onBackClick = back) }
            composable("settings") {
                // "hidden" has no drawer entry; Settings is the only screen that opens it.
                SettingsScreen(onBackClick = back, onHiddenSongsClick = { navController.navigate("hidden") })
            }
            composable("hidden") { HiddenSongsScreen(onBackClick = back, onPlayerClick = openPlayer) }
        }
    }
}

/** Opens a drawer screen on top of Home, so back from any of them returns to Home. */
private fun NavHostController.navigateTopLevel(route: String) {
    // popUpTo("home") removes every entry above Home but keeps Home itself, so back from a drawer
    // screen lands on Home. Moving from songs to albums saves the songs stack, and restoreState
    // brings it back when Canciones is chosen again. For "home" nothing is saved, and
    // launchSingleTop keeps the remaining Home from getting a second copy.
    navigate(route) {
        popUpTo("home") { saveState = route != "home" }
        launchSingleTop = true
        restoreState = true
    }
}
