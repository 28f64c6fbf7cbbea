package com.quabetix.player.feature.player

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.using
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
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
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quabetix.player.core.common.format.formatDuration
import com.quabetix.player.core.ui.components.QuabetixArtwork
import com.quabetix.player.core.ui.theme.AppType
import com.quabetix.player.core.ui.theme.ReproductorThemeTokens
import com.quabetix.player.domain.model.RepeatMode
import com.quabetix.player.domain.model.SongId
import kotlinx.coroutines.launch

/**
 * Full-screen player. Holds the swipe, seek and dialog state locally, sends every playback action
 * to the view model, and draws the sheet and dialogs outside the main column.
 */
@Composable                                                  
fun PlayerScreen(                                            
    onBackClick: () -> Unit,                                 
    modifier: Modifier = Modifier,                           
    viewModel: PlayerViewModel = hiltViewModel(),            
) {                                                          
    val playbackState by viewModel.playbackState.collectAsStateWithLifecycle()
    val sleepTimer by viewModel.sleepTimer.collectAsStateWithLifecycle()
    val auraColor by viewModel.artworkAura.collectAsStateWithLifecycle()

    val colors = ReproductorThemeTokens.colors
    val spacing = ReproductorThemeTokens.spacing

    val gradient = ReproductorThemeTokens.primaryGradient

    // Horizontal drag offset in pixels. Positive means the artwork was pulled to the right.
    val swipeOffsetX = remember { androidx.compose.animation.core.Animatable(0f) }
    var isNext by remember { mutableStateOf(true) }
    // Id of the song the current offset belongs to. Null means no drag transform applies.
    var draggedSongId by remember { mutableStateOf<SongId?>(null) }
    var showMenu by remember { mutableStateOf(false) }
    // Visibilidad del ModalBottomSheet del ecualizador: state local nomas.      
    var showEqualizerSheet by remember { mutableStateOf(false) }
    var showSleepTimerDialog by remember { mutableStateOf(false) }
    var showTrackDetailsDialog by remember { mutableStateOf(false) }
    var isDismissing by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // Cuando el id de la cancion actual cambia, reseteo el offset por si
    // quedo corrido de un swipe a medio terminar.
    LaunchedEffect(playbackState.currentSong?.id) {
        if (draggedSongId != null) {
            draggedSongId = null
            swipeOffsetX.snapTo(0f)
        }
    }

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
                AudioEqualizerVisualizer(
                    playing = playbackState.isPlaying,
                    color = auraColor,
                    maxHeightDp = 12,
                    barCount = 3,
                )
            }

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

        // The banner shows only while an error message exists and is cut to two lines.
        if (playbackState.errorMessage != null) {        
            Spacer(Modifier.height(spacing.s))
            Surface(                                         
                modifier = Modifier.fillMaxWidth(),          
                shape = androidx.compose.foundation.shape.RoundedCornerShape(12.dp),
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

        // Together with the equal-weight spacer below the artwork, this splits the free height
        // evenly, so the artwork block sits centered between the header and the controls.
        Spacer(Modifier.weight(1f)) // empuja el bloque central al centro

        Box(
            modifier = Modifier
                .fillMaxWidth(0.98f)
                .aspectRatio(1f),
            contentAlignment = Alignment.Center,
        ) {
            com.quabetix.player.core.ui.components.VinylAura(
                playing = playbackState.isPlaying,
                color = auraColor,
                modifier = Modifier.fillMaxSize(),
            ) {
                BoxWithConstraints(
                    modifier = Modifier
                        .fillMaxSize(0.72f)
                        .shadow(16.dp, CircleShape)
                        .clip(CircleShape)
                        .background(colors.surfaceRaised)
                        .border(BorderStroke(2.dp, colors.outline.copy(alpha = 0.3f)), CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // Pixel width of the inner circle, used both for the commit threshold and as
                    // the fly-out distance.
                    val widthPx = with(density) { maxWidth.toPx() }

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .pointerInput(playbackState.currentSong?.id) {
                                detectHorizontalDragGestures(
                                    onDragStart = {
                                        draggedSongId = playbackState.currentSong?.id
                                    },
                                    onHorizontalDrag = { change, dragAmount ->
                                        change.consume()
                                        scope.launch {
                                            // Each drag delta snaps in its own coroutine. snapTo
                                            // also cancels a return animation still running on the
                                            // Animatable, so a new drag interrupts it.
                                            swipeOffsetX.snapTo(swipeOffsetX.value + dragAmount)
                                        }
                                    },
                                    onDragEnd = {
                                        scope.launch {
                                            // A swipe commits past 15% of the circle's width, e.g.
                                            // 45 px on a 300 px circle. A right drag (positive
                                            // offset) goes to the previous song and a left drag to
                                            // the next. Anything shorter springs back without
                                            // skipping.
                                            val threshold = widthPx * 0.15f
                                            if (swipeOffsetX.value > threshold) {
                                                // The direction flag is set before the skip call
                                                // because AnimatedContent reads it when the current
                                                // song changes. Setting it afterwards would slide
                                                // the new artwork the wrong way.
                                                isNext = false
                                                viewModel.skipToPrevious()
                                                // The skip is issued first, then the old artwork
                                                // flies a full width out of the clipped circle. The
                                                // offset only snaps back to zero once that 250 ms
                                                // animation ends.
                                                swipeOffsetX.animateTo(widthPx, tween(250))
                                                swipeOffsetX.snapTo(0f)
                                                draggedSongId = null
                                            } else if (swipeOffsetX.value < -threshold) {
                                                isNext = true
                                                viewModel.skipToNext()
                                                swipeOffsetX.animateTo(-widthPx, tween(250))
                                                swipeOffsetX.snapTo(0f)
                                                draggedSongId = null
                                            } else {
                                                swipeOffsetX.animateTo(0f, tween(250))
                                                draggedSongId = null
                                            }
                                        }
                                    },
                                    onDragCancel = {
                                        scope.launch {
                                            // A cancelled drag returns to center and never skips.
                                            swipeOffsetX.animateTo(0f, tween(250))
                                            draggedSongId = null
                                        }
                                    }
                                )
                            },
                        contentAlignment = Alignment.Center,
                    ) {
                        AnimatedContent(
                            targetState = playbackState.currentSong,
                            transitionSpec = {
                                if (targetState == null || initialState == null || targetState?.id == initialState?.id) {
                                    fadeIn(tween(250)) togetherWith fadeOut(tween(250)) using
                                        SizeTransform(clip = false)
                                } else {
                                    // A next skip brings the new artwork in from a quarter height
                                    // below while the old one leaves upward. A previous skip
                                    // mirrors it.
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
                                        // Only the song a drag started on is transformed. During
                                        // an AnimatedContent transition, the other copy of the
                                        // artwork stays upright at full opacity. The offset is
                                        // read inside the layer block, so dragging redraws the
                                        // layer without recomposing.
                                        if (song?.id == draggedSongId && song != null) {
                                            // Tilt and fade are scaled against 60% of the artwork
                                            // width and clamped to ±1. For a 300 px wide artwork
                                            // dragged 90 px: progress = 90 / 180 = 0.5, rotation
                                            // 6°, alpha 0.85. At full clamp it reaches 12° and
                                            // alpha 0.7.
                                            val progress = (swipeOffsetX.value / (size.width * 0.6f)).coerceIn(-1f, 1f)
                                            translationX = swipeOffsetX.value
                                            rotationZ = progress * 12f
                                            alpha = 1f - (Math.abs(progress) * 0.3f)
                                        } else {
                                            translationX = 0f
                                            rotationZ = 0f
                                            alpha = 1f
                                        }
                                    },
                                imageUrl = song?.coverReference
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
            Text(
                text = playbackState.currentSong?.title ?: "Sin reproducción",
                color = colors.textPrimary,
                style = AppType.title.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            androidx.compose.foundation.layout.Spacer(Modifier.height(spacing.s))
            Text(
                text = (playbackState.currentSong?.artist ?: "Desconocido").uppercase(),
                color = colors.accentSecondary,
                style = AppType.label.copy(fontSize = 12.sp, letterSpacing = 2.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }

        androidx.compose.foundation.layout.Spacer(Modifier.height(spacing.xl))

        // --- BARRA DE PROGRESO ---
        var positionState by remember { mutableFloatStateOf(playbackState.positionMs.toFloat()) }
        var isSeeking by remember { mutableStateOf(false) }
        // A null duration is treated as 0.
        val durationMs = playbackState.durationMs ?: 0L

        // While the user drags, the slider shows the local value, so position updates from
        // playback do not pull the thumb back. Only the final value is sent as a single seek when
        // the drag finishes.
        val sliderValue = if (isSeeking) positionState else playbackState.positionMs.toFloat()
        // An unknown or zero duration becomes 0..1 instead of the empty 0..0 range. In that case
        // the end label shows the formatted value of 0.
        val sliderRange = 0f..(if (durationMs > 0L) durationMs.toFloat() else 1f)

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The thumb grows to 1.3x while seeking and shrinks back over 150 ms on release.
            val seekThumbScale by animateFloatAsState(
                targetValue = if (isSeeking) 1.3f else 1f,
                animationSpec = tween(150),
                label = "seekThumbScale"
            )

            // Default colors are transparent because the custom thumb and track lambdas draw
            // everything visible.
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
                        // Fallback for a range with no width, which would otherwise divide by
                        // zero.
                        0f
                    }
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp)
                            .clip(CircleShape)
                            .background(colors.outline.copy(alpha = 0.15f))
                    ) {
                        // The filled part is the fraction of the range already played, e.g. 30 000
                        // ms in 0..120 000 ms fills 25% of the track.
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
                // While seeking, the elapsed label follows the thumb instead of the playback
                // position.
                Text(
                    text = formatDuration(if (isSeeking) positionState.toLong() else playbackState.positionMs),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    style = AppType.timer,
                )
                Text(
                    text = formatDuration(durationMs),
                    color = colors.textSecondary,
                    fontSize = 12.sp,
                    style = AppType.timer,
                )
            }
        }

        androidx.compose.foundation.layout.Spacer(Modifier.height(spacing.xl))

        // --- CONTROLES DE REPRODUCCION ---
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = spacing.s),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            PlayerControlButton(
                icon = Icons.Rounded.Shuffle,
                description = if (playbackState.shuffleEnabled) "Desactivar aleatorio" else "Activar aleatorio",
                active = playbackState.shuffleEnabled,
                onClick = viewModel::toggleShuffle,
                colors = colors,
            )
            PlayerControlButton(
                icon = Icons.Rounded.SkipPrevious,
                description = "Anterior",
                active = false,
                onClick = {
                    isNext = false
                    draggedSongId = null
                    viewModel.skipToPrevious()
                },
                colors = colors,
                sizeDp = 56,
            )
            Box(modifier = Modifier.size(96.dp), contentAlignment = Alignment.Center) {
                // A 2200 ms ease that reverses each cycle, so one full pulse takes 4.4 s.
                val infiniteTransition = rememberInfiniteTransition(label = "playHalo")
                val haloAlpha by infiniteTransition.animateFloat(
                    initialValue = 0.7f,
                    targetValue = 1f,
                    animationSpec = androidx.compose.animation.core.infiniteRepeatable(
                        animation = androidx.compose.animation.core.tween(2200, easing = androidx.compose.animation.core.FastOutSlowInEasing),
                        repeatMode = androidx.compose.animation.core.RepeatMode.Reverse,
                    ),
                    label = "playHaloAlpha",
                )
                androidx.compose.foundation.layout.Box(
                    modifier = Modifier
                        .size(96.dp)
                        .graphicsLayer {
                            // The halo pulses between 0.7 and 1 alpha only while playing and stays
                            // at 0.2 when paused. The infinite transition keeps running either
                            // way, and reading it in the layer block only redraws the layer.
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
            PlayerControlButton(
                icon = Icons.Rounded.SkipNext,
                description = "Siguiente",
                active = false,
                onClick = {
                    isNext = true
                    draggedSongId = null
                    viewModel.skipToNext()
                },
                colors = colors,
                sizeDp = 56,
            )
            // The icon changes only for ONE. ALL and OFF share the plain repeat icon and differ
            // only by the highlight.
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

        Spacer(
            Modifier
                .height(spacing.xl)
                .navigationBarsPadding()
        )
    }

    // --- HOJA DEL ECUALIZADOR ---
    if (showEqualizerSheet) {
        ModalBottomSheet(
            onDismissRequest = { showEqualizerSheet = false },
            containerColor = colors.surfaceRaised,
            contentColor = colors.textPrimary,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(spacing.l),
                verticalArrangement = Arrangement.spacedBy(spacing.s),
            ) {
                Text(
                    "Ecualizador de audio",
                    color = colors.textPrimary,
                    style = AppType.title
                )
                androidx.compose.material3.HorizontalDivider(color = colors.outline.copy(alpha = 0.2f))
                ShazamEqualizer(modifier = Modifier.fillMaxWidth())
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = spacing.s),
                    verticalArrangement = Arrangement.spacedBy(spacing.xs),
                ) {
                    Text("Presets rápidos", color = colors.textSecondary, style = AppType.label)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(spacing.s),
                    ) {
                        // Values are passed to the view model unchanged: 0, 300 and 600.
                        TextButton(onClick = { viewModel.applyEqualizerBassBoost(0) }) { Text("Off") }
                        TextButton(onClick = { viewModel.applyEqualizerBassBoost(300) }) { Text("Bajo +") }
                        TextButton(onClick = { viewModel.applyEqualizerBassBoost(600) }) { Text("Bajo ++") }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(spacing.s),
                    ) {
                        // Preset indices are passed to the view model unchanged.
                        TextButton(onClick = { viewModel.applyEqualizerPreset(0) }) { Text("Flat") }
                        TextButton(onClick = { viewModel.applyEqualizerPreset(3) }) { Text("Rock") }
                        TextButton(onClick = { viewModel.applyEqualizerPreset(4) }) { Text("Pop") }
                        TextButton(onClick = { viewModel.applyEqualizerPreset(5) }) { Text("Clásica") }
                    }
                }
                androidx.compose.foundation.layout.Spacer(Modifier.height(spacing.l))
            }
        }
    }

    // The null check guards the !! below. If the song becomes null, the dialog disappears but its
    // flag stays true, so it shows again when a song returns.
    if (showTrackDetailsDialog && playbackState.currentSong != null) {
        TrackDetailsDialog(
            song = playbackState.currentSong!!,
            onDismiss = { showTrackDetailsDialog = false },
            colors = colors,
            spacing = spacing,
        )
    }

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
 * Order matters. The dialog puts the first three values in the left column and the rest in the
 * right one.
 */
private val SLEEP_TIMER_OPTIONS_MINUTES = listOf(5, 10, 15, 30, 45, 60)

/**
 * Shows a cancel button while a timer is active, otherwise the list of durations. Starting or
 * cancelling is left to the callbacks, which also close the dialog.
 */
@Composable
private fun SleepTimerDialog(                                
    state: SleepTimerState,
    onStart: (minutes: Int) -> Unit,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
    colors: com.quabetix.player.core.ui.theme.AppColors,
    spacing: com.quabetix.player.core.ui.theme.AppSpacing,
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
                // The active flag alone picks the mode. The remaining time is only used for the
                // text.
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
                        androidx.compose.foundation.layout.Column(
                            modifier = Modifier.weight(1f),  
                            verticalArrangement = Arrangement.spacedBy(spacing.s),
                        ) {                                  
                            // Left column: 5, 10 and 15 minutes.
                            SLEEP_TIMER_OPTIONS_MINUTES.take(3).forEach { minutes ->
                                OutlinedButton(              
                                    onClick = { onStart(minutes) },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
                                    border = BorderStroke(1.dp, colors.outline),
                                    colors = ButtonDefaults.outlinedButtonColors(
                                        contentColor = colors.textPrimary,
                                    ),                       
                                ) {                          
                                    Text("$minutes min")  
                                }                            
                            }                                
                        }                                    
                        androidx.compose.foundation.layout.Column(
                            modifier = Modifier.weight(1f),  
                            verticalArrangement = Arrangement.spacedBy(spacing.s),
                        ) {                                  
                            // Right column: 30, 45 and 60 minutes.
                            SLEEP_TIMER_OPTIONS_MINUTES.drop(3).forEach { minutes ->
                                OutlinedButton(              
                                    onClick = { onStart(minutes) },
                                    modifier = Modifier.fillMaxWidth(),
                                    shape = androidx.compose.foundation.shape.RoundedCornerShape(16.dp),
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
 * Round icon button. When active, it gets a different background and an accent tint. Defaults to
 * 52 dp, while previous and next pass 56.
 */
@Composable
private fun PlayerControlButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    description: String,
    active: Boolean,
    onClick: () -> Unit,
    colors: com.quabetix.player.core.ui.theme.AppColors,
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
 * Bars in a fixed-height row. While playing, each bar oscillates between 30% and 100% of the
 * maximum height. While paused, they sit at 30% with reduced opacity.
 */
@Composable
fun AudioEqualizerVisualizer(
    playing: Boolean,
    modifier: Modifier = Modifier,
    color: androidx.compose.ui.graphics.Color,
    maxHeightDp: Int,
    barCount: Int,
) {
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
                animationSpec = infiniteRepeatable(androidx.compose.animation.core.tween(350 + index * 75), androidx.compose.animation.core.RepeatMode.Reverse),
                label = "bar$index"
            )
            // The transition animates even while paused; only this branch decides whether its
            // value is used.
            if (playing) {
                Box(Modifier.width(2.5.dp).height(barHeight.dp).clip(androidx.compose.foundation.shape.RoundedCornerShape(1.dp)).background(color))
            } else {
                Box(Modifier.width(2.5.dp).height((maxHeightDp * 0.3f).dp).clip(androidx.compose.foundation.shape.RoundedCornerShape(1.dp)).background(color.copy(alpha = 0.6f)))
            }
        }
    }
}
