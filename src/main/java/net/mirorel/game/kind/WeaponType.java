/*
 * Names each weapon or tool kind, from digging through to a rope.
 */
package net.mirorel.game.kind;

public enum WeaponType {
    DIG, LONG_JUMP, SELF_ATTACK, WALL_INSENSITIVE, GRANADE, BOMB, SHOTGUN,
    PULGA, BANANA, AIRSTRIKE, SMOKE, ROPE
}
