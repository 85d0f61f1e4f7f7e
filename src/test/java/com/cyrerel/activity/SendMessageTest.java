/*
 * Sends text from the message screen to the signed-in user's PC through the relay. A real message
 * must be the only entry in the relay's list for that user and must empty the field. Whitespace
 * alone must bring a toast and send nothing.
 */
package com.cyrerel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.VelreVex.Awesome.R;

import java.util.List;

import org.junit.Test;

public class SendMessageTest extends AppTestBase {

	@Test
	public void messageReachesThePc() {
		String user = "13700030041";
		signIn(user, "pw");
		SendMessageActivity activity = open(SendMessageActivity.class);
		type(activity, R.id.et_content, "该睡觉了");
		click(activity, R.id.layout_send);
		waitForToast("发送成功");
		assertEquals(List.of("该睡觉了"), relay.messages(user));
		assertEquals("", ((TextView) activity.findViewById(R.id.et_content)).getText().toString());
	}

	@Test
	public void emptyMessageIsRefused() {
		String user = "13700030042";
		signIn(user, "pw");
		SendMessageActivity activity = open(SendMessageActivity.class);
		// The text is two spaces and not an empty string, so the refusal has to hold for
		// whitespace too.
		type(activity, R.id.et_content, "  ");
		click(activity, R.id.layout_send);
		assertEquals("请输入消息内容", latestToast());
		assertTrue(relay.messages(user).isEmpty());
	}
}
