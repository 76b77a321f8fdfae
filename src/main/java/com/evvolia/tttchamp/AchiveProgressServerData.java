/*
 * Holds two achievement progress counters, both starting at zero.
 */
package com.evvolia.tttchamp;

public class AchiveProgressServerData {
	public static final String TAG = "AchiveProgressServerData";
    public static final boolean DEBUG_ON = BuildConfig.DEBUG;
	
	int single_score = 0;		// 싱글 최고 기록
	int multi_win = 0;			// 멀티 연승수
	
	AchiveProgressServerData() {
	}
}
