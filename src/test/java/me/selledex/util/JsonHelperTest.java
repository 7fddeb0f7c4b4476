/*
 * Checks that a ConversationInfo survives toJson and JsonHelper.fromJson with its nested metadata
 * and bot-status map intact, and that empty or null input parses to null.
 */
package me.selledex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import me.selledex.firebase.model.ConversationInfo;

@RunWith(RobolectricTestRunner.class)
public class JsonHelperTest {

    @Test
    public void modelRoundTripKeepsExposedFieldsOnly() {
        HashMap<String, String> status = new HashMap<>();
        status.put("bot", "typing");
        ConversationInfo info = new ConversationInfo().setIdentifier("c1").setType("personal")
                .setMetadata(new ConversationInfo.ConversationMeta().setStatus("open")).setBotStatus(status);

        String json = info.toJson();
        // No "TAG" text in the output means a member by that name is not serialized.
        assertFalse(json.contains("TAG"));
        ConversationInfo back = JsonHelper.fromJson(json, ConversationInfo.class);

        assertEquals("c1", back.getIdentifier());
        assertEquals("personal", back.getType());
        assertEquals("open", back.getMetadata().getStatus());
        assertEquals("typing", back.getBotStatus().get("bot"));
        // Both an empty string and the JSON literal null give null rather than throwing.
        assertNull(JsonHelper.fromJson("", ConversationInfo.class));
        assertNull(JsonHelper.fromJson("null", ConversationInfo.class));
    }
}
