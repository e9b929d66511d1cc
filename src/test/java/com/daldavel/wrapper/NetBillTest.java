/*
 * Exercises the activity's billing-socket calls. These return at once and report progress only
 * through NetBillGetStatus, so every step polls the status before checking bytes on the peer side.
 * One test runs connect, write, read and close in that order. The other connects to a port that
 * has just been freed.
 */
package com.daldavel.wrapper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldavel.imusician2.normal.paidfull.tstore.kr.android.common.GameActivity;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;

import org.junit.Test;

// A local server socket stands in for the billing server.
public class NetBillTest extends GameTestBase
{
	private void expectStatus(final int status) throws Exception
	{
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.NetBillGetStatus() == status;
			}
		});
	}

	@Test
	public void connectWriteReadAndClose() throws Exception
	{
		// Port 0 picks any free port, and a backlog of 1 is enough for the single client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
			activity.NetBillConnect(1);
			// The status is READY before any socket is opened.
			assertEquals(GameActivity.NETBILL_READY, activity.NetBillGetStatus());
			activity.NetBillSocketConnect("localhost:" + server.getLocalPort(), 3000, true, 1);
			try (Socket peer = server.accept()) {
				expectStatus(GameActivity.NETBILL_CONNECTED);

				// Offset 1 and length 3 send only 1, 2, 3 out of {9,1,2,3,9}, and readNBytes
				// confirms the peer got exactly those bytes.
				activity.NetBillSocketWrite(new byte[] {9, 1, 2, 3, 9}, 1, 3);
				expectStatus(GameActivity.NETBILL_WRITE_DONE);
				byte[] got = new byte[3];
				InputStream in = peer.getInputStream();
				assertEquals(3, in.readNBytes(got, 0, 3));
				assertArrayEquals(new byte[] {1, 2, 3}, got);

				peer.getOutputStream().write(new byte[] {7, 8});
				byte[] buffer = new byte[4];
				// Reads two bytes into positions 1 and 2 of the buffer and leaves positions 0 and
				// 3 at zero, giving {0,7,8,0}.
				activity.NetBillSocketRead(buffer, 1, 2);
				expectStatus(GameActivity.NETBILL_READ_DONE);
				assertArrayEquals(new byte[] {0, 7, 8, 0}, buffer);

				activity.NetBillSocketClose(1);
				expectStatus(GameActivity.NETBILL_CLOSED);
				// A -1 on the peer stream shows that the close reached the other end.
				assertEquals(-1, in.read());
			}
		}
	}

	@Test
	public void connectToAClosedPortIsAnError() throws Exception
	{
		int port;
		// Opening and then closing a server here leaves a port number with nothing listening on
		// it.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("localhost"))) {
			port = server.getLocalPort();
		}
		long start = System.currentTimeMillis();
		activity.NetBillSocketConnect("localhost:" + port, 2000, false, 2);
		// The call must return in under 1 s despite its 2000 ms timeout. The refusal is then seen
		// only through the status.
		assertTrue(System.currentTimeMillis() - start < 1000);
		expectStatus(GameActivity.NETBILL_ERROR);
	}
}
