// Stand-in for Play Games (v1) AchievementBuffer (com.google.android.gms.games.achievement): loaded achievements.
package com.google.android.gms.games.achievement;

/**
 * Has no release(), unlike the Play Games buffer.
 */
public interface AchievementBuffer extends Iterable<Achievement> {
}
