// Stand-in for Better Combat: the attack hand of a swing; its upswing is the share of the swing
// spent reaching the target.
package net.bettercombat.api;

public record AttackHand(double upswingRate, boolean isOffHand) {
}
