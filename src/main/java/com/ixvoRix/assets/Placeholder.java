/*
 * Final class with no members; GameState holds one instance.
 */
package com.ixvoRix.assets;

public final class Placeholder {
}
