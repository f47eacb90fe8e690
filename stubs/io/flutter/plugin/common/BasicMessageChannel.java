// Stand-in for the Flutter engine's basic message channel: only the reply callback.
package io.flutter.plugin.common;

public final class BasicMessageChannel {
    public interface Reply {
        void reply(Object reply);
    }
}
