package app.member.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.pen.util.NetClient;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.torsatec.recordpen.bean.CommonResponseBean;
import com.torsatec.recordpen.bean.LoginResultBean;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubs.server.MemberServer;

/** Register with the code the server "texts", then log in, through MemberRequests and the OkGo requests. */
@RunWith(RobolectricTestRunner.class)
public class MemberServerTest {
    private final ByteArrayOutputStream sms = new ByteArrayOutputStream();
    private final MemberServer server = MemberServer.start(0, new PrintStream(sms, true));

    /** Keeps the reply and whether it came on the main thread. */
    static class Reply<R> extends MemberApi.ResponseCallback<R> {
        R body;
        boolean onMain;

        Reply(Class<R> clazz) {
            super(clazz);
        }

        @Override
        public void onSuccess(Response<R> response) {
            super.onSuccess(response);
            onMain = Looper.myLooper() == Looper.getMainLooper();
            body = response.a;
        }

        R await() throws InterruptedException {
            for (int i = 0; body == null && i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue(onMain);
            return body;
        }
    }

    private LoginResultBean login(String password) throws InterruptedException {
        Reply<LoginResultBean> reply = new Reply<>(LoginResultBean.class);
        PostRequest<LoginResultBean> request = new PostRequest<>(MemberRequestsKt.buildUrl("/recorder/member/login"));
        request.j.a("phone", "13800138000");
        request.j.a("password", password);
        request.a(reply);
        return reply.await();
    }

    @Test
    public void registerWithTextedCodeThenLogIn() throws InterruptedException {
        System.setProperty("recordpen.server", server.getUrl());
        NetClient.INSTANCE.getOkHttpClient();

        Reply<CommonResponseBean> sent = new Reply<>(CommonResponseBean.class);
        MemberRequestsKt.sendVerifyCode("13800138000", sent);
        assertEquals(0, sent.await().getErrcode());
        Matcher code = Pattern.compile("verify code (\\d{4})").matcher(sms.toString());
        assertTrue(code.find());

        Reply<CommonResponseBean> registered = new Reply<>(CommonResponseBean.class);
        PostRequest<CommonResponseBean> register = new PostRequest<>(MemberRequestsKt.buildUrl("/recorder/member/register"));
        register.j.a("phone", "13800138000");
        register.j.a("password", "secret1");
        register.j.a("name", "13800138000");
        register.j.a("verifyCode", code.group(1));
        register.a(registered);
        assertEquals(0, registered.await().getErrcode());

        LoginResultBean ok = login("secret1");
        assertEquals(0, ok.getErrcode());
        assertFalse(ok.getData().getToken().isEmpty());
        assertEquals(1102, login("wrong1").getErrcode());
    }

    @After
    public void stop() {
        server.stop();
        System.clearProperty("recordpen.server");
    }
}
