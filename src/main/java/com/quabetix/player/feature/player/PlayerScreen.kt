/*
 * Builds the full-screen player in Compose: it collects playback, sleep-timer and artwork-colour
 * flows from PlayerViewModel, draws the artwork, titles, seek bar and transport controls, and
 * passes playback actions back to the view model. Remembered local state links the parts.
 * swipeOffsetX, draggedSongId and isNext connect the horizontal swipe on the artwork to the
 * AnimatedContent transition and to the per-layer translation. isSeeking makes the slider show the
 * finger position instead of the playing position until the drag ends. Three boolean flags open
 * the equalizer sheet, the sleep-timer dialog and the track-details dialog, which are drawn after
 * the main column. The equalizer sheet keeps five dB band values and a preset name, sends each
 * change to the view model and writes both through EqualizerPreferences when it closes.
 */
package com.quabetix.player.feature.player

import android.content.Context
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOne
import androidx.compose.material.icons.rounded.Shuffle
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.Tune
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatDuration
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.theme.AppColors
import com.quabetix.player.core.ui.theme.AppSpacing
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.data.repository.EqualizerPreferences
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.Song
import com.quabetix.player.domain.model.SongId
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Entry composable of the player. Playback data comes only from the three view-model flows, and
 * every visual reaction to a gesture is driven by state remembered here. Because of that,
 * recomposition alone keeps the artwork, slider and buttons in step with the player.
 */
