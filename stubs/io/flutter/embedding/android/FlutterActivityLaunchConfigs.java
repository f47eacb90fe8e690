// Stand-in for the Flutter engine's launch settings: only the background mode the app names.
package io.flutter.embedding.android;

public final class FlutterActivityLaunchConfigs {
    public enum BackgroundMode {
        opaque
    }
}
