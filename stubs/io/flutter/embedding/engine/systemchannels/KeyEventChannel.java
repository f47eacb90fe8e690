// Stand-in for the Flutter engine's key event channel: reads the framework's reply to a key event.
package io.flutter.embedding.engine.systemchannels;

import org.json.JSONObject;

public final class KeyEventChannel {
    public interface EventResponseHandler {
        void onFrameworkResponse(boolean isEventHandled);
    }

    // The framework answers with a JSON object; an absent or null "handled" counts as not handled.
    public static void a(EventResponseHandler handler, Object reply) {
        boolean handled = reply != null && ((JSONObject) reply).optBoolean("handled", false);
        handler.onFrameworkResponse(handled);
    }
}
