// Stand-in for Flutter's BinaryMessenger: registers a channel's handler by name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
  void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
