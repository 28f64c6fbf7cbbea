/*
 * Declares the hook that injects dependencies into a PlaybackService instance passed to it.
 */
package com.quabetix.player.feature.playback;

public interface PlaybackService_GeneratedInjector {
  void injectPlaybackService(PlaybackService playbackService);
}