@Composable                                                  
fun PlayerScreen(                                            
    onBackClick: () -> Unit,                                 
    modifier: Modifier = Modifier,                           
    viewModel: PlayerViewModel = hiltViewModel(),            
) {                                                          
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started. Each new
    // emission recomposes only the parts of this function that read the changed value.
    val playbackState by viewModel.playbackState.collectAsStateWithLifecycle()
    val sleepTimer by viewModel.sleepTimer.collectAsStateWithLifecycle()
    val auraColor by viewModel.artworkAura.collectAsStateWithLifecycle()

    // Theme tokens are read once per composition and passed down explicitly to the private dialogs
    // and the equalizer, which take AppColors and AppSpacing as parameters instead of reading them
    // again.
    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    val gradient = ReproductorThemeTokens.primaryGradient

    // Horizontal drag offset of the artwork in pixels; positive means dragged to the right. It is
    // an Animatable so that on release it can either fly out to plus or minus the disc width or
    // animate back to zero, always from a coroutine launched in scope.
    val swipeOffsetX = remember { Animatable(0f) }
    // Direction of the most recent skip, read by the AnimatedContent transitionSpec when the song
    // changes. Every skip path sets it before calling the view model, so the transition built for
    // the new song already sees the right direction.
    var isNext by remember { mutableStateOf(true) }
    // Id of the song whose artwork is under the finger, or null. Only the AnimatedContent child
    // with this id gets the swipe offset. After a skip, the outgoing artwork keeps flying out
    // while the incoming artwork stays centred.
    var draggedSongId by remember { mutableStateOf<SongId?>(null) }
    var showMenu by remember { mutableStateOf(false) }
    // Visibilidad del ModalBottomSheet del ecualizador: state local nomas.      
    var showEqualizerSheet by remember { mutableStateOf(false) }
    // The sleep-timer and track-details dialogs are drawn outside the main Column. Each dialog
    // clears its own flag from its dismiss callback.
    var showSleepTimerDialog by remember { mutableStateOf(false) }
    var showTrackDetailsDialog by remember { mutableStateOf(false) }
    var isDismissing by remember { mutableStateOf(false) }
    // Gesture callbacks are not suspend functions, so every snapTo and animateTo on swipeOffsetX
    // is launched in this scope. The scope is cancelled when PlayerScreen leaves composition.
    val scope = rememberCoroutineScope()
    // Density converts the disc's maxWidth from dp to pixels, which is the unit that swipeOffsetX
    // and the drag amounts use.
    val density = LocalDensity.current

    // Cuando el id de la cancion actual cambia, reseteo el offset por si
    // quedo corrido de un swipe a medio terminar; una animacion en curso (el
    // vuelo de salida tras un swipe) termina sola y limpia el estado.
    LaunchedEffect(playbackState.currentSong?.id) {
        // Resets only when a drag was recorded and nothing is animating. During the 250 ms
        // fly-out, isRunning is true, and the onDragEnd coroutine snaps to zero and clears the id
        // itself once that animation ends.
        if (draggedSongId != null && !swipeOffsetX.isRunning) {
            draggedSongId = null
            swipeOffsetX.snapTo(0f)
        }
    }

    // The header, error banner, titles, slider and controls take their natural height. The two
    // weight(1f) spacers around the artwork split the remaining height equally, which keeps the
    // disc vertically centred on any screen size.
    Column(                                                  
        modifier = modifier
            .fillMaxSize()
            .background(colors.background)
            .statusBarsPadding()
            .padding(spacing.l),                             
        verticalArrangement = Arrangement.Top,               
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {                                                      
        Row(                                                 
            modifier = Modifier.fillMaxWidth(),              
            verticalAlignment = Alignment.CenterVertically,  
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // Marks the screen as dismissing before handing control to the caller's onBackClick.
            IconButton(
                onClick = {
                    isDismissing = true
                    onBackClick()
                }
            ) {
                Icon(
                    Icons.Rounded.KeyboardArrowDown,
                    contentDescription = "Cerrar reproductor",
                    tint = colors.textPrimary,
                )
            }

            // Badge "REPRODUCIENDO" con el visualizador de audio inline.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s)
            ) {
                Text(
                    text = "REPRODUCIENDO",
                    color = colors.textSecondary,
                    style = AppType.label.copy(letterSpacing = 2.sp)
                )
                // The bars take auraColor, so they change colour together with the artwork aura
                // and the slider thumb.
                AudioEqualizerVisualizer(
                    playing = playbackState.isPlaying,
                    color = auraColor,
                    maxHeightDp = 12,
                    barCount = 3,
                )
            }

            // The Box anchors the DropdownMenu to the overflow button. showMenu opens the menu,
            // and each menu item closes it before raising its own sheet or dialog flag.
            Box {
                IconButton(onClick = { showMenu = true }) {
                    Icon(
                        Icons.Rounded.MoreVert,
                        contentDescription = "Más opciones",
                        tint = colors.textPrimary
                    )
                }
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false },
                    modifier = Modifier
                        .background(colors.surfaceRaised)
                        .border(BorderStroke(1.dp, colors.outline.copy(alpha = 0.2f)), RoundedCornerShape(20.dp)),
                    shape = RoundedCornerShape(20.dp),
                ) {
                    DropdownMenuItem(
                        text = {
                            Text("Ecualizador", color = colors.textPrimary, style = AppType.body)
                        },
                        onClick = {
                            showMenu = false
                            showEqualizerSheet = true
                        },
                        leadingIcon = {
                            Icon(Icons.Rounded.Tune, null, tint = colors.accent)
                        },
                    )
                    // remainingMs / 60_000 is integer division and rounds down. For example,
                    // 150_000 ms shows "2 min", and any time left under one minute shows "0 min".
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = if (sleepTimer.active) {
                                    "Temporizador (${sleepTimer.remainingMs / 60_000} min)"
                                } else {
                                    "Temporizador"
                                },
                                color = colors.textPrimary,
                                style = AppType.body,
                            )
                        },
                        onClick = {
                            showMenu = false
                            showSleepTimerDialog = true
                        },
                        leadingIcon = {
                            Icon(Icons.Rounded.Timer, null, tint = colors.accent)
                        },
                    )
                    DropdownMenuItem(
                        text = {
                            Text("Detalles de la pista", color = colors.textPrimary, style = AppType.body)
                        },
                        onClick = {
                            showMenu = false
                            showTrackDetailsDialog = true
                        },
                        leadingIcon = {
                            Icon(Icons.Rounded.Info, null, tint = colors.accent)
                        },
                    )
                }
            }
        }

        // The banner takes space only while errorMessage is non-null; otherwise the header sits
        // directly above the weighted spacer.
        if (playbackState.errorMessage != null) {        
            Spacer(Modifier.height(spacing.s))
            Surface(                                         
                modifier = Modifier.fillMaxWidth(),          
                shape = RoundedCornerShape(12.dp),
                color = colors.onError.copy(alpha = 0.15f),
            ) {                                              
                Row(                                         
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = spacing.m, vertical = spacing.s),
                    verticalAlignment = Alignment.CenterVertically,
                ) {                                          
                    Icon(Icons.Rounded.Info, null, tint = colors.onError)
                    Spacer(Modifier.width(spacing.s))        
                    // errorMessage is read through the delegated state, which the compiler cannot
                    // smart-cast. The elvis fallback keeps the argument a String even though the
                    // enclosing check already tested it for null.
                    Text(                                    
                        text = playbackState.errorMessage ?: "",
                        color = colors.textPrimary,
                        maxLines = 2,                        
                        overflow = TextOverflow.Ellipsis,    
                        style = AppType.label,
                    )                                        
                }                                            
            }                                                
        }                                                    

        Spacer(Modifier.weight(1f)) // empuja el bloque central al centro

        // Square area at 98% of the column width. aspectRatio(1f) makes its height equal that
        // width, so the circular disc inside never becomes an oval.
        Box(
            modifier = Modifier
                .fillMaxWidth(0.98f)
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            // VinylAura receives the playing flag and the aura colour and hosts the disc as its
            // content lambda.
            com.quabetix.player.core.ui.components.VinylAura(
                isPlaying = playbackState.isPlaying,
                auraColor = auraColor,
                modifier = Modifier.fillMaxSize(),
            ) {
                // The disc fills 72% of the aura square and is clipped to a circle before drawing
                // its background and border. BoxWithConstraints exposes its measured width, which
                // sets the swipe threshold and the fly-out distance.
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize(0.72f)
                        .shadow(16.dp, CircleShape)
                        .clip(CircleShape)
                        .background(colors.surfaceRaised)
                        .border(BorderStroke(2.dp, colors.outline.copy(alpha = 0.3f)), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Disc width in pixels. It is recomputed on every measurement, so the
                    // threshold follows size changes such as rotation.
                    val widthPx = with(density) { maxWidth.toPx() }

                    // The pointerInput key is the current song id. When the track changes, the
                    // gesture detector restarts, and any drag still in progress is dropped with
                    // the old detector.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(playbackState.currentSong?.id) {
                                // Each drag starts by recording the current song id. Every move
                                // then adds the raw pixel delta to the offset. The release
                                // compares the accumulated offset with a threshold to decide
                                // between previous, next or springing back.
                                detectHorizontalDragGestures(
                                    onDragStart = {
                                        draggedSongId = playbackState.currentSong?.id
                                    },
                                    onHorizontalDrag = { change, dragAmount ->
                                        change.consume()
                                        scope.launch {
                                            // snapTo applies the delta without animation. Each
                                            // drag event launches its own short coroutine, and the
                                            // new value is taken from swipeOffsetX.value at the
                                            // time that coroutine runs.
                                            swipeOffsetX.snapTo(swipeOffsetX.value + dragAmount)
                                        }
                                    },
                                    onDragEnd = {
                                        scope.launch {
                                            // The threshold is 15% of the disc width. On a 300 px
                                            // disc it is 45 px, so releasing at +60 px skips back,
                                            // at -50 px skips forward, and at +30 px returns to
                                            // the centre.
                                            val threshold = widthPx * 0.15f
                                            // A right swipe means previous. isNext is set before
                                            // skipPrevious so that the AnimatedContent transition
                                            // created by the song change uses the downward
                                            // direction.
                                            if (swipeOffsetX.value > threshold) {
                                                isNext = false
                                                viewModel.skipPrevious()
                                                // The skip is requested before the fly-out. While
                                                // the offset animates to the full disc width,
                                                // draggedSongId still holds the old id, so only the
                                                // outgoing AnimatedContent child moves with it.
                                                swipeOffsetX.animateTo(widthPx, tween(250))
                                                // After the fly-out, the offset returns to zero and
                                                // the id is cleared. From then on, every child's
                                                // graphicsLayer takes the neutral branch.
                                                swipeOffsetX.snapTo(0f)
                                                draggedSongId = null
                                            } else if (swipeOffsetX.value < -threshold) {
                                                isNext = true
                                                viewModel.skipNext()
                                                swipeOffsetX.animateTo(-widthPx, tween(250))
                                                swipeOffsetX.snapTo(0f)
                                                draggedSongId = null
                                            } else {
                                                // Below the threshold in either direction, no skip
                                                // is requested and the artwork animates back to the
                                                // centre over 250 ms.
                                                swipeOffsetX.animateTo(0f, tween(250))
                                                draggedSongId = null
                                            }
                                        }
                                    },
                                    onDragCancel = {
                                        scope.launch {
                                            // A cancelled drag, for example when the pointerInput
                                            // restarts, is treated like a short swipe: the artwork
                                            // animates back and the drag id is cleared.
                                            swipeOffsetX.animateTo(0f, tween(250))
                                            draggedSongId = null
                                        }
                                    }
                                )
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        // targetState is the whole Song object. A re-emitted song with changed
                        // fields starts a new transition, which the spec below turns into a plain
                        // fade.
                        AnimatedContent(
                            targetState = playbackState.currentSong,
                            transitionSpec = {
                                if (targetState == null || initialState == null || targetState?.id == initialState?.id) {
                                    // Fades when one side has no song, or when the same song id
                                    // comes back with other fields changed. Only a real change of
                                    // track slides.
                                    fadeIn(tween(250)) togetherWith fadeOut(tween(250)) using
                                        SizeTransform(clip = false)
                                } else {
                                    // Next: the new artwork enters from a quarter of its height
                                    // below while the old one leaves upward. Previous mirrors both
                                    // movements.
                                    if (isNext) {
                                        (slideInVertically(initialOffsetY = { it / 4 }) + fadeIn()) togetherWith
                                                (slideOutVertically(targetOffsetY = { -it / 4 }) + fadeOut()) using
                                                SizeTransform(clip = false)
                                    } else {
                                        (slideInVertically(initialOffsetY = { -it / 4 }) + fadeIn()) togetherWith
                                                (slideOutVertically(targetOffsetY = { it / 4 }) + fadeOut()) using
                                                SizeTransform(clip = false)
                                    }
                                }
                            },
                            label = "ArtworkTransition"
                        ) { song ->
                            QuabetixArtwork(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(CircleShape)
                                    .graphicsLayer {
                                        // The swipe transform applies only to the child whose song
                                        // matches draggedSongId. The state reads happen inside the
                                        // graphicsLayer block, so offset changes redraw the layer
                                        // without recomposing the artwork.
                                        if (song?.id == draggedSongId && song != null) {
                                            // progress is the offset relative to 60% of the layer
                                            // width, clamped to ±1. With a width of 300 px and an
                                            // offset of 90 px, progress is 0.5, which gives a 6°
                                            // tilt and an alpha of 0.85. At or beyond 180 px it
                                            // stays at a 12° tilt and 0.7 alpha.
                                            val progress = (swipeOffsetX.value / (size.width * 0.6f)).coerceIn(-1f, 1f)
                                            translationX = swipeOffsetX.value
                                            rotationZ = progress * 12f
                                            alpha = 1f - (Math.abs(progress) * 0.3f)
                                        } else {
                                            // Every property is reset explicitly in this branch.
                                            // This matters because a child that stops matching
                                            // draggedSongId would otherwise keep the translation,
                                            // rotation and alpha it was given while it matched.
                                            translationX = 0f
                                            rotationZ = 0f
                                            alpha = 1f
                                        }
                                    },
                                coverReference = song?.coverReference
                            )
                        }
                    }
                }
            }
        }

        Spacer(Modifier.weight(1f)) // empuja el bloque central al centro

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Without a current song, the title falls back to "Sin reproducción" and the artist
            // line to "DESCONOCIDO".
            Text(
                text = playbackState.currentSong?.title ?: "Sin reproducción",
                color = colors.textPrimary,
                style = AppType.title.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            Spacer(Modifier.height(spacing.s))
            Text(
                text = (playbackState.currentSong?.artist ?: "Desconocido").uppercase(),
                color = colors.accentSecondary,
                style = AppType.label.copy(fontSize = 12.sp, letterSpacing = 2.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        Spacer(Modifier.height(spacing.xl))

        // --- BARRA DE PROGRESO ---
        var positionState by remember { mutableFloatStateOf(playbackState.positionMs.toFloat()) }
        // isSeeking is true only between the first onValueChange and onValueChangeFinished. During
        // that window, positionState holds the finger position. Its initial value from positionMs
        // is used only at first composition and is replaced by the first drag event.
        var isSeeking by remember { mutableStateOf(false) }
        // An unknown duration counts as 0.
        val durationMs = playbackState.durationMs ?: 0L

        // While seeking, the slider shows the finger value, so position updates coming from the
        // player cannot pull the thumb away from the finger.
        val sliderValue = if (isSeeking) positionState else playbackState.positionMs.toFloat()
        // Slider needs a non-empty range. A known duration of 180_000 ms gives 0..180000, while a
        // zero or unknown duration gives 0..1.
        val sliderRange = 0f..(if (durationMs > 0L) durationMs.toFloat() else 1f)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The custom thumb grows to 1.3× over 150 ms while the user is seeking and shrinks
            // back when the drag ends.
            val seekThumbScale by animateFloatAsState(
                targetValue = if (isSeeking) 1.3f else 1f,
                animationSpec = tween(150),
                label = "seekThumbScale"
            )

            // The built-in colours are transparent because the thumb and track slots draw
            // everything themselves. The seek is sent only once, when the drag finishes, using the
            // last finger value.
            Slider(
                value = sliderValue,
                onValueChange = {
                    isSeeking = true
                    positionState = it
                },
                onValueChangeFinished = {
                    isSeeking = false
                    viewModel.seekTo(positionState.toLong())
                },
                valueRange = sliderRange,
                modifier = Modifier.fillMaxWidth(),
                colors = SliderDefaults.colors(
                    thumbColor = Color.Transparent,
                    activeTrackColor = Color.Transparent,
                    inactiveTrackColor = Color.Transparent
                ),
                thumb = {
                    Box(
                        modifier = Modifier
                            .size(18.dp)
                            .scale(seekThumbScale)
                            .shadow(6.dp, CircleShape)
                            .clip(CircleShape)
                            .background(auraColor)
                    )
                },
                track = { sliderState ->
                    val progress = if (sliderState.valueRange.endInclusive > sliderState.valueRange.start) {
                        ((sliderState.value - sliderState.valueRange.start) /
                                (sliderState.valueRange.endInclusive - sliderState.valueRange.start))
                            .coerceIn(0f, 1f)
                    } else {
                        // A degenerate range produces an empty fill instead of a division by zero.
                        0f
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp)
                            .clip(CircleShape)
                            .background(colors.outline.copy(alpha = 0.15f))
                    ) {
                        // The filled part takes the progress fraction of the track width. For
                        // example, 45_000 ms into a 180_000 ms song fills 25% with the primary
                        // gradient.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(progress)
                                .fillMaxHeight()
                                .clip(CircleShape)
                                .background(gradient)
                        )
                    }
                }
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The elapsed-time label follows the finger while seeking and the playback
                // position otherwise, always matching the thumb.
                Text(
                    text = formatDuration(if (isSeeking) positionState.toLong() else playbackState.positionMs),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    style = AppType.timer,
                )
                // With an unknown duration, formatDuration receives 0.
                Text(
                    text = formatDuration(durationMs),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    style = AppType.timer,
                )
            }
        }

        Spacer(Modifier.height(spacing.xl))

        // --- CONTROLES DE REPRODUCCION ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing.s),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The shuffle button is highlighted while shuffle is on, and its description names the
            // action a tap would take.
            PlayerControlButton(
                icon = Icons.Rounded.Shuffle,
                description = if (playbackState.shuffleEnabled) "Desactivar aleatorio" else "Activar aleatorio",
                active = playbackState.shuffleEnabled,
                onClick = viewModel::toggleShuffle,
                colors = colors,
            )
            // Clears draggedSongId so that no artwork keeps a swipe offset after the button skip.
            // It also sets the backward direction before the song changes.
            PlayerControlButton(
                icon = Icons.Rounded.SkipPrevious,
                description = "Anterior",
                active = false,
                onClick = {
                    isNext = false
                    draggedSongId = null
                    viewModel.skipPrevious()
                },
                colors = colors,
                sizeDp = 56,
            )
            // A 96 dp halo sits behind the 72 dp play button in the same centred Box. Both are
            // drawn at the centre, and the halo extends 12 dp beyond the button on each side.
            Box(modifier = Modifier.size(96.dp), contentAlignment = Alignment.Center) {
                val infiniteTransition = rememberInfiniteTransition(label = "playHalo")
                // The halo alpha moves between 0.7 and 1 over 2200 ms and then reverses, repeating
                // without end.
                val haloAlpha by infiniteTransition.animateFloat(
                    initialValue = 0.7f,
                    targetValue = 1f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(2200, easing = androidx.compose.animation.core.FastOutSlowInEasing),
                        repeatMode = androidx.compose.animation.core.RepeatMode.Reverse,
                    ),
                    label = "playHaloAlpha",
                )
                Box(
                    modifier = Modifier
                        .size(96.dp)
                        .graphicsLayer {
                            // Alpha is set in the graphicsLayer block, so the pulsing value is
                            // read at draw time. When playback is paused, the halo drops to a
                            // fixed 0.2.
                            alpha = if (playbackState.isPlaying) haloAlpha else 0.2f
                        }
                        .background(
                            brush = androidx.compose.ui.graphics.Brush.radialGradient(
                                colors = listOf(
                                    auraColor.copy(alpha = 0.45f),
                                    auraColor.copy(alpha = 0.12f),
                                    Color.Transparent,
                                ),
                            ),
                            shape = CircleShape,
                        ),
                )
                // Surface provides the click handling and circular clipping. The gradient Box
                // inside fills it, and the icon and its description swap between pause and play
                // with isPlaying.
                Surface(
                    onClick = viewModel::togglePlayPause,
                    modifier = Modifier.size(72.dp),
                    shape = CircleShape,
                    color = Color.Transparent,
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(gradient),
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = if (playbackState.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            contentDescription = if (playbackState.isPlaying) "Pausa" else "Reproducir",
                            modifier = Modifier.size(34.dp),
                            tint = Color.White,
                        )
                    }
                }
            }
            // Mirrors the previous button: it sets the forward direction and clears the drag id
            // before skipNext.
            PlayerControlButton(
                icon = Icons.Rounded.SkipNext,
                description = "Siguiente",
                active = false,
                onClick = {
                    isNext = true
                    draggedSongId = null
                    viewModel.skipNext()
                },
                colors = colors,
                sizeDp = 56,
            )
            // Only RepeatMode.ONE uses the single-track icon. The button is highlighted for every
            // mode except OFF, and each tap hands the mode change to cycleRepeatMode.
            PlayerControlButton(
                icon = if (playbackState.repeatMode == RepeatMode.ONE) Icons.Rounded.RepeatOne else Icons.Rounded.Repeat,
                description = when (playbackState.repeatMode) {
                    RepeatMode.ONE -> "Repetir una canción"
                    RepeatMode.ALL -> "Repetir todas"
                    else -> "Repetición desactivada"
                },
                active = playbackState.repeatMode != RepeatMode.OFF,
                onClick = viewModel::cycleRepeatMode,
                colors = colors,
            )
        }

        // The bottom spacer adds the navigation bar inset on top of its xl height, so the controls
        // stay clear of the system navigation area.
        Spacer(
            Modifier
                .height(spacing.xl)
                .navigationBarsPadding()
        )
    }

    // --- HOJA DEL ECUALIZADOR ---
    if (showEqualizerSheet) {
        // Dismissing by swipe or scrim only clears the flag. That removes EqualizerContent from
        // composition, and its onDispose then writes the current preset and bands.
        ModalBottomSheet(
            onDismissRequest = { showEqualizerSheet = false },
            containerColor = colors.surfaceRaised,
            contentColor = colors.textPrimary,
        ) {
            // Each band or preset change goes straight to applyEqualizerBands. Closing the sheet
            // only hides it.
            EqualizerContent(
                colors = colors,
                spacing = spacing,
                onApplyBands = viewModel::applyEqualizerBands,
                onClose = { showEqualizerSheet = false },
            )
        }
    }

    // The dialog is composed only while a song is present, which is what the !! on the next line
    // relies on. If the song becomes null while the dialog is open, the dialog disappears without
    // its flag being cleared.
    if (showTrackDetailsDialog && playbackState.currentSong != null) {
        TrackDetailsDialog(
            song = playbackState.currentSong!!,
            onDismiss = { showTrackDetailsDialog = false },
            colors = colors,
            spacing = spacing,
        )
    }

    // A choice in minutes becomes milliseconds before reaching the view model; for example, 15
    // becomes 900_000 ms. Starting or cancelling a timer also closes the dialog.
    if (showSleepTimerDialog) {
        SleepTimerDialog(
            state = sleepTimer,
            onStart = {
                viewModel.startSleepTimer(it * 60_000L)
                showSleepTimerDialog = false
            },
            onCancel = {
                viewModel.cancelSleepTimer()
                showSleepTimerDialog = false
            },
            onDismiss = { showSleepTimerDialog = false },
            colors = colors,
            spacing = spacing,
        )
    }
}

