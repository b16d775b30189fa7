/*
 * Callback receiving a finished login's open ID, name, sex and image.
 */
package com.elvono.goldwenjiang.wenjiang.view;

public interface LoginListener {
    void resultLogin(String openId, String name, String sex, String img);
}
