package com.quaveza.qitaicloud;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

import backend.Backend;

/**
 * Test helper: starts the backend stand-in (stubs/backend/Backend.java) in this JVM, once, on the port of
 * the qitaicloud.server property (e.g. http://127.0.0.1:18080), unless something already answers there.
 * Its reset is also kept in the system properties, so a test whose class loader did not start it (another
 * Robolectric sandbox) can still reset it.
 */
public final class TestBackend {

	private static final String RESET_KEY = "qitaicloud.backend.reset";
	private static Backend backend;

	private TestBackend() {
	}

	/**
	 * Starts the stand-in the first time and returns it; returns null when a server that this class
	 * loader did not start answers on that port.
	 */
	public static synchronized Backend start() {
		if (backend != null) return backend;
		URI server = URI.create(System.getProperty("qitaicloud.server", "http://127.0.0.1:18080"));
		int port = server.getPort() < 0 ? 80 : server.getPort();
		if (answers(server.getHost(), port)) return null;
		File data = new File(System.getProperty("basedir", "."), "stubs/backend/data.txt");
		backend = Backend.start(port, data.getPath());
		Runnable reset = backend::reset;
		System.getProperties().put(RESET_KEY, reset);
		return backend;
	}

	/** Puts the stand-in back to the state of its data file (starting it first if needed). */
	public static void reset() {
		start();
		Object reset = System.getProperties().get(RESET_KEY);
		if (reset instanceof Runnable) ((Runnable) reset).run();
	}

	private static boolean answers(String host, int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress(host, port), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