/**
 * Sleep-timer choices in minutes. The dialog puts the first three in the left column and the rest
 * in the right column.
 */
private val SLEEP_TIMER_OPTIONS_MINUTES = listOf(5, 10, 15, 30, 45, 60)

/**
 * Uses two layouts on the same dialog. While a timer is active, it shows the approximate minutes
 * left and a cancel button. Otherwise it shows a grid of start options. Both confirmButton and
 * dismissButton are empty, so every action comes from the buttons inside the text slot or from
 * dismissing outside.
 */
@Composable
private fun SleepTimerDialog(                                
    state: SleepTimerState,
    onStart: (minutes: Int) -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing,
) {
    AlertDialog(                                             
        onDismissRequest = onDismiss,                        
        modifier = Modifier.clip(RoundedCornerShape(40.dp)),
        containerColor = colors.surfaceRaised,
        shape = RoundedCornerShape(40.dp),
        iconContentColor = colors.accent,
        confirmButton = {},                                  
        dismissButton = {},                                  
        title = {                                            
            Text(                                            
                text = "Temporizador de apagado automático",
                color = colors.textPrimary,
                style = MaterialTheme.typography.titleLarge,
            )
        },                                                   
        text = {                                             
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s)) {
                if (state.active) {                          
                    Text(                                    
                        text = "El temporizador está activo. Se detendrá en aproximadamente ${state.remainingMs / 60_000} minutos.",
                        color = colors.textSecondary,        
                        style = TextStyle(lineHeight = 28.sp),
                    )                                        
                    Button(                                  
                        onClick = onCancel,                  
                        modifier = Modifier.fillMaxWidth(),  
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colors.accent,
                        ),                                   
                    ) { Text("Cancelar el temporizador") }   
                } else {                                     
                    Text(                                    
                        text = "Selecciona un tiempo para programar el apagado automático.",
                        color = colors.textSecondary,        
                        style = TextStyle(lineHeight = 28.sp),
                    )                                        
                    Row(                                     
                        modifier = Modifier.fillMaxWidth(),  
                        horizontalArrangement = Arrangement.spacedBy(spacing.s),
                    ) {                                      
                        Column(
                            modifier = Modifier.weight(1f),  
                            verticalArrangement = Arrangement.spacedBy(spacing.s),
                        ) {                                  
                            // take(3) gives 5, 10 and 15. Each button passes its own minute value
                            // to onStart.
                            SLEEP_TIMER_OPTIONS_MINUTES.take(3).forEach { minutes ->
                                OutlinedButton(              
                                    onClick = { onStart(minutes) },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(16.dp),
                                    border = BorderStroke(1.dp, colors.outline),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        contentColor = colors.textPrimary,
                                    ),                       
                                ) {                          
                                    Text("$minutes min")  
                                }                            
                            }                                
                        }                                    
                        Column(
                            modifier = Modifier.weight(1f),  
                            verticalArrangement = Arrangement.spacedBy(spacing.s),
                        ) {                                  
                            // drop(3) gives 30, 45 and 60, which keeps the two columns the same
                            // length.
                            SLEEP_TIMER_OPTIONS_MINUTES.drop(3).forEach { minutes ->
                                OutlinedButton(              
                                    onClick = { onStart(minutes) },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = RoundedCornerShape(16.dp),
                                    border = BorderStroke(1.dp, colors.outline),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        contentColor = colors.textPrimary,
                                    ),
                                ) {                          
                                    Text("$minutes min")  
                                }                            
                            }                                
                        }                                    
                    }                                        
                }                                            
            }
        },                                                   
    )                                                        
}

