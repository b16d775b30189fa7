/*
 * Filters freshly fetched notices against stored ones by f_id. A hash set of known ids lets each
 * list be walked only once.
 */
package com.elvono.goldwenjiang.framwork.utils;

import com.elvono.goldwenjiang.framwork.bean.NoticeResultBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers.
 */
public class ListUtils {

    /**
     * The fetched notices whose f_id is not among the stored ones.
     */
    public static List<NoticeResultBean> removalNotice(List<NoticeResultBean> fetched, List<NoticeResultBean> stored) {
        List<NoticeResultBean> fresh = new ArrayList<>();
        if (fetched == null) {
            return fresh;
        }
        // The set starts with every stored id. A null stored list leaves it empty, so every
        // fetched notice counts as new.
        Set<String> known = new HashSet<>();
        if (stored != null) {
            for (NoticeResultBean bean : stored) {
                known.add(bean.f_id);
            }
        }
        for (NoticeResultBean bean : fetched) {
            if (!known.contains(bean.f_id)) {
                fresh.add(bean);
                // Adding the id here also drops repeats within the fetched list. Of two fetched
                // notices with the same f_id, only the first is kept.
                known.add(bean.f_id);
            }
        }
        return fresh;
    }
}
