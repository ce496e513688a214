/*
 * Integration tests for the TCP and UDP servers and clients. Each test takes a free loopback port,
 * runs the server's start on a daemon thread and retries the client connect until the server
 * accepts. It then exchanges messages through NettyKit by channel id and waits on latches and
 * queues that recording handlers fill. The tests cover disconnection after missed heartbeats,
 * object decoding that rejects a java.awt.Point, every encoding type, and a UDP echo.
 */
package cn.renraro.netty;

import static org.junit.Assert.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import cn.renraro.netty.common.NettyEncodeType;
import cn.renraro.netty.common.NettyKit;
import cn.renraro.netty.tcp.NettyTcpClient;
import cn.renraro.netty.tcp.NettyTcpServer;
import cn.renraro.netty.udp.NettyUdpServer;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

public class NettyTest {

	/** Records what the library hands a TCP handler. */
	static class Recorder implements ITcpMsgHandler {
		volatile String channelId;
		final CountDownLatch activated = new CountDownLatch(1), closed = new CountDownLatch(1);
		final BlockingQueue<Object> received = new LinkedBlockingQueue<Object>();
		final List<Throwable> errors = new ArrayList<Throwable>();

		/**
		 * Stores the channel id later passed to NettyKit.send, then releases the activation latch
		 * the test waits on.
		 */
		public void active(String channelId) { this.channelId = channelId; activated.countDown(); }
		public boolean receive(Object msg) {
			// A ByteBuf is turned into a "buf:"-prefixed string, so raw bytes become buf:raw. This
			// lets the Default encoding case compare against a plain String.
			received.add(msg instanceof ByteBuf ? "buf:" + ((ByteBuf) msg).toString(StandardCharsets.UTF_8) : msg);
			return false;
		}
		public void ping() { }
		public boolean check(Object msg) { return true; }
		public void caught(Throwable cause) { errors.add(cause); }
		public void inactive() { closed.countDown(); }
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/**
	 * The server is started on a daemon thread so the test can go on while it runs and the JVM can
	 * still exit. A RuntimeException from start() is swallowed on that thread.
	 */
	static NettyTcpServer startServer(final NettyTcpServer server) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				try { server.start(); } catch (RuntimeException closed) { }
			}
		});
		t.setDaemon(true);
		t.start();
		return server;
	}

	/**
	 * Builds a new client on each attempt because the server thread may not have bound yet. A
	 * failed start() closes that client and retries after 100 ms. Attempt 51 (i == 50), about 5
	 * seconds in, rethrows the last failure.
	 */
	static NettyTcpClient connect(int port, NettyEncodeType type, ITcpMsgHandler handler) throws Exception {
		for (int i = 0; ; i++) {
			NettyTcpClient client = new NettyTcpClient("127.0.0.1", port).setNettyEncodeType(type).setMsgHander(handler);
			try {
				client.start();
				return client;
			} catch (RuntimeException notYetBound) {
				client.close();
				if (i == 50) throw notYetBound;
				Thread.sleep(100);
			}
		}
	}

	@Test(timeout = 20000)
	public void tcpExchangeByChannelIdThenDropAfterMissedHeartbeats() throws Exception {
		int port = freePort();
		Recorder onServer = new Recorder(), onClient = new Recorder();
		// Sets the idle time and the maximum unconnect count that the heartbeat check at the end
		// of this test relies on.
		NettyTcpServer server = startServer(new NettyTcpServer(port).setIdleTime(1, 0, 0).setMaxUnconnectNum(2).setMsgHander(onServer));
		NettyTcpClient client = connect(port, NettyEncodeType.Object, onClient);
		try {
			// Both sides must report active before sending, since the channel ids used with
			// NettyKit.send are only set in active().
			assertTrue(onServer.activated.await(5, TimeUnit.SECONDS));
			assertTrue(onClient.activated.await(5, TimeUnit.SECONDS));
			// Sends by channel id in both directions, client to server and then server to client,
			// so ids resolve from either end.
			NettyKit.send(onClient.channelId, "hello");
			assertEquals("hello", onServer.received.poll(5, TimeUnit.SECONDS));
			NettyKit.send(onServer.channelId, "ping");
			assertEquals("ping", onClient.received.poll(5, TimeUnit.SECONDS));

			// The client stays silent: two reader-idle periods later the server closes it.
			assertTrue(onClient.closed.await(8, TimeUnit.SECONDS));
			// Closing the client also fires the server handler's inactive(). Afterwards
			// NettyKit.get no longer finds the server-side id.
			assertTrue(onServer.closed.await(2, TimeUnit.SECONDS));
			assertNull(NettyKit.get(onServer.channelId));
		} finally {
			// Closing in finally frees the port and threads even when an assertion fails.
			client.close();
			server.close();
		}
	}

	@Test(timeout = 30000)
	public void objectDecodingRefusesClassesOutsideJavaLangAndUtil() throws Exception {
		int port = freePort();
		Recorder onServer = new Recorder(), onClient = new Recorder();
		NettyTcpServer server = startServer(new NettyTcpServer(port).setMsgHander(onServer));
		NettyTcpClient client = connect(port, NettyEncodeType.Object, onClient);
		try {
			assertTrue(onClient.activated.await(5, TimeUnit.SECONDS));
			// java.awt.Point is Serializable but outside java.lang and java.util. The server must
			// deliver nothing to receive() and must report an error instead.
			NettyKit.send(onClient.channelId, new java.awt.Point(1, 2));
			assertNull(onServer.received.poll(1, TimeUnit.SECONDS));
			assertFalse(onServer.errors.isEmpty());
		} finally {
			client.close();
			server.close();
		}
	}

	@Test(timeout = 30000)
	public void eachEncodeTypeCarriesItsKindOfMessage() throws Exception {
		// Each row holds the encoding type, the value sent and the value the server should
		// receive. Object sends an ArrayList that is expected to equal an Arrays.asList list,
		// because List equality compares elements.
		Object[][] cases = {
				{ NettyEncodeType.Default, Unpooled.copiedBuffer("raw", StandardCharsets.UTF_8), "buf:raw" },
				{ NettyEncodeType.Object, new ArrayList<String>(Arrays.asList("a", "b")), Arrays.asList("a", "b") },
				{ NettyEncodeType.String, "text", "text" },
				{ NettyEncodeType.ByteArray, new byte[] { 1, 2, 3 }, new byte[] { 1, 2, 3 } } };
		for (Object[] c : cases) {
			NettyEncodeType type = (NettyEncodeType) c[0];
			// Each case gets a new port, server and client, so one encoding's pipeline never sees
			// another's messages.
			int port = freePort();
			Recorder onServer = new Recorder(), onClient = new Recorder();
			NettyTcpServer server = startServer(new NettyTcpServer(port).setNettyEncodeType(type).setMsgHander(onServer));
			NettyTcpClient client = connect(port, type, onClient);
			try {
				assertTrue(onClient.activated.await(5, TimeUnit.SECONDS));
				NettyKit.send(onClient.channelId, c[1]);
				Object got = onServer.received.poll(5, TimeUnit.SECONDS);
				// Arrays use identity equals, so byte arrays are compared element by element.
				if (c[2] instanceof byte[]) {
					assertArrayEquals(type.name(), (byte[]) c[2], (byte[]) got);
				} else {
					assertEquals(type.name(), c[2], got);
				}
				// The short pause lets a decoding error raised after delivery reach caught()
				// before errors is checked.
				Thread.sleep(100);
				assertTrue(type + " " + onServer.errors, onServer.errors.isEmpty());
			} finally {
				client.close();
				server.close();
			}
		}
	}

	@Test(timeout = 20000)
	public void udpServerHandsDatagramToHandlerAndAnswersSender() throws Exception {
		final BlockingQueue<Object> read = new LinkedBlockingQueue<Object>();
		final Channel[] channel = new Channel[1];
		final String[] from = new String[2];
		int port;
		// Binding a datagram socket to port 0 picks a free UDP port, which is released for the
		// server when the try block ends.
		try (DatagramSocket probe = new DatagramSocket(0)) {
			port = probe.getLocalPort();
		}
		// The handler saves the channel from active() and the sender from sender(). Its receive()
		// uses both to answer "re:" plus the text, so the reply reaches the right port only if
		// sender() runs before receive().
		final NettyUdpServer server = new NettyUdpServer(port).setMsgHander(new IUdpMsgHandler() {
			public void active(Channel ch) { channel[0] = ch; }
			public void sender(String host, int p) { from[0] = host; from[1] = String.valueOf(p); }
			public void receive(byte[] msg) {
				NettyKit.sendUdpMsg(channel[0], from[0], Integer.parseInt(from[1]), "re:" + new String(msg, StandardCharsets.UTF_8));
			}
			// channelRead gets the raw Netty DatagramPacket, which the last assertion checks.
			public void channelRead(ChannelHandlerContext ctx, Object msg) { read.add(msg); }
		});
		Thread t = new Thread(new Runnable() {
			public void run() { server.start(); }
		});
		t.setDaemon(true);
		t.start();
		try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
			// A 300 ms receive timeout triggers a resend, because a datagram sent before the
			// server binds gets no answer. After 31 tries, about 9.3 seconds, the timeout is
			// rethrown.
			socket.setSoTimeout(300);
			byte[] buf = new byte[64];
			DatagramPacket answer = new DatagramPacket(buf, buf.length);
			for (int i = 0; ; i++) {
				socket.send(new DatagramPacket("hi".getBytes(StandardCharsets.UTF_8), 2, InetAddress.getLoopbackAddress(), port));
				try {
					socket.receive(answer);
					break;
				} catch (java.net.SocketTimeoutException notYetBound) {
					if (i == 30) throw notYetBound;
				}
			}
			// Only the first getLength() bytes of the 64-byte buffer are the reply.
			assertEquals("re:hi", new String(answer.getData(), 0, answer.getLength(), StandardCharsets.UTF_8));
			// The handler saw the test socket's own port as the sender, so the answer was routed
			// back to it.
			assertEquals(String.valueOf(socket.getLocalPort()), from[1]);
			assertTrue(read.poll(5, TimeUnit.SECONDS) instanceof io.netty.channel.socket.DatagramPacket);
		} finally {
			server.close();
		}
	}
}