/**
 * Round icon button of the transport row, 52 dp by default, with 56 dp used for previous and next.
 * active swaps the background to colors.surface and the tint to the accent.
 */
@Composable
private fun PlayerControlButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    description: String,
    active: Boolean,
    onClick: () -> Unit,
    colors: AppColors,
    sizeDp: Int = 52,
) {
    IconButton(
        onClick = onClick,
        modifier = Modifier
            .size(sizeDp.dp)
            .clip(CircleShape)
            .background(if (active) colors.surface else colors.surfaceRaised),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = description,
            modifier = Modifier.size(26.dp),
            tint = if (active) colors.accent else colors.textPrimary,
        )
    }
}

/**
 * Shows barCount thin vertical bars inside a Row of height maxHeightDp. While playing, each bar
 * animates its height between 30% and 100% of maxHeightDp. When stopped, each bar sits at 30% with
 * reduced alpha.
 */
@Composable
fun AudioEqualizerVisualizer(
    playing: Boolean,
    modifier: Modifier = Modifier,
    color: Color,
    maxHeightDp: Int,
    barCount: Int,
) {
    // One infinite transition drives every bar, and each bar adds its own animateFloat to it.
    val infiniteTransition = rememberInfiniteTransition(label = "eq")

    Row(
        modifier = modifier
            .height(maxHeightDp.dp)
            .padding(horizontal = 2.dp),
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Cada barra oscila con una duracion distinta para que no vayan sincronizadas.
        repeat(barCount) { index ->
            val barHeight by infiniteTransition.animateFloat(
                initialValue = maxHeightDp * 0.3f, targetValue = maxHeightDp.toFloat(),
                animationSpec = infiniteRepeatable(tween(350 + index * 75), androidx.compose.animation.core.RepeatMode.Reverse),
                label = "bar$index"
            )
            // For a maxHeightDp of 12, the animated height moves between 3.6 dp and 12 dp.
            if (playing) {
                Box(Modifier.width(2.5.dp).height(barHeight.dp).clip(RoundedCornerShape(1.dp)).background(color))
            } else {
                // The paused bar uses the same 30% floor as the animation, so stopping does not
                // move the bar below its lowest animated height.
                Box(Modifier.width(2.5.dp).height((maxHeightDp * 0.3f).dp).clip(RoundedCornerShape(1.dp)).background(color.copy(alpha = 0.6f)))
            }
        }
    }
}

