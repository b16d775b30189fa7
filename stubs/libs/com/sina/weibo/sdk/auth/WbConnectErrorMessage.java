// A plain stand-in of the Weibo SDK's auth error message that lets the app's code run.
package com.sina.weibo.sdk.auth;

public class WbConnectErrorMessage {
}
