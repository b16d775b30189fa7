/*
 * Exercises UserModel's keyed storage of BasicsBean rows: single and batch inserts, lookup of one
 * row by key, all rows for a key, all rows together, and clearing.
 */
package com.elvono.goldwenjiang.framwork;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.framwork.bean.BasicsBean;
import com.elvono.goldwenjiang.framwork.db.model.UserModel;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserModelTest extends AppTest {

    /**
     * Name and value are built from the id, so row("user", "3") gets name3 and value3.
     */
    private static BasicsBean row(String key, String id) {
        BasicsBean bean = new BasicsBean();
        bean.key = key;
        bean.id = id;
        bean.name = "name" + id;
        bean.value = "value" + id;
        return bean;
    }

    @Test
    public void rowsComeBackByKeyAndAllTogetherUntilCleared() {
        UserModel model = new UserModel();
        model.insertUser(row("user", "1"));
        // The key o'brien contains a single quote, which checks that such a key is both stored and
        // found.
        model.insertMore(Arrays.asList(row("o'brien", "2"), row("user", "3")));
        // Two rows share the key user, and the single lookup returns the one inserted first, id 1.
        BasicsBean first = model.getUserBeanBykeys("user");
        assertEquals("1", first.id);
        assertEquals("name1", first.name);
        assertEquals("value1", first.value);
        assertEquals("2", model.getUserBeanBykeys("o'brien").id);
        List<BasicsBean> users = model.getUserBeansByKey("user");
        assertEquals(2, users.size());
        // Rows for a key come back in insertion order: ids 1, then 3.
        assertEquals("3", users.get(1).id);
        // Three rows in all: two under user and one under o'brien.
        assertEquals(3, model.getList().size());
        model.clear();
        assertTrue(model.getList().isEmpty());
        // After clear, a lookup finds nothing and returns null instead of throwing.
        assertNull(model.getUserBeanBykeys("user"));
    }
}