// Brings the artwork back to the centre when a swipe did not lead to a track change.
internal suspend fun recenterAfterSkippedSwipe(
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
) {
    // Waits 350 ms and then checks the drag id. If a song change or another handler has already
    // cleared the id, the artwork is left alone.
    delay(350L)
    if (draggedSongId.value == null) return
    // A spring with damping 0.75 brings the offset back to zero. The id is cleared only after that
    // animation completes.
    swipeOffsetX.animateTo(0f, spring(dampingRatio = 0.75f))
    draggedSongId.value = null
}

// Ignores repeated back presses while the screen is already being dismissed.
internal fun handleBackClick(onBackClick: () -> Unit, isDismissing: MutableState<Boolean>) {
    // The first call sets the flag and calls onBackClick. Every later call sees the flag already
    // set and does nothing, so onBackClick runs at most once for a given state.
    if (!isDismissing.value) {
        isDismissing.value = true
        onBackClick()
    }
}

@Composable
internal fun SleepTimerText(colors: AppColors, sleepTimer: State<SleepTimerState>) {
    // Reads sleepTimer.value during composition, so the text recomposes whenever the timer state
    // changes.
    Text(
        text = sleepTimerLabel(sleepTimer.value),
        color = colors.textPrimary,
        style = AppType.body,
    )
}

