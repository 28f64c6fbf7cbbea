/*
 * Declares an empty class with no fields, methods or state.
 */
package com.quabetix.player;

public final class App_ComponentTreeDeps {
}
