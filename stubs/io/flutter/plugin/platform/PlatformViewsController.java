// Stand-in for the Flutter engine (not served; a whole engine): no platform views are shown here.
package io.flutter.plugin.platform;

public class PlatformViewsController {
}