// After a manual swipe the old artwork only fades out, since it has already been dragged away.
internal fun AnimatedContentTransitionScope<*>.playerScreenContentTransition(
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
    isNext: MutableState<Boolean>,
): ContentTransform {
    // A skip counts as manual only when a drag id is recorded and the offset is more than 100 px
    // from the centre. For example, a drag id with an offset of -140 px counts, while an offset of
    // 60 px does not.
    val isManualSkip = draggedSongId.value != null && abs(swipeOffsetX.value) > 100f

    // The incoming artwork always slides in from the side opposite the direction of travel, across
    // its full width, while fading in over 400 ms.
    return if (isNext.value) {
        (slideInHorizontally(initialOffsetX = { width -> width }) + fadeIn(tween(400))) togetherWith
            if (isManualSkip) {
                // For a manual skip, the outgoing artwork only fades over 300 ms. Otherwise it
                // slides out one full width on the opposite side while fading.
                fadeOut(tween(300))
            } else {
                (slideOutHorizontally(targetOffsetX = { width -> -width }) + fadeOut(tween(300)))
            }
    } else {
        (slideInHorizontally(initialOffsetX = { width -> -width }) + fadeIn(tween(400))) togetherWith
            if (isManualSkip) {
                fadeOut(tween(300))
            } else {
                (slideOutHorizontally(targetOffsetX = { width -> width }) + fadeOut(tween(300)))
            }
    }
}

// Only the artwork of the song being dragged follows the finger.
internal fun GraphicsLayerScope.applySwipeTranslation(
    song: Song?,
    swipeOffsetX: Animatable<Float, AnimationVector1D>,
    draggedSongId: MutableState<String?>,
) {
    // The offset is applied only when the song id value equals the drag id. If both the song and
    // the drag id are null, the condition also holds and the offset is applied. When they differ,
    // translationX is left at whatever the layer already had.
    if (song?.id?.value == draggedSongId.value) {
        translationX = swipeOffsetX.value
    }
}

/**
 * The seeking flag is cleared before the seek request, so the slider switches back to the player
 * position in the same update.
 */
internal fun finishSeek(
    viewModel: PlayerViewModel,
    isDragging: MutableState<Boolean>,
    sliderValue: MutableFloatState,
) {
    isDragging.value = false
    // toLong truncates the float slider value toward zero, so 61_234.9 f seeks to 61_234 ms.
    viewModel.seekTo(sliderValue.floatValue.toLong())
}

internal fun skipToPrevious(
    viewModel: PlayerViewModel,
    isNext: MutableState<Boolean>,
    draggedSongId: MutableState<String?>,
) {
    // Sets the backward direction before the skip so that the transition created by the song
    // change reads it. Clears the drag id so no artwork keeps a swipe offset.
    isNext.value = false
    draggedSongId.value = null
    viewModel.skipPrevious()
}

internal fun skipToNext(
    viewModel: PlayerViewModel,
    isNext: MutableState<Boolean>,
    draggedSongId: MutableState<String?>,
) {
    // Same order as skipToPrevious, with the forward direction.
    isNext.value = true
    draggedSongId.value = null
    viewModel.skipNext()
}

/**
 * Adapts the view model and a visibility MutableState to the callback-based EqualizerContent.
 */
@Composable
internal fun EqualizerSheetContent(
    colors: AppColors,
    spacing: AppSpacing,
    viewModel: PlayerViewModel,
    showEqualizerSheet: MutableState<Boolean>,
) {
    // The apply lambda is rebuilt only when viewModel changes, so recompositions pass an equal
    // callback to EqualizerContent.
    val onApplyBands = remember(viewModel) {
        { bands: List<Float>, preset: String -> viewModel.applyEqualizerBands(bands, preset) }
    }
    // Remembered without a key, so the close lambda keeps the MutableState it captured on first
    // composition.
    val onClose = remember {
        { showEqualizerSheet.value = false }
    }
    EqualizerContent(
        colors = colors,
        spacing = spacing,
        onApplyBands = onApplyBands,
        onClose = onClose,
    )
}

/**
 * Equalizer sheet body. It keeps five dB band values and a preset name as local state, pushes
 * every change to onApplyBands, and writes the pair through EqualizerPreferences both when LISTO
 * is pressed and when the composable leaves composition.
 */
