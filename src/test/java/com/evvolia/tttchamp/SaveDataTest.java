/*
 * Checks that SaveData survives a JSON round trip and that null or truncated JSON passed to
 * setData leaves its fields as they were.
 */
package com.evvolia.tttchamp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SaveDataTest {

    @Test
    public void jsonRoundTripAndBadInputKeepsValues() {
        SaveData saved = new SaveData();
        saved.setData("{\"m_win\":4,\"m_draw\":2,\"s_score\":900,\"s_clrlv\":5}");

        SaveData loaded = new SaveData();
        loaded.setData(saved.toJsonString());
        assertEquals(saved.toJsonString(), loaded.toJsonString());
        assertEquals(900, loaded.s_score);
        assertEquals(5, loaded.s_clrlv);

        // Neither call may change any field.
        loaded.setData((String) null);
        loaded.setData("{\"m_win\":");
        assertEquals(saved.toJsonString(), loaded.toJsonString());
    }
}
