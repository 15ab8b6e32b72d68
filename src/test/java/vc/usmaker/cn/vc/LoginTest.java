package vc.usmaker.cn.vc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Store;

import org.junit.Test;
import org.junit.runner.RunWith;

import vc.usmaker.cn.vc.utils.SharePreferenceUtil;

@RunWith(VcTestRunner.class)
public class LoginTest {
    @Test
    public void logsInAndStoresTheUser() throws Exception {
        Store.Account a = TestUtil.loggedIn();
        SharePreferenceUtil sp = HMApplication.getInstance().getSpUtil();
        assertTrue(sp.getIsLogin());
        assertEquals(a.id_, sp.getUserName());
        assertEquals(a.telphone, sp.getPhone());
        assertEquals("36.6512", sp.getLatitude());
    }
}