@Composable
private fun EqualizerContent(
    colors: AppColors,
    spacing: AppSpacing,
    onApplyBands: (List<Float>, String) -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // The saved preset and bands are read from preferences once, when the sheet enters
    // composition. Later recompositions keep these values.
    val savedPreset = remember { EqualizerPreferences.getSavedPreset(context) }
    val savedBands = remember { EqualizerPreferences.getSavedBandValues(context) }
    // The preset name shown as selected. It becomes "Personalizado" as soon as any fader moves.
    val selectedPreset = remember { mutableStateOf(savedPreset) }
    // Only these four presets get regular chips. The "Personalizado" chip appears only while that
    // name is selected.
    val presets = listOf("Normal", "Bass Boost", "Rock", "Pop")
    // Labels for the five faders, matched by index with bandDbValues.
    val bandLabels = listOf("60 Hz", "230 Hz", "910 Hz", "3.6 kHz", "14 kHz")
    // Band values in dB
    val bandDbValues = remember {
        // The list always has exactly five entries. Saved values past the fifth are ignored, and
        // missing ones become 0 dB; for example, a saved [3, 1] starts as [3, 1, 0, 0, 0].
        mutableStateListOf(*Array(5) { i -> if (i < savedBands.size) savedBands[i] else 0f })
    }

    // Save preset when screen is closed
    DisposableEffect(Unit) {
        onDispose {
            // Runs on every removal from composition, including dismissal of the sheet by swipe.
            // The list passed is a fresh copy of the five values.
            EqualizerPreferences.saveEqualizerSettings(context, selectedPreset.value, List(5) { i -> bandDbValues[i] })
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.l, vertical = spacing.m)
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "ECUALIZADOR",
                style = AppType.title.copy(fontSize = 18.sp, fontWeight = FontWeight.Bold),
                color = colors.textPrimary,
                letterSpacing = 2.sp
            )
            // Saves first, then calls onClose. The same values are written again by onDispose when
            // the sheet leaves composition.
            TextButton(onClick = {
                val currentGains = List(5) { i -> bandDbValues[i] }
                EqualizerPreferences.saveEqualizerSettings(context, selectedPreset.value, currentGains)
                onClose()
            }) {
                // Confirm button label for saving and closing.
                Text("LISTO", style = AppType.label, color = colors.accent)
            }
        }

        Spacer(Modifier.height(spacing.m))

        // Presets
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(spacing.s),
            verticalAlignment = Alignment.Top
        ) {
            presets.forEach { preset ->
                val isSelected = preset == selectedPreset.value
                // Selecting a chip replaces all five band values with that preset's curve, then
                // sends a copy of the bands to onApplyBands together with the preset name. Names
                // other than the three listed curves, such as "Normal", map to a flat 0 dB curve.
                FilterChip(
                    selected = isSelected,
                    onClick = {
                        selectedPreset.value = preset
                        if (preset != "Personalizado") {
                            val targetDb = when(preset) {
                                "Bass Boost" -> listOf(12f, 8f, 4f, 0f, 0f)
                                "Rock" -> listOf(6f, 4f, -2f, 6f, 8f)
                                "Pop" -> listOf(-2f, 2f, 4f, 2f, -2f)
                                else -> listOf(0f, 0f, 0f, 0f, 0f)
                            }
                            // The band values are assigned one at a time into the same state list,
                            // so the faders redraw with the new curve.
                            for (i in 0..4) bandDbValues[i] = targetDb[i]
                        }
                        onApplyBands(List(5) { i -> bandDbValues[i] }, preset)
                    },
                    label = { Text(preset) },
                    shape = RoundedCornerShape(50),
                    colors = FilterChipDefaults.filterChipColors(
                        containerColor = colors.surface,
                        labelColor = colors.textSecondary,
                        selectedContainerColor = colors.accent,
                        selectedLabelColor = Color.White
                    )
                )
            }
            // Shown only while custom values are active. Its empty onClick means tapping it
            // changes nothing; a preset is chosen only through the four regular chips.
            if (selectedPreset.value == "Personalizado") {
                FilterChip(
                    selected = true,
                    onClick = {},
                    label = { Text("⭐ Personalizado") },
                    shape = RoundedCornerShape(50),
                    colors = FilterChipDefaults.filterChipColors(
                        selectedContainerColor = colors.accentSecondary,
                        selectedLabelColor = Color.White
                    )
                )
            }
        }

        Spacer(Modifier.height(spacing.l))

        // Faders Row
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(190.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // One column per band. Each column shows the dB readout at the top, the fader in the
            // middle and the frequency label at the bottom, separated by SpaceBetween within the
            // 190 dp row height.
            for (i in 0..4) {
                val label = bandLabels[i]
                val dbValue = bandDbValues[i]
                Column(
                    modifier = Modifier.fillMaxHeight(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // toInt truncates toward zero, so 4.7 dB reads "+4 dB" and -3.9 dB reads "-3
                    // dB". The accent colour appears for any value not exactly 0.
                    Text(
                        String.format("%+d dB", dbValue.toInt()),
                        style = AppType.timer.copy(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                        color = if (dbValue != 0f) colors.accent else colors.textSecondary
                    )
                    // A fader change writes only its own band, switches the preset to
                    // "Personalizado" and then sends all five values. Any later change therefore
                    // always reports the full curve.
                    VerticalFader(dbValue, { newDb ->
                        bandDbValues[i] = newDb
                        selectedPreset.value = "Personalizado"
                        onApplyBands(List(5) { j -> bandDbValues[j] }, "Personalizado")
                    }, colors)
                    Text(label, style = AppType.label.copy(fontSize = 10.sp), color = colors.textSecondary)
                }
            }
        }
    }
}

// Equalizer helpers that read and write the selected preset, apply a preset to the band
// values, save the settings, render the preset labels and handle band changes.

private fun readSelectedPreset(selectedPreset: MutableState<String>): String = selectedPreset.value

/**
 * Single point that assigns the selected preset.
 */
private fun writeSelectedPreset(selectedPreset: MutableState<String>, preset: String) {
    selectedPreset.value = preset
}

/**
 * Sets the preset name, writes exactly five values into bandDbValues by index, and then reports
 * the new curve. bandDbValues must therefore hold at least five entries.
 */
private fun applyPreset(
    preset: String,
    onApplyBands: (List<Float>, String) -> Unit,
    selectedPreset: MutableState<String>,
    bandDbValues: SnapshotStateList<Float>
) {
    writeSelectedPreset(selectedPreset, preset)
    // Preset curve for the five bands, in dB, from lowest to highest frequency. Any name not
    // listed gets a flat curve of five zeros.
    val newValues = when (preset) {
        "Rock" -> listOf(5f, 2f, -1f, 3f, 5f)
        "Pop" -> listOf(-1f, 2f, 4f, 2f, -1f)
        "Bass Boost" -> listOf(6f, 4f, 0f, 0f, 0f)
        else -> List(5) { 0f } // Flat for any other preset
    }
    newValues.forEachIndexed { i, v -> bandDbValues[i] = v }
    // The list passed here is newValues itself, not the state list.
    onApplyBands(newValues, preset)
}

/**
 * Writes the selected preset and the current bands, then closes. The order means the values are
 * stored before the sheet goes away.
 */
private fun saveEqualizerSettingsAndClose(
    context: Context,
    bandDbValues: SnapshotStateList<Float>,
    onClose: () -> Unit,
    selectedPreset: MutableState<String>
) {
    // bandDbValues is the live SnapshotStateList, passed directly rather than copied.
    EqualizerPreferences.saveEqualizerSettings(context, readSelectedPreset(selectedPreset), bandDbValues)
    onClose()
}

/**
 * Chip label text: 11 sp, bold when selected.
 */
@Composable
private fun EqualizerPresetLabel(preset: String, isSelected: Boolean) {
    Text(
        text = preset,
        style = AppType.label.copy(
            fontSize = 11.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )
    )
}

/**
 * Updates one band, marks the preset as custom, then reports a toList copy of all bands. index
 * must lie within the list, or the assignment throws.
 */
private fun setCustomBand(
    bandDbValues: SnapshotStateList<Float>,
    index: Int,
    dB: Float,
    onApplyBands: (List<Float>, String) -> Unit,
    selectedPreset: MutableState<String>
) {
    bandDbValues[index] = dB
    writeSelectedPreset(selectedPreset, "Personalizado")
    // Report the updated band values as a custom preset
    onApplyBands(bandDbValues.toList(), "Personalizado")
}

/**
 * Vertical dB fader (-15..15 dB): draws a track, a filled level bar and a
 * thumb; the value is set by dragging or tapping along the fader.
 */
