// Stand-in for Better Combat: the API it adds to players.
package net.bettercombat.api;

import org.jetbrains.annotations.Nullable;

public interface EntityPlayer_BetterCombat {
    @Nullable
    Object getCurrentAttack();
}
