// Stand-in for Getui's GTNotificationMessage (com.igexin.sdk, not served by Maven Central): a notification
// message; the app only receives it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
