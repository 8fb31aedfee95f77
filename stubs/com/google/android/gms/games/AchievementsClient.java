// Stand-in for Play Games (v1) AchievementsClient (com.google.android.gms.games): nobody is signed in, so loads fail
// with SIGN_IN_REQUIRED and progress is sent nowhere.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;

public final class AchievementsClient {

	AchievementsClient() {
	}

	public Task<Intent> getAchievementsIntent() {
		return Games.signInRequired();
	}

	public void increment(String id, int numSteps) {
	}

	public void unlock(String id) {
	}

	public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
		return Games.signInRequired();
	}
}
