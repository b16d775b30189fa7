package com.elvono.goldwenjiang.framwork.bean;

/**
 * A row of the service address answer; the app reads no field of it.
 */
public class CoreSiteBean {
}
