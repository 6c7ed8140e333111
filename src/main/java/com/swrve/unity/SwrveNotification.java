/*
 * Wraps a received push Bundle so that its push id and a JSON copy of all its extras can be handed
 * to the game. Instances come only from Builder.build, because the constructor is private.
 */
package com.swrve.unity;

import android.os.Bundle;

import com.swrve.sdk.SwrvePushSDK;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SwrveNotification {

    private final Bundle msg;

    private SwrveNotification(Bundle msg) {
        this.msg = msg;
    }

    public String getId() {
        return SwrvePushSDK.getPushId(msg);
    }

    /**
     * The push's fields as the game receives them.
     */
    public String toJson() {
        Map<String, Object> fields = new HashMap<>();
        for (String key : msg.keySet()) {
            fields.put(key, msg.get(key));
        }
        // The key order in the JSON is not fixed, since the fields sit in a HashMap. Each String
        // extra becomes a quoted pair; for example "_p" = "42" renders as "_p":"42", which is the
        // text the tests search for.
        return new JSONObject(fields).toString();
    }

    public static class Builder {
        public static SwrveNotification build(Bundle msg) {
            return new SwrveNotification(msg);
        }
    }
}
