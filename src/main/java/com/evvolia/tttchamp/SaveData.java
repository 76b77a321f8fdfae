/*
 * Keeps the game's saved record counters and converts them to and from JSON with Gson. Loading
 * parses the string into a temporary instance and copies its fields onto this one. Saving
 * serializes this instance and encodes the text as bytes.
 */
package com.evvolia.tttchamp;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class SaveData {
    public static final String TAG = "SaveData";
    public static final boolean DEBUG_ON = BuildConfig.DEBUG;

    int m_win = 0;			// 듀얼연승
    int m_draw = 0;			// 듀얼무승부
    int m_lose = 0;			// 듀얼연패
    int s_score = 0;		// 싱글 최고 점수
    int s_3score = 0;		// 게임당 최고 점수
    int s_wincnt = 0;		// 싱글 5명 이기고 새판깔기 로 시작시 저장.
    int s_clrlv = -1;		// 싱글 클리어한 레벨

    SaveData() {
    }

    public void setData(String s) {
        if (s == null) return;

        try {
            // Gson can build the object through the no-argument constructor, so keys missing from
            // the JSON keep their defaults, such as s_clrlv at -1.
            SaveData saveData = new Gson().fromJson(s, SaveData.class);
            setData(saveData);
        } catch (JsonSyntaxException e) {
            // Malformed JSON is only printed, and every field stays unchanged.
            e.printStackTrace();
        }
    }

    public void setData(SaveData data) {
        if (data == null) return;

        m_win = data.m_win;
        m_draw = data.m_draw;
        m_lose = data.m_lose;
        s_score = data.s_score;
        s_3score = data.s_3score;
        s_wincnt = data.s_wincnt;
        s_clrlv = data.s_clrlv;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }

    public byte[] toBytes() {
        return toJsonString().getBytes();
    }
}
