// A plain stand-in of the Weibo SDK's text object that lets the app's code run.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
