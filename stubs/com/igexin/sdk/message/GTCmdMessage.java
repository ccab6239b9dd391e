// Stand-in for GeTui's GTCmdMessage (com.igexin.sdk.message), not the real library: the result of a command
// (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
