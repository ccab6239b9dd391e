// Stand-in for GeTui's GTNotificationMessage (com.igexin.sdk.message), not the real library: a notification
// that arrived or was clicked (the app reads nothing from it).
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
