package com.elvono.goldwenjiang.framwork.bean;

import java.io.Serializable;

/**
 * A tab of the main screen: its name and its icons (unselected, selected); an empty icon means
 * the app's own.
 */
public class CustomMenu implements Serializable {
    private static final long serialVersionUID = 1L;
    public String f_name;
    public String f_icon1 = "";
    public String f_icon2 = "";
}
