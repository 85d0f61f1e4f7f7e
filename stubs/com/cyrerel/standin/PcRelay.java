// Stand-in for the PC relay server (the server that commands the child's PC),
// for runs and tests only; this is not the real relay. A UDP server on
// 127.0.0.1 that keeps each user's PC state in memory and answers from it.
package com.cyrerel.standin;

import com.cyrerel.util.ToolsUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PcRelay {
	public static final int SCREEN_WIDTH = 320, SCREEN_HEIGHT = 240;
	private static final String[] KEYS = { "SetStat", "SurfControl:Enable",
			"TimeControl:EnableSurfTimeLimit", "TimeControl:EnableShutdownTime",
			"TimeControl:EnableGameTimeLimit", "TimeControl:EnableRestTime",
			"ScreenLog:EnableScreenLog", "LimitSoft:EnableLimitSoft",
			"TimeControl:ShowSurfStatus", "Key:LockScreen", "Key:CanSurf" };
	private static final int HEAD = ToolsUtil.HEADER_LENGTH, FULL = 584, CHUNK = 900;
	private static PcRelay instance;

	private static class Pc {
		boolean online = true;
		String[] values = new String[KEYS.length];
		List<String> messages = new ArrayList<String>();
	}

	private final DatagramSocket socket;
	private final Map<String, Pc> pcs = new HashMap<String, Pc>();

	private PcRelay() throws Exception {
		socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		}, "PcRelay");
		thread.setDaemon(true);
		thread.start();
	}

	public static synchronized PcRelay start() {
		if (instance == null) {
			try {
				instance = new PcRelay();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		System.setProperty("relay.ip", "127.0.0.1");
		System.setProperty("relay.port", String.valueOf(instance.socket.getLocalPort()));
		return instance;
	}

	private synchronized Pc pc(String user) {
		Pc pc = pcs.get(user);
		if (pc == null) {
			pcs.put(user, pc = new Pc());
			Arrays.fill(pc.values, "0");
		}
		return pc;
	}

	public synchronized void setOnline(String user, boolean online) { pc(user).online = online; }

	public synchronized boolean isOnline(String user) { return pc(user).online; }

	public synchronized String line(String user, int index) { return KEYS[index] + ":" + pc(user).values[index]; }

	public synchronized void setLine(String user, int index, String value) { pc(user).values[index] = value; }

	public synchronized List<String> messages(String user) { return new ArrayList<String>(pc(user).messages); }

	private void serve() {
		byte[] buf = new byte[65536];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				if (p.getLength() >= HEAD)
					handle(ToolsUtil.CopyByte(buf, 0, p.getLength()), p.getSocketAddress());
			} catch (Exception e) {
				// a bad packet is ignored; keep serving
			}
		}
	}

	/** text of b[from, to) up to the first zero byte */
	private static String text(byte[] b, int from, int to) {
		int end = from;
		while (end < to && b[end] != 0)
			end++;
		return new String(b, from, end - from);
	}

	private void handle(byte[] req, SocketAddress to) throws Exception {
		int type = ToolsUtil.IntPut(req);
		String user = text(req, 8, HEAD), data = text(req, HEAD, req.length);
		if (type == 608) {
			byte[] r = packet(502, 8, user, HEAD + 8);
			System.arraycopy(ToolsUtil.IntGet(isOnline(user) ? 1 : 3), 0, r, 76, 4);
			send(r, to);
		} else if (type == 301) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < KEYS.length; i++)
				sb.append(line(user, i)).append("\n");
			byte[] r = packet(405, FULL, user, FULL), s = sb.toString().getBytes();
			System.arraycopy(s, 0, r, HEAD, Math.min(s.length, FULL - HEAD));
			send(r, to);
		} else if (type == 302) {
			send(change(user, data) ? packet(406, FULL, user, FULL) : packet(406, 0, user, HEAD), to);
		} else if (type == 303) {
			synchronized (this) {
				pc(user).messages.add(data);
			}
			send(packet(407, FULL, user, FULL), to);
		} else if (type == 304) {
			byte[] png = screen(user);
			int all = (png.length + CHUNK - 1) / CHUNK;
			for (int n = all; n >= 1; n--) { // last chunk first, so the app has to sort them
				byte[] chunk = ToolsUtil.CopyByte(png, (n - 1) * CHUNK, Math.min(png.length, n * CHUNK));
				byte[] r = packet(408, 8 + chunk.length, user, HEAD + 8 + chunk.length);
				System.arraycopy(ToolsUtil.IntGet(n), 0, r, HEAD, 4);
				System.arraycopy(ToolsUtil.IntGet(all), 0, r, HEAD + 4, 4);
				System.arraycopy(chunk, 0, r, HEAD + 8, chunk.length);
				send(r, to);
			}
		}
	}

	/** applies "key:value"; false when the key is unknown */
	private synchronized boolean change(String user, String cmd) {
		int colon = cmd.lastIndexOf(':');
		String key = colon < 0 ? cmd : cmd.substring(0, colon), value = cmd.substring(colon + 1);
		if (key.equals("Key:OffPC")) {
			if (value.equals("1"))
				pc(user).online = false;
			return true;
		}
		int i = Arrays.asList(KEYS).indexOf(key);
		if (i >= 0)
			pc(user).values[i] = value;
		return i >= 0;
	}

	/** header followed by zeros, size bytes in all */
	private static byte[] packet(int type, int length, String user, int size) {
		return Arrays.copyOf(ToolsUtil.DataHeader(type, length, user), size);
	}

	private void send(byte[] b, SocketAddress to) throws Exception {
		socket.send(new DatagramPacket(b, b.length, to));
	}

	/** a plain desktop: background, a window with the user name, a taskbar */
	private static byte[] screen(String user) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(58, 110, 165));
		g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		g.setColor(new Color(30, 40, 60));
		g.fillRect(0, SCREEN_HEIGHT - 24, SCREEN_WIDTH, 24);
		g.setColor(new Color(235, 235, 235));
		g.fillRect(60, 40, 200, 130);
		g.setColor(Color.DARK_GRAY);
		g.drawString(user, 70, 60);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
