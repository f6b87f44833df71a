/*
 * Phases of AiController's per-frame turn state machine.
 */
package net.mirorel.game.ai;

enum AiState {READY, PLAYER_SELECTION, TARGET_SELECTION, WEAPON_SELECTION, PREPARE, ADJUST, SHOOT, WAITING, WAIT_FOR_CAMERA};
