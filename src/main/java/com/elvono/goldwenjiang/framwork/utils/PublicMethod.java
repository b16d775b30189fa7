/*
 * Builds the choices offered when picking an image to upload: album with id "1", then camera with
 * id "2", in that order.
 */
package com.elvono.goldwenjiang.framwork.utils;

import com.elvono.goldwenjiang.framwork.bean.BasicsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * package:com.elvono.goldwenjiang.framwork.utils
 * class:PublicMethod
 */

public class PublicMethod {
    /**
     * 通过相册 或者 照相 选择上传图片
     * @return list
     */
    public static List<BasicsBean> getCamera() {
        // Each call returns a new list, so changes made by one caller never reach another.
        List<BasicsBean> inputList = new ArrayList<>();
        BasicsBean input = new BasicsBean();
        input.name = "相册";
        input.id = "1";
        inputList.add(input);
        BasicsBean input1 = new BasicsBean();
        input1.name = "拍照";
        input1.id = "2";
        inputList.add(input1);
        return inputList;
    }


}
