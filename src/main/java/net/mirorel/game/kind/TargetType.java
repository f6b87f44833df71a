/*
 * Kinds of target a weapon can be aimed at: ground, friend or enemy.
 */
package net.mirorel.game.kind;

public enum TargetType {
    GROUND, FRIEND, ENEMY,
}
