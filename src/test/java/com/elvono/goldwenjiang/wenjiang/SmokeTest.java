package com.elvono.goldwenjiang.wenjiang;

import android.content.Intent;
import android.widget.TextView;

import com.elvono.goldwenjiang.AppTest;
import com.elvono.goldwenjiang.R;
import com.elvono.goldwenjiang.wenjiang.ui.activity.AboutActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.LoginActivity;
import com.elvono.goldwenjiang.wenjiang.ui.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SmokeTest extends AppTest {
    @Test
    public void about() {
        AboutActivity a = start(AboutActivity.class);
        assertEquals("金温江 1.0", ((TextView) a.findViewById(R.id.adout_version)).getText().toString());
    }

    @Test
    public void welcome() throws Exception {
        WelcomeActivity a = start(WelcomeActivity.class);
        Intent i = waitForStarted(a);
        System.out.println("STARTED " + i);
    }
}
