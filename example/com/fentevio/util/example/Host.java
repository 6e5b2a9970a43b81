/*
 * Drives FunctionModule the way the uni-app host does, under Robolectric. start builds
 * HostActivity, links it and the module both ways and gives the module a UniSDKInstance, and it
 * must run before call. call finds a @UniJSMethod by name, turns JSON arguments into its
 * parameters and passes answer as the callback. It runs the method on the calling thread or on a
 * worker thread, as the annotation says. answer prints and keeps every reply in answers, while
 * launchFrom and deliver play Android's part for screens the module starts for a result.
 */
package com.fentevio.util.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentevio.util.FunctionModule;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Example host: does the uni-app host's part and no more, under Robolectric (the Android host
 * here). It makes a host activity, gives it to a new FunctionModule as its SDK instance, calls a
 * {@code @UniJSMethod} by name with JSON arguments and a callback that prints each answer, and
 * forwards the host activity's results to the module's onActivityResult.
 * <pre>mvn -q test -Dtest=Host -Dhost.method=testFunc -Dhost.args='[{"a":1}]'</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class Host {

    /**
     * Forwards every result to the module after the base class has handled it, so module must be
     * set before any result arrives.
     */
    public static class HostActivity extends AppCompatActivity {
        FunctionModule module;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            module.onActivityResult(requestCode, resultCode, data);
        }
    }

    public HostActivity activity;
    public final FunctionModule module = new FunctionModule();
    public final List<JSONObject> answers = new ArrayList<>();

    @Test
    public void run() throws Exception {
        start();
        // The defaults call testFunc with one empty JSON object as its only argument.
        call(System.getProperty("host.method", "testFunc"), JSON.parseArray(System.getProperty("host.args", "[{}]")));
        // Runs main-thread work the method posted, so replies that arrive later are printed before
        // the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public Host start() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.module = module;
        module.mUniSDKInstance = new UniSDKInstance(activity);
        return this;
    }

    /** Calls the module's method of that name as the host does: on the UI thread or off it. */
    public void call(String name, JSONArray args) throws Exception {
        // getMethods lists only public methods, inherited ones included, and the first annotated
        // one whose name matches is the one called.
        for (Method method : FunctionModule.class.getMethods()) {
            UniJSMethod mark = method.getAnnotation(UniJSMethod.class);
            if (mark == null || !method.getName().equals(name)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // Every parameter but the last is read from args by position and converted to its
            // declared type: for a method taking (JSONObject, UniJSCallback), the arguments
            // [{"a":1}] make values[0] the object {"a":1}.
            for (int i = 0; i < types.length - 1; i++) {
                values[i] = args.getObject(i, types[i]);
            }
            // The last parameter always receives the callback.
            values[types.length - 1] = (UniJSCallback) this::answer;
            if (mark.uiThread()) {
                method.invoke(module, values);
            } else {
                Thread worker = new Thread(() -> {
                    try {
                        method.invoke(module, values);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                });
                worker.start();
                // join makes call return only after the method has returned on the worker thread,
                // just as on the UI-thread branch.
                worker.join();
            }
            return;
        }
        throw new IllegalArgumentException("no @UniJSMethod named " + name);
    }

    private void answer(Object data) {
        // The reply goes through JSON text and back, so answers holds a plain JSONObject whatever
        // type the module passed.
        String json = JSON.toJSONString(data);
        System.out.println(json);
        answers.add(JSON.parseObject(json));
    }

    /** Starts, as Android would, the screen last asked for with startActivityForResult. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launchFrom(Activity parent) throws ClassNotFoundException {
        // peek leaves the request in the shadow's list, so a second call sees the same intent
        // again.
        ShadowActivity.IntentForResult started = shadowOf(parent).peekNextStartedActivityForResult();
        Class<T> screen = (Class<T>) Class.forName(started.intent.getComponent().getClassName());
        // The child is built with the requesting intent, which deliver later uses to match the
        // result to its request.
        return Robolectric.buildActivity(screen, started.intent).setup();
    }

    /** Hands a finished child's result to parent's onActivityResult, as Android does. */
    public static void deliver(Activity parent, Activity child) {
        // The child's own intent tells which request this answers; the result code and data are
        // what the child passed to setResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
