// Stand-in for Getui's GTCmdMessage (com.igexin.sdk, not served by Maven Central): the result of a command; the
// app only receives it.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
