package com.lanravel.yunzhubo.ui;

import android.view.View;

import com.lanravel.yunzhubo.AppTestBase;
import com.lanravel.yunzhubo.R;
import com.lanravel.yunzhubo.ui.activity.MainActivity;
import com.lanravel.yunzhubo.ui.activity.StartActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AccountJobsTest extends AppTestBase {

    @Test
    public void splashWithoutLoginOffersRegisterAndLogin() {
        final StartActivity start = start(StartActivity.class, null);
        waitFor(() -> start.findViewById(R.id.layout_bottom).getVisibility() == View.VISIBLE);
    }

    @Test
    public void splashWithStoredLoginOpensMain() throws Exception {
        registerAndLogin(newPhone(), "secret1");
        final StartActivity start = start(StartActivity.class, null);
        waitFor(() -> start.isFinishing());
        assertEquals(MainActivity.class.getName(), nextIntent(start).getComponent().getClassName());
    }
}
