// A plain stand-in of the Weibo SDK's share message that lets the app's code run.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}
