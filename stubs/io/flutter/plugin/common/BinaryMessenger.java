// Stand-in for the Flutter engine's messenger between Java and Dart. It keeps the handler each
// channel registers and the calls sent to Dart, so a caller acting as the Dart side can call a
// method by channel name and read what was sent to it.
package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    public final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<MethodCall> sentToDart = new ArrayList<>();

    // What the Dart side does to call a Java method; a channel without a handler is not implemented.
    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