@Composable
private fun VerticalFader(
    value: Float,
    onValueChange: (Float) -> Unit,
    colors: AppColors,
    modifier: Modifier = Modifier
) {
    // The pointerInput blocks are keyed on Unit and never restart. Reading the callback through
    // rememberUpdatedState makes each gesture call the latest onValueChange, which refers to the
    // current band list.
    val currentOnValueChange by rememberUpdatedState(onValueChange)
    // Fixed fader height of 130 dp. The same value is used to map touch positions and to place the
    // thumb, so both stay aligned.
    val faderHeight = 130.dp
    val faderWidth = 36.dp
    val density = LocalDensity.current

    Box(
        modifier = modifier
            .width(faderWidth)
            .height(faderHeight)
            .clipToBounds()
            .pointerInput(Unit) {
                // The drag uses the pointer position inside the fader, not the drag delta. The
                // value therefore jumps to wherever the finger is, and positions above or below
                // the box clamp to the ends.
                val h = with(density) { faderHeight.toPx() }
                detectVerticalDragGestures { change, _ ->
                    change.consume()
                    // The top edge maps to +15 dB and the bottom edge to -15 dB. For example, y =
                    // 0 gives f = 1 and +15 dB; y = h/2 gives 0 dB; y = 0.75·h gives f = 0.25 and
                    // -7.5 dB.
                    val f = (1f - change.position.y / h).coerceIn(0f, 1f)
                    val db = f * 30f - 15f
                    currentOnValueChange(db.coerceIn(-15f, 15f))
                }
            }
            .pointerInput(Unit) {
                // Tapping uses the same mapping as dragging, so a tap places the level directly
                // under the finger.
                val h = with(density) { faderHeight.toPx() }
                detectTapGestures { offset ->
                    val f = (1f - offset.y / h).coerceIn(0f, 1f)
                    val db = f * 30f - 15f
                    currentOnValueChange(db.coerceIn(-15f, 15f))
                }
            },
        contentAlignment = Alignment.BottomCenter
    ) {
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight()
                .clip(RoundedCornerShape(2.dp))
                .background(colors.outline.copy(alpha = 0.3f))
                .align(Alignment.Center)
        )
        // Inverse of the touch mapping: -15 dB gives 0, 0 dB gives 0.5, and +6 dB gives 0.7. The
        // level bar then fills that fraction of the height from the bottom.
        val fraction = ((value + 15f) / 30f).coerceIn(0f, 1f)
        Box(
            modifier = Modifier
                .width(4.dp)
                .fillMaxHeight(fraction)
                .clip(RoundedCornerShape(2.dp))
                .background(colors.accent)
                .align(Alignment.BottomCenter)
        )
        // Thumb's top offset in px: 0 at full level, track height minus thumb size at minimum
        val thumbOffsetY = remember(fraction) {
            // With a density of 1, h = 130 and thumbH = 20. A fraction of 0.5 puts the thumb 55 px
            // from the top, +15 dB puts it at 0, and -15 dB puts it at 110, so the thumb never
            // leaves the box.
            val h = with(density) { faderHeight.toPx() }
            val thumbH = with(density) { 20.dp.toPx() }
            (h - thumbH - (h - thumbH) * fraction).toInt()
        }
        // The offset is applied in a lambda from the remembered value, which is recomputed only
        // when the fraction changes.
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .offset { IntOffset(0, thumbOffsetY) }
                .size(20.dp)
                .shadow(4.dp, CircleShape)
                .clip(CircleShape)
                .background(colors.textPrimary)
                .border(BorderStroke(2.dp, colors.accent), CircleShape)
        )
    }
}

/**
 * Diálogo con los metadatos de la pista; la duración solo se muestra si se conoce.
 */
@Composable
private fun TrackDetailsDialog(
    song: Song,
    onDismiss: () -> Unit,
    colors: AppColors,
    spacing: AppSpacing
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = colors.surfaceRaised,
        title = { Text("Detalles de la pista", color = colors.textPrimary, style = AppType.title) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(spacing.s)) {
                DetailRow(label = "Título", value = song.title, colors = colors)
                // A missing artist shows "Desconocido" and a missing album shows "Sin álbum", so
                // every row except duration is always present.
                DetailRow(label = "Artista", value = song.artist ?: "Desconocido", colors = colors)
                DetailRow(label = "Álbum", value = song.album ?: "Sin álbum", colors = colors)
                song.durationMs?.let {
                    DetailRow(label = "Duración", value = formatDuration(it), colors = colors)
                }
                // The source URI is shown as is and cut to two lines with an ellipsis by
                // DetailRow.
                DetailRow(label = "Origen", value = song.sourceUri, colors = colors)
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(
                    text = "ACEPTAR",
                    style = AppType.label,
                    color = colors.accent
                )
            }
        }
    )
}

/**
 * Small uppercase label above a value of at most two lines.
 */
@Composable
private fun DetailRow(label: String, value: String, colors: AppColors) {
    Column {
        Text(
            text = label.uppercase(),
            style = AppType.label.copy(fontSize = 9.sp, fontWeight = FontWeight.Bold),
            color = colors.accentSecondary
        )
        Text(
            text = value,
            style = AppType.body.copy(fontSize = 12.sp),
            color = colors.textPrimary,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * The when has no else branch, so it relies on Off and Running covering SleepTimerState. Off shows
 * the plain title, and Running appends the remaining time as minutes and zero-padded seconds.
 */
private fun sleepTimerLabel(state: SleepTimerState): String {
    return when (state) {
        SleepTimerState.Off -> "Temporizador"
        is SleepTimerState.Running -> {
            // The time is rounded down to whole seconds and never goes below zero. For example,
            // 125_400 ms gives 125 s and "2:05", and a negative remainder shows "0:00".
            val secondsTotal = (state.remainingMs / 1000L).coerceAtLeast(0L)
            val minutes = secondsTotal / 60L
            val seconds = secondsTotal % 60L
            "Temporizador · %d:%02d".format(minutes, seconds)
        }
    }
}

/** Confirm button of the sleep timer dialog: shown only while a timer is running, and cancels it. */
@Composable
private fun sleepTimerCancelContent(
    current: SleepTimerState,
    onCancelTimer: () -> Unit,
    colors: AppColors
) {
    // Nothing is emitted for Off, so the slot stays empty.
    if (current is SleepTimerState.Running) {
        TextButton(onClick = onCancelTimer) {
            Text("Desactivar", color = colors.onError, style = AppType.label)
        }
    }
}

/** Dismiss button of the sleep timer dialog. */
@Composable
private fun sleepTimerCloseContent(
    onDismiss: () -> Unit,
    colors: AppColors
) {
    // Calls onDismiss unchanged.
    TextButton(onClick = onDismiss) {
        Text("Cerrar", color = colors.textSecondary, style = AppType.label)
    }
}
