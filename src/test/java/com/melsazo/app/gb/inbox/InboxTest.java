/*
 * Checks the unread-message badge on the home screen and in the inbox, and that reading an unread
 * message lowers the count everywhere it is kept: the server's unread count, AppConstants's static
 * counters and the "mescount" preference. Account 0 starts with two unread among three messages;
 * account 2 has one message and none unread.
 */
package com.melsazo.app.gb.inbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.melsazo.app.gb.AppHost;
import com.melsazo.app.gb.GBMainActivity;
import com.melsazo.app.gb.R;
import com.melsazo.app.gb.utility.AppConstants;

import org.junit.Test;

/** The inbox, opened from the home screen's unread count. */
public class InboxTest extends AppHost {

	@Test
	public void readingAnUnreadMessageMarksItAndLowersTheCounts() throws Exception {
		GBMainActivity home = signIn(0, "A1", "1001", "pass1234");
		assertEquals(View.VISIBLE, home.findViewById(R.id.unreadmsg).getVisibility());
		assertEquals("2", text(home, R.id.unreadmsg));

		click(home, R.id.inboxtxt);
		InboxMessages inbox = (InboxMessages) follow();
		assertEquals("2", text(inbox, R.id.unreadmsg));
		ListView list = (ListView) inbox.findViewById(R.id.msglistview);
		assertEquals(3, list.getAdapter().getCount());
		// The first "null" read status marks the first unread message; its subject and body are
		// then checked against AppConstants's lists at the same index.
		int unread = AppConstants.MESSAGE_READ.indexOf("null");
		list.performItemClick(list.getAdapter().getView(unread, null, list), unread, 0);

		ReadMessages message = (ReadMessages) follow();
		assertEquals(AppConstants.MESSAGE_SUBJECT.get(unread), text(message, R.id.subjectmsg));
		assertEquals(AppConstants.MSG_MESSAGE.get(unread),
				shadowOf((WebView) message.findViewById(R.id.messagemsg)).getLastLoadDataWithBaseURL().data);
		// The server's unread count for this user key falls from 2 to 1.
		assertEquals(1, servers.unreadCount("MUM/A1/1001"));
		assertEquals(1, AppConstants.MESSAGE_COUNT);
		assertEquals(1, AppConstants.COUNTER);
		assertEquals(1, app.getSharedPreferences("myPrefs", Context.MODE_PRIVATE).getInt("mescount", 0));

		// The back button returns to a screen whose badge now reads 1.
		click(message, R.id.backpage);
		assertEquals("1", text(follow(), R.id.unreadmsg));
	}

	@Test
	public void withNothingUnreadTheCountIsHidden() throws Exception {
		GBMainActivity home = signIn(2, "C3", "3003", "secret99");
		// The badge is hidden with INVISIBLE, not GONE, so it keeps its space.
		assertEquals(View.INVISIBLE, home.findViewById(R.id.unreadmsg).getVisibility());
		click(home, R.id.inboxtxt);
		InboxMessages inbox = (InboxMessages) follow();
		assertEquals(View.INVISIBLE, inbox.findViewById(R.id.unreadmsg).getVisibility());
		assertEquals(1, ((ListView) inbox.findViewById(R.id.msglistview)).getAdapter().getCount());
	}
}
