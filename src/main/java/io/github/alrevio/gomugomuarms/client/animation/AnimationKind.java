/*
 * Separates attack animations from interact ones; the manager's same-tick replacement and the
 * block-placement check depend on it.
 */
package io.github.alrevio.gomugomuarms.client.animation;

public enum AnimationKind {
    ATTACK,
    INTERACT
}
