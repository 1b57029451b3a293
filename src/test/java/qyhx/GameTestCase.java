package qyhx;

import com.telmeno.sdk.UserManager;

import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/** AppTestCase plus a player registered through the SDK's screens, and a guard against the code's System.exit. */
public abstract class GameTestCase extends AppTestCase {

    /** A new account made on the registration screen, opened by the page's login; returns its name. */
    protected String register() throws Exception {
        sleep(2100); // showLogin drops a call within 2 s of the last showLogin/showPay/exit
        JSBridge.inst().login();
        idle(300);
        startNext();
        click("wan58_id_login_tv_toregister");
        String name = "g" + System.nanoTime() % 100000000L;
        type("wan58_id_register_et_username", name);
        type("wan58_id_register_et_pwd", "secret1");
        find("wan58_id_register_cb").performClick(); // ticks the agreement (no click listener)
        click("wan58_id_register_btn_register");
        waitFor("the registration", () -> name.equals(UserManager.getInstance().getUsername(RuntimeEnvironment.getApplication())));
        return name;
    }

    /**
     * While installed, System.exit throws a SecurityException and records its status, so the test JVM lives on
     * (needs -Djava.security.manager=allow, see pom.xml).
     */
    protected static final class NoExit extends SecurityManager {
        public volatile Integer status;

        public static NoExit install() {
            NoExit guard = new NoExit();
            System.setSecurityManager(guard);
            return guard;
        }

        public void uninstall() {
            System.setSecurityManager(null);
        }

        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            this.status = status;
            throw new SecurityException("System.exit(" + status + ")");
        }
    }
}
