/*
 * Declares the hook that ActivityC implements to inject MainActivity.
 */
package com.quabetix.player;

public interface MainActivity_GeneratedInjector {
    void injectMainActivity(MainActivity mainActivity);
}
