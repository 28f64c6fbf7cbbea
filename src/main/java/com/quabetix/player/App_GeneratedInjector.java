/*
 * Declares the injection hook that SingletonC implements for App.
 */
package com.quabetix.player;

public interface App_GeneratedInjector {
    void injectApp(App app);
}
