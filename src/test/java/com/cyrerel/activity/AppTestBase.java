package com.cyrerel.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.VelreVex.Awesome.R;
import com.cyrerel.standin.ParentService;
import com.cyrerel.standin.PcRelay;
import com.cyrerel.util.GlobalSharedPreferences;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Brings the stand-ins up on loopback (they point the proxy and GlobalVariables at themselves). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ParentService service;
	protected PcRelay relay;

	@Before
	public void startStandIns() {
		service = ParentService.start();
		relay = PcRelay.start();
	}

	/** A registered account whose user name and password are saved, as after a login. */
	protected void signIn(String user, String password) {
		service.addAccount(user, password);
		GlobalSharedPreferences sp = new GlobalSharedPreferences(
				RuntimeEnvironment.getApplication(), "User");
		sp.editOpen();
		sp.putString("userName", user);
		sp.putString("password", password);
		sp.editClose();
	}

	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Drains the main looper, where AsyncTask results arrive, until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The text of the latest toast, a plain one or MyToast's. */
	protected static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null) {
			return ((TextView) toast.getView().findViewById(R.id.tv_result)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(latestToast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}
}
